/*
 * Shows a registration count and code from the inviteFriends request, and opens a share dialog
 * from a button. Creating the view binds the widgets, and initView sends the request. Its handler
 * fills the text views, keeps the share URL in shareUrl, and stores the share title, image and
 * intro in AppContext. A button click reads that shared state to build the dialog. Share results
 * that come back through onActivityResult are passed on to UMShareAPI.
 */
package com.nortaro.koalapass.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.ui.ShowShareDialog;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFragment extends BaseFragment {
    @InjectView(R.id.tv_friends)
    TextView tvFriends;
    @InjectView(R.id.tv_code)
    TextView tvCode;
    @InjectView(R.id.btn_invitation)
    Button btnInvitation;
    @InjectView(R.id.tv_line)
    TextView tv_line;
    @InjectView(R.id.tv_intro)
    TextView tv_intro;
    /**
     * Stays empty until a successful reply sets it, so a dialog opened before then gets an empty
     * URL.
     */
    private String shareUrl="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        goLogin(getActivity());
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_invitation, container, false);
        // Views must be bound before initView, because the reply handler of the request it sends
        // writes into these fields.
        ButterKnife.inject(this, view);
       initView(view);
        btnInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计 邀请同伴
                MobclickAgent.onEvent(InviteFragment.this.getContext(), "InviteSidekick");
                // The dialog only opens when there is a connection; offline, a short toast asks
                // the user to check the network and nothing else happens.
                if (TDevice.hasInternet()) {
                    show();
                } else {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        WXAPIFactory.createWXAPI(this.getContext(), "YOUR_WX_APP_ID");
        // The reply arrives later in mHandler, which fills the bound views.
        KoalaApi.inviteFriends(mHandler);

    }

    @Override
    public void initData() {

    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            TLog.error(new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                String retCode = jo.getString("resultCode");
                // org.json's getString turns a numeric value into text, so both 200 and "200"
                // pass; any other code only logs the body.
                if (retCode.equals("200")) {

                        // The three share keys are blanked first, so a missing later field stops
                        // the run with those keys empty rather than holding an earlier reply's
                        // values; for example, a reply without share_img leaves share_title and
                        // share_intro blank as well, since they are set after it.
                        AppContext.set("share_title","");
                        AppContext.set("share_img","");
                    AppContext.set("share_intro","");
                        JSONObject jd = jo.getJSONObject("resultData");
                        // Views and shareUrl are set in order, and a missing key aborts everything
                        // after it; a reply lacking reg_code fills the friend count but leaves
                        // shareUrl as it was.
                        tvFriends.setText(jd.getString("reg_num"));
                        tvCode.setText(jd.getString("reg_code"));
                        shareUrl=jd.getString("share_url");
                        tv_line.setText(jd.getString("title"));
                        tv_intro.setText(jd.getString("intro"));
                        AppContext.set("share_img",jd.getString("share_img"));
                    Log.i("share_img",jd.getString("share_img"));
                        AppContext.set("share_title",jd.getString("share_title"));
                    AppContext.set("share_intro",jd.getString("share_intro"));

                } else {
                    TLog.error(new String(response));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    };

    private void show() {

        // The dialog takes the title stored by the last successful reply, or an empty one if there
        // was none, together with the current shareUrl.
        final ShowShareDialog shareDialog = new ShowShareDialog(R.style.style_dialog,
                getActivity(), AppContext.get("share_title",""),shareUrl);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.show();

        Window window = shareDialog.getWindow();
        // Docks the dialog at the bottom and widens it to the full display width; on a
        // 1080-pixel-wide display lp.width becomes 1080.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        lp.width = w; // 宽度
        window.setAttributes(lp);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
//将回调结果转交给友盟分享
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
