/*
 * Shows one information item, either as native text or as a web page. onCreate reads the id, type,
 * external URL and share fields from the intent. For type "0" it requests the detail through
 * KoalaApi.newGetDesc, and mHandler1 fills the text views; for type "1" the WebView loads out_url.
 * The share image opens a full-width share dialog at the bottom, built from the intent's share
 * fields. onResume and onPause report the page to Umeng analytics.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.util.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述    资讯界面
 */
public class ZixunXqActivity extends Activity {

    ImageView retBack;
    ImageView shareBtr;
    WebView webView;
    RelativeLayout nativeContentLayout;
    TextView detailTitleView;
    TextView createTimeView;
    TextView authorView;
    TextView xqContent;
    /**
     * Field defaults. onCreate replaces each of these with an intent extra, which is null when the
     * sender left it out.
     */
    String id = "";
    String type = "0";
    String out_url = "";
    String share_img = "";
    String share_title = "";
    String share_intro = "";
    String share_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xq_page);
        nativeContentLayout = (RelativeLayout) findViewById(R.id.ycRe);
        webView = (WebView) findViewById(R.id.zxWeb);
        // JavaScript, script-opened windows, DOM storage and database storage are switched on
        // before any page loads, for the pages shown through out_url.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        shareBtr = (ImageView) findViewById(R.id.shareBtr);
        shareBtr.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                show();
            }
        });
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        out_url = getIntent().getStringExtra("out_url");

        share_img = getIntent().getStringExtra("share_img");
        share_title = getIntent().getStringExtra("share_title");
        share_intro = getIntent().getStringExtra("share_intro");
        share_url = getIntent().getStringExtra("share_url");
        retBack = (ImageView) findViewById(R.id.retBack);
        retBack.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                ZixunXqActivity.this.finish();
            }
        });

        detailTitleView = (TextView) findViewById(R.id.xqti);
        createTimeView = (TextView) findViewById(R.id.tm);
        authorView = (TextView) findViewById(R.id.xbt);
        xqContent = (TextView) findViewById(R.id.xqContent);
        // "0" shows the native layout and requests the text. "1" shows the WebView and loads
        // out_url. Any other type makes no request and leaves both views as the layout defines
        // them.
        if (type.equals("0")) {
            KoalaApi.newGetDesc(id, mHandler1);
            webView.setVisibility(View.GONE);
            nativeContentLayout.setVisibility(View.VISIBLE);
        } else {
            if (type.equals("1")) {
                nativeContentLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(out_url);
            }
        }

    }

    /**
     * Same steps as the share dialog on the group-buying screen: save the title, intro and image
     * in AppContext, then show the dialog at the bottom. It is widened to the display width after
     * show() creates its window.
     */
    private void show() {
        AppContext.set("share_title", share_title);
        AppContext.set("share_intro", share_intro);
        AppContext.set("share_img", share_img);
        ShowShareDialog shareDialog = new ShowShareDialog(R.style.style_dialog, ZixunXqActivity.this, share_title, share_url);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.show();
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽度用
        lp.width = d.getWidth();
        window.setAttributes(lp);
    }

    /**
     * Writes the title, create time, author and content from resultData when resultCode is "200"
     * and the data is neither empty nor "null". Other codes, JSON errors and network failures are
     * all ignored without any message.
     */
    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            TLog.error("11111" + new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                if (jo.getString("resultCode").equals("200")) {
                    if (!jo.getString("resultData").equals("null") && !jo.getString("resultData").equals("")) {
                        JSONObject json = jo.getJSONObject("resultData");
                        if (detailTitleView != null) {
                            detailTitleView.setText(json.getString("title"));
                        }
                        if (createTimeView != null) {
                            createTimeView.setText(json.getString("create_time"));
                        }
                        if (authorView != null) {
                            authorView.setText(json.getString("author"));
                        }
                        if (xqContent != null) {
                            xqContent.setText(json.getString("content"));
                        }
                    }
                }
            } catch (JSONException e) {

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };

    /**
     * The page start here pairs with the page end in onPause under the same name, so the two
     * strings must change together.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ZixunXqActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ZixunXqActivity");
    }
}
