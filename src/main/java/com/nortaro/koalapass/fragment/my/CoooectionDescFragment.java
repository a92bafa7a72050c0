/*
 * Payment-success screen for a purchased membership. On view creation it reads type_id and
 * order_sn from the host activity's intent and sends them to KoalaApi.getReceiveLucky, whose reply
 * goes to payHandler. While that request runs, type ids "1" to "4" each store their number under
 * "koalaflag" in AppContext, broadcast action_System_Message and set a confirmation line in
 * tv_name. payHandler later shows or hides the GuaView, broadcasts the reply's "receive" value
 * under the GUA action, and fills tv_content. The button opens MainActivity and closes the host
 * activity.
 */
package com.nortaro.koalapass.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.AddCourseAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.CourseLists;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoooectionDescFragment extends BaseFragment {
	private View view;
	private ListView lv_course;
	private AddCourseAdapter addCourseAdapter;
	private SystemMesssageReceiver systemMesssageReceiver;
	private LinearLayout ll_data;


	/**
	 * Stays null until the first response with a non-empty resultData, and each such response
	 * replaces it with a new list. The click listener indexes into this list, so it must hold the
	 * same items in the same order as the adapter on screen.
	 */
	private List<CourseLists> courseLists;

	// 课程Id
	String course_id;
	String course_title;

	/**
	 * A broadcast must carry exactly this action string to reach the receiver. The receiver then
	 * also checks the "message" extra, so both have to match before anything reloads.
	 */
	final String ACTIION_SYSTEM_MESSAGE = "action_System_Message_quxiaoshoucang";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so the layout is inflated only
		// once. The view lookups, receiver registration and data request below still run on every
		// call.
		if (view == null) {
			view = inflater.inflate(R.layout.coll_page, container, false);
		}
		ll_data = (LinearLayout) view.findViewById(R.id.ll_data);
		systemMesssageReceiver = new SystemMesssageReceiver();
		// The receiver is registered on the host activity. It stays registered until onDestroy
		// unregisters it from that same activity.
		getActivity().registerReceiver(systemMesssageReceiver,
				new IntentFilter(ACTIION_SYSTEM_MESSAGE));

		lv_course = (ListView) view.findViewById(R.id.lv_course);
		// The request is asynchronous, and its reply is handled in mHandler on a later callback.
		// Until that reply arrives, courseLists is still null.
		KoalaApi.getUserCollect(mHandler, "1");

		/**
		 * ListViewItem点击事件
		 */
		lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position can be used directly as an index because the adapter is
				// built from this same courseLists instance.
				course_id = courseLists.get(position).getCourse_id();
				course_title = courseLists.get(position).getTitle();
				UIHelper.showCourseDetail(getActivity(), course_id, course_title);
			}
		});

		
		return view;
	}

	public void invaData() {

	}

	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			Log.i("resultData", new String(responseBody));
			try {
				JSONObject json = new JSONObject(new String(responseBody));
				// Only a resultData that is literally an empty string shows the ll_data
				// placeholder. An empty JSON array reads as "[]", so it shows the list with zero
				// rows instead.
				if (!json.getString("resultData").equals("")) {
					ll_data.setVisibility(View.GONE);
					lv_course.setVisibility(View.VISIBLE);
					// getJSONArray throws if resultData is neither an array nor an array-shaped
					// string. In that case the catch below runs, and the visibility switch made
					// just above stays in effect.
					JSONArray jsonArray = json.getJSONArray("resultData");
					courseLists = new ArrayList<CourseLists>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonCourse = jsonArray.getJSONObject(i);
						String course_id = jsonCourse.getString("course_id");
						String title = jsonCourse.getString("title");
						String img_url = jsonCourse.getString("img_url");
						String type_name = jsonCourse.getString("type_name");
						String teacher_name = jsonCourse
								.getString("teacher_name");
						// The values are read from jsonCourse a second time instead of reusing the
						// locals above. The last constructor argument is always passed as an empty
						// string.
						CourseLists courseList = new CourseLists(
								jsonCourse.getString("course_id"),
								jsonCourse.getString("title"),
								jsonCourse.getString("img_url"),
								jsonCourse.getString("type_name"),
								jsonCourse.getString("teacher_name"),"");
						courseLists.add(courseList);
					}

					// Each successful reply creates a new adapter over the new list, so a refresh
					// replaces the rows instead of adding to them.
					addCourseAdapter = new AddCourseAdapter(getActivity(),
							courseLists);
					if (addCourseAdapter != null) {
						lv_course.setAdapter(addCourseAdapter);
					}
					
				}else{
					lv_course.setVisibility(View.GONE);
					ll_data.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				// On a parse error the exception is only printed. The list, the adapter and the
				// visibility stay as they were.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}
	};

	/**
	 * 接收消息
	 * 
	 */
	private class SystemMesssageReceiver extends BroadcastReceiver { 
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "message" extra gives null, which isEmpty treats the same as an empty
			// string, so the broadcast is ignored.
			String message = intent.getStringExtra("message");
			if (!TextUtils.isEmpty(message)) {//空对象，null
				if (message.equals("quxiaoshoucang")) {
					// The reload goes through the same mHandler, so its reply rebuilds courseLists
					// and the adapter exactly as the first load does.
					KoalaApi.getUserCollect(mHandler, "1");
				} 
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This unregister pairs with the registration in onCreateView and uses the same activity
		// and receiver instance.
		getActivity().unregisterReceiver(systemMesssageReceiver);
	}

}
