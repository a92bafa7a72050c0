/*
 * Binds exam-guide entries to item_pro_forma_guide cells in a grid, taking the title, teacher name
 * and update time from each ProFormaGuide.
 */
package com.nortaro.koalapass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.ListBaseAdapter;
import com.nortaro.koalapass.bean.ProFormaGuide;
import com.nortaro.koalapass.widget.MyGridView;

import java.util.List;

/**
 * 备考指南网格：标题、老师、更新时间
 */
public class ProFormaGuideAdapter extends ListBaseAdapter<ProFormaGuide> {
    private LayoutInflater inflater;

    public ProFormaGuideAdapter(Activity activity, List<ProFormaGuide> data, MyGridView gridView) {
        inflater = activity.getLayoutInflater();
        mDatas = data;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only on first use; a recycled cell has all three texts
            // overwritten, so nothing stale from another entry stays visible.
            convertView = inflater.inflate(R.layout.item_pro_forma_guide, null);
        }
        ProFormaGuide item = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_teacher)).setText(item.getTeacher_name());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getUpdate_time());
        return convertView;
    }
}
