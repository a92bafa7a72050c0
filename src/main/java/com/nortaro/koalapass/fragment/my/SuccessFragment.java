/*
 * Shows the user's invitation code and count and lets them share an invitation link. initView
 * sends two requests at once: mHandler fills the code and count texts and stores the code, while
 * mHandler1 stores the share title, image and intro in AppContext. Both replies set shareUrl, so
 * whichever arrives last decides the link the share dialog uses. The share button logs an
 * analytics event and opens the dialog only when a network connection exists.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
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
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessFragment extends BaseFragment {
    @InjectView(R.id.tv_number)
    TextView tv_number;
    @InjectView(R.id.tv_code)
    TextView tvCode;
    @InjectView(R.id.btn_share)
    Button btn_share;
    /**
     * Empty until a reply arrives, so sharing before then passes an empty URL to the dialog.
     */
    private String shareUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_success, container, false);
        ButterKnife.inject(this, view);
        initView(view);
        return view;
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Every successful reply body goes to the error log, whether or not it parses.
            TLog.error(new String(responseBody));
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                // Only code 200 updates the views; other codes are logged. A missing field throws
                // JSONException, which stops the updates at that field.
                if (jo.getString("resultCode").equals("200")) {
                    JSONObject jd = jo.getJSONObject("resultData");
                    tvCode.setText(jd.getString("invitation_code"));
                    // With invitation_num "3", the text is the fixed prefix, then 3, then the
                    // fixed suffix.
                    tv_number.setText("你已邀请好友" + jd.getString("invitation_num") + "人，继续加油！");
                    shareUrl = jd.getString("share_url");
                    // The code is also stored in AppContext under "invitation_code".
                    AppContext.set("invitation_code",jd.getString("invitation_code"));
                } else {
                    TLog.error(new String(responseBody));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            TLog.error("ERROR");
        }
    };
    @Override
    public void initView(View view) {
        // The two requests are independent, and their replies may arrive in either order.
        KoalaApi.showUserInvitation(mHandler);
        KoalaApi.CampusPartner(mHandler1);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is recorded on every tap, even when there is no connection.
                MobclickAgent.onEvent(getContext(), "InviteSidekick");
                if (TDevice.hasInternet()) {
                    show();
                } else {
                    Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 展示dialog
     */
    private void show() {
        // The title comes from AppContext's "share_title", which is empty until mHandler1 has
        // stored one.
        final ShowShareDialog shareDialog = new ShowShareDialog(R.style.style_dialog, getActivity(), AppContext.get("share_title",""), shareUrl);
        shareDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        // requestWindowFeature must run before show, because window features cannot be requested
        // once content is added.
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.show();

        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 显示在底部
        //设置Dialog宽度为手机屏幕宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        // getWidth on the default display gives the screen width in pixels; putting it in the
        // layout params stretches the bottom dialog across the full width.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        lp.width = screenWidth;
        window.setAttributes(lp);

    }

    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            TLog.error(new String(responseBody));
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200")) {
                    // Blanking first means that if a later getString throws, every key not yet
                    // rewritten stays empty instead of keeping an older value.
                    AppContext.set("share_title","");
                    AppContext.set("share_img","");
                    AppContext.set("share_intro","");
                    shareUrl = "";
                    JSONObject jd = jo.getJSONObject("resultData");
                    shareUrl = jd.getString("share_url");
                    AppContext.set("share_img",jd.getString("share_img"));
                    AppContext.set("share_title",jd.getString("share_title"));
                    AppContext.set("share_intro",jd.getString("share_intro"));
                } else {
                    TLog.error(new String(responseBody));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };
}
