package com.nortaro.koalapass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.GridViewItem;

import java.util.HashMap;
import java.util.List;

/**
 * 首页名师九宫格
 */
public class MyGvAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<HashMap<String, GridViewItem>> list;

    public MyGvAdapter(Context context, List<HashMap<String, GridViewItem>> list) {
        this.inflater = LayoutInflater.from(context);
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
        GridViewItem item = list.get(position).get("item");
        ((TextView) convertView.findViewById(R.id.tv_teacher_name)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_teacher_course)).setText(item.courseTitle);
        ((TextView) convertView.findViewById(R.id.tv_teacher_marjor)).setText(item.typeTitle);
        Glide.with(AppContext.getInstance()).load(item.itemImage).placeholder(R.drawable.famous_teachers)
                .crossFade().into((ImageView) convertView.findViewById(R.id.iv_teacher_avatar));
        return convertView;
    }
}
