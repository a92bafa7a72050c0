/*
 * Hosts the web page named by the intent extra "out_url" under a title bar and lets the page's
 * script call back into the activity. JavaScript, DOM storage and databases are enabled, and the
 * activity is exposed to script as "nativeMethod". Page code can call toActivity to close the
 * screen or to open the pay success or failure screens. Links whose scheme is neither http nor
 * https are handed to other apps, and script alerts are shown as native dialogs.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.util.UIHelper;

public class ActHtimlActivity extends Activity {
    WebView acWegb;
    TextView zixunText;
    String out_url, title,type_id;
    ImageView retBack;
    String orderSn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achtml_page);
        retBack = (ImageView)findViewById(R.id.retBack);
        retBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zixunText = (TextView)findViewById(R.id.zixunText);
        // Any of the four extras may be absent: a null out_url leaves the WebView blank, and
        // type_id and orderSn are used only when the page reports success.
        out_url = getIntent().getStringExtra("out_url");
        title=getIntent().getStringExtra("title");
        type_id = getIntent().getStringExtra("type_id");
        orderSn= getIntent().getStringExtra("orderSn");
        zixunText.setText(title);
        acWegb = (WebView) findViewById(R.id.acWegb);
        acWegb.getSettings().setJavaScriptEnabled(true);
        acWegb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        acWegb.getSettings().setDomStorageEnabled(true);
        acWegb.getSettings().setDatabaseEnabled(true);
        // Script sees this activity as window.nativeMethod, reaching only the methods marked
        // @JavascriptInterface, here toActivity.
        acWegb.addJavascriptInterface(this,"nativeMethod");
        acWegb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                // Returning true stops the WebView from loading the URL itself. A link such as
                // "tel:123" is opened through an ACTION_VIEW intent, while an "https:" URL returns
                // false and loads in place. Any exception from starting the intent, such as no app
                // handling the scheme, is swallowed.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    ret = true;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ActHtimlActivity.this.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return ret;
            }
        });
        acWegb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                Log.i("console2", String.format("[%s]", message));
                return super.onConsoleMessage(consoleMessage);
            }

            //处理alert消息
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.i("console1", message);
                new AlertDialog.Builder(ActHtimlActivity.this)
                        .setMessage(message)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
                // The alert is cancelled at once, so the script goes on without waiting for the
                // native dialog to be dismissed.
                result.cancel();
                return true;
            }
        });
        if (out_url != null) {
            acWegb.loadUrl(out_url);
        }
    }
    @JavascriptInterface
    public void toActivity(String activityName){
        Log.i("nativeMethod", activityName);
        // 執行對應操作
        if(TextUtils.equals(activityName,"a")){
            Log.i("nativeMethod", "nativeMethod2");
            AppContext.set("nativeMethod",true);
            finish();
        }else if(TextUtils.equals(activityName,"success")){
            UIHelper.showPaySuccess(this,type_id,orderSn);
        }else if(TextUtils.equals(activityName,"fail")){
            UIHelper.showPayFail(this);
        }
    }
}
