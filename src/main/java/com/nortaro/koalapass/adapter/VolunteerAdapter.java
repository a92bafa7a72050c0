/*
 * Shows saved school and major choices through OnOrderAdapter.row: the school name is the title,
 * the major name the subtitle, and the major code fills the status slot.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nortaro.koalapass.base.ListBaseAdapter;
import com.nortaro.koalapass.bean.Collection;

import java.util.List;

/**
 * 志愿收藏列表: 学校, 专业, 专业代码
 */
public class VolunteerAdapter extends ListBaseAdapter<Collection> {
	private LayoutInflater inflater;

	public VolunteerAdapter(Activity activity, List<Collection> data, ListView listView){
		this.inflater = activity.getLayoutInflater();
		this.mDatas = data;
	}
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		Collection item = mDatas.get(position);
		return OnOrderAdapter.row(inflater, convertView, item.getSchool_name(), item.getPro_name(), item.getPro_code());
	}
}
