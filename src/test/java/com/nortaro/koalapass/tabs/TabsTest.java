/*
 * Robolectric tests drive each of the five main-screen tabs against the stub server. They cover
 * the home tab's guest and member views, the teacher and course lists with paging and sorting, the
 * tools list, and the my tab signed in and out. They also cover image retry while offline and
 * FlowRadioGroup's button handling. Most tests open MainActivity through MainScreenTest.main and
 * page, act on views, and then read the next started activity's intent through started, which
 * waits because some starts only happen after a reply.
 */
package com.nortaro.koalapass.tabs;

import static com.nortaro.koalapass.TestSupport.text;
import static com.nortaro.koalapass.TestSupport.settle;
import static com.nortaro.koalapass.TestSupport.waitFor;
import static com.nortaro.koalapass.tabs.MainScreenTest.main;
import static com.nortaro.koalapass.tabs.MainScreenTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.fragment.BestTeacherFragment;
import com.nortaro.koalapass.fragment.CourseFragment;
import com.nortaro.koalapass.fragment.MyFragment;
import com.nortaro.koalapass.fragment.StudyFragment;
import com.nortaro.koalapass.fragment.ToolsFragment;
import com.nortaro.koalapass.server.Account;
import com.nortaro.koalapass.server.StubServer;
import com.nortaro.koalapass.ui.CoursePlayerActivity;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.ui.MemberServiceActivity;
import com.nortaro.koalapass.ui.MyActivity;
import com.nortaro.koalapass.ui.TeacherActivity;
import com.nortaro.koalapass.ui.ToolsActivity;
import com.nortaro.koalapass.util.AutoTextView;
import com.nortaro.koalapass.widget.FlowRadioGroup;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The five tabs of the main screen do their jobs against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    /**
     * Waits for a started activity and then consumes it, so successive calls see the starts in
     * order.
     */
    private static Intent started(MainActivity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Clicks by position, passing the position as the row id and the first visible child as the
     * view.
     */
    private static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(0), position, position);
    }

    /**
     * Calls the pull listener stored on PullToRefreshBase directly, in the same way as
     * TabsFaultsTest.pullUp.
     */
    private static void pullUp(PullToRefreshListView ptr) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        PullToRefreshBase.OnRefreshListener<android.widget.ListView> l =
                (PullToRefreshBase.OnRefreshListener<android.widget.ListView>) f.get(ptr);
        l.onRefresh(ptr);
    }

    /**
     * Gives an empty string when no alert dialog has been shown, so comparisons inside waitFor
     * need no null check.
     */
    private static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getTitle());
    }

    @Test
    public void homeGuestViewAnnouncementsAndTaps() {
        MainActivity a = main(null);
        View v = MainScreenTest.find(a, StudyFragment.class).getView();
        ListView courses = v.findViewById(R.id.lv_course);
        GridView teachers = v.findViewById(R.id.gv_teacher);
        AutoTextView notice = v.findViewById(R.id.id_main_switcher);
        // Waits for the course list, the teacher grid and the notice text together before
        // asserting on any of them.
        waitFor(() -> courses.getAdapter() != null && teachers.getAdapter() != null && !notice.getContentText().isEmpty());
        assertEquals("备考名师", text(v, R.id.tv_teacher1));
        assertEquals("课程试听", text(v, R.id.tv_service));
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_kthy).getVisibility());
        assertEquals(5, courses.getAdapter().getCount());   // every 考研 course has a free section
        assertEquals(2, teachers.getAdapter().getCount());  // the 考研 teachers
        assertEquals("考研政治冲刺班开课啦", notice.getContentText());

        // Tapping the notice opens MemberServiceActivity with the notice page URL.
        notice.performClick();
        Intent i = started(a);
        assertEquals(MemberServiceActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("url").endsWith("/h5/app/notice/1.html"));
        // Each tap starts one activity and started consumes it, so the intents are read in tap
        // order.
        click(teachers, 1);
        assertEquals("2", started(a).getStringExtra("teacher_id"));
        click(courses, 0);
        i = started(a);
        assertEquals(CoursePlayerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("101", i.getStringExtra("course_id"));
        // Menu entry 2 opens the member data page.
        click((GridView) v.findViewById(R.id.gv_Menu), 2);
        assertEquals(MemberServiceActivity.MEMBER_DATA, started(a).getIntExtra(MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE, -1));

        v.findViewById(R.id.iv_mfty).performClick();   // signed out: asks for sign-in
        assertEquals("请登录后操作", dialogTitle());
        v.findViewById(R.id.tv_last_time).performClick();
        assertEquals(AppContext.getInstance().getString(R.string.pleaseSign), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text wraps by its real width only here
    public void homeFreeTrialOnceThenMemberViewWhenPaid() throws Exception {
        String phone = "13900000301";
        TestSupport.signInQuietly(phone);
        MainActivity a = main(null);
        View v = MainScreenTest.find(a, StudyFragment.class).getView();
        waitFor(() -> ((ListView) v.findViewById(R.id.lv_course)).getAdapter() != null);
        // The first tap on the trial image opens the experience page with a start time of 19
        // characters.
        v.findViewById(R.id.iv_mfty).performClick();
        Intent i = started(a);
        assertEquals(MemberServiceActivity.MEMBER_EXPERIENCE, i.getIntExtra(MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE, -1));
        assertEquals(19, i.getStringExtra("start_time").length());
        // A second tap must give the already-claimed toast instead of starting another page.
        v.findViewById(R.id.iv_mfty).performClick();
        waitFor(() -> "你已经领取过该大礼包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_kthy).getVisibility()); // a trial is no membership

        // billing: only an account marked paid with a running membership is a member
        Account acc = TestSupport.server().account(phone);
        // Marks the account as a paid member and records study of course 101, which gives the
        // recent list one row.
        TestSupport.member(acc);
        acc.state.put("course_study", new JSONObject().put("101", new JSONObject().put("10101", "1")));
        // The koalaflag system message makes the home tab reload, and it must switch to the member
        // view.
        a.sendBroadcast(new Intent("action_System_Message").putExtra("message", "koalaflag"));
        waitFor(() -> "我的名师".equals(text(v, R.id.tv_teacher1))
                && v.findViewById(R.id.tv_number).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.iv_kthy).getVisibility());
        assertEquals("大家都在学", text(v, R.id.tv_service));
        assertEquals("考研会员", text(v, R.id.tv_Surplus));
        // the list is sized before it is laid out: as tall as its one row at the width it gets
        ListView recent = v.findViewById(R.id.lv_course2);
        // Waits for the one row and a laid-out width, because the expected height comes from
        // measuring the row at that width.
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 1 && recent.getWidth() > 0);
        View row = recent.getAdapter().getView(0, null, recent);
        // Measures a fresh row at most the list's width with unbounded height. The list's layout
        // height must equal the result, with text wrapped as it really is under native graphics.
        row.measure(View.MeasureSpec.makeMeasureSpec(recent.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(row.getMeasuredHeight(), recent.getLayoutParams().height);
    }

    @Test
    public void homeInvalidTokenShowsTheOtherDeviceDialog() {
        AppContext.set("userInfo", "{\"mobile\":\"13900000302\"}");
        AppContext.set("token", "not-given-out");
        main(null);
        waitFor(() -> "你的账号在另一台设备登录".equals(dialogTitle()));
    }

    @Test
    public void teachersTabPagesAndOpensDetail() throws Exception {
        MainActivity a = main(null);
        BestTeacherFragment f = page(a, 1, BestTeacherFragment.class);
        PullToRefreshListView ptr = f.getView().findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        // Data rows exclude header and footer views: five on the first page and six after one more
        // page.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5);
        pullUp(ptr);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 6);
        // The first data row sits right after the header views.
        click(list, list.getHeaderViewsCount());
        Intent i = started(a);
        assertEquals(TeacherActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("teacher_id"));
    }

    @Test
    public void coursesTabTypesSortPagingAndDetail() throws Exception {
        MainActivity a = main(null);
        CourseFragment f = page(a, 2, CourseFragment.class);
        PullToRefreshListView ptr = f.getView().findViewById(R.id.ptr_course);
        ListView list = ptr.getRefreshableView();
        FlowRadioGroup types = list.findViewById(R.id.rg_type);
        // Eight type buttons and five courses show that both the types reply and the list reply
        // have arrived.
        waitFor(() -> types.getChildCount() == 8 && ids(list).size() == 5);
        assertTrue(((RadioButton) types.findViewById(1)).isChecked());   // 考研 全部
        assertEquals(java.util.Arrays.asList("105", "104", "103", "102", "101"), ids(list));  // newest first

        // Pulling past the first page of this type must end with the no-more-records toast.
        pullUp(ptr);
        waitFor(() -> "没有更多记录".equals(ShadowToast.getTextOfLatestToast()));

        ((RadioButton) types.findViewById(2)).performClick();      // 公务员 全部, newest first
        waitFor(() -> ids(list).equals(java.util.Arrays.asList("108", "107", "106")));
        // Checking another type must uncheck the first one.
        assertTrue(!((RadioButton) types.findViewById(1)).isChecked());
        ((RadioButton) list.findViewById(R.id.rb_top)).performClick();  // hottest first
        waitFor(() -> ids(list).equals(java.util.Arrays.asList("106", "108", "107")));
        ((RadioButton) types.findViewById(22)).performClick();     // a sub-type
        waitFor(() -> ids(list).equals(java.util.Arrays.asList("108")));

        click(list, list.getHeaderViewsCount());
        Intent i = started(a);
        assertEquals(CoursePlayerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("108", i.getStringExtra("course_id"));
    }

    /**
     * Reads the course ids of data rows only, skipping headers and footers. The condition checks
     * for an adapter on each pass, so the list is empty when none is set.
     */
    private static List<String> ids(ListView list) {
        List<String> out = new ArrayList<>();
        for (int p = list.getHeaderViewsCount(); list.getAdapter() != null && p < list.getAdapter().getCount() - list.getFooterViewsCount(); p++) {
            out.add(String.valueOf(((com.nortaro.koalapass.bean.Course) list.getAdapter().getItem(p)).getCourseId()));
        }
        return out;
    }

    @Test
    public void toolsTabOpensTheTools() {
        MainActivity a = main(null);
        ToolsFragment f = page(a, 3, ToolsFragment.class);
        ListView list = f.getView().findViewById(R.id.lv_tools);
        // Asserted right after page, without waiting for any reply.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("公务员职位查询", list.getAdapter().getItem(0));
        click(list, 0);
        Intent i = started(a);
        assertEquals(ToolsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(ToolsActivity.DISPLAY_CIVIL, i.getIntExtra(ToolsActivity.BUNDLE_KEY_DISPLAY_TYPE, -1));
    }

    @Test
    public void myTabSignedOutAsksForSignIn() {
        MainActivity a = main("4");
        MyFragment f = page(a, 4, MyFragment.class);
        assertEquals("未登录", text(f.getView(), R.id.tv_my_nickname));
        // While signed out, the course entry opens LoginActivity.
        f.getView().findViewById(R.id.ll_my_course).performClick();
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void myTabSignedInShowsTheProfileAndThePartnerPage() {
        TestSupport.signInQuietly("13900000303");
        MainActivity a = main("4");
        View v = page(a, 4, MyFragment.class).getView();
        // Waits for the profile reply, which fills the nickname field with the no-nickname text.
        waitFor(() -> "暂时没有昵称".equals(text(v, R.id.tv_my_nickname)));
        assertEquals("您还没有学习过课程，赶快去学习哦~", text(v, R.id.tv_my_text));
        v.findViewById(R.id.ll_my_partner).performClick();
        Intent i = started(a);
        assertEquals(MyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(MyActivity.DISPLAY_MY_PARTNER, i.getIntExtra(MyActivity.BUNDLE_KEY_DISPLAY_TYPE, -1));
    }

    @Test
    public void offlineImagesRetryOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network before the activity is built makes both tabs start offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = main(null);
        View home = MainScreenTest.find(a, StudyFragment.class).getView();
        View course = page(a, 2, CourseFragment.class).getView();
        // On home, wwl is shown and sll is hidden, while the course tab shows its retry image.
        assertEquals(View.VISIBLE, home.findViewById(R.id.wwl).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sll).getVisibility());
        View retry = course.findViewById(R.id.iv_name);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // A retry while still offline leaves the retry image visible.
        retry.performClick();
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Once the network is back, a retry hides the image and loads five courses. On home,
        // tapping wwl brings sll back and loads the course list.
        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        ListView list = ((PullToRefreshListView) course.findViewById(R.id.ptr_course)).getRefreshableView();
        waitFor(() -> ids(list).size() == 5);
        home.findViewById(R.id.wwl).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.sll).getVisibility());
        waitFor(() -> ((ListView) home.findViewById(R.id.lv_course)).getAdapter() != null);
    }

    @Test
    public void flowRadioGroupKeepsNestedButtonsExclusiveAndNumbersUntaggedOnesAbove1000() {
        FlowRadioGroup g = new FlowRadioGroup(RuntimeEnvironment.getApplication());
        List<Integer> seen = new ArrayList<>();
        g.setOnCheckedChangeListener((group, id) -> seen.add(id));
        RadioButton title = new RadioButton(RuntimeEnvironment.getApplication());
        // The title button has no id, so adding it to the group must give it a generated id above
        // 1000.
        g.addView(title, new LinearLayout.LayoutParams(-2, -2));
        LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
        RadioButton all = new RadioButton(RuntimeEnvironment.getApplication());
        all.setId(3);
        all.setChecked(true);
        RadioButton son = new RadioButton(RuntimeEnvironment.getApplication());
        son.setId(31);
        row.addView(all);
        row.addView(son);
        // all and son sit inside a nested LinearLayout, yet the group must still treat them as its
        // own buttons.
        g.addView(row, new FlowRadioGroup.LayoutParams(-2, -2));
        assertTrue(title.getId() > 1000);
        // Checking son must uncheck all, and checking title must uncheck son, so exclusivity spans
        // the nesting.
        son.performClick();
        assertTrue(son.isChecked() && !all.isChecked());
        title.performClick();
        assertTrue(title.isChecked() && !son.isChecked());
        // 3 comes first because all was already checked when its row joined the group. The clicks
        // then report 31 and the title's id.
        assertEquals(java.util.Arrays.asList(3, 31, title.getId()), seen);
        assertNotEquals(title.getId(), son.getId());
    }
}
