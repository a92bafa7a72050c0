/*
 * Lets the user pick study circles with four toggle images and saves the picks both locally and to
 * the server. Toggle state lives in the switch views and is mirrored in the "config"
 * SharedPreferences under flag1 to flag4, where false means picked. onCreateView restores the
 * switches from prefs, then initView asks the server for the user's current circles, and hHandler
 * marks each returned circle as picked. The save button writes the flags, builds a comma-joined
 * list of circle codes, sends it with addInterest and closes the activity.
 */
package com.nortaro.koalapass.fragment.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.ui.my.SwitchImageView1;
import com.nortaro.koalapass.ui.my.SwitchImageView2;
import com.nortaro.koalapass.ui.my.SwitchImageView3;
import com.nortaro.koalapass.ui.my.SwitchImageView4;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestsFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.btn_cet)
	SwitchImageView1 btnCet;
	@InjectView(R.id.btn_teacher)
	SwitchImageView2 btnTeacher;
	@InjectView(R.id.btn_servant)
	SwitchImageView3 btnServant;
	@InjectView(R.id.btn_pubmed)
	SwitchImageView4 btnPubmed;
	@InjectView(R.id.btn_preservation)
	Button btnPreservation;
	@InjectView(R.id.tv_zanbuxuanzei)
	TextView tvZanbuxuanzei;


	private Boolean cetFlag = true;
	private Boolean teacherFlag = true;
	private Boolean servantFlag = true;
	private Boolean pubmedFlag = true;
	/**
	 * Each circle has a code followed by a comma (pubmed 1, servant 2, cet 3, teacher 4), and the
	 * code is empty when that circle is not picked. interests is the concatenation of all four.
	 */
	private String interests = "";
	private String cetValue = "";
	private String teacherValue = "";
	private String servantValue = "";
	private String pubmedValue = "";
	/**
	 * Set in onCreateView before initView runs. hHandler writes through editor as well, so both
	 * must exist before getUserCircle is called.
	 */
	private SharedPreferences sp;
	SharedPreferences.Editor editor;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_interest,container,false);
		ButterKnife.inject(this,view);
		sp = getActivity().getSharedPreferences("config", Context.MODE_APPEND);
		editor = sp.edit();

		// The default of true means a fresh install shows every circle unpicked. Keys map to views
		// as flag1 cet, flag2 teacher, flag3 servant and flag4 pubmed.
		btnCet.setSwitchStatus(sp.getBoolean("flag1",true));
		btnTeacher.setSwitchStatus(sp.getBoolean("flag2",true));
		btnServant.setSwitchStatus(sp.getBoolean("flag3",true));
		btnPubmed.setSwitchStatus(sp.getBoolean("flag4",true));

		// Runs after the switches are restored from prefs, so the server's answer, arriving later
		// in hHandler, overwrites the local state instead of being overwritten by it.
		initView(view);
		initData();

		btnCet.setOnClickListener(this);
		btnTeacher.setOnClickListener(this);
		btnServant.setOnClickListener(this);
		btnPubmed.setOnClickListener(this);

		btnPreservation.setOnClickListener(this);

		return view;
	}


	@Override
	public void initView(View view) {
		KoalaApi.getUserCircle(hHandler);
		tvZanbuxuanzei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//我的
				if(AppContext.isSignIn() && AppContext.get("is_coupon", "").equals("0")) { //已登录，并且未领取代金券
					UIHelper.saveGoGift(getActivity());
				} else {
					UIHelper.goMain(getActivity(),"4");
				}

			}
		});
	}

	@Override
	public void initData() {
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// Each toggle flips the view first and then derives the code from the new state. Off
			// (false) means picked, so the code is set; on means the code is cleared.
			case R.id.btn_cet:
				btnCet.changeSwitchStatus();
				if (btnCet.getSwitchStatus()) {
					cetValue = "";
				} else {
					cetValue = "3,";
				}

				break;
			case R.id.btn_teacher:
				btnTeacher.changeSwitchStatus();
				if (btnTeacher.getSwitchStatus()) {
					teacherValue = "";
				} else {
					teacherValue = "4,";
				}

				break;
			case R.id.btn_servant:
				btnServant.changeSwitchStatus();
				if (btnServant.getSwitchStatus()) {
					servantValue = "";
				} else {
					servantValue = "2,";
				}

				break;
			case R.id.btn_pubmed:
				btnPubmed.changeSwitchStatus();
				if (btnPubmed.getSwitchStatus()) {
					pubmedValue = "";
				} else {
					pubmedValue = "1,";
				}

				break;
			case R.id.btn_preservation:

				// The flags are committed before the list is built. The four codes are then
				// recomputed from the switches, so the values set in the toggle branches never
				// decide what is sent.
				editor.putBoolean("flag2",btnTeacher.getSwitchStatus());
				editor.putBoolean("flag1",btnCet.getSwitchStatus());
				editor.putBoolean("flag3",btnServant.getSwitchStatus());
				editor.putBoolean("flag4",btnPubmed.getSwitchStatus());
				editor.commit();

				if (btnPubmed.getSwitchStatus()) {
					pubmedValue = "";
				} else {
					pubmedValue = "1,";
				}
				if (btnServant.getSwitchStatus()) {
					servantValue = "";
				} else {
					servantValue = "2,";
				}
				if (btnCet.getSwitchStatus()) {
					cetValue = "";
				} else {
					cetValue = "3,";
				}
				if (btnTeacher.getSwitchStatus()) {
					teacherValue = "";
				} else {
					teacherValue = "4,";
				}


				// The order is fixed as pubmed, servant, cet, teacher. With pubmed and cet picked
				// this gives "1,3,", and the substring below drops the last comma to send "1,3".
				interests = pubmedValue + servantValue + cetValue + teacherValue;

				// Offline, the prefs have already been saved above, but nothing is sent and the
				// activity stays open.
				if (TDevice.hasInternet()) {
					// With nothing picked, the empty string is sent as is, because substring(0,
					// -1) would throw.
					if (interests.equals("")) {
						KoalaApi.addInterest(interests, mHandler);
					} else {
						String temp = interests.substring(0, interests.length() - 1);
						KoalaApi.addInterest(temp, mHandler);
					}
					//我的
					if(AppContext.isSignIn() && AppContext.get("is_coupon", "").equals("0")) { //已登录，并且未领取代金券
						UIHelper.saveGoGift(getActivity());
						getActivity().finish();
					} else {
						getActivity().finish();
					}
				} else {
					AppContext.showToast("请检查你的网络连接是否正常");
				}
				break;

			default:
				break;
		}

	}

	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							  Throwable arg3) {

		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

			try {
				String errorCode = "";

				// The reply is parsed only for resultCode, and parse errors are logged.
				JSONObject jo = new JSONObject(new String(arg2));
				errorCode = jo.getString("resultCode");
				if (errorCode.equals("200")) {
					try {
						jo.getJSONObject("resultData");
					} catch (Exception e) {

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}


	};



	//我的圈子

	protected AsyncHttpResponseHandler hHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							  Throwable arg3) {

		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

			try {
				String errorCode = "";

				JSONObject jo = new JSONObject(new String(arg2));
				errorCode = jo.getString("resultCode");
				if (errorCode.equals("200")){
					try {
						// Expects resultData to be an array of circle codes.
						JSONArray subject = jo.getJSONArray("resultData");

						if (subject.length()>0){

							// Each returned code marks its circle picked in prefs and on screen
							// and sets its code. Unknown codes are skipped, errors inside are
							// swallowed.
							for (int i =0;i<subject.length();i++){
								String temp = subject.getString(i);

								if (temp.equals("1")){
									// Each code is committed at once and only ever sets a circle
									// to picked. Circles absent from the reply keep whatever the
									// prefs held.
									editor.putBoolean("flag4",false);
									editor.commit();
									btnPubmed.setSwitchStatus(false);
									pubmedValue = "1,";
								} else if (temp.equals("2")){
									editor.putBoolean("flag3",false);
									editor.commit();
									btnServant.setSwitchStatus(false);
									servantValue = "2,";
								} else if (temp.equals("3")){
									editor.putBoolean("flag1",false);
									editor.commit();
									btnCet.setSwitchStatus(false);
									cetValue = "3,";
								} else if (temp.equals("4")){
									editor.putBoolean("flag2",false);
									editor.commit();
									btnTeacher.setSwitchStatus(false);
									teacherValue = "4,";
								}

							}

						}


					} catch (Exception e) {

					}


				}
			} catch (JSONException e) {
				e.printStackTrace();

			}

		}

	};

}
