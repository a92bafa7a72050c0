/*
 * Binds a list of Completed items to rows of the item_completed layout, caching each row's views
 * in a ViewHolder stored as the row's tag so recycled rows skip the lookups. Each row shows the
 * title, teacher name and name as text, and loads the image URL through Glide with a course
 * placeholder. Count and items are read straight from the caller's list, so changes show once the
 * list view is told the data changed.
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
import com.nortaro.koalapass.bean.Completed;

import java.util.ArrayList;
import java.util.List;

public class CompletedAdapter extends BaseAdapter {

	private List<Completed> dataArray = new ArrayList<>();

	private ListView listView;
	private LayoutInflater inflater;

	public CompletedAdapter(Activity activity, List<Completed> completed, ListView listView) {
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		dataArray = completed;
	}

	@Override
	public int getCount() {
		return dataArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null, and getView dereferences the result at once, so
		// it must be called only with positions below getCount.
		return position >= getCount() ? null : dataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A null convertView means a new row, so the row is inflated and the holder stored on it;
		// otherwise the recycled row's tag already holds the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_completed, null);

            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tvSkill = (TextView) convertView.findViewById(R.id.tv_skill);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.ivSkill = (TextView) convertView.findViewById(R.id.iv_skill);
            convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Completed item = (Completed) getItem(position);
        viewHolder.tvSkill.setText(item.getTitle());
        viewHolder.tvName.setText(item.getTeacher_name());
        viewHolder.ivSkill.setText(item.getName());

		// Glide is bound to the application context, so the load follows the app lifecycle rather
		// than the activity's; loading into the same ImageView replaces any earlier request made
		// for a recycled row.
		Glide.with(AppContext.getInstance())
				.load(item.getImg_url())
				.placeholder(R.drawable.course_placeholder)
				.crossFade()
				.into(viewHolder.ivImage);
		return convertView;
	}

    static class ViewHolder {
        public ImageView ivImage;
        public TextView tvSkill;
        public TextView tvMolecule;
        public TextView tvName;
        public TextView tvProgress;
        public TextView ivSkill;
    }

    public String string = "";

}
