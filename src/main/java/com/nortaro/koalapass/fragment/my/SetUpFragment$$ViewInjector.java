/*
 * Binds ten views from the settings layout onto the matching SetUpFragment fields and sets them
 * all back to null on reset. Each lookup passes the field name, so a missing id is reported
 * against that field. castView converts the found view to the field's declared type, which is a
 * layout, a text view or a switch.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class SetUpFragment$$ViewInjector<T extends SetUpFragment> implements butterknife.ButterKnife.Injector<T> {
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Lookups run in field order; if a required id is missing, binding stops at that lookup
        // and the later fields stay unset.
        view = finder.findRequiredView(source, R.id.ll_feedback, "field 'llFeedback'");
        target.llFeedback = finder.castView(view, R.id.ll_feedback, "field 'llFeedback'");
        view = finder.findRequiredView(source, R.id.ll_cache, "field 'llCache'");
        target.llCache = finder.castView(view, R.id.ll_cache, "field 'llCache'");
        view = finder.findRequiredView(source, R.id.ll_update, "field 'llUpdate'");
        target.llUpdate = finder.castView(view, R.id.ll_update, "field 'llUpdate'");
        view = finder.findRequiredView(source, R.id.ll_follow, "field 'llFollow'");
        target.llFollow = finder.castView(view, R.id.ll_follow, "field 'llFollow'");
        view = finder.findRequiredView(source, R.id.ll_about, "field 'llAbout'");
        target.llAbout = finder.castView(view, R.id.ll_about, "field 'llAbout'");
        view = finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'");
        target.tvAbout = finder.castView(view, R.id.tv_about, "field 'tvAbout'");
        view = finder.findRequiredView(source, R.id.tv_edition, "field 'tvEdition'");
        target.tvEdition = finder.castView(view, R.id.tv_edition, "field 'tvEdition'");
        // The view under switch_network must be a Switch, because the cast targets that field's
        // type.
        view = finder.findRequiredView(source, R.id.switch_network, "field 'switchNetwork'");
        target.switchNetwork = finder.castView(view, R.id.switch_network, "field 'switchNetwork'");
        view = finder.findRequiredView(source, R.id.tv_switch, "field 'tvSwitch'");
        target.tvSwitch = finder.castView(view, R.id.tv_switch, "field 'tvSwitch'");
        view = finder.findRequiredView(source, R.id.tv_guanzhu, "field 'tv_guanzhu'");
        target.tv_guanzhu = finder.castView(view, R.id.tv_guanzhu, "field 'tv_guanzhu'");
    }

    @Override
    public void reset(T target) {
        // Every field set in inject is cleared here, so the fragment holds no views after reset;
        // any new binding needs a matching line in both methods.
        target.llFeedback = null;
        target.llCache = null;
        target.llUpdate = null;
        target.llFollow = null;
        target.llAbout = null;
        target.tvAbout = null;
        target.tvEdition = null;
        target.switchNetwork = null;
        target.tvSwitch = null;
        target.tv_guanzhu = null;
    }
}
