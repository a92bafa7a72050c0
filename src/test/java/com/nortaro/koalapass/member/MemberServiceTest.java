/*
 * Robolectric tests that drive the member-service screens (course tabs, data and notice web pages,
 * plans, coupons, payment results, gift pack and wallet, teachers, group-buy pages and the
 * agreement) against one StubServer from TestSupport, started once for the class. Each test starts
 * a screen through UIHelper or an explicit Intent, takes the launched Intent from the shadow of
 * the application or the calling activity with started, and builds it with open. Tests share the
 * static server, AppContext settings and the signed-in Account, whose state JSON some tests read
 * or edit. Reflection reaches private response handlers, server routes and refresh listeners, so
 * replies and pulls can be fed in directly.
 */
package com.nortaro.koalapass.member;

import static com.nortaro.koalapass.TestSupport.text;
import static com.nortaro.koalapass.tabs.TabsFaultsTest.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.bean.CourseLists;
import com.nortaro.koalapass.fragment.BestTeacherFragment;
import com.nortaro.koalapass.fragment.CourseDetailsFragment;
import com.nortaro.koalapass.fragment.CourseListFragment;
import com.nortaro.koalapass.fragment.ErrorFragment;
import com.nortaro.koalapass.fragment.memberService.CourseDataFragment;
import com.nortaro.koalapass.fragment.memberService.ProFormaGuideFragment;
import com.nortaro.koalapass.fragment.pay.PayFailFragment;
import com.nortaro.koalapass.fragment.pay.PaySuccessFragment;
import com.nortaro.koalapass.server.Account;
import com.nortaro.koalapass.server.StubServer;
import com.nortaro.koalapass.ui.ActHtimlActivity;
import com.nortaro.koalapass.ui.AgreeActivity;
import com.nortaro.koalapass.ui.CircleListActivity;
import com.nortaro.koalapass.ui.CoursePlayerActivity;
import com.nortaro.koalapass.ui.LibaoActivity;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.ui.MemberServiceActivity;
import com.nortaro.koalapass.ui.MyWalletActivity;
import com.nortaro.koalapass.ui.RetrievalActivity;
import com.nortaro.koalapass.ui.TeacherActivity;
import com.nortaro.koalapass.util.UIHelper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Member service pages, open membership and paying, gift pack and wallet, teachers, web pages. */
@RunWith(RobolectricTestRunner.class)
public class MemberServiceTest {
    /**
     * Holds the one server for the whole class; its url() prefixes every expected web URL, and
     * fetch and payAsThePageDoes talk to it directly.
     */
    private static StubServer server;

    /**
     * Runs once before any test, so every activity's requests reach a live server.
     */
    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @Test
    public void coursesByExamTypeTabsGridListAndSearch() {
        // UIHelper starts the activity from the application context, so started(null) reads that
        // Intent from the application's shadow.
        UIHelper.showAllTeacher(app(), "1");
        MemberServiceActivity a = open(started(null));
        ViewPager vp = (ViewPager) a.findViewById(R.id.viewPager);
        // The pager's adapter is set only after the category reply arrives, so the test waits for
        // it to exist and to hold exactly three pages.
        TestSupport.waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
        // Joining the three titles with "|" checks their order in one assertion.
        assertEquals("课程|真题解析|备考指南", vp.getAdapter().getPageTitle(0) + "|" + vp.getAdapter().getPageTitle(1)
                + "|" + vp.getAdapter().getPageTitle(2));
        // page finds the CourseListFragment whose type_id argument is "1001", the first tab.
        View page = page(a, "1001");
        AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gv_teacher);
        AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.lv_course);
        // Grid and list fill from separate replies, so the wait needs both: three sub-types in the
        // grid and exactly these two titles, in this order, in the list.
        TestSupport.waitFor(() -> grid.getCount() == 3 && titles(list).equals("考研政治马原精讲|考研政治史纲串讲"));
        // top courses: the two most studied
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_display).getVisibility());
        // ll_course is the top-course slot in the header; its click starts a course page carrying
        // course_id "102".
        page.findViewById(R.id.ll_course).performClick();
        assertEquals("102", started(a).getStringExtra("course_id"));
        // another sub-type reloads the list
        grid.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> titles(list).equals("考研英语阅读突破|考研英语写作模板"));
        // The list has one header at position 0, so position 2 is the second course, 考研英语写作模板,
        // which must open CoursePlayerActivity with id "104".
        list.performItemClick(null, 2, 2);
        Intent detail = started(a);
        assertEquals(CoursePlayerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("course_id"));
        // The search icon must start RetrievalActivity.
        a.findViewById(R.id.iv_search).performClick();
        assertEquals(RetrievalActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void homeAsksForThePrepGuideTab() {
        // A value of "1" asks the next member page to open on the guide tab.
        AppContext.set("positionsZhiNan", "1");
        UIHelper.showAllTeacher(app(), "1");
        MemberServiceActivity a = open(started(null));
        ViewPager vp = (ViewPager) a.findViewById(R.id.viewPager);
        TestSupport.waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
        // Index 2 is the third tab, 备考指南.
        assertEquals(2, vp.getCurrentItem());
        // The flag is set back to "0" once read, so only one opening jumps to the guide tab.
        assertEquals("0", AppContext.get("positionsZhiNan", ""));
        // "1003" is the type_id of the guide tab's category.
        View page = page(a, "1003");
        AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.lv_course);
        TestSupport.waitFor(() -> titles(list).equals("考研英语写作模板"));
        // a category without sub-types hides the grid title
        assertEquals(View.GONE, page.findViewById(R.id.tv_title).getVisibility());
    }

    @Test
    public void aCategoryPageShownAgainKeepsItsOneHeader() {
        UIHelper.showAllTeacher(app(), "1");
        MemberServiceActivity a = open(started(null));
        ViewPager vp = (ViewPager) a.findViewById(R.id.viewPager);
        TestSupport.waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
        ListView list = (ListView) page(a, "1001").findViewById(R.id.lv_course);
        TestSupport.waitFor(() -> titles(list).equals("考研政治马原精讲|考研政治史纲串讲"));
        // the pager drops the first page's view two pages away and makes it again on return
        vp.setCurrentItem(2, false);
        // The wait and the later checks use this same ListView object, so the recreated page
        // reuses its kept view.
        TestSupport.waitFor(() -> !list.isAttachedToWindow());
        vp.setCurrentItem(0, false);
        TestSupport.waitFor(list::isAttachedToWindow);
        // A second header added on recreation would give a count of 2 and shift every row down by
        // one; position 2 would then be 考研政治马原精讲 instead of 考研政治史纲串讲.
        assertEquals(1, list.getHeaderViewsCount());
        list.performItemClick(null, 2, 2);
        assertEquals("考研政治史纲串讲", started(a).getStringExtra("course_title"));
    }

    @Test
    public void categoryListTakesAnEmptyFirstAnswerOneTopCourseAnEmptyListAndReusedRows() throws Exception {
        TestSupport.signInNew();
        // host attaches the page to a plain FragmentActivity with type_id "11".
        CourseListFragment f = host(new CourseListFragment());
        // mHandler is private, so reflection takes it, and the test can feed replies without the
        // server.
        AsyncHttpResponseHandler h = handler(f, "mHandler");
        // An empty string as resultData must leave the page working; the wait checks that the list
        // still gets titles afterwards.
        h.onSuccess(200, null, "{\"resultCode\":\"200\",\"resultData\":\"\"}".getBytes());
        ListView list = (ListView) f.getView().findViewById(R.id.lv_course);
        TestSupport.waitFor(() -> titles(list).length() > 0);
        // One top course (甲, 更新中) and a list of 甲 and 乙 (已过期); titles counts only CourseLists
        // rows, so the top course held in the header is not counted.
        h.onSuccess(200, null, courses("[" + course("甲", "更新中") + "]", "[" + course("甲", "") + "," + course("乙", "已过期") + "]"));
        assertEquals("甲|乙", titles(list));
        // Adapter position 0 is the header: with a single top course, its second slot ll_course1
        // is INVISIBLE, and the next line checks that the first slot's status label tv_expired1 is
        // VISIBLE.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ll_course1).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_expired1).getVisibility());
        // The row built for 甲 (empty status) is passed as convertView for 乙, so the expired label
        // must be turned on in a recycled row too.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, row, list).findViewById(R.id.tv_expired).getVisibility());
        // With an empty top value and an empty list, only the header remains, so the count is 1.
        h.onSuccess(200, null, courses("\"\"", "[]"));
        assertEquals(1, list.getCount());
    }

    @Test
    public void typeCoursesEmptyWithTheirGridAndANullListAndHideAnUnfilledTopSlot() throws Exception {
        CourseDetailsFragment f = host(new CourseDetailsFragment());
        TestSupport.settle(500);   // the stand-in's types lack parent_id, which this page reads
        // The reply gives type 1 with two sub-types, 11 and 12, each carrying parent_id "1", which
        // fills the grid.
        handler(f, "mHandler").onSuccess(200, null, ("{\"resultCode\":\"200\",\"resultData\":{\"type_id\":\"1\",\"name\":\"考研\",\"son_list\":["
                + "{\"type_id\":\"11\",\"name\":\"政治\",\"parent_id\":\"1\"},{\"type_id\":\"12\",\"name\":\"英语\",\"parent_id\":\"1\"}]}}").getBytes());
        ListView list = (ListView) f.getView().findViewById(R.id.lv_course);
        // Three entries are the header plus two courses; a count of 1 means only the header.
        TestSupport.waitFor(() -> list.getCount() == 3);
        ((GridView) f.getView().findViewById(R.id.gv_course)).performItemClick(null, 1, 1);
        assertEquals(1, list.getCount());
        TestSupport.waitFor(() -> list.getCount() == 3);
        // Waiting lets the page's own reload finish first, so the reply fed next is the last one
        // applied.
        TestSupport.settle(300);
        // lHandler gets one top course and a JSON null course_list; the list must drop to its
        // header and hide the unused second top slot.
        handler(f, "lHandler").onSuccess(200, null, courses("[" + course("甲", "") + "]", "null"));
        assertEquals(1, list.getCount());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ll_course1).getVisibility());
    }

    @Test
    public void dataPageIsTheNonMemberPageFromTheServerSetting() throws Exception {
        // A fresh account is not a member, so the data page must load the non-member page.
        TestSupport.signInNew();
        UIHelper.showData(app());
        MemberServiceActivity a = open(started(null));
        WebView web = (WebView) a.findViewById(R.id.webView);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.url() + "/h5/app/services/service_unvip_kaoyan.html", url);
        // fetch reads the served page itself to check that its content is the open-membership
        // offer.
        assertTrue(fetch(url).contains("开通考研会员"));
        assertEquals("答疑&资料", text(a, R.id.tv_data));
    }

    /** A failed reply is asked again once, after a new token; a QQ link without QQ changes nothing. */
    @Test
    public void failedRepliesAreAskedAgainOnceAndAQqLinkWithoutQqIsIgnored() throws Exception {
        TestSupport.signInNew();
        // routes is private in StubServer; reflection swaps two routes for a counting route that
        // always fails.
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<String, StubServer.Route> routes = (java.util.Map<String, StubServer.Route>) f.get(server);
        StubServer.Route status = routes.get("getCircleStatus");
        StubServer.Route types = routes.get("getTypeList");
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // Every call is counted and answered with resultCode "500".
        StubServer.Route failing = q -> {
            asked.incrementAndGet();
            return StubServer.result("500", "");
        };
        routes.put("getCircleStatus", failing);
        routes.put("getTypeList", failing);
        MemberServiceActivity data;
        try {
            UIHelper.showData(app());
            data = open(started(null));
            UIHelper.showAllTeacher(app(), "1");
            open(started(null));
            TestSupport.settle(1000);
            // Two pages each ask once and then ask once more after a new token: 2 × 2 = 4 calls.
            assertEquals(4, asked.get());
        } finally {
            routes.put("getCircleStatus", status);
            routes.put("getTypeList", types);
        }
        // a QQ link on a device without QQ
        WebView web = (WebView) data.findViewById(R.id.webView);
        // With checkActivities on, Robolectric throws when an Intent resolves to no activity, so
        // this block passes only if the link starts nothing.
        shadowOf(app()).checkActivities(true);
        try {
            shadowOf(web).getWebViewClient().onPageStarted(web, "mqqwpa://im/chat?uin=10001", null);
        } finally {
            // Turned off again so later tests can start Intents that have no resolver.
            shadowOf(app()).checkActivities(false);
        }
    }

    @Test
    public void prepGuideGridAndOfflineFallback() throws Throwable {
        Intent i = new Intent(app(), MemberServiceActivity.class);
        // The member-type extra makes the activity show the prep-guide grid.
        i.putExtra(MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE, MemberServiceActivity.MEMBER_PRO_FORMA);
        MemberServiceActivity a = open(i);
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_teacher);
        TestSupport.waitFor(() -> grid.getCount() > 0);
        assertEquals("备考指南", text(a, R.id.tv_Message));
        assertTrue(TestSupport.texts(grid).startsWith("考研英语写作模板 第1节|李老师|"));
        assertEquals(2, refused("getExamGuideList", "305", true, () -> { open(i); TestSupport.settle(1500); }));

        // With no active network the app takes its offline paths.
        offline();
        UIHelper.showData(app());
        MemberServiceActivity b = open(started(null));
        // Offline, the data page falls back to the guide fragment instead of the web page.
        assertTrue(b.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProFormaGuideFragment);
    }

    @Test
    public void freeTrialShowsThePeriodAndBroadcasts() {
        // The activity keeps only the date part of each time and joins the two with "~", as the
        // next assertion checks.
        UIHelper.showExperience(app(), "2026-12-17 10:00:00", "2027-01-16 10:00:00");
        MemberServiceActivity a = open(started(null));
        assertEquals("2026-12-17~2027-01-16", text(a, R.id.tv_date));
        StringBuilder sent = new StringBuilder();
        // Each broadcast adds action=value, taking the value from "rsh" when that extra is present
        // and otherwise from "message".
        for (Intent b : shadowOf(app()).getBroadcastIntents()) {
            sent.append(b.getAction()).append('=').append(b.getStringExtra(b.hasExtra("rsh") ? "rsh" : "message")).append(' ');
        }
        // The contains check needs the message broadcast immediately followed by the
        // course-refresh broadcast.
        assertTrue(sent.toString(), sent.toString().contains("action_My_Message=msg action.refulash.course=rsh"));
        a.findViewById(R.id.btn_open).performClick();
        // The open button closes the trial page.
        assertTrue(a.isFinishing());
    }

    @Test
    public void openMembershipWithCouponEndsInThePayFailedPageWhileUnpaid() throws Exception {
        Account user = TestSupport.signInNew();
        // Claiming the gift pack puts coupons in the new account's wallet; the success toast shows
        // the claim is done.
        open(LibaoActivity.class, new Intent());
        TestSupport.waitFor(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast()));
        UIHelper.showMyStudy(app(), "1");
        MemberServiceActivity open = open(started(null));
        AdapterView<?> prices = (AdapterView<?>) open.findViewById(R.id.lv_price);
        // Price rows are counted as laid-out children, so the wait lasts until all three rows are
        // drawn.
        TestSupport.waitFor(() -> prices.getChildCount() == 3);
        assertTrue(TestSupport.texts(prices).contains("258|90|有效期105天"));
        // Row 1 is the 90-day plan; choosing it stores "90" as monthsMonths, which the coupon page
        // reads.
        prices.getChildAt(1).findViewById(R.id.ll_price).performClick();
        // coupon choice: CouponFragment lists the coupons for the chosen plan and broadcasts the pick
        open.findViewById(R.id.tv_coupon).performClick();
        assertEquals("90", AppContext.get("monthsMonths", ""));
        // The coupon page is a second MemberServiceActivity, started from the membership page.
        MemberServiceActivity coupons = open(started(open));
        AdapterView<?> lv = (AdapterView<?>) coupons.findViewById(R.id.lv_coupon);
        TestSupport.waitFor(() -> lv.getCount() == 3);
        lv.performItemClick(null, 0, 0);
        // Picking a coupon is broadcast back to the opener, which shows the discount, and the
        // coupon page finishes.
        TestSupport.waitFor(() -> text(open, R.id.tv_coupon).equals("-20元"));
        assertTrue(coupons.isFinishing());
        // another plan drops the coupon: the order is made with what the screen shows
        prices.getChildAt(0).findViewById(R.id.ll_price).performClick();
        assertEquals("选择优惠券", text(open, R.id.tv_coupon));
        prices.getChildAt(1).findViewById(R.id.ll_price).performClick();
        open.findViewById(R.id.tv_coupon).performClick();
        AdapterView<?> again = (AdapterView<?>) open(started(open)).findViewById(R.id.lv_coupon);
        TestSupport.waitFor(() -> again.getCount() == 3);
        again.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> text(open, R.id.tv_coupon).equals("-20元"));

        // The order is made asynchronously, so the next line waits for the pay page's Intent.
        open.findViewById(R.id.btn_pay).performClick();
        TestSupport.waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
        Intent pay = started(open);
        String sn = pay.getStringExtra("orderSn");
        assertEquals("1", pay.getStringExtra("type_id"));
        // The price in the pay URL is 258 − 20 = 238: the 90-day plan less the chosen coupon.
        assertEquals(server.url() + "/h5/app/pay/pay.html?order_sn=" + sn + "&price=238", pay.getStringExtra("out_url"));
        // orderTypeId keeps the membership type for the pay result page.
        assertEquals("1", AppContext.get("orderTypeId", ""));
        ActHtimlActivity h5 = open(ActHtimlActivity.class, pay);
        assertEquals(pay.getStringExtra("out_url"), shadowOf((WebView) h5.findViewById(R.id.acWegb)).getLastLoadedUrl());
        assertTrue(fetch(pay.getStringExtra("out_url")).contains("应付：238元"));

        // the page's pay button: billing answers unpaid, the page calls the bridge with "fail"
        h5.toActivity(payAsThePageDoes(sn));
        // The bridge call with "fail" starts a member page holding PayFailFragment.
        MemberServiceActivity fail = open(started(h5));
        assertTrue(fail.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PayFailFragment);
        fail.findViewById(R.id.hb).performClick();
        assertEquals(LibaoActivity.class.getName(), started(fail).getComponent().getClassName());
        fail.findViewById(R.id.btn_zfsb).performClick();
        assertEquals(MainActivity.class.getName(), started(fail).getComponent().getClassName());
        assertTrue(fail.isFinishing());
        // The account's first order still has pay_status "0", so nothing was marked paid.
        assertEquals("0", user.state.getJSONArray("member_orders").getJSONObject(0).getString("pay_status"));
    }

    @Test
    public void aPromotedPlanInARecycledRowShowsItsPromotion() {
        TestSupport.signInNew();
        UIHelper.showOpen(app(), "2");
        ListView prices = (ListView) open(started(null)).findViewById(R.id.lv_price);
        TestSupport.waitFor(() -> prices.getChildCount() == 3);
        // The row for plan 0 is reused as convertView for plan 1, so both of plan 1's promotion
        // labels must be turned on in a recycled row.
        View row = prices.getAdapter().getView(1, prices.getAdapter().getView(0, null, prices), prices);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_pay_pinID).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_pay_cuxiaoID).getVisibility());
    }

    @Test
    public void paySuccessPageWhenATestMarksTheUserPaid() throws Exception {
        Account user = TestSupport.signInNew();
        // paid makes the server answer payOrder with code 200, so payAsThePageDoes returns
        // "success".
        user.paid = true;
        UIHelper.showOpen(app(), "2");
        MemberServiceActivity open = open(started(null));
        AdapterView<?> prices = (AdapterView<?>) open.findViewById(R.id.lv_price);
        TestSupport.waitFor(() -> prices.getChildCount() == 3);
        // Row 2 is the third plan.
        prices.getChildAt(2).findViewById(R.id.ll_price).performClick();
        open.findViewById(R.id.btn_pay).performClick();
        TestSupport.waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
        ActHtimlActivity h5 = open(ActHtimlActivity.class, started(open));
        h5.toActivity(payAsThePageDoes(h5.getIntent().getStringExtra("orderSn")));
        MemberServiceActivity ok = open(started(h5));
        assertTrue(ok.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PaySuccessFragment);
        assertEquals("您已开通成功公务员会员服务", text(ok, R.id.tv_name));
        // koalaflag is set to the type just paid for, here 2.
        assertEquals(2, AppContext.get("koalaflag", 0));
        TestSupport.waitFor(() -> text(ok, R.id.tv_content).equals("恭喜获得50元奖学金"));
        assertEquals(View.VISIBLE, ok.findViewById(R.id.gv_cjk).getVisibility());
        // The account now has an end time for type "2".
        assertTrue(user.state.getJSONObject("end_times").has("2"));
        // a member now gets the member page of the Q&A and materials
        UIHelper.showData(app());
        MemberServiceActivity data = open(started(null));
        WebView web = (WebView) data.findViewById(R.id.webView);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Once a member, the data page loads the member page for this type.
        assertEquals(server.url() + "/h5/app/services/service_vip_gover.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void couponsOnOfferFollowTheTypeAndThePlanPrice() {
        TestSupport.signInNew();
        open(LibaoActivity.class, new Intent());
        TestSupport.waitFor(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast()));
        // monthsMonths picks the plan price that the coupon list filters against.
        AppContext.set("monthsMonths", "30");
        Intent i = new Intent(app(), MemberServiceActivity.class).putExtra("type_id", "2")
                .putExtra(MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE, MemberServiceActivity.MEMBER_COUPON);
        MemberServiceActivity a = open(i);
        AdapterView<?> lv = (AdapterView<?>) a.findViewById(R.id.lv_coupon);
        // Only one coupon of the pack fits type "2" and this plan; its condition is a spend of at
        // least 98元.
        TestSupport.waitFor(() -> lv.getCount() == 1);
        assertTrue(TestSupport.texts(lv).startsWith("20|新人代金券|满98元可用|"));
    }

    @Test
    public void giftPackOnceThenWalletTabsWithCountsAndMore() throws Exception {
        Account user = TestSupport.signInNew();
        LibaoActivity libao = open(LibaoActivity.class, new Intent());
        TestSupport.waitFor(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast()));
        open(LibaoActivity.class, new Intent());
        TestSupport.waitFor(() -> "已经领取过了!".equals(ShadowToast.getTextOfLatestToast()));
        // one more unused, one expired and one used coupon in the user's wallet
        JSONObject c = user.state.getJSONArray("member_coupons").getJSONObject(0);
        // Three copies of the first coupon: x1 stays unused, x2 has expired, x3 has status "1"
        // (used). The pack's three unused coupons plus x1 give 未使用(4), x2 gives 已过期(1) and x3
        // gives 已使用(1).
        user.state.getJSONArray("member_coupons").put(new JSONObject(c.toString()).put("user_coupon_id", "x1"))
                .put(new JSONObject(c.toString()).put("user_coupon_id", "x2").put("expired_time", "2020-01-01"))
                .put(new JSONObject(c.toString()).put("user_coupon_id", "x3").put("status", "1"));
        // qkk opens the wallet from the gift-pack page.
        libao.findViewById(R.id.qkk).performClick();
        MyWalletActivity w = open(MyWalletActivity.class, started(libao));
        PullToRefreshListView list = (PullToRefreshListView) w.findViewById(R.id.walletList);
        TestSupport.waitFor(() -> text(w, R.id.ysyText).equals("已使用(1)") && list.getRefreshableView().getCount() >= 3);
        assertEquals("未使用(4)", text(w, R.id.wsyText));
        assertEquals("已过期(1)", text(w, R.id.ygqText));
        int shown = list.getRefreshableView().getCount();
        // A pull asks for the next page, which adds one more row.
        pull(list);
        TestSupport.waitFor(() -> list.getRefreshableView().getCount() == shown + 1);
        // The expired tab shows two rows fewer than the first page of the unused tab.
        w.findViewById(R.id.ygqRe).performClick();
        TestSupport.waitFor(() -> list.getRefreshableView().getCount() == shown - 2);
        assertEquals(View.GONE, w.findViewById(R.id.walletRe).getVisibility());
    }

    @Test
    public void aWalletPullThatTheServerRefusesEndsTheRefresh() throws Exception {
        TestSupport.signInNew();
        MyWalletActivity w = open(MyWalletActivity.class, new Intent(app(), MyWalletActivity.class));
        TestSupport.settle(500);
        // A token the server does not know makes the next wallet request fail.
        AppContext.set("token", "gone");
        PullToRefreshListView list = (PullToRefreshListView) w.findViewById(R.id.walletList);
        // setRefreshing(false) puts the list into the refreshing state without scrolling, so the
        // failed reply has a refresh to end.
        list.setRefreshing(false);
        pull(list);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(list.isRefreshing());
    }

    @Test
    public void noticePageShowsTheAnnouncementUrl() {
        // The notice URL is built on the app's H5 host, and the page must load it unchanged.
        String url = AppContext.getH5Host() + "/app/notice/1.html";
        UIHelper.showNoticeContent(app(), url);
        MemberServiceActivity a = open(started(null));
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void teacherDetailCoursesBestListAndOfflineError() {
        // Teacher id 2 is 李老师, whose subjects and courses are checked below.
        UIHelper.showTeacherDetail(app(), 2);
        TeacherActivity t = open(TeacherActivity.class, started(null));
        TestSupport.waitFor(() -> text(t, R.id.tv_teacher_detail_name).equals("李老师"));
        assertEquals("英语、数学", text(t, R.id.tv_teacher_detail_best));
        assertEquals("考研英语阅读突破、考研英语写作模板、考研数学高数基础", text(t, R.id.tv_teacher_detail_course));
        t.findViewById(R.id.btn_teacher_course).performClick();
        TeacherActivity courses = open(TeacherActivity.class, started(t));
        PullToRefreshListView list = (PullToRefreshListView) courses.findViewById(R.id.pull_refresh_list);
        // The wait for at least four entries makes position 3 exist before it is clicked; it opens
        // course "105".
        TestSupport.waitFor(() -> list.getRefreshableView().getAdapter().getCount() >= 4);
        list.getRefreshableView().performItemClick(null, 3, 3);
        assertEquals("105", started(courses).getStringExtra("course_id"));

        UIHelper.showBestTeacher(app());
        TeacherActivity best = open(TeacherActivity.class, started(null));
        assertNotNull(best.findViewById(R.id.pull_refresh_list));

        // Offline, the teacher page shows ErrorFragment with the no-network message instead of the
        // detail.
        offline();
        UIHelper.showTeacherDetail(app(), 2);
        TeacherActivity off = open(TeacherActivity.class, started(null));
        Fragment f = off.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(f instanceof ErrorFragment);
        assertEquals("网络不给力,请联网", ((TextView) f.getView()).getText().toString());
    }

    @Test
    public void teachersTabLoadsMoreAlsoAfterItsViewIsMadeAgain() throws Exception {
        MainActivity m = open(MainActivity.class, new Intent(app(), MainActivity.class));
        ViewPager vp = (ViewPager) m.findViewById(R.id.pager);
        // Tab 1 holds the teachers list.
        vp.setCurrentItem(1, false);
        ListView first = teachers(m).getRefreshableView();
        TestSupport.waitFor(() -> first.getCount() == 5 + 2);   // 5 teachers between the pull list's header and footer
        pull(teachers(m));
        // Each pull loads one more teacher: 5 + 2 becomes 6 + 2.
        TestSupport.waitFor(() -> first.getCount() == 6 + 2);
        // the "我" tab is far enough away for the pager to drop the teachers tab's view
        vp.setCurrentItem(4, false);
        TestSupport.waitFor(() -> !first.isAttachedToWindow());
        vp.setCurrentItem(1, false);
        // teachers(m) is looked up again because the fragment builds a new view, and the wait
        // lasts until it shows its first five teachers.
        TestSupport.waitFor(() -> teachers(m) != null && teachers(m).getRefreshableView().getCount() == 5 + 2);
        ListView again = teachers(m).getRefreshableView();
        // Pulling on the new view must still load more, so the refresh listener has to be set on
        // each new view.
        pull(teachers(m));
        TestSupport.waitFor(() -> again.getCount() == 6 + 2);
    }

    @Test
    public void groupBuyPagesCircleListAndAgreement() {
        Intent i = new Intent(app(), MemberServiceActivity.class);
        // The group-buy failed page's button must lead back to MainActivity.
        i.putExtra(MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE, MemberServiceActivity.TUAN_MEMBER_PAY_FAIL);
        MemberServiceActivity fail = open(i);
        fail.findViewById(R.id.iv_zbzf).performClick();
        assertEquals(MainActivity.class.getName(), started(fail).getComponent().getClassName());
        i.putExtra(MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE, MemberServiceActivity.TUAN_MEMBER_PAY_SUCCESS);
        MemberServiceActivity ok = open(i);
        ok.findViewById(R.id.iv_close).performClick();
        assertTrue(ok.isFinishing());

        TestSupport.signInNew();
        Intent c = new Intent(app(), CircleListActivity.class).putExtra("type_id", "1").putExtra("name", "考研")
                .putExtra("out_url", AppContext.getH5Host() + "/app/course/buy.html");
        CircleListActivity circle = open(CircleListActivity.class, c);
        // For a fresh, non-member account the circle shows the study button and hides the order
        // button.
        TestSupport.waitFor(() -> circle.findViewById(R.id.btn_study).getVisibility() == View.VISIBLE
                && circle.findViewById(R.id.btn_order).getVisibility() == View.GONE);
        circle.findViewById(R.id.btn_study).performClick();
        Intent buy = started(circle);
        // The study button starts the open-membership page.
        assertEquals(MemberServiceActivity.MEMBER_OPEN, buy.getIntExtra(MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE, 0));

        LoginActivity login = open(LoginActivity.class, new Intent());
        // tv_app on the login page opens the agreement, which loads the served agreement page.
        login.findViewById(R.id.tv_app).performClick();
        AgreeActivity agree = open(AgreeActivity.class, started(login));
        String url = shadowOf((WebView) agree.findViewById(R.id.acWegb)).getLastLoadedUrl();
        assertEquals(server.url() + "/h5/app/agreement/agreement.html", url);
    }

    // ---- helpers ----

    /** Hosts a course page for type 11, given as the page's argument and its activity's extra. */
    private static <T extends Fragment> T host(T f) {
        // The same extras become both the activity's Intent and the page's arguments, so either
        // source yields type "11".
        Intent i = new Intent(app(), FragmentActivity.class).putExtra("type_id", "11");
        // setup drives the host to resumed, so the fragment added next gets a live view at once.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class, i).setup().get();
        f.setArguments(i.getExtras());
        // commitNow adds the page synchronously, so getView() is ready when host returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    private static AsyncHttpResponseHandler handler(Fragment f, String name) throws Exception {
        // getDeclaredField looks only at the fragment's own class; a field declared in a
        // superclass throws NoSuchFieldException.
        Field h = f.getClass().getDeclaredField(name);
        h.setAccessible(true);
        return (AsyncHttpResponseHandler) h.get(f);
    }

    /** A course-list reply with these top courses and list, as JSON text. */
    private static byte[] courses(String top, String list) {
        // Both parts are put in unquoted, so callers can pass arrays, an empty string "\"\"" or
        // "null".
        return ("{\"resultCode\":\"200\",\"resultData\":{\"top_course_list\":" + top + ",\"course_list\":" + list + "}}").getBytes();
    }

    private static String course(String title, String status) {
        // Every course built here has id "101", one student and teacher 王; only title and status
        // differ.
        return "{\"course_id\":\"101\",\"title\":\"" + title + "\",\"img_url\":\"\",\"students\":\"1\",\"teacher_name\":\"王\",\"current_status\":\"" + status + "\"}";
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent started(Activity from) {
        // getNextStartedActivity removes the Intent it returns, so each call yields the next
        // launch; a null from reads the application's queue, used after UIHelper calls on app().
        return from == null ? shadowOf(app()).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
    }

    private static MemberServiceActivity open(Intent i) {
        return open(MemberServiceActivity.class, i);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent i) {
        // setup runs create, start and resume, so views and first requests exist when the activity
        // is returned.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The teachers tab's list, null while the tab has no view. */
    private static PullToRefreshListView teachers(MainActivity m) {
        // The fragment is searched by type because the pager can rebuild its view; a fragment
        // without a view counts as no list.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof BestTeacherFragment && f.getView() != null) {
                return (PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list);
            }
        }
        return null;
    }

    /** The category page of the member course pager whose type_id is given. */
    private static View page(MemberServiceActivity a, String typeId) {
        Fragment pager = a.getSupportFragmentManager().findFragmentById(R.id.container);
        // The category pages are children of the pager fragment held in the container.
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof CourseListFragment && typeId.equals(f.getArguments().getString("type_id"))) {
                return f.getView();
            }
        }
        // An AssertionError fails the test and names the missing type_id.
        throw new AssertionError("no page " + typeId);
    }

    private static String titles(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Headers and other non-course items are skipped, so the result holds course titles
            // only.
            if (list.getItemAtPosition(i) instanceof CourseLists) {
                b.append(b.length() > 0 ? "|" : "").append(((CourseLists) list.getItemAtPosition(i)).getTitle());
            }
        }
        return b.toString();
    }

    private static void offline() {
        // A null active network is how the app sees being offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String fetch(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes the whole stream a single token.
            return s.useDelimiter("\\A").next();
        }
    }

    /** What the pay page's button does: posts the order to payOrder and names the page to open. */
    private static String payAsThePageDoes(String sn) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with the body written below.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/payOrder").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("order_sn=" + sn).getBytes("UTF-8"));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // resultCode "200" maps to "success" and any other code to "fail", the two words the
            // pay bridge takes.
            return new JSONObject(s.useDelimiter("\\A").next()).getString("resultCode").equals("200") ? "success" : "fail";
        }
    }

    /** A pull up from the end of the list, as the list's own gesture reports it. */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView list) throws Exception {
        // mOnRefreshListener is private in the library's base class; calling it directly acts like
        // a finished pull without the touch gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<android.widget.ListView>) f.get(list)).onRefresh(list);
    }
}
