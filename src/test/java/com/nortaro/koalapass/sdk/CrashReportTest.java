/*
 * Checks the uncaught-exception handling that the application's onCreate installs. A crash on a
 * worker thread is reported to CrashRoutes and then handed to the handler that was in place
 * before. When the route refuses, or the server cannot be reached, the report is kept as a JSON
 * array under pending in the testin_crash preferences, and it goes out with the next crash.
 * startApp simulates each app run, and setUp and tearDown restore the process-wide default handler
 * and the shared route state.
 */
package com.nortaro.koalapass.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.server.CrashRoutes;
import com.nortaro.koalapass.server.StubServer;
import com.testin.agent.a.d;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The crash handler the app installs at start: report to the server, keep what can't be sent, pass the crash on. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /**
     * Collects each throwable that reaches the handler startApp installs before the app's own.
     */
    private final List<Throwable> passedOn = new ArrayList<>();
    /**
     * The default handler is process-wide, so it is saved here and put back in tearDown.
     */
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void setUp() {
        TestSupport.server();
        before = Thread.getDefaultUncaughtExceptionHandler();
        // CrashRoutes keeps its reports and its accepting flag in static fields, so both are reset
        // for each test.
        CrashRoutes.reports.clear();
        CrashRoutes.accepting = true;
    }

    @After
    public void tearDown() throws Exception {
        CrashRoutes.accepting = true;
        // Calls server() again after a test that pointed the server property at a closed port.
        TestSupport.server();
        resetHandler();
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** A new run of the app: a handler is already there, then the app's start code installs its own. */
    private void startApp() throws Exception {
        // Clears the static field b of d first, so each simulated run's onCreate starts with it
        // empty.
        resetHandler();
        // This is the handler the app's own handler must pass crashes on to. It records each crash
        // in passedOn.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static void resetHandler() throws Exception {
        Field f = d.class.getDeclaredField("b");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void crash(String message) throws InterruptedException {
        // The exception is thrown on a new thread, so nothing catches it and it reaches the
        // default handler.
        Thread t = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        t.start();
        // The handler runs on the crashing thread before that thread ends. The join therefore
        // waits for the report and the pass-on, bounded at 60 s, before any assertion runs.
        t.join(60000);
    }

    private static JSONArray kept() throws Exception {
        // An absent key reads as "[]", an empty array, so nothing stored counts as zero kept
        // reports.
        return new JSONArray(RuntimeEnvironment.getApplication()
                .getSharedPreferences("testin_crash", Context.MODE_PRIVATE).getString("pending", "[]"));
    }

    @Test
    public void uncaughtExceptionIsReportedThenPassedOn() throws Exception {
        startApp();
        // What d.a returns for the application must be the very object now installed as the
        // default handler.
        assertSame(d.a(AppContext.getInstance()), Thread.getDefaultUncaughtExceptionHandler());

        crash("boom");

        assertEquals(1, CrashRoutes.reports.size());
        JSONObject report = CrashRoutes.reports.get(0);
        assertEquals("exception", report.getString("type"));
        assertTrue(report.getJSONObject("data").getString("st").contains("boom"));
        assertEquals(1, passedOn.size());
        assertEquals("boom", passedOn.get(0).getMessage());
        assertEquals(0, kept().length());
    }

    @Test
    public void refusedReportIsKeptAndSentWithTheNextOne() throws Exception {
        startApp();
        // From here the crash route refuses reports, so the first crash can only be kept locally.
        CrashRoutes.accepting = false;
        crash("first");
        assertEquals(0, CrashRoutes.reports.size());
        assertEquals(1, kept().length());
        assertEquals(1, passedOn.size());

        // A second app run. The kept report stays in the preferences between runs.
        startApp();
        CrashRoutes.accepting = true;
        crash("second");
        // The new report is sent first and the kept one after it, and the store is then empty.
        assertEquals(2, CrashRoutes.reports.size());
        assertTrue(CrashRoutes.reports.get(0).getJSONObject("data").getString("st").contains("second"));
        assertTrue(CrashRoutes.reports.get(1).getJSONObject("data").getString("st").contains("first"));
        assertEquals(0, kept().length());
    }

    @Test
    public void unreachableServerKeepsTheReport() throws Exception {
        int closed;
        // Binding port 0 obtains a free port. Closing the socket at once leaves nothing listening
        // there, so the connection fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty(StubServer.SERVER_PROPERTY, "http://127.0.0.1:" + closed);
        startApp();
        crash("offline");
        assertEquals(1, kept().length());
        assertTrue(kept().getJSONObject(0).getJSONObject("data").getString("st").contains("offline"));
        assertEquals(1, passedOn.size());
    }
}
