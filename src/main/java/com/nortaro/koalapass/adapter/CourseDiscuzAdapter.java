/*
 * Lists course discussion entries in list_cell_course_note rows, filling nickname, creation time,
 * content and an avatar. Each getView call inflates a new row and binds a new ButterKnife
 * ViewHolder to it, so convertView is not reused. The avatar is the default_avatar background when
 * the head image string is empty, and a Glide load with a loading placeholder otherwise.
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
import com.nortaro.koalapass.bean.CourseDiscuz;

import java.util.ArrayList;
import java.util.List;

public class CourseDiscuzAdapter extends BaseAdapter {

    private List<CourseDiscuz> dataArray = new ArrayList<CourseDiscuz>();

	private ListView listView;
	private LayoutInflater inflater;

	/**
	 * Leaves inflater null, so getView needs an instance built with the three-argument
	 * constructor.
	 */
	public CourseDiscuzAdapter() {

	}

	public CourseDiscuzAdapter(Activity activity,
                               List<CourseDiscuz> courseDiscuz,
							   ListView listView) {
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		dataArray = courseDiscuz;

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
        // Binding fails if any of the six ids is missing from the inflated layout.
        ViewHolder vh = new ViewHolder(convertView);
		convertView.setTag(vh);
        convertView.setTag(position);
		CourseDiscuz note = (CourseDiscuz) getItem(position);
        vh.tv_nick_name.setText(note.getNickname());
        vh.tv_create_time.setText(note.getCreate_time());
        vh.tv_content.setText(note.getContent());


        // getHead_img must be non-null, as equals is called on it; an empty string picks the
        // default avatar.
        if(note.getHead_img().equals("")){
            // Sets the background rather than the image content; the row is freshly inflated, so
            // no Glide image sits over it.
            vh.iv_head_img.setBackgroundResource(R.drawable.default_avatar);
        }else {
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
