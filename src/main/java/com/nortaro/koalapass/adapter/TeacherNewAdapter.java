/*
 * Renders the Teacher items held in ListBaseAdapter's mDatas as list_cell_teacher rows with a
 * fixed default avatar, the teacher name and the course title. A new row gets a ViewHolder whose
 * constructor has ButterKnife fill its fields from the annotated ids. The holder is kept in the
 * row tag and reused when that row is recycled.
 */
package com.nortaro.koalapass.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.ListBaseAdapter;
import com.nortaro.koalapass.bean.Teacher;

/**
 * 学霸导师
 *
 */

public class TeacherNewAdapter extends ListBaseAdapter<Teacher> {

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A recycled view without a tag carries no holder to cast, so it is replaced by a fresh
        // inflation.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_teacher, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Teacher teacher = mDatas.get(position);
        // Always the bundled default image; nothing is loaded from the teacher's data.
        vh.ivAvatar.setImageResource(R.drawable.default_teacher_avatar);
        vh.tvTeacherName.setText(teacher.getTeacherName());
        vh.tvTeacherCourse.setText(teacher.getCourseTitle());
        return convertView;
    }


    /**
     * Each annotated id names the view that ButterKnife assigns to the field below it; the
     * constructor fills all four.
     */
    static class ViewHolder {
        @InjectView(R.id.iv_teacher_avatar)
        ImageView ivAvatar;
        @InjectView(R.id.tv_teacher_name)
        TextView tvTeacherName;
        @InjectView(R.id.tv_teacher_course)
        TextView tvTeacherCourse;
        @InjectView(R.id.tv_teacher_marjor)
        TextView tvTeacherMajor;


        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
