/*
 * Callback a fragment implements to act when its already selected tab is tapped again.
 */
package com.nortaro.koalapass.interf;

/**
 * 再次点击当前选项卡时回调
 */
public interface OnTabReselectListener {

	void onTabReselect();
}
