// Plain stand-in for the Testin crash SDK (com.testin.agent), which is not served: only what com/testin/agent/a/d.java uses.
package com.testin.agent.c;

import org.json.JSONObject;

/** One report as uploaded: its type ("submit", "exception") and its data. */
public class m {
    private final JSONObject json;

    public m() {
        json = new JSONObject();
    }

    public m(JSONObject json) {
        this.json = json;
    }

    public void a(String type) {
        put("type", type);
    }

    public void b(JSONObject data) {
        put("data", data);
    }

    public Object a() {
        return json;
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            // only thrown for a null key
        }
    }
}
