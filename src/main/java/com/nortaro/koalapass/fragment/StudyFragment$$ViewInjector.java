/*
 * Binds each view field of StudyFragment to the view with the matching resource id inside the
 * given source, and can clear those fields again. inject looks up every id through the Finder,
 * casts the view it finds to the field's declared type and stores it on the target. reset sets the
 * same fields back to null, so the fragment must not touch its views after a reset until the next
 * inject. One local view variable is reused for every lookup, with one lookup and one cast per
 * field.
 */
package com.nortaro.koalapass.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

/**
 * The type bound is StudyFragment or a subclass, so each assignment below reaches the
 * package-visible fields declared there. This works only because both classes share the
 * com.nortaro.koalapass.fragment package.
 */
public class StudyFragment$$ViewInjector<T extends com.nortaro.koalapass.fragment.StudyFragment> implements ButterKnife.Injector<T> {
  /**
   * Runs when StudyFragment calls ButterKnife.inject(this, view), with its inflated layout as the
   * source. findRequiredView throws if an id is absent from that layout, and castView throws if
   * the view cannot be cast to the field type. In both cases the quoted description names the
   * field in the error message. One missing or mistyped view therefore aborts the whole bind and
   * leaves the fields after it unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is independent, so the order of the pairs does not affect the result. Only the
    // id and the target type of each pair must match the layout and the field.
    view = finder.findRequiredView(source, R.id.iv_kthy, "field 'iv_kthy'");
    target.iv_kthy = finder.castView(view, R.id.iv_kthy, "field 'iv_kthy'");
    view = finder.findRequiredView(source, R.id.iv_mfty, "field 'iv_mfty'");
    target.iv_mfty = finder.castView(view, R.id.iv_mfty, "field 'iv_mfty'");
    view = finder.findRequiredView(source, R.id.tv_More, "field 'tv_More'");
    target.tv_More = finder.castView(view, R.id.tv_More, "field 'tv_More'");
    view = finder.findRequiredView(source, R.id.tv_Line, "field 'tv_Line'");
    target.tv_Line = finder.castView(view, R.id.tv_Line, "field 'tv_Line'");
    view = finder.findRequiredView(source, R.id.tv_Surplus, "field 'tv_Surplus'");
    target.tv_Surplus = finder.castView(view, R.id.tv_Surplus, "field 'tv_Surplus'");
    view = finder.findRequiredView(source, R.id.tv_Message, "field 'tv_Message'");
    target.tv_Message = finder.castView(view, R.id.tv_Message, "field 'tv_Message'");
    view = finder.findRequiredView(source, R.id.tv_item, "field 'tv_item'");
    target.tv_item = finder.castView(view, R.id.tv_item, "field 'tv_item'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tv_number'");
    target.tv_number = finder.castView(view, R.id.tv_number, "field 'tv_number'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.tv_item2, "field 'tv_item2'");
    target.tv_item2 = finder.castView(view, R.id.tv_item2, "field 'tv_item2'");
    view = finder.findRequiredView(source, R.id.tv_item1, "field 'tv_item1'");
    target.tv_item1 = finder.castView(view, R.id.tv_item1, "field 'tv_item1'");
    view = finder.findRequiredView(source, R.id.tv_teacher, "field 'tv_teacher'");
    target.tv_teacher = finder.castView(view, R.id.tv_teacher, "field 'tv_teacher'");
    view = finder.findRequiredView(source, R.id.tv_service, "field 'tv_service'");
    target.tv_service = finder.castView(view, R.id.tv_service, "field 'tv_service'");
    view = finder.findRequiredView(source, R.id.ll_Member, "field 'll_Member'");
    target.ll_Member = finder.castView(view, R.id.ll_Member, "field 'll_Member'");
    view = finder.findRequiredView(source, R.id.rl_item3, "field 'rl_item3'");
    target.rl_item3 = finder.castView(view, R.id.rl_item3, "field 'rl_item3'");
    view = finder.findRequiredView(source, R.id.sticky_content, "field 'sticky_content'");
    target.sticky_content = finder.castView(view, R.id.sticky_content, "field 'sticky_content'");
    view = finder.findRequiredView(source, R.id.gv_Menu, "field 'gv_Menu'");
    target.gv_Menu = finder.castView(view, R.id.gv_Menu, "field 'gv_Menu'");
    view = finder.findRequiredView(source, R.id.gv_teacher, "field 'gv_teacher'");
    target.gv_teacher = finder.castView(view, R.id.gv_teacher, "field 'gv_teacher'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'iv_logo'");
    target.iv_logo = finder.castView(view, R.id.iv_logo, "field 'iv_logo'");
    view = finder.findRequiredView(source, R.id.lv_course, "field 'lv_course'");
    target.lv_course = finder.castView(view, R.id.lv_course, "field 'lv_course'");
    view = finder.findRequiredView(source, R.id.lv_course2, "field 'lv_course2'");
    target.lv_course2 = finder.castView(view, R.id.lv_course2, "field 'lv_course2'");
    view = finder.findRequiredView(source, R.id.tv_last_time, "field 'tv_last_time'");
    target.tv_last_time = finder.castView(view, R.id.tv_last_time, "field 'tv_last_time'");
    view = finder.findRequiredView(source, R.id.wwl, "field 'wwl'");
    target.wwl = finder.castView(view, R.id.wwl, "field 'wwl'");
    view = finder.findRequiredView(source, R.id.sll, "field 'sll'");
    target.sll = finder.castView(view, R.id.sll, "field 'sll'");
    view = finder.findRequiredView(source, R.id.tv_teacher1, "field 'tv_teacher1'");
    target.tv_teacher1 = finder.castView(view, R.id.tv_teacher1, "field 'tv_teacher1'");
    // This is the only pair where the id and the field name differ: the view with id
    // id_main_switcher is stored in mAutoTextView, and the description names the field rather than
    // the id.
    view = finder.findRequiredView(source, R.id.id_main_switcher, "field 'mAutoTextView'");
    target.mAutoTextView = finder.castView(view, R.id.id_main_switcher, "field 'mAutoTextView'");
    view = finder.findRequiredView(source, R.id.rl_switcher, "field 'rl_switcher'");
    target.rl_switcher = finder.castView(view, R.id.rl_switcher, "field 'rl_switcher'");
    view = finder.findRequiredView(source, R.id.rl_switcher1, "field 'rl_switcher1'");
    target.rl_switcher1 = finder.castView(view, R.id.rl_switcher1, "field 'rl_switcher1'");
    view = finder.findRequiredView(source, R.id.tv_switcher, "field 'tv_switcher'");
    target.tv_switcher = finder.castView(view, R.id.tv_switcher, "field 'tv_switcher'");
    view = finder.findRequiredView(source, R.id.tv_xian4, "field 'tv_xian4'");
    target.tv_xian4 = finder.castView(view, R.id.tv_xian4, "field 'tv_xian4'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'iv_more'");
    target.iv_more = finder.castView(view, R.id.iv_more, "field 'iv_more'");
    view = finder.findRequiredView(source, R.id.tv_11, "field 'tv_11'");
    target.tv_11 = finder.castView(view, R.id.tv_11, "field 'tv_11'");
    view = finder.findRequiredView(source, R.id.tv_12, "field 'tv_12'");
    target.tv_12 = finder.castView(view, R.id.tv_12, "field 'tv_12'");
    view = finder.findRequiredView(source, R.id.tv_13, "field 'tv_13'");
    target.tv_13 = finder.castView(view, R.id.tv_13, "field 'tv_13'");
  }

  /**
   * Nulls exactly the 34 fields that inject sets, in the same order, dropping the fragment's
   * references to its views. After this, any use of those fields in StudyFragment would meet null
   * until inject runs again.
   */
  @Override public void reset(final T target) {
    target.iv_kthy = null;
    target.iv_mfty = null;
    target.tv_More = null;
    target.tv_Line = null;
    target.tv_Surplus = null;
    target.tv_Message = null;
    target.tv_item = null;
    target.tv_number = null;
    target.tv_date = null;
    target.tv_item2 = null;
    target.tv_item1 = null;
    target.tv_teacher = null;
    target.tv_service = null;
    target.ll_Member = null;
    target.rl_item3 = null;
    target.sticky_content = null;
    target.gv_Menu = null;
    target.gv_teacher = null;
    target.iv_logo = null;
    target.lv_course = null;
    target.lv_course2 = null;
    target.tv_last_time = null;
    target.wwl = null;
    target.sll = null;
    target.tv_teacher1 = null;
    target.mAutoTextView = null;
    target.rl_switcher = null;
    target.rl_switcher1 = null;
    target.tv_switcher = null;
    target.tv_xian4 = null;
    target.iv_more = null;
    target.tv_11 = null;
    target.tv_12 = null;
    target.tv_13 = null;
  }
}
