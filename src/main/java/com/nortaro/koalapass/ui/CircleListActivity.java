/*
 * Shows a web page for one selected type, with study and buy buttons whose visibility depends on
 * sign-in and on a server check of whether the type was bought. initView reads the extras, builds
 * a custom action bar, wires the listeners and loads the page into the WebView. The mHandler reply
 * then switches the buttons. The action-bar arrow and the back key share one rule: step back in
 * web history when possible, otherwise close.
 */
package com.nortaro.koalapass.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleListActivity extends BaseActivity {


    /**
     * Filled by CircleListActivity$$ViewInjector. The back arrow and onKeyDown still check it for
     * null before using it.
     */
    @InjectView(R.id.webView)
    WebView webView;

    @InjectView(R.id.btn_study)
    Button studyBtn;


    @InjectView(R.id.btn_button)
    RelativeLayout btn_button;


    /**
     * Read from the "type_id" extra. It goes to getTypeInfo and to the study and login screens,
     * and is null when there are no extras.
     */
    private String typeId;
    /**
     * Read from the "out_url" extra; it is the page the WebView opens.
     */
    private String url;

    @InjectView(R.id.tv_study)
    TextView tv_study;

    @InjectView(R.id.btn_order)
    Button btn_order;
    /**
     * The layout returned here must contain the five ids that CircleListActivity$$ViewInjector
     * requires.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market;
    }

    /**
     * This two-argument variant forwards to super and then builds the screen through initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        initView();
    }


    ImageView abarLeft;
    TextView abarTitle;


    @Override
    public void initView() {


        // With no extras, typeId and url stay null and actionBarTitle keeps its empty default, so
        // the title reads just "考拉".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            typeId = bundle.getString("type_id");
            url = bundle.getString("out_url");
            actionBarTitle = bundle.getString("name");
            Log.i("message1", url);
        }

        // Inflating against a throwaway LinearLayout with attach false resolves layout params
        // without adding the view to any parent.
        View mCustomView = LayoutInflater.from(this).inflate(
                R.layout.actionbar_common, new LinearLayout(this), false);
        // setDisplayOptions replaces every display flag with only DISPLAY_SHOW_CUSTOM; the later
        // calls restate home-as-up, title and custom display.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

       abarLeft = (ImageView) mCustomView.findViewById(R.id.abar_left);
       abarTitle= (TextView) mCustomView.findViewById(R.id.tv_abar_title);
        abarTitle.setText("考拉"+actionBarTitle);

        abarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (webView != null) {
                    if (webView.canGoBack())
                        webView.goBack();
                    else
                        finish();
                } else {
                    finish();
                }

            }
        });

        // Signed-out users get only studyBtn. For signed-in users, the getTypeInfo reply in
        // mHandler decides which buttons show.
        if (!AppContext.getInstance().isSignIn()) {
            tv_study.setVisibility(View.GONE);
            btn_order.setVisibility(View.GONE);
            studyBtn.setVisibility(View.VISIBLE);

        } else {
            KoalaApi.getTypeInfo(mHandler, typeId);
        }
        tv_study.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores "12" under "setResult12" before closing; nothing in this class reads it
                // back.
                AppContext.set("setResult12", "12");
                finish();
            }
        });

        btn_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics event is sent on every click, signed in or not.
                sendIWantToBuyEvent();
                if (AppContext.isSignIn()) {
                    UIHelper.showMyStudy(CircleListActivity.this, typeId);
                } else {
                    AppContext.getInstance().showToastShort(R.string.pleaseSign);
                    UIHelper.showLoginActivity(CircleListActivity.this, "BUY", typeId);
                }
            }
        });

        // Same action as btn_order: signed in opens the study screen for typeId, otherwise a toast
        // and the login screen with "BUY" and typeId.
        studyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendIWantToBuyEvent();
                if (AppContext.isSignIn()) {
                    UIHelper.showMyStudy(CircleListActivity.this, typeId);
                } else {
                    AppContext.getInstance().showToastShort(R.string.pleaseSign);
                    UIHelper.showLoginActivity(CircleListActivity.this, "BUY", typeId);
                }
            }
        });


        // 查看详情

        webView.loadUrl(url);

        WebSettings wSet = webView.getSettings();

        // Pages get JavaScript.
        wSet.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            // Every link opens inside this same WebView; returning true marks the navigation as
            // handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("url", url);
                // A start address beginning with "mqq" is stopped and handed to another app
                // through ACTION_VIEW. "tel:" is handed out the same way without stopping the
                // load. Any other address proceeds normally.
                if (url.startsWith("mqq")) {
                    view.stopLoading();
                    Intent in = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(in);

                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

        });

    }

    /**
     * Built with the activity, so it exists before initView passes it to getTypeInfo. Only
     * resultCode "200" changes anything. For example,
     * {"resultCode":"200","resultData":{"is_buy":"0"}} shows only studyBtn, while is_buy "1" shows
     * tv_study and btn_order instead. Other codes and JSON errors leave the buttons as they were.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            TLog.error(new String(responseBody));

            JSONObject json = null;
            try {
                json = new JSONObject(new String(responseBody));
                if (json.getString("resultCode").equals("200")) {
                    if (json.getJSONObject("resultData").getString("is_buy").equals("1")) {

                        tv_study.setVisibility(View.VISIBLE);
                        btn_order.setVisibility(View.VISIBLE);
                        studyBtn.setVisibility(View.GONE);
                    } else {
                        tv_study.setVisibility(View.GONE);
                        btn_order.setVisibility(View.GONE);
                        studyBtn.setVisibility(View.VISIBLE);
                    }

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // On failure the buttons keep whatever visibility they already have.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {

        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {

    }

    /**
     * Umeng event "IWantToBuy", sent before either buy branch.
     */
    private void sendIWantToBuyEvent() {
        MobclickAgent.onEvent(this,"IWantToBuy");
    }

    /**
     * Empty default so the title concatenation has a value when no extras arrive.
     */
    private String actionBarTitle="";


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) // 监听返回键
        {
            // Same history-first rule as the action-bar arrow.
            if (webView != null) {
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
            } else
                finish();
            // After the back key has been handled, the method returns false rather than passing
            // the event to super.
            return false;
        } else
            return super.onKeyDown(keyCode, event); // 其他键默认处理
    }



}
