/*
 * Callbacks the downloader fires for progress, status codes, cancellation and errors, often from
 * background threads.
 */
package com.nortaro.koalapass.download;

public interface OnFileDownloadListener {
	public void handleProcess(long progress, long max,String url);
	public void handleStatus(String url,int status);

	public void handleCancel(String url);

	void handleException(Exception e, int status);
}
