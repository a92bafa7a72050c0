/*
 * Binds the three TextView fields of DetailsMessageFragment to views looked up by id in the given
 * source, and clears them again. inject finds each required view and casts it into the matching
 * field of the target, and reset nulls those same three fields.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class DetailsMessageFragment$$ViewInjector<T extends DetailsMessageFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_des, "field 'tv_des'");
    target.tv_des = finder.castView(view, R.id.tv_des, "field 'tv_des'");
  }

  /**
   * Nulls exactly the fields that inject set, so the fragment holds no references to views from a
   * destroyed layout.
   */
  @Override public void reset(T target) {
    target.tv_title = null;
    target.tv_content = null;
    target.tv_des = null;
  }
}
