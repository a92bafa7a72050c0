/*
 * Shows the user agreement: a back arrow that closes the screen, a fixed title, and a WebView that
 * loads the agreement HTML from the app's H5 host.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;

/**
 * 用户协议
 */
public class AgreeActivity extends Activity {
    WebView acWegb;
    TextView zixunText;
    ImageView retBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achtml_page);
        retBack = (ImageView) findViewById(R.id.retBack);
        retBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity returns to whichever screen opened it.
                finish();
            }
        });
        zixunText = (TextView) findViewById(R.id.zixunText);
        zixunText.setText("用户协议");
        acWegb = (WebView) findViewById(R.id.acWegb);
        // The path is appended straight after getH5Host(), so the full URL depends on how that
        // host string ends.
        acWegb.loadUrl(AppContext.getH5Host() + "/app/agreement/agreement.html");
    }
}
