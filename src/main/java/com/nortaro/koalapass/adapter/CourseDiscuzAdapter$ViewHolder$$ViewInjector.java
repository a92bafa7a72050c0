/*
 * Binds the six view fields of CourseDiscuzAdapter.ViewHolder to views in the row passed as
 * source, for the ButterKnife.inject call in the holder's constructor. reset sets the same six
 * fields back to null.
 */
package com.nortaro.koalapass.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class CourseDiscuzAdapter$ViewHolder$$ViewInjector<T extends CourseDiscuzAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView raises an error naming the field when the id is absent, so the row
        // layout must contain all six ids, including the course hour and section time views.
        View view = finder.findRequiredView(source, R.id.iv_head_img, "field 'iv_head_img'");
        // castView casts the found view to the field's declared type.
        target.iv_head_img = finder.castView(view, R.id.iv_head_img, "field 'iv_head_img'");
        view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'tv_nick_name'");
        target.tv_nick_name = finder.castView(view, R.id.tv_nick_name, "field 'tv_nick_name'");
        view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tv_create_time'");
        target.tv_create_time = finder.castView(view, R.id.tv_create_time, "field 'tv_create_time'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
        target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
        view = finder.findRequiredView(source, R.id.tv_course_hour, "field 'tv_course_hour'");
        target.tv_course_hour = finder.castView(view, R.id.tv_course_hour, "field 'tv_course_hour'");
        view = finder.findRequiredView(source, R.id.tv_create_section_time, "field 'tv_create_section_time'");
        target.tv_create_section_time = finder.castView(view, R.id.tv_create_section_time, "field 'tv_create_section_time'");
    }

    @Override
    public void reset(T target) {
        // Clearing the references lets the holder stop keeping the row's views alive.
        target.iv_head_img = null;
        target.tv_nick_name = null;
        target.tv_create_time = null;
        target.tv_content = null;
        target.tv_course_hour = null;
        target.tv_create_section_time = null;
    }
}
