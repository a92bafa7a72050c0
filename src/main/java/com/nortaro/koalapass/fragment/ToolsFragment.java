/*
 * Tools tab that shows a ListView of tool entries when the device is online, and a network-error
 * image otherwise. Tapping the image retries: if the network is back, the image hides and the list
 * is set up. Each list position opens its own tool screen, and analytics page start and end are
 * reported on resume and pause.
 */
package com.nortaro.koalapass.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.ToolsAdapter;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 工具（主界面选项卡，标题由主界面标题栏显示）
 */
public class ToolsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	ListView toolsView;
	Drawable drawable;
	private ImageView iv_name;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tools, container, false);
		view.findViewById(R.id.acText).setVisibility(View.GONE);
		iv_name = (ImageView) view.findViewById(R.id.iv_name);
		toolsView = (ListView) view.findViewById(R.id.lv_tools);
		// 无网络时显示网络错误图片，点击重试
		if (TDevice.hasInternet()) {
			iv_name.setVisibility(View.GONE);
			setListView();
		} else {
			drawable = getResources().getDrawable(R.mipmap.ic_networkerror1);
			iv_name.setImageDrawable(drawable);
			iv_name.setVisibility(View.VISIBLE);
		}
		// The listener is set in both cases. A tap while still offline does nothing, and the image
		// stays.
		iv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TDevice.hasInternet()) {
					iv_name.setVisibility(View.GONE);
					setListView();
				}
			}
		});
		return view;
	}

	/**
	 * Builds a new adapter on each call, so a retry replaces any earlier list.
	 */
	private void setListView() {
		ToolsAdapter adapter = new ToolsAdapter(getActivity());
		toolsView.setAdapter(adapter);
		toolsView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are fixed: 0, 1 and 2 each open one tool screen, and any other position does
		// nothing. The adapter's row order must match these cases.
		switch (position) {
			case 0:
				UIHelper.showCivilServiceInquiry(getActivity());
				break;
			case 1:
				UIHelper.showQuery(getActivity());
				break;
			case 2:
				UIHelper.showCalendar(getActivity());
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ToolsFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ToolsFragment");
	}
}
