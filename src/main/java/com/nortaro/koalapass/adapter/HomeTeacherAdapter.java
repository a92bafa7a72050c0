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
import com.nortaro.koalapass.bean.TeacherLists;

import java.util.List;

/**
 * 首页名师格子：头像和姓名
 */
public class HomeTeacherAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TeacherLists> teacherLists;

    public HomeTeacherAdapter(Activity context, List<TeacherLists> teacherLists) {
        this.inflater = LayoutInflater.from(context);
        this.teacherLists = teacherLists;
    }

    @Override
    public int getCount() {
        return teacherLists.size();
    }

    @Override
    public Object getItem(int position) {
        return teacherLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_teacher_item, parent, false);
            holder = new ViewHolder();
            holder.iv_teacher = (ImageView) convertView.findViewById(R.id.iv_teacher);
            holder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TeacherLists teacher = teacherLists.get(position);
        Glide.with(AppContext.getInstance())
                .load(teacher.getHead_img())
                .placeholder(R.drawable.famous_teachers)
                .crossFade()
                .into(holder.iv_teacher);
        holder.tv_teacher_name.setText(teacher.getTeacher_name());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_teacher;
        TextView tv_teacher_name;
    }
}
