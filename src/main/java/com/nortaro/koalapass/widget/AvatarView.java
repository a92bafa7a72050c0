/*
 * An ImageView subclass with no behaviour of its own; both constructors just forward, so it works
 * from code or XML.
 */
package com.nortaro.koalapass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像
 */
public class AvatarView extends ImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
