/*
 * Binds four views from the given source into the fragment's fields by id: the button
 * btn_preservation, the EditText et_major, the spinner and the layout traceroute_rootview. reset
 * sets all four back to null.
 */
package com.nortaro.koalapass.fragment.tools;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class CivilServiceInquiryFragment$$ViewInjector<T extends CivilServiceInquiryFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // Each findRequiredView fails, citing the quoted field name, when its id is missing, so the
      // layout must contain all four ids.
      view = finder.findRequiredView(source, R.id.btn_preservation, "field 'btnPreservation'");
      target.btnPreservation = finder.castView(view, R.id.btn_preservation, "field 'btnPreservation'");
      view = finder.findRequiredView(source, R.id.et_major, "field 'etMajor'");
      target.etMajor = finder.castView(view, R.id.et_major, "field 'etMajor'");
      view = finder.findRequiredView(source, R.id.spinner, "field 'Spinner'");
      target.Spinner = finder.castView(view, R.id.spinner, "field 'Spinner'");
      view = finder.findRequiredView(source, R.id.traceroute_rootview, "field 'tracerouteRootview'");
      target.tracerouteRootview = finder.castView(view, R.id.traceroute_rootview, "field 'tracerouteRootview'");
    }

    /**
     * This must list the same fields as inject so that none keeps a reference to an old view.
     */
    @Override public void reset(T target) {
      target.btnPreservation = null;
      target.etMajor = null;
      target.Spinner = null;
      target.tracerouteRootview = null;
    }
  }
