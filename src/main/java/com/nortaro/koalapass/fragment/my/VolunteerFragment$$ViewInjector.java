/*
 * Binds the ListView with id iv_volunteer from the given source into the fragment's ivVolunteer
 * field, and clears that field again on reset.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class VolunteerFragment$$ViewInjector<T extends VolunteerFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findRequiredView fails, citing the quoted field name, when the layout lacks this id.
      view = finder.findRequiredView(source, R.id.iv_volunteer, "field 'ivVolunteer'");
      target.ivVolunteer = finder.castView(view, R.id.iv_volunteer, "field 'ivVolunteer'");
    }

    @Override public void reset(T target) {
      target.ivVolunteer = null;
    }
  }
