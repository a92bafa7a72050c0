// Plain stand-in for the bokecc (CC video) SDK (com.bokecc.sdk.mobile), which is not served: only what the app calls.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

/** Stand-in for the bokecc (CC video) SDK's download callbacks, which are not served. */
public interface DownloadListener {

    void handleProcess(long current, long total, String videoId);

    void handleException(DreamwinException exception, int status);

    void handleStatus(String videoId, int status);

    void handleCancel(String videoId);
}
