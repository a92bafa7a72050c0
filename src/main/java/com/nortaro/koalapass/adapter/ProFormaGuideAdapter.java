package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.ProFormaGuide;
import com.nortaro.koalapass.widget.MyGridView;

import java.util.List;

/**
 * 备考指南网格：标题、老师、更新时间
 */
public class ProFormaGuideAdapter extends BaseAdapter {
    private List<ProFormaGuide> dataArray;
    private MyGridView gridView;
    private LayoutInflater inflater;

    public ProFormaGuideAdapter(Activity activity, List<ProFormaGuide> data, MyGridView gridView) {
        this.gridView = gridView;
        inflater = activity.getLayoutInflater();
        dataArray = data;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pro_forma_guide, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProFormaGuide item = dataArray.get(position);
        viewHolder.tvTitle.setText(item.getTitle());
        viewHolder.tvTeacher.setText(item.getTeacher_name());
        viewHolder.tvTime.setText(item.getUpdate_time());
        return convertView;
    }

    static class ViewHolder {
        public TextView tvTitle;
        public TextView tvTeacher;
        public TextView tvTime;
    }
}
