/*
 * Shows Explain items as grid cells from the explai_grid_view layout, where each Explain's course
 * flag drives the highlight. Tapping a cell's text clears the flag on every item, sets it on the
 * tapped one and calls notifyDataSetChanged. After a tap, at most one item is highlighted and the
 * grid redraws. A separate clickTemp position, set to 0 and not changed by any method here, picks
 * which cell shows the blank image instead of the lock.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.Explain;

import java.util.List;

/**
 * 全其他课程
 */
public class ExplainGridViewAdapter extends BaseAdapter {

    private List<Explain> explains;
    private LayoutInflater inflater;
    private int clickTemp = 0;

    public ExplainGridViewAdapter(Activity activity, List<Explain> explains) {
        this.inflater = LayoutInflater.from(activity);
        this.explains = explains;
    }

    @Override
    public int getCount() {
        return explains.size();
    }

    @Override
    public Object getItem(int position) {
        return (position < getCount() ? explains.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No ViewHolder is used, so child views are looked up with findViewById on every bind,
        // recycled or not.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.explai_grid_view, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView iv_lock = (ImageView) convertView.findViewById(R.id.iv_lock);
        Explain explain = (Explain) getItem(position);
        tv_name.setText(explain.getTitle());
        if (explain.getCourse()) {
            tv_name.setBackgroundResource(R.mipmap.xuanzhong_zt);
            tv_name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_name.setBackgroundResource(R.mipmap.weixuan_zt);
            tv_name.setTextColor(Color.parseColor("#333333"));
        }
        if (clickTemp == position) {
            iv_lock.setImageResource(R.mipmap.blank);
        } else {
            iv_lock.setImageResource(R.mipmap.lock);
        }
        // A fresh listener replaces the old one on each bind, so a recycled view always acts for
        // its current position.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps the selection exclusive.
                for (Explain bean : explains) {
                    bean.setCourse(false);
                }
                Explain explain = (Explain) getItem(position);
                explain.setCourse(true);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

}
