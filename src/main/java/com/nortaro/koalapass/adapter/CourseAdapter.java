/*
 * Backs a ListView with the courses inside a CourseList, reading courseList.getList() on each
 * count and item call rather than copying it. Rows use the list_cell_course layout. A
 * ButterKnife-bound ViewHolder is created once per row and kept in the tag for reuse. getView sets
 * only the title, teacher name and category texts.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.Course;
import com.nortaro.koalapass.bean.CourseList;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CourseAdapter extends BaseAdapter {

    private CourseList courseList;
	private ListView listView;
    private ImageLoader im;
    private LayoutInflater inflater;
	/**
	 * Leaves courseList and inflater null, so getCount and getView need an instance built with the
	 * three-argument constructor.
	 */
	public CourseAdapter() {
	}

	public CourseAdapter(Activity activity,
                         CourseList courseList,
						 ListView listView){
		this.listView = listView;
		this.courseList = courseList;
		inflater = activity.getLayoutInflater();
	}


	@Override
	public int getCount() {
		return courseList.getList().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end; getView uses the result directly, so callers pass positions
		// below getCount.
		return position >= getCount() ? null : courseList.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_cell_course, null);
			// The holder's constructor binds all six fields from the new row through ButterKnife.
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			// A recycled row already carries its holder in the tag, so no view lookups repeat.
			vh = (ViewHolder)convertView.getTag();
		}
		Course course = (Course) getItem(position);

        vh.title.setText(course.getTitle());
        vh.teacher.setText(course.getTeacherName());
        vh.category.setText(course.getCategory());

		return convertView;
	}

	static class ViewHolder {

        @InjectView(R.id.iv_course_item_cover)
        ImageView courseCover;
        @InjectView(R.id.tv_item_course_title)
        TextView title;
        @InjectView(R.id.tv_item_course_teacher)
        TextView teacher;
        @InjectView(R.id.tv_item_course_category)
        TextView category;
        @InjectView(R.id.tv_item_course_progressbar)
        TextView tvPb;
        @InjectView(R.id.pb_my_item_course)
        ProgressBar pbCourse;

        public ViewHolder(View rootView){
            ButterKnife.inject(this,rootView);
        }
	}

}
