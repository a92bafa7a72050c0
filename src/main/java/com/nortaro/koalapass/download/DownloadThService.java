/*
 * Android Service that holds a list of DownloadItems, keyed by keyId, and exposes itself through a
 * static instance. getService starts it on demand, and onCreate restores saved items through
 * DownLoadDb. Items enter through addDownload, which calls download to start waiting items or
 * resume paused ones. pause toggles a download between running and paused. onDestroy pauses every
 * item and marks it stopped.
 */
package com.nortaro.koalapass.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class DownloadThService extends Service {
	private static DownloadThService mService=null;
	List<DownloadItem> downLoadList=new ArrayList<DownloadItem>();

	public DownloadThService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public static DownloadThService getService(Context context) {

		if (mService == null) {
			context.startService(new Intent(context, DownloadThService.class));
		}
		// Stays null until onCreate runs, which happens after startService returns, so callers
		// must handle null.
		return mService;
	}
	@Override
	public void onCreate() {
		mService = this;
		DownLoadDb.initService(this);//恢复已保存的下载项
	}
	@Override
	public void onDestroy() {
		stopDownload();//停止所有下载
		mService = null;
		super.onDestroy();
	}

	/**
	 * 停止所有下载 
	 */
	private void stopDownload() {
		for(DownloadItem downloadItem:downLoadList){
			if(downloadItem.getType()==DownloadItem.VIDEO_TYPE){
				
				
			}
			downloadItem.getDownloader().pause();
			// Marking the item stopped makes later progress callbacks be ignored.
			downloadItem.setStop(true);
		}
	}

	public void addDownLoad(){
		
	}
	/**
	 * 添加下载项
	 * @param downloadItem DownLoadItem
	 */
	public synchronized void addDownload(DownloadItem downloadItem) {

		if (null != downloadItem) {
			// A duplicate keyId is ignored, so one key never holds two items.
			if(getDownloadItem(downloadItem.getKeyId())==null){
				downLoadList.add(downloadItem);
				downloadItem.setStop(false);
				int status=downloadItem.getDownloader().getStatus();
				// Paused items are only listed; they are not started here.
				if(status!=DownloadItem.PAUSE){
					download(downloadItem);

				}
			}

		}
	}
	/**
	 * 全部开始下载
	 */
	public synchronized void startAll() {
		for(DownloadItem downloadItem:downLoadList){
			downloadItem.setStop(false);
			download(downloadItem);

		}
	}
	public DownloadItem getDownloadItem(String id){
		for (DownloadItem d : downLoadList) {
			// id must not be null.
			if (id.equals(d.getKeyId()))
				return d;
		}
		return null;
	}
	public void setHandler(Handler handler){
		// Only items already in the list get the handler; items added later keep their own.
		for(DownloadItem downloadItem:downLoadList){
			downloadItem.setHandler(handler);

		}
	}
	public List<DownloadItem> getDownloadList() {
		return downLoadList;
	}
	/** 暂停下载或开始下载*/
	public void pause(DownloadItem downloadItem) {
		try {
			if (downloadItem != null	&& downloadItem.getDownloader() != null){
				int status = downloadItem.getDownloader().getStatus();
				// Any status other than DOWNLOAD, including PAUSE or WAIT, leads to start;
				// exceptions are discarded.
				if (status==DownloadItem.DOWNLOAD){
					downloadItem.getDownloader().pause();
				}else{
					downloadItem.getDownloader().start();
				}
			}
		} catch (Exception e) {
		}
	}

	public void download(DownloadItem downloadItem) {
		downloadItem.setStop(false);
		if (downloadItem != null	&& downloadItem.getDownloader() != null){
			int status=downloadItem.getDownloader().getStatus();
			if(status==DownloadItem.WAIT){

				downloadItem.getDownloader().start();

			}
			// Status is read again after a possible start; a paused item with no saved entry
			// restarts, otherwise it resumes.
			if(downloadItem.getDownloader().getStatus()==DownloadItem.PAUSE){

				DownLoadInfo downLoadInfo=DownLoadDb.getDownloadInfo(downloadItem.getKeyId());
				if(downLoadInfo==null){
					downloadItem.getDownloader().start();

				}else{
					downloadItem.getDownloader().resume();

				}



			}
		}

	}
	/** 取消下载*/
	public void cancel(DownloadItem downloadItem) {
		if (downloadItem != null	&& downloadItem.getDownloader() != null){
			if (downloadItem != null	&& downloadItem.getDownloader() != null){
				downloadItem.getDownloader().cancel();
				downloadItem.setStop(true);
			}
		}
	}


	/** 获取下载状态*/
	public int getDownloadStatus(DownloadItem downloadItem) {
		// A missing item or downloader reports WAIT.
		if(downloadItem!=null&&downloadItem.getDownloader()!=null)
			return downloadItem.getDownloader().getStatus();
		else
			return DownloadItem.WAIT;
	}
}
