/*
 * Binds Teacher entries to list_cell_teacher rows showing the name, the course title and an avatar
 * that Glide loads from the head image address, with a default picture while it loads. No
 * ViewHolder is kept: each bind looks the three views up again, and the row tag stores the
 * position it currently shows.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.Teacher;

import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends BaseAdapter{
	private List<Teacher> dataArray = new ArrayList<>();
	private ListView listView;
	private LayoutInflater inflater;
	public TeacherAdapter(Activity activity, List<Teacher> teacher, ListView listView){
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_cell_teacher, null);
		}
		// Overwritten on every bind, so the tag of a recycled row holds the position it shows now,
		// not the one it was inflated for.
		convertView.setTag(position);
		Teacher teacher = (Teacher) getItem(position);
		ImageView ivHeadImage = (ImageView) convertView.findViewById(R.id.iv_teacher_avatar);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
		tvName.setText(teacher.getTeacherName());
		TextView tvcouse = (TextView) convertView.findViewById(R.id.tv_teacher_course);
		tvcouse.setText(teacher.getCourseTitle());

		// Loads through the application instance; into replaces any pending request on a reused
		// ImageView, so a recycled row shows only its new teacher's image.
		Glide.with(AppContext.getInstance())
				.load(teacher.getHeadImg())
				.placeholder(R.drawable.famous_teachers)
				.crossFade()
				.into(ivHeadImage);
		return convertView;
	}
}
