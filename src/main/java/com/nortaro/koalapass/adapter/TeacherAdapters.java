/*
 * Shows teachers in list_cell_teacher cells and provides the static show helper, which
 * HomeTeacherAdapter and MyGvAdapter also use. The helper writes the name into tv_teacher_name and
 * loads the avatar with Glide into whichever ImageView id the caller passes.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.ListBaseAdapter;
import com.nortaro.koalapass.bean.TeacherLists;

import java.util.List;

/**
 * 教师列表
 */
public class TeacherAdapters extends ListBaseAdapter<TeacherLists> {
    /**
     * Package-private so that subclasses can inflate their own layouts with it.
     */
    LayoutInflater inflater;

    public TeacherAdapters(Activity activity, List<TeacherLists> list) {
        this.inflater = LayoutInflater.from(activity);
        this.mDatas = list;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_cell_teacher, null);
        }
        TeacherLists teacher = mDatas.get(position);
        return show(convertView, teacher.getTeacher_name(), teacher.getHead_img(), R.id.iv_teacher_avatar);
    }

    /** 名师格子：姓名 (tv_teacher_name) 和头像 */
    static View show(View cell, String name, String headImg, int avatarId) {
        ((TextView) cell.findViewById(R.id.tv_teacher_name)).setText(name);
        // Bound to the application context; famous_teachers shows until the avatar loads. The cell
        // must contain both tv_teacher_name and avatarId, or findViewById returns null and the
        // cast call throws.
        Glide.with(AppContext.getInstance()).load(headImg).placeholder(R.drawable.famous_teachers)
                .crossFade().into((ImageView) cell.findViewById(avatarId));
        return cell;
    }
}
