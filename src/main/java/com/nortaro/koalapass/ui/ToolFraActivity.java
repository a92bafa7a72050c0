/*
 * Tools screen: a list of tools is shown only while the device has internet, and otherwise a
 * network-error picture takes its place. Tapping that picture checks the connection again and
 * builds the list once online. Rows 0 to 2 open three tool screens through UIHelper, and onResume
 * and onPause report the page to Umeng.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.ToolsAdapter;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

public class ToolFraActivity extends Activity implements AdapterView.OnItemClickListener { 
	private View view;
	TextView titleText;
	ImageView imLeft;
	ListView toolsView;
	Drawable drawable;
	/**
	 * Network-error picture, which also serves as the retry button.
	 */
	private ImageView iv_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tools);
		titleText= (TextView) findViewById(R.id.acText);
		titleText.setText("工具");
		imLeft = (ImageView) findViewById(R.id.imLeft);
		imLeft.setVisibility(View.VISIBLE);
		imLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_name = (ImageView) findViewById(R.id.iv_name);
		toolsView = (ListView) findViewById(R.id.lv_tools);
		// Connectivity is checked only here and on picture taps, so losing it later leaves a list
		// already shown in place.
		if (TDevice.hasInternet()) {
			iv_name.setVisibility(View.GONE);
			setListView();
		}else{
			drawable = getResources().getDrawable(R.mipmap.ic_networkerror1);
			iv_name.setImageDrawable(drawable);
			iv_name.setVisibility(View.VISIBLE);
		}
		// Attached in both cases; once the list is shown the picture is GONE and gets no taps.
		iv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TDevice.hasInternet()) {
					iv_name.setVisibility(View.GONE);
					setListView();
				}else{
					// On an offline tap the network-error picture stays shown, so it can be tapped
					// again.
					if(drawable==null){
						drawable = getResources().getDrawable(R.mipmap.ic_networkerror1);
						iv_name.setImageDrawable(drawable);
					}
					iv_name.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Each call makes a new ToolsAdapter; the positions handled in onItemClick depend on the row
	 * order it gives.
	 */
	private void setListView(){
		ToolsAdapter adapter= new ToolsAdapter(this);
		toolsView .setAdapter(adapter);
		toolsView .setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any position past 2 does nothing.
		switch (position){
			case 0:
				UIHelper.showCivilServiceInquiry(this);
				break;
			case 1:
				UIHelper.showQuery(this);
				break;
			case 2:
				UIHelper.showCalendar(this);
			default:
                 break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("ToolFraActivity");//统计页面开始
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("ToolFraActivity");
	}
}
