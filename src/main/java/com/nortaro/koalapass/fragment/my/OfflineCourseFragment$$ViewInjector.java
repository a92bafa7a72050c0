/*
 * Binds lvCourse on an OfflineCourseFragment to the lv_course view found in the source;
 * findRequiredView fails with the given field description when the id is absent, and reset clears
 * the field again.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class OfflineCourseFragment$$ViewInjector<T extends OfflineCourseFragment>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_course, "field 'lvCourse'");
    target.lvCourse = finder.castView(view, R.id.lv_course, "field 'lvCourse'");
  }

  @Override public void reset(T target) {
    target.lvCourse = null;
  }
}
