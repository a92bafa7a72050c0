// Part of the server stand-in (stubs/server), which takes the place of the app's server that can't be had.
package com.nortaro.koalapass.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The "我" area: profile edit (Account.info "nickname"; "is_coupon" once the gift is claimed),
 * interests (Account.state "my_interests": JSONArray of type ids), my courses from the study
 * records (CourseRoutes, Account.state "course_study") of the user's courses (those of the exam types
 * of the interests and of the end times), orders, favourites (Account.state "collect", shared with ToolRoutes), invitation codes,
 * the campus-partner application (Account.state "my_partner": {..., status "2" under review,
 * "1" passed, "0" refused}) and feedback (kept in {@link #feedback}).
 * Texts come from seed "my_texts".
 */
public class MyRoutes {
    /** Every feedback sent in this run: {user_id, device, telephone, content}. */
    public static final List<JSONObject> feedback = new ArrayList<>();

    static void register(StubServer s) {
        s.userRoute("editInformation", (q, a) -> {
            String nickname = q.p("nickname").trim();
            if (nickname.isEmpty()) {
                return StubServer.result("400", "");
            }
            a.info.put("nickname", nickname);
            return StubServer.ok("");
        });
        s.userRoute("addInterest", (q, a) -> {
            Set<String> set = new LinkedHashSet<>();
            for (String c : q.p("interests").split(",")) {
                if (c.matches("[1-4]")) {
                    set.add(c);
                }
            }
            JSONArray codes = new JSONArray(set);
            a.state.put("my_interests", codes);
            return StubServer.ok(new JSONObject().put("interests", codes));
        });
        s.userRoute("getUserCircle", (q, a) -> {
            return StubServer.ok(interests(a));
        });
        // The new-user gift pack: the same coupons as getNoviceSpree, given once whichever claims it.
        s.userRoute("getFreeCoupon", (q, a) -> {
            synchronized (a) {
                a.info.put("is_coupon", "1");
            }
            return MemberRoutes.noviceSpree(a);
        });
        // status "0" learning, "1" not started (optionally of one category), "2" completed.
        for (String name : new String[]{"Curriculum", "Curriculum1", "Curriculum2"}) {
            s.userRoute(name, MyRoutes::curriculum);
        }
        s.userRoute("Order", (q, a) -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : StubServer.list("types")) {
                List<JSONObject> orders = orders(a, t.getString("type_id"));
                if (!orders.isEmpty()) {
                    out.put(new JSONObject().put("name", t.getString("name") + "会员服务")
                            .put("status", paid(orders) ? "已支付" : "未支付").put("type_id", t.getString("type_id")));
                }
            }
            return StubServer.ok(out);
        });
        s.userRoute("OnOrder", (q, a) -> {
            JSONObject type = StubServer.find("types", "type_id", q.p("type_id"));
            if (type == null) {
                return StubServer.result("203", "");
            }
            List<JSONObject> orders = orders(a, type.getString("type_id"));
            JSONArray list = new JSONArray();
            for (JSONObject o : orders) {
                boolean done = "1".equals(o.optString("pay_status"));
                list.put(new JSONObject().put("oid", o.optString("order_sn")).put("create_time", o.optString("create_time"))
                        .put("order_status", done ? "已支付" : "未支付").put("name", type.getString("name") + "会员服务")
                        .put("close_pay", done ? "0" : "1"));
            }
            return StubServer.ok(new JSONObject().put("type_title", type.getString("name") + "会员服务")
                    .put("typeStatus", paid(orders) ? "续费" : "立即购买").put("type_order_list", list));
        });
        // Favourite courses ("" when none); the callers do not look at resultCode.
        s.userRoute("getUserCollect", (q, a) -> {
            JSONArray out = new JSONArray();
            for (JSONObject o : favourites(a, "1")) {
                JSONObject c = CourseRoutes.course(o.optString("course_id"));
                if (c != null) {
                    out.put(new JSONObject().put("course_id", c.getString("course_id")).put("title", c.getString("title"))
                            .put("img_url", c.optString("img_url")).put("type_name", typeName(c.getString("top_type_id")))
                            .put("teacher_name", CourseRoutes.teacherName(c.optString("teacher_id"))));
                }
            }
            return StubServer.ok(out.length() > 0 ? out : "");
        });
        // Favourite school majors ("2") or positions ("3"); 203 when there are none.
        s.userRoute("Collection", (q, a) -> {
            String type = q.p("type");
            String[] keys = type.equals("2") ? new String[]{"school_id", "school_name", "pro_code", "pro_name", "pro_id"}
                    : new String[]{"position_id", "position", "code", "department"};
            JSONArray out = new JSONArray();
            for (JSONObject o : favourites(a, type)) {
                JSONObject row = new JSONObject();
                for (String k : keys) {
                    row.put(k, o.optString(k));
                }
                out.put(row);
            }
            return out.length() > 0 ? StubServer.ok(out) : StubServer.result("203", "");
        });
        s.userRoute("inviteFriends", (q, a) -> {
            JSONObject t = texts("invite");
            return StubServer.ok(new JSONObject().put("reg_num", String.valueOf(invited(q.server, a)))
                    .put("reg_code", code(a)).put("share_url", shareUrl(q.server, a))
                    .put("title", t.optString("title")).put("intro", t.optString("intro"))
                    .put("share_img", t.optString("share_img")).put("share_title", t.optString("share_title"))
                    .put("share_intro", t.optString("share_intro")));
        });
        s.route("Campus", q -> StubServer.ok(texts("campus")));
        s.userRoute("CampusPartner", (q, a) -> {
            JSONObject t = texts("partner_share");
            return StubServer.ok(new JSONObject().put("share_url", shareUrl(q.server, a))
                    .put("share_img", t.optString("share_img")).put("share_title", t.optString("share_title"))
                    .put("share_intro", t.optString("share_intro")));
        });
        s.userRoute("showUserInvitation", (q, a) -> {
            return StubServer.ok(new JSONObject().put("invitation_code", code(a))
                    .put("invitation_num", String.valueOf(invited(q.server, a))).put("share_url", shareUrl(q.server, a)));
        });
        // A new application is kept "under review" (status "2"); only a refused one may be sent again.
        s.userRoute("applyPartner", (q, a) -> {
            if (q.p("name").isEmpty() || q.p("contact").isEmpty() || q.p("school").isEmpty()
                    || !q.p("id_number").matches("[0-9]{17}[0-9Xx]")) {
                return StubServer.result("400", "");
            }
            synchronized (a) {
                JSONObject old = a.state.optJSONObject("my_partner");
                if (old != null && !"0".equals(old.optString("status"))) {
                    return StubServer.result("405", "");
                }
                JSONObject p = new JSONObject().put("status", "2");
                for (String k : new String[]{"name", "contact", "school", "id_number", "introduction"}) {
                    p.put(k, q.p(k));
                }
                a.state.put("my_partner", p);
                return StubServer.ok(p);
            }
        });
        s.route("Feedback", q -> {
            if (q.p("telephone").trim().isEmpty() || q.p("content").trim().isEmpty()) {
                return StubServer.result("400", "");
            }
            Account a = q.user();
            synchronized (feedback) {
                feedback.add(new JSONObject().put("user_id", a == null ? "" : a.id).put("device", q.p("device"))
                        .put("telephone", q.p("telephone")).put("content", q.p("content")));
            }
            return StubServer.ok("");
        });
    }

    private static JSONObject curriculum(Req q, Account a) throws Exception {
        String status = q.p("status");
        String cat = q.p("cat_id");
        Set<String> types = new LinkedHashSet<>();
        JSONArray mine = interests(a);
        for (int i = 0; i < mine.length(); i++) {
            types.add(mine.getString(i));
        }
        JSONObject ends = a.state.optJSONObject("end_times");
        for (Iterator<String> it = ends == null ? null : ends.keys(); it != null && it.hasNext(); ) {
            types.add(it.next());
        }
        JSONArray learning = new JSONArray();
        JSONArray completed = new JSONArray();
        List<JSONObject> notStarted = new ArrayList<>();
        for (JSONObject c : StubServer.list("courses")) {
            JSONObject rec = CourseRoutes.study(a, c.getString("course_id"));
            int sections = 0;
            int started = 0;
            int finished = 0;
            JSONArray chapters = c.optJSONArray("chapters");
            for (int i = 0; chapters != null && i < chapters.length(); i++) {
                JSONArray ss = chapters.getJSONObject(i).getJSONArray("sections");
                for (int j = 0; j < ss.length(); j++) {
                    sections++;
                    String st = rec == null ? "" : rec.optString(ss.getJSONObject(j).getString("section_id"));
                    started += st.isEmpty() ? 0 : 1;
                    finished += st.equals("2") ? 1 : 0;
                }
            }
            JSONObject row = new JSONObject().put("course_id", c.getString("course_id")).put("title", c.getString("title"))
                    .put("img_url", c.optString("img_url")).put("name", typeName(c.getString("top_type_id")))
                    .put("teacher_name", CourseRoutes.teacherName(c.optString("teacher_id")));
            if (started > 0) {
                row.put("study_section_nums", String.valueOf(started)).put("section_nums", String.valueOf(sections));
                (finished >= sections ? completed : learning).put(row);
            } else if (types.contains(c.getString("top_type_id"))) {
                String end = ends == null ? "" : ends.optString(c.getString("top_type_id"));
                boolean expired = !end.isEmpty()
                        && new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end).before(new Date());
                row.put("type_id", c.getString("type_id")).put("top_type_id", c.getString("top_type_id"))
                        .put("is_expires", expired ? "1" : "0");
                notStarted.add(row);
            }
        }
        if (status.equals("0")) {
            return StubServer.ok(learning);
        }
        if (status.equals("2")) {
            return StubServer.ok(completed);
        }
        JSONArray list = new JSONArray();
        Set<String> tops = new LinkedHashSet<>();
        for (JSONObject row : notStarted) {
            tops.add(row.getString("top_type_id"));
            if (cat.isEmpty() || cat.equals(row.getString("type_id")) || cat.equals(row.getString("top_type_id"))) {
                list.put(row);
            }
        }
        JSONArray cats = new JSONArray();
        for (JSONObject t : StubServer.list("types")) {
            if (tops.contains(t.getString("type_id"))) {
                JSONArray sons = new JSONArray();
                JSONArray sl = t.getJSONArray("son_list");
                for (int i = 0; i < sl.length(); i++) {
                    sons.put(new JSONObject().put("cat_id", sl.getJSONObject(i).getString("type_id"))
                            .put("name", sl.getJSONObject(i).getString("name")));
                }
                cats.put(new JSONObject().put("name", t.getString("name")).put("type_id", t.getString("type_id"))
                        .put("son_list", sons));
            }
        }
        int total = learning.length() + completed.length() + notStarted.size();
        return StubServer.ok(new JSONObject().put("course_list", list).put("cat_list", cats)
                .put("over_num", String.valueOf(completed.length())).put("total", String.valueOf(total)));
    }

    public static JSONArray interests(Account a) {
        JSONArray i = a.state.optJSONArray("my_interests");
        return i == null ? new JSONArray() : i;
    }

    private static List<JSONObject> favourites(Account a, String type) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        synchronized (a) {
            JSONArray c = ToolRoutes.collect(a);
            for (int i = 0; i < c.length(); i++) {
                if (c.getJSONObject(i).optString("type").equals(type)) {
                    out.add(c.getJSONObject(i));
                }
            }
        }
        return out;
    }

    /** The user's membership orders of one exam type (Account.state "member_orders"). */
    private static List<JSONObject> orders(Account a, String typeId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = a.state.optJSONArray("member_orders");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optString("type_id").equals(typeId)) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    private static boolean paid(List<JSONObject> orders) {
        for (JSONObject o : orders) {
            if ("1".equals(o.optString("pay_status"))) {
                return true;
            }
        }
        return false;
    }

    /** The user's invitation code. */
    public static String code(Account a) {
        return "KL" + (1000 + Integer.parseInt(a.id));
    }

    /** How many accounts signed up with this user's invitation code. */
    private static int invited(StubServer s, Account a) {
        int n = 0;
        for (Account b : s.accounts.values()) {
            n += code(a).equalsIgnoreCase(b.info.optString("inviter")) ? 1 : 0;
        }
        return n;
    }

    private static String shareUrl(StubServer s, Account a) {
        return s.url() + "/h5/app/invite/share.html?code=" + code(a);
    }

    private static JSONObject texts(String key) {
        JSONObject t = StubServer.seed().optJSONObject("my_texts");
        JSONObject o = t == null ? null : t.optJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    private static String typeName(String id) throws Exception {
        JSONObject t = StubServer.find("types", "type_id", id);
        return t == null ? "" : t.getString("name");
    }
}
