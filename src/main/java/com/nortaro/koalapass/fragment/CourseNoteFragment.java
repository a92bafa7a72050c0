/*
 * Shows a course's notes in a pull-to-refresh list that loads further pages from the end.
 * onCreateView reads course_id, resets the page and rows, binds an adapter over mData and fetches
 * page 1. Each pull increments pageIndex and fetches the next page. The handler appends parsed
 * notes to mData, steps pageIndex back when a later page comes back empty, and ends the refresh
 * animation whatever the outcome.
 */
package com.nortaro.koalapass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.CourseNoteAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.CourseNote;
import com.nortaro.koalapass.util.RelativeDateFormat;
import com.nortaro.koalapass.util.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程笔记
 */
public class CourseNoteFragment extends BaseFragment {
	protected static final String TAG = CourseNoteFragment.class.getSimpleName();

	private String courseID;
	private int pageIndex = 1;// 更新的页
	private int pageSize = 5;// 每页数。
	private List<CourseNote> mData = new ArrayList<CourseNote>();
	private CourseNoteAdapter noteAdapter = null;
	private PullToRefreshListView mPullRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course_note, container,
				false);
		// The fragment must be created with arguments holding course_id; with no arguments this
		// call throws.
		courseID = getArguments().getString("course_id");
		// mData and pageIndex outlive the view, so they are reset here to keep a recreated view
		// from showing duplicated rows.
		pageIndex = 1;
		mData.clear();
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		// The adapter keeps a reference to mData, so appending rows and calling
		// notifyDataSetChanged updates the list.
		noteAdapter = new CourseNoteAdapter(getActivity(), mData,
				mPullRefreshListView.getRefreshableView());
		mPullRefreshListView.setAdapter(noteAdapter);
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
						// The page is advanced before the request, and the handler undoes this
						// when the page comes back empty. For example, page 3 returning no rows
						// sets pageIndex back to 2, so the next pull asks for page 3 again.
						pageIndex++;
						initData();
					}
				});
		// Pulling works only from the end, so this is load-more. There is no pull-down reload of
		// page 1.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		initData();
		return view;
	}

	@Override
	public void initData() {
		KoalaApi.getCourseNote(courseID, String.valueOf(pageIndex),
				String.valueOf(pageSize), mHandler);
	}

	/**
	 * Created with the fragment, so it already exists when onCreateView calls initData.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			try {
				JSONObject jo = new JSONObject(new String(bytes));
				if (jo.getString("resultCode").equals("200")) {
					JSONArray jsonArray = jo.getJSONArray("resultData");
					// Single-letter minute and second fields still parse two-digit values when
					// reading, so a time such as 09:05:07 is accepted.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jd = jsonArray.getJSONObject(j);
						// Ids arrive as strings and are parsed to ints. A missing or non-numeric
						// field throws, stops the loop, and is logged by the catch below.
						mData.add(new CourseNote(Integer.parseInt(jd.getString("course_id")),
								Integer.parseInt(jd.getString("section_id")),
								jd.getString("nickname"), jd.getString("content"), jd.getString("head_img"),
								RelativeDateFormat.format(sdf.parse(jd.getString("create_time"))),
								jd.getString("create_section_time"), "", jd.getString("course_hour")));
					}
					// Only later pages roll back. An empty first page leaves pageIndex at 1.
					if (jsonArray.length() == 0 && pageIndex > 1) {
						pageIndex--;
					}
					noteAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				TLog.error(TAG + e.getMessage());
			}
			// Runs after success, a non-200 code or an exception, so the refresh spinner always
			// stops.
			mPullRefreshListView.onRefreshComplete();
		}

		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			mPullRefreshListView.onRefreshComplete();
		}
	};

}
