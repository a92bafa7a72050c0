/*
 * Shows a course's comments in a pull-to-refresh list, one page of five at a time. onCreateView
 * resets paging and the data, requests page 1, and each pull from the end requests the next page.
 * The shared response handler appends the parsed comments to mData, builds the adapter on the
 * first successful response and afterwards only notifies it. Each comment's creation time is
 * parsed and turned into relative text by RelativeDateFormat.
 */
package com.nortaro.koalapass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.CourseDiscuzAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.CourseDiscuz;
import com.nortaro.koalapass.util.RelativeDateFormat;
import com.nortaro.koalapass.util.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDiscusFragment extends BaseFragment {
	protected static final String TAG = CourseDiscusFragment.class.getSimpleName();

    /**
     * Read from the arguments in onCreateView and sent with every comment request.
     */
    private String courseID;
	private String sectionID;
	/**
	 * Each instance pages on its own; onCreateView resets it to 1.
	 */
	private int pageIndex = 1;// 更新的页
	/**
	 * Sent as a string with every request, so each page asks for five comments.
	 */
	private int pageSize = 5;// 每页数。
	/**
	 * True until the first successful response builds the adapter; onCreateView sets it back so a
	 * recreated view gets a new adapter.
	 */
	private boolean isFirst = true;
	/**
	 * Accumulates comments across pages and is the list the adapter shows, so appending and
	 * notifying is enough to show a new page.
	 */
	private List<CourseDiscuz> mData = new ArrayList<CourseDiscuz>();
	private CourseDiscuzAdapter discuzAdapter = null;
	private PullToRefreshListView mPullRefreshListView;

	private String mCourseId;
	private String mCourseTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments are read before super.onCreate, so they must be set before the fragment is
		// created.
		this.mCourseId = getArguments().getString("course_id");
		this.mCourseTitle = getArguments().getString("course_title");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.fragment_course_note, container,
				false);
		courseID = getArguments().getString("course_id");
		pageIndex = 1;
		ButterKnife.inject(this, view);
		initView(view);
		// Clearing the data and setting isFirst together makes a recreated view start from page 1
		// with a new adapter.
		mData.clear();
		isFirst = true;
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplication(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The page number goes up before the request; for example after page 1 a
						// pull asks for page 2, and onFailure steps it back.
						pageIndex++;
						KoalaApi.getComment(courseID,
								String.valueOf(pageIndex),
								String.valueOf(pageSize), mHandler);
					}
				});
		// Only pulling at the bottom triggers a refresh, so each pull loads the next page rather
		// than reloading the first.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		KoalaApi.getComment(courseID, "1", String.valueOf(pageSize), mHandler);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

					}
				});
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void initView(View view) {

	}

	@Override
	public void initData() {

	}

	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			try {
				JSONObject jo = new JSONObject(new String(bytes));
				if (jo.getString("resultCode").equals("200")) {
					if (jo.getString("resultData") != null) {
						JSONArray jsonArray = jo.getJSONArray("resultData");
						// Single-letter minute and second fields still parse two-digit values.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jd = jsonArray.getJSONObject(j);
							// The ids are parsed with Integer.parseInt, so a non-numeric id throws
							// NumberFormatException, which neither catch clause below handles.
							CourseDiscuz courseDiscuz = new CourseDiscuz(Integer.parseInt(jd.getString("course_id")), Integer.parseInt(jd.getString("section_id")), Integer.parseInt(jd.getString("comment_id")),
									jd.getString("nickname"), jd.getString("content"), jd.getString("head_img"),
									RelativeDateFormat.format(sdf.parse(jd.getString("create_time"))).toString(), "", "");
							mData.add(courseDiscuz);
						}
						// The adapter is built once on the shared mData list; later pages only
						// notify it.
						if (isFirst) {
							ListView actualListView = mPullRefreshListView.getRefreshableView();
							discuzAdapter = new CourseDiscuzAdapter(getActivity(), mData, actualListView);
							if (discuzAdapter != null) {
								actualListView.setAdapter(discuzAdapter);
							}
							isFirst = false;
						} else {
							discuzAdapter.notifyDataSetChanged();
						}
					}
				}
				// The pull indicator is reset whatever the resultCode.
				mPullRefreshListView.onRefreshComplete();
			} catch (JSONException e) {
			} catch (ParseException e) {
				TLog.error(e.getMessage());
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			// A failed pull asks for the same page again next time.
			if (pageIndex > 1) {
				pageIndex--;
			}
			// Ending the refresh here, as in onSuccess, lets the user pull again to retry.
			mPullRefreshListView.onRefreshComplete();
		}
	};

}
