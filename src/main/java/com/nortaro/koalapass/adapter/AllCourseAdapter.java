/*
 * Shows CourseLists items as rows built from the all_course layout, reusing recycled views through
 * a ViewHolder kept in each view's tag. Each bind loads the cover image, title and teacher name.
 * It shows an extra label only when AppContext reports a signed-in user and the item's top type
 * name is not empty. Sign-in state is read again on every bind, so a change in it reaches visible
 * rows only when they are rebound.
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

public class AllCourseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CourseLists> courseLists;


    public AllCourseAdapter(Activity context, List<CourseLists> courseLists) {
        this.inflater = LayoutInflater.from(context);
        this.courseLists = courseLists;
    }

    @Override
    public int getCount() {
        return courseLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null rather than throwing.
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
            convertView = inflater.inflate(R.layout.all_course, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_course = (ImageView) convertView.findViewById(R.id.iv_course);
            viewHolder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
            viewHolder.tv_course_teacher = (TextView) convertView.findViewById(R.id.tv_course_teacher);
            viewHolder.tv_expired = (TextView) convertView.findViewById(R.id.tv_expired);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CourseLists courseList = (CourseLists) getItem(position);
        // Glide shows course_placeholder until the cover image loads, then cross-fades to it.
        Glide.with(AppContext.getInstance())
                .load(courseList.getCover_url())
                .placeholder(R.drawable.course_placeholder)
                .crossFade()
                .into(viewHolder.iv_course);
        viewHolder.tv_course_name.setText(courseList.getTitle());
        viewHolder.tv_course_teacher.setText(courseList.getTeacher_name());
        // Every branch sets the visibility of tv_expired explicitly, because a recycled row may
        // still show the label from the item it displayed before.
        if (AppContext.getInstance().isSignIn()) {
            if(!courseList.getTop_type_name().equals("")){
                viewHolder.tv_expired.setVisibility(View.VISIBLE);
                viewHolder.tv_expired.setText(courseList.getTop_type_name());
            }else{
                viewHolder.tv_expired.setVisibility(View.GONE);
            }

        } else {
            viewHolder.tv_expired.setVisibility(View.GONE);
        }
        return convertView;
    }


    static class ViewHolder {
        ImageView iv_course;
        TextView tv_course_name;
        TextView tv_course_teacher;
        TextView tv_expired;
    }


}
