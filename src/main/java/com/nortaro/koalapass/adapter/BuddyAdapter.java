/*
 * Feeds an expandable list where each CivilServant becomes one group headed by its department, and
 * the children of group i are the maps in the i-th inner list of childData. The constructor copies
 * each servant's id, department and number into parallel arrays once. Group count and group text
 * come from the department array, while child count and child rows come from childData. Each group
 * and child view is inflated anew on every call, and IDs are plain positions.
 */
package com.nortaro.koalapass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.bean.CivilServant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuddyAdapter extends BaseExpandableListAdapter {

    private Context context;
    LayoutInflater inflater;
    /**
     * Holds the caller's list itself; the constructor replaces this empty default, and data1 reads
     * its elements from this field.
     */
    private List<CivilServant> dataArray1 = new ArrayList<CivilServant>();
    private String[] group1, group2, group3;
    /**
     * The outer index matches the group position, and each inner list holds one map per child row,
     * with the keys read in getChildView.
     */
    private List<List<Map<String, Object>>> childData;


    public BuddyAdapter(Context context,
                        List<CivilServant> list,
                        List<List<Map<String, Object>>> t) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.dataArray1 = list;
        this.childData = t;
        // Must run after dataArray1 is set, since the loop in data1 reads from the field; the
        // group arrays are built only here.
        data1(this.dataArray1);
    }

    // 在构造方法中调用，拆分分组数据
    private void data1(List<CivilServant> dataArray) {
        // All three arrays take the list's size, so an empty list gives zero groups; three
        // servants give arrays of length 3.
        group1 = new String[dataArray.size()];
        group2 = new String[dataArray.size()];
        group3 = new String[dataArray.size()];
        for (int i = 0; i < dataArray.size(); i++) {
            CivilServant t = dataArray1.get(i);
            group1[i] = t.getId();
            group2[i] = t.getDepartment();
            group3[i] = t.getNum();
        }
    }

    /**
     * group获取个数
     *
     * @return
     */
    @Override
    public int getGroupCount() {
        // Fixed at construction: adding servants to the list later does not change this count,
        // because the arrays are not rebuilt.
        return group2.length;
    }

    /**
     * child获取个数
     *
     * @param groupPosition
     * @return
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // childData needs an inner list for every group index below getGroupCount, or this lookup
        // throws IndexOutOfBoundsException.
        return childData.get(groupPosition).size();
    }

    /**
     * 获取group对应的对象
     *
     * @param groupPosition
     * @return
     */
    @Override
    public Object getGroup(int groupPosition) {
        return group2[groupPosition];
    }

    /**
     * 获取child对应的对象
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    /**
     * 获取group对应的ID
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获取child对应的ID
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 取得用于显示给定分组的视图. 这个方法仅返回分组的视图对象
     *
     * @param groupPosition 组位置
     * @param isExpanded    该组是展开状态还是伸缩状态
     * @param convertView   重用已有的视图对象
     * @param parent        返回的视图对象始终依附于的视图组
     * @return 返回显示一个分组的视图对象
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 对一级标题进行实例化
        convertView = inflater.inflate(R.layout.buddy_listview_group_item, null);
        // 对一级标题的TextView进行实例化
        TextView tv = (TextView) convertView.findViewById(R.id.buddy_listview_group_name);
        // 给TextView填充数据
        tv.setText(group2[groupPosition]);
        // convertView is never reused here; a new header view is inflated for every call.
        return convertView;
    }

    /**
     * 取得显示给定分组给定子位置的数据用的视图
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 取得给定组中的给定孩子的数据
        final Map<String, Object> child = childData.get(groupPosition).get(childPosition);

        //准备填充进group的View
        convertView = inflater.inflate(R.layout.buddy_listview_child_item, null);
        // The nick field shows the child's id, and tv_1 to tv_3 show number, major and education.
        TextView tv_nick = (TextView) convertView.findViewById(R.id.buddy_listview_child_nick);
        TextView tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) convertView.findViewById(R.id.tv_3);

        //为View添加数据
        tv_nick.setText("职业代码："+child.get("id"));

        // String concatenation turns each map value into text, so a value of 12 shows as 人数：12 and
        // a missing key shows as 人数：null.
        tv_1.setText("人数：" + child.get("number"));

        tv_2.setText("专业：" + child.get("major"));

        tv_3.setText("学历：" + child.get("education"));



        return convertView;
    }

    /**
     * 返回true
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events from the ExpandableListView.
        return true;
    }
}
