/*
 * Connects the activity to its layout: inject finds four required views by id, casts them into the
 * target's fields, and gives three views debounced click listeners that all call the target's one
 * onClick; reset nulls those four fields.
 */
package com.nortaro.koalapass.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class BinDingActivity$$ViewInjector<T extends com.nortaro.koalapass.ui.BinDingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names what needed the view and appears in the error raised when the
    // id is absent from source.
    view = finder.findRequiredView(source, R.id.login_et_phone, "field 'mEtMobile'");
    target.mEtMobile = finder.castView(view, R.id.login_et_phone, "field 'mEtMobile'");
    view = finder.findRequiredView(source, R.id.login_et_invitecode, "field 'loginEtInvitecode'");
    target.loginEtInvitecode = finder.castView(view, R.id.login_et_invitecode, "field 'loginEtInvitecode'");
    view = finder.findRequiredView(source, R.id.login_et_checkcode, "field 'mEtCheckCode'");
    target.mEtCheckCode = finder.castView(view, R.id.login_et_checkcode, "field 'mEtCheckCode'");
    view = finder.findRequiredView(source, R.id.tv_Telephone, "field 'tv_Telephone' and method 'onClick'");
    target.tv_Telephone = finder.castView(view, R.id.tv_Telephone, "field 'tv_Telephone'");
    // The tv_Telephone view is both stored in its field and wired for clicks.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // btn_login and tv_CheckCode get no field, only a listener; onClick tells the three apart by
    // view id.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_CheckCode, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; listeners already set on the views stay in place.
   */
  @Override public void reset(T target) {
    target.mEtMobile = null;
    target.loginEtInvitecode = null;
    target.mEtCheckCode = null;
    target.tv_Telephone = null;
  }
}
