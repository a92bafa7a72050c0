/*
 * Shows the download centre: an active list of unfinished downloads driven by DownloadThService,
 * and a completed list grouped by course, both backed by DownLoadDb. onCreate wires the views,
 * then calls initData, changeListByUnfinish and onCompleteData in that order; the first initData
 * call normally finds no service and queues message 0, which polls every second until the service
 * exists, then re-runs initData and registers this activity's handler so the service can post
 * status and progress. Handler messages update the shared viewItemList entries, persist them, and
 * refresh the adapters. Finished items move out of viewItemList and into the grouped completed
 * list.
 */
package com.nortaro.koalapass.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.util.FileUtil;
import com.nortaro.koalapass.util.NetUtil;
import com.nortaro.koalapass.util.ParamsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载中心列表
 *
 */
@SuppressLint("HandlerLeak")
public class DownloadActivity extends Activity {

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			// Empty messages such as 0 and 1 carry an empty bundle, so keyId is null here and
			// getDownloadInfo finds no entry; the check below lets only those two codes through
			// without an entry.
			String keyId = msg.getData().getString("keyId");

			DownLoadInfo info = getDownloadInfo(keyId);

			// Status messages for a section no longer in viewItemList are dropped, so a download
			// deleted or finished meanwhile cannot be updated.
			if (info == null && msg.what != 0 && msg.what != 1) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Polls once a second until the service is available, then runs initData with the
				// service set, which resumes non-paused downloads, and hands the service this
				// handler.
				if (DownloadThService.getService(DownloadActivity.this) == null) {
					handler.sendEmptyMessageDelayed(0, 1000);
					return;
				} else {
					service = DownloadThService.getService(DownloadActivity.this);
					initData();
					service.setHandler(handler);
				}
				break;
				// 更新列表
			case 1:
				// Returns early because notifyDataSetChanged is the whole job;
				// changeListByUnfinish sends this after replacing viewItemList with a new list.
				adapter.notifyDataSetChanged();
				return;
			case DownloadItem.DOWNLOAD:
				info.setStatus(DownloadItem.DOWNLOAD);
				break;
			case DownloadItem.PAUSE:
				info.setStatus(DownloadItem.PAUSE);
				break;
			case DownloadItem.UPDATE_PROCESS:
				// Progress, display text and byte count come from the bundle the service posts;
				// each update is written through DownLoadDb so the stored state matches what is
				// shown.
				int progress = msg.getData().getInt("progress");
				String progressText = msg.getData().getString("progressText");
				long datal = msg.getData().getLong("datalong");

				Log.d("progress", progress + "");

				info.setProgress(progress);
				info.setProgressText(progressText);
				info.setDataLong(datal);
				DownLoadDb.saveData();
				DownLoadDb.updateDownloadInfo(info);
				break;
			case DownloadItem.FINISH:

				// A finished item is forced to 100%, saved, taken off the active list, and the
				// completed list is rebuilt so it appears there under its course.
				info.setStatus(DownloadItem.FINISH);
				info.setProgress(100);
				DownLoadDb.saveData();
				viewItemList.remove(info);

				if (viewItemList.size() == 0) {
					xzz.setVisibility(View.GONE);
				} else {
					xzz.setVisibility(View.VISIBLE);
				}
				onCompleteData();
				break;
			}
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Linear search by section id; returns null when nothing matches, including when keyId is
	 * null.
	 */
	public DownLoadInfo getDownloadInfo(String keyId) {
		for (DownLoadInfo downLoadInfo : viewItemList) {
			if (downLoadInfo.getSectionId().equals(keyId)) {
				return downLoadInfo;
			}
		}
		return null;
	}

	private List<DownLoadInfo> deleteList = new ArrayList<DownLoadInfo>();

	/**
	 * Without a service it only queues message 0; with one, it resumes every unfinished entry
	 * whose downloader is not paused and prunes finished entries from the active list. Called from
	 * onCreate and again from the handler once the service appears.
	 */
	public void initData() {
		deleteList.clear();
		if (service == null) {
			handler.sendEmptyMessage(0);
		} else {
			service.setHandler(handler);
			synchronized (viewItemList) {
				for (int i = 0; i < viewItemList.size(); i++) {

					// Finished entries are collected and removed after the loop, because removing
					// inside this index loop would shift later entries and skip one.
					if (viewItemList.get(i).getStatus() == DownloadItem.FINISH) {
						deleteList.add(viewItemList.get(i));
					} else {

						DownloadItem item = service.getDownloadItem(viewItemList.get(i).getSectionId());
						if (item != null) {
							item.getType();
							// Paused downloads stay paused; any other status is handed back to the
							// service to continue.
							if (item.getDownloader().getStatus() != DownloadItem.PAUSE) {
								service.download(item);
							}
						}
					}
				}
			}

			// 删除完成集合中的项
			if (deleteList.size() > 0) {
				for (int j = 0; j < deleteList.size(); j++) {
					viewItemList.remove(deleteList.get(j));
				}
			}
			// The active-download panel is hidden whenever no unfinished entries remain.
			if (viewItemList.size() == 0) {
				xzz.setVisibility(View.GONE);
			} else {
				xzz.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen and broadcasts the same refresh intent as the title-bar back
		// icon, then still passes the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent = new Intent();
			intent.setAction("education.service.downloading");
			intent.putExtra("addata", "ref");
			sendBroadcast(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	RelativeLayout xzz;
	ListView wwcList;
	ListView yxzList;
	TextView rlText;
	DownloadThService service;
	HolfAdapter adapter;
	ImageView acLeft;
	LinearLayout wnr;
	CheckBox chb;
	CompleteAdapter comleteAdapter;

	TextView downText;
	List<DownLoadInfo> comList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_layout);

		xzz = (RelativeLayout) findViewById(R.id.xzz);
		wwcList = (ListView) findViewById(R.id.wwc);
		wnr = (LinearLayout) findViewById(R.id.wnr);

		adapter = new HolfAdapter(this);
		wwcList.setAdapter(adapter);

		rlText = (TextView) findViewById(R.id.rlText);
		acLeft = (ImageView) findViewById(R.id.acLeft);
		acLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent();
				intent.setAction("education.service.downloading");
				intent.putExtra("addata", "ref");
				sendBroadcast(intent);
			}
		});

		// rlText has been found above, so checkSd can write the storage summary into it.
		checkSd();

		yxzList = (ListView) findViewById(R.id.yxzList);

		yxzList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("yxzList", position + "");
				// comMapList is the same list CompleteAdapter shows, so the clicked position maps
				// to that course's representative record.
				DownLoadInfo info = comMapList.get(position);

				Intent intent = new Intent(DownloadActivity.this, DownContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("courseId", info.getCourseId());
				intent.putExtras(bundle);
				// Request code 8 is matched in onActivityResult to refresh the completed list and
				// space figures on return.
				startActivityForResult(intent, 8);
			}
		});

		chb = (CheckBox) findViewById(R.id.chb);
		chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked resumes every paused entry and the label then offers pausing all;
				// unchecked pauses every entry not already paused and the label offers resuming
				// all.
				if (isChecked) {
					chb.setText("全部暂停");
					if (viewItemList.size() > 0) {
						for (DownLoadInfo info : viewItemList) {

							if (info.getStatus() == DownloadItem.PAUSE) {
								service.download(service.getDownloadItem(info.getSectionId()));
							}
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					chb.setText("全部继续");
					if (viewItemList.size() > 0) {
						for (DownLoadInfo info : viewItemList) {
							if (info.getStatus() != DownloadItem.PAUSE) {
								service.pause(service.getDownloadItem(info.getSectionId()));
							}
						}
						adapter.notifyDataSetChanged();
					}
				}

			}
		});

		initData();
		changeListByUnfinish();
		onCompleteData();
	}

	/**
	 * Shows a toast and leaves rlText untouched when storage is not mounted or free space is
	 * reported as -1; otherwise writes downloaded size and free size, and warns when free bytes
	 * fall below the fixed threshold.
	 */
	private void checkSd() {
		// 首先你需要判断SD卡的状态
		String sdStatus = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) { // 检测sd是否可用
			Toast.makeText(DownloadActivity.this, "请检查SD卡的状态!", Toast.LENGTH_SHORT).show();
			return;
		} else {
			File sdDir = Environment.getExternalStorageDirectory(); // 获取sd
			File dir = new File(sdDir + "/koalapass/download");
			long used = FileUtil.getDirSize(dir);
			// A directory size of 0 shows as "0M" instead of passing zero to the formatter.
			String usedSD = "0M";
			if (used > 0) {
				usedSD = FileUtil.formatFileSize(used);
			}

			if (FileUtil.getFreeDiskSpace() != -1) {
				long freeData = FileUtil.getFreeDiskSpace();
				if (freeData < 107374182L) {
					Toast.makeText(DownloadActivity.this, "您的存储空间所剩不多了，请检查您的SD卡使用情况!",
							Toast.LENGTH_SHORT).show();
				}
				String freeM = FileUtil.formatFileSize(freeData);
				if (rlText != null) {
					rlText.setText("已下载课程" + usedSD + "，可用空间" + freeM);
				}
			} else {
				Toast.makeText(DownloadActivity.this, "请检查SD卡的状态!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 8) {// 从课程详情返回后刷新已完成列表和空间信息
			onCompleteData();
			checkSd();
		}
	}

	/**
	 * Copies five columns of the current cursor row into a new DownLoadInfo; the cursor must
	 * already be positioned on a row.
	 */
	private DownLoadInfo buildDownLoadInfo(Cursor cursor) {
		DownLoadInfo info = new DownLoadInfo();
		info.setCourseTitle(cursor.getString(cursor.getColumnIndex("courseTitle")));
		info.setCover(cursor.getString(cursor.getColumnIndex("cover")));
		info.setCcid(cursor.getString(cursor.getColumnIndex("ccid")));
		info.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
		info.setTeacherName(cursor.getString(cursor.getColumnIndex("teacherName")));
		return info;
	}

	// 储存已经完成的课程<CourseId,DownLoadInfo>
	Map<String, DownLoadInfo> comMap = new HashMap<String, DownLoadInfo>();
	// 将已经完成的课程集合按courseId分组
	List<DownLoadInfo> comMapList = new ArrayList<DownLoadInfo>();

	/**
	 * Rebuilds the completed view: all FINISH records are keyed by courseId so each course appears
	 * once, the record stored last for a course being the one shown, and each shown record then
	 * gets that course's finished-section count and summed byte size. Example: three finished
	 * sections of course A of 10, 20 and 30 bytes give one row with count 3 and total 60.
	 */
	private void onCompleteData() {
		comMapList.clear();
		comMap.clear();

		comList = DownLoadDb.searchByStates(DownloadItem.FINISH);
		if (comList.size() > 0) {
			yxzList.setVisibility(View.VISIBLE);
			wnr.setVisibility(View.GONE);

			for (DownLoadInfo info : comList) {
				comMap.put(info.getCourseId(), info);
			}

			// The list follows HashMap value order, so row order between refreshes is not tied to
			// download order.
			comMapList = new ArrayList<DownLoadInfo>(comMap.values());
			if (comMapList.size() > 0) {
				for (DownLoadInfo downLoadInfo : comMapList) {
					synchronized (downLoadInfo) {
						List<DownLoadInfo> countList = DownLoadDb
								.searchByCourseIdfinish(downLoadInfo.getCourseId(),
										DownloadItem.FINISH);

						long d = 0L;
						for (DownLoadInfo cinfo : countList) {
							d += cinfo.getDataLong();
						}
						downLoadInfo.setLoadConunt(countList.size());
						downLoadInfo.setCountData(d);
					}
				}
			}

			// The adapter is created once and reads comMapList on each call, so later rebuilds
			// need only a notify even though the list object is replaced.
			if (comleteAdapter == null) {
				comleteAdapter = new CompleteAdapter(DownloadActivity.this);
				yxzList.setAdapter(comleteAdapter);
			} else {
				comleteAdapter.notifyDataSetChanged();
			}

		} else {
			yxzList.setVisibility(View.GONE);
			wnr.setVisibility(View.VISIBLE);
		}
	}

	List<DownLoadInfo> viewItemList = new ArrayList<DownLoadInfo>();

	/**
	 * Persists pending state, then replaces viewItemList with the stored download list and queues
	 * message 1 so the adapter redraws from the new list.
	 */
	public void changeListByUnfinish() {
		DownLoadDb.saveData();
		viewItemList = DownLoadDb.getDownloadInfos();
		handler.sendEmptyMessage(1);
	}

	static class ViewHolder {
		public ImageButton ibDelete1;
		public ImageButton ibSuspend1;
		public ProgressBar pbProgressbar1;
		public TextView tvName1;
		public TextView tvSpeed;
		public TextView tvSize;

	}

	// 已经完成
	static class ViewCompleteHolder {
		ImageView le_img;
		TextView kcText;
		TextView teachText;
		TextView yxText;
		TextView dalong;

	}

	class CompleteAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public CompleteAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Reads the activity's current comMapList each time, so replacing that list in
		 * onCompleteData is picked up on the next notify.
		 */
		public int getCount() {
			return comMapList.size();
		}

		public Object getItem(int position) {
			return comMapList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCompleteHolder holder;

			if (convertView == null) {
				holder = new ViewCompleteHolder();
				convertView = mInflater.inflate(R.layout.load_complet, null);
				holder.le_img = (ImageView) convertView.findViewById(R.id.le_img);
				holder.kcText = (TextView) convertView.findViewById(R.id.kcText);
				holder.teachText = (TextView) convertView.findViewById(R.id.teachText);
				holder.yxText = (TextView) convertView.findViewById(R.id.yxText);
				holder.dalong = (TextView) convertView.findViewById(R.id.dalong);

				convertView.setTag(holder);
			} else {
				holder = (ViewCompleteHolder) convertView.getTag();
			}

			DownLoadInfo info = comMapList.get(position);

			if (!TextUtils.isEmpty(info.getCover())) {
				Glide.with(AppContext.getInstance()).load(info.getCover())
						.placeholder(R.drawable.loading).crossFade().into(holder.le_img);
			}
			if (!TextUtils.isEmpty(info.getCourseTitle())) {
				holder.kcText.setText(info.getCourseTitle());
			}
			if (!TextUtils.isEmpty(info.getTeacherName())) {
				holder.teachText.setText(info.getTeacherName());
			}
			// Shows the number of finished sections counted for this course in onCompleteData.
			String ks = "已下载" + info.getLoadConunt() + "个课时";
			holder.yxText.setText(ks);
			String lodat = "";
			// A zero total leaves the size text empty instead of showing "0 M".
			if (info.getCountData() > 0) {
				lodat = ParamsUtil.byteToM(info.getCountData()).concat(" M");
			}

			holder.dalong.setText(lodat);

			return convertView;
		}

	}

	/**
	 * 下载中心adapter
	 *
	 *
	 */
	class HolfAdapter extends BaseAdapter implements View.OnClickListener {

		private LayoutInflater mInflater;

		public HolfAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * Like CompleteAdapter, every call reads the current viewItemList field, so the list
		 * replaced by changeListByUnfinish is used after its refresh message.
		 */
		public int getCount() {
			return viewItemList.size();
		}

		public Object getItem(int position) {
			return viewItemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private Context context;

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_download, null);
				holder.tvName1 = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.pbProgressbar1 = (ProgressBar) convertView.findViewById(R.id.pb_progressbar1);

				holder.ibSuspend1 = (ImageButton) convertView.findViewById(R.id.ib_suspend1);
				holder.ibDelete1 = (ImageButton) convertView.findViewById(R.id.ib_delete1);
				holder.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);
				holder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so the position tag is reset on every bind; the click handlers
			// read the tag instead of the captured argument.
			holder.ibDelete1.setTag(position);
			holder.ibDelete1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pson = ((Integer) v.getTag()).intValue();
					DownLoadInfo downLoadInfo = viewItemList.get(pson);
					// An active download is paused before the confirmation dialog opens, and
					// remains paused if the user cancels.
					if (downLoadInfo.getStatus() == DownloadItem.DOWNLOAD) {
						service.pause(service.getDownloadItem(downLoadInfo.getSectionId()));
					}
					MyshowDialog(pson);
				}
			});
			holder.ibSuspend1.setOnClickListener(this);
			holder.ibSuspend1.setTag(position);

			DownLoadInfo info = viewItemList.get(position);

			holder.tvSize.setText(info.getProgressText());
			holder.tvName1.setText(info.getChildTitle());
			holder.pbProgressbar1.setProgress(info.getProgress());
			holder.tvSpeed.setText(info.getProgress() + " %");

			// Only PAUSE and DOWNLOAD choose the button icon; a FINISH row just forces its bar to
			// 100.
			if (info.getStatus() == DownloadItem.PAUSE) {
				holder.ibSuspend1.setImageResource(R.mipmap.begin);
			} else if (info.getStatus() == DownloadItem.FINISH) {
				holder.pbProgressbar1.setProgress(100);
			} else if (info.getStatus() == DownloadItem.DOWNLOAD) {
				holder.ibSuspend1.setImageResource(R.mipmap.suspend);
			}

			return convertView;
		}

		@SuppressWarnings("deprecation")
		private void ShowPickDialog() {
			// The "是" button is the one that allows mobile data; after it the user must tap the
			// row's button again, because the click that opened this dialog has already returned.
			new AlertDialog.Builder(context)
					.setTitle("当前为非WiFi环境是否继续下载")
					.setNegativeButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							use4G = true;
						}
					})
					.setPositiveButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();

						}
					}).show();
		}

		/**
		 * Once set it lasts for this adapter, so later resumes on mobile data no longer ask.
		 */
		private boolean use4G = false;

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {

			// The tag set in getView gives the row index into viewItemList.
			int position = (Integer) v.getTag();
			DownLoadInfo info = viewItemList.get(position);

			if (info.getStatus() == DownloadItem.PAUSE) {

				// 非WiFi网络且未允许移动网络下载时先询问
				if (NetUtil.CheckNetworkState(context) != 1 && !use4G) {
					ShowPickDialog();
					return;
				} else {
					service.download(service.getDownloadItem(info.getSectionId())); // 开始下载
				}
			} else if (info.getStatus() == DownloadItem.DOWNLOAD) {
				service.pause(service.getDownloadItem(info.getSectionId())); // 暂停下载
			} else {
				service.download(service.getDownloadItem(info.getSectionId()));
			}
			adapter.notifyDataSetChanged();

		}

		@SuppressWarnings("deprecation")
		public void MyshowDialog(final int posion) {
			final DownLoadInfo info = viewItemList.get(posion);
			String message = "确认删除 [" + info.getChildTitle() + "] 课程吗?";

			new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteDialog(posion);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}

		/**
		 * 删除指定位置的下载项
		 * 
		 * @param posion
		 */
		private void deleteDialog(int posion) {
			// Cancels the service task first so it stops before the entry is dropped from the
			// list, the stored record and the file are removed, and the stored row is deleted by
			// section id.
			DownLoadInfo info = viewItemList.get(posion);
			service.cancel(service.getDownloadItem(info.getSectionId()));
			deleteItem(info);
			DownLoadDb.deleteBySectionId(info.getSectionId());
			adapter.notifyDataSetChanged();
		}

		// 删除下载
		private void deleteItem(DownLoadInfo info) {
			// Removes the entry from the active list and from DownLoadDb, then deletes the video
			// file resolved from its download path when one is returned.
			viewItemList.remove(info);
			service.getDownloadItem(info.getSectionId());
			DownLoadDb.removeDownloadInfo(info.getSectionId());
			File deleteFile = DownLoadUtil.getVideoFile(info.getDownLoadPath());
			if (deleteFile != null) {
				deleteFile.delete();
			}
		}

	}

}
