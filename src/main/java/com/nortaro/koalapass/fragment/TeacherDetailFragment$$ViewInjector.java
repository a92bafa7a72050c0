/*
 * Looks up six views of the teacher detail layout (four text views, the avatar image and the
 * course button) and assigns each to the matching field of the fragment; reset sets all six back
 * to null. Adding or removing a bound field needs a change in both methods.
 */
package com.nortaro.koalapass.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class TeacherDetailFragment$$ViewInjector<T extends TeacherDetailFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when an id is not in the inflated layout, naming the field from the
   * description string.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_teacher_detail_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_teacher_detail_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_teacher_detail_course, "field 'tvCourse'");
    target.tvCourse = finder.castView(view, R.id.tv_teacher_detail_course, "field 'tvCourse'");
    view = finder.findRequiredView(source, R.id.tv_teacher_detail_intro, "field 'tvIntro'");
    target.tvIntro = finder.castView(view, R.id.tv_teacher_detail_intro, "field 'tvIntro'");
    view = finder.findRequiredView(source, R.id.tv_teacher_detail_best, "field 'tvBest'");
    target.tvBest = finder.castView(view, R.id.tv_teacher_detail_best, "field 'tvBest'");
    view = finder.findRequiredView(source, R.id.iv_teacher_detail_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_teacher_detail_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.btn_teacher_course, "field 'btnTeacherCourse'");
    target.btnTeacherCourse = finder.castView(view, R.id.btn_teacher_course, "field 'btnTeacherCourse'");
  }

  /**
   * Clears each field that inject sets, so the fragment keeps no view references after teardown.
   */
  @Override public void reset(T target) {
    target.tvName = null;
    target.tvCourse = null;
    target.tvIntro = null;
    target.tvBest = null;
    target.ivAvatar = null;
    target.btnTeacherCourse = null;
  }
}
