/*
 * Payment-failure screen with three actions. The first button closes the host activity, and the
 * second opens MainActivity, broadcasts action_System_Message with message "koalaflag", then
 * closes the host. The hb text opens LibaoActivity and leaves this screen open underneath.
 * onResume and onPause mark the start and end of page timing under the name "PayFailFragment".
 */
package com.nortaro.koalapass.fragment.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.ui.LibaoActivity;
import com.umeng.analytics.MobclickAgent;

public class PayFailFragment extends BaseFragment {

	private View view;
	private ImageView btn_cxzf;
	private ImageView btn_zfsb;
	// 红包入口
	private TextView hb;
	
	final String ACTIION_SYSTEM_MESSAGE = "action_System_Message";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			// Inflating with a null parent means the root layout parameters from the XML are not
			// applied. The view is kept, so it is inflated only once.
			view = inflater.inflate(R.layout.pay_fail_fragment, null);
		}
		btn_cxzf = (ImageView) view.findViewById(R.id.btn_cxzf);
		btn_zfsb = (ImageView) view.findViewById(R.id.btn_zfsb);
		// 红包入口
		hb = (TextView) view.findViewById(R.id.hb);
		
		btn_cxzf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the host activity is closed here, and nothing is started or broadcast.
				getActivity().finish();
			}
		});

		btn_zfsb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent1 = new Intent(getActivity(),MainActivity.class);
				// MainActivity is started before the broadcast and before finish, because both of
				// those steps still need getActivity().
				startActivity(intent1);
				
				Intent intent = new Intent();
				intent.setAction(ACTIION_SYSTEM_MESSAGE);
				intent.putExtra("message", "koalaflag");
				// Any receiver registered for action_System_Message gets the "koalaflag" message.
				// The success screen sends a different message under the same action.
				getActivity().sendBroadcast(intent);
				
				getActivity().finish();
			}
		});
		// 红包入口
		hb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent lbIntent = new Intent(getActivity(), LibaoActivity.class);
				startActivity(lbIntent);
			}
		});
		return view;
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PayFailFragment"); //统计页面
	}
	public void onPause() {
		super.onPause();
		// The page name has to be the same string as in onPageStart so the two calls close the
		// same timing span.
		MobclickAgent.onPageEnd("PayFailFragment");
	}

}
