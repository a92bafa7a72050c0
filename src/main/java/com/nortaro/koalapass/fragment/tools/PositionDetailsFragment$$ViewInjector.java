/*
 * Binds the fifteen views that PositionDetailsFragment declares (tv_item through tv_item13, plus
 * iv_collect) to its fields, and clears them again. inject looks up each id in the inflated source
 * view through the finder and then casts the view to the field's declared type. reset nulls
 * exactly the same fields. inject has to run after the layout has been inflated; the fragment does
 * this by calling ButterKnife.inject right after inflate.
 */
package com.nortaro.koalapass.fragment.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

/**
 * Generic over T so that the same injector also serves subclasses of PositionDetailsFragment. The
 * fields are package-private, which is why this class writes to them directly.
 */
public class PositionDetailsFragment$$ViewInjector<T extends PositionDetailsFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the root view that the fragment passes in. Each findRequiredView call fails if its
   * id is absent from the layout, so a renamed id in the XML shows up here instead of as a later
   * null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string names the field being bound. The finder uses it only to build its error
    // message when the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.tv_item, "field 'tv_item'");
    target.tv_item = finder.castView(view, R.id.tv_item, "field 'tv_item'");
    view = finder.findRequiredView(source, R.id.tv_item1, "field 'tv_item1'");
    target.tv_item1 = finder.castView(view, R.id.tv_item1, "field 'tv_item1'");
    view = finder.findRequiredView(source, R.id.tv_item2, "field 'tv_item2'");
    target.tv_item2 = finder.castView(view, R.id.tv_item2, "field 'tv_item2'");
    view = finder.findRequiredView(source, R.id.tv_item3, "field 'tv_item3'");
    target.tv_item3 = finder.castView(view, R.id.tv_item3, "field 'tv_item3'");
    view = finder.findRequiredView(source, R.id.tv_item4, "field 'tv_item4'");
    target.tv_item4 = finder.castView(view, R.id.tv_item4, "field 'tv_item4'");
    view = finder.findRequiredView(source, R.id.tv_item5, "field 'tv_item5'");
    target.tv_item5 = finder.castView(view, R.id.tv_item5, "field 'tv_item5'");
    view = finder.findRequiredView(source, R.id.tv_item6, "field 'tv_item6'");
    target.tv_item6 = finder.castView(view, R.id.tv_item6, "field 'tv_item6'");
    view = finder.findRequiredView(source, R.id.tv_item7, "field 'tv_item7'");
    target.tv_item7 = finder.castView(view, R.id.tv_item7, "field 'tv_item7'");
    view = finder.findRequiredView(source, R.id.tv_item8, "field 'tv_item8'");
    target.tv_item8 = finder.castView(view, R.id.tv_item8, "field 'tv_item8'");
    view = finder.findRequiredView(source, R.id.tv_item9, "field 'tv_item9'");
    target.tv_item9 = finder.castView(view, R.id.tv_item9, "field 'tv_item9'");
    view = finder.findRequiredView(source, R.id.tv_item10, "field 'tv_item10'");
    target.tv_item10 = finder.castView(view, R.id.tv_item10, "field 'tv_item10'");
    view = finder.findRequiredView(source, R.id.tv_item11, "field 'tv_item11'");
    target.tv_item11 = finder.castView(view, R.id.tv_item11, "field 'tv_item11'");
    view = finder.findRequiredView(source, R.id.tv_item12, "field 'tv_item12'");
    target.tv_item12 = finder.castView(view, R.id.tv_item12, "field 'tv_item12'");
    view = finder.findRequiredView(source, R.id.tv_item13, "field 'tv_item13'");
    target.tv_item13 = finder.castView(view, R.id.tv_item13, "field 'tv_item13'");
    // iv_collect is cast to ImageView. The fragment changes its background and visibility, so the
    // layout element must be an ImageView or a subclass.
    view = finder.findRequiredView(source, R.id.iv_collect, "field 'iv_collect'");
    target.iv_collect = finder.castView(view, R.id.iv_collect, "field 'iv_collect'");
  }

  /**
   * Drops all fifteen references so that the fragment does not keep views alive after they are
   * gone. Any later access to these fields then sees null.
   */
  @Override public void reset(T target) {
    target.tv_item = null;
    target.tv_item1 = null;
    target.tv_item2 = null;
    target.tv_item3 = null;
    target.tv_item4 = null;
    target.tv_item5 = null;
    target.tv_item6 = null;
    target.tv_item7 = null;
    target.tv_item8 = null;
    target.tv_item9 = null;
    target.tv_item10 = null;
    target.tv_item11 = null;
    target.tv_item12 = null;
    target.tv_item13 = null;
    target.iv_collect = null;
  }
}
