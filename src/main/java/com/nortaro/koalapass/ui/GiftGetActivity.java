/*
 * A full-screen screen for claiming a free coupon gift. initView sets the background, switches the
 * window to full screen, and wires the gift button to request the coupon through KoalaApi when a
 * connection is available. cHandler reads resultCode from the reply: "200" leads to the gift
 * screen and any other code leads to the home screen. Both paths set is_coupon to "1" and close
 * this activity.
 */
package com.nortaro.koalapass.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftGetActivity extends BaseActivity {

    @InjectView(R.id.btn_giftget)
    ImageView btnGift;
    @InjectView(R.id.rl_giftget)
    RelativeLayout rlGiftget;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_get;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888, halving the
        // memory of a decoded image.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        final int[] raws =
                {
                        R.drawable.gift_bg,

                };
        {
            BitmapFactory.decodeStream(getResources()
                    .openRawResource(raws[0]), null, opt);

            // The background is set from the resource id, so the framework loads its own drawable
            // for it.
            rlGiftget.setBackgroundResource(raws[0]);
        }

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection no request is made; a toast only asks the user to check the
                // network.
                if (TDevice.hasInternet()) {
                    KoalaApi.getFreeCoupon(cHandler);
                } else {
                    AppContext.showToast("请检查你的网络连接是否正常");
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    protected AsyncHttpResponseHandler cHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            TLog.error(new String(responseBody));
            try {
                JSONObject jo = new JSONObject(new String(responseBody));
                if (jo.getString("resultCode").equals("200")) {
                    AppContext.showToast("您成功领取了大礼包");
                    AppContext.set("is_coupon", "1");
                    UIHelper.getGift(GiftGetActivity.this);
                    finish();
                } else {
                    AppContext.showToast("您已经领取过该大礼包");
                    // The flag is set on this path too, so a user who had already claimed the gift
                    // is marked the same way as a new claim.
                    AppContext.set("is_coupon", "1");
                    UIHelper.visitHome(GiftGetActivity.this);
                    finish();
                }

            } catch (JSONException e) {
                // A reply that is not JSON, or that lacks resultCode, is only logged, and the
                // screen stays open.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };
}
