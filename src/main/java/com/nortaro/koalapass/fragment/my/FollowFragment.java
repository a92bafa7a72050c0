/*
 * Loads a web page into a WebView. The URL comes from the fragment arguments when any are set, and
 * from the hosting activity's "url" intent extra otherwise.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;

/**
 * 关注我们 (微信公众号页面)
 */
public class FollowFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow, container, false);
        // url 来自参数, 否则来自所在页面的 intent
        String url = getArguments() == null ? getActivity().getIntent().getStringExtra("url") : getArguments().getString("url");
        WebView webView = (WebView) view.findViewById(R.id.wv_follow);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }
}
