/*
 * Backs the main ViewPager with a fixed list of BaseFragment instances, one per tab: the page
 * count is the list size, and each page is the fragment already held in the list, not a new one.
 */
package com.nortaro.koalapass.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nortaro.koalapass.base.BaseFragment;

import java.util.List;

/**
 * 主界面 ViewPager 的页面，每个选项卡一个 Fragment
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> list;

	public MyFragmentAdapter(FragmentManager fm, List<BaseFragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
