/*
 * Binds CourseIntroFragment's five TextView fields to views found by id in source, and clears them
 * in reset. inject looks up each id with findRequiredView, passing the field name for the error
 * raised when the id is missing, then casts the view into the field.
 */
package com.nortaro.koalapass.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class CourseIntroFragment$$ViewInjector<T extends CourseIntroFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_course_intro_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_course_intro_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_course_intro_teacher_name, "field 'tvTeacher'");
    target.tvTeacher = finder.castView(view, R.id.tv_course_intro_teacher_name, "field 'tvTeacher'");
    view = finder.findRequiredView(source, R.id.tv_course_intro_favor, "field 'tvFavor'");
    target.tvFavor = finder.castView(view, R.id.tv_course_intro_favor, "field 'tvFavor'");
    view = finder.findRequiredView(source, R.id.tv_course_goal, "field 'tvGoal'");
    target.tvGoal = finder.castView(view, R.id.tv_course_goal, "field 'tvGoal'");
    view = finder.findRequiredView(source, R.id.tv_course_intro, "field 'tvIntro'");
    target.tvIntro = finder.castView(view, R.id.tv_course_intro, "field 'tvIntro'");
  }

  /**
   * Nulls every bound field so the fragment keeps no reference to views from the discarded layout.
   */
  @Override public void reset(T target) {
    target.tvName = null;
    target.tvTeacher = null;
    target.tvFavor = null;
    target.tvGoal = null;
    target.tvIntro = null;
  }
}
