/*
 * Binds the two button images and the root layout of GiftStudyActivity by id. Each lookup fails at
 * once when its id is missing from the layout or the view cannot be cast to the field's type.
 * reset nulls the same three fields, so both methods must be kept in step whenever a field
 * changes.
 */
package com.nortaro.koalapass.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class GiftStudyActivity$$ViewInjector<T extends GiftStudyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_goindexID, "field 'goIndex'");
    target.goIndex = finder.castView(view, R.id.btn_goindexID, "field 'goIndex'");
    view = finder.findRequiredView(source, R.id.btn_gostudyID, "field 'goStudy'");
    target.goStudy = finder.castView(view, R.id.btn_gostudyID, "field 'goStudy'");
    view = finder.findRequiredView(source, R.id.rl_giftstudy, "field 'rlGiftStudy'");
    target.rlGiftStudy = finder.castView(view, R.id.rl_giftstudy, "field 'rlGiftStudy'");
  }

  @Override public void reset(T target) {
    target.goIndex = null;
    target.goStudy = null;
    target.rlGiftStudy = null;
  }
}
