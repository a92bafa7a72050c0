// Plain stand-in for the Testin crash SDK (com.testin.agent), which is not served: only what com/testin/agent/a/d.java uses.
package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class g {

    /** Whether the device is on Wi-Fi. */
    public static boolean h() {
        Context context = com.testin.agent.a.h.b;
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The stack trace of a throwable, causes included. */
    public static String a(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }

    /** A time (null: now) as the reports write it. */
    public static String a(Long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(time == null ? System.currentTimeMillis() : time));
    }
}
