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

/**
 * 职位收藏列表: 职位, 单位, 职位代码
 */
public class PositionAdapter extends BaseAdapter {
	private List<MyCurriculum> dataArray = new ArrayList<>();
	private ListView listView;
	private LayoutInflater inflater;

	public PositionAdapter(Activity activity, List<MyCurriculum> data, ListView listView){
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
		MyCurriculum item = (MyCurriculum) getItem(position);
		viewHolder.tvTitle.setText(item.getTitle());
		viewHolder.tvSub.setText(item.getName());
		viewHolder.tvStatus.setText(item.getImg_url());
		return convertView;
	}
	static class ViewHolder {
		public TextView tvTitle;
		public TextView tvSub;
		public TextView tvStatus;
	}
}
