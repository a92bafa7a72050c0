/*
 * Shows RetrievalBean results as course cards in a ListView: title, cover image, teacher name and
 * student text. getView recycles rows through a ViewHolder held in the row tag, fills the texts,
 * and has Glide load the cover address into the image view. A placeholder shows until the load
 * finishes, then the image cross-fades in. Glide is tied to the AppContext instance, so loads
 * follow the application's lifetime, not the activity's.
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
import com.nortaro.koalapass.bean.RetrievalBean;

import java.util.ArrayList;
import java.util.List;

public class RetrievalAdaoter extends BaseAdapter {
	
	private List<RetrievalBean> retrievalBean = new ArrayList<RetrievalBean>();
	
	private LayoutInflater inflater;
	
	private ListView listView;
	
	public RetrievalAdaoter(Activity activity, List<RetrievalBean> retrievalBean, ListView listView){
		this.listView = listView;
		this.inflater = activity.getLayoutInflater();
		// The caller's list is kept by reference, so later changes to it appear after
		// notifyDataSetChanged.
		this.retrievalBean = retrievalBean;
	}

	@Override
	public int getCount() {
		return retrievalBean.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the list size return null instead of throwing.
		return position < getCount() ? retrievalBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_cell_course, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_course_title);
			viewHolder.img_url = (ImageView) convertView.findViewById(R.id.iv_course_item_cover);
			viewHolder.teacher_name = (TextView) convertView.findViewById(R.id.tv_item_course_teacher);
			viewHolder.students = (TextView) convertView.findViewById(R.id.tv_item_course_students);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RetrievalBean bean = (RetrievalBean) getItem(position);
		viewHolder.title.setText(bean.getTitle());
		// A recycled row reuses the same ImageView, and Glide's into replaces any earlier request
		// on that view, so the previous item's cover does not land in the reused row.
		Glide.with(AppContext.getInstance())
				.load(bean.getImg_url())
				.placeholder(R.drawable.course_placeholder)
				.crossFade()
				.into(viewHolder.img_url);
		viewHolder.teacher_name.setText(bean.getTeacher_name());
		viewHolder.students.setText(bean.getStudents());
		return convertView;
	}
	
	/**
	 * Caches the views looked up in getView for one inflated row and lives in that row's tag.
	 */
	static class ViewHolder {
		public TextView title;
		public TextView course_id;
		public ImageView img_url;
		public TextView teacher_name;
		public TextView students;
		
	}

}
