/*
 * Sizes a ListView to the full height of all its rows, so that an enclosing scroll container does
 * the scrolling. It builds each adapter row once, measures it, and writes the summed height plus
 * the dividers into the list's layout params.
 */
package com.nortaro.koalapass.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 里的 ListView 按全部行的高度展开；尚未布局（宽为 0）时按屏幕宽度量行高
 */
public class UtilListView {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // The row height is left unbounded further down, so only the width constrains each row and
        // wrapped text can grow taller.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
                : listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row view is built for each position, with no convertView, so each
            // measurement stands alone.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // The list must already have layout params, meaning it has been added to a parent before
        // this is called.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 50px with a 2px divider give 150
        // + 2*2 = 154. The max keeps an empty adapter at 0 rather than minus one divider.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
