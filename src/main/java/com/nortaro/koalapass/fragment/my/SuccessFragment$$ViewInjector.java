/*
 * Binds the invitation-count text, the invitation-code text and the share button from a view tree
 * into a SuccessFragment, and sets all three back to null on reset.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class SuccessFragment$$ViewInjector<T extends SuccessFragment> implements butterknife.ButterKnife.Injector<T> {
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_number, "field 'tv_number'");
        target.tv_number = finder.castView(view, R.id.tv_number, "field 'tv_number'");
        view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
        target.tvCode = finder.castView(view, R.id.tv_code, "field 'tvCode'");
        view = finder.findRequiredView(source, R.id.btn_share, "field 'btn_share'");
        target.btn_share = finder.castView(view, R.id.btn_share, "field 'btn_share'");
    }

    @Override
    public void reset(T target) {
        // reset clears the same three fields that inject sets, so a change to one method needs a
        // matching change in the other.
        target.tv_number = null;
        target.tvCode = null;
        target.btn_share = null;
    }
}
