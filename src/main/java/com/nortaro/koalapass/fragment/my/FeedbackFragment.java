/*
 * Shows a feedback form with a phone number and a text box, prefilled with the stored user's
 * mobile, and sends it to the server. onCreateView inflates the layout, injects the views and
 * fills the phone field through initView. It then wires the submit button and a tap-on-background
 * handler that hides the soft keyboard. Submit checks connectivity and non-blank input, posts
 * through KoalaApi with mHandler, and closes the activity right away without waiting for the
 * reply.
 */
package com.nortaro.koalapass.fragment.my;

import android.content.Context;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment{

	@InjectView(R.id.et_telephone)
	EditText etTelephone;
	@InjectView(R.id.et_text)
	EditText etText;
	@InjectView(R.id.btn_submit)
	Button btnSubmit;

	@InjectView(R.id.traceroute_rootview)
	PercentRelativeLayout tracerouteRootview;
	String telephone;
	String text;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Strips only ordinary space characters, so "  " becomes empty while tabs or line breaks
	 * remain and count as content.
	 */
	public String removeAllSpace(String str) {
		String tmpstr = str.replace(" ", "");
		return tmpstr;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 绑定布局和初始化
		View view = inflater.inflate(R.layout.fragment_feedback,container,false);
		ButterKnife.inject(this,view);
		initView(view);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read at click time, so any edit made after the prefill is what gets
				// sent.
				telephone = etTelephone.getText().toString();
				text = etText.getText().toString();


				if (TDevice.hasInternet()){

					// Blank means empty after spaces are removed, but the untrimmed strings are
					// what KoalaApi receives.
					if (removeAllSpace(telephone).isEmpty()||removeAllSpace(text).isEmpty()){
						Toast.makeText(getActivity(), "联系方式或建议不能为空", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "感谢您为我们提出宝贵的意见或建议", Toast.LENGTH_SHORT).show();
						// The request runs asynchronously, and finish() on the next line does not
						// wait for it, so the thank-you toast shows before any reply arrives.
						KoalaApi.Feedback("android",telephone,text,mHandler);
						getActivity().finish();
					}

				} else {
					Toast.makeText(getActivity(), "请检测您的网络连接是否正常", Toast.LENGTH_SHORT).show();
				}

			}
		});

		tracerouteRootview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});




		return view;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		try {
			// An empty or non-JSON userInfo, or one without a mobile key, throws JSONException
			// here. The exception is logged and the phone field is left blank.
			JSONObject jo = new JSONObject(new String(AppContext.get("userInfo","")));
			String mobile = jo.getString("mobile");
			etTelephone.setText(mobile);
		} catch (JSONException e) {
			e.printStackTrace();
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
				String errorCode="";

				// A body that isn't a JSON object, or that lacks resultCode, lands in the catch
				// and is only logged.
				JSONObject jo =new JSONObject(new String(arg2));
				errorCode = jo.getString("resultCode");
				if (errorCode.equals("200")){
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}


	};

}
