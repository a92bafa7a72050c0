/*
 * Shows CourseDetalis names as single text cells from item_course_details and highlights one
 * selected position. setSeclection only stores that position. The highlight moves on the next
 * getView calls, so the owner has to trigger a redraw, such as notifyDataSetChanged, after calling
 * it.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.CourseDetalis;

import java.util.List;

public class CourseDetailsAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<CourseDetalis> courseDetalises;
    /**
     * Selected position; it starts at 0, so the first item is highlighted before any selection is
     * made.
     */
    private int clickTemp = 0;

    public CourseDetailsAdapter(Activity activity, List<CourseDetalis> courseDetalises) {
        this.layoutInflater = LayoutInflater.from(activity);
        this.courseDetalises = courseDetalises;
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        return courseDetalises.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check here, so an out-of-range position throws from List.get instead
        // of returning null.
        return courseDetalises.get(position);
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
            convertView = this.layoutInflater.inflate(R.layout.item_course_details, null);
            holder.tv_course = (TextView) convertView.findViewById(R.id.tv_course);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseDetalis courseDetalis = (CourseDetalis) getItem(position);
        holder.tv_course.setText(courseDetalis.getName());
        if (clickTemp == position) {
            holder.tv_course.setBackgroundResource(R.drawable.rbtn_single_course);
            holder.tv_course.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.tv_course.setTextColor(Color.parseColor("#666666"));
            holder.tv_course.setBackgroundColor(0);
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_course;
    }
}
