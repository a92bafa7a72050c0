/*
 * Binds DetailsFragment's view fields to the views of an inflated layout. inject looks up each id
 * in source through the Finder and casts the view to the field's type. reset sets the same fields
 * back to null so the target stops holding the views. DetailsFragment.onCreateView calls
 * ButterKnife.inject with its inflated view, and ButterKnife then runs this injector.
 */
package com.nortaro.koalapass.fragment.tools;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

/**
 * The bound on T lets one injector serve DetailsFragment and its subclasses, and it writes the
 * package-visible fields directly.
 */
public class DetailsFragment$$ViewInjector<T extends DetailsFragment> implements ButterKnife.Injector<T> {
  /**
   * Every id here is required: findRequiredView fails when the id is not in source, and the quoted
   * text names the field in that failure. castView then converts the view to the field's declared
   * type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, R.id.tv_item11, "field 'tv_item11'");
    target.tv_item11 = finder.castView(view, R.id.tv_item11, "field 'tv_item11'");
    view = finder.findRequiredView(source, R.id.tv_item12, "field 'tv_item12'");
    target.tv_item12 = finder.castView(view, R.id.tv_item12, "field 'tv_item12'");
    view = finder.findRequiredView(source, R.id.tv_item13, "field 'tv_item13'");
    target.tv_item13 = finder.castView(view, R.id.tv_item13, "field 'tv_item13'");
    // iv_collect is cast to an ImageView, while every field before it is a TextView.
    view = finder.findRequiredView(source, R.id.iv_collect, "field 'iv_collect'");
    target.iv_collect = finder.castView(view, R.id.iv_collect, "field 'iv_collect'");
  }

  /**
   * Clears exactly the fields that inject sets, so the target keeps no references to the views.
   */
  @Override public void reset(T target) {
    target.tv_item1 = null;
    target.tv_item2 = null;
    target.tv_item3 = null;
    target.tv_item4 = null;
    target.tv_item5 = null;
    target.tv_item6 = null;
    target.tv_item7 = null;
    target.tv_item8 = null;
    target.tv_item9 = null;
    target.tv_item11 = null;
    target.tv_item12 = null;
    target.tv_item13 = null;
    target.iv_collect = null;
  }
}
