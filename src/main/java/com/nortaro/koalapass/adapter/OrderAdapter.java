/*
 * Feeds a ListView with Teacher rows, each showing the teacher name and, in square brackets, the
 * head image value as plain text. getView inflates a row only when none is recycled, and keeps a
 * ViewHolder in the row's tag so the two text views are looked up once per inflated row.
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
import com.nortaro.koalapass.bean.Teacher;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private List<Teacher> dataArray = new ArrayList<>();
	private ListView listView;
	private LayoutInflater inflater;
	private String typeID;
	public String string = "";
	/**
	 * Leaves the list empty and the inflater unset; the three-argument constructor is the one that
	 * prepares row inflation.
	 */
	public OrderAdapter(){

	}
	public OrderAdapter(Activity activity, List<Teacher> teacher, ListView listView){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order, null);
			viewHolder.tvCurriculum = (TextView) convertView.findViewById(R.id.tv_curriculum);
			viewHolder.tvPubmed = (TextView) convertView.findViewById(R.id.tv_pubmed);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Teacher teacher = (Teacher) getItem(position);
		viewHolder.tvCurriculum.setText(teacher.getTeacherName());
		// Shows the value wrapped in brackets, e.g. "abc" becomes "[abc]".
		viewHolder.tvPubmed.setText("["+teacher.getHeadImg()+"]");
		return convertView;
	}
	/**
	 * Holds the views of one inflated row; created and tagged for new rows, read back from the tag
	 * for recycled ones.
	 */
	static class ViewHolder {
		public TextView tvCurriculum;
		public TextView tvPubmed;
	}
}
