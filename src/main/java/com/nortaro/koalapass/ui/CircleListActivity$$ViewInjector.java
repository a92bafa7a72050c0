/*
 * Binds five views of a CircleListActivity to its package-private fields, each by a
 * findRequiredView lookup on the id and then a castView to the field's type. reset clears the same
 * five fields.
 */
package com.nortaro.koalapass.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class CircleListActivity$$ViewInjector<T extends com.nortaro.koalapass.ui.CircleListActivity> implements ButterKnife.Injector<T> {
  /**
   * Each required lookup makes ButterKnife throw when the id is absent from source, so the layout
   * must hold all five ids.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.btn_study, "field 'studyBtn'");
    target.studyBtn = finder.castView(view, R.id.btn_study, "field 'studyBtn'");
    view = finder.findRequiredView(source, R.id.btn_button, "field 'btn_button'");
    target.btn_button = finder.castView(view, R.id.btn_button, "field 'btn_button'");
    view = finder.findRequiredView(source, R.id.tv_study, "field 'tv_study'");
    target.tv_study = finder.castView(view, R.id.tv_study, "field 'tv_study'");
    view = finder.findRequiredView(source, R.id.btn_order, "field 'btn_order'");
    target.btn_order = finder.castView(view, R.id.btn_order, "field 'btn_order'");
  }

  /**
   * Nulls every bound field so the target no longer points at the old views.
   */
  @Override public void reset(T target) {
    target.webView = null;
    target.studyBtn = null;
    target.btn_button = null;
    target.tv_study = null;
    target.btn_order = null;
  }
}
