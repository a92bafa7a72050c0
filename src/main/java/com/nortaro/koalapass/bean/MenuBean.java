/*
 * Four menu entries held in parallel arrays: index i pairs titles[i], imgs[i] and tid[i], so the
 * array lengths must match.
 */
package com.nortaro.koalapass.bean;

import com.nortaro.koalapass.R;

public class MenuBean {
    public static final String[] titles = {"kaoyan", "gwy", "js", "sj"};
    public static final int[] imgs = {R.drawable.ic_civilian, R.drawable.ic_researcher, R.drawable.ic_calendar
            , R.drawable.ic_calendar};

    //考研，公务员，教师，事业
    public static final int[] tid = {71,54,23,23};
}
