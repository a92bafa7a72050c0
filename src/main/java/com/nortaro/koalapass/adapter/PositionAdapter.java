/*
 * Reuses OnOrderAdapter and its item_my_list row for saved positions, changing only which
 * MyCurriculum fields go where.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nortaro.koalapass.bean.MyCurriculum;

import java.util.List;

/**
 * 职位收藏列表: 职位, 单位, 职位代码
 */
public class PositionAdapter extends OnOrderAdapter {

	public PositionAdapter(Activity activity, List<MyCurriculum> data, ListView listView){
		super(activity, data, listView);
	}
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		MyCurriculum item = mDatas.get(position);
		// Compared with OnOrderAdapter, title and name are swapped: getTitle goes on top, getName
		// below, and getImg_url fills the status.
		return row(inflater, convertView, item.getTitle(), item.getName(), item.getImg_url());
	}
}
