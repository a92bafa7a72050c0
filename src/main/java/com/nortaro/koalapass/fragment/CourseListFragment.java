/*
 * Shows the courses of one category, named by the "type_id" argument, in a list whose header holds
 * up to two featured courses, with a grid of sub-categories above it. Loading runs in two steps.
 * initView asks for the sub-category list. mHandler1 fills courseGrids and then requests the
 * course list for the first sub-category, or for the argument's own id when there are none.
 * mHandler fills the header and mCourse from that reply, and it also answers the request sent when
 * a grid cell is tapped. The header fields course_id1/title1 and course_id2/title2 are written by
 * mHandler and read by the header click listeners.
 */
package com.nortaro.koalapass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.CourseGridAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.CourseDetailsList;
import com.nortaro.koalapass.bean.CourseGrid;
import com.nortaro.koalapass.bean.CourseLists;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListFragment extends BaseFragment{
	private View view;
	private ListView lv_course;
	/**
	 * Rows of the main list. AllNCourseAdapter keeps a reference to this same list object, so the
	 * list is cleared and refilled in place and never replaced.
	 */
	private List<CourseLists> mCourse;
	private AllNCourseAdapter allCourseAdapter;
	private GridView gv_teacher;
    private TextView tv_xian,tv_title;
	private TextView tv_course1;
	private TextView tv_course2;
	private LinearLayout hearderViewLayout,ll_display,ll_course,ll_course1;
	private ImageView iv_course1, iv_course2;
	private List<CourseDetailsList> courseDetailsLists;
	private TextView tv_expired1;
	private TextView tv_expired2;
	private String myText = "";
	/**
	 * Ids and titles of the two header slots. They stay null until a reply with a non-empty
	 * top_course_list arrives.
	 */
	private String  course_id1,course_id2;
	private String  title2,title1;
	/**
	 * Sub-category cells shown in gv_teacher. A CourseGridAdapter is built over this list, and
	 * mHandler1 clears it before each refill on resultCode 200.
	 */
	private List<CourseGrid> courseGrids = new ArrayList<CourseGrid>();
	private CourseGridAdapter courseGridAdapter;

	private Boolean set =true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The view is kept across onCreateView calls, so a returning fragment reuses its layout
		// and header and does not send its requests again.
		if (view != null)
			return view;
		if (view == null)
			view = inflater.inflate(R.layout.fragment_list_course, container, false);
		lv_course = (ListView) view.findViewById(R.id.lv_course);
		tv_xian = (TextView) view.findViewById(R.id.tv_xian);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		courseDetailsLists = new ArrayList<CourseDetailsList>();
		initView(view);
		return view;
	}

	@Override
	public void initView(View view){
		// 获取Bundle参数
		myText = getArguments().getString("type_id");
		Log.i("myText",myText);
		// Starts the chain: the sub-category reply in mHandler1 decides which course list is
		// fetched next.
		KoalaApi.getTypeList(mHandler1, myText);
		// 添加头布局
		hearderViewLayout = (LinearLayout) LayoutInflater
				.from(getActivity()).inflate(R.layout.fragment_course_head, null);
		ll_display = (LinearLayout) hearderViewLayout.findViewById(R.id.ll_display);
		iv_course1 = (ImageView) hearderViewLayout.findViewById(R.id.iv_course1);
		tv_course1 = (TextView) hearderViewLayout.findViewById(R.id.tv_course1);
		iv_course2 = (ImageView) hearderViewLayout.findViewById(R.id.iv_course2);
		tv_course2 = (TextView) hearderViewLayout.findViewById(R.id.tv_course2);
		ll_course = (LinearLayout) hearderViewLayout.findViewById(R.id.ll_course);
		ll_course1 = (LinearLayout) hearderViewLayout.findViewById(R.id.ll_course1);
		tv_expired2=(TextView) hearderViewLayout.findViewById(R.id.tv_expired2);
		tv_expired1=(TextView) hearderViewLayout.findViewById(R.id.tv_expired1);
		gv_teacher = (GridView) view.findViewById(R.id.gv_teacher);
		// The header becomes row 0 of lv_course, so list positions are one higher than indices in
		// mCourse.
		lv_course.addHeaderView(hearderViewLayout);
		// Each header slot opens the course whose id mHandler last stored, after a connectivity
		// check.
		ll_course.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TDevice.hasInternet()) {
					Toast.makeText(getActivity(), "请检测您的网络连接是否正常",
							Toast.LENGTH_SHORT).show();
				} else {
					UIHelper.showCourseDetail(getActivity(),course_id1,title1);
				}
			}
		});
		ll_course1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TDevice.hasInternet()) {
					Toast.makeText(getActivity(), "请检测您的网络连接是否正常",
							Toast.LENGTH_SHORT).show();
				} else {
					UIHelper.showCourseDetail(getActivity(),course_id2,title2);
				}
			}
		});
		gv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!TDevice.hasInternet()) {
					Toast.makeText(getActivity(), "请检测您的网络连接是否正常",
							Toast.LENGTH_SHORT).show();
				} else {
					// The tapped cell is marked as selected before its course list is requested,
					// and the reply replaces the rows through mHandler.
					courseGridAdapter.setSeclection(position);
					courseGridAdapter.notifyDataSetChanged();
					KoalaApi.getAllList(mHandler, courseGrids.get(position).getType_id(), "1", "100");
				}
			}
		});
	}
	/**
	 * Handles each course-list reply. On resultCode 200 it fills the header from top_course_list
	 * and the rows from course_list, on 305 it asks for a new token, and on 203 it shows a no-data
	 * toast. A JSONException is only printed, and any views changed before it stay changed.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			// Replies that arrive after the fragment has left its activity are dropped, since the
			// toasts and the adapter need that activity.
			if (getActivity() == null) return;
			TLog.error(new String(response));
			Log.i("type_id1111111111",new String(response));
			try {
				JSONObject jo = new JSONObject(new String(response));
				String retCode = jo.getString("resultCode");
				if(retCode.equals("200")){
					// An empty-string resultData skips parsing, but the adapter step below still
					// runs over the current mCourse.
					if(!jo.getString("resultData").equals("")){
						if(!set==true){
							allCourseAdapter.notifyDataSetChanged();
						}

					JSONObject jd = jo.getJSONObject("resultData");

					// top_course_list is an empty string when nothing is featured. Otherwise it is
					// an array whose first entry is read without a length check.
					if(!(jd.getString("top_course_list").equals(""))){
							ll_display.setVisibility(View.VISIBLE);
							// The listener is set again on each reply. Positions count the header
							// row, so position 3 opens mCourse.get(2), and position 0, the header
							// itself, maps to mCourse.get(0).
							lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// 课程详情的 course_id
									if (!TDevice.hasInternet()) {
										Toast.makeText(getActivity(), "请检测您的网络连接是否正常",
												Toast.LENGTH_SHORT).show();
									} else {
										if(position==0){
											UIHelper.showCourseDetail(getActivity(),mCourse.get(position).getCourse_id(),mCourse.get(position).getTitle());
										}else{
											UIHelper.showCourseDetail(getActivity(),mCourse.get(position-1).getCourse_id(),mCourse.get(position-1).getTitle());
										}
									}
								}
							});
							// Only the first two entries fill the header. With one, the second slot
							// is hidden.
							JSONArray jb = jd.getJSONArray("top_course_list");
							// INVISIBLE rather than GONE keeps the second slot's space in the
							// header layout.
							ll_course1.setVisibility(jb.length() > 1 ? View.VISIBLE : View.INVISIBLE);
							JSONObject j1 = jb.getJSONObject(0);
							course_id1=j1.getString("course_id");
							title1=j1.getString("title");
							Glide.with(AppContext.getInstance())
									.load(j1.getString("img_url"))
									.placeholder(R.mipmap.iv_course_handler)
									.crossFade()
									.into(iv_course1);

							tv_course1.setText(j1.getString("teacher_name"));
							// An empty current_status hides the badge instead of showing blank
							// text; the layout starts it hidden.
							if(j1.getString("current_status").equals("")){
								tv_expired1.setVisibility(View.GONE);
							}else{
								tv_expired1.setVisibility(View.VISIBLE);
								tv_expired1.setText(j1.getString("current_status"));
							}
							if (jb.length() > 1) {
								JSONObject j2 = jb.getJSONObject(1);
								course_id2=j2.getString("course_id");
								title2=j2.getString("title");
								Glide.with(AppContext.getInstance())
										.load(j2.getString("img_url"))
										.placeholder(R.mipmap.iv_course_handler)
										.crossFade()
										.into(iv_course2);

								tv_course2.setText(j2.getString("teacher_name"));
								if(j2.getString("current_status").equals("")){
									tv_expired2.setVisibility(View.GONE);
								}else{
								tv_expired2.setVisibility(View.VISIBLE);
								tv_expired2.setText(j2.getString("current_status"));
								}
							}
						}else{
                          // With nothing featured, the header area is hidden but the header row
                          // stays in the list, so the same one-position offset applies.
                          ll_display.setVisibility(View.GONE);
							lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// 课程详情的 course_id
									if (!TDevice.hasInternet()) {
										Toast.makeText(getActivity(), "请检测您的网络连接是否正常",
												Toast.LENGTH_SHORT).show();
									} else {
										if(position==0){
											UIHelper.showCourseDetail(getActivity(),mCourse.get(position).getCourse_id(),mCourse.get(position).getTitle());
										}else{
											UIHelper.showCourseDetail(getActivity(),mCourse.get(position-1).getCourse_id(),mCourse.get(position-1).getTitle());
										}
									}
								}
							});
						}

					// course_list must be an array, and each entry needs all six keys. If a key is
					// missing, getString throws and only the rows parsed before it remain in
					// mCourse.
					JSONArray ja = jd.getJSONArray("course_list");
					if (mCourse == null) {
						mCourse = new ArrayList<CourseLists>();
					}
					mCourse.clear();
					for (int i1 = 0; i1 < ja.length(); i1++) {
						JSONObject object = ja.getJSONObject(i1);
						CourseLists courseLists = new CourseLists(object.getString("course_id"),object.getString("title"),object.getString("students"),object.getString("teacher_name"),object.getString("current_status"),object.getString("img_url"));
						mCourse.add(courseLists);
					}
					}
					// The adapter is created on the first non-empty load. Later loads, empty ones
					// too, only notify it, because it already shares mCourse.
					if (mCourse != null && (mCourse.size() > 0 || allCourseAdapter != null)) {
						if (allCourseAdapter == null) {
							allCourseAdapter = new AllNCourseAdapter(getActivity());
							lv_course.setAdapter(allCourseAdapter);
						} else {
							allCourseAdapter.notifyDataSetChanged();
						}
					}
				} else if (retCode.equals("305")) {
					// Asks for a fresh token through TokenHandler. This handler does not resend
					// the list request itself.
					KoalaApi.getToken("1.0", "android", TokenHandler);
				}else if(retCode.equals("203")){
					AppContext.showToast("暂无数据");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Network failures are ignored, and the list keeps what it showed before.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};
	/**
	 * Handles the sub-category reply. On 200 it rebuilds courseGrids, and in both branches it
	 * sends the course-list request that mHandler answers.
	 */
	protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			TLog.error(new String(response));
			try {
				JSONObject jo = new JSONObject(new String(response));
				String retCode = jo.getString("resultCode");
				if (retCode.equals("200")) {
					courseGrids.clear();
					if(jo.getString("resultData").equals("")){
						// With no sub-categories, the course list is fetched for the fragment's
						// own type_id and tv_xian and tv_title are hidden.
						KoalaApi.getAllList(mHandler, myText, "1", "100");
						tv_xian.setVisibility(View.GONE);
						tv_title.setVisibility(View.GONE);

					}else{
						tv_xian.setVisibility(View.VISIBLE);
						tv_title.setVisibility(View.VISIBLE);
						JSONArray jsonArray = jo.getJSONArray("resultData");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jd = jsonArray.getJSONObject(i);
							CourseGrid courseGrid = new CourseGrid(jd.getString("type_id"), jd.getString("name"));
							courseGrids.add(courseGrid);
						}
						// With sub-categories, the first one is loaded by default. An empty array
						// makes getJSONObject(0) throw, so no list request is sent.
						KoalaApi.getAllList(mHandler, jsonArray.getJSONObject(0).getString("type_id"), "1", "100");
						Log.i("type_id1111111111",jsonArray.getJSONObject(0).getString("type_id"));
					}

				} else if (retCode.equals("305")) {
					KoalaApi.getToken("1.0", "android", TokenHandler);
				}

					// A new grid adapter is set after every reply, whatever its resultCode, so the
					// grid shows courseGrids as it now stands. Without an activity the grid is
					// left as it was.
					if (getActivity() != null) {
						courseGridAdapter = new CourseGridAdapter(getActivity(),courseGrids);
						if (courseGridAdapter != null) {
							gv_teacher.setAdapter(courseGridAdapter);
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

    /**
     * Adapter for the main list rows. It reads mCourse through the shared reference, so changes
     * become visible after notifyDataSetChanged.
     */
    class AllNCourseAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CourseLists> courseLists;
		public AllNCourseAdapter(Activity activity) {
			super();
			inflater = LayoutInflater.from(activity);
			courseLists=mCourse;
		}
		@Override
		public int getCount() {
			return courseLists.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns null for a position past the end instead of throwing.
			return position >= getCount() ? null : courseLists.get(position);

		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered. Otherwise the ViewHolder
			// stored in the view's tag supplies the child views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.all_course, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_course = (ImageView) convertView.findViewById(R.id.iv_course);
				viewHolder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
				viewHolder.tv_course_teacher = (TextView) convertView.findViewById(R.id.tv_course_teacher);
				viewHolder.tv_expired = (TextView) convertView.findViewById(R.id.tv_expired);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CourseLists courseLists = (CourseLists) getItem(position);

			Glide.with(AppContext.getInstance())
					.load(courseLists.getCover_url())
					.placeholder(R.drawable.course_placeholder)
					.crossFade()
					.into(viewHolder.iv_course);

			viewHolder.tv_course_name.setText(courseLists.getTitle());
			viewHolder.tv_course_teacher.setText(courseLists.getTeacher_name());
			// The badge appears only for a signed-in user with a non-empty top-type name. Every
			// other case sets it GONE, since a recycled row may still show the badge of its
			// previous item.
			if(AppContext.getInstance().isSignIn()){
				if(!(courseLists.getTop_type_name().equals(""))) {
					viewHolder.tv_expired.setText(courseLists.getTop_type_name());
					viewHolder.tv_expired.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tv_expired.setVisibility(View.GONE);
				}
			}else{
				viewHolder.tv_expired.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Caches a row's child views so findViewById runs once per inflated row.
		 */
		class ViewHolder {
			ImageView iv_course;
			TextView tv_course_name;
			TextView tv_course_teacher;
			TextView tv_expired;
		}

}

}
