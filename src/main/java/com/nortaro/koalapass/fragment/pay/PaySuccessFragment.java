package com.nortaro.koalapass.fragment.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.widget.GuaView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款成功界面
 * 
 */
public class PaySuccessFragment extends BaseFragment {

	private View view;
	private Button btn_ksxx;

	private GuaView gv_cjk;
	private TextView tv_name;
	private TextView tv_ts;
	private TextView tv_content;
	private String type_id;
	private String order_sn;

	final String ACTIION_SYSTEM_MESSAGE = "action_System_Message";
	
	/**
	 * Broadcasts under this action carry the reply's "receive" value in the "gua_view" extra.
	 */
	final String ACTION_SYSTEM_MESSAGE_GUA = "action_My_Message_Gua_View";//刮刮乐拥有的金额

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.pay_success_fragment, null);
		}
		btn_ksxx = (Button) view.findViewById(R.id.btn_ksxx);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		gv_cjk = (GuaView) view.findViewById(R.id.gv_cjk);
		tv_ts = (TextView) view.findViewById(R.id.tv_ts);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		btn_ksxx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(getActivity(),MainActivity.class);
				// MainActivity is started first, and then the host activity is finished so this
				// screen is removed.
				startActivity(intent1);
				
				getActivity().finish();
			}
		});
		// The host intent must carry extras that include type_id. getExtras returns null when
		// there are none, and a null type_id fails at the equals check below.
		Bundle myBundle = getActivity().getIntent().getExtras();
		type_id = myBundle.getString("type_id");
		order_sn = myBundle.getString("order_sn");
		// The request starts before the type branch below, but its reply is handled later in
		// payHandler. tv_name is therefore set before tv_content.
		KoalaApi.getReceiveLucky(type_id, order_sn, payHandler);
		// All four ids follow the same steps and differ only in the stored flag and the
		// confirmation text. For example, "2" stores koalaflag 2, while any id outside 1 to 4
		// stores nothing, sends no broadcast and leaves tv_name as the layout has it.
		if (type_id.equals("1")) {
			AppContext.set("koalaflag", 1);
			Intent intent = new Intent();
			intent.setAction(ACTIION_SYSTEM_MESSAGE);
			// The message extra is the literal text "ACTIION_SYSTEM_MESSAGE", not the action
			// constant's value.
			intent.putExtra("message", "ACTIION_SYSTEM_MESSAGE");
			getActivity().sendBroadcast(intent);
			tv_name.setText("您已开通成功考研会员服务");
		} else if (type_id.equals("2")) {
			AppContext.set("koalaflag", 2);
			Intent intent = new Intent();
			intent.setAction(ACTIION_SYSTEM_MESSAGE);
			intent.putExtra("message", "ACTIION_SYSTEM_MESSAGE");
			getActivity().sendBroadcast(intent);
			tv_name.setText("您已开通成功公务员会员服务");
		} else if (type_id.equals("3")) {
			AppContext.set("koalaflag", 3);
			Intent intent = new Intent();
			intent.setAction(ACTIION_SYSTEM_MESSAGE);
			intent.putExtra("message", "ACTIION_SYSTEM_MESSAGE");
			getActivity().sendBroadcast(intent);
			tv_name.setText("您已开通成功四六级会员服务");
		}else if (type_id.equals("4")) {
			AppContext.set("koalaflag", 4);
			Intent intent = new Intent();
			intent.setAction(ACTIION_SYSTEM_MESSAGE);
			intent.putExtra("message", "ACTIION_SYSTEM_MESSAGE");
			getActivity().sendBroadcast(intent);
			tv_name.setText("您已开通成功教师资格会员服务");
		};
		return view;
	}

	/*
	 * 获取红包接口
	 */
	protected AsyncHttpResponseHandler payHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Log.i("responseBody", new String(responseBody));
			try {
				JSONObject jo = new JSONObject(new String(responseBody));
				// Replies whose resultCode is anything other than "200" are ignored, and the
				// screen keeps its layout defaults.
				if (jo.getString("resultCode").equals("200")) {
					JSONObject jsonObject = jo.getJSONObject("resultData");
					if (!jsonObject.equals("")) {
						// For type "2" the scratch view is hidden. For type "1" it is shown and
						// the receive value is broadcast, and any other type leaves its visibility
						// unchanged.
						if (jsonObject.getString("type").equals("2")) {
							gv_cjk.setVisibility(View.GONE);
						} else if (jsonObject.getString("type").equals("1")) {
							gv_cjk.setVisibility(View.VISIBLE);
							Intent intent1 = new Intent();
							intent1.setAction(ACTION_SYSTEM_MESSAGE_GUA);
							intent1.putExtra("gua_view", jsonObject.getString("receive"));
							getActivity().sendBroadcast(intent1);
							if (jsonObject.getString("is_money").equals("1")) {

							} else if (jsonObject.getString("is_money").equals("2")) {
								
							}
						}
						// tv_content is set for any type. If "content" is missing, the
						// JSONException is thrown only after the visibility change and the
						// broadcast have already happened.
						tv_content.setText(jsonObject.getString("content"));
					}
				}
			} catch (JSONException e) {
				// Parse errors are only printed, and whatever the handler had already changed on
				// screen stays.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PaySuccessFragment"); //统计页面
	}
	public void onPause() {
		super.onPause();
		// This call closes the timing span that onResume opened under the same page name.
		MobclickAgent.onPageEnd("PaySuccessFragment");
	}

}
