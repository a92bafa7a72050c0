/*
 * Fills the home page teacher grid from a list of maps, each holding its GridViewItem under the
 * key "item". The course and type titles are set here, and the name and avatar are set through
 * TeacherAdapters.show.
 */
package com.nortaro.koalapass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.ListBaseAdapter;
import com.nortaro.koalapass.bean.GridViewItem;

import java.util.HashMap;
import java.util.List;

/**
 * 首页名师九宫格
 */
public class MyGvAdapter extends ListBaseAdapter<HashMap<String, GridViewItem>> {
    private LayoutInflater inflater;

    public MyGvAdapter(Context context, List<HashMap<String, GridViewItem>> list) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = list;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_cell_teacher, null);
        }
        // If a map has no "item" entry, this gives null and the next line throws
        // NullPointerException.
        GridViewItem item = mDatas.get(position).get("item");
        ((TextView) convertView.findViewById(R.id.tv_teacher_course)).setText(item.courseTitle);
        ((TextView) convertView.findViewById(R.id.tv_teacher_marjor)).setText(item.typeTitle);
        // The avatar goes into iv_teacher_avatar of list_cell_teacher, the same cell layout that
        // TeacherAdapters uses.
        return TeacherAdapters.show(convertView, item.title, item.itemImage, R.id.iv_teacher_avatar);
    }
}
