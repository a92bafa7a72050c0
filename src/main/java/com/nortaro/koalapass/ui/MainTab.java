/*
 * Defines the five main-screen tabs, each pairing a name string, an icon drawable and the fragment
 * class shown for it. Declaration order is the tab index, so the main screen's tab strip, its page
 * list and the numeric "tabItem" extra all depend on it. Reordering constants changes which index
 * each tab gets.
 */
package com.nortaro.koalapass.ui;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.fragment.BestTeacherFragment;
import com.nortaro.koalapass.fragment.CourseFragment;
import com.nortaro.koalapass.fragment.MyFragment;
import com.nortaro.koalapass.fragment.StudyFragment;
import com.nortaro.koalapass.fragment.ToolsFragment;

/**
 * 主界面选项卡，顺序即选项卡序号
 */
public enum MainTab {

	HOME(R.string.main_tab_name_home, R.drawable.tab_icon_home, StudyFragment.class),

	TEACHER(R.string.main_tab_name_teacher, R.drawable.tab_icon_teacher, BestTeacherFragment.class),

	COURSE(R.string.main_tab_name_course, R.drawable.tab_icon_course, CourseFragment.class),

	TOOLS(R.string.main_tab_name_tools, R.drawable.tab_icon_tools, ToolsFragment.class),

	MY(R.string.main_tab_name_my, R.drawable.tab_icon_my, MyFragment.class);

	/**
	 * A string resource id. Its text is also used as the tab's tag when tabs are built.
	 */
	private int resName;
	private int resIcon;
	private Class<?> clz;

	MainTab(int resName, int resIcon, Class<?> clz) {
		this.resName = resName;
		this.resIcon = resIcon;
		this.clz = clz;
	}

	public int getResName() {
		return resName;
	}

	public int getResIcon() {
		return resIcon;
	}

	public Class<?> getClz() {
		return clz;
	}
}
