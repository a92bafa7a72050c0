/*
 * Shows the user's bonus history as a list. onCreate sets up the title bar and sends the
 * reward-detail request with mHandler1. On result code 200 that handler keeps the returned array
 * in jsonArray and attaches a RewardAdapter, which renders one row per entry. Codes 305 and 204 go
 * through TokenHandler, which saves a fresh token and sends the detail request once more. onResume
 * and onPause report the page to Umeng analytics.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.util.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖金详情页
 */
public class RewardActivity extends Activity {

	ListView rewardList;

	ImageView retBack;
	TextView zixunText;
	ImageView shareBtr;
	/**
	 * Holds the entries of the last successful response; it is set just before the adapter is
	 * created, so getCount only runs once it holds an array.
	 */
	JSONArray jsonArray;
	RewardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_page);
		rewardList = (ListView) findViewById(R.id.rewardList);
		retBack = (ImageView) findViewById(R.id.retBack);
		retBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zixunText = (TextView) findViewById(R.id.zixunText);
		zixunText.setText("奖金详情");
		shareBtr = (ImageView) findViewById(R.id.shareBtr);
		shareBtr.setVisibility(View.GONE);
		// Sent last, once rewardList exists, because the response handler attaches the adapter to
		// it.
		KoalaApi.getRewardDetail(mHandler1);
	}

	/**
	 * Reads rows straight from the activity's jsonArray, so the list length is the array length.
	 */
	class RewardAdapter extends BaseAdapter {
		LayoutInflater inflater;

		RewardAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated once and their four text views cached in a ViewHolder tag;
			// recycled rows reuse that holder instead of searching the view tree again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.reward_part, null);
				viewHolder = new ViewHolder();
				viewHolder.tq = (TextView) convertView.findViewById(R.id.tq);
				viewHolder.syjj = (TextView) convertView.findViewById(R.id.syjj);
				viewHolder.jjtime = (TextView) convertView.findViewById(R.id.jjtime);
				viewHolder.tqjj = (TextView) convertView.findViewById(R.id.tqjj);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(position);
				// A type of "-1" marks a withdrawal: an entry like {type:"-1", money:"50"} shows
				// 奖金提取 with the amount and remaining balance in the text_hqyzm color, while any
				// other type shows 奖金发放.
				if (jsonObject.getString("type").equals("-1")) {
					viewHolder.tqjj.setText("奖金提取	");
					viewHolder.tq.setTextColor(getResources().getColor(R.color.text_hqyzm));
					viewHolder.syjj.setTextColor(getResources().getColor(R.color.text_hqyzm));
				} else {
					viewHolder.tqjj.setText("奖金发放	");
				}
				viewHolder.tq.setText(jsonObject.getString("money"));
				viewHolder.syjj.setText(jsonObject.getString("reward_rest"));
				viewHolder.jjtime.setText(jsonObject.getString("create_time"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

	class ViewHolder {
		TextView tq;
		TextView syjj;
		TextView jjtime;
		TextView tqjj;
	}

	protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			TLog.error("11111" + new String(responseBody));
			JSONObject returnData;
			try {
				returnData = new JSONObject(new String(responseBody));
				// resultData 解析
				if (returnData.getString("resultCode").equals("200")) {
					// org.json's getString gives "null" for a JSON null, so a null or empty
					// resultData ends with a short 没有记录 notice and no adapter.
					if (returnData.getString("resultData").equals("null") || returnData.getString("resultData").equals("")) {
						AppContext.showToastShort("没有记录");
					} else {
						jsonArray = returnData.getJSONArray("resultData");
						adapter = new RewardAdapter(RewardActivity.this);
						rewardList.setAdapter(adapter);
					}
				} else if (returnData.getString("resultCode").equals("305")) {
					// Codes 305 and 204 request a new token; TokenHandler resends the detail request
					// once it has come.
					KoalaApi.getToken("1.0", "android", TokenHandler);
				} else if (returnData.getString("resultCode").equals("204")) {
					KoalaApi.getToken("1.0", "android", TokenHandler);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};
	protected AsyncHttpResponseHandler TokenHandler = new AsyncHttpResponseHandler() {
		/** The detail is asked again only once, so a server that keeps refusing ends the repeats. */
		boolean askedAgain;
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			JSONObject returnData;
			try {
				returnData = new JSONObject(new String(responseBody));
				// resultData 解析
				if (returnData.getString("resultCode").equals("200")) {
					// resultData is read as a string and parsed again, which accepts either a
					// nested object or one sent as JSON text.
					JSONObject jsonObject = new JSONObject(returnData.getString("resultData"));
					AppContext.set("token", jsonObject.getString("token"));
					if (!askedAgain) {
						askedAgain = true;
						KoalaApi.getRewardDetail(mHandler1);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng takes the onResume/onPause calls per activity, and the page start/end pair under
		// the same name times this screen.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("RewardActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("RewardActivity");
	}

}
