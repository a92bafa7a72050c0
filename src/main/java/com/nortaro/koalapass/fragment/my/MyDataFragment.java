/*
 * Profile editing screen. The mobile number comes from the locally stored "userInfo" JSON, while
 * the nickname and avatar are fetched from the server through uHandler. Saving sends the trimmed
 * nickname to editInformation. eHandler then confirms, signals the handler held on AppContext and
 * closes the page, first opening the curriculum screen when "is_coupon" is "0". A "305" result in
 * either handler sends the user to login.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料: 显示并修改服务器保存的资料. 首次登录(is_coupon 为 "0")保存后进入兴趣选择
 */
public class MyDataFragment extends BaseFragment {
    ImageView ivHead;
    EditText etNickname;
    TextView tvMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_data, container, false);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        etNickname = (EditText) view.findViewById(R.id.et_nickname);
        tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        try {
            // If "userInfo" is missing, the default "" fails to parse; the exception is logged,
            // the field stays empty and the server request below still goes out.
            tvMobile.setText(new JSONObject(AppContext.get("userInfo", "")).getString("mobile"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the views are bound, because uHandler writes into etNickname and ivHead.
        KoalaApi.information(uHandler);
    }

    @Override
    public void onClick(View v) {
        String nickname = etNickname.getText().toString().trim();
        // Trimming first means a nickname of only spaces counts as empty and is not sent.
        if (nickname.isEmpty()) {
            AppContext.showToast("昵称不能为空");
        } else {
            KoalaApi.editInformation(nickname, eHandler);
        }
    }

    protected AsyncHttpResponseHandler uHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                String retCode = jo.getString("resultCode");
                if (retCode.equals("200")) {
                    JSONObject jd = jo.getJSONObject("resultData");
                    etNickname.setText(jd.getString("nickname"));
                    // Glide is bound to the application instance rather than the fragment, and
                    // shows default_avatar until the image loads.
                    Glide.with(AppContext.getInstance()).load(jd.getString("head_img"))
                            .placeholder(R.drawable.default_avatar).crossFade().into(ivHead);
                } else if (retCode.equals("305")) {
                    UIHelper.showLoginActivity(getActivity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };

    protected AsyncHttpResponseHandler eHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                String retCode = jo.getString("resultCode");
                if (retCode.equals("200")) {
                    AppContext.showToast("保存成功");
                    // 通知"我"页面重新读取资料
                    if (AppContext.getInstance().myHander != null) {
                        AppContext.getInstance().myHander.sendEmptyMessage(0);
                    }
                    // Checked after a successful save, so a user with is_coupon "0" is sent on to
                    // the curriculum screen before this page closes.
                    if (AppContext.get("is_coupon", "").equals("0")) {
                        UIHelper.showMyCurriculum(getActivity());
                    }
                    getActivity().finish();
                } else if (retCode.equals("305")) {
                    UIHelper.showLoginActivity(getActivity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Only network failures show this toast. Server codes other than "200" and "305" give
            // no feedback.
            AppContext.showToast("请检测您的网络连接是否正常");
        }
    };
}
