// Plain stand-in for the Testin crash SDK (com.testin.agent), which is not served: only what com/testin/agent/a/d.java uses.
package com.testin.agent.e;

import android.content.Context;

public class d {

    /** Upload timeout in ms: shorter on Wi-Fi. */
    public static int j(Context context) {
        return g.h() ? 10000 : 30000;
    }
}
