// Plain stand-in for the Testin crash SDK (com.testin.agent), which is not served: only what com/testin/agent/a/d.java uses.
package com.testin.agent.e;

import android.content.Context;
import android.os.Build;

import com.testin.agent.c.m;

import org.json.JSONObject;

/** Report data built from a crash, and the crash kept on the device when it can't be sent. */
public class a {

    /** Data of a crash the app submitted. */
    public static JSONObject a(com.testin.agent.b.a crash) {
        JSONObject o = new JSONObject();
        try {
            o.put("ct", g.a(crash.time));
            o.put("tt", crash.transfer);
            o.put("st", crash.trace);
            o.put("ex", crash.extra);
        } catch (Exception e) {
            // only thrown for a null key
        }
        return o;
    }

    /** Data of an uncaught exception: the crash and the device and app it happened on. */
    public static JSONObject b(com.testin.agent.b.a crash) {
        JSONObject o = a(crash);
        try {
            o.put("dm", Build.MODEL);
            o.put("os", Build.VERSION.RELEASE);
            Context context = com.testin.agent.a.h.b;
            if (context != null) {
                o.put("pn", context.getPackageName());
                o.put("vn", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            }
        } catch (Exception e) {
            // the app's version is left out
        }
        return o;
    }

    /** Keeps the crash on the device; the next upload sends it along. */
    public static void a(Context context, com.testin.agent.b.a crash) {
        m report = new m();
        if (crash.c() == 10) {
            report.a("submit");
            report.b(a(crash));
        } else {
            report.a("exception");
            report.b(b(crash));
        }
        try {
            new com.testin.agent.b.c(context).a(report);
        } catch (Exception e) {
            // no storage: the crash is lost
        }
    }
}
