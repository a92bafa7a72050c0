/*
 * A full-screen screen offering two ways forward: the home screen or starting study. initView
 * decodes the gift background, sets it on the root layout, switches the window to full screen and
 * wires both buttons. Each button opens the next screen through UIHelper and then finishes this
 * one.
 */
package com.nortaro.koalapass.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.util.UIHelper;

public class GiftStudyActivity extends BaseActivity {

    public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";
    public static final int GO_INDEX = 2;
    public static final int START_STUDY = 1;

    @InjectView(R.id.btn_goindexID)
    ImageView goIndex;
    @InjectView(R.id.btn_gostudyID)
    ImageView goStudy;
    @InjectView(R.id.rl_giftstudy)
    RelativeLayout rlGiftStudy;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_study;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 halves the memory of the decoded bitmap compared with ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        final int[] raws =
                {
                        R.drawable.gift_bg,

                };
        Bitmap bmp;
        {
            bmp = BitmapFactory.decodeStream(getResources()
                    .openRawResource(raws[0]), null, opt);

            // Passing getResources() lets the drawable take the display's density into account
            // when it is scaled.
            BitmapDrawable bg = new BitmapDrawable(getResources(), bmp);
            rlGiftStudy.setBackgroundDrawable(bg);
        }

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        goIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button starts its target and then calls finish, so pressing back from the
                // next screen does not return here.
                UIHelper.visitHome(GiftStudyActivity.this);
                finish();
            }
        });
        goStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startStudy(GiftStudyActivity.this);
                AppContext.set("hkyx123", "0");
                finish();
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
