/*
 * Lists MyCurriculum entries in a ListView, one text view per row holding the title, two tabs and
 * a labelled course id. Rows are recycled through a ViewHolder kept in the row tag, so the view
 * lookup happens only when a row is first inflated.
 */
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

import java.util.ArrayList;
import java.util.List;

public class PressSchoolAdapter extends BaseAdapter{
	private List<MyCurriculum> dataArray = new ArrayList<>();
	private ListView listView;
	private LayoutInflater inflater;
	
	public String string = "";
	
	public PressSchoolAdapter(Activity activity, List<MyCurriculum> teacher, ListView listView){
		this.listView = listView;
		this.inflater = activity.getLayoutInflater();
		// The caller's list is kept by reference, so later changes to it appear after
		// notifyDataSetChanged.
		this.dataArray = teacher;
	}
	
	@Override
	public int getCount() {
		return dataArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the list size return null instead of throwing.
		return position < getCount() ? dataArray.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_press_school, null);
			viewHolder.tvMajor = (TextView) convertView.findViewById(R.id.tv_major);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyCurriculum teacher = (MyCurriculum) getItem(position);
		// For title "Math" and course id 7 the row reads "Math", two tabs, then the label followed
		// by 7.
		viewHolder.tvMajor.setText(teacher.getTitle()+"\t\t学校ID："+teacher.getCourse_id()); 

		return convertView;
	}
	
	/**
	 * Kept in the row tag; getView fills and reads only tvMajor.
	 */
	static class ViewHolder {
		public TextView tvName;
		public TextView tvMajor;
	}
}
