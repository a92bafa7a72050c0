// Plain stand-in for the pgyer crash SDK (com.pgyersdk.crash), which is not served: crashes are reported by the app's own handler (com.testin.agent.a.d); only what the app calls.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    /** Registers the app with the crash service; there is none to reach, so it does nothing. */
    public static void register(Context ctx) {
    }
}
