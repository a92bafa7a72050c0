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
 * 教师列表
 */
public class TeacherAdapters extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TeacherLists> list;

    public TeacherAdapters(Activity activity, List<TeacherLists> list) {
        this.inflater = LayoutInflater.from(activity);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_cell_teacher, null);
        }
        TeacherLists teacher = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_teacher_name)).setText(teacher.getTeacher_name());
        Glide.with(AppContext.getInstance()).load(teacher.getHead_img()).placeholder(R.drawable.famous_teachers)
                .crossFade().into((ImageView) convertView.findViewById(R.id.iv_teacher_avatar));
        return convertView;
    }
}
