// Plain stand-in for the Testin crash SDK (com.testin.agent), which is not served: only what com/testin/agent/a/d.java uses.
package com.testin.agent.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.c.m;

import org.json.JSONArray;
import org.json.JSONObject;

/** The crash reports kept on the device until an upload takes them, oldest first. */
public class c {
    private static final String KEY = "pending";
    private final SharedPreferences prefs;

    public c(Context context) {
        prefs = context.getSharedPreferences("testin_crash", Context.MODE_PRIVATE);
    }

    private JSONArray list() {
        try {
            return new JSONArray(prefs.getString(KEY, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private void save(JSONArray list) {
        prefs.edit().putString(KEY, list.toString()).commit();
    }

    /** Keeps a report for the next upload. */
    public synchronized void a(m report) {
        JSONArray list = list();
        list.put(report.a());
        save(list);
    }

    /** The oldest kept report, or null. */
    public synchronized m b() {
        JSONObject o = list().optJSONObject(0);
        return o == null ? null : new m(o);
    }

    /** The kept report at index (-1: the one b() gave) was accepted: it is dropped. */
    public synchronized void a(int index) {
        JSONArray list = list();
        int i = index < 0 ? 0 : index;
        if (i < list.length()) {
            list.remove(i);
            save(list);
        }
    }

    /** The kept report at index (-1: the one b() gave) was refused: it stays, with one more try counted. */
    public synchronized void b(int index) {
        JSONArray list = list();
        JSONObject o = list.optJSONObject(index < 0 ? 0 : index);
        if (o != null) {
            try {
                o.put("tries", o.optInt("tries") + 1);
            } catch (Exception e) {
                return;
            }
            save(list);
        }
    }
}
