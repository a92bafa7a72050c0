/*
 * Binds the six view fields of CourseAdapter.ViewHolder to views in the row passed as source.
 * ButterKnife.inject in the holder's constructor dispatches here. inject looks up each id in
 * source and casts the view to the field's type, and reset sets the same fields back to null.
 */
package com.nortaro.koalapass.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class CourseAdapter$ViewHolder$$ViewInjector<T extends CourseAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the field when the id is absent from the
        // row, so every listed id must exist in its layout.
        View view = finder.findRequiredView(source, R.id.iv_course_item_cover, "field 'courseCover'");
        // castView casts the found view to the declared type of the target field.
        target.courseCover = finder.castView(view, R.id.iv_course_item_cover, "field 'courseCover'");
        view = finder.findRequiredView(source, R.id.tv_item_course_title, "field 'title'");
        target.title = finder.castView(view, R.id.tv_item_course_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.tv_item_course_teacher, "field 'teacher'");
        target.teacher = finder.castView(view, R.id.tv_item_course_teacher, "field 'teacher'");
        view = finder.findRequiredView(source, R.id.tv_item_course_category, "field 'category'");
        target.category = finder.castView(view, R.id.tv_item_course_category, "field 'category'");
        view = finder.findRequiredView(source, R.id.tv_item_course_progressbar, "field 'tvPb'");
        target.tvPb = finder.castView(view, R.id.tv_item_course_progressbar, "field 'tvPb'");
        view = finder.findRequiredView(source, R.id.pb_my_item_course, "field 'pbCourse'");
        target.pbCourse = finder.castView(view, R.id.pb_my_item_course, "field 'pbCourse'");
    }

    @Override
    public void reset(T target) {
        // Dropping the references lets the views be garbage-collected once the holder no longer
        // needs them.
        target.courseCover = null;
        target.title = null;
        target.teacher = null;
        target.category = null;
        target.tvPb = null;
        target.pbCourse = null;
    }
}
