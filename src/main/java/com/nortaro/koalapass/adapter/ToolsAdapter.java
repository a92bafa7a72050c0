/*
 * Lists the tools with one row per title in ToolsBean.titles, taking the icon at the same position
 * from ToolsBean.imgs, so the two arrays must line up index by index.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.ListBaseAdapter;
import com.nortaro.koalapass.bean.ToolsBean;

import java.util.Arrays;

/**
 * 工具列表，行来自 ToolsBean
 */
public class ToolsAdapter extends ListBaseAdapter<String> {
	private LayoutInflater inflater;

	public ToolsAdapter(Activity context) {
		this.inflater = LayoutInflater.from(context);
		// Arrays.asList wraps the titles array in a fixed-size list, and its length sets the row
		// count.
		this.mDatas = Arrays.asList(ToolsBean.titles);
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_cell_tools, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_tools_icon)).setImageResource(ToolsBean.imgs[position]);
		((TextView) convertView.findViewById(R.id.tv_tools_title)).setText(mDatas.get(position));
		return convertView;
	}
}
