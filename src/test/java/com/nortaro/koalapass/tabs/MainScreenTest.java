/*
 * Robolectric tests drive MainActivity through its tabs, pager, back-key handling and update check
 * against the stub server set up once per class by TestSupport.server(). The static helpers main,
 * page and find are also used by the other tab test classes. main builds and sets up the activity
 * with an optional "tabItem" extra. page moves the ViewPager and waits until a fragment of the
 * wanted class is attached, and find scans the support fragment manager for it. Tests call settle
 * and waitFor so asynchronous replies and page changes can arrive before asserting.
 */
package com.nortaro.koalapass.tabs;

import static com.nortaro.koalapass.TestSupport.settle;
import static com.nortaro.koalapass.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.server.StubServer;
import com.nortaro.koalapass.ui.MainActivity;
import com.nortaro.koalapass.ui.UpdateDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nortaro.koalapass.util.UIHelper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The main screen (MainActivity, MainTab, MyFragmentTabHost, MyFragmentAdapter, UpdateManager). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() {
        // Called once before any test in the class so the stub server the screens talk to is in
        // place.
        TestSupport.server();
    }

    /**
     * A null tabItem leaves the extra off, so the activity opens its default tab. setup() takes
     * the activity through create, start, resume and visible, and settle(300) then gives the first
     * requests and page setup time to finish.
     */
    static MainActivity main(String tabItem) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (tabItem != null) {
            i.putExtra("tabItem", tabItem);
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        settle(300);
        return a;
    }

    /**
     * A fragment of cls may not be attached right after setCurrentItem, so this waits for find to
     * see it before returning it.
     */
    static <T extends Fragment> T page(MainActivity a, int index, Class<T> cls) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(index);
        waitFor(() -> find(a, cls) != null);
        return find(a, cls);
    }

    /**
     * Returns the first attached fragment that is an instance of cls, or null when there is none.
     * With one fragment per page class, as the first test checks, the first match is also the only
     * one.
     */
    static <T extends Fragment> T find(MainActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    @Test
    public void fiveTabsSwitchByTabAndBySwipeInStepEachFragmentMadeOnce() {
        // Setting the first-start flag to true before setup shows that MainActivity clears it,
        // which the next assertion checks.
        AppContext.setFristStart(true);
        MainActivity a = main(null);
        assertFalse(AppContext.isFirstStart());
        ViewPager vp = (ViewPager) a.findViewById(R.id.pager);
        TabWidget w = a.mTabHost.getTabWidget();
        StringBuilder titles = new StringBuilder();
        // Collects each tab indicator's title followed by a space, so five tabs give five words
        // with a trailing space.
        for (int i = 0; i < w.getChildCount(); i++) {
            titles.append(((TextView) w.getChildAt(i).findViewById(R.id.main_tabitem_title)).getText()).append(' ');
        }
        assertEquals("首页 名师 课程 工具 我 ", titles.toString());
        assertEquals("考拉必过", a.abar_title.getText().toString());

        // Switching through the TabHost must move the pager and change the action-bar title.
        a.mTabHost.setCurrentTab(2);
        settle(500);
        assertEquals(2, vp.getCurrentItem());
        assertEquals("课程", a.abar_title.getText().toString());

        // Switching through the pager must move the TabHost in step.
        vp.setCurrentItem(4);
        settle(800);
        assertEquals(4, a.mTabHost.getCurrentTab());
        assertEquals(4, vp.getCurrentItem());
        assertEquals("我", a.abar_title.getText().toString());

        // Visits every tab in turn so every page's fragment has been created before they are
        // counted.
        for (int i = 0; i < 5; i++) {
            a.mTabHost.setCurrentTab(i);
            settle(300);
            assertEquals(i, vp.getCurrentItem());
        }
        // Counts fragments by simple class name. The TreeMap sorts the keys so the string
        // comparison is stable, and a count of 1 for each class shows no page fragment was made
        // twice.
        Map<String, Integer> made = new HashMap<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            made.merge(f.getClass().getSimpleName(), 1, Integer::sum);
        }
        assertEquals("{BestTeacherFragment=1, CourseFragment=1, MyFragment=1, StudyFragment=1, ToolsFragment=1}",
                new java.util.TreeMap<>(made).toString());
    }

    @Test
    public void tabItemExtraOpensThatTab() {
        // The extra is the string "4", the same form main() puts in the intent.
        MainActivity a = main("4");
        assertEquals(4, a.mTabHost.getCurrentTab());
        assertEquals(4, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("我", a.abar_title.getText().toString());
    }

    @Test
    public void goMainOnAnOpenMainScreenSwitchesToThatTab() {
        // Built without main() so the live activity receives goMain. The started intent is then
        // delivered back through newIntent, which goes through onNewIntent instead of a fresh
        // create.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        UIHelper.goMain(c.get(), "4");
        c.newIntent(shadowOf(c.get()).getNextStartedActivity());
        assertEquals(4, c.get().mTabHost.getCurrentTab());
        assertEquals("我", c.get().abar_title.getText().toString());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity a = main(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the warning toast and leaves the activity running.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the window has passed: the next press only warns again
        // Clearing toasts means the next assertion proves a new toast was shown, not the earlier
        // one.
        ShadowToast.reset();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A security manager that allows every permission but throws from checkExit turns the exit
        // on the third press into a catchable exception carrying the status. The old manager is
        // restored in finally so later tests are unaffected.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException e) {
            // The message shows the exit was requested with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void updateDialogOnlyWhenTheStandInOffersANewerVersion() throws Exception {
        // With the seeded version unchanged, no UpdateDialog may appear.
        main(null);
        settle(500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // Edits the server's seeded version object in place so the next activity's check sees a
        // newer version name. The old value is restored in finally because later tests share the
        // same seed.
        JSONObject v = StubServer.seed().getJSONObject("version");
        String was = v.getString("version_name");
        v.put("version_name", "1.10");
        try {
            main(null);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            v.put("version_name", was);
        }
    }
}
