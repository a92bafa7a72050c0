/*
 * Provides two search boxes, one for a major and one for a school, each with its own button. A
 * click records an analytics event, strips spaces from the typed text, and opens the matching
 * result screen through UIHelper only when the text is non-empty and the device reports internet;
 * otherwise it shows a toast. Tapping the root layout hides the soft keyboard.
 */
package com.nortaro.koalapass.fragment.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

public class QueryPubMedFragment extends BaseFragment{
	@InjectView(R.id.traceroute_rootview)
	LinearLayout tracerouteRootview;
	@InjectView(R.id.et_major)
	EditText etMajor;
	@InjectView(R.id.et_school)
	EditText etSchool;
	@InjectView(R.id.btn_major)
	Button btnMajor;
	@InjectView(R.id.btn_school)
	Button btnSchool;
	private String school;
	private String major;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_query_pubmed, container, false);
		ButterKnife.inject(this, view);
		initView(view);
		return view;
	}

	/**
	 * Removes only the plain space character, wherever it occurs; tabs, newlines and full-width
	 * spaces stay. For example " computer  science " becomes "computerscience".
	 */
	public String removeAllSpace(String str) {
		String tmpstr = str.replace(" ", "");
		return tmpstr;
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initView(View view) {
		btnMajor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getContext(), "ZYSearch");
				// The raw text is kept in the field major, while the space-free copy is what gets
				// validated and sent on.
				major = etMajor.getText().toString();
				String finalMajorName = removeAllSpace(major);
				// Emptiness is checked before connectivity, so input made only of spaces gets the
				// empty-input toast even when offline.
				if (finalMajorName.isEmpty()) {
					Toast.makeText(getActivity(), "查询内容不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!TDevice.hasInternet()) {
					Toast.makeText(getActivity(), "请检测您的网络连接是否正常",
							Toast.LENGTH_SHORT).show();
				} else {
					UIHelper.showMajor(getActivity(), finalMajorName);
				}
			}
		});
		btnSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same flow as the major button, with its own analytics event id and
				// UIHelper.showSchool as the target.
				MobclickAgent.onEvent(getContext(), "DXSearch");
				school = etSchool.getText().toString();
				String finalSchoolName = removeAllSpace(school);
				if (finalSchoolName.isEmpty()) {
					Toast.makeText(getActivity(), "查询内容不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!TDevice.hasInternet()) {
					Toast.makeText(getActivity(), "请检测您的网络连接是否正常",
							Toast.LENGTH_SHORT).show();
				} else {
					UIHelper.showSchool(getActivity(), finalSchoolName);
				}
			}
		});
		tracerouteRootview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Flag 0 hides the keyboard however it was shown; the token comes from the tapped
				// root view, which shares its window with the edit fields.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
	}
}
