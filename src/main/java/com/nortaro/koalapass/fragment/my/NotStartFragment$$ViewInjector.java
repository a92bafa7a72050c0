/*
 * Binds the list, held in the field lvIine, and the empty-state scroll view by id, failing if
 * either is absent; reset nulls both so the fragment keeps no stale views.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class NotStartFragment$$ViewInjector<T extends NotStartFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_item, "field 'lvIine'");
    target.lvIine = finder.castView(view, R.id.lv_item, "field 'lvIine'");
    view = finder.findRequiredView(source, R.id.empty, "field 'svEmpty'");
    target.svEmpty = finder.castView(view, R.id.empty, "field 'svEmpty'");
  }

  @Override public void reset(T target) {
    target.lvIine = null;
    target.svEmpty = null;
  }
}
