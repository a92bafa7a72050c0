/*
 * Binds lvOnOrder on an OnOrderFragment to the lv_on_order view in the source; a missing view
 * fails with the given field description, and reset sets the field back to null.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class OnOrderFragment$$ViewInjector<T extends OnOrderFragment>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_on_order, "field 'lvOnOrder'");
    target.lvOnOrder = finder.castView(view, R.id.lv_on_order, "field 'lvOnOrder'");
  }

  @Override public void reset(T target) {
    target.lvOnOrder = null;
  }
}
