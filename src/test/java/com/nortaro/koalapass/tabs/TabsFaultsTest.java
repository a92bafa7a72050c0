/*
 * Robolectric tests check how the home, teacher and course tabs handle late, failed, refused and
 * repeated replies, receiver registration and paging. Much of it works through reflection. pullUp
 * calls the pull-to-refresh listener directly, and handler swaps an AsyncHttpResponseHandler field
 * on a fragment so a test can hold back or rewrite a reply. refused replaces one route in the stub
 * server's routes map for the length of a runnable and counts the calls it refused. failedPull
 * combines these: it wraps a fragment's handler so the next reply turns into a lost connection or
 * a refusal, triggers a pull, and then puts the real handler back.
 */
package com.nortaro.koalapass.tabs;

import static com.nortaro.koalapass.TestSupport.settle;
import static com.nortaro.koalapass.TestSupport.waitFor;
import static com.nortaro.koalapass.tabs.MainScreenTest.find;
import static com.nortaro.koalapass.tabs.MainScreenTest.main;
import static com.nortaro.koalapass.tabs.MainScreenTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.adapter.CourseAdapter;
import com.nortaro.koalapass.adapter.CourseCommonAdapter;
import com.nortaro.koalapass.bean.Course;
import com.nortaro.koalapass.bean.CourseList;
import com.nortaro.koalapass.fragment.BestTeacherFragment;
import com.nortaro.koalapass.fragment.CourseFragment;
import com.nortaro.koalapass.fragment.CourseTypeListFragment;
import com.nortaro.koalapass.fragment.StudyFragment;
import com.nortaro.koalapass.server.StubServer;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.widget.FlowRadioGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cz.msebera.android.httpclient.Header;

/** The faults mended in the home and course tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsFaultsTest {

    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    /** What a pull from the end of the list does. */
    @SuppressWarnings("unchecked")
    public static void pullUp(PullToRefreshListView ptr) throws Exception {
        // The field is looked up on PullToRefreshBase, the class that declares it, because
        // getDeclaredField does not search superclasses. Calling onRefresh directly runs the
        // listener the library calls when a pull completes, without any touch events.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) f.get(ptr)).onRefresh(ptr);
    }

    private static Object field(Object o, String name) throws Exception {
        // Looks only at the object's own class, so a field declared in a superclass is not found
        // and NoSuchFieldException is thrown.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A reply with a page of two more courses. */
    private static byte[] twoMore() {
        // One course object repeated twice makes a page of two rows, so the list should grow by
        // exactly two.
        String c = "{\"course_id\":\"9\",\"title\":\"加\",\"img_url\":\"\",\"students\":\"1\",\"teacher_name\":\"王\"}";
        return ("{\"resultCode\":\"200\",\"resultData\":[" + c + "," + c + "]}").getBytes();
    }

    private static int rows(ListView list) {
        // Counts data rows by removing header and footer views from the adapter's count, and gives
        // 0 before any adapter is set. For example, 7 adapter items with 1 header and 1 footer
        // give 5.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The fragment's handler field, read or (with a value) set. */
    public static AsyncHttpResponseHandler handler(Object fragment, String field, AsyncHttpResponseHandler set) throws Exception {
        // The old value is returned in both uses so a caller can keep it and put it back later.
        // Passing null only reads, so this helper cannot set a field to null.
        Field f = fragment.getClass().getDeclaredField(field);
        f.setAccessible(true);
        AsyncHttpResponseHandler was = (AsyncHttpResponseHandler) f.get(fragment);
        if (set != null) {
            f.set(fragment, set);
        }
        return was;
    }

    /** A pull from the end whose request is lost (refusal null) or refused by the server; waits for the spinner to stop. */
    public static void failedPull(Object fragment, String field, PullToRefreshListView ptr, String refusal) throws Exception {
        // Keeps the fragment's real handler so the wrapper can forward to it and so it can be
        // restored at the end.
        AsyncHttpResponseHandler real = handler(fragment, field, null);
        handler(fragment, field, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] body) {
                // A successful reply is turned into a failure the fragment must handle. With
                // refusal null, it becomes onFailure with status 0 and an IOException. Otherwise,
                // onSuccess receives the refusal text as its body in place of the server's.
                if (refusal == null) {
                    real.onFailure(0, headers, null, new IOException("connection lost"));
                } else {
                    real.onSuccess(code, headers, refusal.getBytes());
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] body, Throwable e) {
                // Genuine failures pass through unchanged.
                real.onFailure(code, headers, body, e);
            }
        });
        ptr.setRefreshing(false);
        pullUp(ptr);
        // The real handler goes back only after the spinner stops, so later pulls in the same test
        // get the server's real replies.
        waitFor(() -> !ptr.isRefreshing());
        handler(fragment, field, real);
    }

    /**
     * Runs {@code run} while the stand-in answers {@code method} with {@code code} to calls with an
     * empty token (one it never gave out); gives how often it did.
     */
    public static int refused(String method, String code, ThrowingRunnable run) throws Throwable {
        // Only calls whose token is empty are refused.
        return refused(method, code, false, run);
    }

    /** The same; with {@code always}, every call is refused, as by a server that keeps refusing. */
    @SuppressWarnings("unchecked")
    public static int refused(String method, String code, boolean always, ThrowingRunnable run) throws Throwable {
        // Reaches into the server's private routes map, keyed by method name, and replaces the
        // route for one method. The original route is restored in finally even when run throws.
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        Map<String, StubServer.Route> routes = (Map<String, StubServer.Route>) f.get(TestSupport.server());
        StubServer.Route real = routes.get(method);
        AtomicInteger n = new AtomicInteger();
        // Because of short-circuiting, n is incremented only when the call is to be refused, and
        // incrementAndGet() > 0 is then always true, so the counter just tallies refusals. With
        // always false, calls carrying a non-empty token go to the real route and are not counted.
        routes.put(method, q -> (always || q.p("token").isEmpty()) && n.incrementAndGet() > 0 ? StubServer.result(code, "") : real.handle(q));
        try {
            run.run();
        } finally {
            routes.put(method, real);
        }
        // The count is read after the route is restored, so it covers only calls made while run
        // was running.
        return n.get();
    }

    /**
     * Counts receivers for the action_My_Message intent whose class name ends with StudyFragment's
     * receiver class, so other receivers for the same action are ignored.
     */
    private static int receivers() {
        int n = 0;
        for (Object r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action_My_Message"))) {
            n += r.getClass().getName().endsWith("StudyFragment$SystemMesssageReceiver1") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void courseTypesAnsweringAfterTheFirstPageKeepTheList() throws Exception {
        MainActivity a = main(null);
        // Takes the page-2 fragment from the adapter before the page is shown. The test relies on
        // this being the instance the pager later shows, because the holding handler is installed
        // on this object.
        CourseFragment course = (CourseFragment) ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.pager)).getAdapter()).getItem(2);
        Field f = CourseFragment.class.getDeclaredField("tHandler");
        f.setAccessible(true);
        AsyncHttpResponseHandler types = (AsyncHttpResponseHandler) f.get(course);
        // A one-slot array lets the anonymous handler store the body it receives, since a captured
        // local must be effectively final.
        byte[][] held = new byte[1][];
        f.set(course, new AsyncHttpResponseHandler() {   // holds the types' answer back
            @Override
            public void onSuccess(int code, Header[] headers, byte[] body) {
                held[0] = body;
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] body, Throwable e) {
            }
        });
        ListView list = ((PullToRefreshListView) page(a, 2, CourseFragment.class).getView().findViewById(R.id.ptr_course)).getRefreshableView();
        // Waits until the held types reply exists and the five first-page courses are shown, so
        // the types answer is delivered after the course list.
        waitFor(() -> held[0] != null && rows(list) == 5);
        // Delivering the held answer late through the real handler must add the eight type buttons
        // without clearing the five rows.
        types.onSuccess(200, null, held[0]);
        assertEquals(8, ((FlowRadioGroup) list.findViewById(R.id.rg_type)).getChildCount());
        assertEquals(5, rows(list));
    }

    @Test
    public void courseRowsShowTheirCourseAlsoWithoutACoverOrInTheOlderAdapter() {
        MainActivity a = main(null);
        CourseList courses = new CourseList();
        // The second course has a null cover URL.
        courses.getList().add(new Course(1, "马原精讲", "http://127.0.0.1/c.png", 12, 0, "张老师", ""));
        courses.getList().add(new Course(2, "申论入门", null, 7, 0, "李老师", ""));
        ListView list = new ListView(a);
        CourseCommonAdapter common = new CourseCommonAdapter(a, courses.getList(), list);
        // Row 0's view is passed back as convertView for row 1, so the adapter must rebind a
        // reused view to a course without a cover.
        View row = common.getView(1, common.getView(0, null, list), list);
        assertEquals("申论入门|李老师|7|", TestSupport.texts(row));
        list.setAdapter(new CourseAdapter(a, courses, list));   // HomeFragment's older adapter
        // getItemAtPosition goes through the older adapter's getItem, which must return the course
        // at that position.
        assertEquals(courses.getList().get(1), list.getItemAtPosition(1));
    }

    @Test
    public void courseOfflinePullReleasesTheSpinner() throws Exception {
        MainActivity a = main(null);
        PullToRefreshListView ptr = page(a, 2, CourseFragment.class).getView().findViewById(R.id.ptr_course);
        waitFor(() -> rows(ptr.getRefreshableView()) == 5);
        // The network is switched off only around the pull, so the check right after pullUp shows
        // the spinner was released at once rather than by a later reply.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ptr.setRefreshing(false);
        pullUp(ptr);
        shadowOf(cm).setActiveNetworkInfo(online);
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void coursePullBeforeTheFirstReplyLoadsInsteadOfCrashing() throws Exception {
        MainActivity a = main(null);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);   // no idling: no reply yet
        // Uses find rather than page so that no waiting lets the first reply arrive before the
        // pull.
        PullToRefreshListView ptr = find(a, CourseFragment.class).getView().findViewById(R.id.ptr_course);
        // A pull before any data must still start a load that ends with the five first-page rows.
        pullUp(ptr);
        waitFor(() -> rows(ptr.getRefreshableView()) == 5);
    }

    @Test
    public void courseListSignedInElsewhereSignsOutAndAsksForLogin() {
        MainActivity a = main(null);
        // A signed-in user whose token the server never issued makes the course request come back
        // as signed in elsewhere. The tab must sign out and start LoginActivity.
        AppContext.set("userInfo", "{\"mobile\":\"13900000311\"}");
        AppContext.set("token", "not-given-out");
        page(a, 2, CourseFragment.class);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppContext.isSignIn());
    }

    @Test
    public void homeRegistersItsReceiversOnceWhenItsViewComesBackAndDropsThemAtTheEnd() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2, false);   // the home page's view is destroyed
        // Waits until the home fragment's view is gone while the fragment itself is still found.
        waitFor(() -> find(a, StudyFragment.class).getView() == null);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(0);
        waitFor(() -> find(a, StudyFragment.class).getView() != null);
        // After the view is rebuilt, exactly one receiver must be registered, not one per view
        // creation.
        assertEquals(1, receivers());
        // Tearing the activity down must unregister it.
        c.pause().stop().destroy();
        assertEquals(0, receivers());
    }

    @Test
    public void homeEmptyNoticeListHidesTheSwitcher() throws Exception {
        MainActivity a = main(null);
        StudyFragment f = find(a, StudyFragment.class);
        // Feeds an empty notice list straight to the real notice handler. The clock is then
        // advanced six seconds so any timed switching runs, and the switcher must end hidden.
        handler(f, "mHandler4", null).onSuccess(200, null, "{\"resultCode\":\"200\",\"resultData\":[]}".getBytes());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(android.view.View.GONE, f.getView().findViewById(R.id.rl_switcher).getVisibility());
    }

    @Test
    public void homeAsksAgainOnlyWithTheNewToken() throws Throwable {
        // An empty token is one the server never gave out, so a call carrying it is refused. A
        // count of 1 shows only one call went out with the empty token, and any retry carried a
        // different token.
        AppContext.set("token", "");
        assertEquals(1, refused("getCircleStatus", "204", () -> {
            ListView courses = find(main(null), StudyFragment.class).getView().findViewById(R.id.lv_course);
            waitFor(() -> courses.getAdapter() != null);
        }));
        // The token is reset so the second method's case also starts from an empty token.
        AppContext.set("token", "");
        assertEquals(1, refused("getGuestList", "500", () -> {
            ListView courses = find(main(null), StudyFragment.class).getView().findViewById(R.id.lv_course);
            waitFor(() -> courses.getAdapter() != null);
        }));
    }

    @Test
    public void homeAsksAgainOnlyOnceWhileTheServerKeepsRefusing() throws Throwable {
        // With every call refused, the count of 2 is the first request plus a single retry within
        // the 1.5 seconds of settling.
        assertEquals(2, refused("getCircleStatus", "204", true, () -> { main(null); settle(1500); }));
        assertEquals(2, refused("getGuestList", "500", true, () -> { main(null); settle(1500); }));
    }

    @Test
    public void teachersFailedPullsStopSpinningAndAskForTheSamePageAgain() throws Exception {
        BestTeacherFragment f = page(main(null), 1, BestTeacherFragment.class);
        PullToRefreshListView ptr = f.getView().findViewById(R.id.pull_refresh_list);
        waitFor(() -> rows(ptr.getRefreshableView()) == 5);
        // A lost connection and then a 500 refusal must each stop the spinner.
        failedPull(f, "mHandler1", ptr, null);
        failedPull(f, "mHandler1", ptr, "{\"resultCode\":\"500\"}");
        // A real pull afterwards must still load the next page, taking the list from five rows to
        // six, so the failed pulls did not skip a page.
        pullUp(ptr);
        waitFor(() -> rows(ptr.getRefreshableView()) == 6);
    }

    @Test
    public void noticeTickAfterTheFragmentIsGoneDoesNothing() {
        // The handler is built on a fragment that is then dropped, and garbage collection is run
        // up to 50 times until the weak reference clears.
        StudyFragment f = new StudyFragment();
        StudyFragment.EventHandler h = new StudyFragment.EventHandler(f);
        WeakReference<StudyFragment> gone = new WeakReference<>(f);
        f = null;
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
        }
        assertNull(gone.get());
        // Message 1 on a handler whose fragment is gone must return without throwing.
        h.handleMessage(Message.obtain(h, 1));
    }

    @Test
    public void homeSignedInElsewhereExitSignsOutAndShowsTheGuestView() {
        AppContext.set("userInfo", "{\"mobile\":\"13900000312\"}");
        AppContext.set("token", "not-given-out");
        MainActivity a = main(null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        settle(300);
        // The negative button is the exit choice. After it, the user is signed out and the home
        // tab loads its guest course list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(AppContext.isSignIn());
        ListView courses = find(a, StudyFragment.class).getView().findViewById(R.id.lv_course);
        waitFor(() -> courses.getAdapter() != null);
    }

    @Test
    public void courseListShowsMorePagesAndOtherSortsAndEndsAFailedPull() throws Exception {
        MainActivity a = main(null);
        CourseFragment course = page(a, 2, CourseFragment.class);
        PullToRefreshListView ptr = course.getView().findViewById(R.id.ptr_course);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> rows(list) == 5);
        // shown counts every adapter item, including headers and footers, not just data rows.
        int shown = list.getCount();
        ((AsyncHttpResponseHandler) field(course, "cHandler")).onSuccess(200, null, twoMore());
        assertEquals(shown + 2, list.getCount());
        ((RadioButton) list.findViewById(R.id.rb_top)).setChecked(true);   // emptied at once
        // Right after the sort change, the five data rows are gone, leaving only the non-row items
        // counted in shown.
        assertEquals(shown - 5, list.getCount());
        // The re-sorted first page then fills the list back to the same count.
        waitFor(() -> list.getCount() == shown);
        // Pointing the server address at a path that does not exist makes the next pull fail.
        // TestSupport.server() is called in finally, where the test expects the address to be put
        // back.
        System.setProperty(AppContext.SERVER_PROPERTY, TestSupport.server().url() + "/gone");
        try {
            ptr.setRefreshing(false);
            pullUp(ptr);
            waitFor(() -> !ptr.isRefreshing());
        } finally {
            TestSupport.server();
        }
        // pageIndex is still 1 after the failed pull, so the next pull asks for the same page
        // again.
        assertEquals(1, field(course, "pageIndex"));
    }

    @Test
    public void courseTypeListPullsBeforeItsFirstReplyShowsMorePagesAndPagesOnItsOwn() throws Exception {
        CourseTypeListFragment one = typeList();
        PullToRefreshListView ptr = one.getView().findViewById(R.id.pull_refresh_list);
        // Pulls right after the fragment is attached, before its first reply, and expects the five
        // first-page rows.
        pullUp(ptr);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> rows(list) == 5);
        int shown = list.getCount();
        ((AsyncHttpResponseHandler) field(one, "mHandler")).onSuccess(200, null, twoMore());
        assertEquals(shown + 2, list.getCount());
        // A second list fragment in another activity must leave this one's pageIndex at 2, the
        // value after its one extra page.
        typeList();
        assertEquals(2, field(one, "pageIndex"));
    }

    /**
     * Hosts one CourseTypeListFragment with type_id "1" in a plain FragmentActivity. commitNow
     * attaches it synchronously, so its view exists when this returns.
     */
    private static CourseTypeListFragment typeList() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CourseTypeListFragment f = new CourseTypeListFragment();
        Bundle args = new Bundle();
        args.putString("type_id", "1");
        f.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }
}
