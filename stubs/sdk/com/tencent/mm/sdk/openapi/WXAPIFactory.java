// Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which is not served: no WeChat client is reached; only what the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
        };
    }
}
