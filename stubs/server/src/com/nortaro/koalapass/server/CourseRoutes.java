// Part of the server stand-in (stubs/server), which takes the place of the app's server that can't be had.
package com.nortaro.koalapass.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Course detail and player: the course, its chapters and sections (seed "courses"; the section
 * with is_free "1" is the free one), the buy page (seed "pages"), and what users do, kept in
 * Account.state: "course_study" {course_id: {section_id: "1" studying | "2" finished}},
 * "course_notes" and "course_comments" (JSONArrays of the user's own notes and discussions).
 * Billing stays unpaid: is_buy is "1" only while a test-marked paid account is a member of the type.
 */
class CourseRoutes {
    static void register(StubServer s) {
        s.route("getCourseDetail", q -> {
            JSONObject c = course(q.p("course_id"));
            if (c == null) {
                return StubServer.result("203", "");
            }
            JSONObject free = free(c);
            String type = c.optString("top_type_id", c.optString("type_id"));
            return StubServer.ok(new JSONObject()
                    .put("course_id", c.getString("course_id"))
                    .put("title", c.getString("title"))
                    .put("section_id", free.getString("section_id"))
                    .put("CCID", free.getString("video_id"))
                    .put("teacher_name", teacherName(c.optString("teacher_id")))
                    .put("is_buy", HomeRoutes.member(q.user(), type) ? "1" : "0")
                    .put("type_id", type)
                    .put("type_link", s.url() + "/h5/app/course/buy.html?type_id=" + type)
                    .put("img_url", c.optString("img_url"))
                    .put("goal", c.optString("goal"))
                    .put("intro", c.optString("intro"))
                    .put("collect", c.optString("collect", "0")));
        });
        s.route("getCourseChapter", q -> {
            JSONObject c = course(q.p("course_id"));
            if (c == null) {
                return StubServer.result("203", "");
            }
            JSONObject study = study(q.user(), c.getString("course_id"));
            JSONArray out = new JSONArray();
            JSONArray chapters = c.getJSONArray("chapters");
            for (int i = 0; i < chapters.length(); i++) {
                JSONObject ch = chapters.getJSONObject(i);
                JSONArray list = new JSONArray();
                JSONArray sections = ch.getJSONArray("sections");
                for (int j = 0; j < sections.length(); j++) {
                    JSONObject se = sections.getJSONObject(j);
                    String id = se.getString("section_id");
                    list.put(new JSONObject()
                            .put("section_id", id)
                            .put("section_name", se.getString("title"))
                            .put("title", se.optString("name"))
                            .put("ccid", se.getString("video_id"))
                            .put("video_url", s.url() + "/video/" + se.getString("video_id"))
                            .put("is_download", "1")
                            .put("is_over", study == null ? "0" : study.optString(id, "0"))
                            .put("s_sort", String.valueOf(j + 1)));
                }
                out.put(new JSONObject()
                        .put("chapter_id", ch.getString("chapter_id"))
                        .put("chapter_name", ch.getString("title"))
                        .put("title", ch.optString("name"))
                        .put("c_sort", String.valueOf(i + 1))
                        .put("section_list", list));
            }
            return StubServer.ok(out);
        });
        // Starting a section: it becomes "studying" unless already finished.
        s.userRoute("addStudy", (q, a) -> mark(q, a, false));
        // status "1": the section played to its end and is finished; otherwise nothing changes.
        s.userRoute("finishVideo", (q, a) -> "1".equals(q.p("status")) ? mark(q, a, true) : StubServer.ok(""));
        s.userRoute("getTypeInfo", (q, a) -> StubServer.ok(new JSONObject().put("type_id", q.p("type_id"))
                .put("is_buy", HomeRoutes.member(a, q.p("type_id")) ? "1" : "0")));
        s.userRoute("addNote", (q, a) -> add(q, a, "course_notes"));
        s.userRoute("addComment", (q, a) -> add(q, a, "course_comments"));
        // Public notes of everyone and the user's own private ones, newest first.
        s.route("getCourseNote", q -> {
            Account me = q.user();
            JSONArray out = new JSONArray();
            for (JSONObject n : all(s, "course_notes", q.p("course_id"))) {
                if ("0".equals(n.optString("is_private")) || me != null && me.id.equals(n.getString("user_id"))) {
                    out.put(new JSONObject().put("course_id", n.getString("course_id"))
                            .put("section_id", n.getString("section_id"))
                            .put("nickname", n.getString("nickname")).put("head_img", n.getString("head_img"))
                            .put("content", n.getString("content")).put("create_time", n.getString("create_time"))
                            .put("create_section_time", "")
                            .put("course_hour", sectionName(n.getString("course_id"), n.getString("section_id"))));
                }
            }
            return StubServer.ok(StubServer.page(out, q.pInt("page", 1), q.pInt("pageSize", 5)));
        });
        // Discussions (parent_id "0"), newest first.
        s.route("getComment", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : all(s, "course_comments", q.p("course_id"))) {
                if ("0".equals(n.getString("parent_id"))) {
                    out.put(comment(n, null));
                }
            }
            return StubServer.ok(StubServer.page(out, q.pInt("page", 1), q.pInt("pageSize", 5)));
        });
        // One discussion and a page of its replies.
        s.route("getCommentDetail", q -> {
            JSONObject parent = null;
            JSONArray replies = new JSONArray();
            for (JSONObject n : all(s, "course_comments", q.p("course_id"))) {
                if (n.getString("comment_id").equals(q.p("comment_id"))) {
                    parent = n;
                } else if (n.getString("parent_id").equals(q.p("comment_id"))) {
                    replies.put(comment(n, "collect_num"));
                }
            }
            if (parent == null) {
                return StubServer.result("203", "");
            }
            return StubServer.ok(comment(parent, "collect_nums")
                    .put("son_comment_list", StubServer.page(replies, q.pInt("page", 1), q.pInt("pageSize", 5))));
        });
    }

    static JSONObject course(String id) throws Exception {
        return StubServer.find("courses", "course_id", id);
    }

    /** The free section: the one marked is_free "1", else the first. */
    private static JSONObject free(JSONObject c) throws Exception {
        JSONArray chapters = c.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            JSONArray sections = chapters.getJSONObject(i).getJSONArray("sections");
            for (int j = 0; j < sections.length(); j++) {
                if ("1".equals(sections.getJSONObject(j).optString("is_free"))) {
                    return sections.getJSONObject(j);
                }
            }
        }
        return chapters.getJSONObject(0).getJSONArray("sections").getJSONObject(0);
    }

    private static String sectionName(String courseId, String sectionId) throws Exception {
        JSONObject c = course(courseId);
        JSONArray chapters = c == null ? new JSONArray() : c.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            JSONArray sections = chapters.getJSONObject(i).getJSONArray("sections");
            for (int j = 0; j < sections.length(); j++) {
                JSONObject se = sections.getJSONObject(j);
                if (se.getString("section_id").equals(sectionId)) {
                    return se.getString("title") + " " + se.optString("name");
                }
            }
        }
        return "";
    }

    /** A teacher's name, "" for none. */
    static String teacherName(String teacherId) throws Exception {
        JSONObject t = StubServer.find("teachers", "teacher_id", teacherId);
        return t == null ? "" : t.optString("teacher_name");
    }

    /** The user's study states for one course, or null. */
    static JSONObject study(Account a, String courseId) throws Exception {
        if (a == null) {
            return null;
        }
        synchronized (a) {
            JSONObject all = a.state.optJSONObject("course_study");
            return all == null ? null : all.optJSONObject(courseId);
        }
    }

    private static Object mark(Req q, Account a, boolean finished) throws Exception {
        JSONObject c = course(q.p("course_id"));
        String section = q.p("section_id");
        if (c == null || sectionName(q.p("course_id"), section).isEmpty()) {
            return StubServer.result("203", "");
        }
        synchronized (a) {
            if (!a.state.has("course_study")) {
                a.state.put("course_study", new JSONObject());
            }
            JSONObject all = a.state.getJSONObject("course_study");
            if (!all.has(c.getString("course_id"))) {
                all.put(c.getString("course_id"), new JSONObject());
            }
            JSONObject study = all.getJSONObject(c.getString("course_id"));
            if (finished) {
                study.put(section, "2");
            } else if (!study.has(section)) {
                study.put(section, "1");
            }
        }
        return StubServer.ok("");
    }

    /** A note or discussion by the signed-in user, kept in its Account.state list. */
    private static Object add(Req q, Account a, String key) throws Exception {
        if (q.p("content").trim().isEmpty() || course(q.p("course_id")) == null) {
            return StubServer.result("400", "");
        }
        String id;
        synchronized (q.server) {
            id = String.valueOf(all(q.server, key, null).size() + 1);
            JSONObject n = new JSONObject()
                    .put("comment_id", id)
                    .put("user_id", a.id)
                    .put("course_id", q.p("course_id"))
                    .put("section_id", q.p("section_id").isEmpty() ? "0" : q.p("section_id"))
                    .put("parent_id", q.p("parent_id").isEmpty() ? "0" : q.p("parent_id"))
                    .put("content", q.p("content").trim())
                    .put("is_private", q.p("is_private"))
                    .put("nickname", a.info.optString("nickname"))
                    .put("head_img", a.info.optString("head_img"))
                    .put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            synchronized (a) {
                if (!a.state.has(key)) {
                    a.state.put(key, new JSONArray());
                }
                a.state.getJSONArray(key).put(n);
            }
        }
        return StubServer.ok(new JSONObject().put("id", id));
    }

    /** Everyone's notes or discussions of one course (all courses for null), newest first. */
    private static List<JSONObject> all(StubServer s, String key, String courseId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Account a : s.accounts.values()) {
            synchronized (a) {
                JSONArray list = a.state.optJSONArray(key);
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject n = list.getJSONObject(i);
                    if (courseId == null || n.getString("course_id").equals(courseId)) {
                        out.add(n);
                    }
                }
            }
        }
        out.sort((x, y) -> Integer.parseInt(y.optString("comment_id")) - Integer.parseInt(x.optString("comment_id")));
        return out;
    }

    private static JSONObject comment(JSONObject n, String collectKey) throws Exception {
        JSONObject o = new JSONObject().put("course_id", n.getString("course_id"))
                .put("section_id", n.getString("section_id")).put("comment_id", n.getString("comment_id"))
                .put("nickname", n.getString("nickname")).put("head_img", n.getString("head_img"))
                .put("content", n.getString("content")).put("create_time", n.getString("create_time"));
        return collectKey == null ? o : o.put(collectKey, "0");
    }
}
