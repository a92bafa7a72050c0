// Plain stand-in for the Testin crash SDK (com.testin.agent), which is not served: only what com/testin/agent/a/d.java uses.
package com.testin.agent.a;

import android.content.Context;

/** The SDK's settings and the app context the reporter works in. */
public class h {
    public static final Config a = new Config();
    public static Context b;

    public static class Config {
        private boolean reportOnlyWifi;

        public boolean isReportOnlyWifi() {
            return reportOnlyWifi;
        }
    }
}
