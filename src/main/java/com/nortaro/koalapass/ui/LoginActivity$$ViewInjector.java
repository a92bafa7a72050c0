/*
 * Binds the login screen's views to fields of a LoginActivity and sends clicks from five views
 * into its single onClick method, while reset clears the six bound fields. inject looks up each id
 * in the source with findRequiredView and casts it to the field's type. For clickable views it
 * also sets a DebouncingOnClickListener that forwards to onClick.
 */
package com.nortaro.koalapass.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nortaro.koalapass.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field or method that needed this id, and it appears in the
    // error that findRequiredView raises when the id is missing.
    view = finder.findRequiredView(source, R.id.login_et_phone, "field 'mEtMobile'");
    target.mEtMobile = finder.castView(view, R.id.login_et_phone, "field 'mEtMobile'");
    view = finder.findRequiredView(source, R.id.login_et_invitecode, "field 'loginEtInvitecode'");
    target.loginEtInvitecode = finder.castView(view, R.id.login_et_invitecode, "field 'loginEtInvitecode'");
    view = finder.findRequiredView(source, R.id.login_et_checkcode, "field 'mEtCheckCode'");
    target.mEtCheckCode = finder.castView(view, R.id.login_et_checkcode, "field 'mEtCheckCode'");
    view = finder.findRequiredView(source, R.id.tv_guest, "field 'tvGuest' and method 'onClick'");
    target.tvGuest = finder.castView(view, R.id.tv_guest, "field 'tvGuest'");
    // DebouncingOnClickListener filters out repeated taps before calling doClick, so a fast double
    // tap reaches target.onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_CheckCode, "field 'mTvCheckCode' and method 'onClick'");
    target.mTvCheckCode = finder.castView(view, R.id.tv_CheckCode, "field 'mTvCheckCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_coupon, "field 'ivCoupon' and method 'onClick'");
    target.ivCoupon = finder.castView(view, R.id.iv_coupon, "field 'ivCoupon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // btn_login and tv_app have no fields, so only their clicks are wired and reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_app, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Drops the activity's references to the six injected views, but the click listeners set by
   * inject stay on the views.
   */
  @Override public void reset(T target) {
    target.mEtMobile = null;
    target.loginEtInvitecode = null;
    target.mEtCheckCode = null;
    target.tvGuest = null;
    target.mTvCheckCode = null;
    target.ivCoupon = null;
  }
}
