/*
 * Robolectric tests that start activities directly with the extras they read, or host fragments in
 * bare FragmentActivity instances, against the shared server. Sign-in, waiting and text lookup
 * come from TestSupport. Refused replies, failing pulls and direct handler calls come from the
 * TabsFaultsTest helpers refused, failedPull, handler and pullUp. phone() gives each sign-in a new
 * number. Assertions cover action-bar titles, the next started intent, AppContext values and
 * server-side data such as MyRoutes.feedback and account info.
 */
package com.nortaro.koalapass.rest;

import static com.nortaro.koalapass.TestSupport.settle;
import static com.nortaro.koalapass.TestSupport.text;
import static com.nortaro.koalapass.TestSupport.waitFor;
import static com.nortaro.koalapass.tabs.TabsFaultsTest.failedPull;
import static com.nortaro.koalapass.tabs.TabsFaultsTest.handler;
import static com.nortaro.koalapass.tabs.TabsFaultsTest.pullUp;
import static com.nortaro.koalapass.tabs.TabsFaultsTest.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.daimajia.slider.library.SliderLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaro.koalapass.fragment.ActiveFragment;
import com.nortaro.koalapass.fragment.HomeFragment;
import com.nortaro.koalapass.fragment.SystemMessageFragment;
import com.nortaro.koalapass.fragment.TeacherCourseFragment;
import com.nortaro.koalapass.fragment.TeacherListFragment;
import com.nortaro.koalapass.fragment.ZixunFragment;
import com.nortaro.koalapass.fragment.my.AboutFragment;
import com.nortaro.koalapass.fragment.my.FeedbackFragment;
import com.nortaro.koalapass.server.MyRoutes;
import com.nortaro.koalapass.server.StubServer;
import com.nortaro.koalapass.ui.ActHtimlActivity;
import com.nortaro.koalapass.ui.AiniActivity;
import com.nortaro.koalapass.ui.BinDingActivity;
import com.nortaro.koalapass.ui.CorrectActivity;
import com.nortaro.koalapass.ui.LoginActivity1;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.ui.MyActivity;
import com.nortaro.koalapass.ui.OrderActivity;
import com.nortaro.koalapass.ui.PayFailActivity;
import com.nortaro.koalapass.ui.RewardActivity;
import com.nortaro.koalapass.ui.SettingActivity;
import com.nortaro.koalapass.ui.my.InterestActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The older screens that nothing in the program starts, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    private static StubServer server;
    /**
     * Static counter that increases for as long as the class runs, so numbers never repeat between
     * tests.
     */
    private static int phones;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    private static String phone() {
        // Seven fixed digits plus the counter padded to four: the first call gives 13900010001,
        // the second 13900010002.
        return "1390001" + String.format("%04d", ++phones);
    }

    private static Intent intent(Class<?> cls) {
        // Intents are built against the application context, and their extras are added by each
        // test.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static String title(Activity a) {
        return text(a, R.id.tv_abar_title);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for a code with the view given, then logs in with the code from the outbox. */
    private static void login(Activity a, int codeButton, String phone) {
        TestSupport.enterCode(a, codeButton, phone);
        // Runs the posted work from asking for the code before the login button is pressed.
        idle();
        a.findViewById(R.id.btn_login).performClick();
        // Uses peek rather than get, so assertOpensMy can still consume the started intent.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    /** Shows the fragment, with the arguments given, in a plain host. */
    private static FragmentActivity host(Fragment f, String key, String value) {
        // Arguments are set only when a key is given; otherwise the fragment has none.
        if (key != null) {
            Bundle b = new Bundle();
            b.putString(key, value);
            f.setArguments(b);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment goes straight into android.R.id.content, with no layout of its own.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }

    /** Rows a list view knows of (it learns of new ones only when told). */
    private static int rows(ListView l) {
        // Subtracts the header and footer rows from getCount; for example, 7 with one header and
        // one footer gives 5.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static void assertOpensMy(Activity from, int displayType) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 makes a missing display-type extra fail the comparison.
        assertEquals(displayType, next.getIntExtra(MyActivity.BUNDLE_KEY_DISPLAY_TYPE, -1));
    }

    @Test
    public void rewardDetailListsPayoutsAndWithdrawals() throws Throwable {
        TestSupport.signIn(phone());
        RewardActivity a = TestSupport.start(RewardActivity.class, intent(RewardActivity.class));
        ListView list = (ListView) a.findViewById(R.id.rewardList);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Three rows; the third row is a withdrawal of 50.00.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("奖金提取\t", text(row, R.id.tqjj));
        assertEquals("50.00", text(row, R.id.tq));
        assertEquals("奖金详情", text(a, R.id.zixunText));
        assertEquals(2, refused("getRewardDetail", "305", true, () -> {
            TestSupport.start(RewardActivity.class, intent(RewardActivity.class));
            // Waits 1500 ms inside the block so the refused reply returns before refused() counts.
            TestSupport.settle(1500);
        }));
    }

    @Test
    public void olderLoginSignsInWithTheSmsCode() throws Exception {
        String phone = phone();
        LoginActivity1 a = TestSupport.start(LoginActivity1.class, intent(LoginActivity1.class));
        login(a, R.id.tv_CheckCode, phone);
        // The signed-in phone number is stored in the userInfo JSON in AppContext.
        assertEquals(phone, new org.json.JSONObject(AppContext.get("userInfo", "")).getString("mobile"));
        assertOpensMy(a, MyActivity.DISPLAY_MY_AVATAR);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bindingAPhoneWithTheVoiceCodeSignsIn() {
        String phone = phone();
        // The uid extra is later stored with the server account, as the check on info.uid shows.
        BinDingActivity a = TestSupport.start(BinDingActivity.class, intent(BinDingActivity.class).putExtra("uid", "wx-42"));
        assertEquals("绑定手机号码", title(a));
        // This screen's code button is tv_Telephone, and it shows a dialog saying the code will
        // arrive by phone call.
        login(a, R.id.tv_Telephone, phone);
        assertEquals("验证码将通过电话通知您，请注意接听",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(AppContext.isSignIn());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wx-42", server.account(phone).info.optString("uid"));
        assertOpensMy(a, MyActivity.DISPLAY_MY_AVATAR);
    }

    @Test
    public void examTypeChooserSetsTheTypeAndOpensMain() {
        AiniActivity a = TestSupport.start(AiniActivity.class, intent(AiniActivity.class));
        // The third child of the layout holds the column, and its second child is the option
        // checked here.
        ViewGroup right = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layout)).getChildAt(2);
        TextView gov = (TextView) right.getChildAt(1);
        assertEquals("公务员", gov.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom).
        assertEquals(R.mipmap.gongwuyuan, shadowOf(gov.getCompoundDrawables()[1]).getCreatedFromResId());
        gov.performClick();
        // Choosing this option stores koalaflag 2 before opening MainActivity.
        assertEquals(2, AppContext.get("koalaflag", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payFailedGoesHomeWithTheOrderType() {
        // The stored order type is passed on as typeId and then cleared.
        AppContext.set("orderTypeId", "3");
        PayFailActivity a = TestSupport.start(PayFailActivity.class, intent(PayFailActivity.class));
        a.findViewById(R.id.image_stopBuyID).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("3", home.getStringExtra("typeId"));
        // The default "x" shows the key is set to "" rather than removed.
        assertEquals("", AppContext.get("orderTypeId", "x"));
    }

    @Test
    public void orderHostSendsFeedback() {
        OrderActivity a = TestSupport.start(OrderActivity.class, intent(OrderActivity.class)
                .putExtra(OrderActivity.BUNDLE_KEY_DISPLAY_TYPE, OrderActivity.DISPLAY_FEEDBACK));
        assertEquals("意见反馈", title(a));
        // DISPLAY_FEEDBACK makes OrderActivity host FeedbackFragment in its container.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mycontainer) instanceof FeedbackFragment);
        // nanoTime makes the text unique, so it can be found in MyRoutes.feedback, which other
        // tests also fill.
        String words = "旧版反馈 " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_telephone)).setText("13900019999");
        ((EditText) a.findViewById(R.id.et_text)).setText(words);
        a.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> {
            // Reads the shared list under its own lock.
            synchronized (MyRoutes.feedback) {
                return MyRoutes.feedback.stream().anyMatch(f -> f.optString("content").equals(words));
            }
        });
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingHostShowsTheFollowPageItIsGiven() {
        String url = server.url() + "/h5/app/follow_weixin/app_follow.html";
        SettingActivity a = TestSupport.start(SettingActivity.class, intent(SettingActivity.class)
                .putExtra(SettingActivity.BUNDLE_KEY_DISPLAY_TYPE, SettingActivity.DISPLAY_FOCUSUS).putExtra("url", url));
        assertEquals("关注我们", title(a));
        // The url extra is loaded exactly as given.
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.wv_follow)).getLastLoadedUrl());
    }

    @Test
    public void olderSettingHostShowsAboutAndGoesBackToSettings() {
        // This SettingActivity is the class in the fragment.my package, not the one under ui.
        Class<com.nortaro.koalapass.fragment.my.SettingActivity> cls = com.nortaro.koalapass.fragment.my.SettingActivity.class;
        com.nortaro.koalapass.fragment.my.SettingActivity a = TestSupport.start(cls, intent(cls));
        assertEquals("关于考拉", title(a));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mycontainer) instanceof AboutFragment);
        // The back arrow is looked up from the decor view, where the action-bar view lives.
        a.getWindow().getDecorView().findViewById(R.id.abar_left).performClick();
        assertOpensMy(a, MyActivity.DISPLAY_MY_SETTING);
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingHostsShowAboutForTheSkuType() {
        for (Class<? extends Activity> cls : java.util.Arrays.asList(com.nortaro.koalapass.fragment.my.SettingActivity.class,
                SettingActivity.class, OrderActivity.class)) {
            // SettingActivity's display-type key and SKU value are used for all three classes, and
            // each one then shows the About title.
            Activity a = TestSupport.start(cls, intent(cls).putExtra(SettingActivity.BUNDLE_KEY_DISPLAY_TYPE, SettingActivity.DISPLAY_SKU));
            assertEquals("关于考拉", title(a));
        }
    }

    /** The older teacher pages: a list left early ignores its reply; a detail shown again keeps one header. */
    @Test
    public void olderTeacherPagesLeftOrShownAgain() {
        // The host's "id" extra is 1, and the teacher fragments read it from the activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent(FragmentActivity.class).putExtra("id", "1")).setup().get();
        android.support.v4.app.FragmentManager fm = host.getSupportFragmentManager();
        com.nortaro.koalapass.fragment.teacher.TeacherFragment list = new com.nortaro.koalapass.fragment.teacher.TeacherFragment();
        fm.beginTransaction().add(android.R.id.content, list).commitNow();
        // Removed at once, so the reply lands on a fragment that is gone; settling without an
        // exception is the check.
        fm.beginTransaction().remove(list).commitNow();
        TestSupport.settle(300);

        com.nortaro.koalapass.fragment.teacher.TeacherDetailFragment detail = new com.nortaro.koalapass.fragment.teacher.TeacherDetailFragment();
        fm.beginTransaction().add(android.R.id.content, detail).commitNow();
        ListView lv = (ListView) host.findViewById(R.id.lv_course);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        fm.beginTransaction().detach(detail).commitNow();
        // Detach and attach rebuild the view; the last position must still map to a course row
        // when it is clicked.
        fm.beginTransaction().attach(detail).commitNow();
        TestSupport.settle(300);
        int last = lv.getAdapter().getCount() - 1;
        String title = ((com.nortaro.koalapass.bean.CourseLists) lv.getAdapter().getItem(last)).getTitle();
        lv.performItemClick(null, last, last);
        assertEquals(title, shadowOf(host).getNextStartedActivity().getStringExtra("course_title"));
    }

    @Test
    public void contactPageLoadsTheServersPage() throws Exception {
        CorrectActivity a = TestSupport.start(CorrectActivity.class, intent(CorrectActivity.class));
        assertEquals("联系我们", text(a, R.id.zixunText));
        // The page is loaded while the activity starts, so no waiting is needed.
        String url = shadowOf((WebView) a.findViewById(R.id.corretWeb)).getLastLoadedUrl();
        assertEquals(server.url() + "/h5/app/index/contactus.html", url);
        try (java.util.Scanner s = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            assertTrue(s.useDelimiter("\\A").next().contains("客服邮箱"));
        }
    }

    @Test
    public void interestSkeletonShowsTheLoginLayout() {
        InterestActivity a = TestSupport.start(InterestActivity.class, intent(InterestActivity.class));
        assertEquals("登录", a.getSupportActionBar().getTitle().toString());
        assertTrue(a.findViewById(R.id.btn_login) != null);
    }

    @Test
    public void promotionPageOpensFromTheActivityList() {
        // koalaflag 1 is set before the fragment loads; position 2 of its list is the lecture
        // entry.
        AppContext.set("koalaflag", 1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ActiveFragment()).commitNow();
        ListView list = (ListView) host.findViewById(R.id.acList);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 2, 0);
        ActHtimlActivity a = TestSupport.next(host, ActHtimlActivity.class);
        assertEquals("考研备考讲座", text(a, R.id.zixunText));
        assertEquals(server.url() + "/h5/app/activity/lecture.html",
                shadowOf((WebView) a.findViewById(R.id.acWegb)).getLastLoadedUrl());
        // toActivity sets nativeMethod in AppContext and finishes the page.
        a.toActivity("a");
        assertTrue(AppContext.get("nativeMethod", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void activityListWaitsForTheNewTokenAndDropsALateReply() throws Throwable {
        // An empty token makes the first newAtiveList request go out without one.
        AppContext.set("token", "");
        ActiveFragment f = new ActiveFragment();
        FragmentActivity[] host = new FragmentActivity[1];
        assertEquals(1, refused("newAtiveList", "305", () -> {
            host[0] = host(f, null, null);
            ListView list = (ListView) host[0].findViewById(R.id.acList);
            waitFor(() -> list.getAdapter() != null);
        }));
        host[0].getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        // Hands a success reply to the removed fragment's mHandler1 directly; it must be ignored
        // without throwing.
        handler(f, "mHandler1", null).onSuccess(200, null, "{\"resultCode\":\"200\",\"resultData\":[]}".getBytes());
        assertEquals(2, refused("newAtiveList", "305", true, () -> { host(new ActiveFragment(), null, null); settle(1500); }));
    }

    @Test
    public void teacherListPagesOnAfterFailedPulls() throws Exception {
        TeacherListFragment f = new TeacherListFragment();
        PullToRefreshListView ptr = (PullToRefreshListView) host(f, "type_id", "0").findViewById(R.id.pull_refresh_list);
        // The first page gives 5 rows for type_id "0".
        waitFor(() -> rows(ptr.getRefreshableView()) == 5);
        // One pull fails with no body and one with a 500 reply; after both, pullUp still loads the
        // next page and takes the list to 6.
        failedPull(f, "mHandler1", ptr, null);
        failedPull(f, "mHandler1", ptr, "{\"resultCode\":\"500\"}");
        pullUp(ptr);
        waitFor(() -> rows(ptr.getRefreshableView()) == 6);
    }

    @Test
    public void newsAndTeacherCoursesPagesOnAfterAFailedPull() throws Throwable {
        ZixunFragment z = new ZixunFragment();
        PullToRefreshListView news = (PullToRefreshListView) host(z, null, null).findViewById(R.id.zixunList);
        waitFor(() -> rows(news.getRefreshableView()) == 5);
        failedPull(z, "mHandler1", news, null);
        // A refused 204 pull in between does not stop the following pullUp from reaching 7 rows.
        assertEquals(2, refused("newGetList", "204", true, () -> { pullUp(news); settle(1500); }));
        pullUp(news);
        waitFor(() -> rows(news.getRefreshableView()) == 7);
        TeacherCourseFragment c = new TeacherCourseFragment();
        PullToRefreshListView courses = (PullToRefreshListView) host(c, "teacher_id", "2").findViewById(R.id.pull_refresh_list);
        // Teacher 2 has 3 course rows before its failed pull.
        waitFor(() -> rows(courses.getRefreshableView()) == 3);
        failedPull(c, "mHandler", courses, null);
    }

    @Test
    public void messagesPageOnInPlaceAndPullDownReloads() throws Exception {
        TestSupport.signInNew();
        SystemMessageFragment f = new SystemMessageFragment();
        ListView list = (ListView) host(f, null, null).findViewById(R.id.lv_message);
        waitFor(() -> rows(list) == 3);
        ListAdapter shown = list.getAdapter();
        // Injects one more message into mHandler; the list grows to 4 in the same adapter, which
        // shows paging appends in place.
        handler(f, "mHandler", null).onSuccess(200, null, ("{\"resultCode\":\"200\",\"resultData\":[{\"id\":\"99\",\"title\":\"t\","
                + "\"des\":\"d\",\"is_read\":\"0\",\"create_time\":\"2020-01-01 08:00:00\"}]}").getBytes());
        assertSame(shown, list.getAdapter());
        assertEquals(4, rows(list));
        f.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The action_Message broadcast reloads from the first page, which resets pageIndex to 1
        // and the list to 3 rows.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_Message").putExtra("message", "msg"));
        idle();
        Field page = SystemMessageFragment.class.getDeclaredField("pageIndex");
        page.setAccessible(true);
        assertEquals(1, page.getInt(f));
        waitFor(() -> rows(list) == 3);
        handler(f, "mHandler", null).onSuccess(200, null, ("{\"resultCode\":\"200\",\"resultData\":[{\"id\":\"99\",\"title\":\"t\","
                + "\"des\":\"d\",\"is_read\":\"0\",\"create_time\":\"2020-01-01 08:00:00\"}]}").getBytes());
        // onRefresh after another injected page also returns the list to the 3 rows of the first
        // page.
        f.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows(list) == 3);
    }

    @Test
    public void oldHomeShowsEachAdOnceWhenItsViewComesBack() throws Exception {
        HomeFragment f = new HomeFragment();
        FragmentActivity host = host(f, null, null);
        // The slider's adapter is private in SliderLayout and is read by reflection.
        Field a = SliderLayout.class.getDeclaredField("mSliderAdapter");
        a.setAccessible(true);
        android.support.v4.view.PagerAdapter slides = (android.support.v4.view.PagerAdapter) a.get(host.findViewById(R.id.slider));
        waitFor(() -> slides.getCount() > 0);
        int n = slides.getCount();
        host.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        TestSupport.settle(1000);
        // Re-attaching the fragment reloads its ads, but the slide count must stay as it was.
        assertEquals(n, slides.getCount());
    }
}
