/*
 * Shows a paged list of teachers for one typeID in a pull-to-refresh list, and opens a teacher's
 * detail on tap. onCreateView requests page 1. Each pull from the end of the list raises pageIndex
 * and requests the next page through KoalaApi, with mHandler1 as the callback. The handler parses
 * the JSON reply and appends Teacher objects to mData, which the adapter shares. It binds the
 * adapter on the first successful page and only notifies it afterwards, while a failed or non-200
 * reply lowers pageIndex so the same page is asked for again.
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
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.TeacherAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.Teacher;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BestTeacherFragment extends BaseFragment {
	/**
	 * Holds every teacher loaded so far across pages. The adapter is built on this same list, so
	 * additions appear once it is notified, and the list is cleared only when the view is created.
	 */
	private List<Teacher> mData = new  ArrayList<Teacher>();
	private TeacherAdapter teacherAdapter = null;
	private PullToRefreshListView mPullRefreshListView;
	// 分类ID 默认0
	private int typeID;
	// 每页条数 默认5
	private int pageSize = 5;
	private int pageIndex = 1;

	/**
	 * True until a successful reply binds a new adapter, then false; onCreateView sets it back so
	 * a recreated view rebinds on its first page.
	 */
	private boolean isFirst = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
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
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_plr, container, false);
		ButterKnife.inject(this, view);
		initView(view);
		// mData, isFirst and pageIndex outlive the view, so a recreated view starts again from an
		// empty list at page 1.
		mData.clear();
		isFirst = true;
		pageIndex = 1;
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// 上提加载更多
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	        	String label = DateUtils.formatDateTime( getApplication(),
	                    System.currentTimeMillis(),
	                    DateUtils.FORMAT_SHOW_TIME
	                    		| DateUtils.FORMAT_SHOW_DATE
	                    		| DateUtils.FORMAT_ABBREV_ALL);
	            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	            // Moves to the next page before asking for it: with pageIndex 1, a pull requests
	            // page 2 with 5 items per page.
	            pageIndex++;
	            KoalaApi.getTeacherList(typeID, pageIndex, pageSize, mHandler1);
	            teacherAdapter.notifyDataSetChanged();
			}
		});
		
		// Only a pull at the bottom of the list triggers onRefresh, so the list can load more but
		// never reloads from the top.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The first request always asks for page 1, whatever pageIndex holds.
        KoalaApi.getTeacherList(typeID, 1, pageSize, mHandler1);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, 
		    		View view, int position, long id) {
		    	// Subtracts one because the refreshable ListView reports positions one higher than
		    	// the matching mData index.
		    	Teacher teacher = mData.get(position - 1);
	    		UIHelper.showTeacherDetail(getActivity(), teacher.getId());
		    }
		});
        teacherAdapter = new TeacherAdapter(getActivity(), mData,actualListView);
        teacherAdapter.notifyDataSetChanged();
		if(teacherAdapter != null)
		    actualListView.setAdapter(teacherAdapter);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 初始化视图控件
	 */
	@Override
	public void initView(View view) {
	}

	private void sendRequestData() {
		AppContext.getInstance().getLoginUid();
	}

	private String getCacheKey() {
		return "my_information" + AppContext.getInstance().getLoginUid();
	}

	@Override
	public void initData() {
	}

	/**
	 * 服务接口请求回调
	 */
	protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			JSONObject jo;
			try {
				jo = new JSONObject(new String(responseBytes));
				// A missing resultCode throws JSONException, which the outer catch handles while
				// still ending the refresh.
				String taskVal = jo.getString("resultCode");
				if (taskVal.equals("200")) {
					try {
						ArrayList<Integer> httpStudyInfo = new ArrayList<Integer>();
						String reString = jo.getString("resultData");
						if (reString != null) {
							// If resultData is not a JSON array, or an entry lacks a field or has
							// a non-numeric teacher_id, the inner catch ends the refresh; teachers
							// parsed before the failure stay in mData.
							JSONArray jsonArray = jo.getJSONArray("resultData");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jd = jsonArray.getJSONObject(i);
								Teacher teacher = new Teacher(Integer.parseInt(jd
										.getString("teacher_id")), jd
										.getString("teacher_name"), jd
										.getString("head_img"), "",
										jd.getString("course_title"));
								mData.add(teacher);
							}
							// Only the first successful page rebuilds and binds the adapter. Later
							// pages reuse the same mData list and notify the adapter.
							if (isFirst) {
								ListView actualListView = mPullRefreshListView
										.getRefreshableView();
								teacherAdapter = new TeacherAdapter(getActivity(),
										mData, actualListView);
								if (teacherAdapter != null)
									actualListView.setAdapter(teacherAdapter);
								isFirst = false;
							} else
								teacherAdapter.notifyDataSetChanged();

						} else {
							AppContext.showToast(R.string.nodata);
						}
						// Every path through the handler ends with onRefreshComplete so the pull
						// indicator does not stay visible.
						mPullRefreshListView.onRefreshComplete();
					} catch (Exception e) {
						mPullRefreshListView.onRefreshComplete();
					}

				} else {
					AppContext.showToast(R.string.login_checkcode_nosend);
					// Page 1 is never given back, so pageIndex stays at least 1.
					if (pageIndex > 1)
						pageIndex--;
					mPullRefreshListView.onRefreshComplete();
				}
			} catch (JSONException e) {
				mPullRefreshListView.onRefreshComplete();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {
			AppContext.showToast("Error");
			// A failed pull gives its page back, so the next pull asks for it again.
			if (pageIndex > 1)
				pageIndex--;
			mPullRefreshListView.onRefreshComplete();
		}
	};
	
    /**
     * Read at each request, so it must be set before onCreateView to affect the first page.
     */
    protected void setTypeID(int typeID) {
        this.typeID = typeID;
    }
    
    /**
     * onCreateView resets pageIndex to 1, so a value set here only steers pulls made after the
     * view exists; the next pull asks for this value plus one.
     */
    protected void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
