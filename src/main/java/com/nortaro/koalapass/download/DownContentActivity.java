/*
 * Lists one course's finished video downloads in an expandable list, with one group per chapter
 * and one row per downloaded section, and lets the user play or delete them. initData queries
 * DownLoadDb and rebuilds groupData and childData, which MyExplanAdapter reads directly. Playback
 * from a row click or the play icon first needs a signed-in user. Online, it then needs the isBUY
 * flag, which the course-detail request updates; offline, it checks MainActivity.dealLineMap.
 * Deleting one or all entries removes the video file and the database row, then calls initData
 * again, which finishes the activity with result code 8 once no finished downloads remain.
 */
package com.nortaro.koalapass.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.widget.MyExpandableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownContentActivity extends Activity {
	ImageView acLeft;
	private MyExpandableListView myExpanListView;
	private Bundle bundle;
	private String mCourseId;
	/**
	 * One DownLoadInfo per chapter, sorted by csort; childData entries are appended in this order,
	 * one list of row maps per chapter whose chapter query returns rows.
	 */
	private List<DownLoadInfo> groupData = new ArrayList<DownLoadInfo>();
	private List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Result of the last course query in initData; deleteAllData walks this list, so it reflects
	 * the data as last loaded.
	 */
	List<DownLoadInfo> downLoadInfos;
	private MyExplanAdapter adapter;
    private TextView deleteAllView;
    /**
     * Starts true, so the online purchase check passes until the course-detail response sets it,
     * and it stays true when that request is never sent or fails.
     */
    private boolean isBUY = true;
    String teacherName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_content);
		acLeft = (ImageView) findViewById(R.id.acLeft);
		acLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(8);
				finish();
			}
		});
		myExpanListView = (MyExpandableListView) findViewById(R.id.myExpanListView);
		myExpanListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning true consumes group clicks, so groups stay in the expanded state
				// initData gave them and cannot be collapsed.
				return true;
			}
		});

		myExpanListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// A row map built in initData, holding the section id, titles, local video path
				// and the "demo" key used for the offline deadline lookup.
				Map<String, Object> objectMap = (Map<String, Object>)adapter.getChild(groupPosition, childPosition);
				 /////////////检测当前课程是否到期  应时间和网络都监测
				AppContext.getInstance();
				if(!AppContext.isSignIn()){
					Toast.makeText(DownContentActivity.this, "您未登录,请登录后观看!", Toast.LENGTH_SHORT).show();
					return false;
				}else{
					// Online, only the purchase flag decides; offline, the flag is ignored and the
					// stored deadline is used instead.
					if(TDevice.hasInternet()) {
						if (!isBUY) {
							Toast.makeText(DownContentActivity.this, "您的课程已过期，请续费后观看!", Toast.LENGTH_SHORT).show();
							return false;
						}
					}
					else{
						// With no deadline stored for this row's "demo" value, offline playback is
						// allowed.
						if(!MainActivity.dealLineMap.isEmpty()&&MainActivity.dealLineMap.containsKey((String) objectMap.get("demo"))){
							// Milliseconds left until the deadline: a deadline 5000 ms ahead gives
							// 5000 and plays, while one at or before now gives 0 or less and
							// blocks.
							Long pre = MainActivity.dealLineMap.get((String) objectMap.get("demo"))-System.currentTimeMillis();
							if(pre<=0){
								Toast.makeText(DownContentActivity.this, "您的课程已过期，请续费后观看!", Toast.LENGTH_SHORT).show();
								return false;
							}
						}
					}
					// Plays the downloaded file in local mode, passing the stored path as videoId
					// plus the course and section ids.
					Intent intent = new Intent(DownContentActivity.this, CCMediaPlayActivity.class);
					intent.putExtra("videoId", (String) objectMap.get("video_url"));
					intent.putExtra("isLocalPlay", true);
					intent.putExtra("title", (String) objectMap.get("title"));
					intent.putExtra("mCourseId", mCourseId);
					intent.putExtra("section_id", (String) objectMap.get("section_id"));
					startActivity(intent);
				}
				return false;
			}
		});
		bundle = getIntent().getExtras();
		// The course id arrives as the "courseId" intent extra and scopes every database query in
		// initData.
		mCourseId = bundle.getString("courseId");
		// The purchase status is only requested with a connection; offline, isBUY keeps its
		// default.
		if(TDevice.hasInternet()) {
			KoalaApi.getCourseDetail(mCourseId, cHandler);//获取课程信息
		}
		/** 全部删除  **/
		deleteAllView = (TextView) findViewById(R.id.qbsc);
		deleteAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDeleteAll();
			}
		});
		// Runs after the listeners are set; it may finish the activity immediately when the course
		// has no finished downloads.
		initData();
	}

	public void ShowDeleteAll(){
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确认删除全部课程？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAllData();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Removes only the video file that DownLoadUtil resolves from the stored path; the caller
	 * removes the database row.
	 */
	private void deleteItemDown(DownLoadInfo info) {
		File deleteFile = DownLoadUtil.getVideoFile(info.getDownLoadPath());
		if (deleteFile != null ) {
			deleteFile.delete();
		}
	}

	/**
	 * Deletes each record's file and row, then reloads; if the query then finds nothing, initData
	 * sets result 8 and finishes.
	 */
	public void deleteAllData(){
		if(null != downLoadInfos){
			for (DownLoadInfo delInfo:downLoadInfos) {
				deleteItemDown(delInfo);
				DownLoadDb.deleteBySectionId(delInfo.getSectionId());
			}
			initData();
		}
	}


	JSONObject jsonResult;
	/**
	 * Only a resultCode of "200" changes isBUY: is_buy "1" sets it true and any other value false.
	 * A JSON error or a failed request leaves the previous value.
	 */
	protected AsyncHttpResponseHandler cHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  byte[] response) {
			try {
				JSONObject jo = new JSONObject(new String(response));
				if (jo.getString("resultCode").equals("200")) {
					if (jo.getJSONObject("resultData") != null) {
						jsonResult = jo.getJSONObject("resultData");
						if(jsonResult.getString("is_buy").equals("1")){
							isBUY = true;
						}else{
							isBUY = false;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  byte[] errorResponse, Throwable error) {

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the acLeft button, setting result 8 before finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(8);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		groupData.clear();
		childData.clear();
		// All three collections are cleared first, so every call rebuilds the screen from the
		// database instead of patching it.
		groupMap.clear();
		if (!TextUtils.isEmpty(mCourseId)) {
			downLoadInfos = DownLoadDb.searchByCourseIdfinish(mCourseId,DownloadItem.FINISH);
			if(downLoadInfos.size()>0){
				for (DownLoadInfo info : downLoadInfos){
						// Keyed by chapter id, so several sections of one chapter collapse into
						// one group entry, the last one put.
						groupMap.put(info.getChapterId(), info);
				}

				// A new list replaces the field; the adapter reads the field on each call, so it
				// sees the new data.
				groupData = new ArrayList<DownLoadInfo>(groupMap.values());

				// Orders chapters by csort parsed as an int, so "2" sorts before "10"; a
				// non-numeric csort throws NumberFormatException.
				Collections.sort(groupData, comp); //排序
				if (groupData.size() > 0) {
					for (DownLoadInfo groupinfo : groupData) {
						List<Map<String, Object>> child1 = new ArrayList<Map<String, Object>>();
						// Each chapter's rows come from a separate finished-status query on its
						// chapter id.
						List<DownLoadInfo> list = DownLoadDb.searchByChapterIdfinish(groupinfo.getChapterId(),DownloadItem.FINISH);
						if(list.size()>0){
							for (DownLoadInfo loadInfo : list) {
								Map<String, Object> child1Data1 = new HashMap<String, Object>();
								child1Data1.put("section_id",loadInfo.getSectionId());
								child1Data1.put("section_name",loadInfo.getSectionName());
								child1Data1.put("title",loadInfo.getChildTitle());
								child1Data1.put("ccid",loadInfo.getCcid());
								child1Data1.put("video_url",loadInfo.getDownLoadPath());
								child1Data1.put("is_download",loadInfo.getIsDownload());
								child1Data1.put("is_over",loadInfo.getIsOver());
								child1Data1.put("demo",loadInfo.getDemo());
								child1.add(child1Data1);
							}
							childData.add(child1);
						}
					}
					// Groups are expanded only when the adapter is first created; later reloads
					// just notify it.
					if (adapter == null) {
						adapter = new MyExplanAdapter(this);
						myExpanListView.setAdapter(adapter);
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							myExpanListView.expandGroup(i);
						}
					} else {
						adapter.notifyDataSetChanged();
					}
				}else{
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}else{
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				setResult(8);
				finish();
			}
		}else{
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Ascending by numeric csort; comparing instead of subtracting avoids int overflow on extreme
	 * values.
	 */
	Comparator comp = new Comparator() {

		@Override
		public int compare(Object o1, Object o2) {
			DownLoadInfo p1 = (DownLoadInfo) o1;
			DownLoadInfo p2 = (DownLoadInfo) o2;
			int a1 = Integer.parseInt(p1.getCsort());
			int a2 = Integer.parseInt(p2.getCsort());
			return a1 < a2 ? -1 : (a1 == a2 ? 0 : 1);
		}

	};

	Map<String, DownLoadInfo> groupMap = new HashMap<String, DownLoadInfo>();

	/**
	 * 一级列表项
	 */
	class ExpandableGroupHolder {
		TextView title;
		TextView chapternum;
	}

	/**
	 * 二级列表项
	 */
	class ExpandableListHolder {
		TextView senNmae;
		TextView senTtitle;
		ImageView bofangImg;
		ImageView deleteImg;
	}

	/**
	 * 讲解 详情的adapter
	 */
	class MyExplanAdapter extends BaseExpandableListAdapter {
		/**
		 * Kept between getGroupView calls, so a group whose title or chapter name is empty shows
		 * the last non-empty value set.
		 */
		String title = "";
		String chapterNo = "";
		Context context;
		public MyExplanAdapter(Context context) {
			this.context = context;
			this.mChildInflater = LayoutInflater.from(context);
			this.mGroupInflater = LayoutInflater.from(context);
		}

		private LayoutInflater mChildInflater;
		private LayoutInflater mGroupInflater;

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Looks up childData by group position, relying on the two lists lining up index by
			// index.
			return childData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			ExpandableGroupHolder holder;
			// Inflates and caches the two TextViews only for a new view; recycled views reuse the
			// holder from their tag.
			if (convertView == null) {
				convertView = mGroupInflater.inflate(
						R.layout.course_chapter_exlist_header, null);
				holder = new ExpandableGroupHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_chapter_title);
				holder.chapternum = (TextView) convertView
						.findViewById(R.id.tv_chapter_no);
				convertView.setTag(holder);
			} else {
				holder = (ExpandableGroupHolder) convertView.getTag();
			}
			if (!TextUtils.isEmpty(groupData.get(groupPosition).getGroupTitle())) {
				title = groupData.get(groupPosition).getGroupTitle();
			}
			if (!TextUtils.isEmpty(groupData.get(groupPosition).getChapterName())) {
				chapterNo = groupData.get(groupPosition).getChapterName();
			}
			holder.title.setText(title);
			holder.chapternum.setText(chapterNo);
			return convertView;
		}


		// 自定义对话框
		public void MyshowDialog(int groupid,int childid ,String sename){
			// The confirmation names the section by the row's "title" value.
			String se = "确认删除 ["+sename+"] 课程吗?";
			new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(se)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteDialog(groupid,childid);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}

		private void deleteDialog(int groupid,int childid) {
			// Finds the stored record by the row's section id and deletes the file and row of the
			// first match only.
			List<DownLoadInfo> infolist = DownLoadDb.searchBySessionId((String) childData.get(groupid).get(childid).get("section_id"));
			if (infolist.size() > 0) {
				deleteItem(infolist.get(0));
				DownLoadDb.deleteBySectionId(infolist.get(0).getSectionId());
			}
			childData.get(groupid).remove(childid);
			// Rebuilds both lists from the database, so the adapter reflects what is actually
			// stored.
			initData();
		}

		private void deleteItem(DownLoadInfo info) {
			File deleteFile = DownLoadUtil.getVideoFile(info.getDownLoadPath());
			if (deleteFile != null ) {
				deleteFile.delete();
			}
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			ExpandableListHolder holder;
			if (convertView == null) {
				holder = new ExpandableListHolder();
				convertView = mChildInflater.inflate(R.layout.child_content,null);
				holder.deleteImg = (ImageView) convertView.findViewById(R.id.deleteImg);
				holder.bofangImg = (ImageView) convertView.findViewById(R.id.bofangImg);
				holder.senNmae = (TextView) convertView.findViewById(R.id.senNmae);
				holder.senTtitle = (TextView) convertView.findViewById(R.id.senTtitle);
				convertView.setTag(holder);
			} else {
				holder = (ExpandableListHolder) convertView.getTag();
			}
			// Captures the row data and positions as they are when the view is bound; the
			// listeners use these values later.
			final Map<String, Object> unitData = childData.get(groupPosition).get(childPosition);
			final int groupid = groupPosition;
			final  int childid = childPosition;
			holder.senNmae.setText((String)unitData.get("section_name"));
			holder.senTtitle.setText((String)unitData.get("title"));
			// Repeats the same sign-in, purchase and offline-deadline checks as the row click
			// listener before starting playback.
			holder.bofangImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/////////////检测当前课程是否到期  应时间和网络都监测
					AppContext.getInstance();
					if(!AppContext.isSignIn()){
						Toast.makeText(DownContentActivity.this, "您未登录,请登录后观看!", Toast.LENGTH_SHORT).show();
						return;
					}else{
						if(TDevice.hasInternet()) {
							if (!isBUY) {
								Toast.makeText(DownContentActivity.this, "您的课程已过期，请续费后观看!", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						else{
							if(!MainActivity.dealLineMap.isEmpty()&&MainActivity.dealLineMap.containsKey((String) unitData.get("demo"))){
								Long pre = MainActivity.dealLineMap.get((String) unitData.get("demo"))-System.currentTimeMillis();
								if(pre<=0){
									Toast.makeText(DownContentActivity.this, "您的课程已过期，请续费后观看!", Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
						Intent intent = new Intent(context, CCMediaPlayActivity.class);
						intent.putExtra("videoId",(String) unitData.get("video_url"));
						intent.putExtra("isLocalPlay", true);
						intent.putExtra("title",(String) unitData.get("title"));
						intent.putExtra("mCourseId", mCourseId);
						intent.putExtra("section_id", (String) unitData.get("section_id"));
						startActivity(intent);
					}
				}
			});
			// Deletion goes through a confirmation dialog; nothing is removed on cancel.
			holder.deleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyshowDialog(groupid,childid,(String) unitData.get("title"));
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must be true for onChildClick to receive row clicks.
			return true;
		}
	}

}
