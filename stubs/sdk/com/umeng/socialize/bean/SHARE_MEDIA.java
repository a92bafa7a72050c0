// Plain stand-in for the umeng social SDK (com.umeng.socialize), which is not served: no real platform is reached; only what the app calls.
package com.umeng.socialize.bean;

/** The share platforms the app offers. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
