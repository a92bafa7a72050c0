/*
 * An ExpandableListView that measures as tall as all its rows when its parent sets no height
 * limit; a bounded height is passed through unchanged.
 */
package com.nortaro.koalapass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在ScrollView中时展开全部行、不再自己滚动的ExpandableListView；高度受限时照常滚动
 */
public class MyExpandableListView extends ExpandableListView {

    public MyExpandableListView(Context context) {
        super(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // A MeasureSpec keeps its size in the low 30 bits, so MAX_VALUE >> 2 is the largest
            // size that fits. Used with AT_MOST, it lets the list sum every row.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
