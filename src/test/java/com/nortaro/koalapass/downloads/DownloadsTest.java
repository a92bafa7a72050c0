/*
 * Robolectric tests that drive downloads of course 101's sections through the course directory,
 * the download centre, the downloaded-lessons screen, offline playback and the FileDownloader
 * itself. Each test begins with an empty download table, WiFi, mounted storage and the stub
 * server. stall() points the app at a local socket that accepts connections but sends nothing
 * until answer() writes an HTTP reply, so a test can hold a transfer mid-read and control every
 * byte it gets. Calling server() again points the app back at the stub server. runService()
 * creates the download service from the start request the app made, and status() reads a section's
 * state from the store.
 */
package com.nortaro.koalapass.downloads;

import static com.nortaro.koalapass.TestSupport.text;
import static com.nortaro.koalapass.TestSupport.server;
import static com.nortaro.koalapass.TestSupport.settle;
import static com.nortaro.koalapass.TestSupport.signIn;
import static com.nortaro.koalapass.TestSupport.start;
import static com.nortaro.koalapass.TestSupport.texts;
import static com.nortaro.koalapass.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.adapter.ElCourseChapterAdapter;
import com.nortaro.koalapass.download.CCMediaPlayActivity;
import com.nortaro.koalapass.download.DownContentActivity;
import com.nortaro.koalapass.download.DownLoadDb;
import com.nortaro.koalapass.download.DownLoadInfo;
import com.nortaro.koalapass.download.DownLoadUtil;
import com.nortaro.koalapass.download.DownloadActivity;
import com.nortaro.koalapass.download.DownloadItem;
import com.nortaro.koalapass.download.FileDownloader;
import com.nortaro.koalapass.download.DownloadThService;
import com.nortaro.koalapass.fragment.CourseDirFragment;
import com.nortaro.koalapass.ui.CoursePlayerActivity;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.util.UIHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Sections download in the background and play offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * The only course used; queue() and lessons() store and look up sections under this id.
     */
    private static final String COURSE = "101";
    /**
     * Size the stub server serves for each video, 262144 bytes; two of them are the 0.50 M shown
     * in the download centre.
     */
    private static final long VIDEO = 256 * 1024;

    private Application app;
    /**
     * Created lazily by runService() from the app's start request and destroyed in tearDown, so
     * each test gets its own service instance.
     */
    private ServiceController<DownloadThService> service;
    /** A server that takes connections and never answers: a stalled network. */
    private ServerSocket stalled;

    /**
     * Puts the app in the state every test assumes: stub server URL set, storage mounted and
     * writable, WiFi, no stored downloads, no cached course end times.
     */
    @Before
    public void setUp() {
        server();
        app = RuntimeEnvironment.getApplication();
        // Without a mounted state and the write permission the download paths would not be usable
        // under Robolectric.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        network(ConnectivityManager.TYPE_WIFI);
        // Rows are deleted through a directly opened database before init(app) reloads the store,
        // so nothing from an earlier test is read back.
        SQLiteDatabase db = DownLoadDb.openDatabase();
        db.delete("downloadinfo", null, null);
        db.close();
        DownLoadDb.init(app);
        // The offline play check reads course end times from this map, so a value left by an
        // earlier test could change which toast appears.
        MainActivity.dealLineMap.clear();
    }

    /**
     * Closing the stalled socket ends any connections still held open.
     */
    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (stalled != null) {
            stalled.close();
        }
        // Sets the server property back to the stub server's URL, undoing any stall() this test
        // made.
        server();
    }

    /**
     * A member taps the download button on section 10102, the second child of chapter 1, and the
     * file lands in full with its course data stored.
     */
    @Test
    public void aSectionDownloadsFromTheCourseDirectory() {
        signIn("13900000501");
        TestSupport.member(server().account("13900000501"));
        CoursePlayerActivity course = openCourse();
        // Tapping the download button needs the service to be running, so the start request the
        // course screen made is run now.
        runService();
        View row = dir(course).getChildView(0, 1, false, null, null);
        row.findViewById(R.id.tv_down).performClick();
        assertEquals("下载开始", ShadowToast.getTextOfLatestToast());
        // A new child view is built to read the label, so it reflects the adapter's data after the
        // tap.
        assertEquals("下载中", text(dir(course).getChildView(0, 1, false, null, null), R.id.loadStates));
        // Finishes only because the server property still names the stub server, which serves the
        // whole VIDEO bytes.
        waitFor(() -> status("10102") == DownloadItem.FINISH);
        assertEquals(VIDEO, DownLoadUtil.getVideoFile("v10102").length());
        DownLoadInfo stored = DownLoadDb.searchBySessionId("10102").get(0);
        assertEquals(COURSE, stored.getCourseId());
        assertEquals("核心考点", stored.getChildTitle());
        // the directory opened again shows it downloaded
        assertEquals("已下载", text(dir(openCourse()).getChildView(0, 1, false, null, null), R.id.loadStates));
    }

    /**
     * With the network stalled both downloads stay in progress, so the pause, pause-all and resume
     * buttons can be checked before anything finishes.
     */
    @Test
    public void theDownloadCentreShowsProgressPausesAndResumes() throws Exception {
        stall();
        queue("10102", "v10102", 0);
        queue("10103", "v10103", 1);
        DownloadActivity centre = start(DownloadActivity.class, new Intent(app, DownloadActivity.class));
        idle();
        String space = text(centre, R.id.rlText);
        assertTrue(space, space.matches("已下载课程.+，可用空间.+"));
        ListView downloading = centre.findViewById(R.id.wwc);
        // Both queued sections are unfinished, so both are listed under downloading.
        assertEquals(2, downloading.getAdapter().getCount());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.wnr).getVisibility());
        // The list order is not fixed here, so the section in row 0 is read first and the other
        // one worked out from it.
        String first = ((DownLoadInfo) downloading.getAdapter().getItem(0)).getSectionId();
        String second = first.equals("10102") ? "10103" : "10102";

        // Pausing row 0 must leave the other transfer running, as the next lines check.
        row(downloading, 0).findViewById(R.id.ib_suspend1).performClick();
        idle();
        assertEquals(DownloadItem.PAUSE, status(first));
        assertEquals(R.mipmap.begin, image(row(downloading, 0), R.id.ib_suspend1));
        assertEquals(DownloadItem.DOWNLOAD, status(second));

        // The check box pauses every transfer; its label then offers to resume them all.
        CheckBox all = centre.findViewById(R.id.chb);
        all.performClick();
        idle();
        assertEquals("全部继续", all.getText().toString());
        assertEquals(DownloadItem.PAUSE, status(second));

        // The stub server is restored before resuming, so the resumed transfers can finish.
        server();
        all.performClick();
        assertEquals("全部暂停", all.getText().toString());
        // Finished sections leave the downloading list, so an empty list means both are done.
        waitFor(() -> downloading.getAdapter().getCount() == 0);
        assertEquals(DownloadItem.FINISH, status(first));
        assertEquals(VIDEO, DownLoadUtil.getVideoFile("v10103").length());
        ListView done = centre.findViewById(R.id.yxzList);
        // Finished sections are grouped by course, so the two sections show as one row: 2 lessons
        // and 2 × 256 KB = 0.50 M.
        assertEquals(1, done.getAdapter().getCount());
        assertTrue(texts(row(done, 0)), texts(row(done, 0)).contains("考研政治马原精讲|已下载2个课时|0.50 M|"));
    }

    /**
     * A paused transfer whose read returns afterwards must not add bytes to the file that a later
     * transfer wrote.
     */
    @Test
    public void aTransferPausedWhileReadingWritesNothingMoreSoTheResumedFileIsTheVideo() throws Exception {
        stall();
        queue("10102", "v10102", 0);
        // The first connection is accepted but never answered, so that transfer blocks until the
        // pause.
        Socket unanswered = stalled.accept();
        DownloadActivity centre = start(DownloadActivity.class, new Intent(app, DownloadActivity.class));
        idle();
        ListView downloading = centre.findViewById(R.id.wwc);
        row(downloading, 0).findViewById(R.id.ib_suspend1).performClick();
        idle();
        row(downloading, 0).findViewById(R.id.ib_suspend1).performClick();
        Socket resumed = stalled.accept();
        // Content-Length is 8 but only "abcd" is sent, so this transfer stays blocked reading the
        // rest.
        OutputStream late = answer(resumed, "abcdefgh", 4);
        File file = DownLoadUtil.getVideoFile("v10102");
        // A file length of 4 shows the 4 sent bytes were written.
        waitFor(() -> file.length() == 4);
        row(downloading, 0).findViewById(R.id.ib_suspend1).performClick();
        idle();
        assertEquals(DownloadItem.PAUSE, status("10102"));
        row(downloading, 0).findViewById(R.id.ib_suspend1).performClick();
        // The third connection gets all 8 bytes, and the file must end up as exactly those bytes.
        answer(stalled.accept(), "abcdefgh", 8);
        waitFor(() -> status("10102") == DownloadItem.FINISH);
        // the paused transfer's read returns only now: none of it is written
        late.write("efgh".getBytes());
        // A read of -1 shows the app closed its side of that connection; the timeout makes the
        // test fail instead of hanging if it stays open.
        resumed.setSoTimeout(10000);
        assertEquals(-1, resumed.getInputStream().read());
        unanswered.close();
        // If the late bytes had been written, the file would no longer read "abcdefgh".
        assertEquals("abcdefgh", new String(Files.readAllBytes(file.toPath())));
    }

    /**
     * The service and store are rebuilt as after a restart, and the lists, delete, pause and
     * resume must still work on the rows that were reloaded.
     */
    @Test
    public void afterARestartTheListsAndButtonsStillWork() throws Exception {
        // Finishes against the stub server, giving one finished row before the stall.
        queue("10101", "v10101", 0);
        waitFor(() -> status("10101") == DownloadItem.FINISH);
        stall();
        queue("10102", "v10102", 0);
        queue("10104", "v10104", 1);
        // the app restarts: its service stops, the store is read again from the file
        service.destroy();
        service = null;
        DownLoadDb.init(app);
        DownloadActivity centre = start(DownloadActivity.class, new Intent(app, DownloadActivity.class));
        // The download centre asks for the service, so its start request is run here.
        runService();
        // Moves the looper clock forward one second so delayed posts on the screens run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView downloading = centre.findViewById(R.id.wwc);
        assertEquals(2, downloading.getAdapter().getCount());
        assertEquals(1, ((ListView) centre.findViewById(R.id.yxzList)).getAdapter().getCount());
        // p is the row of section 10102; 1 − p is the row of section 10104.
        int p = ((DownLoadInfo) downloading.getAdapter().getItem(0)).getSectionId().equals("10102") ? 0 : 1;

        // delete one, with its confirmation
        row(downloading, 1 - p).findViewById(R.id.ib_delete1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The title in the message is section 10104's, index 4 of the titles queue() assigns.
        assertEquals("确认删除 [答题技巧] 课程吗?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, downloading.getAdapter().getCount());
        // Deleting removes both the stored row and the video file.
        assertTrue(DownLoadDb.searchBySessionId("10104").isEmpty());
        assertFalse(DownLoadUtil.getVideoFile("v10104").exists());

        // pause, then resume on mobile data: asked first
        row(downloading, 0).findViewById(R.id.ib_suspend1).performClick();
        idle();
        assertEquals(DownloadItem.PAUSE, status("10102"));
        server();
        // On mobile data, resuming first asks whether to continue.
        network(ConnectivityManager.TYPE_MOBILE);
        row(downloading, 0).findViewById(R.id.ib_suspend1).performClick();
        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前为非WiFi环境是否继续下载", shadowOf(wifi).getTitle().toString());
        // After the negative button is tapped the section stays paused.
        wifi.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(DownloadItem.PAUSE, status("10102"));
        // No dialog is answered on this tap, yet the download goes on to finish.
        row(downloading, 0).findViewById(R.id.ib_suspend1).performClick();
        waitFor(() -> downloading.getAdapter().getCount() == 0);
        // The done row counts 10101, finished before the restart, and 10102.
        assertTrue(texts(row(centre.findViewById(R.id.yxzList), 0)).contains("已下载2个课时"));
    }

    /**
     * Playing a downloaded lesson needs a signed-in account with an unexpired course; offline, the
     * cached end time of the course's exam type decides.
     */
    @Test
    public void downloadedLessonsPlayOfflineAfterTheSignInAndPurchaseChecks() throws Exception {
        queue("10101", "v10101", 0);
        queue("10103", "v10103", 1);
        // Finished sections are in two chapters, which the lessons screen shows as two groups.
        waitFor(() -> DownLoadDb.searchByStates(DownloadItem.FINISH).size() == 2);
        DownContentActivity lessons = lessons();
        ExpandableListView list = lessons.findViewById(R.id.myExpanListView);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View lesson = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("第1节|课程导学|", texts(lesson));

        lesson.findViewById(R.id.bofangImg).performClick();
        // With no one signed in, tapping play only shows a toast.
        assertEquals("您未登录,请登录后观看!", ShadowToast.getTextOfLatestToast());

        // The account signed in here is not made a member, so its course counts as expired.
        signIn("13900000502");
        // Drops the screens the sign-in started, so later checks of started activities see only
        // the lessons screen's.
        drain();
        lessons = lessons();
        // Gives the lessons screen's requests half a second to be answered before play is tapped.
        settle(500);
        play(lessons);
        assertEquals("您的课程已过期，请续费后观看!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lessons).getNextStartedActivity());

        // offline, the end time of the course's exam type decides
        network(-1);
        // Exam type 1's end time is set one second in the past, so play is refused.
        MainActivity.dealLineMap.put("1", System.currentTimeMillis() - 1000);
        play(lessons);
        assertEquals("您的课程已过期，请续费后观看!", ShadowToast.getTextOfLatestToast());
        // An end time one day (86400000 ms) ahead lets the player start, with the local-play flag
        // and the lesson's video id.
        MainActivity.dealLineMap.put("1", System.currentTimeMillis() + 86400000L);
        play(lessons);
        Intent intent = shadowOf(lessons).getNextStartedActivity();
        assertEquals(CCMediaPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v10101", intent.getStringExtra("videoId"));
        assertTrue(intent.getBooleanExtra("isLocalPlay", false));

        String path = DownLoadUtil.getVideoFile("v10101").getAbsolutePath();
        // Registers a 600000 ms (10-minute) length for the downloaded file's path, so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600000, 0));
        CCMediaPlayActivity player = start(CCMediaPlayActivity.class, intent);
        idle();
        assertEquals("课程导学", text(player.getWindow().getDecorView(), R.id.tv_title));
        // The pause icon shows while it plays; tapping it switches to the play icon.
        assertEquals(R.drawable.btn_pause, image(player.getWindow().getDecorView(), R.id.btnPlay));
        player.findViewById(R.id.btnPlay).performClick();
        assertEquals(R.drawable.btn_play, image(player.getWindow().getDecorView(), R.id.btnPlay));
    }

    /**
     * Deleting one lesson, then all of them, removes the rows and files, and the directory offers
     * the download again.
     */
    @Test
    public void lessonsDeleteOneOrAllAndADeletedOneDownloadsAgain() {
        signIn("13900000503");
        TestSupport.member(server().account("13900000503"));
        queue("10101", "v10101", 0);
        queue("10102", "v10102", 0);
        waitFor(() -> DownLoadDb.searchByStates(DownloadItem.FINISH).size() == 2);
        DownContentActivity lessons = lessons();
        ExpandableListView list = lessons.findViewById(R.id.myExpanListView);
        // Child 1 of group 0 is section 10102, since queue() put both sections in chapter 1.
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).findViewById(R.id.deleteImg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(DownLoadDb.searchBySessionId("10102").isEmpty());
        assertFalse(DownLoadUtil.getVideoFile("v10102").exists());

        // Deleting all of them, once confirmed, closes the screen with result code 8 and leaves no
        // finished rows.
        lessons.findViewById(R.id.qbsc).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(lessons.isFinishing());
        assertEquals(8, shadowOf(lessons).getResultCode());
        assertTrue(DownLoadDb.searchByStates(DownloadItem.FINISH).isEmpty());

        // downloaded again from the directory
        CoursePlayerActivity course = openCourse();
        View row = dir(course).getChildView(0, 1, false, null, null);
        // With its row gone the directory shows the download button for 10102 again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_down).getVisibility());
        row.findViewById(R.id.tv_down).performClick();
        waitFor(() -> status("10102") == DownloadItem.FINISH);
        assertEquals(VIDEO, DownLoadUtil.getVideoFile("v10102").length());
    }

    /**
     * When the chapter reply comes after the intro reply, a download from the new directory
     * adapter must still store demo "1".
     */
    @Test
    public void aDownloadKeepsTheCourseTypeWhenTheIntroAnsweredBeforeTheDirectory() {
        signIn("13900000504");
        TestSupport.member(server().account("13900000504"));
        CoursePlayerActivity course = openCourse();
        runService();
        // A teacher name on screen shows that the intro reply has arrived.
        waitFor(() -> text(course.getWindow().getDecorView(), R.id.tv_course_intro_teacher_name).length() > 0);
        // a chapter reply that comes after the intro's makes a new directory adapter
        ElCourseChapterAdapter first = dir(course);
        // initData on the directory fragment asks for the chapters again, so their reply comes
        // after the intro's.
        for (android.support.v4.app.Fragment f : course.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseDirFragment) ((CourseDirFragment) f).initData();
        }
        // Waits until the directory's adapter is replaced by the one built from that reply.
        waitFor(() -> dir(course) != first);
        dir(course).getChildView(0, 1, false, null, null).findViewById(R.id.tv_down).performClick();
        assertEquals("1", DownLoadDb.searchBySessionId("10102").get(0).getDemo());
    }

    /**
     * After a round trip to the download centre, the directory must still pick up the finish of a
     * download started before it.
     */
    @Test
    public void backFromTheDownloadCentreTheDirectoryShowsItsDownloadFinish() throws Exception {
        signIn("13900000505");
        TestSupport.member(server().account("13900000505"));
        CoursePlayerActivity course = openCourse();
        runService();
        stall();
        dir(course).getChildView(0, 1, false, null, null).findViewById(R.id.tv_down).performClick();
        // The download's connection is held, so it is still running while the centre opens and
        // closes.
        Socket video = stalled.accept();
        // The stub server is restored here so the other requests on these screens are answered.
        server();
        idle();
        course.findViewById(R.id.lsck).performClick();
        DownloadActivity centre = TestSupport.next(course, DownloadActivity.class);
        idle();
        // Leaves the download centre and goes back to the course screen.
        centre.findViewById(R.id.acLeft).performClick();
        idle();
        assertEquals("下载中", text(dir(course).getChildView(0, 1, false, null, null), R.id.loadStates));
        // The whole 4-byte answer closes the connection, so the download finishes with a 4-byte
        // file.
        answer(video, "abcd", 4);
        waitFor(() -> "已下载".equals(text(dir(course).getChildView(0, 1, false, null, null), R.id.loadStates)));
    }

    /**
     * After a section finishes downloading while its course screen is open, play must use the
     * local file, not the stream.
     */
    @Test
    public void aSectionDownloadedWhileItsCourseIsOpenPlaysFromItsFile() throws Exception {
        signIn("13900000506");
        TestSupport.member(server().account("13900000506"));
        // Gives every data source a length of 3000 ms, so the shadow player can prepare whichever
        // source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        CoursePlayerActivity course = openCourse();
        SurfaceView sv = (SurfaceView) course.findViewById(R.id.playerSurfaceView);
        // Reports the surface as created to each registered callback, as the system would once the
        // view has a surface.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
        }
        runService();
        stall();
        dir(course).getChildView(0, 0, false, null, null).findViewById(R.id.tv_down).performClick();
        Socket video = stalled.accept();
        server();
        idle();
        answer(video, "abcd", 4);
        waitFor(() -> status("10101") == DownloadItem.FINISH);
        // Reads the private player field and compares its data source with the local file's path.
        course.findViewById(R.id.iv_btn_play).performClick();
        Field f = CoursePlayerActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        assertEquals(DataSource.toDataSource(DownLoadUtil.getVideoFile("v10101").getAbsolutePath()),
                shadowOf((MediaPlayer) f.get(course)).getDataSource());
    }

    /**
     * A FileDownloader whose connection fails returns to INIT; started again, it writes a whole
     * answer from offset 0.
     */
    @Test
    public void theFileDownloaderRestartsAfterAnErrorAndWritesAWholeAnswerFromItsStart() throws Exception {
        File file = File.createTempFile("part", null);
        // The file already holds 2 bytes, so a write that appended would give a longer file.
        Files.write(file.toPath(), "ab".getBytes());
        FileDownloader d = fileDownloader(file);
        // The connection after the length check is the download.
        Socket broken = stalled.accept();
        answer(broken, "abcdefgh", 3);   // the server ignores Range: the whole file, then the network fails
        // A length of 3, not 2 + 3 = 5, shows the whole answer was written from the file's start.
        waitFor(() -> file.length() == 3);
        // A zero linger makes close() reset the connection, so the downloader reads an error, not
        // a clean end of stream.
        broken.setSoLinger(true, 0);
        broken.close();
        waitFor(() -> d.getStatus() == FileDownloader.INIT);
        d.start();
        // After the restart two connections are made, and each gets all 8 bytes.
        answer(stalled.accept(), "abcdefgh", 8);
        answer(stalled.accept(), "abcdefgh", 8);
        waitFor(() -> d.getStatus() == FileDownloader.COMPLETE);
        assertEquals("abcdefgh", new String(Files.readAllBytes(file.toPath())));
    }

    /**
     * Bytes that reach a paused or cancelled transfer's read are dropped; the file keeps only what
     * the transfer running at the time wrote.
     */
    @Test
    public void theFileDownloaderCancelledOrPausedInAReadWritesNothingMoreOfIt() throws Exception {
        File file = File.createTempFile("part", null);
        FileDownloader d = fileDownloader(file);
        Socket first = stalled.accept();
        OutputStream late = answer(first, "abcdefgh", 4);
        // Four of 8 bytes are written; the first transfer then blocks on the rest.
        waitFor(() -> file.length() == 4);
        d.pause();
        d.start();
        Socket second = stalled.accept();
        // Only one connection is answered after this start, and its 2 bytes replace the file's
        // contents, so its length drops from 4 to 2.
        OutputStream now = answer(second, "abcdefgh", 2);
        waitFor(() -> file.length() == 2);
        // the paused transfer's read returns only now, while the new one runs
        late.write("efgh".getBytes());
        first.setSoTimeout(10000);
        assertEquals(-1, first.getInputStream().read());
        d.cancel();
        // Bytes that reach the second transfer after cancel() must not be written; the file must
        // stay "ab".
        now.write("cdef".getBytes());
        second.setSoTimeout(10000);
        assertEquals(-1, second.getInputStream().read());
        assertEquals("ab", new String(Files.readAllBytes(file.toPath())));
    }

    // ---- helpers ----

    /** A FileDownloader of an 8-byte file from the stalled server, its length check answered. */
    private FileDownloader fileDownloader(File file) throws Exception {
        // Every connection the downloader makes goes to the stalled socket, so each one blocks
        // until the test answers it.
        stall();
        FileDownloader d = new FileDownloader("http://127.0.0.1:" + stalled.getLocalPort() + "/f", file);
        // The first connection is the length check, answered with all 8 bytes; the test then
        // accepts the download's connection.
        answer(stalled.accept(), "abcdefgh", 8);
        return d;
    }

    /**
     * Opens the course screen as the app would and waits until its directory shows both chapters.
     */
    private CoursePlayerActivity openCourse() {
        // Drains pending activity starts so that the next one taken from the app is the course
        // screen.
        drain();
        UIHelper.showCourseDetail(app, COURSE, "考研政治马原精讲");
        CoursePlayerActivity course = start(CoursePlayerActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(() -> dir(course) != null && dir(course).getGroupCount() == 2);
        return course;
    }

    /**
     * Returns null while the screen has no directory list, so waitFor conditions can test for it
     * before the list exists.
     */
    private static ElCourseChapterAdapter dir(Activity course) {
        ExpandableListView list = course.findViewById(R.id.elv_course_chapter);
        return list == null ? null : (ElCourseChapterAdapter) list.getExpandableListAdapter();
    }

    private DownContentActivity lessons() {
        Bundle extras = new Bundle();
        extras.putString("courseId", COURSE);
        return start(DownContentActivity.class, new Intent(app, DownContentActivity.class).putExtras(extras));
    }

    /**
     * Taps play on the first lesson of the first group.
     */
    private static void play(DownContentActivity lessons) {
        ExpandableListView list = lessons.findViewById(R.id.myExpanListView);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.bofangImg).performClick();
    }

    /** Stores and queues a section of course 101 as the directory's download button does. */
    private void queue(String sectionId, String ccid, int chapter) {
        // The values depend on the chapter: chapter 0 gives id 1011 and sort 1, chapter 1 gives id
        // 1012 and sort 2.
        DownLoadInfo info = new DownLoadInfo();
        info.setCourseId(COURSE);
        info.setCourseTitle("考研政治马原精讲");
        info.setChapterId(chapter == 0 ? "1011" : "1012");
        info.setGroupTitle(chapter == 0 ? "基础与框架" : "重点与真题");
        info.setChapterName(chapter == 0 ? "第1章" : "第2章");
        info.setCsort(String.valueOf(chapter + 1));
        info.setSectionId(sectionId);
        // The last digits of the section id pick the name and title: "10102" gives "02", so "第02节"
        // and title index 2, "核心考点".
        info.setSectionName("第" + sectionId.substring(4) + "节");
        info.setChildTitle(new String[]{"", "课程导学", "核心考点", "真题精讲", "答题技巧"}[Integer.parseInt(sectionId.substring(4))]);
        info.setCcid(ccid);
        info.setDownLoadPath(ccid);
        info.setDemo("1");
        info.setStatus(DownloadItem.WAIT);
        // runService() needs a start request for the service to be pending; it is only called when
        // no service exists yet.
        if (DownloadThService.getService(app) == null) {
            runService();
        }
        // The row is stored before the item is queued, so status() finds it as soon as the service
        // starts working on it.
        DownLoadDb.addDownloadInfo(info);
        DownloadThService.getService(app).addDownload(new DownloadItem(sectionId, ccid));
    }

    /** The stalled server answers with a video of these bytes: the first n now, closing once all are sent. */
    private static OutputStream answer(Socket video, String bytes, int n) throws Exception {
        // Reads the request up to the blank line that ends its headers, so the reply follows the
        // whole request.
        BufferedReader in = new BufferedReader(new InputStreamReader(video.getInputStream()));
        while (!in.readLine().isEmpty()) {
        }
        OutputStream out = video.getOutputStream();
        // Content-Length is always the full length: for "abcdefgh", 4 it says 8 but sends "abcd",
        // and the client waits for the rest.
        out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + bytes.length() + "\r\n\r\n" + bytes.substring(0, n)).getBytes());
        out.flush();
        // The socket is closed only once every byte is sent; otherwise the stream is returned so a
        // test can send the rest later.
        if (n == bytes.length()) {
            video.close();
        }
        return out;
    }

    /**
     * Takes every pending activity start from the app, leaving none.
     */
    private void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** The system starts the service the app asked for. */
    private void runService() {
        // Takes every pending service start; each must name the download service, and only the
        // first creates it.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(DownloadThService.class.getName(), i.getComponent().getClassName());
            if (service == null) {
                // Only create() is called, so each later start request is consumed without a
                // second instance being built.
                service = Robolectric.buildService(DownloadThService.class, i).create();
            }
        }
        // Fails when no request was pending and no service existed before.
        assertNotNull(service);
    }

    private void stall() throws Exception {
        // Port 0 picks any free port. Connections wait in the backlog of 50 until accepted, and
        // reads on them block until answer() writes, which is how a transfer is held.
        stalled = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        System.setProperty(AppContext.SERVER_PROPERTY, "http://127.0.0.1:" + stalled.getLocalPort());
    }

    /**
     * A negative type sets no active network, which the app reads as offline; otherwise a
     * connected network of that type is set.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Returns -1 when the section has no stored row, for example after it was deleted.
     */
    private static int status(String sectionId) {
        List<DownLoadInfo> l = DownLoadDb.searchBySessionId(sectionId);
        return l.isEmpty() ? -1 : l.get(0).getStatus();
    }

    /**
     * Builds a new row view each call, so it shows the adapter's current data and its buttons act
     * on it.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The resource id the ImageView's drawable was made from, compared with an icon's id.
     */
    private static int image(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs the main looper's tasks that are due now without moving its clock, unlike waitFor,
     * which moves it 1 ms each round.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
