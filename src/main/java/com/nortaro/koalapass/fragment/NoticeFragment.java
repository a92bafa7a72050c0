/*
 * Shows a notice page in a WebView under a fixed title. The URL comes from the hosting activity's
 * intent extra "url", not from fragment arguments. The back icon steps back through the WebView
 * history first and closes the activity only when no history is left.
 */
package com.nortaro.koalapass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;

/**
 * 公告详情页面：显示公告的 url
 */
public class NoticeFragment extends BaseFragment {
    private View view;
    private WebView webView;
    private ImageView iv_left;
    private TextView tv_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused if onCreateView runs again. The lookups
        // and listeners below are still redone on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.data_fragment, container, false);
        }
        webView = (WebView) view.findViewById(R.id.webView);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        tv_data = (TextView) view.findViewById(R.id.tv_data);
        tv_data.setText("公告");
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().finish();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getActivity().getIntent().getStringExtra("url");
        // With no "url" extra, nothing is loaded and the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }
}
