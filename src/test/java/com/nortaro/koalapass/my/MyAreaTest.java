/*
 * Robolectric tests that drive each page hosted by MyActivity through the same UIHelper calls the
 * app uses, against a StubServer obtained from TestSupport. A test first calls signIn, which logs
 * a fresh account in over HTTP and stores token, userInfo and is_coupon in AppContext as the app
 * would, so pages opened afterwards send that token. It then calls open, which runs a UIHelper
 * method, takes the recorded intent with next and starts MyActivity from it. Assertions read the
 * fragment in R.id.mycontainer, list row counts and joined row texts. Tests also change the
 * Account returned by signIn directly, to seed or empty what the server replies.
 */
package com.nortaro.koalapass.my;

import static com.nortaro.koalapass.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.fragment.my.AboutFragment;
import com.nortaro.koalapass.fragment.my.CollectionFragment;
import com.nortaro.koalapass.fragment.my.CurriculumFragment;
import com.nortaro.koalapass.fragment.my.ExamineFragment;
import com.nortaro.koalapass.fragment.my.FailFragment;
import com.nortaro.koalapass.fragment.my.FeedbackFragment;
import com.nortaro.koalapass.fragment.my.FollowFragment;
import com.nortaro.koalapass.fragment.my.FormFragment;
import com.nortaro.koalapass.fragment.my.InterestsFragment;
import com.nortaro.koalapass.fragment.my.InviteFragment;
import com.nortaro.koalapass.fragment.my.MyDataFragment;
import com.nortaro.koalapass.fragment.my.OnOrderFragment;
import com.nortaro.koalapass.fragment.my.OrderFragment;
import com.nortaro.koalapass.fragment.my.PartnerFragment;
import com.nortaro.koalapass.fragment.my.SetUpFragment;
import com.nortaro.koalapass.fragment.my.SignFragment;
import com.nortaro.koalapass.fragment.my.SuccessFragment;
import com.nortaro.koalapass.server.Account;
import com.nortaro.koalapass.server.MyRoutes;
import com.nortaro.koalapass.server.StubServer;
import com.nortaro.koalapass.ui.CoursePlayerActivity;
import com.nortaro.koalapass.ui.GiftGetActivity;
import com.nortaro.koalapass.ui.GiftStudyActivity;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.ui.MemberServiceActivity;
import com.nortaro.koalapass.ui.MyActivity;
import com.nortaro.koalapass.ui.ShowShareDialog;
import com.nortaro.koalapass.ui.ToolsActivity;
import com.nortaro.koalapass.ui.UpdateDialog;
import com.nortaro.koalapass.util.UIHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/** The "我" area: each page MyActivity hosts, opened as the app opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyAreaTest {
    /**
     * Counter for fresh phone numbers. It is static, so setUp never resets it and numbers keep
     * growing across all tests in the run; no two signIn calls share a number.
     */
    private static int phones;
    private StubServer server;
    private Context app;

    /**
     * Runs before every test, so each test gets the server and application context afresh, while
     * AppContext values and static lists persist between tests.
     */
    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    // ---------------- helpers ----------------

    /** Signs a new account in through the stand-in's login, storing what LoginActivity stores. */
    private Account signIn(String invitationCode) throws Exception {
        // Builds an 11-digit number, e.g. the third call gives "13566000003"; from the 10000th
        // call on, the padding no longer holds the width and the number grows longer.
        String phone = "1356600" + String.format("%04d", ++phones);
        // Asks the server to send a code, then reads it from smsOutbox, holding the map's own
        // monitor so the read is ordered with writes guarded by the same lock.
        call("getCheckCode", "mobile", phone);
        String code;
        synchronized (server.smsOutbox) {
            code = server.smsOutbox.get(phone);
        }
        // resultInfo is a JSON object encoded as a string inside the reply, which is why it is
        // parsed a second time on the next line.
        JSONObject r = call("loginUser", "mobile", phone, "checkCode", code, "invitationCode", invitationCode);
        JSONObject info = new JSONObject(r.getString("resultInfo"));
        // Stores the same three values LoginActivity stores; is_coupon decides whether the gift
        // page follows onboarding, and some tests overwrite it afterwards.
        AppContext.set("token", info.getString("token"));
        AppContext.set("userInfo", r.getString("resultInfo"));
        AppContext.set("is_coupon", info.getString("is_coupon"));
        // Returns the server-side record so tests can read and change its info and state directly.
        return server.account(phone);
    }

    /** One call to the stand-in with the stored token, as KoalaApi makes it. */
    private JSONObject call(String name, String... params) throws Exception {
        // The token always comes first, and AppContext yields "" when none is stored. Params are
        // read as name/value pairs, e.g. ("addInterest", "interests", "1") sends
        // "token=…&interests=1". Only values are URL-encoded, and an odd count throws on params[i
        // + 1].
        StringBuilder body = new StringBuilder("token=" + URLEncoder.encode(AppContext.get("token", ""), "UTF-8"));
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/" + name).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST with the form body.
        c.setDoOutput(true);
        // The body is written and its stream closed before the reply is read; getInputStream
        // throws on an HTTP error status, which fails the test.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Calls a UIHelper method from the application and starts the page it asks for. */
    private MyActivity open(Consumer<Context> uiHelper) {
        // Under Robolectric the UIHelper call only records the intent on the application; nothing
        // runs until TestSupport.start builds MyActivity from that intent.
        uiHelper.accept(app);
        return TestSupport.start(MyActivity.class, next(MyActivity.class));
    }

    private Intent next(Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call takes the oldest one
        // not yet taken. An intent no step consumes would be returned to the next caller instead,
        // so tests take every intent in order.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Fragment page(MyActivity a) {
        // Null when the container holds no fragment, which makes the callers' instanceof checks
        // fail.
        return a.getSupportFragmentManager().findFragmentById(R.id.mycontainer);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(MyActivity a, int id) {
        // The cast is unchecked, so a wrong expected type throws ClassCastException where the
        // result is assigned, not here.
        return (T) a.findViewById(id);
    }

    private static int rows(MyActivity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        // A list with no adapter yet counts as 0 rows, so waitFor can poll before the server reply
        // arrives.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private static String row(ListView lv, int i) {
        // Inflates a new row with no view to reuse and joins its texts; expected strings show each
        // text followed by '|'.
        View v = lv.getAdapter().getView(i, null, lv);
        return TestSupport.texts(v);
    }

    // ---------------- jobs ----------------

    @Test
    public void profileShowsAndEditsTheServersProfileThenOnboardsToInterests() throws Exception {
        // The nickname is set in the server record, so the page must load it from there.
        Account a = signIn("");
        a.info.put("nickname", "小考");
        // Set to "0" before the page opens, as a first-login account would have it.
        AppContext.set("is_coupon", "0");
        MyActivity act = open(UIHelper::showMyAvatar);
        assertTrue(page(act) instanceof MyDataFragment);
        // first login: no way back until the profile is saved
        assertEquals(View.GONE, act.getSupportActionBar().getCustomView().findViewById(R.id.abar_left).getVisibility());
        // The field fills in asynchronously, so the test waits for the server's nickname rather
        // than asserting at once.
        TestSupport.waitFor(() -> text(act, R.id.et_nickname).equals("小考"));
        assertEquals(new JSONObject(AppContext.get("userInfo", "")).getString("mobile"), text(act, R.id.tv_mobile));

        ((EditText) view(act, R.id.et_nickname)).setText("  ");
        view(act, R.id.btn_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) view(act, R.id.et_nickname)).setText("考拉");
        view(act, R.id.btn_save).performClick();
        // A valid save finishes the page once the server replies; the record then holds the new
        // nickname.
        TestSupport.waitFor(act::isFinishing);
        assertEquals("考拉", a.info.getString("nickname"));
        Intent i = next(MyActivity.class);
        // The next page is MyActivity in check-in mode; the -1 default makes a missing extra fail.
        assertEquals(MyActivity.DISPLAY_MY_CHECKIN, i.getIntExtra(MyActivity.BUNDLE_KEY_DISPLAY_TYPE, -1));
    }

    @Test
    public void interestsAreSavedReadBackAndTheNewUserGiftIsClaimedOnce() throws Exception {
        Account a = signIn("");
        MyActivity act = open(UIHelper::showMyCurriculum);
        assertTrue(page(act) instanceof InterestsFragment);
        // Lets the page finish loading before the switches are clicked.
        TestSupport.settle(300);
        view(act, R.id.btn_pubmed).performClick();
        view(act, R.id.btn_cet).performClick();
        view(act, R.id.btn_preservation).performClick();
        // The two switches and the save click end with the server storing exactly two interests,
        // checked as the list below.
        TestSupport.waitFor(() -> MyRoutes.interests(a).length() == 2);
        assertEquals("[\"1\",\"3\"]", MyRoutes.interests(a).toString());
        // is_coupon "0": the gift pack comes next
        GiftGetActivity gift = TestSupport.start(GiftGetActivity.class, next(GiftGetActivity.class));

        // a fresh install reads the interests back from the server and shows them
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        MyActivity again = open(UIHelper::showMyCurriculum);
        // The three switch states pin which buttons the stored list turns on and off.
        TestSupport.waitFor(() -> !((com.nortaro.koalapass.ui.my.SwitchImageView4) view(again, R.id.btn_pubmed)).getSwitchStatus());
        assertFalse(((com.nortaro.koalapass.ui.my.SwitchImageView1) view(again, R.id.btn_cet)).getSwitchStatus());
        assertTrue(((com.nortaro.koalapass.ui.my.SwitchImageView2) view(again, R.id.btn_teacher)).getSwitchStatus());

        // The first claim finishes the gift page, sets is_coupon to "1" on the server and makes
        // three coupons appear for the queried type and period; GiftStudyActivity follows.
        gift.findViewById(R.id.btn_giftget).performClick();
        TestSupport.waitFor(gift::isFinishing);
        assertEquals("您成功领取了大礼包", ShadowToast.getTextOfLatestToast());
        assertEquals("1", a.info.getString("is_coupon"));
        assertEquals(3, call("getCouponList", "type_id", "1", "months", "90").getJSONObject("resultData").getJSONArray("list").length());
        next(GiftStudyActivity.class);

        // A second claim on the same account is refused with a toast and leads to MainActivity
        // with tabItem "0".
        GiftGetActivity second = TestSupport.start(GiftGetActivity.class, new Intent(app, GiftGetActivity.class));
        second.findViewById(R.id.btn_giftget).performClick();
        TestSupport.waitFor(second::isFinishing);
        assertEquals("您已经领取过该大礼包", ShadowToast.getTextOfLatestToast());
        assertEquals("0", next(MainActivity.class).getStringExtra("tabItem"));
    }

    @Test
    public void myCoursesShowTheThreeTabsFromTheStudyRecordsWithTheTypeFilter() throws Exception {
        Account a = signIn("");
        // Course records are built through the same routes the player uses: one started section of
        // 101 and four finished sections of 102.
        call("addInterest", "interests", "1");
        call("addStudy", "course_id", "101", "section_id", "10101");
        for (String section : new String[]{"10201", "10202", "10203", "10204"}) {
            call("finishVideo", "course_id", "102", "section_id", section, "is_finish", "1", "status", "1");
        }
        // leaving the player sends an empty status: the record stays as it was
        call("finishVideo", "course_id", "101", "section_id", "10102", "is_finish", "1", "status", "");
        // A past end time for type "1" makes those courses show the expired marker in the first
        // list.
        a.state.put("end_times", new JSONObject().put("1", "2000-01-01 00:00:00"));
        MyActivity act = open(UIHelper::showMyCourse);
        assertTrue(page(act) instanceof CurriculumFragment);
        // The three lists fill from separate replies, so the test waits until all of them have
        // their expected counts.
        TestSupport.waitFor(() -> rows(act, R.id.lv_item) == 3 && rows(act, R.id.lv_learning) == 1
                && rows(act, R.id.lv_ont_start) == 1);
        assertEquals("已完成1/5课", text(act, R.id.tv_figured));
        assertEquals("考研政治马原精讲|王老师|考研|1|/4|", row(view(act, R.id.lv_learning), 0));
        ListView learning = (ListView) view(act, R.id.lv_learning);
        // The progress bar for course 101 shows 1 of 4, matching the "1|/4|" in its row text.
        ProgressBar bar = learning.getAdapter().getView(0, null, learning).findViewById(R.id.pb_progressbar);
        assertEquals("1/4", bar.getProgress() + "/" + bar.getMax());
        assertEquals("考研政治史纲串讲|王老师|考研|", row(view(act, R.id.lv_ont_start), 0));
        assertEquals("考研英语阅读突破|李老师|考研|已过期|", row(view(act, R.id.lv_item), 0));
        // MainActivity.dealLineMap is static, so the end times the page received stay visible
        // there after it closes.
        assertTrue(MainActivity.dealLineMap.containsKey("1"));

        // the type filter: 英语 (type 12) leaves its two courses
        act.findViewById(12).performClick();
        // After the filter, only two rows remain and the second is the course opened below.
        TestSupport.waitFor(() -> rows(act, R.id.lv_item) == 2);
        assertEquals("考研英语写作模板|李老师|考研|已过期|", row(view(act, R.id.lv_item), 1));

        ((ListView) view(act, R.id.lv_item)).performItemClick(null, 1, 1);
        Intent i = next(CoursePlayerActivity.class);
        assertEquals("104", i.getStringExtra("course_id"));
        assertEquals("考研英语写作模板", i.getStringExtra("course_title"));
    }

    @Test
    public void ordersListTheUsersOrdersAndAnOrderTypeLeadsToThePurchasePage() throws Exception {
        Account a = signIn("");
        // Orders are put straight into the account state instead of going through a purchase.
        a.state.put("member_orders", new JSONArray()
                .put(new JSONObject().put("type_id", "2").put("order_sn", "S100").put("create_time", "2024-01-02 10:00:00").put("pay_status", "0")));
        MyActivity act = open(UIHelper::showMyOrder);
        assertTrue(page(act) instanceof OrderFragment);
        TestSupport.waitFor(() -> rows(act, R.id.lv_order) == 1);
        // The prompt is hidden once there is at least one order row.
        assertEquals(View.GONE, view(act, R.id.tv_prompt).getVisibility());
        ListView lv = view(act, R.id.lv_order);
        // pay_status "0" is shown as unpaid beside the order's service name.
        assertEquals("公务员会员服务|[未支付]|", row(lv, 0));
        lv.performItemClick(null, 0, 0);
        // Tapping an order opens MyActivity again, passing the order's type_id.
        Intent i = next(MyActivity.class);
        assertEquals("2", i.getStringExtra("type_id"));

        // Started from that intent, the details page lists the order and its buy button opens
        // MemberServiceActivity in MEMBER_OPEN mode with the same type_id.
        MyActivity detail = TestSupport.start(MyActivity.class, i);
        assertTrue(page(detail) instanceof OnOrderFragment);
        TestSupport.waitFor(() -> rows(detail, R.id.lv_on_order) == 1);
        assertEquals("公务员会员服务", text(detail, R.id.tv_nikename));
        assertEquals("立即购买", text(detail, R.id.btn_goBuyID));
        assertTrue(row(view(detail, R.id.lv_on_order), 0).contains("2024-01-02 10:00:00|未支付"));
        view(detail, R.id.btn_goBuyID).performClick();
        Intent buy = next(MemberServiceActivity.class);
        assertEquals(MemberServiceActivity.MEMBER_OPEN, buy.getIntExtra(MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE, -1));
        assertEquals("2", buy.getStringExtra("type_id"));
    }

    @Test
    public void favouritesAddedByTheToolsPagesAppearAndOpenTheirDetails() throws Exception {
        Account a = signIn("");
        // as the postgraduate and civil-service detail pages add them
        call("addCollect", "type", "2", "school_id", "10001", "school_name", "北京大学", "pro_id", "1",
                "pro_name", "会计学", "pro_code", "120201");
        call("addCollect1", "type", "3", "position_id", "300110001001", "position", "一级主任科员及以下(一)",
                "departmentcode", "130", "department", "国家税务总局北京市税务局", "code", "300110001001");
        MyActivity act = open(UIHelper::showMyFavorites);
        assertTrue(page(act) instanceof CollectionFragment);
        // Both lists wait for their replies; with no course favourites, the course list stays
        // hidden while the data block shows.
        TestSupport.waitFor(() -> rows(act, R.id.iv_volunteer) == 1 && rows(act, R.id.iv_position) == 1);
        assertEquals(View.VISIBLE, view(act, R.id.ll_data).getVisibility());
        assertEquals(View.GONE, view(act, R.id.lv_course).getVisibility());
        assertEquals("北京大学|会计学|120201|", row(view(act, R.id.iv_volunteer), 0));
        assertEquals("一级主任科员及以下(一)|国家税务总局北京市税务局|300110001001|", row(view(act, R.id.iv_position), 0));

        ListView positions = view(act, R.id.iv_position);
        // Tapping a position opens the position details, passing the position code in the
        // "school_id" extra, and stores the asserted value under "Collection" in AppContext.
        positions.performItemClick(null, 0, 0);
        Intent i = next(ToolsActivity.class);
        assertEquals(ToolsActivity.DISPLAY_POSITION_DETAILS, i.getIntExtra(ToolsActivity.BUNDLE_KEY_DISPLAY_TYPE, -1));
        assertEquals("300110001001", i.getStringExtra("school_id"));
        assertEquals("9", AppContext.get("Collection", ""));

        // a course kept in the same favourites list
        a.state.getJSONArray("collect").put(new JSONObject().put("type", "1").put("course_id", "103"));
        MyActivity again = open(UIHelper::showMyFavorites);
        TestSupport.waitFor(() -> rows(again, R.id.iv_volunteer) == 1 && rows(again, R.id.lv_course) == 1);
        assertEquals("考研英语阅读突破|李老师|考研|", row(view(again, R.id.lv_course), 0));
        ((ListView) view(again, R.id.lv_course)).performItemClick(null, 0, 0);
        assertEquals("103", next(CoursePlayerActivity.class).getStringExtra("course_id"));
        ((ListView) view(again, R.id.iv_volunteer)).performItemClick(null, 0, 0);
        i = next(ToolsActivity.class);
        assertEquals("10001", i.getStringExtra("schoolId"));
        assertEquals("120201", i.getStringExtra("proCode"));
    }

    @Test
    public void inviteShowsCountCodeAndTextAndShares() throws Exception {
        // The inviter signs in, a second account signs in with the inviter's code, and signInAs
        // switches back so the page counts that one friend.
        Account inviter = signIn("");
        String code = MyRoutes.code(inviter);
        signIn(code);
        signInAs(inviter);
        MyActivity act = open(UIHelper::showMyInvite);
        assertTrue(page(act) instanceof InviteFragment);
        TestSupport.waitFor(() -> text(act, R.id.tv_code).equals(code));
        assertEquals("1", text(act, R.id.tv_friends));
        assertEquals("邀请好友一起学习", text(act, R.id.tv_line));
        // share_title is stored from the invite reply before the share button is used.
        assertEquals("考拉必过", AppContext.get("share_title", ""));
        view(act, R.id.btn_invitation).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Logs an existing account in again without an invitation code; unlike signIn it leaves
     * is_coupon as last stored.
     */
    private void signInAs(Account a) throws Exception {
        call("getCheckCode", "mobile", a.phone);
        JSONObject r = call("loginUser", "mobile", a.phone, "checkCode", server.smsOutbox.get(a.phone));
        AppContext.set("token", new JSONObject(r.getString("resultInfo")).getString("token"));
        AppContext.set("userInfo", r.getString("resultInfo"));
    }

    @Test
    public void campusPartnerIntroFormAndResultPages() throws Exception {
        Account a = signIn("");
        MyActivity intro = open(UIHelper::showMyPartner);
        assertTrue(page(intro) instanceof PartnerFragment);
        // The intro text arriving with a line break shows the server content has loaded.
        TestSupport.waitFor(() -> text(intro, R.id.tv_content).contains("\n"));
        view(intro, R.id.btn_invitation).performClick();
        MyActivity form = TestSupport.start(MyActivity.class, next(MyActivity.class));
        assertTrue(page(form) instanceof FormFragment);
        // The form prefills the contact field with the signed-in account's phone.
        assertEquals(a.phone, text(form, R.id.et_contact));

        view(form, R.id.btn_submit).performClick();
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) view(form, R.id.et_name)).setText("王同学");
        ((EditText) view(form, R.id.et_school)).setText("北京大学");
        ((EditText) view(form, R.id.et_id)).setText("11010119900101123");
        view(form, R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.person_id), ShadowToast.getTextOfLatestToast());
        assertNull(a.state.optJSONObject("my_partner"));

        ((EditText) view(form, R.id.et_id)).setText("11010119900101123X");
        view(form, R.id.btn_submit).performClick();
        MyActivity examine = TestSupport.start(MyActivity.class, next(MyActivity.class));
        assertTrue(page(examine) instanceof ExamineFragment);
        TestSupport.waitFor(() -> a.state.optJSONObject("my_partner") != null);
        assertEquals("2", a.state.getJSONObject("my_partner").getString("status"));
        assertEquals("北京大学", a.state.getJSONObject("my_partner").getString("school"));

        MyActivity fail = open(UIHelper::showFail);
        assertTrue(page(fail) instanceof FailFragment);
        // Reapplying from the fail page opens the form again in DISPLAY_LIST mode.
        view(fail, R.id.btn_reapply).performClick();
        assertEquals(MyActivity.DISPLAY_LIST, next(MyActivity.class).getIntExtra(MyActivity.BUNDLE_KEY_DISPLAY_TYPE, -1));

        MyActivity success = open(UIHelper::showSuccess);
        assertTrue(page(success) instanceof SuccessFragment);
        // The success page shows the account's own invite code and an invited count of 0.
        TestSupport.waitFor(() -> text(success, R.id.tv_code).equals(MyRoutes.code(a)));
        assertEquals("你已邀请好友0人，继续加油！", text(success, R.id.tv_number));
    }

    @Test
    public void settingsClearCacheSwitchFollowAboutAndSignOut() throws Exception {
        signIn("");
        MyActivity act = open(UIHelper::showMySetting);
        assertTrue(page(act) instanceof SetUpFragment);

        // A file is created in the avatar cache folder so the clear action has something to
        // delete.
        File dir = new File(android.os.Environment.getExternalStorageDirectory() + "/koalapass/avatar/");
        dir.mkdirs();
        assertTrue(new File(dir, "a.png").createNewFile());
        view(act, R.id.ll_cache).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this dialog the negative button confirms the clearing; settle gives the deletion and
        // toast time to happen.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(50);
        assertEquals(0, dir.list().length);
        assertEquals("已清理缓存", ShadowToast.getTextOfLatestToast());

        Switch sw = view(act, R.id.switch_network);
        // Toggling the switch writes true under "f" in the "config" preferences.
        sw.performClick();
        assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("f", false));

        view(act, R.id.ll_follow).performClick();
        MyActivity follow = TestSupport.start(MyActivity.class, next(MyActivity.class));
        assertTrue(page(follow) instanceof FollowFragment);
        WebView web = view(follow, R.id.wv_follow);
        // The follow page loads a path on the same server URL the API uses.
        assertEquals(server.url() + "/h5/app/follow_weixin/app_follow.html", shadowOf(web).getLastLoadedUrl());

        view(act, R.id.ll_about).performClick();
        MyActivity about = TestSupport.start(MyActivity.class, next(MyActivity.class));
        assertTrue(page(about) instanceof AboutFragment);
        assertTrue(text(about, R.id.tv_version).startsWith("考拉必过 v"));

        view(act, R.id.ll_update).performClick();
        // The update check passes whether the server reports the current version or a newer one,
        // accepting either the toast or UpdateDialog.
        TestSupport.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())
                || ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // the "我" tab below shows the signed-in profile, then signed out
        UIHelper.goMain(app, "4");
        MainActivity main = TestSupport.start(MainActivity.class, next(MainActivity.class));
        TextView nick = (TextView) main.findViewById(R.id.tv_my_nickname);
        // A new account has no nickname, so the tab shows the placeholder text.
        TestSupport.waitFor(() -> nick.getText().toString().equals("暂时没有昵称"));
        // Signing out uses the same negative-button confirm; the already open tab updates to
        // signed out without restarting, LoginActivity starts and settings finishes.
        view(act, R.id.tv_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(100);
        assertFalse(AppContext.isSignIn());
        assertEquals("未登录", nick.getText().toString());
        next(LoginActivity.class);
        assertTrue(act.isFinishing());
    }

    @Test
    public void feedbackNeedsBothFieldsAndReachesTheServer() throws Exception {
        signIn("");
        MyActivity act = open(UIHelper::showMyFeedback);
        assertTrue(page(act) instanceof FeedbackFragment);
        ((EditText) view(act, R.id.et_text)).setText("  ");
        view(act, R.id.btn_submit).performClick();
        assertEquals("联系方式或建议不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());

        // nanoTime makes the text unique, because MyRoutes.feedback is static and keeps entries
        // from earlier tests.
        String words = "希望增加夜间模式 " + System.nanoTime();
        ((EditText) view(act, R.id.et_text)).setText(words);
        view(act, R.id.btn_submit).performClick();
        // The page finishes on click, before the server has the entry, so the list is then polled
        // under its own lock.
        assertTrue(act.isFinishing());
        TestSupport.waitFor(() -> {
            synchronized (MyRoutes.feedback) {
                return MyRoutes.feedback.stream().anyMatch(f -> f.optString("content").equals(words));
            }
        });
    }

    @Test
    public void everyUiHelperMethodOpensTheMatchingPageAndEveryDisplayTypeHasOne() throws Exception {
        signIn("");
        // Each row pairs a UIHelper entry point with the fragment it must show. Some pairs share a
        // fragment: showMyCourse and startStudy, showSign and showSetting.
        Object[][] cases = {
                {(Consumer<Context>) UIHelper::showMyAvatar, MyDataFragment.class},
                {(Consumer<Context>) UIHelper::showMyCurriculum, InterestsFragment.class},
                {(Consumer<Context>) UIHelper::showMyCourse, CurriculumFragment.class},
                {(Consumer<Context>) UIHelper::startStudy, CurriculumFragment.class},
                {(Consumer<Context>) UIHelper::showMyOrder, OrderFragment.class},
                {(Consumer<Context>) c -> UIHelper.showMyOrderDetails(c, "1"), OnOrderFragment.class},
                {(Consumer<Context>) UIHelper::showMyFavorites, CollectionFragment.class},
                {(Consumer<Context>) UIHelper::showMyInvite, InviteFragment.class},
                {(Consumer<Context>) UIHelper::showMyPartner, PartnerFragment.class},
                {(Consumer<Context>) UIHelper::showList, FormFragment.class},
                {(Consumer<Context>) UIHelper::showExamine, ExamineFragment.class},
                {(Consumer<Context>) UIHelper::showSuccess, SuccessFragment.class},
                {(Consumer<Context>) UIHelper::showFail, FailFragment.class},
                {(Consumer<Context>) UIHelper::showMySetting, SetUpFragment.class},
                {(Consumer<Context>) UIHelper::showMyAbout, AboutFragment.class},
                {(Consumer<Context>) UIHelper::showMyFeedback, FeedbackFragment.class},
                {(Consumer<Context>) UIHelper::showSign, SignFragment.class},
                {(Consumer<Context>) UIHelper::showSetting, SignFragment.class},
                {(Consumer<Context>) c -> UIHelper.showH5Follow(c, "x"), FollowFragment.class},
        };
        // Each open takes its own intent, so an entry point that starts nothing fails in next; the
        // activities are left open.
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            MyActivity act = open((Consumer<Context>) c[0]);
            assertEquals(c[1], page(act).getClass());
        }
    }

    @Test
    public void signInIsCheckedByThePagesAndTheServer() throws Exception {
        // Empty token and user info count as signed out: opening orders redirects to
        // LoginActivity.
        AppContext.set("userInfo", "");
        AppContext.set("token", "");
        open(UIHelper::showMyOrder);
        next(LoginActivity.class);
        // Without a token, each of these three routes replies with resultCode "305".
        assertEquals("305", call("Curriculum", "status", "0").getString("resultCode"));
        assertEquals("305", call("Collection", "type", "2").getString("resultCode"));
        assertEquals("305", call("getFreeCoupon").getString("resultCode"));
    }

    @Test
    public void signFragmentSignsOnceADay() throws Exception {
        // No sign-in happens here; the page shows its unsigned state, and after signing it shows
        // the signed state and disables the button.
        MyActivity act = open(UIHelper::showSign);
        assertEquals("今日还未签到", text(act, R.id.tv_sign_state));
        view(act, R.id.btn_sign).performClick();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("今日已签到", text(act, R.id.tv_sign_state));
        assertFalse(view(act, R.id.btn_sign).isEnabled());
    }

    // ---------------- seams ----------------

    @Test
    public void myCourseTabsThatEmptyShowTheirHintAgain() throws Exception {
        Account a = signIn("");
        // Interest 3 and one started section of course 110 put one course in the first list and
        // one in the learning list.
        call("addInterest", "interests", "3");
        call("addStudy", "course_id", "110", "section_id", "11001");
        MyActivity act = open(UIHelper::showMyCourse);
        TestSupport.waitFor(() -> rows(act, R.id.lv_item) == 1 && rows(act, R.id.lv_learning) == 1);
        // both courses finished elsewhere (the course page opened from this list)
        for (String c : new String[]{"109", "110"}) {
            // Finishes all four sections of both courses on the server; section ids are built as
            // course + "0" + n, e.g. "10901".
            for (int s = 1; s <= 4; s++) {
                call("finishVideo", "course_id", c, "section_id", c + "0" + s, "status", "1");
            }
        }
        android.support.v4.view.ViewPager pager = view(act, R.id.viewPager);
        // Moving to a tab reloads it, so the completed tab fills with both courses, and the other
        // two, revisited, show their empty view again.
        pager.setCurrentItem(2);
        TestSupport.waitFor(() -> rows(act, R.id.lv_ont_start) == 2);
        pager.setCurrentItem(1);
        // The empty view is a sibling of the list, found through the list's parent.
        View learningEmpty = ((View) view(act, R.id.lv_learning).getParent()).findViewById(R.id.empty);
        TestSupport.waitFor(() -> learningEmpty.getVisibility() == View.VISIBLE);
        pager.setCurrentItem(0);
        View notStartEmpty = ((View) view(act, R.id.lv_item).getParent()).findViewById(R.id.empty);
        TestSupport.waitFor(() -> notStartEmpty.getVisibility() == View.VISIBLE);
    }

    /** My courses after the activity is made again, an emptied completed tab, and a page left before its replies. */
    @Test
    public void myCoursesRecreatedThenEmptiedAndLeftEarly() throws Exception {
        Account a = signIn("");
        call("addInterest", "interests", "3");
        for (int s = 1; s <= 4; s++) {
            call("finishVideo", "course_id", "109", "section_id", "1090" + s, "status", "1");
        }
        // a host that keeps the page it restores
        org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> c =
                org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CurriculumFragment()).commitNow();
        TestSupport.settle(300);
        android.app.Activity act = c.recreate().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) act.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        ListView done = (ListView) act.findViewById(R.id.lv_ont_start);
        TestSupport.waitFor(() -> done.getCount() == 1);
        // Removing course_study empties the records on the server; leaving the tab and coming back
        // reloads it, showing the empty view and no rows.
        a.state.remove("course_study");
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        View empty = ((View) done.getParent()).findViewById(R.id.empty);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, done.getCount());

        UIHelper.showMyCourse(app);
        // The page is destroyed right after setup; settling lets any replies still pending arrive
        // after destroy, and the test passes if none of them throws.
        org.robolectric.Robolectric.buildActivity(MyActivity.class, next(MyActivity.class)).setup().destroy();
        TestSupport.settle(300);
    }

    /** Order details and favourites shown again follow the server. */
    @Test
    public void orderDetailsAndFavouritesShownAgain() throws Exception {
        Account a = signIn("");
        a.state.put("member_orders", new JSONArray()
                .put(new JSONObject().put("type_id", "2").put("order_sn", "S100").put("create_time", "2024-01-02 10:00:00").put("pay_status", "0")));
        // The details page is started straight from an intent, with DISPLAY_ORDER_DETAILS and the
        // type_id.
        MyActivity detail = TestSupport.start(MyActivity.class, new Intent(app, MyActivity.class)
                .putExtra(MyActivity.BUNDLE_KEY_DISPLAY_TYPE, MyActivity.DISPLAY_ORDER_DETAILS).putExtra("type_id", "2"));
        TestSupport.waitFor(() -> rows(detail, R.id.lv_on_order) == 1);
        Fragment orders = page(detail);
        // Detaching and attaching rebuilds the fragment's views; the list must again hold one row,
        // not two.
        detail.getSupportFragmentManager().beginTransaction().detach(orders).commitNow();
        detail.getSupportFragmentManager().beginTransaction().attach(orders).commitNow();
        TestSupport.waitFor(() -> rows(detail, R.id.lv_on_order) == 1);

        call("addCollect", "type", "2", "school_id", "10001", "school_name", "北京大学", "pro_id", "1",
                "pro_name", "会计学", "pro_code", "120201");
        call("addCollect1", "type", "3", "position_id", "300110001001", "position", "一级主任科员及以下(一)",
                "departmentcode", "130", "department", "国家税务总局北京市税务局", "code", "300110001001");
        MyActivity act = open(UIHelper::showMyFavorites);
        ListView schools = view(act, R.id.iv_volunteer);
        ListView positions = view(act, R.id.iv_position);
        TestSupport.waitFor(() -> schools.getCount() == 1 && positions.getCount() == 1);
        // Emptying collect on the server and switching tabs makes both favourite lists reload to
        // zero rows.
        a.state.put("collect", new JSONArray());
        android.support.v4.view.ViewPager pager = view(act, R.id.viewPager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        TestSupport.settle(300);
        assertEquals(0, schools.getCount() + positions.getCount());
    }

    @Test
    public void myCoursesOpenedOfflineSurviveTheNetworkComingBack() throws Exception {
        signIn("");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is removed only while the page opens, then restored before the tabs
        // are switched.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyActivity act = open(UIHelper::showMyCourse);
        shadowOf(cm).setActiveNetworkInfo(online);
        android.support.v4.view.ViewPager pager = view(act, R.id.viewPager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        TestSupport.settle(500);
        // The page built offline has no lv_item in its views, even after the network returns and
        // the tabs are moved.
        assertNull(act.findViewById(R.id.lv_item));
    }

    @Test
    public void onlyTheBackKeyLeavesAMyPage() {
        MyActivity act = open(UIHelper::showMySetting);
        // A volume key leaves the page open; the back key finishes it and starts MainActivity.
        act.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, null);
        assertFalse(act.isFinishing());
        act.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(act.isFinishing());
        next(MainActivity.class);
    }

    /** A user's walk: each row of the "我" tab opens its page; settings leads to feedback; invite shares. */
    @Test
    public void everyRowOfTheMyTabOpensItsPage() throws Exception {
        signIn("");
        // is_coupon is set to "1" before the walk through the tab.
        AppContext.set("is_coupon", "1");
        UIHelper.goMain(app, "4");
        MainActivity main = TestSupport.start(MainActivity.class, next(MainActivity.class));
        Object[][] rows = {
                {R.id.iv_avatar, MyDataFragment.class}, {R.id.ll_my_interest, InterestsFragment.class},
                {R.id.ll_my_checkin, SignFragment.class}, {R.id.ll_my_course, CurriculumFragment.class},
                {R.id.ll_my_order, OrderFragment.class}, {R.id.ll_my_favorites, CollectionFragment.class},
                {R.id.ll_my_invite, InviteFragment.class}, {R.id.ll_my_partner, PartnerFragment.class},
                {R.id.ll_my_setting, SetUpFragment.class},
        };
        MyActivity act = null;
        for (Object[] r : rows) {
            main.findViewById((Integer) r[0]).performClick();
            // peekNextStartedActivity leaves the intent in place, so the wait does not take it;
            // next then takes it.
            TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            act = TestSupport.start(MyActivity.class, next(MyActivity.class));
            assertEquals(r[1], page(act).getClass());
            // On the invite page, the test waits for the code and share title, opens the share
            // dialog, taps a share target and waits for the success toast.
            if (r[1] == InviteFragment.class) {
                MyActivity invite = act;
                TestSupport.waitFor(() -> !text(invite, R.id.tv_code).isEmpty() && !AppContext.get("share_title", "").isEmpty());
                view(invite, R.id.btn_invitation).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
                TestSupport.waitFor(() -> "微信分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        // act now holds the last row's page, settings, whose feedback row opens FeedbackFragment.
        view(act, R.id.ll_feedback).performClick();
        assertEquals(FeedbackFragment.class, page(TestSupport.start(MyActivity.class, next(MyActivity.class))).getClass());
    }

    /** The new user's route after the gift: "去学习" opens my courses; its back arrow leads to the "我" tab once. */
    @Test
    public void theGiftsStudyButtonOpensMyCoursesAndItsBackArrowTheMyTab() throws Exception {
        signIn("");
        GiftStudyActivity gift = TestSupport.start(GiftStudyActivity.class, new Intent(app, GiftStudyActivity.class));
        // The study button opens MyActivity on the courses page.
        gift.findViewById(R.id.btn_gostudyID).performClick();
        MyActivity courses = TestSupport.start(MyActivity.class, next(MyActivity.class));
        assertTrue(page(courses) instanceof CurriculumFragment);
        // The back arrow starts MainActivity on tab "4" and stores "1" under "hkyx123" in
        // AppContext.
        courses.getSupportActionBar().getCustomView().findViewById(R.id.abar_left).performClick();
        assertEquals("4", next(MainActivity.class).getStringExtra("tabItem"));
        assertEquals("1", AppContext.get("hkyx123", ""));
    }
}
