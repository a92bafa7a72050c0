/*
 * Binds the seven widgets of UnitQueryFragment's layout to its fields and later releases them.
 * inject looks up each view by id in source through the Finder, casts it to the field's type and
 * assigns it. reset sets the same seven fields back to null.
 */
package com.nortaro.koalapass.fragment.tools;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

public class UnitQueryFragment$$ViewInjector<T extends UnitQueryFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails for a missing id and puts the quoted field name into that error, so a
   * layout lacking any of these ids stops injection at that point.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.elv_unit, "field 'elv_unit'");
    target.elv_unit = finder.castView(view, R.id.elv_unit, "field 'elv_unit'");
    view = finder.findRequiredView(source, R.id.sp_level, "field 'sp_level'");
    target.sp_level = finder.castView(view, R.id.sp_level, "field 'sp_level'");
    view = finder.findRequiredView(source, R.id.sp_political, "field 'sp_political'");
    target.sp_political = finder.castView(view, R.id.sp_political, "field 'sp_political'");
    view = finder.findRequiredView(source, R.id.sp_experience, "field 'sp_experience'");
    target.sp_experience = finder.castView(view, R.id.sp_experience, "field 'sp_experience'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_prompt, "field 'tv_prompt'");
    target.tv_prompt = finder.castView(view, R.id.tv_prompt, "field 'tv_prompt'");
    view = finder.findRequiredView(source, R.id.iv_nopic, "field 'iv_nopic'");
    target.iv_nopic = finder.castView(view, R.id.iv_nopic, "field 'iv_nopic'");
  }

  /**
   * Clears exactly the fields inject sets, so a field added to one should also be added to the
   * other.
   */
  @Override public void reset(T target) {
    target.elv_unit = null;
    target.sp_level = null;
    target.sp_political = null;
    target.sp_experience = null;
    target.tv_name = null;
    target.tv_prompt = null;
    target.iv_nopic = null;
  }
}
