// Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which is not served: no WeChat client is reached; only what the app calls.
package com.tencent.mm.sdk.openapi;

/** The app's link to the WeChat client; the app calls nothing on it. */
public interface IWXAPI {
}
