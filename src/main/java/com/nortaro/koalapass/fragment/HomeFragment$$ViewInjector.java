/*
 * Binds the three view fields of HomeFragment to views found by id in the given source, and clears
 * them again on reset. findRequiredView fails when an id is absent, so the layout must contain all
 * three views.
 */
package com.nortaro.koalapass.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class HomeFragment$$ViewInjector<T extends HomeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view1 = finder.findRequiredView(source, R.id.gv_Menu, "field 'gvMenu'");
    target.gvMenu = finder.castView(view1, R.id.gv_Menu, "field 'gvMenu'");

    View view2 = finder.findRequiredView(source, R.id.tv_home_teacher_more, "field 'tvTeacherMore'");
    target.tvTeacherMore = finder.castView(view2, R.id.tv_home_teacher_more, "field 'tvTeacherMore'");
    View view3 = finder.findRequiredView(source, R.id.iv_name, "field 'iv_name'");
    target.iv_name = finder.castView(view3, R.id.iv_name, "field 'iv_name'");
  }

  /**
   * Nulls the same three fields that inject assigns, so the fragment holds no reference to the old
   * views.
   */
  @Override public void reset(T target) {
    target.gvMenu = null;
    target.tvTeacherMore = null;
    target.iv_name = null;
  }
}
