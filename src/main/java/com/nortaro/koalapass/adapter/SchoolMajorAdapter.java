/*
 * Lists a school's majors in item_press_school rows, one per Teacher object, whose name field
 * holds the major name and whose head image field holds the major code.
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
import com.nortaro.koalapass.bean.Teacher;

import java.util.List;

/**
 * 学校的专业列表：每行一个专业（名称与专业代码），Teacher 只作行数据载体
 */
public class SchoolMajorAdapter extends ListBaseAdapter<Teacher> {
	private LayoutInflater inflater;

	public SchoolMajorAdapter(Activity activity, List<Teacher> major, ListView listView) {
		this.inflater = activity.getLayoutInflater();
		this.mDatas = major;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_press_school, null);
		}
		Teacher major = mDatas.get(position);
		// getTeacherName() 为专业名称，getHeadImg() 为专业代码
		((TextView) convertView.findViewById(R.id.tv_major)).setText(major.getTeacherName() + "\t\t专业代码：" + major.getHeadImg());
		return convertView;
	}
}
