/*
 * Binds the seven views of FormFragment's campus-agent form. ButterKnife.inject locates this class
 * from the target's class name. inject resolves each id against the inflated view and assigns the
 * cast result, and reset nulls the same fields so the fragment drops its view references.
 */
package com.nortaro.koalapass.fragment.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

/**
 * 字段绑定：按 id 查找视图并赋给注解的字段
 */
public class FormFragment$$ViewInjector<T extends FormFragment> implements ButterKnife.Injector<T> {
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each field pairs two calls. findRequiredView throws, naming the field, if the id is
		// absent, and castView throws if the view's type doesn't match the field's declared type.
		view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
		target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
		view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
		target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
		view = finder.findRequiredView(source, R.id.et_contact, "field 'etContact'");
		target.etContact = finder.castView(view, R.id.et_contact, "field 'etContact'");
		view = finder.findRequiredView(source, R.id.et_school, "field 'etSchool'");
		target.etSchool = finder.castView(view, R.id.et_school, "field 'etSchool'");
		view = finder.findRequiredView(source, R.id.et_id, "field 'etId'");
		target.etId = finder.castView(view, R.id.et_id, "field 'etId'");
		view = finder.findRequiredView(source, R.id.et_introduction, "field 'etIntroduction'");
		target.etIntroduction = finder.castView(view, R.id.et_introduction, "field 'etIntroduction'");
		view = finder.findRequiredView(source, R.id.traceroute_rootview, "field 'tracerouteRootview'");
		target.tracerouteRootview = finder.castView(view, R.id.traceroute_rootview, "field 'tracerouteRootview'");
	}

	@Override public void reset(T target) {
		// Clears exactly the fields inject set, so a field added to one method must be added to
		// the other.
		target.btnSubmit = null;
		target.etName = null;
		target.etContact = null;
		target.etSchool = null;
		target.etId = null;
		target.etIntroduction = null;
		target.tracerouteRootview = null;
	}
}
