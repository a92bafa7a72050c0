package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.MyCurriculum;

import java.util.List;

/**
 * 专业名称查询结果：每行一个专业（名称与专业代码）
 */
public class PressMajorAdapter extends BaseAdapter {
	private List<MyCurriculum> dataArray;
	private LayoutInflater inflater;

	public PressMajorAdapter(Activity activity, List<MyCurriculum> major, ListView listView) {
		this.inflater = activity.getLayoutInflater();
		this.dataArray = major;
	}

	@Override
	public int getCount() {
		return dataArray.size();
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() ? dataArray.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_press_school, null);
		}
		MyCurriculum major = (MyCurriculum) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_major)).setText(major.getTitle() + "\t\t专业代码：" + major.getImg_url());
		return convertView;
	}
}
