/*
 * Drives the red-envelope, group-buying, news-detail and message-detail screens under Robolectric
 * against the stub server that startServer sets up once for the class. Each test starts its
 * activity with the intent extras its callers pass, waits until server data reaches the views,
 * then checks the dialogs, started activities or timers that follow. The fault cases nest calls to
 * refused around a fresh start of the screen and assert on the counts those calls return.
 */
package com.nortaro.koalapass.rest;

import static com.nortaro.koalapass.TestSupport.text;
import static com.nortaro.koalapass.tabs.TabsFaultsTest.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.ui.HongBaoActivity;
import com.nortaro.koalapass.ui.MemberServiceActivity;
import com.nortaro.koalapass.ui.TuanGouActivity;
import com.nortaro.koalapass.ui.TuanGouPaymentActivity;
import com.nortaro.koalapass.ui.ZixunXqActivity;
import com.nortaro.koalapass.util.UIHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The promotion, news and message screens, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class RestTest {

    /**
     * Runs once before any test, so every activity below already has the server when it sends its
     * first request.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void redEnvelopeLoadsShareAndShowsRules() throws Throwable {
        TestSupport.signInNew();
        HongBaoActivity a = TestSupport.start(HongBaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HongBaoActivity.class));
        // The key changes only once the started page's data has arrived, so this wait proves the
        // share data loaded before the rules are opened.
        TestSupport.waitFor(() -> AppContext.get("share_title", "").equals("考拉必过红包"));
        // Lets the remaining queued work finish, so the click below acts on a fully loaded page.
        TestSupport.settle(300);
        a.findViewById(R.id.gzText).performClick();
        // hb1 is a view in the rules dialog, not in the activity, so the text is read from the
        // dialog window's decor view.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("1. 分享红包给好友，好友首次登录即可领取。", text(d.getWindow().getDecorView(), R.id.hb1));
        // A one-element array lets the inner lambda pass its count out, because a local captured
        // by a lambda must be effectively final.
        int[] rules = new int[1];
        // The two refusals nest, so a fresh page is started and left for 1500 ms while both
        // getRedEnvelopesDetail (code 305) and getRedEnvelopesRules (code 204) are refused. The
        // outer count is asserted here and the inner count, kept in rules, just after.
        assertEquals(2, refused("getRedEnvelopesDetail", "305", true, () -> rules[0] = refused("getRedEnvelopesRules", "204", true, () -> {
            TestSupport.start(HongBaoActivity.class, new Intent(RuntimeEnvironment.getApplication(), HongBaoActivity.class));
            TestSupport.settle(1500);
        })));
        assertEquals(2, rules[0]);
    }

    @Test
    public void groupBuyingPaymentEndsUnpaid() {
        TestSupport.signInNew();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanGouActivity.class);
        // The title extra differs from the title awaited below, so that wait proves tbiaoti shows
        // server data and not the extra.
        intent.putExtra("title", "考研政治三人团");
        intent.putExtra("group_buying_id", "1");
        TuanGouActivity tuan = TestSupport.start(TuanGouActivity.class, intent);
        TestSupport.waitFor(() -> text(tuan, R.id.tbiaoti).equals("考研政治全程班三人团"));
        assertEquals("99元", text(tuan, R.id.djz));
        tuan.findViewById(R.id.qtg).performClick();
        // Takes the payment page that the group-buying page started and runs it.
        TuanGouPaymentActivity pay = TestSupport.next(tuan, TuanGouPaymentActivity.class);
        TestSupport.waitFor(() -> text(pay, R.id.djz).equals("99元"));
        pay.findViewById(R.id.tv_pay).performClick();
        // The result activity is started only some time after the click, so the test polls for it
        // instead of reading it at once.
        TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent result = shadowOf(pay).getNextStartedActivity();
        // The result intent must carry TUAN_MEMBER_PAY_FAIL as its member type. The default of 0
        // makes a missing extra fail this check.
        assertEquals(MemberServiceActivity.TUAN_MEMBER_PAY_FAIL,
                result.getIntExtra(MemberServiceActivity.BUNDLE_KEY_MEMBER_TYPE, 0));
        // The payment page stays open behind the result screen.
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void groupBuyingCountdownStopsWithThePage() throws Throwable {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanGouActivity.class);
        intent.putExtra("group_buying_id", "1");
        // A controller, rather than TestSupport.start, lets the test drive pause, stop and destroy
        // one by one. No one is signed in here.
        ActivityController<TuanGouActivity> c = Robolectric.buildActivity(TuanGouActivity.class, intent).setup();
        // countDownTimer is private, so it is read through reflection.
        Field f = TuanGouActivity.class.getDeclaredField("countDownTimer");
        f.setAccessible(true);
        TestSupport.waitFor(() -> text(c.get(), R.id.tbiaoti).equals("考研政治全程班三人团"));
        // The timer is read only after the title loads, and the assertion below requires it to be
        // running by then.
        CountDownTimer timer = (CountDownTimer) f.get(c.get());
        assertTrue(shadowOf(timer).hasStarted());
        // After the page runs pause, stop and destroy in that order, the timer must no longer be
        // running.
        c.pause().stop().destroy();
        assertFalse(shadowOf(timer).hasStarted());
        // With getGroupBuyingInfo refused with code 204, a fresh page is started and given 1500
        // ms. The count refused returns must be 2.
        assertEquals(2, refused("getGroupBuyingInfo", "204", true, () -> {
            TestSupport.start(TuanGouActivity.class, intent);
            TestSupport.settle(1500);
        }));
    }

    @Test
    public void newsDetailShowsTheArticle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZixunXqActivity.class);
        intent.putExtra("id", "2");
        intent.putExtra("type", "0");
        intent.putExtra("out_url", "");
        ZixunXqActivity a = TestSupport.start(ZixunXqActivity.class, intent);
        // xqti holds the article title and xbt its author line, both taken from the server's
        // article with id 2.
        TestSupport.waitFor(() -> text(a, R.id.xqti).equals("考研英语阅读技巧"));
        assertEquals("考拉编辑部", text(a, R.id.xbt));
    }

    @Test
    public void messageDetailsOpensFromShowMessageDetails() {
        TestSupport.signInNew();
        // The red-envelope page is used only as a running activity for the helper to start from.
        Activity from = TestSupport.start(HongBaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HongBaoActivity.class));
        // With message id 2, the helper starts an activity from the given one. Robolectric records
        // that intent instead of launching it.
        UIHelper.showMessageDetails(from, "2");
        // Starts whatever the recorded intent names, so this test does not depend on which class
        // shows message details.
        Activity host = TestSupport.start(shadowOf(from).getNextStartedActivity());
        TestSupport.waitFor(() -> text(host, R.id.tv_title).equals("课程更新通知"));
        assertEquals("考研政治马原精讲新增第3章，快去学习吧。", text(host, R.id.tv_content));
    }
}
