/*
 * Wraps one download, identified by keyId, around a Downloader that writes to a ".pcm" file
 * created from the video id. Downloader callbacks arrive at the inner listener, which turns them
 * into Messages for the attached Handler, each carrying keyId in its Bundle. Without a Handler,
 * status changes are written straight to DownLoadDb. Every status or exception callback first
 * persists status and progress through updateDownloadInfoByStatus. The stop flag mutes progress
 * reports after a pause or cancel.
 */
package com.nortaro.koalapass.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.nortaro.koalapass.play.MediaUtil;
import com.nortaro.koalapass.util.ParamsUtil;

import java.io.File;

public class DownloadItem {
	/**
	 * CANCEL and UPDATE_PROCESS are only used as Message.what codes; the codes from WAIT to FINISH
	 * are compared against Downloader.getStatus() values.
	 */
	public final static int CANCEL = 10;
	public final static int UPDATE_PROCESS = 20;
	public final static int WAIT = 100;
	public final static int DOWNLOAD = 200;
	public final static int PAUSE = 300;
	public final static int FINISH = 400;
	public final static int UNDOWNLOAD = 500;
	public final static int VIDEO_TYPE = 0;
	public final static int FILE_TYPE = 1;
	public static final String DOWNLOAD_FINISH_ACTION = "downlaod_finish_action";

	private String keyId;
	private String videoId;
	private boolean stop=false;
	private int progress;
	private int type=0;
	private Downloader downloader;
	private File file;
	String progressText="";
	private long dataLong=0;
	

	public DownloadItem(String keyId,String videoId) {
		this.keyId=keyId;
		this.videoId=videoId;
		// The file must exist before the Downloader is built, because its constructor receives it.
		setFile(videoId);
		
		downloader = new Downloader(file, videoId, "YOUR_USER_ID",
				"YOUR_API_KEY");
		// The listener field is already set here, since field initializers run before the
		// constructor body.
		downloader.setDownloadListener(downloadListener);
	}

	
	public Downloader getDownloader() {
		return downloader;
	}

	public void setDownloader(Downloader downloader) {
		this.downloader = downloader;
		// The listener is re-registered so a replacement Downloader still reports to this item.
		this.downloader.setDownloadListener(downloadListener);
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
	public void setFile(String videoId){
		file=MediaUtil.createFile(videoId, ".pcm");
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}


	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
	public String getProgressText() {
		// Returns the percentage, e.g. "25%", not the size text kept in the progressText field.
		return progress+"%";
	}

	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void handleException(DreamwinException exception, int status) {
			Log.d("exception", exception.getMessage());

			updateDownloadInfoByStatus(status);
		}

		@Override
		public void handleProcess(long currentPostion, long totalSize,
				String videoId) {
			if(!stop){
				if(handler==null){
					// Without a handler, no progress message is sent.
					DownLoadDb.getDownloadInfo(keyId);
				}else{
					Message msg=new Message();
					Bundle bundle=new Bundle();
			
					bundle.putString("keyId", keyId);
	
					dataLong=totalSize;
					// Example: 512 of 2048 bytes gives 25; a totalSize of 0 gives 0 for 0/0 (NaN
					// cast) or Integer.MAX_VALUE otherwise.
					int newprogress=(int) ((double)currentPostion/totalSize*100);
					// Values over 100 are dropped without a message.
					if(newprogress>100){
						
					}else if((newprogress-progress)>=1||progress==100){
						progress=newprogress;
						progressText=ParamsUtil.byteToM(currentPostion)
								.concat(" M / ")
								.concat(ParamsUtil.byteToM(totalSize)
										.concat(" M"));
						Log.d("progressText",progressText);
						msg.what = UPDATE_PROCESS;
						bundle.putString("progressText", progressText);
						bundle.putInt("progress", progress);
						
						bundle.putLong("datalong", dataLong);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
					
				
			}
		
		}

		@Override
		public void handleStatus(String videoId, int status) {
			updateDownloadInfoByStatus(status);

			// Without a handler, FINISH stores progress 100 and then drops the entry by section
			// id, while PAUSE saves and updates it; other statuses get nothing beyond the earlier
			// persist.
			Message msg = new Message();
			Bundle bundle = new Bundle();

			bundle.putString("keyId", keyId);
			if(handler==null){
				DownLoadInfo downloadInfo=DownLoadDb.getDownloadInfo(keyId);
				if(status==FINISH){
					
					if(downloadInfo!=null){
						downloadInfo.setProgress(100);
						downloadInfo.setProgressText(progressText);
						downloadInfo.setDataLong(dataLong);
					}
					DownLoadDb.saveData();
					if(downloadInfo!=null){
						DownLoadDb.removeDownloadInfo(downloadInfo.getSectionId());
					}

				}else if(status==PAUSE){
					DownLoadDb.saveData();
					DownLoadDb.updateDownloadInfo(downloadInfo);
				}
				
			}else{
				// The raw Downloader status becomes msg.what, so receivers compare it with WAIT to
				// FINISH.
				msg.what =status;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		}

		@Override
		public void handleCancel(String videoId) {
			// A cancel is only reported to a handler; DownLoadDb is not touched here.
			if(handler!=null){
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("keyId", keyId);
				msg.what = CANCEL;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}

	};
	
	private Handler handler;
	
	

	public DownloadListener getDownloadListener() {
		return downloadListener;
	}


	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}
	
	public Handler getHandler() {
		return handler;
	}


	public void setHandler(Handler handler) {
		this.handler = handler;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}
	
	private void updateDownloadInfoByStatus(int status) {

		// Does nothing when DownLoadDb holds no entry for this keyId.
		DownLoadInfo downloadInfo=DownLoadDb.getDownloadInfo(keyId);
		if(downloadInfo!=null){
			downloadInfo.setStatus(status);
			// A zero in-memory progress does not overwrite stored progress; progressText on the
			// next line is written regardless.
			if (progress > 0)
				downloadInfo.setProgress(progress);
			
				downloadInfo.setProgressText(progressText);

			downloadInfo.setDataLong(dataLong);
			DownLoadDb.saveData();
			// A finished download is removed by section id; every other status updates the entry.
			if (status == FINISH)
				DownLoadDb.removeDownloadInfo(downloadInfo.getSectionId());
			else DownLoadDb.updateDownloadInfo(downloadInfo);
		}
	
	}

}
