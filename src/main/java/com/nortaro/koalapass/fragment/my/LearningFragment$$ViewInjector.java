/*
 * Binds the list and its empty-state scroll view to the fragment's fields by id, and fails if
 * either is absent from the layout. reset nulls both so no views are held after the view is gone.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class LearningFragment$$ViewInjector<T extends LearningFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_learning, "field 'lvLearning'");
    target.lvLearning = finder.castView(view, R.id.lv_learning, "field 'lvLearning'");
    view = finder.findRequiredView(source, R.id.empty, "field 'svEmpty'");
    target.svEmpty = finder.castView(view, R.id.empty, "field 'svEmpty'");
  }

  @Override public void reset(T target) {
    target.lvLearning = null;
    target.svEmpty = null;
  }
}
