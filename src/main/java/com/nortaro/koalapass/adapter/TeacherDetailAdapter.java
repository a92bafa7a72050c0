/*
 * Turns a list of CourseLists into ListView rows, each showing a cover image, the course title, a
 * teacher line and the top type name. getView inflates list_detail_teacher only when no recycled
 * row is offered. It keeps the four child views in a ViewHolder set as the row's tag, and on reuse
 * reads them back from that tag. The list given to the constructor is kept by reference, so later
 * changes to it appear once the ListView rebinds.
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

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The empty ArrayList is always replaced by the constructor argument, so a null argument would
     * make getCount throw.
     */
    private List<CourseLists> mCourse = new ArrayList<>();

    public TeacherDetailAdapter(Activity activity, List<CourseLists> mCourse) {
        this.inflater = LayoutInflater.from(activity);
        this.mCourse = mCourse;
    }


    @Override
    public int getCount() {
        return mCourse.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the size return null instead of reaching List.get; getView only
        // asks for positions below getCount, so it always gets a real item.
        if (position >= getCount()) {
            return null;
        } else {
            return mCourse.get(position);
        }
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
            convertView = inflater.inflate(R.layout.list_detail_teacher, null);
            viewHolder.iv_course = (ImageView) convertView.findViewById(R.id.iv_course);
            viewHolder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
            viewHolder.tv_course_teacher = (TextView) convertView.findViewById(R.id.tv_course_teacher);
            viewHolder.tv_Interview = (TextView) convertView.findViewById(R.id.tv_Interview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CourseLists courseLists = (CourseLists) getItem(position);

        // Glide is bound to the application context, so the load is not tied to any activity's
        // lifecycle; the placeholder shows until the cover arrives, and crossFade then blends it
        // in.
        Glide.with(AppContext.getInstance()).load(courseLists.getCover_url()).
                placeholder(R.drawable.course_placeholder).crossFade().into(viewHolder.iv_course);

        viewHolder.tv_course_name.setText(courseLists.getTitle());
        viewHolder.tv_course_teacher.setText("主讲：" + courseLists.getTeacher_name());
        viewHolder.tv_Interview.setText(courseLists.getTop_type_name());
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; one instance lives on each inflated row as
     * its tag.
     */
    static class ViewHolder {
        ImageView iv_course;
        TextView tv_course_name;
        TextView tv_course_teacher;
        TextView tv_Interview;
    }
}
