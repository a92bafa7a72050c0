/*
 * Pairs each tool title with its icon by index across two parallel arrays.
 */
package com.nortaro.koalapass.bean;

import com.nortaro.koalapass.R;

public class ToolsBean {
    public static final String[] titles = new String[]{"公务员职位查询", "考研志愿查询"};
    public static final int[] imgs = new int[]{R.drawable.ic_civilian, R.drawable.ic_researcher};
}
