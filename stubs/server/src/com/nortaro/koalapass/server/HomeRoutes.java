// Part of the server stand-in (stubs/server), which takes the place of the app's server that can't be had.
package com.nortaro.koalapass.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The main screen's tabs: membership status (billing: a member only when the account is marked
 * paid and its "end_times" (CoreRoutes) for the type has not ended), the home lists for members and
 * guests, announcements (seed "announcements"), the free trial (seed "home_trial_days"; per-user
 * Account.state "home_trial": type_id -> {start_time, end_time}; a second claim is 405), exam
 * types, the course and teacher lists, the "我" profile and partner status, and the update check
 * (seed "version").
 * A token the stand-in never gave out answers 305 (signed in elsewhere / token invalid).
 */
class HomeRoutes {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(StubServer s) {
        s.route("getCircleStatus", q -> {
            if (invalid(q)) {
                return StubServer.result("305", "");
            }
            return StubServer.ok(member(q.user(), q.p("type_id")) ? "1" : "0");
        });
        s.userRoute("getMemberList", (q, a) -> {
            String type = q.p("type_id");
            Object info = "";
            String end = endTime(a, type);
            if (member(a, type)) {
                long days = (new SimpleDateFormat(TIME).parse(end).getTime() - System.currentTimeMillis()) / 86400000L;
                info = new JSONObject().put("bg_img_url", type(type).optString("img_url"))
                        .put("day", String.valueOf(days)).put("title", "有效期至" + end.substring(0, 10))
                        .put("name", type(type).optString("name") + "会员");
            }
            List<JSONObject> studied = new ArrayList<>();
            for (JSONObject c : courses(type)) {
                if (CourseRoutes.study(a, c.getString("course_id")) != null) {
                    studied.add(c);
                }
            }
            List<JSONObject> top = courses(type);
            top.sort(Comparator.comparingInt((JSONObject c) -> Integer.parseInt(c.optString("students", "0"))).reversed());
            return StubServer.ok(new JSONObject().put("type_time_info", info)
                    .put("last_study_course_list", orEmpty(rows(studied)))
                    .put("top_study_course_list", orEmpty(rows(top.subList(0, Math.min(5, top.size())))))
                    .put("teacher_list", orEmpty(teachers(type))));
        });
        s.route("getGuestList", q -> {
            List<JSONObject> audition = new ArrayList<>();
            for (JSONObject c : courses(q.p("type_id"))) {
                if (hasFree(c)) {
                    audition.add(c);
                }
            }
            return StubServer.ok(new JSONObject().put("type_bg_url", type(q.p("type_id")).optString("img_url"))
                    .put("audition_list", orEmpty(rows(audition)))
                    .put("teacher_list", orEmpty(teachers(q.p("type_id")))));
        });
        s.route("getAnnounceList", q -> {
            JSONArray list = new JSONArray();
            for (JSONObject n : StubServer.list("announcements")) {
                if (n.getString("type").equals(q.p("type_id")) || n.getString("type").equals("0")) {
                    String url = n.getString("out_url");
                    list.put(new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
                            .put("type", n.getString("type")).put("out_url", url.isEmpty() ? "" : s.url() + "/h5/" + url));
                }
            }
            return StubServer.ok(orEmpty(list));
        });
        s.userRoute("getFreeCoupons", (q, a) -> {
            synchronized (a) {
                if (!a.state.has("home_trial")) {
                    a.state.put("home_trial", new JSONObject());
                }
                JSONObject trials = a.state.getJSONObject("home_trial");
                if (trials.has(q.p("type_id"))) {
                    return StubServer.result("405", "");
                }
                SimpleDateFormat f = new SimpleDateFormat(TIME);
                long now = System.currentTimeMillis();
                JSONObject trial = new JSONObject().put("start_time", f.format(new Date(now)))
                        .put("end_time", f.format(new Date(now + StubServer.seed().optInt("home_trial_days", 7) * 86400000L)));
                trials.put(q.p("type_id"), trial);
                return StubServer.ok(trial);
            }
        });
        s.route("getType", q -> {
            if (q.p("type_id").isEmpty()) {
                return StubServer.ok(StubServer.seed().getJSONArray("types"));
            }
            for (JSONObject t : StubServer.list("types")) {
                if (t.getString("type_id").equals(q.p("type_id")) || topOf(q.p("type_id")).equals(t.getString("type_id"))) {
                    return StubServer.ok(t);
                }
            }
            return StubServer.result("404", "");
        });
        // type_id is a top type or a sub-type; sort_type "0" newest first, "1" most students first
        s.route("getCourseList", q -> {
            if (invalid(q)) {
                return StubServer.result("305", "");
            }
            List<JSONObject> list = courses(q.p("type_id"));
            if (q.p("sort_type").equals("1")) {
                list.sort(Comparator.comparingInt((JSONObject c) -> Integer.parseInt(c.optString("students", "0"))).reversed());
            } else {
                list.sort(Comparator.comparing((JSONObject c) -> c.optString("create_time")).reversed());
            }
            JSONArray out = new JSONArray();
            for (JSONObject c : list) {
                out.put(new JSONObject().put("course_id", c.getString("course_id")).put("title", c.getString("title"))
                        .put("img_url", c.optString("img_url")).put("students", c.optString("students", "0"))
                        .put("teacher_name", CourseRoutes.teacherName(c.optString("teacher_id"))));
            }
            return StubServer.ok(orEmpty(StubServer.page(out, q.pInt("page", 1), q.pInt("pageSize", 5))));
        });
        // type_id 0 (or none): every teacher
        s.route("getTeacherList", q -> {
            String type = q.p("type_id");
            JSONArray out = new JSONArray();
            for (JSONObject t : StubServer.list("teachers")) {
                if (type.isEmpty() || type.equals("0") || t.getString("type_id").equals(type)) {
                    out.put(teacherRow(t));
                }
            }
            return StubServer.ok(orEmpty(StubServer.page(out, q.pInt("page", 1), q.pInt("pageSize", 5))));
        });
        s.userRoute("information", (q, a) -> {
            synchronized (a) {
                JSONObject study = a.state.optJSONObject("course_study");
                int n = study == null ? 0 : study.length();
                return StubServer.ok(new JSONObject().put("head_img", a.info.optString("head_img"))
                        .put("nickname", a.info.optString("nickname"))
                        .put("course_num", n == 0 ? JSONObject.NULL : String.valueOf(n)));
            }
        });
        // campus partner: "-1" never applied, else the status of the application (MyRoutes "my_partner")
        s.userRoute("Judge", (q, a) -> {
            synchronized (a) {
                JSONObject p = a.state.optJSONObject("my_partner");
                return StubServer.ok(new JSONObject().put("status", p == null ? "-1" : p.optString("status", "-1")));
            }
        });
        s.route("checkUpdate", q -> {
            JSONObject v = StubServer.seed().getJSONObject("version");
            return StubServer.ok(new JSONObject().put("version_name", v.getString("version_name"))
                    .put("content", v.getString("content")).put("url", s.url() + "/h5/" + v.getString("url")));
        });
    }

    /** A token that the stand-in never gave out (none sent counts as signed out). */
    private static boolean invalid(Req q) {
        return !q.p("token").isEmpty() && !q.server.tokens.containsKey(q.p("token"));
    }

    private static String endTime(Account a, String type) {
        if (a == null) {
            return "";
        }
        synchronized (a) {
            JSONObject ends = a.state.optJSONObject("end_times");
            return ends == null ? "" : ends.optString(type);
        }
    }

    /** Billing: only an account marked paid whose membership of the type has not ended. */
    static boolean member(Account a, String type) {
        String end = endTime(a, type);
        return a != null && a.paid && !end.isEmpty()
                && end.compareTo(new SimpleDateFormat(TIME).format(new Date())) > 0;
    }

    private static JSONObject type(String id) throws Exception {
        JSONObject t = StubServer.find("types", "type_id", id);
        return t == null ? new JSONObject() : t;
    }

    /** The top type of a sub-type ("" when none). */
    private static String topOf(String sonId) throws Exception {
        for (JSONObject t : StubServer.list("types")) {
            for (JSONObject son : StubServer.list(t.getJSONArray("son_list"))) {
                if (son.getString("type_id").equals(sonId)) {
                    return t.getString("type_id");
                }
            }
        }
        return "";
    }

    /** The courses of a top type or of a sub-type, in seed order. */
    private static List<JSONObject> courses(String type) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : StubServer.list("courses")) {
            if (c.getString("type_id").equals(type) || c.optString("top_type_id").equals(type)) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean hasFree(JSONObject c) throws Exception {
        JSONArray chapters = c.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            JSONArray sections = chapters.getJSONObject(i).getJSONArray("sections");
            for (int j = 0; j < sections.length(); j++) {
                if (sections.getJSONObject(j).optString("is_free").equals("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** {teacher_id, teacher_name, head_img, course_title (the teacher's first course)} */
    private static JSONObject teacherRow(JSONObject t) throws Exception {
        String title = "";
        for (JSONObject c : StubServer.list("courses")) {
            if (title.isEmpty() && c.optString("teacher_id").equals(t.getString("teacher_id"))) {
                title = c.getString("title");
            }
        }
        return new JSONObject().put("teacher_id", t.getString("teacher_id")).put("teacher_name", t.getString("teacher_name"))
                .put("head_img", t.optString("head_img")).put("course_title", title);
    }

    private static JSONArray teachers(String type) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject t : StubServer.list("teachers")) {
            if (t.getString("type_id").equals(type)) {
                out.put(teacherRow(t));
            }
        }
        return out;
    }

    /** Home course rows: {course_id, title, type_name, teacher_name, top_type_name, cover_url}. */
    private static JSONArray rows(List<JSONObject> courses) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : courses) {
            String top = c.optString("top_type_id", c.getString("type_id"));
            String sub = "";
            for (JSONObject son : StubServer.list(type(top).optJSONArray("son_list"))) {
                if (son.getString("type_id").equals(c.getString("type_id"))) {
                    sub = son.getString("name");
                }
            }
            out.put(new JSONObject().put("course_id", c.getString("course_id")).put("title", c.getString("title"))
                    .put("type_name", sub).put("teacher_name", CourseRoutes.teacherName(c.optString("teacher_id")))
                    .put("top_type_name", type(top).optString("name")).put("cover_url", c.optString("img_url")));
        }
        return out;
    }

    /** The callers read "" for an empty list. */
    private static Object orEmpty(JSONArray a) {
        return a.length() == 0 ? "" : a;
    }
}
