/*
 * Notice text that scrolls vertically between entries. The factory builds each child as a
 * single-line, vertically centred 14sp TextView, and next() sets the slide-up animations used on
 * the following text change. contentText stores the current notice title for callers; nothing in
 * this class displays it.
 */
package com.nortaro.koalapass.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 上下滚动切换的公告文字
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * 当前显示的公告标题
     */
    private String contentText = "";

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must be set here, because TextSwitcher calls makeView to create its
        // children.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setSingleLine();
        t.setTextSize(14);
        return t;
    }

    /**
     * 下一条从下方滑入，当前条向上滑出
     */
    public void next() {
        // Call before setText. The animations take effect on the next switch of text.
        setInAnimation(slide(1, 0));
        setOutAnimation(slide(0, -1));
    }

    private Animation slide(float fromY, float toY) {
        // Y values are fractions of the view's own height: 1 starts one height below, and -1 ends
        // one height above. The text therefore moves up over 500 ms.
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(500);
        return a;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
}
