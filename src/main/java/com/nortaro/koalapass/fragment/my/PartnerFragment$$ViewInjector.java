/*
 * Binds an invitation view and three text views of a PartnerFragment from the source. Each lookup
 * fails with its field description when an id is missing, and reset sets all four fields back to
 * null.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class PartnerFragment$$ViewInjector<T extends PartnerFragment>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_invitation, "field 'btnInvitaion'");
    // No cast is needed because btnInvitaion is declared as a plain View, while the three text
    // fields below go through castView to reach their TextView type.
    target.btnInvitaion = view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_content1, "field 'tv_content1'");
    target.tv_content1 = finder.castView(view, R.id.tv_content1, "field 'tv_content1'");
    view = finder.findRequiredView(source, R.id.tv_content2, "field 'tv_content2'");
    target.tv_content2 = finder.castView(view, R.id.tv_content2, "field 'tv_content2'");
  }

  @Override public void reset(T target) {
    target.btnInvitaion = null;
    target.tv_content = null;
    target.tv_content1 = null;
    target.tv_content2 = null;
  }
}
