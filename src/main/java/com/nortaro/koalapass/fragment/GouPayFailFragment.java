/*
 * Shows a payment-failure screen whose three images share one click handler. The back image and
 * the retry image both just finish the host activity. The third image opens MainActivity,
 * broadcasts "koalaflag" on the system-message action, and then finishes the host.
 */
package com.nortaro.koalapass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.ui.MainActivity;

public class GouPayFailFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private ImageView retBack;
	private ImageView iv_cxzf,iv_zbzf;
	/**
	 * Action of the broadcast sent when iv_zbzf is tapped.
	 */
	final String ACTIION_SYSTEM_MESSAGE="action_System_Message";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view==null){
			view = inflater.inflate(R.layout.gou_pay_fail_fragment, null);
		}
		retBack = (ImageView) view.findViewById(R.id.retBack);
		iv_cxzf = (ImageView) view.findViewById(R.id.iv_cxzf);
		iv_zbzf = (ImageView) view.findViewById(R.id.iv_zbzf);
		retBack.setOnClickListener(this);
		iv_cxzf.setOnClickListener(this);
		iv_zbzf.setOnClickListener(this);
		return view;
	}
	
	
	@Override
	public void onClick(View v) {
		// The base class's click handling runs before the switch on the view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.retBack:
			getActivity().finish();
			break;
		case R.id.iv_cxzf:
			getActivity().finish();
			break;
		case R.id.iv_zbzf:
			// MainActivity is launched and the "koalaflag" broadcast is sent before the host
			// activity is finished.
			Intent  intent1 = new  Intent(getActivity(), MainActivity.class);  
	         startActivity(intent1); 
			Intent intent=new Intent();
			intent.setAction(ACTIION_SYSTEM_MESSAGE);
			intent.putExtra("message", "koalaflag");
			getActivity().sendBroadcast(intent);
			getActivity().finish();
			break;

		default:
			break;
		}
		
	}
}
