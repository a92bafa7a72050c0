/*
 * Binds the login screen's views to the activity's fields and sends their clicks to its single
 * onClick; reset clears those fields again. inject looks up each id in the source and casts it
 * into the matching field. Clickable ids also get a debouncing listener that forwards the clicked
 * view. btn_login and tv_app get a listener but no field.
 */
package com.nortaro.koalapass.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class LoginActivity1$$ViewInjector<T extends com.nortaro.koalapass.ui.LoginActivity1> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from the layout, so every id listed here
        // must exist in activity_login.
        view = finder.findRequiredView(source, R.id.login_et_phone, "field 'mEtMobile'");
        target.mEtMobile = finder.castView(view, R.id.login_et_phone, "field 'mEtMobile'");
        view = finder.findRequiredView(source, R.id.login_et_invitecode, "field 'loginEtInvitecode'");
        target.loginEtInvitecode = finder.castView(view, R.id.login_et_invitecode, "field 'loginEtInvitecode'");
        view = finder.findRequiredView(source, R.id.login_et_checkcode, "field 'mEtCheckCode'");
        target.mEtCheckCode = finder.castView(view, R.id.login_et_checkcode, "field 'mEtCheckCode'");
        // The description names both the field and the method, so a missing tv_guest is reported
        // for both bindings.
        view = finder.findRequiredView(source, R.id.tv_guest, "field 'tvGuest' and method 'onClick'");
        target.tvGuest = finder.castView(view, R.id.tv_guest, "field 'tvGuest'");
        // The listener goes on the same view just stored in the field. The debouncing wrapper
        // drops clicks that come right after an earlier one and passes the view on, so onClick can
        // switch on its id.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.tv_CheckCode, "field 'mTvCheckCode' and method 'onClick'");
        target.mTvCheckCode = finder.castView(view, R.id.tv_CheckCode, "field 'mTvCheckCode'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.iv_coupon, "field 'ivCoupon' and method 'onClick'");
        target.ivCoupon = finder.castView(view, R.id.iv_coupon, "field 'ivCoupon'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        // Only a listener is attached here; adding a field for this id would also need a castView
        // line and an entry in reset.
        view = finder.findRequiredView(source, R.id.btn_login, "method 'onClick'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.tv_app, "method 'onClick'");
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
     * Nulls only the six fields inject filled; the click listeners stay on the views.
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
