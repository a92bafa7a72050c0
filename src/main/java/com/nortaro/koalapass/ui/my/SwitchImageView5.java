/*
 * Image view with a two-state switch. setSwitchStatus stores the flag and shows
 * ic_setting_internet_off for true or ic_setting_internet_open for false. The flag starts true,
 * but no image is set until setSwitchStatus or changeSwitchStatus runs.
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
public class SwitchImageView5 extends ImageView {
    public SwitchImageView5(Context context) {
        super(context);
    }

    public SwitchImageView5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchImageView5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean switchStatus = true;

    public boolean getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
        if (switchStatus) {//true
            setImageResource(R.drawable.ic_setting_internet_off);
        } else {//false
            setImageResource(R.drawable.ic_setting_internet_open);
        }
    }

    /**
     * Flips the flag through setSwitchStatus so the image follows; for example, true becomes false
     * and shows ic_setting_internet_open.
     */
    public void changeSwitchStatus(){
        setSwitchStatus(!switchStatus);
    }

}
