/*
 * Shows CourseLists items as rows built from list_detail_teacher, with a cover image, title,
 * teacher name and type name. getView inflates only when no recycled view is offered, caches the
 * four child views in a ViewHolder stored as the tag, and rebinds it to the item at each position.
 * The list is the caller's own reference, so changes to it show after notifyDataSetChanged.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.CourseLists;

import java.util.List;

public class HomeCourseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CourseLists> courseLists;


    public HomeCourseAdapter(Activity context, List<CourseLists> courseLists) {
        this.inflater = LayoutInflater.from(context);
        this.courseLists = courseLists;
    }

    @Override
    public int getCount() {
        return courseLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null; a negative one reaches List.get and throws.
        return (position < getCount() ? courseLists.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // No parent is passed, so the layout parameters on the XML root are dropped.
            convertView = inflater.inflate(R.layout.list_detail_teacher, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_course = (ImageView) convertView.findViewById(R.id.iv_course);
            viewHolder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
            viewHolder.tv_course_teacher = (TextView) convertView.findViewById(R.id.tv_course_teacher);
            viewHolder.tv_Interview = (TextView) convertView.findViewById(R.id.tv_Interview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CourseLists courseList = (CourseLists) getItem(position);
        // Glide shows course_placeholder until the cover loads, then cross-fades; the ImageView's
        // earlier request is replaced when the row is reused.
        Glide.with(AppContext.getInstance())
                .load(courseList.getCover_url())
                .placeholder(R.drawable.course_placeholder)
                .crossFade()
                .into(viewHolder.iv_course);
        viewHolder.tv_course_name.setText(courseList.getTitle());
        viewHolder.tv_course_teacher.setText(courseList.getTeacher_name());
        viewHolder.tv_Interview.setText(courseList.getType_name());
        return convertView;
    }


    static class ViewHolder {
        ImageView iv_course;
        TextView tv_course_name;
        TextView tv_course_teacher;
        TextView tv_Interview;
    }


}
