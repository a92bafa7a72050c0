/*
 * Image view with a two-state switch. setSwitchStatus stores the flag and shows pubmed for true or
 * selectall for false. The flag starts true, but no image is set until setSwitchStatus or
 * changeSwitchStatus runs.
 */
package com.nortaro.koalapass.ui.my;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nortaro.koalapass.R;

/**
 * 可以根据被点击的状态改变图像的 简易 ImageView控件
 *
 */
public class SwitchImageView4 extends ImageView {
    public SwitchImageView4(Context context) {
        super(context);
    }

    public SwitchImageView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchImageView4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean switchStatus = true;

    public boolean getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
        if (switchStatus) {//true
           setImageResource(R.mipmap.pubmed);
        } else {//false
           setImageResource(R.mipmap.selectall);
        }
    }

    /**
     * Flips the flag through setSwitchStatus so the image follows; for example, true becomes false
     * and shows selectall.
     */
    public void changeSwitchStatus(){
        setSwitchStatus(!switchStatus);
    }

}
