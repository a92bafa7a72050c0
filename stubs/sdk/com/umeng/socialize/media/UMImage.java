// Plain stand-in for the umeng social SDK (com.umeng.socialize), which is not served: no real platform is reached; only what the app calls.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, by its URL. */
public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public boolean isEmpty() {
        return url == null || url.length() == 0;
    }
}
