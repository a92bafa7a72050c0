/*
 * Binds QueryPubMedFragment's two input fields, two buttons and root layout by id, casting each
 * found view to the field's declared type, and reset nulls all five. Every lookup is required, so
 * a layout missing any of these ids fails inside inject, before initView attaches listeners.
 */
package com.nortaro.koalapass.fragment.tools;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class QueryPubMedFragment$$ViewInjector<T extends QueryPubMedFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_major, "field 'btnMajor'");
    target.btnMajor = finder.castView(view, R.id.btn_major, "field 'btnMajor'");
    view = finder.findRequiredView(source, R.id.btn_school, "field 'btnSchool'");
    target.btnSchool = finder.castView(view, R.id.btn_school, "field 'btnSchool'");
    view = finder.findRequiredView(source, R.id.et_major, "field 'etMajor'");
    target.etMajor = finder.castView(view, R.id.et_major, "field 'etMajor'");
    view = finder.findRequiredView(source, R.id.et_school, "field 'etSchool'");
    target.etSchool = finder.castView(view, R.id.et_school, "field 'etSchool'");
    // The root layout is bound so the fragment can hide the soft keyboard when it is tapped.
    view = finder.findRequiredView(source, R.id.traceroute_rootview, "field 'tracerouteRootview'");
    target.tracerouteRootview = finder.castView(view, R.id.traceroute_rootview, "field 'tracerouteRootview'");
  }

  @Override
  public void reset(T target) {
    target.btnMajor = null;
    target.btnSchool = null;
    target.etMajor = null;
    target.etSchool = null;
    target.tracerouteRootview = null;
  }
}
