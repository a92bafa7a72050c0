// Part of the server stand-in (stubs/server), which takes the place of the app's server that can't be had.
package com.nortaro.koalapass.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Random;

/**
 * Tokens, the SMS code (sent to the outbox instead of a phone), login by phone and code, and the
 * exam-type end times (Account.state "end_times": type_id -> "yyyy-MM-dd HH:mm:ss").
 */
class CoreRoutes {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        s.route("getToken", q -> StubServer.ok(new JSONObject().put("token", s.newToken(null))));
        s.route("getCheckCode", q -> {
            String mobile = q.p("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return StubServer.result("500", "");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (s.smsOutbox) {
                s.smsOutbox.remove(mobile);
                s.smsOutbox.put(mobile, code);
            }
            return StubServer.ok("");
        });
        s.route("loginUser", q -> {
            String mobile = q.p("mobile");
            String code;
            synchronized (s.smsOutbox) {
                code = s.smsOutbox.get(mobile);
            }
            if (code == null) {
                return StubServer.result("407", "");
            }
            if (!code.equals(q.p("checkCode"))) {
                return StubServer.result("406", "");
            }
            synchronized (s.smsOutbox) {
                s.smsOutbox.remove(mobile);
            }
            Account a = s.account(mobile);
            if (!a.info.has("inviter")) {
                a.info.put("inviter", q.p("invitationCode")); // the invitation code given at the first login
            }
            if (!q.p("uid").isEmpty()) {
                a.info.put("uid", q.p("uid")); // the third-party id bound to this phone (BinDingActivity)
            }
            JSONObject info = new JSONObject()
                    .put("token", s.newToken(mobile))
                    .put("user_id", a.id)
                    .put("mobile", mobile)
                    .put("nickname", a.info.optString("nickname"))
                    .put("is_coupon", a.info.optString("is_coupon", "0"));
            JSONObject out = StubServer.result("200", "");
            out.put("resultInfo", info.toString());
            return out;
        });
        s.route("getTypeEndTime", q -> {
            Account a = q.user();
            if (a == null) {
                return StubServer.result("305", "");
            }
            JSONArray list = new JSONArray();
            JSONObject ends = a.state.optJSONObject("end_times");
            if (ends != null) {
                for (Iterator<String> it = ends.keys(); it.hasNext(); ) {
                    String type = it.next();
                    list.put(new JSONObject().put("type_id", type).put("end_time", ends.getString(type)));
                }
            }
            return StubServer.ok(list);
        });
    }
}
