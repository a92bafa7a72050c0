/*
 * Binds CompletedFragment's list view and empty-state scroll view by ID into its fields, and
 * clears both in reset.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class CompletedFragment$$ViewInjector<T extends CompletedFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_ont_start, "field 'lvOntStart'");
    target.lvOntStart = finder.castView(view, R.id.lv_ont_start, "field 'lvOntStart'");
    // The empty view is looked up by R.id.empty but is stored in the field svEmpty.
    view = finder.findRequiredView(source, R.id.empty, "field 'svEmpty'");
    target.svEmpty = finder.castView(view, R.id.empty, "field 'svEmpty'");
  }

  @Override
  public void reset(T target) {
    target.lvOntStart = null;
    target.svEmpty = null;
  }
}
