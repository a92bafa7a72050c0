package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.Collection;

import java.util.ArrayList;
import java.util.List;

/**
 * 志愿收藏列表: 学校, 专业, 专业代码
 */
public class VolunteerAdapter extends BaseAdapter {
	private List<Collection> dataArray = new ArrayList<>();
	private ListView listView;
	private LayoutInflater inflater;

	public VolunteerAdapter(Activity activity, List<Collection> data, ListView listView){
		this.listView = listView;
		this.inflater = activity.getLayoutInflater();
		this.dataArray = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_list, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvSub = (TextView) convertView.findViewById(R.id.tv_sub);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Collection item = (Collection) getItem(position);
		viewHolder.tvTitle.setText(item.getSchool_name());
		viewHolder.tvSub.setText(item.getPro_name());
		viewHolder.tvStatus.setText(item.getPro_code());
		return convertView;
	}
	static class ViewHolder {
		public TextView tvTitle;
		public TextView tvSub;
		public TextView tvStatus;
	}
}
