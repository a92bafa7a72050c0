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

import java.util.List;

/**
 * 学校的专业列表：每行一个专业（名称与专业代码），Teacher 只作行数据载体
 */
public class SchoolMajorAdapter extends BaseAdapter {
	private List<Teacher> dataArray;
	private LayoutInflater inflater;

	public SchoolMajorAdapter(Activity activity, List<Teacher> major, ListView listView) {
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
		Teacher major = (Teacher) getItem(position);
		// getTeacherName() 为专业名称，getHeadImg() 为专业代码
		((TextView) convertView.findViewById(R.id.tv_major)).setText(major.getTeacherName() + "\t\t专业代码：" + major.getHeadImg());
		return convertView;
	}
}
