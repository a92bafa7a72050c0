/*
 * Binds the five header views of DiscuzDetailFragment by id. inject looks up each one and casts it
 * into its field, and reset clears those fields again.
 */
package com.nortaro.koalapass.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.widget.AvatarView;

public class DiscuzDetailFragment$$ViewInjector<T extends DiscuzDetailFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error naming the quoted field if the id is missing from source;
   * castView converts the view to the field's declared type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_hours, "field 'tvHours'");
    target.tvHours = finder.castView(view, R.id.tv_hours, "field 'tvHours'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_favNum, "field 'tvFavNu'");
    target.tvFavNu = finder.castView(view, R.id.tv_favNum, "field 'tvFavNu'");
  }

  /**
   * Drops all five view references so the fragment does not keep the old layout's views.
   */
  @Override public void reset(T target) {
    target.ivAvatar = null;
    target.tv_name = null;
    target.tvHours = null;
    target.tvContent = null;
    target.tvFavNu = null;
  }
}
