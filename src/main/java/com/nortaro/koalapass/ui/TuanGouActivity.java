/*
 * Shows one group-buying offer, chosen by the group_buying_id intent extra, and counts down to the
 * offer's next state. onCreate binds the views, registers a refresh receiver and makes the first
 * request. mHandler parses the reply into the views, the share fields and the join and status
 * flags, then starts a MyCountDownTimer. Each tick of that timer goes to formatDuring, and when it
 * finishes it fetches the offer again. The button reads the flags to open either the bottom share
 * dialog or the payment screen. Result codes 305 and 204 go through TokenHandler. The timer and
 * receiver are shared state that must be released when the screen ends.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.util.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述    团购界面
 */
public class TuanGouActivity extends Activity {

    ImageView statusImage;
    TextView activityTimeView;
    TextView ruleView;
    TextView discountView;
    TextView joinNumView;
    ImageView groupBuyButton;
    ImageView successImage;
    /**
     * Join flag sent by the server, null until the first reply. "1" makes the button open the
     * share dialog instead of payment.
     */
    String is_join;
    String is_success;
    TextView zixunText;
    ImageView retBack;
    TextView sjtian;
    TextView sjfen;
    TextView secondsView;
    TextView yjmessage;
    TextView rshu;
    TextView titleView;
    TextView hoursView;
    /**
     * The last resultData object from a successful reply; each refetch replaces it.
     */
    JSONObject jsonObject;
    String title;
    /**
     * Intent extra used by every info request and passed on to the payment screen.
     */
    String group_buying_id;
    /**
     * At most one timer runs. Each successful reply cancels the old one before it may start
     * another, and the back key, the return image and onDestroy also cancel it.
     */
    private MyCountDownTimer countDownTimer;
    String share_img;
    String share_title;
    String share_intro;
    String share_url;
    /**
     * Offer status from the reply. "0", "1" and "2" each pick a different button image, and only
     * "1" lets a user who has not joined open payment.
     */
    String status;
    private SystemMesssageReceiver systemMesssageReceiver;
    /**
     * Action the receiver is registered for; any broadcast with it makes the screen fetch the
     * offer again.
     */
    final String REFLUSH_SYSTEM_MESSAGE = "refulush_System_Message";

    @Override
    protected void onDestroy() {
        // The receiver is unregistered here to match its registration in onCreate. The timer is
        // cancelled so its onFinish cannot start a request after the screen is gone.
        super.onDestroy();
        unregisterReceiver(systemMesssageReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuan_page);
        // Registered before the first request, so a refresh broadcast that arrives while that
        // request is in flight starts a second fetch.
        systemMesssageReceiver = new SystemMesssageReceiver();
        registerReceiver(systemMesssageReceiver,
                new IntentFilter(REFLUSH_SYSTEM_MESSAGE));

        title = getIntent().getStringExtra("title");
        retBack = (ImageView) findViewById(R.id.retBack);
        retBack.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Finishing alone would leave the countdown running, so the timer is cancelled as
                // well.
                TuanGouActivity.this.finish();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
        successImage = (ImageView) findViewById(R.id.tgcg);
        titleView = (TextView) findViewById(R.id.tbiaoti);
        zixunText = (TextView) findViewById(R.id.zixunText);
        zixunText.setText(title);
        yjmessage = (TextView) findViewById(R.id.yjmessage);
        sjtian = (TextView) findViewById(R.id.sjtian);
        hoursView = (TextView) findViewById(R.id.sjshi);
        sjfen = (TextView) findViewById(R.id.sjfen);
        secondsView = (TextView) findViewById(R.id.sjmiao);
        rshu = (TextView) findViewById(R.id.rshu);
        discountView = (TextView) findViewById(R.id.djz);
        joinNumView = (TextView) findViewById(R.id.dxr);
        statusImage = (ImageView) findViewById(R.id.jks);
        activityTimeView = (TextView) findViewById(R.id.hdsj);
        ruleView = (TextView) findViewById(R.id.gzsm);
        groupBuyButton = (ImageView) findViewById(R.id.qtg);
        group_buying_id = getIntent().getStringExtra("group_buying_id");
        groupBuyButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Before the first reply both is_join and status are null, so no branch matches
                // and taps do nothing. A joined user shares. A user who has not joined goes to
                // payment only when status is "1". Every other combination ignores the tap.
                if ("1".equals(is_join)) {
                    show();

                } else {
                    if ("0".equals(is_join) && "1".equals(status)) {
                        Intent intent = new Intent(TuanGouActivity.this, TuanGouPaymentActivity.class);
                        intent.putExtra("group_buying_id", group_buying_id);
                        startActivity(intent);
                    }
                }
            }
        });
        // First load. The views are bound above this call so the handler can fill them.
        KoalaApi.getGroupBuyingInfo(group_buying_id, mHandler);
    }

    /**
     * Saves the share title, intro and image in AppContext, then opens the share dialog with the
     * title and URL. All four come from the last successful reply and are null before it.
     */
    private void show() {
        AppContext.set("share_title", share_title);
        AppContext.set("share_intro", share_intro);
        AppContext.set("share_img", share_img);


        ShowShareDialog shareDialog = new ShowShareDialog(R.style.style_dialog, TuanGouActivity.this, share_title, share_url);
        shareDialog.setCanceledOnTouchOutside(true);
        // The title feature is requested before show(), as Dialog requires. Gravity and width are
        // set after show(), once the dialog window exists, to pin it full-width at the bottom.
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.show();
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽度用
        lp.width = d.getWidth();
        window.setAttributes(lp);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the countdown and finishes the screen; the key event then still goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            this.finish();
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Splits a millisecond span into days, hours, minutes and seconds by integer division. Each
     * part goes into its view with a leading zero below 10, and the method returns a readable
     * string. For 90061000 ms: 90061000 / 86400000 gives 1 day; the remainder 3661000 gives 1
     * hour, 61000 gives 1 minute and 1000 gives 1 second, so the views show 01, 01, 01 and 01. A
     * day count of 10 or more is shown without padding.
     */
    public String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        if (sjtian != null) {
            if (days < 10) {
                sjtian.setText("0" + days);
            } else {
                sjtian.setText(days + "");
            }
        }
        if (hoursView != null) {
            if (hours < 10) {
                hoursView.setText("0" + hours);
            } else {
                hoursView.setText(hours + "");
            }
        }
        if (sjfen != null) {
            if (minutes < 10) {
                sjfen.setText("0" + minutes);
            } else {
                sjfen.setText(minutes + "");
            }
        }
        if (secondsView != null) {

            if (seconds < 10) {
                secondsView.setText("0" + seconds);
            } else {
                secondsView.setText(seconds + "");
            }
        }
        return days + " days " + hours + " hours " + minutes + " minutes " + seconds + " seconds ";
    }

    /**
     * Applies the same split to end minus begin, in milliseconds.
     */
    public String formatDuring(Date begin, Date end) {
        return formatDuring(end.getTime() - begin.getTime());
    }


    /**
     * Fills the screen from one info reply. Views are updated only when resultCode is "200" and
     * resultData is neither empty nor the text "null". org.json's getString returns "null" for a
     * JSON null, so the check covers that case.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            TLog.error("11111" + new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                if (jo.getString("resultCode").equals("200")) {
                    if (!jo.getString("resultData").equals("null") && !jo.getString("resultData").equals("")) {
                        jsonObject = jo.getJSONObject("resultData");
                        share_title = jsonObject.getString("share_title");
                        share_intro = jsonObject.getString("share_intro");
                        share_img = jsonObject.getString("share_img");
                        share_url = jsonObject.getString("share_url");
                        if (titleView != null) {
                            titleView.setText(jsonObject.getString("group_title"));
                        }
                        if (rshu != null) {
                            rshu.setText(jsonObject.getString("meet_num")

                            );
                        }
                        if (discountView != null) {
                            discountView.setText(jsonObject.getString("discount"));
                        }
                        if (joinNumView != null) {
                            joinNumView.setText(jsonObject.getString("join_num"));
                        }


                        // status picks the status image: "0" shows one picture and every other
                        // value shows the second.
                        status = jsonObject.getString("status");
                        if (status.equals("0")) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.hd_char_jks);
                            drawable.setBounds(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (statusImage != null) {
                                statusImage.setImageDrawable(drawable);
                            }
                        } else {
                            Drawable drawable = getResources().getDrawable(R.mipmap.hd_char_jjs);
                            drawable.setBounds(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (statusImage != null) {
                                statusImage.setImageDrawable(drawable);
                            }
                        }
                        // The period text joins start_time and end_time with a hyphen, exactly as
                        // the server sent them.
                        String sj = jsonObject.getString("start_time") + "-" + jsonObject.getString("end_time");
                        if (activityTimeView != null) {
                            activityTimeView.setText(sj);
                        }
                        if (ruleView != null) {
                            ruleView.setText(jsonObject.getString("description"));
                        }
                        // seconds is the remaining time in whole seconds. The old timer is always
                        // cancelled, and a new one starts only for a positive value. For example,
                        // 3600 gives a 3600000 ms countdown that ticks every 1000 ms. A value of 0
                        // leaves no timer, and the clock views keep their last text.
                        String second = jsonObject.getString("seconds");
                        long miaoshu = Integer.parseInt(second);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        if (miaoshu > 0) {
                            countDownTimer = new MyCountDownTimer(miaoshu * 1000, 1 * 1000);
                            countDownTimer.start();
                        }
                        is_join = jsonObject.getString("is_join");
                        is_success = jsonObject.getString("is_success");
                        // Joined users get the share image, plus the success image when is_success
                        // is "1". For other users the button image follows status. A status other
                        // than "0", "1" or "2" keeps the previous image.
                        if (is_join.equals("1")) {
                            if (groupBuyButton != null) {
                                Drawable drawable = getResources().getDrawable(R.mipmap.hd_tgwks_btn_share);
                                drawable.setBounds(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                groupBuyButton.setImageDrawable(drawable);
                            }
                            if (is_success.equals("1")) {
                                if (successImage != null) {
                                    successImage.setVisibility(View.VISIBLE);
                                }
                            }
                            if (yjmessage != null) {
                                yjmessage.setText("参加啦，赶紧告诉你的小伙伴来参加吧！");
                            }

                        } else {
                            if (status.equals("0")) {
                                Drawable drawable = getResources().getDrawable(R.mipmap.hd_tgwks_btn_qtggray);
                                drawable.setBounds(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                if (groupBuyButton != null) {
                                    groupBuyButton.setImageDrawable(drawable);
                                }

                            } else {
                                if (status.equals("1")) {
                                    Drawable drawable = getResources().getDrawable(R.mipmap.hd_tgwks_btn_qtg);
                                    drawable.setBounds(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    if (groupBuyButton != null) {
                                        groupBuyButton.setImageDrawable(drawable);
                                    }
                                } else {
                                    if (status.equals("2")) {
                                        Drawable drawable = getResources().getDrawable(R.mipmap.hd_tgwks_btn_yjs);
                                        drawable.setBounds(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        if (groupBuyButton != null) {
                                            groupBuyButton.setImageDrawable(drawable);
                                        }
                                    }
                                }
                            }
                            if (yjmessage != null) {
                                yjmessage.setText("下单啦，就差你一个啦，赶紧行动吧!");
                            }
                        }
                    } else {
                        // A 200 reply without data only shows a toast; the views keep what they
                        // had.
                        AppContext.showToastShort("没有记录");
                    }
                } else if (jo.getString("resultCode").equals("305")) {
                    // For 305 and 204 a token is requested; TokenHandler refetches once it has
                    // come. Other result codes are ignored.
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                } else if (jo.getString("resultCode").equals("204")) {
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                }
            } catch (JSONException e) {
                // A JSON error stops parsing part-way. Views set before the failing key keep their
                // new values, and later ones stay as they were.
                e.printStackTrace();
            }
        }

        // Network failures are ignored: no message, no retry, and the screen keeps its earlier
        // content.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };

    /**
     * Drives the on-screen clock. Each tick passes the remaining milliseconds to formatDuring.
     * When it finishes it fetches the offer again, and that reply may start a fresh timer from the
     * server's new seconds value.
     */
    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Fetches again when time runs out, so the status, button and clock show the offer's
            // next state.
            KoalaApi.getGroupBuyingInfo(group_buying_id, mHandler);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("MainActivity", millisUntilFinished + "");

            formatDuring(millisUntilFinished);
        }

    }

    /**
     * On success this stores the new token, refetches, clears the saved user fields, and broadcasts
     * "leftReLogin". That broadcast uses a different action from the one this screen listens on,
     * so it does not trigger a refetch here.
     */
    protected AsyncHttpResponseHandler TokenHandler = new AsyncHttpResponseHandler() {
        /** The refetch is made only once, so a server that keeps refusing ends the repeats. */
        boolean askedAgain;
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            Log.i("resultData", new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                if (jo.getString("resultCode").equals("200")) {
                    // resultData is read as text and parsed again into an object to get its token
                    // key.
                    JSONObject joToken = new JSONObject(jo.getString("resultData"));
                    AppContext.set("token", joToken.getString("token"));
                    if (!askedAgain) {
                        askedAgain = true;
                        KoalaApi.getGroupBuyingInfo(group_buying_id, mHandler);
                    }
                    AppContext.set("userInfo", "");
                    AppContext.set("mMobile", "");
                    AppContext.set("mCheckCode", "");
                    Log.i("token", joToken.getString("token"));
                    Intent intent = new Intent();
                    intent.setAction(ACTIION_SYSTEM_MESSAGE1);
                    intent.putExtra("message", "leftReLogin");
                    TuanGouActivity.this.sendBroadcast(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // A failed token request is ignored, so the offer is not fetched again and the screen
        // stays as it was.
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };
    /**
     * Declared after TokenHandler, but it is read only inside TokenHandler's onSuccess, which runs
     * after construction has set every field.
     */
    final String ACTIION_SYSTEM_MESSAGE1 = "action_My_Message";

    private class SystemMesssageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every matching broadcast triggers a full refetch, which also replaces the running
            // timer.
            KoalaApi.getGroupBuyingInfo(group_buying_id, mHandler);


        }

    }

}
