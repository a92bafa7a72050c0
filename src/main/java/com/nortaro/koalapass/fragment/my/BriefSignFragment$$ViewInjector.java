/*
 * Binds the four text views of BriefSignFragment. inject looks up each required view by ID in the
 * source and casts it into the matching target field, and reset sets all four fields back to null
 * so the fragment holds no views after release.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class BriefSignFragment$$ViewInjector<T extends BriefSignFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking one of these IDs fails here, with the field
    // name in the message.
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tv_sign'");
    target.tv_sign = finder.castView(view, R.id.tv_sign, "field 'tv_sign'");
    view = finder.findRequiredView(source, R.id.tv_today, "field 'tv_today'");
    target.tv_today = finder.castView(view, R.id.tv_today, "field 'tv_today'");
    view = finder.findRequiredView(source, R.id.tv_yesterday, "field 'tv_yesterday'");
    target.tv_yesterday = finder.castView(view, R.id.tv_yesterday, "field 'tv_yesterday'");
    view = finder.findRequiredView(source, R.id.tv_tomorrow, "field 'tv_tomorrow'");
    target.tv_tomorrow = finder.castView(view, R.id.tv_tomorrow, "field 'tv_tomorrow'");
  }

  @Override
  public void reset(T target) {
    target.tv_sign = null;
    target.tv_today = null;
    target.tv_yesterday = null;
    target.tv_tomorrow = null;
  }
}
