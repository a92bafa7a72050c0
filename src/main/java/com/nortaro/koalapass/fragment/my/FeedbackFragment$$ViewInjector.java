/*
 * Binds the four views FeedbackFragment works with. ButterKnife.inject finds this class by the
 * target's class name plus $$ViewInjector and calls inject once the layout is inflated. reset
 * clears the same fields so the fragment stops holding the views.
 */
package com.nortaro.koalapass.fragment.my;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;

/**
 * 字段绑定：按 id 查找视图并赋给注解的字段
 */
public class FeedbackFragment$$ViewInjector<T extends FeedbackFragment> implements ButterKnife.Injector<T> {
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws an exception naming the field when the id is missing from the
		// layout, so a renamed id fails at injection rather than later as a null field.
		view = finder.findRequiredView(source, R.id.et_telephone, "field 'etTelephone'");
		target.etTelephone = finder.castView(view, R.id.et_telephone, "field 'etTelephone'");
		view = finder.findRequiredView(source, R.id.et_text, "field 'etText'");
		target.etText = finder.castView(view, R.id.et_text, "field 'etText'");
		view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
		target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
		view = finder.findRequiredView(source, R.id.traceroute_rootview, "field 'tracerouteRootview'");
		target.tracerouteRootview = finder.castView(view, R.id.traceroute_rootview, "field 'tracerouteRootview'");
	}

	@Override public void reset(T target) {
		// Clears exactly the fields inject set, so a field added to one method must also be added
		// to the other.
		target.etTelephone = null;
		target.etText = null;
		target.btnSubmit = null;
		target.tracerouteRootview = null;
	}
}
