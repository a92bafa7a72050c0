// Plain stand-in for the umeng social SDK (com.umeng.socialize), which is not served: no real platform is reached; only what the app calls.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** The screen the Weibo client returns a share to. With no Weibo client there is no answer to relay: it closes. */
public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
