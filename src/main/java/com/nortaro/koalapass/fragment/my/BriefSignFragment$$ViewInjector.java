package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

/**
 * Binds the four TextViews by id. findRequiredView fails if the layout lacks any of these ids, so
 * fragment_brief_sign must contain all four.
 */
public class BriefSignFragment$$ViewInjector<T extends BriefSignFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_sign, "field 'tv_sign'");
    target.tv_sign = (TextView) finder.castView(view, R.id.tv_sign, "field 'tv_sign'");
    view = (View) finder.findRequiredView(source, R.id.tv_today, "field 'tv_today'");
    target.tv_today = (TextView) finder.castView(view, R.id.tv_today, "field 'tv_today'");
    view = (View) finder.findRequiredView(source, R.id.tv_yesterday, "field 'tv_yesterday'");
    target.tv_yesterday = (TextView) finder.castView(view, R.id.tv_yesterday, "field 'tv_yesterday'");
    view = (View) finder.findRequiredView(source, R.id.tv_tomorrow, "field 'tv_tomorrow'");
    target.tv_tomorrow = (TextView) finder.castView(view, R.id.tv_tomorrow, "field 'tv_tomorrow'");
  }

  @Override
  public void reset(T target) {
    // Drops every view reference so the fragment holds none after reset.
    target.tv_sign = null;
    target.tv_today = null;
    target.tv_yesterday = null;
    target.tv_tomorrow = null;
  }
}
