/*
 * Covers the start path. TourActivity shows its guide pager on the first start and otherwise goes
 * straight to the GuideActivity splash. The splash picks LoginActivity or MainActivity depending
 * on whether userInfo is stored, and login works by a texted code against the stub server. setUp
 * resets the server before each test. Timed steps are driven by idling Robolectric's main looper
 * instead of sleeping, and next takes the activity a screen started, as the given class.
 */
package com.nortaro.koalapass.start;

import static com.nortaro.koalapass.TestSupport.next;
import static com.nortaro.koalapass.TestSupport.server;
import static com.nortaro.koalapass.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.server.StubServer;
import com.nortaro.koalapass.ui.BinDingActivity;
import com.nortaro.koalapass.ui.GuideActivity;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.ui.MyActivity;
import com.nortaro.koalapass.ui.TourActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Tour, splash and login. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void firstStartShowsFourGuidePagesAndTheStartButtonOnTheLast() {
        TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
        ViewPager pager = (ViewPager) tour.findViewById(R.id.vp_guide);
        View start = tour.findViewById(R.id.btn_start);
        // Four pages: the start button stays hidden until the last one, index 3, is shown.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(3);
        // Runs the queued main-thread work from the page change, which shows the button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        next(tour, GuideActivity.class);
    }

    @Test
    public void laterStartGoesStraightToTheSplash() {
        // Marks the app as started before, which makes the tour finish at once and open the
        // splash.
        AppContext.setFristStart(false);
        TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
        assertTrue(tour.isFinishing());
        next(tour, GuideActivity.class);
    }

    @Test
    public void splashFetchesATokenWhenSignedOutThenOpensLogin() {
        GuideActivity splash = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // With no token stored, the splash requests one. The test waits until it is stored before
        // moving the clock.
        waitFor(() -> !AppContext.get("token", "").isEmpty());
        // Moves the main looper 2100 ms forward so the splash's delayed step runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        next(splash, LoginActivity.class);
    }

    @Test
    public void splashOpensTheMainScreenWhenSignedIn() {
        AppContext.set("userInfo", "{\"user_id\":\"1\"}");
        GuideActivity splash = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // With userInfo already stored, the splash fetches no token and the stored token stays
        // empty.
        assertEquals("", AppContext.get("token", ""));
        next(splash, MainActivity.class);
    }

    @Test
    public void loginWithTheTextedCodeStoresTheSessionAndTheEndTimes() throws Exception {
        StubServer s = server();
        // Seeds the account's end times, so the login response carries one entry keyed "1".
        s.account("13800000001").state.put("end_times", new JSONObject().put("1", "2030-01-02 03:04:05"));
        LoginActivity login = TestSupport.signIn("13800000001");
        assertTrue(AppContext.isSignIn());
        JSONObject info = new JSONObject(AppContext.get("userInfo", ""));
        assertEquals("13800000001", info.getString("mobile"));
        assertEquals(info.getString("token"), AppContext.get("token", ""));
        // dealLineMap must hold the same value that MainActivity.getTime gives for the seeded
        // string.
        assertEquals(MainActivity.getTime("2030-01-02 03:04:05"), MainActivity.dealLineMap.get("1"));
        // A new user has not claimed the gift yet: the profile page comes first.
        next(login, MyActivity.class);
    }

    @Test
    public void loginChecksThePhoneNumberAndTheCode() {
        StubServer s = server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.login_et_phone);
        for (String bad : new String[] {"", "1380000"}) {
            phone.setText(bad);
            // The toasts are reset on each pass, so the assertion sees only the toast from this
            // pass.
            ShadowToast.reset();
            login.findViewById(R.id.tv_CheckCode).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("您输入的手机号错误", ShadowToast.getTextOfLatestToast());
        }
        // Passes when no SMS was sent at all, or at least none to the rejected seven-digit number.
        assertTrue(s.smsOutbox.isEmpty() || !s.smsOutbox.containsKey("1380000"));

        // enterCode returns the texted code. Whichever of the two fixed codes differs from it is
        // typed as the wrong one.
        String wrong = TestSupport.enterCode(login, "13800000002").equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.login_et_checkcode)).setText(wrong);
        login.findViewById(R.id.btn_login).performClick();
        // The rejection toast arrives after a server round trip, so it is polled for.
        waitFor(() -> login.getString(R.string.login_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppContext.isSignIn());
    }

    @Test
    public void loginOpenedFromAScreenClosesOnBackOnlyAndStopsWatchingTheInbox() {
        // SMS permissions are granted so that each screen registers its inbox observer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        Uri inbox = Uri.parse("content://sms/");
        // Login and binding screens opened with from=my must behave the same way, so both are
        // checked.
        for (Class<? extends android.app.Activity> cls : java.util.Arrays.asList(LoginActivity.class, BinDingActivity.class)) {
            ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(cls,
                    new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("from", "my")).setup();
            android.app.Activity a = c.get();
            assertEquals(1, shadowOf(a.getContentResolver()).getContentObservers(inbox).size());
            // A key other than back must leave the screen open.
            a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(a.isFinishing());
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(a.isFinishing());
            // Destroying the screen must unregister its observer, leaving none on the inbox.
            c.destroy();
            assertTrue(shadowOf(a.getContentResolver()).getContentObservers(inbox).isEmpty());
        }
    }
}
