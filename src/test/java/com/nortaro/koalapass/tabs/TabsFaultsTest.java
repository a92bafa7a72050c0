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
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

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
import com.nortaro.koalapass.fragment.CourseFragment;
import com.nortaro.koalapass.fragment.StudyFragment;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.widget.FlowRadioGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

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
    private static void pullUp(PullToRefreshListView ptr) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) f.get(ptr)).onRefresh(ptr);
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void courseTypesAnsweringAfterTheFirstPageKeepTheList() throws Exception {
        MainActivity a = main(null);
        CourseFragment course = (CourseFragment) ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.pager)).getAdapter()).getItem(2);
        Field f = CourseFragment.class.getDeclaredField("tHandler");
        f.setAccessible(true);
        AsyncHttpResponseHandler types = (AsyncHttpResponseHandler) f.get(course);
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
        waitFor(() -> held[0] != null && rows(list) == 5);
        types.onSuccess(200, null, held[0]);
        assertEquals(8, ((FlowRadioGroup) list.findViewById(R.id.rg_type)).getChildCount());
        assertEquals(5, rows(list));
    }

    @Test
    public void courseRowsShowTheirCourseAlsoWithoutACoverOrInTheOlderAdapter() {
        MainActivity a = main(null);
        CourseList courses = new CourseList();
        courses.getList().add(new Course(1, "马原精讲", "http://127.0.0.1/c.png", 12, 0, "张老师", ""));
        courses.getList().add(new Course(2, "申论入门", null, 7, 0, "李老师", ""));
        ListView list = new ListView(a);
        CourseCommonAdapter common = new CourseCommonAdapter(a, courses.getList(), list);
        View row = common.getView(1, common.getView(0, null, list), list);
        assertEquals("申论入门|李老师|7|", TestSupport.texts(row));
        list.setAdapter(new CourseAdapter(a, courses, list));   // HomeFragment's older adapter
        assertEquals(courses.getList().get(1), list.getItemAtPosition(1));
    }

    @Test
    public void courseOfflinePullReleasesTheSpinner() throws Exception {
        MainActivity a = main(null);
        PullToRefreshListView ptr = page(a, 2, CourseFragment.class).getView().findViewById(R.id.ptr_course);
        waitFor(() -> rows(ptr.getRefreshableView()) == 5);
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
        PullToRefreshListView ptr = find(a, CourseFragment.class).getView().findViewById(R.id.ptr_course);
        pullUp(ptr);
        waitFor(() -> rows(ptr.getRefreshableView()) == 5);
    }

    @Test
    public void courseListSignedInElsewhereSignsOutAndAsksForLogin() {
        MainActivity a = main(null);
        AppContext.set("userInfo", "{\"mobile\":\"13900000311\"}");
        AppContext.set("token", "not-given-out");
        page(a, 2, CourseFragment.class);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppContext.isSignIn());
    }

    @Test
    public void homeRegistersItsReceiversOnceWhenItsViewComesBack() {
        MainActivity a = main(null);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2, false);   // the home page's view is destroyed
        waitFor(() -> find(a, StudyFragment.class).getView() == null);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(0);
        waitFor(() -> find(a, StudyFragment.class).getView() != null);
        int n = 0;
        for (Object r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action_My_Message"))) {
            n += r.getClass().getName().endsWith("StudyFragment$SystemMesssageReceiver1") ? 1 : 0;
        }
        assertEquals(1, n);
    }

    @Test
    public void noticeTickAfterTheFragmentIsGoneDoesNothing() {
        StudyFragment f = new StudyFragment();
        StudyFragment.EventHandler h = new StudyFragment.EventHandler(f);
        WeakReference<StudyFragment> gone = new WeakReference<>(f);
        f = null;
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
        }
        assertNull(gone.get());
        h.handleMessage(Message.obtain(h, 1));
    }

    @Test
    public void homeSignedInElsewhereExitSignsOutAndShowsTheGuestView() {
        AppContext.set("userInfo", "{\"mobile\":\"13900000312\"}");
        AppContext.set("token", "not-given-out");
        MainActivity a = main(null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        settle(300);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(AppContext.isSignIn());
        ListView courses = find(a, StudyFragment.class).getView().findViewById(R.id.lv_course);
        waitFor(() -> courses.getAdapter() != null);
    }
}
