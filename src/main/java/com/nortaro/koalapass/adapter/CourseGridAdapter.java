/*
 * Shows CourseGrid names as selectable cells from the fragment_course_grid layout. The position
 * stored by setSeclection gets the xuanzhong background with white text, and every other cell gets
 * the weixuan background with gray text. Storing a position does not redraw anything by itself, so
 * the owner refreshes the grid after calling it.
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
import com.nortaro.koalapass.bean.CourseGrid;

import java.util.List;

public class CourseGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CourseGrid> courseGrids;
    /**
     * Starts at 0, so the first cell is shown as selected until setSeclection stores another
     * position.
     */
    private int clickTemp = 0;

    public CourseGridAdapter(Activity context, List<CourseGrid> courseGrids) {
        this.inflater = LayoutInflater.from(context);
        this.courseGrids = courseGrids;
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        return courseGrids.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past getCount.
        return (position < getCount() ? courseGrids.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_course_grid, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CourseGrid courseGrid = (CourseGrid) getItem(position);
        viewHolder.tv_name.setText(courseGrid.getName());
        // Both branches set background and text color, so recycled cells never carry over an
        // earlier selection look.
        if (clickTemp == position) {
            viewHolder.tv_name.setBackgroundResource(R.mipmap.xuanzhong);
            viewHolder.tv_name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.tv_name.setTextColor(Color.parseColor("#666666"));
            viewHolder.tv_name.setBackgroundResource(R.mipmap.weixuan);
        }
        return convertView;
    }


    static class ViewHolder {
        public TextView tv_name;
    }
}
