/*
 * Binds PressMajorFragment's list, two text views and placeholder image by id, and nulls the same
 * four fields in reset.
 */
package com.nortaro.koalapass.fragment.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class PressMajorFragment$$ViewInjector<T extends PressMajorFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The id tv_press belongs to a ListView, which is stored in the field tvPress.
    view = finder.findRequiredView(source, R.id.tv_press, "field 'tvPress'");
    target.tvPress = finder.castView(view, R.id.tv_press, "field 'tvPress'");
    view = finder.findRequiredView(source, R.id.tv_press_major, "field 'tv_press_major'");
    target.tv_press_major = finder.castView(view, R.id.tv_press_major, "field 'tv_press_major'");
    view = finder.findRequiredView(source, R.id.tv_prompt1, "field 'tv_prompt1'");
    target.tv_prompt1 = finder.castView(view, R.id.tv_prompt1, "field 'tv_prompt1'");
    view = finder.findRequiredView(source, R.id.iv_nopic1, "field 'iv_nopic1'");
    target.iv_nopic1 = finder.castView(view, R.id.iv_nopic1, "field 'iv_nopic1'");
  }

  @Override public void reset(T target) {
    target.tvPress = null;
    target.tv_press_major = null;
    target.tv_prompt1 = null;
    target.iv_nopic1 = null;
  }
}
