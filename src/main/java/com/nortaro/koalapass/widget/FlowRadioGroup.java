/*
 * Keeps RadioButtons mutually exclusive even when they sit at any depth inside this LinearLayout's
 * children. Each child added is walked by join, which gives id-less buttons a fresh id, hooks them
 * to one shared listener and registers any button already checked. When a button becomes checked,
 * the shared listener unchecks the previous one by id, then records the new id and notifies the
 * public listener. The group finds the previous button through its own view tree, so that button
 * must still be inside it.
 */
package com.nortaro.koalapass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton 可以放在子布局里（任意层），组内互斥。
 * 没有 id 的按钮自动分配大于 1000 的 id，以免与用作分类 id 的按钮 id 混淆。
 */
public class FlowRadioGroup extends LinearLayout {

	/**
	 * 选中按钮变化的回调
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(FlowRadioGroup group, int checkedId);
	}

	/**
	 * Static, so ids keep counting up across every group in the process.
	 */
	private static int nextId = 1001;
	/**
	 * -1 means no button is checked yet.
	 */
	private int mCheckedId = -1;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only a button becoming checked drives the group; unchecked events are ignored.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			mProtectFromCheckedChange = true;
			// Unchecking the old button fires this listener again, and that call returns at the
			// guard above.
			if (mCheckedId != -1 && mCheckedId != buttonView.getId()) {
				setCheckedStateForView(mCheckedId, false);
			}
			mProtectFromCheckedChange = false;
			// The flag is cleared before notifying, so changes the public listener makes are
			// handled normally.
			setCheckedId(buttonView.getId());
		}
	};

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// super.addView runs first, so the buttons are already in this group's tree when join
		// hooks them.
		super.addView(child, index, params);
		join(child);
	}

	/**
	 * 把 child 及其子布局里的 RadioButton 纳入本组
	 */
	private void join(View child) {
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			if (button.getId() == View.NO_ID) {
				button.setId(nextId++);
			}
			button.setOnCheckedChangeListener(mChildListener);
			// A button checked in XML is registered as if just clicked. If two are pre-checked,
			// the later one wins and the earlier is unchecked.
			if (button.isChecked()) {
				mChildListener.onCheckedChanged(button, true);
			}
		} else if (child instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) child;
			for (int i = 0; i < group.getChildCount(); i++) {
				join(group.getChildAt(i));
			}
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		// Looks the id up within this group; a missing id or a view that is not a RadioButton is
		// left alone.
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}
}
