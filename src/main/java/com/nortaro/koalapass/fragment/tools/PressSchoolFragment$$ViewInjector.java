/*
 * Binds PressSchoolFragment's four view fields to views found by id in the given source, and
 * clears them again. inject looks up each id as a required view, so it fails with the quoted field
 * description if the layout lacks that id, then casts the view to the field's declared type. reset
 * sets every bound field back to null.
 */
package com.nortaro.koalapass.fragment.tools;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class PressSchoolFragment$$ViewInjector<T extends PressSchoolFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_press, "field 'tvPress'");
    target.tvPress = finder.castView(view, R.id.tv_press, "field 'tvPress'");
    view = finder.findRequiredView(source, R.id.tv_press_school, "field 'tv_press_school'");
    target.tv_press_school = finder.castView(view, R.id.tv_press_school, "field 'tv_press_school'");
    // The prompt and image fields are bound to ids ending in 2 (tv_prompt2, iv_nopic2), which
    // differ from the field names, so the layout must keep those exact ids.
    view = finder.findRequiredView(source, R.id.tv_prompt2, "field 'tv_prompt'");
    target.tv_prompt = finder.castView(view, R.id.tv_prompt2, "field 'tv_prompt'");
    view = finder.findRequiredView(source, R.id.iv_nopic2, "field 'iv_nopic'");
    target.iv_nopic = finder.castView(view, R.id.iv_nopic2, "field 'iv_nopic'");
  }

  @Override
  public void reset(T target) {
    target.tvPress = null;
    target.tv_press_school = null;
    target.tv_prompt = null;
    target.iv_nopic = null;
  }
}
