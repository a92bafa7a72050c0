// Plain stand-in for the umeng social SDK (com.umeng.socialize), which is not served: no real platform is reached; only what the app calls.
package com.umeng.socialize.media;

/** Music to share, by its URL. */
public class UMusic {
    private final String url;
    private String title;
    private UMImage thumb;

    public UMusic(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
