/*
 * Shows orders in item_my_list rows. The static row helper fills the title, subtitle and status,
 * and PositionAdapter and VolunteerAdapter reuse it with other fields.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.ListBaseAdapter;
import com.nortaro.koalapass.bean.MyCurriculum;

import java.util.List;

/**
 * 某类订单列表: 名称, 下单时间, 订单状态
 */
public class OnOrderAdapter extends ListBaseAdapter<MyCurriculum> {
	LayoutInflater inflater;

	public OnOrderAdapter(Activity activity, List<MyCurriculum> data, ListView listView){
		this.inflater = activity.getLayoutInflater();
		this.mDatas = data;
	}
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		MyCurriculum item = mDatas.get(position);
		// Mapping: getName is the title, getTitle the subtitle, and getImg_url's text fills the
		// status slot.
		return row(inflater, convertView, item.getName(), item.getTitle(), item.getImg_url());
	}
	/** item_my_list 的一行: 标题, 副标题, 状态 (职位、志愿收藏列表也用) */
	static View row(LayoutInflater inflater, View convertView, String title, String sub, String status) {
		if (convertView == null) {
			// A row is inflated only when there is no recycled view; a recycled row keeps its
			// layout and has all three texts overwritten, so no stale values remain.
			convertView = inflater.inflate(R.layout.item_my_list, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(title);
		((TextView) convertView.findViewById(R.id.tv_sub)).setText(sub);
		((TextView) convertView.findViewById(R.id.tv_status)).setText(status);
		return convertView;
	}
}
