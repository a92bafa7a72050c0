/*
 * Binds a list of the user's courses in progress to item_learning rows, showing the title,
 * teacher, course name, cover image, and how many sections have been studied out of the total.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.MyCurriculum;

import java.util.ArrayList;
import java.util.List;

public class LearningAdapter extends BaseAdapter{

	private List<MyCurriculum> dataArray = new ArrayList();//结果集合
	private LayoutInflater inflater;
	public String string = "";
    private ListView listView;
	public LearningAdapter(Activity activity, List<MyCurriculum> myCurriculum, ListView listView) {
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
		// Returns null for positions at or past the end rather than throwing.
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
			convertView = inflater.inflate(R.layout.item_learning, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvSkill = (TextView) convertView.findViewById(R.id.tv_skill);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivSkill = (TextView) convertView.findViewById(R.id.iv_skill);
			holder.pbProgressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
			holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.tvMolecule=(TextView) convertView.findViewById(R.id.tv_molecule);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyCurriculum myCurriculum = (MyCurriculum) getItem(position);
		holder.tvSkill.setText(myCurriculum.getTitle());
		holder.tvName.setText(myCurriculum.getTeacher_name());
		holder.ivSkill.setText(myCurriculum.getName());
		// Both counts arrive as strings and must parse as integers; the bar's maximum is the total
		// and its progress is the studied count.
		holder.pbProgressbar.setMax(Integer.parseInt(myCurriculum.getSection_nums()));
		holder.pbProgressbar.setProgress(Integer.parseInt(myCurriculum.getStudy_section_nums()));
		// The studied count and "/total" sit in separate views, so 3 of 10 sections reads as "3"
		// followed by "/10".
		holder.tvProgress.setText("/"+myCurriculum.getSection_nums());
		holder.tvMolecule.setText(myCurriculum.getStudy_section_nums());
		// Glide is bound to the application instance rather than the row, and shows
		// course_placeholder until the image loads.
		Glide.with(AppContext.getInstance()).load(myCurriculum.getImg_url())
				.placeholder(R.drawable.course_placeholder).crossFade()
				.into(holder.ivImage);
		return convertView;
	}


	static class ViewHolder {
		public ImageView ivImage;
		public TextView tvSkill;
		public ProgressBar pbProgressbar;
		public TextView ivSkill;

		public TextView tvName;
		public TextView tvProgress;
		public TextView tvMolecule;
	}
	
}
