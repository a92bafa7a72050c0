// Part of the server stand-in (stubs/server), which takes the place of the app's server that can't be had.
package com.nortaro.koalapass.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Member service: the category pages of an exam type (seed "member_categories", courses tagged by
 * seed "member_kinds"), the exam-prep guide, teachers, membership prices and orders (billing: an
 * order is paid only when its account is marked paid), coupons (the new-user pack, seed
 * "member_novice_spree"), the wallet and the lucky draw after paying (seed "member_lucky").
 * Per-user state: "member_coupons", "member_spree", "member_orders" (order_sn, type_id, pay_status "0"/"1",
 * create_time, ...); a paid order extends
 * "end_times" (CoreRoutes).
 */
class MemberRoutes {
    private static int orderCount;

    static void register(StubServer s) {
        s.route("getTypeList", q -> {
            String id = q.p("type_id");
            JSONArray cats = seed().getJSONObject("member_categories").optJSONArray(id);
            if (cats != null) {
                return StubServer.ok(cats);
            }
            // the "课程" category of a type has that type's sub-types
            JSONObject cat = category(id);
            if (cat != null && cat.optString("kind").isEmpty()) {
                JSONArray sons = new JSONArray();
                for (JSONObject t : StubServer.list(StubServer.find("types", "type_id", cat.getString("top")).getJSONArray("son_list"))) {
                    sons.put(new JSONObject().put("type_id", t.getString("type_id")).put("name", t.getString("name")));
                }
                return StubServer.ok(sons);
            }
            return StubServer.ok("");
        });
        s.route("getAllList", q -> {
            List<JSONObject> courses = coursesOf(q.p("type_id"));
            if (courses.isEmpty()) {
                return StubServer.ok("");
            }
            Account a = q.user();
            JSONArray list = new JSONArray();
            for (JSONObject c : courses) {
                list.put(row(c, a));
            }
            Object top = "";
            if (courses.size() >= 2) {
                List<JSONObject> sorted = new ArrayList<>(courses);
                sorted.sort((x, y) -> y.optInt("students") - x.optInt("students"));
                top = new JSONArray().put(row(sorted.get(0), a)).put(row(sorted.get(1), a));
            }
            return StubServer.ok(new JSONObject().put("top_course_list", top)
                    .put("course_list", StubServer.page(list, q.pInt("page", 1), q.pInt("pageSize", 100))));
        });
        s.route("getExamGuideList", q -> {
            JSONArray names = seed().getJSONArray("member_kind_names");
            int i = q.pInt("type_id", -1);
            if (i < 0 || i >= names.length()) {
                return StubServer.ok("");
            }
            String kind = names.getString(i);
            JSONArray list = new JSONArray();
            for (JSONObject c : StubServer.list("courses")) {
                if (!kindOf(c).equals(kind)) {
                    continue;
                }
                for (JSONObject ch : StubServer.list(c.getJSONArray("chapters"))) {
                    for (JSONObject sec : StubServer.list(ch.getJSONArray("sections"))) {
                        list.put(new JSONObject().put("section_id", sec.getString("section_id"))
                                .put("title", c.getString("title") + " " + sec.getString("title"))
                                .put("ccid", sec.getString("video_id"))
                                .put("teacher_name", CourseRoutes.teacherName(c.getString("teacher_id")))
                                .put("update_time", c.getString("create_time").substring(0, 10)));
                    }
                }
            }
            return StubServer.ok(new JSONObject().put("title", kind).put("exam_guide_list", list));
        });
        // ---------------- 名师 ----------------
        s.route("getTeacherDetail", q -> {
            JSONObject t = StubServer.find("teachers", "teacher_id", q.p("teacher_id"));
            if (t == null) {
                return StubServer.result("404", "");
            }
            List<String> titles = new ArrayList<>();
            List<String> types = new ArrayList<>();
            for (JSONObject c : teacherCourses(t.getString("teacher_id"))) {
                titles.add(c.getString("title"));
                String name = typeName(c.getString("type_id"));
                if (!types.contains(name)) {
                    types.add(name);
                }
            }
            return StubServer.ok(new JSONObject().put("head_img", t.getString("head_img"))
                    .put("teacher_name", t.getString("teacher_name")).put("intro", t.getString("intro"))
                    .put("course_title", String.join("、", titles)).put("main_course", String.join("、", types)));
        });
        s.route("getTeacherCourse", q -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : teacherCourses(q.p("teacher_id"))) {
                list.put(new JSONObject().put("course_id", c.getString("course_id")).put("title", c.getString("title"))
                        .put("img_url", c.getString("img_url")).put("students", c.getString("students"))
                        .put("teacher_name", CourseRoutes.teacherName(c.getString("teacher_id"))));
            }
            return StubServer.ok(StubServer.page(list, q.pInt("page", 1), q.pInt("pageSize", 5)));
        });
        s.route("reqTeacherCourseList", q -> {
            JSONObject t = StubServer.find("teachers", "teacher_id", q.p("teacher_id"));
            if (t == null) {
                return StubServer.result("404", "");
            }
            JSONArray list = new JSONArray();
            for (JSONObject c : teacherCourses(t.getString("teacher_id"))) {
                list.put(new JSONObject().put("course_id", c.getString("course_id")).put("title", c.getString("title"))
                        .put("type_name", typeName(c.getString("type_id"))).put("img_url", c.getString("img_url"))
                        .put("teacher_name", t.getString("teacher_name")));
            }
            return StubServer.ok(new JSONObject()
                    .put("teacher_info", new JSONObject().put("teacher_name", t.getString("teacher_name"))
                            .put("head_img", t.getString("head_img")).put("intro", t.getString("intro")))
                    .put("course_list", StubServer.page(list, q.pInt("page", 1), q.pInt("pageSize", 50))));
        });

        // ---------------- 会员、支付 ----------------
        s.route("getPriceList", q -> {
            JSONArray plans = seed().getJSONObject("member_prices").optJSONArray(q.p("type_id"));
            return StubServer.ok(plans == null ? "" : plans);
        });
        s.userRoute("addOrder", (q, a) -> {
            JSONObject plan = plan(q.p("type_id"), q.p("months"));
            if (plan == null) {
                return StubServer.result("404", "");
            }
            BigDecimal price = new BigDecimal(plan.getString("price"));
            synchronized (a) {
                JSONObject coupon = coupon(a, q.p("user_coupon_id"));
                if (coupon != null && usable(coupon, q.p("type_id"), price)) {
                    BigDecimal d = new BigDecimal(coupon.getString("discount"));
                    price = coupon.getString("reward_type").equals("1") ? price.subtract(d).max(BigDecimal.ZERO)
                            : price.multiply(d).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
                } else {
                    coupon = null;
                }
                String sn;
                synchronized (MemberRoutes.class) {
                    sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + a.id + (++orderCount);
                }
                String p = price.stripTrailingZeros().toPlainString();
                orders(a).put(new JSONObject().put("order_sn", sn).put("type_id", q.p("type_id"))
                        .put("months", plan.getString("months")).put("days", plan.getString("days")).put("price", p)
                        .put("user_coupon_id", coupon == null ? "" : coupon.getString("user_coupon_id"))
                        .put("pay_status", "0").put("create_time", now()));
                return StubServer.ok(new JSONObject().put("order_sn", sn).put("price", p));
            }
        });
        // called by the H5 pay page: billing pays only for an account a test marked paid
        s.route("payOrder", q -> {
            for (Account a : s.accounts.values()) {
                synchronized (a) {
                    JSONObject order = order(a, q.p("order_sn"));
                    if (order == null) {
                        continue;
                    }
                    if (!a.paid) {
                        return StubServer.result("402", "支付未完成");
                    }
                    if (order.getString("pay_status").equals("0")) {
                        order.put("pay_status", "1");
                        JSONObject coupon = coupon(a, order.getString("user_coupon_id"));
                        if (coupon != null) {
                            coupon.put("status", "1");
                        }
                        extend(a, order.getString("type_id"), Integer.parseInt(order.getString("days")));
                    }
                    return StubServer.ok("");
                }
            }
            return StubServer.result("404", "");
        });
        s.userRoute("getReceiveLucky", (q, a) -> {
            synchronized (a) {
                JSONObject order = order(a, q.p("order_sn"));
                if (order == null || !order.getString("pay_status").equals("1")) {
                    return StubServer.result("404", "");
                }
                if (!order.has("lucky")) {
                    JSONObject lucky = new JSONObject().put("type", "2").put("receive", "").put("is_money", "2")
                            .put("content", "");
                    for (JSONObject o : StubServer.list("member_lucky")) {
                        JSONObject tier = o;
                        if (new BigDecimal(order.getString("price")).compareTo(new BigDecimal(tier.getString("min_price"))) >= 0) {
                            lucky.put("type", "1").put("receive", tier.getString("receive")).put("is_money", "1")
                                    .put("content", tier.getString("content"));
                            break;
                        }
                    }
                    order.put("lucky", lucky);
                }
                return StubServer.ok(order.getJSONObject("lucky"));
            }
        });
        s.userRoute("getNoviceSpree", (q, a) -> noviceSpree(a));
        s.userRoute("getWalletList", (q, a) -> {
            JSONArray list = new JSONArray();
            synchronized (a) {
                for (JSONObject o : StubServer.list(coupons(a))) {
                    JSONObject c = o;
                    String kind = c.getString("status").equals("1") ? "3" : expired(c) ? "2" : "1";
                    if (kind.equals(q.p("type"))) {
                        list.put(card(c));
                    }
                }
            }
            JSONArray page = StubServer.page(list, q.pInt("page", 1), q.pInt("pageSize", 3));
            return StubServer.ok(page.length() == 0 ? "" : new JSONObject().put("total", "" + list.length()).put("list", page));
        });
        s.userRoute("getCouponList", (q, a) -> {
            JSONObject plan = plan(q.p("type_id"), q.p("months"));
            BigDecimal price = new BigDecimal(plan == null ? "0" : plan.getString("price"));
            JSONArray list = new JSONArray();
            synchronized (a) {
                for (JSONObject o : StubServer.list(coupons(a))) {
                    JSONObject c = o;
                    if (usable(c, q.p("type_id"), price)) {
                        list.put(card(c).put("user_coupon_id", c.getString("user_coupon_id"))
                                .put("coupon_id", c.getString("coupon_id")));
                    }
                }
            }
            return StubServer.ok(new JSONObject().put("list", list.length() == 0 ? "" : list));
        });
    }

    /** The new-user pack (seed "member_novice_spree") into the wallet, once per account: 405 after. */
    static Object noviceSpree(Account a) throws Exception {
        synchronized (a) {
            if (a.state.optBoolean("member_spree")) {
                return StubServer.result("405", "");
            }
            a.state.put("member_spree", true);
            JSONArray mine = coupons(a);
            for (JSONObject o : StubServer.list("member_novice_spree")) {
                JSONObject c = new JSONObject(o.toString());
                c.put("user_coupon_id", a.id + "0" + (mine.length() + 1)).put("status", "0")
                        .put("expired_time", new SimpleDateFormat("yyyy-MM-dd")
                                .format(new Date(System.currentTimeMillis() + c.getLong("valid_days") * 86400000L)));
                mine.put(c);
            }
        }
        return StubServer.ok("");
    }

    /** An exam type's plan of so many months (seed "member_prices": type_id -> plans), or null. */
    private static JSONObject plan(String type, String months) throws Exception {
        return StubServer.find(seed().getJSONObject("member_prices").optJSONArray(type), "months", months);
    }

    private static JSONObject seed() throws Exception {
        return StubServer.seed();
    }

    /** The name of a sub-type. */
    private static String typeName(String id) throws Exception {
        for (JSONObject o : StubServer.list("types")) {
            for (JSONObject so : StubServer.list(o.getJSONArray("son_list"))) {
                if (so.getString("type_id").equals(id)) {
                    return so.getString("name");
                }
            }
        }
        return "";
    }

    /** A category of member_categories, with "top" (its exam type) and "kind" ("" for 课程). */
    private static JSONObject category(String id) throws Exception {
        JSONObject all = seed().getJSONObject("member_categories");
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            String top = it.next();
            for (JSONObject c : StubServer.list(all.getJSONArray(top))) {
                if (c.getString("type_id").equals(id)) {
                    String name = c.getString("name");
                    return new JSONObject().put("top", top).put("kind", seed().getJSONObject("member_kinds").has(name) ? name : "");
                }
            }
        }
        return null;
    }

    private static String kindOf(JSONObject course) throws Exception {
        JSONObject kinds = seed().getJSONObject("member_kinds");
        for (Iterator<String> it = kinds.keys(); it.hasNext(); ) {
            String k = it.next();
            for (int i = 0; i < kinds.getJSONArray(k).length(); i++) {
                if (kinds.getJSONArray(k).getString(i).equals(course.getString("course_id"))) {
                    return k;
                }
            }
        }
        return "";
    }

    /** Courses of an exam type, a sub-type or a category. */
    private static List<JSONObject> coursesOf(String id) throws Exception {
        JSONObject cat = category(id);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : StubServer.list("courses")) {
            boolean in = cat != null ? c.getString("top_type_id").equals(cat.getString("top"))
                    && (cat.getString("kind").isEmpty() || kindOf(c).equals(cat.getString("kind")))
                    : c.getString("type_id").equals(id) || c.getString("top_type_id").equals(id);
            if (in) {
                out.add(c);
            }
        }
        return out;
    }

    private static JSONObject row(JSONObject c, Account a) throws Exception {
        return new JSONObject().put("course_id", c.getString("course_id")).put("title", c.getString("title"))
                .put("img_url", c.getString("img_url")).put("students", c.getString("students"))
                .put("teacher_name", CourseRoutes.teacherName(c.getString("teacher_id")))
                .put("current_status", status(a, c.getString("top_type_id")));
    }

    /** "已过期" for a signed-in user whose membership of the type has ended. */
    private static String status(Account a, String type) throws Exception {
        if (a == null) {
            return "";
        }
        synchronized (a) {
            JSONObject ends = a.state.optJSONObject("end_times");
            String end = ends == null ? "" : ends.optString(type);
            return !end.isEmpty() && end.compareTo(now()) < 0 ? "已过期" : "";
        }
    }

    private static List<JSONObject> teacherCourses(String teacherId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : StubServer.list("courses")) {
            if (c.getString("teacher_id").equals(teacherId)) {
                out.add(c);
            }
        }
        return out;
    }

    private static JSONArray orders(Account a) throws Exception {
        if (!a.state.has("member_orders")) {
            a.state.put("member_orders", new JSONArray());
        }
        return a.state.getJSONArray("member_orders");
    }

    private static JSONObject order(Account a, String sn) throws Exception {
        for (JSONObject o : StubServer.list(orders(a))) {
            if (o.getString("order_sn").equals(sn)) {
                return o;
            }
        }
        return null;
    }

    static JSONArray coupons(Account a) throws Exception {
        if (!a.state.has("member_coupons")) {
            a.state.put("member_coupons", new JSONArray());
        }
        return a.state.getJSONArray("member_coupons");
    }

    private static JSONObject coupon(Account a, String userCouponId) throws Exception {
        for (JSONObject o : StubServer.list(coupons(a))) {
            if (o.getString("user_coupon_id").equals(userCouponId)) {
                return o;
            }
        }
        return null;
    }

    private static boolean expired(JSONObject c) throws Exception {
        return c.getString("expired_time").compareTo(now().substring(0, 10)) < 0;
    }

    /** Unused, not expired, for this type (or any) and an order of at least its min_price. */
    private static boolean usable(JSONObject c, String type, BigDecimal price) throws Exception {
        return c.getString("status").equals("0") && !expired(c)
                && (c.getString("type_id").isEmpty() || c.getString("type_id").equals(type))
                && price.compareTo(new BigDecimal(c.getString("min_price"))) >= 0;
    }

    private static JSONObject card(JSONObject c) throws Exception {
        return new JSONObject().put("reward_name", c.getString("reward_name")).put("reward_type", c.getString("reward_type"))
                .put("condition", c.getString("condition")).put("discount", c.getString("discount"))
                .put("expired_time", c.getString("expired_time"));
    }

    /** Membership of a type runs {@code days} more days from its end, or from now. */
    private static void extend(Account a, String type, int days) throws Exception {
        if (!a.state.has("end_times")) {
            a.state.put("end_times", new JSONObject());
        }
        JSONObject ends = a.state.getJSONObject("end_times");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String end = ends.optString(type);
        long from = end.isEmpty() || end.compareTo(now()) < 0 ? System.currentTimeMillis() : f.parse(end).getTime();
        ends.put(type, f.format(new Date(from + days * 86400000L)));
    }

    private static String now() throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
