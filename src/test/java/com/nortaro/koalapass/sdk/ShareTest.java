/*
 * Opens the invite and partner-success pages through UIHelper, as the app does. It shares from
 * each through ShowShareDialog and waits for the success toast for the chosen platform. setUp
 * signs in a fixed number and drains the activities that login started, so open picks up only the
 * page it asked for. The last test checks the manifest entries for WXEntryActivity,
 * WBShareActivity and the push permission, and that both activities finish when started with no
 * data.
 */
package com.nortaro.koalapass.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.Manifest;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.ui.MyActivity;
import com.nortaro.koalapass.ui.ShowShareDialog;
import com.nortaro.koalapass.ui.WBShareActivity;
import com.nortaro.koalapass.util.UIHelper;
import com.nortaro.koalapass.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** Sharing through ShowShareDialog from the invite and partner-success pages, and the SDK entries in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn("13900009009");
        // Pops every intent left in the application's started-activity queue until it returns
        // null.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the pages login went on to are not part of this test
        }
    }

    /**
     * Calls the given UIHelper method with the application as context, then starts the next
     * activity it queued. That activity must be a MyActivity.
     */
    private MyActivity open(Consumer<Context> uiHelper) {
        uiHelper.accept(app);
        return TestSupport.start(MyActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private static void share(MyActivity page, int button, int platform, String result) {
        // Waits until the invite code is shown and a share title is stored before pressing the
        // share button.
        TestSupport.waitFor(() -> ((TextView) page.findViewById(R.id.tv_code)).length() > 0
                && !AppContext.get("share_title", "").isEmpty());
        page.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShowShareDialog);
        dialog.findViewById(platform).performClick();
        // Picking a platform must close the dialog at once, while the result toast may come later
        // and is polled for.
        assertFalse(dialog.isShowing());
        TestSupport.waitFor(() -> result.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteShareToWeChatReportsSuccess() {
        share(open(UIHelper::showMyInvite), R.id.btn_invitation, R.id.weixin, "微信分享成功啦");
    }

    @Test
    public void partnerSuccessShareToWeiboReportsSuccess() {
        share(open(UIHelper::showSuccess), R.id.btn_share, R.id.liwb, "SINA 分享成功啦");
    }

    @Test
    public void callbackActivitiesAndPushPermissionAreDeclared() throws Exception {
        PackageManager pm = app.getPackageManager();
        // Both callback activities must be exported, so outside apps can start them.
        assertTrue(pm.getActivityInfo(new ComponentName(app, "com.nortaro.koalapass.wxapi.WXEntryActivity"), 0).exported);
        assertTrue(pm.getActivityInfo(new ComponentName(app, "com.nortaro.koalapass.ui.WBShareActivity"), 0).exported);
        assertNotNull(pm.getPermissionInfo(Manifest.permission.JPUSH_MESSAGE, 0));
        // started by a client with nothing to hand over, they close
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }
}
