// Part of the server stand-in (stubs/server), which takes the place of the app's server that can't be had.
package com.nortaro.koalapass.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Promotions (activity list, red envelope, group buying with its unpaid payment, rewards), news,
 * system messages and the older home page's lists. Seed keys "activities", "group_buyings",
 * "red_envelope", "rewards", "news", "messages", "focus_images", "questions"; per user
 * Account.state "extra_read" / "extra_deleted" (message ids) and "extra_groups" (joined groups).
 */
class ExtraRoutes {
    /** Accounts that joined each group in this run: group id -> count. */
    static final Map<String, Integer> joined = new ConcurrentHashMap<>();
    /** Extra reads of each news item in this run. */
    static final Map<String, Integer> reads = new ConcurrentHashMap<>();

    static void register(StubServer s) {
        s.route("newAtiveList", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : StubServer.list("activities")) {
                if (a.getString("type_id").equals(q.p("type_id"))) {
                    JSONObject o = new JSONObject(a.toString());
                    if (o.has("out_url")) {
                        o.put("out_url", h5(s, o.getString("out_url")));
                    }
                    out.put(o);
                }
            }
            return StubServer.ok(out.length() == 0 ? "" : out);
        });
        s.route("getGroupBuyingInfo", q -> {
            JSONObject g = StubServer.find("group_buyings", "group_buying_id", q.p("group_buying_id"));
            return g == null ? StubServer.ok("") : StubServer.ok(group(s, g, q.user()));
        });
        // Billing stand-in: the payment stays unpaid unless a test marked the account paid.
        s.userRoute("payGroupBuying", (q, a) -> {
            JSONObject g = StubServer.find("group_buyings", "group_buying_id", q.p("group_buying_id"));
            if (g == null || !"1".equals(group(s, g, a).getString("status"))) {
                return StubServer.result("400", "");
            }
            String id = g.getString("group_buying_id");
            synchronized (a) {
                if (a.paid && !groups(a).toString().contains("\"" + id + "\"")) {
                    groups(a).put(id);
                    joined.merge(id, 1, Integer::sum);
                }
            }
            return StubServer.ok(new JSONObject().put("pay_status", a.paid ? "1" : "0"));
        });
        s.route("getRedEnvelopesDetail", q -> {
            JSONObject r = StubServer.seed().getJSONObject("red_envelope");
            Account a = q.user();
            return StubServer.ok(new JSONObject()
                    .put("share_title", r.getString("share_title"))
                    .put("share_intro", r.getString("share_intro"))
                    .put("share_img", r.getString("share_img"))
                    .put("share_url", h5(s, r.getString("share_url")) + (a == null ? "" : "?uid=" + a.id)));
        });
        s.route("getRedEnvelopesRules", q -> {
            JSONObject r = StubServer.seed().getJSONObject("red_envelope");
            return StubServer.ok(new JSONObject().put("f1", r.getString("f1")).put("f2", r.getString("f2"))
                    .put("f3", r.getString("f3")));
        });
        s.route("getRewardDetail", q -> {
            JSONArray r = StubServer.seed().getJSONArray("rewards");
            return StubServer.ok(q.user() == null || r.length() == 0 ? "" : r);
        });
        s.route("newGetList", q -> {
            JSONArray top = new JSONArray();
            JSONArray rest = new JSONArray();
            for (JSONObject n : StubServer.list("news")) {
                if (n.getString("type_id").equals(q.p("type_id"))) {
                    JSONObject o = news(s, n);
                    ("1".equals(o.getString("is_top")) ? top : rest).put(o);
                }
            }
            for (int i = 0; i < rest.length(); i++) {
                top.put(rest.get(i));
            }
            JSONArray page = StubServer.page(top, q.pInt("page", 1), q.pInt("pageSize", 5));
            return StubServer.ok(page.length() == 0 ? "" : page);
        });
        s.route("newGetDesc", q -> {
            JSONObject n = StubServer.find("news", "id", q.p("id"));
            if (n == null) {
                return StubServer.ok("");
            }
            reads.merge(n.getString("id"), 1, Integer::sum);
            return StubServer.ok(new JSONObject().put("title", n.getString("title"))
                    .put("create_time", n.getString("create_time")).put("author", n.getString("author"))
                    .put("content", n.getString("content")));
        });
        s.userRoute("showMessage", (q, a) -> {
            JSONArray all = new JSONArray();
            for (JSONObject m : StubServer.list("messages")) {
                if (!has(a, "extra_deleted", m.getString("id"))) {
                    all.put(new JSONObject().put("id", m.getString("id")).put("title", m.getString("title"))
                            .put("des", m.getString("des")).put("create_time", m.getString("create_time"))
                            .put("is_read", has(a, "extra_read", m.getString("id")) ? "1" : "0"));
                }
            }
            JSONArray newest = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                newest.put(all.get(i));
            }
            return StubServer.ok(StubServer.page(newest, q.pInt("page", 1), q.pInt("pageSize", 13)));
        });
        s.userRoute("readMessage", (q, a) -> mark(q, a, "extra_read"));
        s.userRoute("deleteMessage", (q, a) -> mark(q, a, "extra_deleted"));
        s.userRoute("detailsMessage", (q, a) -> {
            JSONObject m = StubServer.find("messages", "id", q.p("msg_id"));
            if (m == null || has(a, "extra_deleted", m.getString("id"))) {
                return StubServer.result("404", "");
            }
            return StubServer.ok(new JSONObject().put("title", m.getString("title"))
                    .put("content", m.getString("content")).put("create_time", m.getString("create_time")));
        });
        s.route("getFocusImage", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject f : StubServer.list("focus_images")) {
                JSONObject o = new JSONObject(f.toString());
                o.put("img_url", h5(s, o.getString("img_url")));
                if (!"0".equals(o.getString("link_url"))) {
                    o.put("link_url", h5(s, o.getString("link_url")));
                }
                out.put(o);
            }
            return StubServer.ok(out);
        });
        s.route("getHomeCourse", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : StubServer.list("types")) {
                JSONArray courses = new JSONArray();
                for (JSONObject c : StubServer.list("courses")) {
                    if (t.getString("type_id").equals(c.optString("top_type_id")) && courses.length() < 2) {
                        JSONObject teacher = StubServer.find("teachers", "teacher_id", c.getString("teacher_id"));
                        courses.put(new JSONObject().put("course_id", c.getString("course_id"))
                                .put("title", c.getString("title")).put("img_url", c.getString("img_url"))
                                .put("teacher_id", c.getString("teacher_id"))
                                .put("teacher_name", teacher == null ? "" : teacher.getString("teacher_name"))
                                .put("students", c.getString("students")));
                    }
                }
                out.put(new JSONObject().put("name", t.getString("name")).put("type_id", t.getString("type_id"))
                        .put("course_list", courses));
            }
            return StubServer.ok(out);
        });
        s.route("getHomeTeacher", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : StubServer.list("teachers")) {
                String course = "";
                for (JSONObject c : StubServer.list("courses")) {
                    if (c.getString("teacher_id").equals(t.getString("teacher_id"))) {
                        course = c.getString("title");
                        break;
                    }
                }
                JSONObject type = StubServer.find("types", "type_id", t.getString("type_id"));
                out.put(new JSONObject().put("teacher_id", t.getString("teacher_id"))
                        .put("teacher_name", t.getString("teacher_name")).put("head_img", t.getString("head_img"))
                        .put("course_title", course).put("goods_title", type == null ? "" : type.getString("name")));
            }
            return StubServer.ok(out);
        });
        s.route("getQuestionList", q -> {
            for (JSONObject o : StubServer.list("questions")) {
                if (o.getString("type_id").equals(q.p("type_id")) && o.getString("year").equals(q.p("year"))
                        && o.getString("question_type_id").equals(q.p("question_type_id"))) {
                    return StubServer.ok(new JSONObject().put("part_list", o.getJSONArray("part_list")));
                }
            }
            return StubServer.ok(new JSONObject().put("part_list", ""));
        });
    }

    /** A group's record as the user sees it now: status, countdown, joins. */
    static JSONObject group(StubServer s, JSONObject g, Account a) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        long start = f.parse(g.getString("start_time")).getTime();
        long end = f.parse(g.getString("end_time")).getTime();
        String status = now < start ? "0" : now <= end ? "1" : "2";
        long seconds = now < start ? (start - now) / 1000 : now <= end ? (end - now) / 1000 : 0;
        String id = g.getString("group_buying_id");
        int joins = Integer.parseInt(g.getString("join_num")) + joined.getOrDefault(id, 0);
        boolean isJoin = a != null && groups(a).toString().contains("\"" + id + "\"");
        return new JSONObject().put("group_title", g.getString("group_title")).put("meet_num", g.getString("meet_num"))
                .put("discount", g.getString("discount")).put("join_num", String.valueOf(joins)).put("status", status)
                .put("start_time", g.getString("start_time")).put("end_time", g.getString("end_time"))
                .put("description", g.getString("description")).put("seconds", String.valueOf(seconds))
                .put("is_join", isJoin ? "1" : "0")
                .put("is_success", joins >= Integer.parseInt(g.getString("meet_num")) ? "1" : "0")
                .put("share_title", g.getString("share_title")).put("share_intro", g.getString("share_intro"))
                .put("share_img", g.getString("share_img")).put("share_url", h5(s, g.getString("share_url")));
    }

    static JSONObject news(StubServer s, JSONObject n) throws Exception {
        JSONObject o = new JSONObject(n.toString());
        o.remove("content");
        o.remove("type_id");
        o.put("read_nums", String.valueOf(Integer.parseInt(n.getString("read_nums")) + reads.getOrDefault(n.getString("id"), 0)));
        if (!o.getString("out_url").isEmpty()) {
            o.put("out_url", h5(s, o.getString("out_url")));
        }
        o.put("share_url", h5(s, o.getString("share_url")));
        return o;
    }

    /** Marks a message read or deleted for the signed-in user. */
    static Object mark(Req q, Account a, String key) throws Exception {
        String id = q.p("msg_id");
        if (StubServer.find("messages", "id", id) == null || has(a, "extra_deleted", id)) {
            return StubServer.result("404", "");
        }
        synchronized (a) {
            if (!has(a, key, id)) {
                ids(a, key).put(id);
            }
        }
        return StubServer.ok("");
    }

    static JSONArray groups(Account a) throws Exception {
        return ids(a, "extra_groups");
    }

    static synchronized JSONArray ids(Account a, String key) throws Exception {
        if (!a.state.has(key)) {
            a.state.put(key, new JSONArray());
        }
        return a.state.getJSONArray(key);
    }

    static boolean has(Account a, String key, String id) throws Exception {
        JSONArray ids = ids(a, key);
        for (int i = 0; i < ids.length(); i++) {
            if (id.equals(ids.getString(i))) {
                return true;
            }
        }
        return false;
    }

    static String h5(StubServer s, String path) {
        return s.url() + "/h5/" + path;
    }
}
