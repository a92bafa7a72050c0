/*
 * Binds SchoolMajorFragment's list tv_press and header text tv_press_school by id from the given
 * source, casting each to its field type, and reset clears both to null. Both ids are required, so
 * the inflated layout must contain them.
 */
package com.nortaro.koalapass.fragment.tools;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class SchoolMajorFragment$$ViewInjector<T extends SchoolMajorFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_press, "field 'tv_press'");
    target.tv_press = finder.castView(view, R.id.tv_press, "field 'tv_press'");
    view = finder.findRequiredView(source, R.id.tv_press_school, "field 'tv_press_school'");
    target.tv_press_school = finder.castView(view, R.id.tv_press_school, "field 'tv_press_school'");
  }

  @Override
  public void reset(T target) {
    target.tv_press = null;
    target.tv_press_school = null;
  }
}
