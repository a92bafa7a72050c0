/*
 * Robolectric tests that drive CoursePlayerActivity and its course fragments against the local
 * HTTP server from TestSupport.server(), which is shared by the whole class. Each test opens the
 * activity through UIHelper, as a launching screen would, using open or openWithoutSurface. It
 * then polls with TestSupport.waitFor until the asynchronous replies land, and asserts on views,
 * on the activity's private MediaPlayer read by reflection, and on started intents. It also checks
 * the per-account study records kept in Account.state. Fragments are hosted in bare
 * FragmentActivity instances with the course's arguments, and post() calls the server's /api/
 * routes directly to set up or check server-side data.
 */
package com.nortaro.koalapass.player;

import static com.nortaro.koalapass.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.bean.ResponseCourseDiscussDetail;
import com.nortaro.koalapass.fragment.CourseDirFragment;
import com.nortaro.koalapass.fragment.CourseDiscusFragment;
import com.nortaro.koalapass.fragment.CourseIntroFragment;
import com.nortaro.koalapass.fragment.CourseListPlayerFragment;
import com.nortaro.koalapass.fragment.CourseNoteFragment;
import com.nortaro.koalapass.fragment.DiscuzDetailFragment;
import com.nortaro.koalapass.server.Account;
import com.nortaro.koalapass.server.StubServer;
import com.nortaro.koalapass.ui.CoursePlayerActivity;
import com.nortaro.koalapass.ui.EditActivity;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.ui.WebActivity;
import com.nortaro.koalapass.util.UIHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** Course detail, the player, study records, the buy page, notes and discussions. */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayerTest {
    /**
     * Course id passed to every open() and host() call; its sections appear as ids such as 10101,
     * which also name the video paths and the study-record keys.
     */
    private static final String COURSE = "101";
    private static final String TITLE = "考研政治马原精讲";
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // The test for refused discussion pages calls TestSupport.server() again in a finally
        // block, after pointing SERVER_PROPERTY elsewhere, to get the normal address back.
        server = TestSupport.server();
    }

    /** Robolectric's MediaPlayer plays any source as a 3 s video that is ready at once. */
    @Before
    public void videos() {
        // MediaInfo takes a duration of 3000 ms and a preparation delay of 0. That duration is why
        // a seek to progress 50 lands at 1500 ms and why a 4 s idle runs a section past its end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    // ---- jobs ----

    @Test
    public void detailShowsTitleIntroAndDirectory() {
        // Opened with no starting section and whatever sign-in state earlier calls left in
        // AppContext.
        CoursePlayerActivity p = open(null);
        CourseDirFragment dir = fragment(p, CourseDirFragment.class);
        assertEquals(TITLE, text(dir.getView(), R.id.tv_coursedir_title));
        ExpandableListView elv = (ExpandableListView) dir.getView().findViewById(R.id.elv_course_chapter);
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        // Two chapter groups; getGroupView(1, …) inflates the second chapter's header directly
        // from the adapter.
        assertEquals(2, a.getGroupCount());
        View group = a.getGroupView(1, true, null, elv);
        assertEquals("第2章", text(group, R.id.tv_chapter_no));
        assertEquals("重点与真题", text(group, R.id.tv_chapter_title));
        // row() inflates a child straight from the adapter, so the assertions do not depend on the
        // list having laid out that row.
        View free = row(elv, 0, 0);
        assertEquals("第1节", text(free, R.id.tv_course_sectionname));
        assertEquals("课程导学", text(free, R.id.tv_course_sectiontitle));
        // The free first section shows the trial label in its time field, while the second section
        // of the same chapter shows an empty string.
        assertEquals("试听", text(free, R.id.tv_course_time));
        assertEquals("", text(row(elv, 0, 1), R.id.tv_course_time));
        assertEquals(R.drawable.ic_notsee, icon(row(elv, 1, 0)));
        assertEquals(View.GONE, row(elv, 0, 1).findViewById(R.id.tv_down).getVisibility());

        View intro = fragment(p, CourseIntroFragment.class).getView();
        // The intro tab fills in from its own reply, so the test waits for a non-empty teacher
        // name before reading the other intro fields.
        TestSupport.waitFor(() -> text(intro, R.id.tv_course_intro_teacher_name).length() > 0);
        assertEquals(TITLE, text(intro, R.id.tv_course_intro_name));
        assertEquals("王老师", text(intro, R.id.tv_course_intro_teacher_name));
        assertEquals("12", text(intro, R.id.tv_course_intro_favor));
        assertEquals("掌握考研政治马原精讲的重点与方法", text(intro, R.id.tv_course_goal));
        assertTrue(text(intro, R.id.tv_course_intro).startsWith("考研政治马原精讲：系统讲解考点"));
        // The buy bar is shown here; for a member account it is GONE, as the bought-course test
        // checks.
        assertEquals(View.VISIBLE, p.findViewById(R.id.rl_buy).getVisibility());
    }

    @Test
    public void freeSectionPlaysWithoutSignInPauseSeekFullScreenVolume() throws Exception {
        CoursePlayerActivity p = open(null);
        // The cover's play button starts the first free section, 10101.
        p.findViewById(R.id.iv_btn_play).performClick();
        TestSupport.waitFor(() -> playing(p));
        // The data source is the server URL plus "/video/v" plus the section id.
        assertEquals(DataSource.toDataSource(server.url() + "/video/v10101"), shadowOf(player(p)).getDataSource());
        assertEquals(View.GONE, p.findViewById(R.id.iv_course_cover).getVisibility());
        assertEquals(R.drawable.btn_pause, icon((ImageView) p.findViewById(R.id.btnPlay)));
        // The subtitle joins the section name and section title shown in the directory row, for
        // example "第1节" + "课程导学".
        TestSupport.waitFor(() -> "第1节课程导学".equals(text(p.getWindow().getDecorView(), R.id.subtitleText)));
        // 3000 ms formatted as minutes and seconds gives "00:03".
        assertEquals("00:03", text(p.getWindow().getDecorView(), R.id.videoDuration));

        // The same button toggles pause and resume and swaps its icon between btn_play and
        // btn_pause.
        p.findViewById(R.id.btnPlay).performClick();
        assertFalse(player(p).isPlaying());
        assertEquals(R.drawable.btn_play, icon((ImageView) p.findViewById(R.id.btnPlay)));
        p.findViewById(R.id.btnPlay).performClick();
        assertTrue(player(p).isPlaying());

        SeekBar skb = (SeekBar) p.findViewById(R.id.skbProgress);
        // Imitates a drag: start tracking, move to 50, stop tracking; the assertion expects the
        // seek to follow the stop.
        SeekBar.OnSeekBarChangeListener l = shadowOf(skb).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(skb);
        skb.setProgress(50);
        l.onStopTrackingTouch(skb);
        // Runs posted main-looper work so the seek has reached the player before the position is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 50 on a 0–100 bar is half of 3000 ms, which is 1500.
        assertEquals(1500, player(p).getCurrentPosition());

        // Entering full screen requests landscape, hides the course content and shows the volume
        // bar.
        p.findViewById(R.id.playScreenSizeBtn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        assertEquals(View.GONE, p.findViewById(R.id.ll_content).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.volumeLayout).getVisibility());
        ((SeekBar) p.findViewById(R.id.volumeSeekBar)).setProgress(3);
        // The volume bar's progress becomes the STREAM_MUSIC level unchanged, so 3 becomes 3.
        assertEquals(3, ((AudioManager) p.getSystemService(Activity.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        // In full screen, the first back press only returns to portrait with content shown; the
        // second one finishes the activity.
        p.findViewById(R.id.iv_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_content).getVisibility());
        assertFalse(p.isFinishing());
        p.findViewById(R.id.iv_back).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void otherSectionAsksSignInThenPurchase() throws Exception {
        CoursePlayerActivity p = open(null);
        // Chapter 0, section 1 is not free, and nobody is signed in yet.
        tap(p, 0, 1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("立即登录", shadowOf(d).getTitle().toString());
        // No player exists because playback is refused before one is created.
        assertNull(player(p));
        // The negative button of this dialog is the one that leads to sign-in.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(p).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets from=BUY and the course id.
        assertEquals("BUY", login.getStringExtra("from"));
        assertEquals(COURSE, login.getStringExtra("course_id"));
        assertTrue(p.isFinishing());

        // A fresh account that has not bought the course.
        TestSupport.signInNew();
        CoursePlayerActivity q = open(null);
        tap(q, 1, 0);
        // As a signed-in non-buyer, tapping a non-free section goes to the buy WebActivity instead
        // of playing.
        WebActivity web = TestSupport.next(q, WebActivity.class);
        assertNull(player(q));
        // The buy page URL carries type_id=1.
        assertEquals(server.url() + "/h5/app/course/buy.html?type_id=1", loadedUrl(web));
        web.findViewById(R.id.abar_left).performClick();
        assertTrue(web.isFinishing());
        // The back arrow on this path only finishes; compare the buy-button path in the next test,
        // which reopens the course.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void buyButtonOpensTheBuyPageAndItsBackArrowReturnsToTheCourse() throws Exception {
        TestSupport.signInNew();
        CoursePlayerActivity p = open(null);
        // The buy button finishes the player before the web page opens.
        p.findViewById(R.id.tv_Study).performClick();
        assertTrue(p.isFinishing());
        WebActivity web = TestSupport.next(p, WebActivity.class);
        assertEquals("考研", text(web.getSupportActionBar().getCustomView(), R.id.tv_abar_title));
        String url = loadedUrl(web);
        try (InputStream in = new URL(url).openStream()) {
            // A Scanner delimited by "\A" returns the whole response as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page.contains("开通考拉必过会员") && page.contains("考试类型：1"));
        }
        // The page's own state has to settle to the study button shown and the study text hidden.
        TestSupport.waitFor(() -> web.findViewById(R.id.btn_study).getVisibility() == View.VISIBLE
                && web.findViewById(R.id.tv_study).getVisibility() == View.GONE);
        web.findViewById(R.id.abar_left).performClick();
        // The back arrow here starts CoursePlayerActivity again for the same course.
        Intent back = shadowOf(web).getNextStartedActivity();
        assertEquals(CoursePlayerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(COURSE, back.getStringExtra("course_id"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void playingAndFinishingASectionAreRecordedAndShownInTheDirectory() throws Exception {
        Account me = TestSupport.signInNew();
        CoursePlayerActivity p = open(null);
        p.findViewById(R.id.iv_btn_play).performClick();
        // The server records "1" for the section once playback starts.
        TestSupport.waitFor(() -> playing(p) && "1".equals(state(me, "10101")));
        // Played to its end: finished, then the next section is not free and the course not bought.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After the 3000 ms video ends, the record becomes "2".
        TestSupport.waitFor(() -> "2".equals(state(me, "10101")));
        // The open directory updates its icon to completed without a reload.
        TestSupport.waitFor(() -> icon(row(list(p), 0, 0)) == R.drawable.ic_complet);
        // Finishing 10101 moves on to 10102, which is neither free nor bought, so the buy page
        // opens.
        TestSupport.next(p, WebActivity.class);

        CoursePlayerActivity again = open(null);
        ExpandableListView elv = list(again);
        // A reopened directory reads the records from the server: 10101 is completed and 10102 is
        // not seen.
        assertEquals(R.drawable.ic_complet, icon(row(elv, 0, 0)));
        assertEquals(R.drawable.ic_notsee, icon(row(elv, 0, 1)));
    }

    @Test
    public void aBoughtCourseStartsAtTheOutsideSectionAndPlaysChosenSections() throws Exception {
        Account me = TestSupport.signInNew();
        // Makes the account a buyer, so no section asks for sign-in or purchase.
        TestSupport.member(me);
        // With a section id in the extras, playback starts there at once, without tapping play.
        CoursePlayerActivity p = open("10103");
        TestSupport.waitFor(() -> playing(p));
        assertEquals(DataSource.toDataSource(server.url() + "/video/v10103"), shadowOf(player(p)).getDataSource());
        assertEquals(View.GONE, p.findViewById(R.id.rl_buy).getVisibility());
        // Chapter 1, child 1 is section 10104, as the data-source check shows.
        tap(p, 1, 1);
        TestSupport.waitFor(() -> DataSource.toDataSource(server.url() + "/video/v10104")
                .equals(shadowOf(player(p)).getDataSource()) && playing(p));
        // A buyer tapping another section starts no other screen.
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void aFreeSectionFromOutsideWaitsForTheSurfaceAndASeekWithoutAPlayerDoesNothing() {
        // setup() runs the whole lifecycle without firing the surface callbacks, so the player is
        // created but has no surface.
        CoursePlayerActivity p = openWithoutSurface(COURSE, "10101");
        TestSupport.waitFor(() -> player(p) != null);
        SurfaceView sv = (SurfaceView) p.findViewById(R.id.playerSurfaceView);
        // Fires surfaceCreated by hand; the test expects playback to begin only after this.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
        }
        TestSupport.waitFor(() -> playing(p));
        // surfaceDestroyed is expected to release the player, so the field reads null afterwards.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceDestroyed(sv.getHolder());
        }
        SeekBar skb = (SeekBar) p.findViewById(R.id.skbProgress);
        // A seek stop with no player must not throw.
        shadowOf(skb).getOnSeekBarChangeListener().onStopTrackingTouch(skb);
        assertNull(player(p));
    }

    @Test
    public void playOnACourseTheServerDoesNotKnowOnlySaysItIsLoading() {
        // Course 999 is unknown to the server, so no section data ever arrives.
        CoursePlayerActivity p = openWithoutSurface("999", null);
        // Gives the failing reply time to return before play is tapped.
        TestSupport.settle(500);
        p.findViewById(R.id.iv_btn_play).performClick();
        assertEquals("数据正在加载请稍后再试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSectionStartedFromOutsideIsTheOneRecordedAsFinished() {
        Account me = TestSupport.signInNew();
        TestSupport.member(me);
        // Starts at 10103 by extras, with no tap on the first row.
        CoursePlayerActivity p = open("10103");
        TestSupport.waitFor(() -> playing(p));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Waits for whichever record appears first, so that a wrong section would fail the
        // assertions below rather than time out.
        TestSupport.waitFor(() -> state(me, "10103") != null || state(me, "10101") != null);
        assertEquals("2", state(me, "10103"));
        // 10101 is never recorded; only the section given in the extras is.
        assertNull(state(me, "10101"));
    }

    @Test
    public void notesAndDiscussionsAddedInEditActivityShowInTheirPages() throws Exception {
        TestSupport.signInNew();
        // A plain activity stands in as the caller, so each started intent can be read from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showNoteAdd(from, COURSE, TITLE, "10102");
        EditActivity note = TestSupport.next(from, EditActivity.class);
        ((TextView) note.findViewById(R.id.et_note)).setText("马原三大规律要背熟");
        ((android.widget.CheckBox) note.findViewById(R.id.cb_private)).setChecked(true);
        // Saving a note returns to CoursePlayerActivity with outSectionID set to the note's
        // section.
        shadowOf(note).clickMenuItem(R.id.savenote);
        Intent back = shadowOf(note).getNextStartedActivity();
        assertEquals(CoursePlayerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("10102", back.getStringExtra("outSectionID"));

        // An empty course title still gives the discussion editor its own action-bar title.
        UIHelper.showDiscusAdd(from, COURSE, "", "10101");
        EditActivity discus = TestSupport.next(from, EditActivity.class);
        assertEquals("发表讨论", discus.getSupportActionBar().getTitle().toString());
        ((TextView) discus.findViewById(R.id.et_note)).setText("第一节讲得很清楚");
        shadowOf(discus).clickMenuItem(R.id.savenote);

        // The note tab loads its list from the server using the course arguments given by host().
        ListView notes = list(host(new CourseNoteFragment(), null));
        TestSupport.waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() > 2);
        View n = notes.getAdapter().getView(1, null, notes);
        assertEquals("马原三大规律要背熟", text(n, R.id.tv_content));
        // The note row labels its section by name and title, here section 10102.
        assertEquals("第2节 核心考点", text(n, R.id.tv_course_hour));

        ListView comments = list(host(new CourseDiscusFragment(), null));
        TestSupport.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 2);
        assertEquals("第一节讲得很清楚", text(comments.getAdapter().getView(1, null, comments), R.id.tv_content));

        // The first comment's id is read straight from the getComment API, so the detail page is
        // opened on the discussion just posted.
        JSONObject first = new JSONObject(post("getComment", "course_id=" + COURSE + "&page=1&pageSize=5"))
                .getJSONArray("resultData").getJSONObject(0);
        Fragment detail = host(new DiscuzDetailFragment(), first.getString("comment_id"));
        TestSupport.waitFor(() -> text(detail.getView(), R.id.tv_content).length() > 0);
        assertEquals("第一节讲得很清楚", text(detail.getView(), R.id.tv_content));
        // A new discussion starts with zero favours.
        assertEquals("0", text(detail.getView(), R.id.tv_favNum));
    }

    @Test
    public void discussionPagesEndTheSpinnerOnARefusedOrFailedPage() throws Exception {
        // DiscuzDetailFragment is given comment id "0".
        for (Fragment f : new Fragment[] {host(new CourseDiscusFragment(), null), host(new DiscuzDetailFragment(), "0")}) {
            TestSupport.settle(300);
            PullToRefreshListView ptr = f.getView().findViewById(R.id.pull_refresh_list);
            // In the pull-to-refresh library the argument is doScroll; this starts the spinner
            // without scrolling.
            ptr.setRefreshing(false);
            ((AsyncHttpResponseHandler) field(f, "mHandler")).onSuccess(200, null, "{\"resultCode\":\"203\",\"resultData\":\"\"}".getBytes());
            assertFalse(ptr.isRefreshing());
            // Points the app at a path under the same server, so the next request fails.
            System.setProperty(StubServer.SERVER_PROPERTY, server.url() + "/gone");
            try {
                ptr.setRefreshing(false);
                // Triggers the refresh listener without a gesture.
                pull(ptr);
                TestSupport.waitFor(() -> !ptr.isRefreshing());
            } finally {
                TestSupport.server();
            }
            // After a refused reply and a failed one, the page index is still 1. The field value
            // is boxed, so it compares equal to Integer 1.
            assertEquals(1, field(f, "pageIndex"));
        }
    }

    @Test
    public void questionPartsShowOnceAndAReplyAfterLeavingIsDropped() {
        CourseListPlayerFragment f = (CourseListPlayerFragment) host(new CourseListPlayerFragment(), null);
        ViewGroup parts = f.getView().findViewById(R.id.rg_type);
        // Six question-part buttons once the first load is done.
        TestSupport.waitFor(() -> parts.getChildCount() == 6);
        f.mData("2016");
        TestSupport.settle(300);
        // Calling mData again with the same value must not add the buttons twice.
        assertEquals(6, parts.getChildCount());
        f.mData("2016");
        // Removing the fragment before the second reply arrives; the test passes only if that late
        // reply raises nothing.
        f.getFragmentManager().beginTransaction().remove(f).commitNow();
        TestSupport.settle(300);
    }

    // ---- rules ----

    @Test
    public void aDiscussionWithItsDetailCanBePassedBetweenScreens() throws Exception {
        ResponseCourseDiscussDetail detail = new ResponseCourseDiscussDetail();
        // DiscussDetail is an inner class, so it is created through the outer instance.
        detail.setResultData(detail.new DiscussDetail());
        // Passes only if the detail and its result data serialize without a
        // NotSerializableException; the bytes are discarded.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(detail);
    }

    @Test
    public void onMobileDataTheSettingFAsksBeforePlaying() {
        // Sets the boolean "f" in the "config" preferences before opening, so play asks before
        // starting.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("f", true).commit();
        CoursePlayerActivity p = open(null);
        p.findViewById(R.id.iv_btn_play).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前为非WiFi环境是否继续播放", shadowOf(d).getTitle().toString());
        assertNull(player(p));
        // The negative button here continues and starts playback.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> playing(p));
    }

    @Test
    public void aPrivateNoteIsShownOnlyToItsAuthorAndStudyNeedsSignIn() throws Exception {
        Account me = TestSupport.signInNew();
        String token = com.nortaro.koalapass.AppContext.get("token", "");
        // Adds a private note (is_private=1) to course 102 with the account's token, bypassing the
        // UI.
        String own = post("addNote", "course_id=102&section_id=10201&content=%E7%A7%81&is_private=1&token=" + token);
        assertEquals("200", new JSONObject(own).getString("resultCode"));
        assertTrue(post("getCourseNote", "course_id=102&page=1&pageSize=5&token=" + token).contains("私"));
        // Without a token, the private note is left out of the list.
        assertFalse(post("getCourseNote", "course_id=102&page=1&pageSize=5").contains("私"));
        // addStudy with no token is refused with 305 and writes no record.
        assertEquals("305", new JSONObject(post("addStudy", "course_id=101&section_id=10102")).getString("resultCode"));
        assertNull(state(me, "10102"));
    }

    // ---- helpers ----

    /** Opens course detail as a course list does, with its video surface ready, and waits for both tabs. */
    private static CoursePlayerActivity open(String section) {
        // A plain launcher activity whose started intent is then handed to CoursePlayerActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (section == null) {
            UIHelper.showCourseDetail(from, COURSE, TITLE);
        } else {
            UIHelper.showCourseDetail(from, COURSE, section, TITLE);
        }
        // The video surface exists before the course's replies come, as on a device.
        ActivityController<CoursePlayerActivity> c = Robolectric.buildActivity(CoursePlayerActivity.class,
                shadowOf(from).getNextStartedActivity()).create();
        CoursePlayerActivity p = c.get();
        SurfaceView sv = (SurfaceView) p.findViewById(R.id.playerSurfaceView);
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
        }
        // Finishes the lifecycle after the surface exists.
        c.start().postCreate(null).resume().visible();
        TestSupport.waitFor(() -> {
            // Each poll measures and lays out the window at 480×800, so views added by late
            // replies get sizes before the check.
            layout(p);
            CourseDirFragment dir = fragment(p, CourseDirFragment.class);
            return dir != null && dir.getView() != null && fragment(p, CourseIntroFragment.class) != null
                    && list(p).getExpandableListAdapter() != null;
        });
        return p;
    }

    /** Opens course detail as a course list does, before its video surface exists. */
    private static CoursePlayerActivity openWithoutSurface(String course, String section) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty string is passed when no section is wanted, because this overload always takes
        // a section.
        UIHelper.showCourseDetail(from, course, section == null ? "" : section, TITLE);
        return Robolectric.buildActivity(CoursePlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void layout(Activity a) {
        View v = a.getWindow().getDecorView();
        // EXACTLY specs force the whole window to 480 by 800.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        java.util.List<Fragment> all = a.getSupportFragmentManager().getFragments();
        // A null fragment list is treated as empty; the first fragment of the requested class is
        // returned, or null if there is none.
        for (Fragment f : all == null ? new java.util.ArrayList<Fragment>() : all) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static ExpandableListView list(CoursePlayerActivity p) {
        return (ExpandableListView) fragment(p, CourseDirFragment.class).getView().findViewById(R.id.elv_course_chapter);
    }

    private static ListView list(Fragment f) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) f.getView()
                .findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Taps a section in the directory. */
    private static void tap(CoursePlayerActivity p, int group, int child) {
        ExpandableListView elv = list(p);
        // performItemClick needs a flat position, so the packed group/child position is converted
        // first; the row view is null and the id is 0.
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // Lets the click's posted work and any quick reply run before assertions.
        TestSupport.settle(200);
    }

    private static View row(ExpandableListView elv, int group, int child) {
        // A null convertView makes the adapter inflate a fresh row that reflects its current data.
        return elv.getExpandableListAdapter().getChildView(group, child, false, null, elv);
    }

    private static int icon(View row) {
        return icon((ImageView) row.findViewById(R.id.iv_section_icon));
    }

    private static int icon(ImageView v) {
        // Compares icons by the resource id the drawable was created from, as recorded by
        // Robolectric.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The activity's player (its private field), null when there is none. */
    private static MediaPlayer player(CoursePlayerActivity p) {
        try {
            // Reads the private "player" field by reflection; a missing field becomes an
            // IllegalStateException.
            Field f = CoursePlayerActivity.class.getDeclaredField("player");
            f.setAccessible(true);
            return (MediaPlayer) f.get(p);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean playing(CoursePlayerActivity p) {
        return player(p) != null && player(p).isPlaying();
    }

    private static String loadedUrl(WebActivity web) {
        // The web view is looked up only once it exists, then its last loaded URL is read.
        TestSupport.waitFor(() -> web.findViewById(R.id.webView) != null);
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A pull from the end of the list, as its gesture reports it. */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView ptr) throws Exception {
        // The listener is a private field of PullToRefreshBase, so a pull is imitated by calling
        // onRefresh on it directly.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) f.get(ptr)).onRefresh(ptr);
    }

    /** Hosts a note, discussion or question-list page as the course pages do, with its arguments. */
    private static Fragment host(Fragment f, String commentId) {
        // Each call creates a new host activity with a FrameLayout whose id is generated, to be
        // used as the fragment container.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(a);
        box.setId(View.generateViewId());
        a.setContentView(box);
        Bundle args = new Bundle();
        args.putString("course_id", COURSE);
        args.putString("course_title", TITLE);
        // The comment id may be null; the key is still put, with a null value.
        args.putString("comment_id", commentId);
        args.putString("type_id", "1");
        f.setArguments(args);
        // commitNow attaches the fragment and creates its view before returning.
        a.getSupportFragmentManager().beginTransaction().add(box.getId(), f).commitNow();
        return f;
    }

    /** The stand-in's study record of one section of course 101 for an account. */
    private static String state(Account a, String section) {
        // Reads under the account's monitor. A missing course_study object, course or section each
        // gives null, since optString is given null as its fallback.
        synchronized (a) {
            JSONObject all = a.state.optJSONObject("course_study");
            JSONObject c = all == null ? null : all.optJSONObject(COURSE);
            return c == null ? null : c.optString(section, null);
        }
    }

    private static String post(String method, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(server.url() + "/api/" + method).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

}
