/*
 * Takes the row built by PressSchoolAdapter and overwrites its tv_major text with the major's
 * title and code.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.MyCurriculum;

import java.util.List;

/**
 * 专业名称查询结果：每行一个专业（名称与专业代码），行同 PressSchoolAdapter
 */
public class PressMajorAdapter extends PressSchoolAdapter {

	public PressMajorAdapter(Activity activity, List<MyCurriculum> major, ListView listView) {
		super(activity, major, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass builds or reuses the row first, and the text set after it replaces what
		// it wrote; for example title "Law" and code "0301" show as Law, two tabs, then the code
		// label and 0301.
		convertView = super.getView(position, convertView, parent);
		MyCurriculum major = (MyCurriculum) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_major)).setText(major.getTitle() + "\t\t专业代码：" + major.getImg_url());
		return convertView;
	}
}
