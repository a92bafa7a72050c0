package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;

/**
 * 关注我们 (微信公众号页面)
 */
public class FollowFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow, container, false);
        // url 来自参数, 否则来自所在页面的 intent; 都没有时打开默认的关注页面
        String url = getArguments() == null ? getActivity().getIntent().getStringExtra("url") : getArguments().getString("url");
        if (url == null || url.isEmpty()) {
            url = AppContext.getServer() + "/h5/app/follow_weixin/app_follow.html";
        }
        WebView webView = (WebView) view.findViewById(R.id.wv_follow);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }
}
