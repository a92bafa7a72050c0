package com.nortaro.koalapass.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class CircleListActivity$$ViewInjector<T extends com.nortaro.koalapass.ui.CircleListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.webView, "field 'webView'");
    view = (View) finder.findRequiredView(source, R.id.btn_study, "field 'studyBtn'");
    target.studyBtn = (Button) finder.castView(view, R.id.btn_study, "field 'studyBtn'");
    view = (View) finder.findRequiredView(source, R.id.btn_button, "field 'btn_button'");
    target.btn_button = (RelativeLayout) finder.castView(view, R.id.btn_button, "field 'btn_button'");
    view = (View) finder.findRequiredView(source, R.id.tv_study, "field 'tv_study'");
    target.tv_study = (TextView) finder.castView(view, R.id.tv_study, "field 'tv_study'");
    view = (View) finder.findRequiredView(source, R.id.btn_order, "field 'btn_order'");
    target.btn_order = (Button) finder.castView(view, R.id.btn_order, "field 'btn_order'");
  }

  /**
   * Drops every bound view reference so the activity no longer holds the views.
   */
  @Override public void reset(T target) {
    target.webView = null;
    target.studyBtn = null;
    target.btn_button = null;
    target.tv_study = null;
    target.btn_order = null;
  }
}
