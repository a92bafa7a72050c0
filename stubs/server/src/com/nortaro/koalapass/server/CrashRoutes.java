// Part of the server stand-in (stubs/server), which takes the place of the app's server that can't be had.
package com.nortaro.koalapass.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The crash reports that the app's crash handler (com/testin/agent/a/d.java and its SDK stand-ins)
 * POSTs as JSON to /cpi/crash?t=submore (a batch of {"type","data"} records) or ?t=sdkcatch
 * ({"et": trace}). Answers {"en":0} when stored, another "en" when refused.
 */
public class CrashRoutes {
    /** Every stored report, oldest first. */
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Tests may close the intake: every report is then refused ("en" 1) and the app keeps it. */
    public static volatile boolean accepting = true;

    static String serve(String path, String query, byte[] body) {
        JSONObject answer = new JSONObject();
        String kind = query != null && query.startsWith("t=") ? query.substring(2) : "";
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            if (!accepting) {
                return answer.put("en", 1).put("em", "refused").toString();
            }
            if (!path.equals("crash")) {
                return answer.put("en", 2).put("em", "no such path").toString();
            }
            List<JSONObject> got = new ArrayList<>();
            if (kind.equals("submore")) {
                JSONArray batch = new JSONArray(text);
                for (int i = 0; i < batch.length(); i++) {
                    JSONObject r = batch.optJSONObject(i);
                    if (r != null && r.optJSONObject("data") != null) {
                        got.add(r);
                    }
                }
            } else if (kind.equals("sdkcatch")) {
                got.add(new JSONObject().put("type", kind).put("data", new JSONObject(text)));
            }
            if (got.isEmpty()) {
                return answer.put("en", 3).put("em", "no report").toString();
            }
            reports.addAll(got);
            return answer.put("en", 0).put("n", got.size()).toString();
        } catch (Exception e) {
            return "{\"en\":4,\"em\":\"bad report\"}";
        }
    }
}
