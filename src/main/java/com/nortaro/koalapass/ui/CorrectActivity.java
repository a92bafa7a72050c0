/*
 * Builds the contact screen once, in onCreate: it fills the shared header and wires the back icon
 * to close. The WebView keeps its default settings. The onResume and onPause pair reports the
 * visible span to Umeng under the page name "CorrectActivity".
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
import com.umeng.analytics.MobclickAgent;

/**
 * Contact page: the contact address on the server in a WebView under the header "联系我们", with the share icon hidden.
 */
public class CorrectActivity extends Activity {
	ImageView retBack;
	ImageView shareBtr;
	TextView zixunText;
	WebView corretWeb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correct_page);
		shareBtr = (ImageView) findViewById(R.id.shareBtr);
		shareBtr.setVisibility(View.GONE);
		retBack = (ImageView) findViewById(R.id.retBack);
		retBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CorrectActivity.this.finish();
			}
		});
		zixunText = (TextView) findViewById(R.id.zixunText);
		zixunText.setText("联系我们");
		corretWeb =  (WebView) findViewById(R.id.corretWeb);
		// The address is the H5 host from AppContext plus a fixed path. With no WebViewClient set,
		// links follow the WebView's default handling.
		corretWeb.loadUrl(AppContext.getH5Host() + "/app/index/contactus.html");
	}
	
	/**
	 * Page start here and page end in onPause must use the same name so Umeng can pair them.
	 */
	@Override 
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	    MobclickAgent.onPageStart("CorrectActivity");
	}

	  
	  @Override 
	  public void onPause() {
	      super.onPause();
	      MobclickAgent.onPause(this);
	      MobclickAgent.onPageEnd("CorrectActivity");
	     
	  }
}
