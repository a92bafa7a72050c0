/*
 * Binds InterestsFragment's four switch views, its save button and its text link.
 * ButterKnife.inject finds this class from the target's class name and calls inject after
 * inflation, and reset nulls the same six fields.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.ui.my.SwitchImageView1;
import com.nortaro.koalapass.ui.my.SwitchImageView2;
import com.nortaro.koalapass.ui.my.SwitchImageView3;
import com.nortaro.koalapass.ui.my.SwitchImageView4;

/**
 * 字段绑定：按 id 查找视图并赋给注解的字段
 */
public class InterestsFragment$$ViewInjector<T extends InterestsFragment> implements ButterKnife.Injector<T> {
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// castView casts to the field's declared type, so btn_cet must be a SwitchImageView1 in
		// the layout. Each other SwitchImageView type must likewise match its id, or injection
		// throws.
		view = finder.findRequiredView(source, R.id.btn_cet, "field 'btnCet'");
		target.btnCet = finder.castView(view, R.id.btn_cet, "field 'btnCet'");
		view = finder.findRequiredView(source, R.id.btn_teacher, "field 'btnTeacher'");
		target.btnTeacher = finder.castView(view, R.id.btn_teacher, "field 'btnTeacher'");
		view = finder.findRequiredView(source, R.id.btn_servant, "field 'btnServant'");
		target.btnServant = finder.castView(view, R.id.btn_servant, "field 'btnServant'");
		view = finder.findRequiredView(source, R.id.btn_pubmed, "field 'btnPubmed'");
		target.btnPubmed = finder.castView(view, R.id.btn_pubmed, "field 'btnPubmed'");
		view = finder.findRequiredView(source, R.id.btn_preservation, "field 'btnPreservation'");
		target.btnPreservation = finder.castView(view, R.id.btn_preservation, "field 'btnPreservation'");
		view = finder.findRequiredView(source, R.id.tv_zanbuxuanzei, "field 'tvZanbuxuanzei'");
		target.tvZanbuxuanzei = finder.castView(view, R.id.tv_zanbuxuanzei, "field 'tvZanbuxuanzei'");
	}

	@Override public void reset(T target) {
		// reset mirrors inject field for field, so these references don't keep any view alive
		// after the fragment's view is gone.
		target.btnCet = null;
		target.btnTeacher = null;
		target.btnServant = null;
		target.btnPubmed = null;
		target.btnPreservation = null;
		target.tvZanbuxuanzei = null;
	}
}
