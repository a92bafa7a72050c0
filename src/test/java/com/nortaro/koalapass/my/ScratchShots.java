package com.nortaro.koalapass.my;

import android.content.Context;
import android.content.Intent;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.TestSupport;
import com.nortaro.koalapass.ui.*;
import com.nortaro.koalapass.util.UIHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.function.Consumer;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchShots {
    @Test
    public void shots() throws Exception {
        TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        AppContext.set("userInfo", "{\"mobile\":\"13900000000\"}");
        Object[][] c = {{"data",(Consumer<Context>) UIHelper::showMyAvatar},{"interest",(Consumer<Context>) UIHelper::showMyCurriculum},
          {"course",(Consumer<Context>) UIHelper::showMyCourse},{"order",(Consumer<Context>) UIHelper::showMyOrder},
          {"fav",(Consumer<Context>) UIHelper::showMyFavorites},{"invite",(Consumer<Context>) UIHelper::showMyInvite},
          {"partner",(Consumer<Context>) UIHelper::showMyPartner},{"form",(Consumer<Context>) UIHelper::showList},
          {"setup",(Consumer<Context>) UIHelper::showMySetting},{"feedback",(Consumer<Context>) UIHelper::showMyFeedback},
          {"sign",(Consumer<Context>) UIHelper::showSign},{"examine",(Consumer<Context>) UIHelper::showExamine},
          {"fail",(Consumer<Context>) UIHelper::showFail},{"about",(Consumer<Context>) UIHelper::showMyAbout},
          {"onorder",(Consumer<Context>) x -> UIHelper.showMyOrderDetails(x, "1")}};
        for (Object[] o : c) {
            ((Consumer<Context>) o[1]).accept(app);
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MyActivity a = TestSupport.start(MyActivity.class, i);
            TestSupport.settle(500);
            TestSupport.screenshot(a, "my-" + o[0]);
            System.out.println("=== " + o[0] + "\n" + TestSupport.tree(a.getWindow().getDecorView()));
        }
        TestSupport.screenshot(TestSupport.start(GiftGetActivity.class, new Intent(app, GiftGetActivity.class)), "my-giftget");
        TestSupport.screenshot(TestSupport.start(GiftStudyActivity.class, new Intent(app, GiftStudyActivity.class)), "my-giftstudy");
    }
}
