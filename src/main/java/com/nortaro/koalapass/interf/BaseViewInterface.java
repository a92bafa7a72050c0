/*
 * Declares two no-argument void methods, initView and initData, for implementing classes to
 * provide.
 */
package com.nortaro.koalapass.interf;

/**
 * 界面初始化接口
 */
public interface BaseViewInterface {

	void initView();

	void initData();
}
