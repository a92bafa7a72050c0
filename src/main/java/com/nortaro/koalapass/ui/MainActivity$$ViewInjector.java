/*
 * Fills MainActivity's two view fields from its layout: inject looks up each id through the
 * ButterKnife finder, requires it to exist and casts it to the field's type, and reset sets both
 * fields back to null.
 */
package com.nortaro.koalapass.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.widget.MyFragmentTabHost;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_tabhost, "field 'mTabHost'");
    target.mTabHost = finder.castView(view, R.id.main_tabhost, "field 'mTabHost'");
    view = finder.findRequiredView(source, R.id.tv_abar_title, "field 'abar_title'");
    target.abar_title = finder.castView(view, R.id.tv_abar_title, "field 'abar_title'");
  }

  @Override public void reset(T target) {
    target.mTabHost = null;
    target.abar_title = null;
  }
}
