// Plain stand-in for the umeng social SDK (com.umeng.socialize), which is not served: no real platform is reached; only what the app calls.
package com.umeng.socialize.media;

/** A video to share, by its URL. */
public class UMVideo {
    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }
}
