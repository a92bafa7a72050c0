/*
 * Binds the user's not-yet-started courses to item_not_start rows with title, teacher, course name
 * and cover image. An expired label is shown or hidden depending on the course's section count.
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
import com.nortaro.koalapass.bean.MyCurriculum;

import java.util.ArrayList;
import java.util.List;

public class NotStartAdapter extends BaseAdapter {

	private List<MyCurriculum> dataArray = new ArrayList();// 结果集合
	private LayoutInflater inflater;
	public String string = "";
	private ListView listView;

	public NotStartAdapter(Activity activity, List<MyCurriculum> myCurriculum,
			ListView listView) {
		this.listView = listView;
		this.inflater = activity.getLayoutInflater();
		this.dataArray = myCurriculum;
	}

	@Override
	public int getCount() {
		return dataArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions at or past the end instead of throwing.
		return position >= getCount() ? null : dataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_not_start, null);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.tvSkill = (TextView) convertView
					.findViewById(R.id.tv_skill);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.ivSkill = (TextView) convertView
					.findViewById(R.id.iv_skill);
			holder.tv_expired = (TextView) convertView
					.findViewById(R.id.tv_expired);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyCurriculum myCurriculum = (MyCurriculum) getItem(position);
		holder.tvSkill.setText(myCurriculum.getTitle());
		holder.tvName.setText(myCurriculum.getTeacher_name());
		holder.ivSkill.setText(myCurriculum.getName());
		// The cover image loads through Glide with the application instance, showing
		// course_placeholder until it is ready.
		Glide.with(AppContext.getInstance()).load(myCurriculum.getImg_url())
				.placeholder(R.drawable.course_placeholder).crossFade()
				.into(holder.ivImage);
		// The expired label shows only when getSection_nums is exactly "1"; any other string, such
		// as "0" or "2", hides it. Both branches set visibility because rows are recycled.
		if(!myCurriculum.getSection_nums().equals("1")) {
			holder.tv_expired.setVisibility(View.GONE);
		} else {
			holder.tv_expired.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView ivImage;
		public TextView tvSkill;
		public TextView ivSkill;

		public TextView tvName;
		public TextView tv_expired;
	}
}
