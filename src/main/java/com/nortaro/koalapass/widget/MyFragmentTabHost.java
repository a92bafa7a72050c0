/*
 * A FragmentTabHost whose tabs carry no fragments. setup ignores the given container and uses the
 * standard tabcontent id, and addTab drops the fragment class and its arguments.
 */
package com.nortaro.koalapass.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 主界面底部选项卡。选项卡对应的页面由 ViewPager（containerId）提供，这里只加选项卡本身，
 * 不再另建 Fragment；内容区用 TabHost 自己的 tabcontent。
 */
public class MyFragmentTabHost extends FragmentTabHost {

	public MyFragmentTabHost(Context context) {
		super(context);
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		// containerId is discarded, so the layout must contain a view with
		// android.R.id.tabcontent.
		super.setup(context, manager, android.R.id.tabcontent);
	}

	@Override
	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		// Goes through TabHost's plain addTab, so the spec must already have its content set.
		addTab(tabSpec);
	}
}
