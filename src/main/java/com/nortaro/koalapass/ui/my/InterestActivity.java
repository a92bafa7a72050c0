/*
 * Builds an HTTP response handler in its constructor that parses a JSON reply and shows parse
 * errors or network failures as toasts. The activity uses the login layout and title and shows no
 * back button. Two helpers exist: one returns RESULT_OK with the request code and broadcasts a
 * user-change action, and one checks for a connection.
 */
package com.nortaro.koalapass.ui.my;

import android.content.Intent;
import android.view.View;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestActivity extends BaseActivity {
    protected static final String TAG = InterestActivity.class.getSimpleName();
    public static final int REQUEST_CODE_INIT = 0;
    protected AsyncHttpResponseHandler mHandler;
    private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";

    private final int requestCode = REQUEST_CODE_INIT;

    public InterestActivity() {
        // Built in the constructor, so mHandler exists before onCreate. A successful reply is a
        // JSON object whose resultCode is the string "200", with resultData holding a nested JSON
        // object as a string.
        this.mHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    JSONObject jo = new JSONObject(new String(responseBody));
                    String resultCode = jo.getString("resultCode");
                    if (resultCode.equals("200")){
                        JSONObject datas = new JSONObject(jo.getString("resultData"));
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key ends here, and the parser's message is
                    // shown.
                    AppContext.showToast("Error:"+e.getMessage());

                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                AppContext.showToast("Error" );
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {

    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.login_title;
    }

    /**
     * Returns RESULT_OK with requestCode, which is always REQUEST_CODE_INIT (0). It then
     * broadcasts com.nortaro.action.USER_CHANGE and finishes.
     */
    private void handleLoginSuccess() {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_REQUEST_CODE, requestCode);
        this.setResult(RESULT_OK, intent);
        sendBroadcast(new Intent("com.nortaro.action.USER_CHANGE"));
        this.finish();
    }

    /**
     * Returns true, after a short toast, when there is no connection; false means a connection is
     * available.
     */
    private boolean prepareForLogin() {
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tips_no_internet);
            return true;
        }
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

}
