/*
 * Shows home page teacher cells. It reuses the data list of TeacherAdapters but inflates
 * home_teacher_item and loads the avatar into iv_teacher through the shared show helper.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.TeacherLists;

import java.util.List;

/**
 * 首页名师格子：头像和姓名
 */
public class HomeTeacherAdapter extends TeacherAdapters {

    public HomeTeacherAdapter(Activity context, List<TeacherLists> teacherLists) {
        super(context, teacherLists);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the layout params declared in the item
            // XML without adding the view yet.
            convertView = inflater.inflate(R.layout.home_teacher_item, parent, false);
        }
        TeacherLists teacher = mDatas.get(position);
        return show(convertView, teacher.getTeacher_name(), teacher.getHead_img(), R.id.iv_teacher);
    }
}
