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
 * 某类订单列表: 名称, 下单时间, 订单状态
 */
public class OnOrderAdapter extends BaseAdapter {
	private List<MyCurriculum> dataArray = new ArrayList<>();
	private ListView listView;
	private LayoutInflater inflater;

	public OnOrderAdapter(Activity activity, List<MyCurriculum> data, ListView listView){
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
		viewHolder.tvTitle.setText(item.getName());
		viewHolder.tvSub.setText(item.getTitle());
		viewHolder.tvStatus.setText(item.getImg_url());
		return convertView;
	}
	static class ViewHolder {
		public TextView tvTitle;
		public TextView tvSub;
		public TextView tvStatus;
	}
}
