// Part of the server stand-in (stubs/server), which takes the place of the app's server that can't be had.
package com.nortaro.koalapass.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tools: civil-service positions (seed "positions"), postgraduate schools and majors (seed "schools",
 * "majors"), course search (seed "courses"), and favourites kept in Account.state "collect": a
 * JSONArray of {type:"2", school_id, school_name, pro_id, pro_name, pro_code} (postgraduate) and
 * {type:"3", position_id, position, departmentcode, department, code} (positions).
 */
class ToolRoutes {
    static void register(StubServer s) {
        // Departments with positions matching major, education and the three filters.
        s.route("PositionName", q -> {
            Map<String, JSONObject> deps = new LinkedHashMap<>();
            for (JSONObject p : positions(q.p("major"), q.p("education"))) {
                if (!filter(q.p("area"), "地区全部", p.getString("level"))
                        || !filter(q.p("property"), "", p.getString("political"))
                        || !filter(q.p("nature"), "", p.getString("experience"))) {
                    continue;
                }
                JSONObject d = deps.get(p.getString("departmentcode"));
                if (d == null) {
                    d = new JSONObject().put("id", p.getString("departmentcode"))
                            .put("department", p.getString("department")).put("num", "0");
                    deps.put(p.getString("departmentcode"), d);
                }
                d.put("num", String.valueOf(Integer.parseInt(d.getString("num")) + 1));
            }
            return StubServer.ok(StubServer.page(new JSONArray(deps.values()), q.pInt("page", 1), 20));
        });
        // The positions of one department for the query's major and education.
        s.route("DetailsName", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : positions(q.p("major"), q.p("education"))) {
                if (p.getString("department").equals(q.p("department"))) {
                    out.put(new JSONObject().put("id", p.getString("code")).put("number", p.getString("number"))
                            .put("major", p.getString("major")).put("position", p.getString("position"))
                            .put("department", p.getString("department")));
                }
            }
            return StubServer.ok(out);
        });
        s.route("PositionDetails", q -> {
            JSONObject p = StubServer.find("positions", "code", q.p("id"));
            if (p == null) {
                return StubServer.ok(new JSONObject());
            }
            JSONObject d = new JSONObject(p.toString());
            d.put("is_collect", find(q.user(), "3", "code", p.getString("code"), null, null) >= 0 ? "1" : "0");
            return StubServer.ok(d);
        });
        s.route("MajorName", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject m : StubServer.list("majors")) {
                if (!q.p("name").trim().isEmpty() && m.getString("allproname").contains(q.p("name").trim())) {
                    out.put(m);
                }
            }
            return StubServer.ok(new JSONObject().put("speciallist", out));
        });
        s.route("SchoolName", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject sc : StubServer.list("schools")) {
                if (!q.p("name").trim().isEmpty() && sc.getString("schoolname").contains(q.p("name").trim())) {
                    out.put(new JSONObject().put("schoolid", sc.getString("schoolid"))
                            .put("schoolname", sc.getString("schoolname")));
                }
            }
            return StubServer.ok(new JSONObject().put("schoollist", out));
        });
        // Schools offering the major whose allproid is id.
        s.route("MajorID", q -> {
            JSONArray out = new JSONArray();
            JSONObject major = major(q.p("id"));
            for (JSONObject sc : StubServer.list("schools")) {
                if (major != null && offer(sc, q.p("id")) != null) {
                    out.put(new JSONObject().put("schoolid", sc.getString("schoolid"))
                            .put("schoolname", sc.getString("schoolname"))
                            .put("proname", major.getString("allproname"))
                            .put("pronamecode", major.getString("pronamecode")));
                }
            }
            return StubServer.ok(new JSONObject().put("schoollist", out));
        });
        // Majors of the school whose schoolid is id.
        s.route("SchoolMajorName", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject sc : StubServer.list("schools")) {
                if (!sc.getString("schoolid").equals(q.p("id"))) {
                    continue;
                }
                JSONArray ms = sc.getJSONArray("majors");
                for (int i = 0; i < ms.length(); i++) {
                    JSONObject major = major(ms.getJSONObject(i).getString("allproid"));
                    out.put(new JSONObject().put("proname", major.getString("allproname"))
                            .put("pronamecode", major.getString("pronamecode"))
                            .put("schoolid", sc.getString("schoolid"))
                            .put("allproid", major.getString("allproid")));
                }
            }
            return StubServer.ok(new JSONObject().put("speciallist", out));
        });
        // One school's details for one major (by its code); {} when the school doesn't offer it.
        s.route("Position", q -> {
            for (JSONObject major : StubServer.list("majors")) {
                for (JSONObject sc : StubServer.list("schools")) {
                    JSONObject o = offer(sc, major.getString("allproid"));
                    if (o != null && major.getString("pronamecode").equals(q.p("pro_code"))
                            && sc.getString("schoolid").equals(q.p("school_id"))) {
                        JSONObject d = new JSONObject(o.toString());
                        d.put("is_collect", find(q.user(), "2", "school_id", q.p("school_id"), "pro_code",
                                q.p("pro_code")) >= 0 ? "1" : "0");
                        return StubServer.ok(d);
                    }
                }
            }
            return StubServer.ok(new JSONObject());
        });
        // addCollect(type, schoolId, schoolName, proId, proName, proCode)
        s.userRoute("addCollect", (q, a) -> add(a, new JSONObject().put("type", q.p("type")).put("school_id", q.p("school_id"))
                .put("school_name", q.p("school_name")).put("pro_id", q.p("pro_id")).put("pro_name", q.p("pro_name"))
                .put("pro_code", q.p("pro_code")), "school_id", "pro_code"));
        // addCollect1(type, id, position, departmentcode, department, code)
        s.userRoute("addCollect1", (q, a) -> add(a, new JSONObject().put("type", q.p("type")).put("position_id", q.p("position_id"))
                .put("position", q.p("position")).put("departmentcode", q.p("departmentcode"))
                .put("department", q.p("department")).put("code", q.p("code")), "code", "departmentcode"));
        // cancelCollect(type, schoolId, schoolName, proName, proCode)
        s.userRoute("cancelCollect", (q, a) -> cancel(q, a, "school_id", q.p("school_id"), "pro_code", q.p("pro_code")));
        // cancelCollect1(type, position, departmentcode, department, code)
        s.userRoute("cancelCollect1", (q, a) -> cancel(q, a, "code", q.p("code"), "departmentcode", q.p("departmentcode")));
        // Courses whose title or teacher holds the keyword; "" when none.
        s.route("showRetrieval", q -> {
            String key = q.p("keyword").trim();
            JSONArray out = new JSONArray();
            for (JSONObject c : StubServer.list("courses")) {
                String teacher = CourseRoutes.teacherName(c.optString("teacher_id"));
                if (!key.isEmpty() && (c.getString("title").contains(key) || teacher.contains(key))) {
                    out.put(new JSONObject().put("course_id", c.getString("course_id")).put("title", c.getString("title"))
                            .put("img_url", c.optString("img_url")).put("teacher_name", teacher)
                            .put("students", c.optString("students", "0")));
                }
            }
            return StubServer.ok(out.length() > 0 ? out : "");
        });
    }

    /** Positions whose major holds the query's major and whose education is the query's. */
    private static List<JSONObject> positions(String major, String education) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : StubServer.list("positions")) {
            if (!major.trim().isEmpty() && p.getString("major").contains(major.trim())
                    && p.getString("education").equals(education)) {
                out.add(p);
            }
        }
        return out;
    }

    /** An empty choice or the "all" choice lets everything through; otherwise the value must match. */
    private static boolean filter(String chosen, String all, String value) {
        return chosen.isEmpty() || chosen.equals(all) || chosen.equals(value);
    }

    private static JSONObject major(String allproid) throws Exception {
        return StubServer.find("majors", "allproid", allproid);
    }

    private static JSONObject offer(JSONObject school, String allproid) throws Exception {
        JSONArray ms = school.getJSONArray("majors");
        for (int i = 0; i < ms.length(); i++) {
            if (ms.getJSONObject(i).getString("allproid").equals(allproid)) {
                return ms.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's favourites (Account.state "collect"), made on first use. */
    static JSONArray collect(Account a) throws Exception {
        synchronized (a) {
            if (!a.state.has("collect")) {
                a.state.put("collect", new JSONArray());
            }
            return a.state.getJSONArray("collect");
        }
    }

    /** Index of the user's favourite of this type whose k1 (and k2 when given) match, or -1. */
    private static int find(Account a, String type, String k1, String v1, String k2, String v2) throws Exception {
        if (a == null) {
            return -1;
        }
        JSONArray c = collect(a);
        for (int i = 0; i < c.length(); i++) {
            JSONObject o = c.getJSONObject(i);
            if (o.optString("type").equals(type) && o.optString(k1).equals(v1)
                    && (k2 == null || o.optString(k2).equals(v2))) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject add(Account a, JSONObject item, String k1, String k2) throws Exception {
        synchronized (a) {
            if (find(a, item.getString("type"), k1, item.getString(k1), k2, item.getString(k2)) < 0) {
                collect(a).put(item);
            }
        }
        return StubServer.ok("");
    }

    private static JSONObject cancel(Req q, Account a, String k1, String v1, String k2, String v2) throws Exception {
        synchronized (a) {
            int i = find(a, q.p("type"), k1, v1, k2, v2);
            if (i < 0) {
                return StubServer.result("203", "");
            }
            collect(a).remove(i);
        }
        return StubServer.ok("");
    }
}
