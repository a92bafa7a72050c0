// Plain stand-in for the umeng social SDK (com.umeng.socialize), which is not served: no real platform is reached; only what the app calls.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** The result of one share, on the main thread. */
public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
