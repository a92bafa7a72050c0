/*
 * Binds the gift button image and the root layout of GiftGetActivity by id, failing when either is
 * missing or of the wrong type; reset clears the same two fields.
 */
package com.nortaro.koalapass.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class GiftGetActivity$$ViewInjector<T extends GiftGetActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_giftget, "field 'btnGift'");
    target.btnGift = finder.castView(view, R.id.btn_giftget, "field 'btnGift'");
    view = finder.findRequiredView(source, R.id.rl_giftget, "field 'rlGiftget'");
    target.rlGiftget = finder.castView(view, R.id.rl_giftget, "field 'rlGiftget'");
  }

  @Override public void reset(T target) {
    target.btnGift = null;
    target.rlGiftget = null;
  }
}
