/*
 * Shows the payment-failure screen with two image buttons, wired in initView. Retry just closes
 * this screen, returning to the one below it. Decline opens MainActivity with the stored
 * orderTypeId as the "typeId" extra, clears that stored value and closes this screen.
 */
package com.nortaro.koalapass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseActivity;

/**
 * 支付结果界面
 *
 *
 */
public class PayFailActivity extends BaseActivity
{
	private ImageView restartBuy;
	private ImageView stopBuy;

	@Override
	public int getLayoutId()
	{
		
		return R.layout.activity_pay_fail;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}	
	
	
	/**
	 * 初始化按钮的监听事件
	 * */
	private void initButtonClick(){
		
		restartBuy = (ImageView)findViewById(R.id.image_reBuyID);
		stopBuy = (ImageView) findViewById(R.id.image_stopBuyID);
		
		//重新购买
		restartBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				//重新去支付
				finish();
			}
		});
		
		//暂不购买
		stopBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				
				Intent intent = new Intent(PayFailActivity.this, MainActivity.class);
				Bundle extras = new Bundle();
				extras.putString("typeId", AppContext.get("orderTypeId", ""));
				intent.putExtras(extras);
				// Cleared right after it is read, so the id reaches the main screen only once.
				AppContext.set("orderTypeId", "");
				startActivity(intent);
				finish();
			}
		});
		
		
	}
	
	/**
	 * 按钮的点击事件
	 * */
	@Override
	public void onClick(View v) {
		
	}	
	
	@Override
	public void initData() {
		//空实现
		
	}
	@Override
	public void initView() {
		initButtonClick();
	}

}
