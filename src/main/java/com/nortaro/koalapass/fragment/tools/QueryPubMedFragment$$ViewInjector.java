package com.nortaro.koalapass.fragment.tools;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

/**
 * Binds both buttons, both inputs and the root layout by id. findRequiredView throws if any id is
 * missing from fragment_query_pubmed, and castView fails if a view has another type. Each error
 * names the field.
 */
public class QueryPubMedFragment$$ViewInjector<T extends QueryPubMedFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_major, "field 'btnMajor'");
    target.btnMajor = (Button) finder.castView(view, R.id.btn_major, "field 'btnMajor'");
    view = (View) finder.findRequiredView(source, R.id.btn_school, "field 'btnSchool'");
    target.btnSchool = (Button) finder.castView(view, R.id.btn_school, "field 'btnSchool'");
    view = (View) finder.findRequiredView(source, R.id.et_major, "field 'etMajor'");
    target.etMajor = (EditText) finder.castView(view, R.id.et_major, "field 'etMajor'");
    view = (View) finder.findRequiredView(source, R.id.et_school, "field 'etSchool'");
    target.etSchool = (EditText) finder.castView(view, R.id.et_school, "field 'etSchool'");
    view = (View) finder.findRequiredView(source, R.id.traceroute_rootview, "field 'tracerouteRootview'");
    target.tracerouteRootview = (LinearLayout) finder.castView(view, R.id.traceroute_rootview, "field 'tracerouteRootview'");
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
