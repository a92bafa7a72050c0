/*
 * Binds the list view with id iv_position from the given source into the PositionFragment's
 * ivPosition field, and clears that field again on reset so the fragment stops holding the view.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class PositionFragment$$ViewInjector<T extends PositionFragment> implements butterknife.ButterKnife.Injector<T> {
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_position, "field 'ivPosition'");
        target.ivPosition = finder.castView(view, R.id.iv_position, "field 'ivPosition'");
    }

    @Override
    public void reset(T target) {
        target.ivPosition = null;
    }
}
