/*
 * Binds the invite screen's five views to the fragment's fields by resource id. findRequiredView
 * fails with an error naming the field if an id is absent from the inflated layout, and castView
 * then gives the view the field's type.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class InviteFragment$$ViewInjector<T extends InviteFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_friends, "field 'tvFriends'");
    target.tvFriends = finder.castView(view, R.id.tv_friends, "field 'tvFriends'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tv_code, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.btn_invitation, "field 'btnInvitation'");
    target.btnInvitation = finder.castView(view, R.id.btn_invitation, "field 'btnInvitation'");
    view = finder.findRequiredView(source, R.id.tv_line, "field 'tv_line'");
    target.tv_line = finder.castView(view, R.id.tv_line, "field 'tv_line'");
    view = finder.findRequiredView(source, R.id.tv_intro, "field 'tv_intro'");
    target.tv_intro = finder.castView(view, R.id.tv_intro, "field 'tv_intro'");
  }

  /**
   * Nulls every bound field so the fragment holds no views once its view is gone.
   */
  @Override public void reset(T target) {
    target.tvFriends = null;
    target.tvCode = null;
    target.btnInvitation = null;
    target.tv_line = null;
    target.tv_intro = null;
  }
}
