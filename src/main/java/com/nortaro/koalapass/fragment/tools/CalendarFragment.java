/*
 * Inflates the calendar layout. initView is called but is empty, so everything shown comes from
 * the layout.
 */
package com.nortaro.koalapass.fragment.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;

/**
 * 日历
 */
public class CalendarFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calendar, container, false);
		initView(view);
		return view;
	}

	@Override
	public void initView(View view) {
	}
}
