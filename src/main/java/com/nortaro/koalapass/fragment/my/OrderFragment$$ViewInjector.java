/*
 * Binds three views of an OrderFragment from the source: the list lvOrder, the empty-state image
 * iv_empty and the prompt text tv_prompt. Each lookup fails with its field description when the id
 * is missing, and reset sets all three fields back to null.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class OrderFragment$$ViewInjector<T extends OrderFragment>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_order, "field 'lvOrder'");
    target.lvOrder = finder.castView(view, R.id.lv_order, "field 'lvOrder'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'iv_empty'");
    target.iv_empty = finder.castView(view, R.id.iv_empty, "field 'iv_empty'");
    view = finder.findRequiredView(source, R.id.tv_prompt, "field 'tv_prompt'");
    target.tv_prompt = finder.castView(view, R.id.tv_prompt, "field 'tv_prompt'");
  }

  @Override public void reset(T target) {
    target.lvOrder = null;
    target.iv_empty = null;
    target.tv_prompt = null;
  }
}
