/*
 * Connects MyFragment to its layout: inject looks up each view by resource id, stores three of
 * them in the fragment's fields, and routes clicks from eleven views to the fragment's single
 * onClick. MyFragment calls ButterKnife.inject(this, view) right after inflating, so the fields
 * are filled before its initView reads them. reset nulls only the three fields; the click
 * listeners stay on the views.
 */
package com.nortaro.koalapass.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nortaro.koalapass.R;

// Generated code from Butter Knife. Do not modify!
public class MyFragment$$ViewInjector<T extends MyFragment> implements ButterKnife.Injector<T> {
  /**
   * The description string passed to findRequiredView names the field or method that needs the
   * view, and is used in the error ButterKnife raises when that id is missing from the layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // The debouncing wrapper filters out repeat clicks that arrive in quick succession, then hands
    // the clicked view to the fragment's onClick, which tells the rows apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_nickname, "field 'tvNickName' and method 'onClick'");
    target.tvNickName = finder.castView(view, R.id.tv_my_nickname, "field 'tvNickName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_my_text backs the tvMemo field but gets no listener, so onClick never sees this id.
    view = finder.findRequiredView(source, R.id.tv_my_text, "field 'tvMemo'");
    target.tvMemo = finder.castView(view, R.id.tv_my_text, "field 'tvMemo'");
    // Views bound only for clicks are not kept; the local view variable is reused for each lookup.
    view = finder.findRequiredView(source, R.id.ll_my_interest, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_checkin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_course, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_favorites, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_invite, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_partner, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_down, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the three stored fields are cleared here; MyFragment's broadcast receiver null-checks
   * them before touching them.
   */
  @Override public void reset(T target) {
    target.ivAvatar = null;
    target.tvNickName = null;
    target.tvMemo = null;
  }
}
