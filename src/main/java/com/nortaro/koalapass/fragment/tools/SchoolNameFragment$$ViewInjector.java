/*
 * Binds SchoolNameFragment's list tvPress and header text tv_press_major by id from the given
 * source, casting each to its field type; reset nulls both. The lookups are required, so the
 * fragment_press_major layout must contain both ids.
 */
package com.nortaro.koalapass.fragment.tools;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class SchoolNameFragment$$ViewInjector<T extends SchoolNameFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_press, "field 'tvPress'");
    target.tvPress = finder.castView(view, R.id.tv_press, "field 'tvPress'");
    view = finder.findRequiredView(source, R.id.tv_press_major, "field 'tv_press_major'");
    target.tv_press_major = finder.castView(view, R.id.tv_press_major, "field 'tv_press_major'");
  }

  @Override
  public void reset(T target) {
    target.tvPress = null;
    target.tv_press_major = null;
  }
}
