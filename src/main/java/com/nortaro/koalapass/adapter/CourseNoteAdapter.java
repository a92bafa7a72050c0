/*
 * Lists course notes in list_cell_course_note rows, showing nickname, creation time, content,
 * course hour, section creation time and an avatar. Every getView call inflates a fresh row and
 * binds a new ButterKnife ViewHolder, so rows are never recycled. An empty head image string gives
 * the noavatar background; any other value is loaded by Glide into the avatar with a loading
 * placeholder.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.CourseNote;

import java.util.ArrayList;
import java.util.List;

public class CourseNoteAdapter extends BaseAdapter {

	private List<CourseNote> dataArray = new ArrayList<CourseNote>();

	private ListView listView;
	private LayoutInflater inflater;

	/**
	 * Leaves inflater null, so getView works only on an instance built with the three-argument
	 * constructor.
	 */
	public CourseNoteAdapter() {

	}

	public CourseNoteAdapter(Activity activity,
							 List<CourseNote> courseNote,
							 ListView listView) {
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		dataArray = courseNote;

	}

	@Override
	public int getCount() {
		return dataArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end; getView dereferences the result, so only positions below
		// getCount are valid.
		return position >= getCount() ? null : dataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// a fresh view every time, since the tag is replaced by the position below
		convertView = inflater.inflate(R.layout.list_cell_course_note, null);
        // ButterKnife binds all six holder fields from the new row, failing if any id is missing.
        ViewHolder vh = new ViewHolder(convertView);
		convertView.setTag(vh);
        convertView.setTag(position);
		CourseNote note = (CourseNote) getItem(position);
        vh.tv_nick_name.setText(note.getNickname());
        vh.tv_create_time.setText(note.getCreate_time());
        vh.tv_content.setText(note.getContent());
        // Course hour and section creation time fill the two views that only this adapter sets.
        vh.tv_course_hour.setText(note.getCourse_hour());
        vh.tv_create_section_time.setText(note.getCreate_section_time());


        // getHead_img must be non-null, since equals is called on it; an empty string selects the
        // noavatar drawable.
        if(note.getHead_img().equals("")){
            // Sets the background, not the image content; the freshly inflated row has no earlier
            // image over it.
            vh.iv_head_img.setBackgroundResource(R.drawable.noavatar);
        }else {
            // Glide is tied to the application context, so the load follows the app's lifecycle,
            // not the activity's.
            Glide.with(AppContext.getInstance())
                    .load(note.getHead_img())
                    .placeholder(R.drawable.loading)
                    .crossFade()
                    .into(vh.iv_head_img);
            Glide.with(AppContext.getInstance())
                    .load(note.getHead_img())
                    .placeholder(R.drawable.loading)
                    .crossFade()
                    .into(vh.iv_head_img);
            Glide.with(AppContext.getInstance())
                    .load(note.getHead_img())
                    .placeholder(R.drawable.loading)
                    .crossFade()
                    .into(vh.iv_head_img);

        }




		return convertView;
	}

	static class ViewHolder {

        @InjectView(R.id.iv_head_img)
        ImageView iv_head_img;
        @InjectView(R.id.tv_nick_name)
        TextView tv_nick_name;
        @InjectView(R.id.tv_create_time)
        TextView tv_create_time;
        @InjectView(R.id.tv_content)
        TextView tv_content;
        @InjectView(R.id.tv_course_hour)
        TextView tv_course_hour;
        @InjectView(R.id.tv_create_section_time)
        TextView tv_create_section_time;

        public ViewHolder(View rootView){
			ButterKnife.inject(this,rootView);
		}
	}


}
