/*
 * Feeds an ExpandableListView from two parallel lists: groups holds one map per group, and childs,
 * at the same index, holds that group's list of child maps, so both lists must have the same
 * length and order. Group rows are TextViews built in code from the "title" value. Child rows
 * inflate list_cell_course and show courseTitle, teacher, students and a cover image loaded with
 * Glide.
 */
package com.nortaro.koalapass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;

import java.util.List;
import java.util.Map;

/**
 * 首页课程：分类为组，课程为子项
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Map<String, Object>> groups;
    /**
     * childs.get(i) belongs to groups.get(i); if a group has no entry here, getChildrenCount
     * throws IndexOutOfBoundsException.
     */
    private List<List<Map<String, Object>>> childs;

    public MyExpandableListAdapter(Context context, List<Map<String, Object>> groups, List<List<Map<String, Object>>> childs) {
        this.context = context;
        this.groups = groups;
        this.childs = childs;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childs.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions; because hasStableIds returns false, the list does not rely on
        // them across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; anything else is replaced by a new
        // one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Padding values are raw pixels, while setTextSize(16) below is in sp.
        tv.setPadding(20, 16, 20, 16);
        tv.setTextSize(16);
        // A missing title shows as the text "null", because String.valueOf turns a null value into
        // that word.
        tv.setText(String.valueOf(groups.get(groupPosition).get("title")));
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_cell_course, null);
        }
        Map<String, Object> child = childs.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_item_course_title)).setText(String.valueOf(child.get("courseTitle")));
        ((TextView) convertView.findViewById(R.id.tv_item_course_teacher)).setText(String.valueOf(child.get("teacher")));
        ((TextView) convertView.findViewById(R.id.tv_item_course_students)).setText(String.valueOf(child.get("students")));
        // Glide is bound to the application context, so loads are not cancelled when a screen
        // closes; the placeholder shows until the cover arrives.
        Glide.with(AppContext.getInstance()).load(String.valueOf(child.get("cover")))
                .placeholder(R.drawable.course_placeholder).crossFade()
                .into((ImageView) convertView.findViewById(R.id.iv_course_item_cover));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
