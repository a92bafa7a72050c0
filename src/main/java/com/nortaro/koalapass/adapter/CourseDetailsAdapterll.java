/*
 * Shows CourseDetailsList items as course rows from item_course, each with a cover image, title,
 * teacher, student count and a status label. Views are inflated only when no recycled view is
 * offered and are cached in a ViewHolder set as the tag. Whether the status label shows depends on
 * the signed-in flag in AppContext, which is read again on each bind.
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
import com.nortaro.koalapass.bean.CourseDetailsList;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailsAdapterll extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor's list, so the caller's list is what the adapter reads.
     */
    private List<CourseDetailsList> courseDetailsLists = new ArrayList<CourseDetailsList>();
    public String string = "";
    private ListView listView;
    public CourseDetailsAdapterll(Activity context, List<CourseDetailsList> courseDetailsLists, ListView listView) {
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        this.courseDetailsLists = courseDetailsLists;
    }

    @Override
    public int getCount() {
        return courseDetailsLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null rather than throwing.
        return (position < getCount() ? courseDetailsLists.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_course, null);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_course_item_cover);
            holder.tv_item_course_title = (TextView) convertView.findViewById(R.id.tv_item_course_title);
            holder.tv_item_course_teacher = (TextView) convertView.findViewById(R.id.tv_item_course_teacher);
            holder.tv_item_course_students = (TextView) convertView.findViewById(R.id.tv_item_course_students);
            holder.tv_expired = (TextView) convertView.findViewById(R.id.tv_expired);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseDetailsList courseDetailsList = (CourseDetailsList) getItem(position);
        holder.tv_item_course_title.setText(courseDetailsList.getTitle());
        holder.tv_item_course_teacher.setText(courseDetailsList.getTeacher_name());
        holder.tv_item_course_students.setText(courseDetailsList.getStudents());
        // Glide shows course_placeholder while the image URL loads and cross-fades once it
        // arrives; a recycled ImageView gets the new request for this row.
        Glide.with(AppContext.getInstance())
                .load(courseDetailsList.getImg_url())
                .placeholder(R.drawable.course_placeholder)
                .crossFade()
                .into(holder.ivImage);
        // Both branches set visibility, so a reused row never keeps the label state of its
        // previous item; signed-in users see the item's current status text.
        if (!AppContext.getInstance().isSignIn()) {
            holder.tv_expired.setVisibility(View.GONE);
        } else {
            holder.tv_expired.setVisibility(View.VISIBLE);
            holder.tv_expired.setText(courseDetailsList.getCurrent_status());
        }
        return convertView;
    }


    static class ViewHolder {
        public ImageView ivImage;
        public TextView tv_item_course_title;
        public TextView tv_item_course_teacher;
        public TextView tv_item_course_students;
        public TextView tv_expired;
    }
}
