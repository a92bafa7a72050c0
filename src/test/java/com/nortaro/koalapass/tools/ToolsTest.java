/*
 * Robolectric tests that drive the tool screens of ToolsActivity, plus course search in
 * RetrievalActivity, against one StubServer shared by the whole class. Each test asks UIHelper for
 * a screen, takes the intent it started with started(), and builds the activity with open(). The
 * next intent is then read from that activity, so a chain of screens is followed by passing each
 * started intent forward. Asynchronous loads are awaited with waitFor on adapter contents, view
 * visibility or the latest toast. Favourites are checked through the signed-in Account's "collect"
 * array and the AppContext "is_collect" flag.
 */
package com.nortaro.koalapass.tools;

import static com.nortaro.koalapass.TestSupport.waitFor;
import static com.nortaro.koalapass.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.server.Account;
import com.nortaro.koalapass.server.StubServer;
import com.nortaro.koalapass.ui.CoursePlayerActivity;
import com.nortaro.koalapass.ui.MyActivity;
import com.nortaro.koalapass.ui.RetrievalActivity;
import com.nortaro.koalapass.ui.ToolsActivity;
import com.nortaro.koalapass.util.UIHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;



/** The tool pages (civil-service search, postgraduate lookup, calendar, course search). */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private static StubServer server;

    /**
     * Runs once before any test, so every test, in any order, talks to the same server and its
     * route map.
     */
    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    // ---- civil-service search ----

    @Test
    public void civilSearchGivesDepartmentsFiltersAndOpensTheTappedPosition() throws Exception {
        // UIHelper starts the form from the application context, so started(null) reads the intent
        // from the application shadow rather than from an activity.
        UIHelper.showCivilServiceInquiry(app());
        ToolsActivity form = open(started(null));
        // Clicking with an empty major only toasts and starts nothing, so the started(form) call
        // that follows returns the query intent and not some earlier one.
        form.findViewById(R.id.btn_preservation).performClick();
        assertEquals("查询内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_major)).setText(" 会 计 ");
        form.findViewById(R.id.btn_preservation).performClick();
        Intent query = started(form);
        assertEquals(ToolsActivity.DISPLAY_UNITQUERY, query.getIntExtra(ToolsActivity.BUNDLE_KEY_DISPLAY_TYPE, 0));
        assertEquals("会计", query.getStringExtra("major"));
        assertEquals("本科及以上", query.getStringExtra("education"));

        ToolsActivity list = open(query);
        ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.elv_unit);
        // groups() joins group labels with "|", so this waits for exactly these two departments in
        // this order, each holding one position.
        waitFor(() -> groups(elv).equals("国家税务总局北京市税务局|海关总署广州海关") && children(elv, 0) == 1 && children(elv, 1) == 1);
        assertEquals("当前查询：会计 本科及以上", text(list, R.id.tv_name));
        elv.expandGroup(0);
        // performItemClick needs a flat list position, so the packed (group 0, child 0) position
        // is converted after group 0 is expanded; a collapsed group has no flat row for its child.
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Intent detail = started(list);
        assertEquals(ToolsActivity.DISPLAY_POSITION_DETAILS, detail.getIntExtra(ToolsActivity.BUNDLE_KEY_DISPLAY_TYPE, 0));
        assertEquals("300110001001", detail.getStringExtra("school_id"));
        assertEquals("一级主任科员及以下(一)", detail.getStringExtra("name"));

        // the filters narrow the departments
        ((Spinner) list.findViewById(R.id.sp_political)).setSelection(2, false);
        // Selecting item 2 of the political spinner without animation triggers a new search, which
        // leaves only the customs department.
        waitFor(() -> groups(elv).equals("海关总署广州海关") && children(elv, 0) == 1);
        ((Spinner) list.findViewById(R.id.sp_level)).setSelection(1, false);
        // Adding the level filter leaves no match, so the empty-result image shows and the list
        // itself is hidden.
        waitFor(() -> list.findViewById(R.id.iv_nopic).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, elv.getVisibility());

        // Opens the detail intent captured before the filters were changed, so the filters do not
        // affect which position is shown.
        ToolsActivity position = open(detail);
        waitFor(() -> text(position, R.id.tv_item1).equals("职位代码：300110001001"));
        assertEquals("一级主任科员及以下(一)", text(position, R.id.tv_item));
        assertEquals("部门名称：国家税务总局北京市税务局", text(position, R.id.tv_item5));
        assertEquals(View.GONE, position.findViewById(R.id.iv_collect).getVisibility());
    }

    /** Opening the department list sends one search, not one more for each spinner's first selection. */
    @Test
    public void openingTheDepartmentListSendsOneSearch() throws Exception {
        // The private "routes" map is read by reflection, so the PositionName handler can be
        // wrapped by one that counts calls and then delegates to the saved original.
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<String, StubServer.Route> routes = (java.util.Map<String, StubServer.Route>) f.get(server);
        StubServer.Route search = routes.get("PositionName");
        java.util.concurrent.atomic.AtomicInteger searches = new java.util.concurrent.atomic.AtomicInteger();
        routes.put("PositionName", q -> {
            searches.incrementAndGet();
            return search.handle(q);
        });
        try {
            UIHelper.showUnitQuery(app(), "会计", "本科及以上", "1");
            ExpandableListView elv = (ExpandableListView) open(started(null)).findViewById(R.id.elv_unit);
            waitFor(() -> groups(elv).equals("国家税务总局北京市税务局|海关总署广州海关") && children(elv, 1) == 1);
            // Waits a little longer after the list has filled, so that any late search caused by a
            // spinner's first selection callback would have been counted. The count must then be
            // exactly 1.
            TestSupport.settle(300);
            assertEquals(1, searches.get());
        } finally {
            // Restored in finally, so later tests never see the counting wrapper, even when an
            // assertion above fails.
            routes.put("PositionName", search);
        }
    }

    @Test
    public void civilSearchWithoutMatchOrNetwork() throws Exception {
        // A major the server has no positions for: the empty image and the prompt text both become
        // visible.
        UIHelper.showUnitQuery(app(), "考古", "本科及以上", "1");
        ToolsActivity list = open(started(null));
        waitFor(() -> list.findViewById(R.id.iv_nopic).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_prompt).getVisibility());

        UIHelper.showCivilServiceInquiry(app());
        ToolsActivity form = open(started(null));
        // With no active network info the form's connectivity check fails, so the click only
        // toasts and started(form) returns null.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) form.findViewById(R.id.et_major)).setText("会计");
        form.findViewById(R.id.btn_preservation).performClick();
        assertEquals("请检测您的网络连接是否正常", ShadowToast.getTextOfLatestToast());
        assertNull(started(form));
    }

    @Test
    public void positionStarAddsAndRemovesTheFavourite() throws Exception {
        // The account's "collect" array is read back with collect(): index 0 is the favourite just
        // added, and its length is 0 after removal.
        Account user = TestSupport.signInNew();
        UIHelper.PositionDetails(app(), "300110002001", "海关业务岗");
        ToolsActivity page = open(started(null));
        waitFor(() -> text(page, R.id.tv_item1).equals("职位代码：300110002001"));
        View star = page.findViewById(R.id.iv_collect);
        assertEquals(View.VISIBLE, star.getVisibility());
        star.performClick();
        // Waits for both the toast and the AppContext flag, since the flag is only set once the
        // server call has been handled.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && AppContext.get("is_collect", "").equals("1"));
        JSONObject fav = collect(user).getJSONObject(0);
        // Position favourites carry type "3"; postgraduate detail favourites carry type "2", as
        // the next test checks.
        assertEquals("3", fav.getString("type"));
        assertEquals("300110002001", fav.getString("position_id"));
        assertEquals("海关业务岗", fav.getString("position"));
        assertEquals("海关总署广州海关", fav.getString("department"));
        star.performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()) && AppContext.get("is_collect", "").equals("0"));
        assertEquals(0, collect(user).length());
    }

    // ---- postgraduate lookup ----

    @Test
    public void majorToSchoolsToDetailWithFavourite() throws Exception {
        Account user = TestSupport.signInNew();
        UIHelper.showQuery(app());
        ToolsActivity form = open(started(null));
        ((EditText) form.findViewById(R.id.et_major)).setText("会计");
        form.findViewById(R.id.btn_major).performClick();
        ToolsActivity majors = open(started(form));
        // The major list and the school list both use the id tv_press, and row() reads each row's
        // tv_major text.
        ListView lv = (ListView) majors.findViewById(R.id.tv_press);
        waitFor(() -> count(lv) == 1);
        assertEquals("会计学\t\t专业代码：120201", row(lv, 0));
        click(lv, 0);
        ToolsActivity schools = open(started(majors));
        ListView sl = (ListView) schools.findViewById(R.id.tv_press);
        waitFor(() -> count(sl) == 2);
        assertEquals("开设<会计学  1>的大学", text(schools, R.id.tv_press_major));
        assertEquals("中国人民大学\t\t学校ID：10002", row(sl, 1));
        click(sl, 1);
        Intent i = started(schools);
        // The five extras are joined with "|" so that all of them are compared in a single
        // assertion.
        assertEquals("10002|中国人民大学|1|会计学|120201", i.getStringExtra("schoolId") + "|" + i.getStringExtra("schoolName")
                + "|" + i.getStringExtra("proId") + "|" + i.getStringExtra("proName") + "|" + i.getStringExtra("proCode"));
        ToolsActivity detail = open(i);
        waitFor(() -> text(detail, R.id.tv_item4).equals("院系：商学院"));
        assertEquals("大学：中国人民大学", text(detail, R.id.tv_item2));
        assertEquals("研究方向：02 审计", text(detail, R.id.tv_item6));
        detail.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && AppContext.get("is_collect", "").equals("1"));
        JSONObject fav = collect(user).getJSONObject(0);
        assertEquals("2|10002|中国人民大学|1|会计学|120201", fav.getString("type") + "|" + fav.getString("school_id") + "|"
                + fav.getString("school_name") + "|" + fav.getString("pro_id") + "|" + fav.getString("pro_name") + "|"
                + fav.getString("pro_code"));
        // it appears in "我" favourites
        UIHelper.showMyFavorites(detail);
        // TestSupport.start is used because the favourites screen is not a ToolsActivity;
        // started(detail) works because showMyFavorites was launched from detail.
        Activity mine = TestSupport.start(started(detail));
        ListView vl = (ListView) mine.findViewById(R.id.iv_volunteer);
        waitFor(() -> count(vl) == 1);
        assertTrue(TestSupport.texts(vl.getAdapter().getView(0, null, vl)).contains("中国人民大学"));
        detail.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()) && collect(user).length() == 0);
    }

    @Test
    public void schoolToMajorsToDetail() throws Exception {
        UIHelper.showSchool(app(), "人民");
        ToolsActivity schools = open(started(null));
        ListView lv = (ListView) schools.findViewById(R.id.tv_press);
        waitFor(() -> count(lv) == 1);
        click(lv, 0);
        ToolsActivity majors = open(started(schools));
        ListView ml = (ListView) majors.findViewById(R.id.tv_press);
        waitFor(() -> count(ml) == 2);
        assertEquals("当前查询：<中国人民大学\t\t10002>的专业", text(majors, R.id.tv_press_school));
        assertEquals("金融学\t\t专业代码：020204", row(ml, 1));
        click(ml, 1);
        ToolsActivity detail = open(started(majors));
        waitFor(() -> text(detail, R.id.tv_item4).equals("院系：财政金融学院"));
        assertEquals("金融学", text(detail, R.id.tv_item1));
    }

    @Test
    public void lookupWithoutMatchSaysSo() throws Exception {
        UIHelper.showMajor(app(), "考古");
        open(started(null));
        waitFor(() -> "暂无此专业".equals(ShadowToast.getTextOfLatestToast()));
        UIHelper.showSchool(app(), "复旦");
        open(started(null));
        waitFor(() -> "暂无此学校".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- calendar, course search, back to favourites ----

    @Test
    public void calendarShows() throws Exception {
        UIHelper.showCalendar(app());
        ToolsActivity a = open(started(null));
        // The calendar screen puts a CalendarView as the first child of mycontainer and sets the
        // action bar title.
        assertTrue(((android.view.ViewGroup) a.findViewById(R.id.mycontainer)).getChildAt(0) instanceof CalendarView);
        assertEquals("查询", text(a.getSupportActionBar().getCustomView(), R.id.tv_abar_title));
    }

    @Test
    public void courseSearchListsMatchesAndOpensOne() throws Exception {
        // RetrievalActivity is built directly. Its search field and search button live in the
        // action bar's custom view, not in the content layout.
        RetrievalActivity a = Robolectric.buildActivity(RetrievalActivity.class, new Intent(app(), RetrievalActivity.class)).setup().get();
        View bar = a.getSupportActionBar().getCustomView();
        ((EditText) bar.findViewById(R.id.et_retrieval)).setText("政治");
        bar.findViewById(R.id.tv_retrieval).performClick();
        ListView lv = (ListView) a.findViewById(R.id.lv_retrieval);
        waitFor(() -> count(lv) == 2);
        View cell = lv.getAdapter().getView(0, null, lv);
        assertEquals("考研政治马原精讲", text(cell, R.id.tv_item_course_title));
        assertEquals("王老师", text(cell, R.id.tv_item_course_teacher));
        click(lv, 0);
        Intent course = started(a);
        assertEquals(CoursePlayerActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("101", course.getStringExtra("course_id"));

        ((EditText) bar.findViewById(R.id.et_retrieval)).setText("没有这门课");
        bar.findViewById(R.id.tv_retrieval).performClick();
        waitFor(() -> "没有找到你要搜索的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_tishi).getVisibility());
        assertEquals(0, lv.getCount());
    }

    @Test
    public void backReturnsToFavouritesOnlyWhenOpenedFromThere() throws Exception {
        // A "Collection" value marks the page as opened from favourites. Back then starts the
        // favourites screen of MyActivity, finishes the page and resets the key to "".
        AppContext.set("Collection", "9");
        UIHelper.PositionDetails(app(), "300110002001", "海关业务岗");
        ToolsActivity page = open(started(null));
        page.onBackPressed();
        Intent fav = started(page);
        assertEquals(MyActivity.DISPLAY_MY_FAVORITES, fav.getIntExtra(MyActivity.BUNDLE_KEY_DISPLAY_TYPE, 0));
        assertTrue(page.isFinishing());
        assertEquals("", AppContext.get("Collection", ""));

        UIHelper.showQuery(app());
        ToolsActivity next = open(started(null));
        // With the key cleared, the left action-bar button only finishes the page and starts
        // nothing.
        next.getSupportActionBar().getCustomView().findViewById(R.id.abar_left).performClick();
        assertNull(started(next));
        assertTrue(next.isFinishing());
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ToolsActivity open(Intent i) {
        return Robolectric.buildActivity(ToolsActivity.class, i).setup().get();
    }

    /** The activity the given one (or, for null, the application) started last. */
    private static Intent started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one
        // started; it returns null when none is left.
        return from == null ? shadowOf(app()).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
    }

    private static String groups(ExpandableListView elv) {
        ExpandableListAdapter ad = elv.getExpandableListAdapter();
        StringBuilder b = new StringBuilder();
        // Before the adapter is set this yields "", so waitFor keeps polling instead of failing on
        // a null adapter.
        for (int i = 0; ad != null && i < ad.getGroupCount(); i++) {
            b.append(i > 0 ? "|" : "").append(ad.getGroup(i));
        }
        return b.toString();
    }

    private static int children(ExpandableListView elv, int group) {
        return elv.getExpandableListAdapter().getChildrenCount(group);
    }

    private static int count(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        // A count of -1 tells "no adapter yet" apart from an adapter with no rows, so a wait for 0
        // rows cannot pass before loading.
        return ad == null ? -1 : ad.getCount();
    }

    private static String row(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_major)).getText().toString();
    }

    private static void click(ListView lv, int i) {
        // The row view is built fresh from the adapter, and the same index is passed as both
        // position and id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    private static JSONArray collect(Account a) {
        // optJSONArray gives null when the key is missing, in which case an empty array is
        // returned so that length() reads 0.
        JSONArray c = a.state.optJSONArray("collect");
        return c == null ? new JSONArray() : c;
    }
}
