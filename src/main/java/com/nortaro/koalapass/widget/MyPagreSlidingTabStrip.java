/*
 * Draws its own tab indicator under a PagerSlidingTabStrip, so the line can be inset from the
 * tab's left and right edges. The constructor copies the library's indicator height and sets the
 * library's own height to zero, leaving only this class's line drawn. A page listener records the
 * current page and scroll fraction. onDraw then blends the line between the current tab and the
 * next one using those two values.
 */
package com.nortaro.koalapass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;

/**
 * PagerSlidingTabStrip，指示条左右可留出间距（setIndicatorPadding / setIndicatorPadding1）
 */
public class MyPagreSlidingTabStrip extends PagerSlidingTabStrip {
    /**
     * Inset in pixels from the indicator's left end.
     */
    private int indicatorPadding;
    /**
     * Inset in pixels from the indicator's right end.
     */
    private int indicatorPadding1;
    /**
     * Thickness of the line drawn here, taken from the library before its own indicator is zeroed.
     */
    private int lineHeight;
    private int position;
    private float offset;
    private final Paint paint = new Paint();

    public MyPagreSlidingTabStrip(Context context) {
        this(context, null);
    }

    public MyPagreSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 指示条由本类绘制
        lineHeight = getIndicatorHeight();
        setIndicatorHeight(0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setIndicatorPadding(int padding) {
        indicatorPadding = padding;
        invalidate();
    }

    public void setIndicatorPadding1(int padding) {
        indicatorPadding1 = padding;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager pager) {
        super.setViewPager(pager);
        // Starts at the pager's current page with no scroll, so the line sits correctly before any
        // scroll event.
        position = pager.getCurrentItem();
        offset = 0;
        setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int p, float o, int px) {
                position = p;
                offset = o;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LinearLayout tabs = (LinearLayout) getChildAt(0);
        // Draws nothing in the layout editor, before tabs exist, or when the recorded page is past
        // the last tab.
        if (isInEditMode() || tabs == null || tabs.getChildCount() == 0 || position >= tabs.getChildCount()) {
            return;
        }
        View tab = tabs.getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        // A non-zero offset means the pager sits between position and position + 1. The last tab
        // has no next tab to blend toward.
        if (offset > 0f && position < tabs.getChildCount() - 1) {
            View next = tabs.getChildAt(position + 1);
            // Linear blend of the edges. At offset 0.25, moving from a tab spanning 0..100 to one
            // spanning 100..220 gives left = 25 and right = 0.25*220 + 0.75*100 = 130.
            left = offset * next.getLeft() + (1f - offset) * left;
            right = offset * next.getRight() + (1f - offset) * right;
        }
        paint.setColor(getIndicatorColor());
        // The bar fills the bottom lineHeight pixels, shrunk by indicatorPadding on the left and
        // indicatorPadding1 on the right.
        canvas.drawRect(left + indicatorPadding, getHeight() - lineHeight, right - indicatorPadding1, getHeight(), paint);
    }
}
