/*
 * Pop-up that shows three blocks of rule text in the ruler_page layout, with a close icon that
 * dismisses it. The texts come from the five-argument constructor, which also sets the theme, and
 * are put into hb1, hb2 and hb3 in onCreate.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.R;

/**
 * 规则弹出框
 */
public class RulerDialog extends Dialog {
	TextView hb1;
	TextView hb2;
	TextView hb3;
	/**
	 * Default to empty, so a dialog built with the one-argument constructor shows three blank
	 * blocks.
	 */
	String text1="";
	String text2="";
	String text3="";
	public RulerDialog(Context context) {
		super(context);
	}
	public RulerDialog(int theme, Activity context,String text1,String text2,String text3) {
		super(context, theme);
		this.text1=text1;
		this.text2=text2;
		this.text3=text3;
	}
	ImageView  rulerClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruler_page);
		rulerClose = (ImageView) findViewById(R.id.rulerClose);
		rulerClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		hb1 = (TextView) findViewById(R.id.hb1);
		hb2 = (TextView) findViewById(R.id.hb2);
		hb3 = (TextView) findViewById(R.id.hb3);
		hb1.setText(text1);
		hb2.setText(text2);
		hb3.setText(text3);
	}
	
}
