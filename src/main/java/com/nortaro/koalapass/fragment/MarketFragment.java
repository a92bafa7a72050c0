/*
 * Shows a purchase page: a WebView loads the "url" argument, and buttons below it act on the
 * "typeId" argument. When the user is signed in, onCreateView asks the server for the type's info,
 * and mHandler then switches the buttons by the returned is_buy flag. Both order buttons follow
 * one path: they go to the study page when signed in, and to login with "BUY" and the type id when
 * not.
 */
package com.nortaro.koalapass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 购买页：H5页面加购买/学习按钮
 */
public class MarketFragment extends BaseFragment {

    private String typeId;
    private WebView webView;
    private Button studyBtn;
    private Button btn_order;
    private TextView tv_study;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, container, false);
        // typeId is read before the request below and is used again by onClick, so the "typeId"
        // argument must be present for both.
        typeId = getArguments().getString("typeId");
        webView = (WebView) view.findViewById(R.id.webView);
        studyBtn = (Button) view.findViewById(R.id.btn_study);
        btn_order = (Button) view.findViewById(R.id.btn_order);
        tv_study = (TextView) view.findViewById(R.id.tv_study);
        studyBtn.setOnClickListener(this);
        btn_order.setOnClickListener(this);
        tv_study.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));

        // 已登录时按是否已购买显示按钮
        if (AppContext.isSignIn()) {
            // The reply is handled asynchronously in mHandler. When the user is not signed in, no
            // request is made and the buttons keep the visibility the layout gives them.
            KoalaApi.getTypeInfo(mHandler, typeId);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_study:
                // tv_study only closes the hosting activity.
                getActivity().finish();
                break;
            case R.id.btn_order:
            // Both buttons log the same analytics event. They then open showMyStudy when signed
            // in, or show a toast and open login with "BUY" and the type id when not.
            case R.id.btn_study:
                MobclickAgent.onEvent(getActivity(), "IWantToBuy");
                if (AppContext.isSignIn()) {
                    UIHelper.showMyStudy(getActivity(), typeId);
                } else {
                    AppContext.showToastShort(R.string.pleaseSign);
                    UIHelper.showLoginActivity(getActivity(), "BUY", typeId);
                }
                break;
            default:
                break;
        }
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject json = new JSONObject(new String(responseBody));
                // Only result code "200" changes the buttons. Any other code, or a parse error
                // caught below, leaves them as they are.
                if (json.getString("resultCode").equals("200") && tv_study != null) {
                    boolean isBuy = json.getJSONObject("resultData").getString("is_buy").equals("1");
                    // When is_buy is "1", tv_study and btn_order show and studyBtn hides; any
                    // other value gives the reverse.
                    tv_study.setVisibility(isBuy ? View.VISIBLE : View.GONE);
                    btn_order.setVisibility(isBuy ? View.VISIBLE : View.GONE);
                    studyBtn.setVisibility(isBuy ? View.GONE : View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };
}
