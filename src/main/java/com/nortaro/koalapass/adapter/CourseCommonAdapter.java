/*
 * Shows a list of Course items in list_cell_course rows, with a ViewHolder filled by findViewById
 * and kept in each row's tag for recycling. Each row gets the title, teacher name and student
 * count. It also gets a cover image loaded by Glide, or the placeholder when the item has no image
 * URL. Items come straight from the caller's list by position.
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
import com.nortaro.koalapass.bean.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * CommonAdapter
 *
 */
public class CourseCommonAdapter extends BaseAdapter {

    /**
     * Holds the caller's list; the constructor replaces this empty default.
     */
    private List<Course> dataArray = new ArrayList<Course>();
    private ListView listView;
    private LayoutInflater inflater;

    public CourseCommonAdapter(Activity activity, List<Course> course, ListView listView) {
        this.listView = listView;
        inflater = activity.getLayoutInflater();
        dataArray = course;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null, which getView would dereference, so only
        // positions below getCount are valid.
        return position >= getCount() ? null : dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_cell_course, null);
            viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.iv_course_item_cover);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_course_title);
            viewHolder.tvTeacher = (TextView) convertView.findViewById(R.id.tv_item_course_teacher);
            viewHolder.tvStudents = (TextView) convertView.findViewById(R.id.tv_item_course_students);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Course item = (Course) getItem(position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.tvTeacher.setText(item.getTeacherName());
        // String.valueOf is needed because TextView.setText(int) treats an int as a string
        // resource id; a count of 35 thus shows as the text 35 instead of looking up resource 35.
        viewHolder.tvStudents.setText(String.valueOf(item.getStudents()));
        // When the image URL is null, the cover is the placeholder, not a recycled row's image.
        if (item.getImg_url() != null) {
            String imageUrl = item.getImg_url();

            Glide.with(AppContext.getInstance())
                    .load(imageUrl)
                    .placeholder(R.drawable.course_placeholder)
                    .crossFade()
                    .into(viewHolder.ivCover);



        } else {
            // Cancels any pending Glide load on this recycled ImageView, so an earlier request
            // cannot finish later and replace the placeholder.
            Glide.clear(viewHolder.ivCover);
            viewHolder.ivCover.setImageResource(R.drawable.course_placeholder);
        }


        return convertView;
    }

    /**
     * Caches the row's views; getView fills ivCover, title, tvTeacher and tvStudents.
     */
    static class ViewHolder {
        //图片,标题,作者,学生人数
        public ImageView ivCover;
        public TextView title;
        public TextView tvTeacher;
        public TextView tvStudents;
        public TextView tvName;
    }
}
