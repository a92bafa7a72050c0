/*
 * Looks up the lv_message view in the inflated layout and stores it in the fragment's lvMessage
 * field on inject, then sets that field back to null on reset.
 */
package com.nortaro.koalapass.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class SystemMessageFragment$$ViewInjector<T extends SystemMessageFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_message, "field 'lvMessage'");
    target.lvMessage = finder.castView(view, R.id.lv_message, "field 'lvMessage'");
  }

  @Override public void reset(T target) {
    target.lvMessage = null;
  }
}
