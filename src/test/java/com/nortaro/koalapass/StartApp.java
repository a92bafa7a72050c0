/*
 * A Robolectric test that drives the app from its tour pager to the main screen, printing each
 * screen's view tree and screenshot result on the way. It starts the stub server, pages through
 * the tour, and moves on to the splash and login screens. It then fills in the first-login steps
 * and switches through every main tab. Each move between screens waits until the current activity
 * has started the next one, then starts that one.
 */
package com.nortaro.koalapass;

import static com.nortaro.koalapass.TestSupport.next;
import static com.nortaro.koalapass.TestSupport.screenshot;
import static com.nortaro.koalapass.TestSupport.settle;
import static com.nortaro.koalapass.TestSupport.tree;
import static com.nortaro.koalapass.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.nortaro.koalapass.server.StubServer;
import com.nortaro.koalapass.ui.GuideActivity;
import com.nortaro.koalapass.ui.LoginActivity;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.ui.TourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start command (README): the server stand-in, then the launcher in Robolectric through the
 * app's own navigation, printing each screen's view tree and writing its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {
    /**
     * Phone number whose code is entered on the login screen.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void start() throws Exception {
        // Started and its URL printed before any screen is built.
        StubServer server = TestSupport.server();
        System.out.println("server stand-in: " + server.url());

        TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
        ViewPager pager = (ViewPager) tour.findViewById(R.id.vp_guide);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            // Idling the main looper lets the page change finish before the capture.
            shadowOf(Looper.getMainLooper()).idle();
            show(tour, "01-tour-" + (i + 1));
        }
        // The start button is expected to open a GuideActivity, which the next line takes.
        tour.findViewById(R.id.btn_start).performClick();

        GuideActivity splash = next(tour, GuideActivity.class);
        show(splash, "02-splash");
        // Waits for a non-empty "token" value in AppContext before moving the clock on.
        waitFor(() -> !AppContext.get("token", "").isEmpty());
        // Advances the main looper clock by 2100 ms, so delayed work posted within that span runs
        // before login is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        LoginActivity login = next(splash, LoginActivity.class);
        // Prints the phone alongside whatever enterCode returns for it on the login screen.
        System.out.println("SMS outbox: " + PHONE + " -> " + TestSupport.enterCode(login, PHONE));
        show(login, "03-login");
        login.findViewById(R.id.btn_login).performClick();

        // A first login goes through the profile, the interests and the new-user gift pack.
        Activity profile = following(login);
        // Continues once the nickname has text or the looper has nothing left to run, so a profile
        // with no prefilled name cannot stall the wait.
        waitFor(() -> ((EditText) profile.findViewById(R.id.et_nickname)).getText().length() > 0
                || shadowOf(Looper.getMainLooper()).isIdle());
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("考拉");
        show(profile, "04-profile");
        profile.findViewById(R.id.btn_save).performClick();
        Activity interests = following(profile);
        settle(300);
        // Selects btn_pubmed and idles the looper, so the screenshot shows the click's effect.
        interests.findViewById(R.id.btn_pubmed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show(interests, "05-interests");
        // Moves on; the gift screen is whatever activity this click starts.
        interests.findViewById(R.id.btn_preservation).performClick();
        Activity gift = following(interests);
        show(gift, "06-gift");
        gift.findViewById(R.id.btn_giftget).performClick();
        Activity giftStudy = following(gift);
        show(giftStudy, "07-gift-claimed");
        giftStudy.findViewById(R.id.btn_goindexID).performClick();

        // The cast expects the gift study screen to start MainActivity; any other activity fails
        // here with a ClassCastException.
        MainActivity main = (MainActivity) following(giftStudy);
        ViewPager tabs = (ViewPager) main.findViewById(R.id.pager);
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            // Switches pages by index without animation, settling before each capture.
            tabs.setCurrentItem(i, false);
            settle(1500);
            show(main, "08-tab-" + i);
        }
    }

    /** Waits until {@code from} starts its next screen, then starts that screen. */
    private static Activity following(Activity from) {
        // peekNextStartedActivity leaves the intent queued, so the next line can take it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so a later call waits for a newly started
        // one.
        return TestSupport.start(shadowOf(from).getNextStartedActivity());
    }

    private static void show(Activity a, String name) throws Exception {
        // Prints a header with the step name and activity class, then the decor view's tree, then
        // what screenshot returns.
        System.out.println("==== " + name + ": " + a.getClass().getSimpleName());
        System.out.print(tree(a.getWindow().getDecorView()));
        System.out.println("screenshot: " + screenshot(a, name));
    }
}
