/*
 * Binds the four fields of TeacherNewAdapter.ViewHolder to views of a row. inject finds each id in
 * the source, fails if it is missing, casts it to the field's type and stores it; reset clears the
 * same fields. It is reached through ButterKnife.inject in the ViewHolder constructor.
 */
package com.nortaro.koalapass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class TeacherNewAdapter$ViewHolder$$ViewInjector<T extends com.nortaro.koalapass.adapter.TeacherNewAdapter.ViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the row; the quoted field name is used in that
    // error message.
    view = finder.findRequiredView(source, R.id.iv_teacher_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_teacher_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_teacher_name, "field 'tvTeacherName'");
    target.tvTeacherName = finder.castView(view, R.id.tv_teacher_name, "field 'tvTeacherName'");
    view = finder.findRequiredView(source, R.id.tv_teacher_course, "field 'tvTeacherCourse'");
    target.tvTeacherCourse = finder.castView(view, R.id.tv_teacher_course, "field 'tvTeacherCourse'");
    view = finder.findRequiredView(source, R.id.tv_teacher_marjor, "field 'tvTeacherMajor'");
    target.tvTeacherMajor = finder.castView(view, R.id.tv_teacher_marjor, "field 'tvTeacherMajor'");
  }

  /**
   * Drops every view reference the holder got from inject.
   */
  @Override public void reset(T target) {
    target.ivAvatar = null;
    target.tvTeacherName = null;
    target.tvTeacherCourse = null;
    target.tvTeacherMajor = null;
  }
}
