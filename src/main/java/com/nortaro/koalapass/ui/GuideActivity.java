/*
 * A splash screen that shows a welcome image fading in over two seconds, then routes to login or
 * the main screen. onCreate requests a token through KoalaApi when the user is not signed in.
 * initView builds the image view and starts the fade. When the fade ends, gotoNext checks sign-in
 * again and opens MainActivity for a signed-in user, otherwise LoginActivity.
 */
package com.nortaro.koalapass.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseActivity;

public class GuideActivity extends BaseActivity {

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppContext.isSignIn()) {
            KoalaApi.getToken("1", "", TokenHandler);
        }
    }

    public void gotoNext() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Sign-in is checked at the moment this runs, not when the activity was created.
        if (AppContext.isSignIn())
            intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);
    }

    @Override
    public void initView() {
        View guideView;
        guideView = new View(getApplicationContext());

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        final int[] raws =
                {
                        R.drawable.welcome,

                };
        Bitmap bmp;
        {
            bmp = BitmapFactory.decodeStream(getResources()
                    .openRawResource(raws[0]), null, opt);

            BitmapDrawable bg = new BitmapDrawable(getResources(), bmp);
            guideView.setBackgroundDrawable(bg);
        }
        // The view built in code becomes the whole content of the activity, replacing any layout
        // already set.
        setContentView(guideView);
        // Alpha goes from 0.5 to 1.0 over 2000 ms, so the image starts half transparent and ends
        // opaque.
        AlphaAnimation anima = new AlphaAnimation(0.5f, 1.0f);
        anima.setDuration(2000);// 设置动画显示时间
        guideView.startAnimation(anima);
        anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // In this class, the end of the fade is the only caller of gotoNext.
                gotoNext();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
