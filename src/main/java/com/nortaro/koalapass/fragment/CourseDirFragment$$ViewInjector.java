package com.nortaro.koalapass.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.widget.MyExpandableListView;

/**
 * Binds both fields by view id; findRequiredView throws when the layout lacks either id.
 */
public class CourseDirFragment$$ViewInjector<T extends com.nortaro.koalapass.fragment.CourseDirFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.elv_course_chapter, "field 'elvChapter'");
        target.elvChapter = (MyExpandableListView) finder.castView(view, R.id.elv_course_chapter, "field 'elvChapter'");
        view = (View) finder.findRequiredView(source, R.id.tv_coursedir_title, "field 'tvCourseTitle'");
        target.tvCourseTitle = (TextView) finder.castView(view, R.id.tv_coursedir_title, "field 'tvCourseTitle'");
    }

    @Override
    public void reset(T target) {
        // Drops both view references so the fragment keeps no views after reset.
        target.elvChapter = null;
        target.tvCourseTitle = null;
    }
}
