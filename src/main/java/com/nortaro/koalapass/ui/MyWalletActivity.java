/*
 * Shows the user's wallet rewards in three tabs, one per type code 1, 2 and 3, each with a paged
 * list and a count in its tab label. Replies from KoalaApi.getWalletList go to one of two
 * handlers. mHandler1 fills the shared jsonArray that WalletAdapter draws from. mHandlerSX only
 * updates tab labels and chains itself through typ. Tab taps go through setPicStates, which resets
 * page and typeID before reloading, and pulling from the list's end raises page and appends rows.
 * A 305 reply clears stored login fields, fetches a new token through TokenHandler and offers to
 * exit or log in again.
 */
package com.nortaro.koalapass.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.util.StringUtils;
import com.nortaro.koalapass.util.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//钱包

public class MyWalletActivity extends FragmentActivity implements OnClickListener{
	RelativeLayout wsyRe,ysyRe,ygqRe;
	TextView wsyText,ysyText,ygqText,qkkText,zixunText;
	ImageView shareBtr,retBack;
	View wsyView,ysyView,ygqView;
	RelativeLayout walletRe;
	/**
	 * redColor marks the selected tab's text and blackColor the others; both are loaded once in
	 * onCreate.
	 */
	ColorStateList redColor,blackColor;
	PullToRefreshListView walletList;
	WalletAdapter walletAdapter;
	/**
	 * 1-based page for the selected tab: setPicStates resets it to 1 and each pull adds 1.
	 * mHandler1 starts a new jsonArray only when it is 1 and appends otherwise.
	 */
	int page=1;
	int pageSize=3;
	/**
	 * Next type whose count mHandlerSX asks for. It starts at 2 because the first mHandler1 reply,
	 * for typeID 1, already labels tab 1, and the chain stops once it passes 3.
	 */
	int typ=2;
	/**
	 * Rows currently listed; null until mHandler1 gets a 200 reply while page is 1.
	 */
	JSONArray jsonArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_page);
		// activeResult is false on entry and becomes true only when the user leaves by tapping
		// qkkText; leaving by the back arrow keeps it false.
		AppContext.set("activeResult", false);
		Resources resource = getResources();  
		redColor = resource.getColorStateList(R.color.color_text_selected);  
		blackColor = resource.getColorStateList(R.color.color_text_normal);
		
		shareBtr = (ImageView)findViewById(R.id.shareBtr);
		shareBtr.setVisibility(View.GONE);
		zixunText = (TextView)findViewById(R.id.zixunText);
		zixunText.setText("我的钱包");
		retBack = (ImageView)findViewById(R.id.retBack);
		retBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyWalletActivity.this.finish();
			}
		});
		wsyRe = (RelativeLayout)findViewById(R.id.wsyRe);
		ygqRe = (RelativeLayout)findViewById(R.id.ygqRe);
		ysyRe = (RelativeLayout)findViewById(R.id.ysyRe);
		wsyText = (TextView) findViewById(R.id.wsyText);
		wsyView = findViewById(R.id.wsyView);
		ygqText = (TextView) findViewById(R.id.ygqText);
		ygqView = findViewById(R.id.ygqView);
		ysyText = (TextView) findViewById(R.id.ysyText);
		ysyView = findViewById(R.id.ysyView);
		walletRe = (RelativeLayout)findViewById(R.id.walletRe);
		qkkText = (TextView)findViewById(R.id.qkkText);
		qkkText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyWalletActivity.this.finish();
				AppContext.set("activeResult", true);
			}
		});
		
		ysyRe.setOnClickListener(this);
		wsyRe.setOnClickListener(this);
		ygqRe.setOnClickListener(this);
		walletList = (PullToRefreshListView)findViewById(R.id.walletList);
		walletList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(MyWalletActivity.this.getApplication(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Loads the next page of the current tab; mHandler1 appends the new rows and labels
				// the tab's count.
				page=page+1;
				KoalaApi.getWalletList(typeID,page, pageSize, mHandler1);
			}

		});
		// Pulls start only from the list's end, so each pull loads the next page instead of
		// reloading the first.
		walletList.setMode(Mode.PULL_FROM_END);
		ListView actualListView = walletList.getRefreshableView();
		actualListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					jsonArray.getJSONObject(position - 1);
				} catch (JSONException e) {e.printStackTrace();}
			}
		});
		
		// Both requests start together with page still 1. The first fills the list and the tab 1
		// label for typeID 1; the second begins the count chain at typ 2.
		KoalaApi.getWalletList(typeID,page, pageSize, mHandler1);
		KoalaApi.getWalletList(typ+"",page, pageSize, mHandlerSX);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wsyRe:
			setPicStates(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
			break;

		case R.id.ygqRe:
			setPicStates(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
			break;
		case R.id.ysyRe:			
			setPicStates(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Arguments are View visibility values. onClick always passes exactly one VISIBLE, which
	 * selects the tab, its underline and typeID.
	 */
	public void setPicStates(int wsy, int ygq, int ysy) {
		// page goes back to 1 first, so mHandler1 replaces jsonArray instead of appending the new
		// tab's rows to the old tab's rows.
		page=1;
		// The checks run in order, so the last VISIBLE argument decides typeID; for example
		// (INVISIBLE, VISIBLE, INVISIBLE) sets "2" and colours only ygqText red.
		if (wsy==View.VISIBLE) {
			wsyText.setTextColor(redColor);
			typeID="1";
		}else{
			wsyText.setTextColor(blackColor);
		}
		if (ygq==View.VISIBLE) {
			ygqText.setTextColor(redColor);
			typeID="2";
		}else{
			ygqText.setTextColor(blackColor);	
		}
		if (ysy==View.VISIBLE) {		
			ysyText.setTextColor(redColor);	
			typeID="3";	
		}else{
			ysyText.setTextColor(blackColor);		
		}
		wsyView.setVisibility(wsy);
		ygqView.setVisibility(ygq);
		ysyView.setVisibility(ysy);
		// Because page is 1, the reply replaces the list content and rewrites this tab's count
		// label.
		KoalaApi.getWalletList(typeID,page, pageSize, mHandler1);
	}
	/**
	 * Rows are read by position straight from jsonArray rather than through getItem, so getCount
	 * depends on jsonArray having been set by mHandler1.
	 */
	class WalletAdapter extends BaseAdapter {
		LayoutInflater inflater;
		WalletAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return jsonArray.length();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Child lookups run once per inflated row; recycled rows reuse the views stored in
				// the tag.
				convertView = inflater.inflate(R.layout.qb_page, null);
				viewHolder = new ViewHolder();
				viewHolder.qbBg = (ImageView) convertView.findViewById(R.id.qbBg);
				viewHolder.dxq = (TextView) convertView.findViewById(R.id.dxq);
				viewHolder.dxq1 = (TextView) convertView.findViewById(R.id.dxq1);
				viewHolder.iv_zk = (ImageView) convertView.findViewById(R.id.iv_zk);
				viewHolder.iv_zk1 = (ImageView) convertView.findViewById(R.id.iv_zk1);
				viewHolder.smq = (TextView) convertView.findViewById(R.id.smq);
				viewHolder.dsky = (TextView) convertView.findViewById(R.id.dsky);
				viewHolder.ysq = (TextView) convertView.findViewById(R.id.ysq);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			try {
				// Each field is read with getString, so a row missing one throws; the catch then
				// skips the remaining setters, and a recycled view keeps whatever it showed
				// before.
				JSONObject jsonObject = jsonArray.getJSONObject(position);
				/**
				 * reward_name
				 * reward_type
				 * condition
				 * discount
				 * expired_time
				 *
				 */
				if (jsonObject.getString("reward_type").equals("1")) {
					// reward_type "1" shows the discount in dxq with iv_zk, and any other type
					// uses dxq1 with iv_zk1. Both branches set all four visibilities, so a
					// recycled row shows only one pair.
					viewHolder.dxq.setVisibility(View.VISIBLE);
					viewHolder.iv_zk.setVisibility(View.VISIBLE);
					viewHolder.iv_zk1.setVisibility(View.GONE);
					viewHolder.dxq1.setVisibility(View.GONE);
					viewHolder.dxq.setText(jsonObject.getString("discount"));	
				}else{
					viewHolder.iv_zk.setVisibility(View.GONE);
					viewHolder.dxq.setVisibility(View.GONE);
					viewHolder.iv_zk1.setVisibility(View.VISIBLE);
					viewHolder.dxq1.setVisibility(View.VISIBLE);
					viewHolder.dxq1.setText(jsonObject.getString("discount"));	
				}
				
				// The background follows the selected tab at draw time, not the row: tab 1 gets
				// quan_wsys, and tabs 2 and 3 share quan_ygqs.
				if (typeID.equals("1")) {
					Drawable drawable= getResources().getDrawable(R.mipmap.quan_wsys);    
					viewHolder.qbBg.setImageDrawable(drawable);
				}else{
					Drawable drawable= getResources().getDrawable(R.mipmap.quan_ygqs);    
					viewHolder.qbBg.setImageDrawable(drawable);
				}			
				viewHolder.smq.setText(jsonObject.getString("reward_name"));
				viewHolder.dsky.setText(jsonObject.getString("condition"));
				viewHolder.ysq.setText(jsonObject.getString("expired_time"));
			} catch (JSONException e) {e.printStackTrace();}
			return convertView;
		}
	}
	/**
	 * Caches one row's child views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		ImageView qbBg;
		TextView dxq;
		TextView dxq1;
		ImageView iv_zk;
		ImageView iv_zk1;
		TextView smq;
		TextView dsky;
		TextView ysq;
	}
	/**
	 * Sets one tab count per response, then asks for the next typ while typ <= 3, so from typ 2
	 * the counts of types 2 and 3 are both requested.
	 */
	protected AsyncHttpResponseHandler mHandlerSX = new AsyncHttpResponseHandler()	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			TLog.error("11111"+new String(response));
			JSONObject jo;
			try {
				jo = new JSONObject(new String(response));
				if (jo.getString("resultCode").equals("200")) {
					// An empty or "null" resultData still advances typ, so one empty type does not
					// stop later counts; a code other than 200 or a parse error does stop the
					// chain.
					if (jo.getString("resultData").equals("null") || jo.getString("resultData").equals("")) {
						typ=typ+1;
						if (typ<=3) {
							KoalaApi.getWalletList(typ+"",page, pageSize, mHandlerSX);
						}	
						walletList.onRefreshComplete();
					}else {				
						JSONObject json = jo.getJSONObject("resultData");	
						String total=json.getString("total");
						// Example: at typ 2 with total "4" the expired tab reads "已过期(4)". typ
						// then becomes 3 and type 3 is requested; that reply makes typ 4 and no
						// further request is sent.
						if (typ==1) {
							if (wsyText!=null) {
								wsyText.setText("未使用("+total+")");
							}
						}else if (typ==2) {
							if (ygqText!=null) {
								ygqText.setText("已过期("+total+")");
							}
						}else if (typ==3) {
							if (ysyText!=null) {
								ysyText.setText("已使用("+total+")");
							}
						}
						typ=typ+1;
						if (typ<=3) {
							KoalaApi.getWalletList(typ+"",page, pageSize, mHandlerSX);
						}			
					}	
				}
			} catch (JSONException e) {e.printStackTrace();}
		}
		// A failed request ends the chain and leaves the later labels as they were.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			
		}
	};
	/**
	 * Loads rows for the selected typeID. Code 200 fills the list. 305 clears stored login data,
	 * gets a token and asks to exit or log in again. 204 only gets a token. Every reply and
	 * failure ends a pull.
	 */
	protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler()	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			TLog.error("11111"+new String(response));
			JSONObject jo;
			try {
				jo = new JSONObject(new String(response));
				if (jo.getString("resultCode").equals("200")) {
					// The new array is created before resultData is checked, so an empty first
					// page also empties the list once the adapter is notified.
					if(page==1){
						jsonArray=new JSONArray();
					}
					if (jo.getString("resultData").equals("null") || jo.getString("resultData").equals("")) {
						if (walletAdapter!=null) {
							walletAdapter.notifyDataSetChanged();
						}
						// walletRe is shown only when the first page is empty; an empty later page
						// just ends the pull.
						if (page==1) {
							walletRe.setVisibility(View.VISIBLE);
						}
						walletList.onRefreshComplete();
					}else {				
						JSONObject json = jo.getJSONObject("resultData");	
						String total=json.getString("total");
						int count=StringUtils.toInt(total);
						// A positive total hides walletRe; a zero total leaves it as it was.
						if(count>0){
							walletRe.setVisibility(View.GONE);
						}
						if (typeID.equals("1")) {
							if (wsyText!=null) {
								wsyText.setText("未使用("+total+")");
							}
						}else if (typeID.equals("2")) {
							if (ygqText!=null) {
								ygqText.setText("已过期("+total+")");
							}
						}else if (typeID.equals("3")) {
							if (ysyText!=null) {
								ysyText.setText("已使用("+total+")");
							}
						}							
						// Rows are appended in server order, so pages accumulate: after pages 1
						// and 2 with pageSize 3, jsonArray holds up to 6 rows.
						JSONArray array=json.getJSONArray("list");										
						for (int i = 0; i < array.length(); i++) {
							JSONObject jd=array.getJSONObject(i);							
							jsonArray.put(jd);
						}
						// The adapter is created on the first non-empty reply, after jsonArray has
						// been set.
						if (walletAdapter==null) {
							walletAdapter = new WalletAdapter(MyWalletActivity.this);
							walletList.setAdapter(walletAdapter);
						}else{
							walletAdapter.notifyDataSetChanged();
						}
						walletList.onRefreshComplete();
					}
				}else if (jo.getString("resultCode").equals("305")) {
					KoalaApi.getToken("1.0", "android", TokenHandler);
					AppContext.set("userInfo", "");	
					AppContext.set("mMobile", "");
					AppContext.set("mCheckCode", "");
					// Whichever button is chosen, the stored login fields were already cleared
					// above; the buttons only start activities or broadcast.
					new AlertDialog.Builder(MyWalletActivity.this).setTitle("你的账号在另一台设备登录")
					.setNegativeButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							KoalaApi.getToken("1.0", "android", TokenHandler);
							Intent intent = new Intent(MyWalletActivity.this, MainActivity.class);
							startActivity(intent);
							Intent i = new Intent();
							// Exit also broadcasts action_My_Message with message "leftReLogin" to
							// any receiver registered for that action.
							i.setAction(ACTIION_SYSTEM_MESSAGE1);
				            i.putExtra("message", "leftReLogin");
				            sendBroadcast(i);
						}
					}).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {	
							 Intent intent = new Intent(
				                       MyWalletActivity.this,LoginActivity.class);
							 startActivity(intent);
						}
					}).show();
				}else if (jo.getString("resultCode").equals("204")) {
					KoalaApi.getToken("1.0", "android", TokenHandler);
				}
			} catch (JSONException e) {e.printStackTrace();}
			// Runs after every branch and after a parse error, because the catch falls through to
			// it.
			walletList.onRefreshComplete();
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			walletList.onRefreshComplete();
		}
	};
	
	/**
	 * Action string of the broadcast sent by the exit button of the 305 dialog.
	 */
	final String ACTIION_SYSTEM_MESSAGE1 = "action_My_Message";
	
	/**
	 * Selected tab's type as text, "1" to "3". It starts at "1" to match the first request, and
	 * mHandler1 and getView read it to pick labels and backgrounds.
	 */
	String typeID="1";
	
	protected AsyncHttpResponseHandler TokenHandler = new AsyncHttpResponseHandler()	{

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			JSONObject jo;
			try {
				jo = new JSONObject(new String(response));
				if (jo.getString("resultCode").equals("200")) {
					// resultData is taken as text and parsed as its own object, and its token
					// value is stored under "token".
					JSONObject mJsonToken = new JSONObject(jo.getString("resultData"));
					String token = mJsonToken.getString("token");
					AppContext.set("token", token);	
				}
			} catch (JSONException e) {e.printStackTrace();}
		}

		// A failed request leaves the stored token unchanged.
		@Override
		public void onFailure(int statusCode, Header[] headers,byte[] responseBody,Throwable error) {
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onPageStart here and onPageEnd in onPause bracket the time spent on this screen under
		// the name MyWalletActivity.
		MobclickAgent.onPageStart("MyWalletActivity"); 
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MyWalletActivity"); 
	}
}
