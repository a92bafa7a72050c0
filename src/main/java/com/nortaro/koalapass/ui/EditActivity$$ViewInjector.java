/*
 * Binds the note text box and the private check box of EditActivity by id, failing if either id is
 * missing from the layout; reset nulls both fields.
 */
package com.nortaro.koalapass.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class EditActivity$$ViewInjector<T extends EditActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_note, "field 'etNote'");
    target.etNote = finder.castView(view, R.id.et_note, "field 'etNote'");
    view = finder.findRequiredView(source, R.id.cb_private, "field 'cbPrivate'");
    target.cbPrivate = finder.castView(view, R.id.cb_private, "field 'cbPrivate'");
  }

  /**
   * Must clear the same two fields that inject sets.
   */
  @Override public void reset(T target) {
    target.etNote = null;
    target.cbPrivate = null;
  }
}
