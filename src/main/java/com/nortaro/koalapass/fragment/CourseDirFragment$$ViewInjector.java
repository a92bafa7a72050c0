/*
 * Generated ButterKnife binder for CourseDirFragment. inject finds the chapter list and the title
 * view by id in the source and casts each into the fragment's package-visible field, using the
 * quoted field name in the failure message if a view is missing. reset sets both fields back to
 * null.
 */
package com.nortaro.koalapass.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class CourseDirFragment$$ViewInjector<T extends com.nortaro.koalapass.fragment.CourseDirFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.elv_course_chapter, "field 'elvChapter'");
        target.elvChapter = finder.castView(view, R.id.elv_course_chapter, "field 'elvChapter'");
        view = finder.findRequiredView(source, R.id.tv_coursedir_title, "field 'tvCourseTitle'");
        target.tvCourseTitle = finder.castView(view, R.id.tv_coursedir_title, "field 'tvCourseTitle'");
    }

    @Override
    public void reset(T target) {
        target.elvChapter = null;
        target.tvCourseTitle = null;
    }
}
