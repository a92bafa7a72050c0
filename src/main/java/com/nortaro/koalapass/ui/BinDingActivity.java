/*
 * Binds a phone number to an account with a verification code, then logs in and routes onward.
 * tv_CheckCode asks for an SMS code and starts a 60-second countdown; tv_Telephone asks through
 * KoalaApi's voice variant. Both share a one-minute resend limit. When the SMS permissions allow
 * it, a ContentObserver on the SMS store can fill in a six-character code. btn_login validates
 * input and calls KoalaApi.loginUser. mLoginHandler stores the session in AppContext, broadcasts
 * refresh actions and requests end times, and endHandler fills MainActivity.dealLineMap and opens
 * the next screen.
 */
package com.nortaro.koalapass.ui;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BinDingActivity extends BaseActivity {
    protected static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Static, so the double-press exit flag is shared by every instance of this class; exit sets
     * it and nHandler clears it two seconds later.
     */
    private static boolean isExit = false;
    private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";
    /**
     * Both actions are broadcast by mLoginHandler after a successful login so receivers can
     * refresh messages and courses.
     */
    final String ACTIION_SYSTEM_MESSAGE = "action_My_Message";
    public static final String ACTION_REFULASH_COURSE = "action.refulash.course";

    ImageView abarLeft;
    TextView abarTitle;
    /**
     * Times of the last accepted login tap and last accepted code request, compared with
     * MIN_CLICK_DELAY_TIME (3000 ms) and MIN_CLICK_DELAY_TIME1 (60000 ms); starting at 0 lets the
     * first tap pass.
     */
    private long lastClickTime = 0;
    private long lastClickTime1 = 0;
    public static final int MIN_CLICK_DELAY_TIME = 3000;
    public static final int MIN_CLICK_DELAY_TIME1 = 60000;

    public static final int REQUEST_CODE_INIT = 0;
    private final int requestCode = REQUEST_CODE_INIT;

    @InjectView(R.id.login_et_phone)
    EditText mEtMobile;
    @InjectView(R.id.login_et_invitecode)
    EditText loginEtInvitecode;
    @InjectView(R.id.login_et_checkcode)
    EditText mEtCheckCode;
    @InjectView(R.id.tv_Telephone)
    TextView tv_Telephone;
    /**
     * Not injected; onCreate looks it up by id, and onClick and TimeCount null-check it before
     * use.
     */
    TextView mTvCheckCode;
    /**
     * Created in initView with 60000 ms total and 1000 ms ticks, matching the one-minute resend
     * limit.
     */
    private TimeCount time;

    /**
     * mMobile is refreshed on every code request and at login; mMobile and mCheckCode are saved to
     * AppContext by mLoginHandler on success.
     */
    private String mMobile = "";
    private String mCheckCode = "";
    private String InvitationCode = "";
    /**
     * Optional routing extras read in initView; endHandler checks typeId first, then mCourseId, to
     * choose the screen after login.
     */
    private String typeId = null;
    private String mCourseId = null;
    private String CourseTitle = null;
    private String device_token;
    private String uid;
    /**
     * Filled from the login response and read by endHandler; an empty nickname sends the user to
     * avatar setup instead of the normal route.
     */
    private String is_coupon;
    private String nickName;

    private SmsObserver smsObserver;
    /**
     * Passed to SmsObserver so onChange is dispatched on this handler's looper, the main thread
     * here because the field is initialised while the activity is built; its own handleMessage
     * only logs.
     */
    public Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            System.out.println("smsHandler 执行了.....");
        }

    };
    /**
     * Registered with notifyForDescendants true, so a change to any message row under this URI
     * triggers the observer.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");


    /**
     * Re-runs getSmsFromPhone on every change under SMS_INBOX, so each new or updated message may
     * overwrite the check-code field.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            getSmsFromPhone();

        }

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bin_ding;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTvCheckCode = (TextView) findViewById(R.id.tv_CheckCode);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all three
        // SMS permissions are granted; one denied gives -1 and skips registration. Below API 23
        // these permissions are granted at install, so the observer is always registered.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(BinDingActivity.this, Manifest.permission.SEND_SMS)
                    + ContextCompat.checkSelfPermission(BinDingActivity.this, Manifest.permission.RECEIVE_SMS)
                    + ContextCompat.checkSelfPermission(BinDingActivity.this, Manifest.permission.READ_SMS) != 0) {
            } else {
                smsObserver = new SmsObserver(this, smsHandler);
                getContentResolver().registerContentObserver(SMS_INBOX, true,
                        smsObserver);
            }
        } else {
            smsObserver = new SmsObserver(this, smsHandler);
            getContentResolver().registerContentObserver(SMS_INBOX, true,
                    smsObserver);
        }
    }

    /**
     * Reads the newest message from the last ten minutes and, if its body holds a run of six
     * letters or digits, puts the first such run into the check-code field.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[] { "body", "address", "person" };
        // 10 * 60 * 1000 = 600000 ms before now, compared with the date column, which holds epoch
        // milliseconds.
        String where = " date >  "
                + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur)
            return;
        // Rows are sorted by date descending, so only the first row, the most recent message, is
        // examined.
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));// 手机号
            String name = cur.getString(cur.getColumnIndex("person"));// 联系人姓名列表
            String body = cur.getString(cur.getColumnIndex("body"));
            System.out.println(">>>>>>>>>>>>>>>>手机号：" + number);
            System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表：" + name);

            // The pattern matches exactly six characters, so substring(0, 6) returns the whole
            // match; for a body "code 123456789" find yields 123456.
            Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6}");
            Matcher matcher = pattern.matcher(body);
            if (matcher.find()) {
                String res = matcher.group().substring(0, 6);
                if (mEtCheckCode != null) {
                    mEtCheckCode.setText(res);
                }
            }
        }
        cur.close();
    }

    @Override
    protected void onDestroy() {
        // smsObserver stays null when registration was skipped in onCreate, so nothing is
        // unregistered then.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        // uid is forwarded to loginUser in handleLogin and stays null when the intent has no
        // extras.
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            uid = bundle.getString("uid");

        }

        View customView = LayoutInflater.from(BinDingActivity.this).inflate(
                R.layout.actionbar_common, new LinearLayout(BinDingActivity.this), false);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(customView);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        abarLeft = (ImageView) customView.findViewById(R.id.abar_left);
        abarTitle = (TextView) customView.findViewById(R.id.tv_abar_title);
        abarTitle.setText("绑定手机号码");

        // The custom back arrow returns to LoginActivity and finishes this screen, bypassing the
        // double-press exit.
        abarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BinDingActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();

            }
        });
        Bundle myBundle = this.getIntent().getExtras();
        if (myBundle != null) {

            typeId = myBundle.getString("typeId");
            mCourseId = myBundle.getString("course_id");
            CourseTitle = myBundle.getString("course_title");
        }
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        time = new TimeCount(60000, 1000);
        // Both inputs get a numeric keyboard; mobile length is checked in onClick.
        mEtMobile.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtCheckCode.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    @Override
    @OnClick({R.id.tv_CheckCode, R.id.btn_login, R.id.tv_Telephone})
    public void onClick(View v) {

        int id = v.getId();
        long currentTime = Calendar.getInstance().getTimeInMillis();

        switch (id) {
            case R.id.btn_login:

                // Taps within 3000 ms of the last accepted one are ignored, and lastClickTime
                // moves only on an accepted tap: accepted at 10000, a tap at 12500 is dropped, one
                // at 13100 runs.
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    handleLogin();

                }
                break;
            case R.id.tv_CheckCode:
                if (mTvCheckCode == null) {
                    Toast.makeText(BinDingActivity.this, "获取失败,请重试", Toast.LENGTH_SHORT).show();
                    break;
                }

                mMobile = mEtMobile.getText().toString();
                // Only an 11-character entry goes on. prepareForCheckCode returns true on an
                // error, such as no network or an empty field, after showing its own message.
                if (mMobile.length() == 11) {
                    if (!prepareForCheckCode()) {
                        // SMS and voice requests share lastClickTime1, so either one blocks both
                        // for 60 s; the countdown starts as soon as the request is sent, before
                        // any server reply.
                        if (currentTime - lastClickTime1 > MIN_CLICK_DELAY_TIME1) {
                            lastClickTime1 = currentTime;
                            getRandCode();
                            time.start();

                        } else {
                            AppContext.showToast("验证码在一分钟内不能重复发送，请稍等");
                        }
                    } else {
                        break;
                    }
                } else {
                    AppContext.showToast("您输入的手机号错误");

                }

                break;

            // Same checks as the SMS case, but no countdown is started; with no break, control
            // falls into default, which only breaks.
            case R.id.tv_Telephone:
                if (mTvCheckCode == null) {
                    Toast.makeText(BinDingActivity.this, "获取失败,请重试", Toast.LENGTH_SHORT).show();
                    break;
                }
                mMobile = mEtMobile.getText().toString();
                if (mMobile.length() == 11) {
                    if (!prepareForCheckCode()) {
                        if (currentTime - lastClickTime1 > MIN_CLICK_DELAY_TIME1) {
                            lastClickTime1 = currentTime;
                            getRandCode1();// 语音验证
                        } else {
                            AppContext.showToast("验证码在一分钟内不能重复发送，请稍等");
                        }
                    } else {
                        break;
                    }
                } else {
                    AppContext.showToast("您输入的手机号错误");

                }

            default:
                break;
        }
    }

    /**
     * Runs only when prepareForLogin reports no error. It clears the stored userInfo, reads the
     * three fields, and sends the JPush registration ID, or the literal NOTOKEN when that ID is
     * empty.
     */
    private void handleLogin() {

        if (!prepareForLogin()) {
            AppContext.set("userInfo", "");
            mMobile = mEtMobile.getText().toString();
            mCheckCode = mEtCheckCode.getText().toString();
            InvitationCode = loginEtInvitecode.getText().toString();
            String TOKENID = JPushInterface.getRegistrationID(getApplicationContext());
            Log.i("TOKENID", TOKENID);
            if (TOKENID.equals("")) {
                KoalaApi.loginUser(mMobile, mCheckCode, "NOTOKEN", InvitationCode, uid, mLoginHandler);

            } else {
                KoalaApi.loginUser(mMobile, mCheckCode, TOKENID, InvitationCode, uid, mLoginHandler);
            }
        }
    }

    /**
     * 获得验证码
     */
    private void getRandCode() {
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tips_no_internet);
            return;
        }
        // Repeats the empty-number check already made by prepareForCheckCode, so it only matters
        // if this method is called from elsewhere.
        if (mEtMobile.length() == 0) {
            mEtMobile.setError("请输入");
            mEtMobile.requestFocus();
            return;
        }


        KoalaApi.getCheckCode(mEtMobile.getText().toString(), mHandler);

    }

    private void getRandCode1() {
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tips_no_internet);
            return;
        }
        if (mEtMobile.length() == 0) {
            mEtMobile.setError("请输入");
            mEtMobile.requestFocus();
            return;
        }


        // Differs from getRandCode only by the extra "1" argument and by reporting to mHandler1.
        KoalaApi.getCheckCode(mEtMobile.getText().toString(), "1", mHandler1);
    }

    /**
     * 准备登陆的前置条件 boolean true为有错误，false无错误
     */
    private boolean prepareForLogin() {
        // Checks run in order: network, mobile, then check code. The first failure marks and
        // focuses its field and returns true.
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tips_no_internet);
            return true;
        }
        if (mEtMobile.length() == 0) {
            mEtMobile.setError("请输入手机号码");
            mEtMobile.requestFocus();
            return true;
        } else if (mEtCheckCode.length() == 0) {
            mEtCheckCode.setError("请输入验证码");
            mEtCheckCode.requestFocus();
            return true;
        }

        return false;
    }

    /**
     * Like prepareForLogin but without the check-code test, since the code has not been requested
     * yet.
     */
    private boolean prepareForCheckCode() {
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tips_no_internet);
            return true;
        }
        if (mEtMobile.length() == 0) {
            mEtMobile.setError("请输入手机号码");
            mEtMobile.requestFocus();
            return true;

        }
        return false;
    }

    @Override
    public void initData() {

    }

    /**
     * onFailure is empty, so network errors leave the screen unchanged. In onSuccess, resultCodes
     * 406, 306 and 407 each show a message, request a new token through TokenHandler and clear
     * userInfo; any other non-200 code does nothing.
     */
    protected AsyncHttpResponseHandler mLoginHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {


        }

        @SuppressWarnings("deprecation")
        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

            String result = new String(arg2);
            TLog.error(result);
            try {
                // resultInfo is itself a JSON string, so it is parsed again into joUser. A missing
                // key throws JSONException, caught below, which skips every later step, including
                // the end-time request.
                JSONObject jo = new JSONObject(new String(arg2));

                if (jo.getString("resultCode").equals("200")) {
                    AppContext.set("mMobile", mMobile);
                    AppContext.set("mCheckCode", mCheckCode);
                    AppContext.set("device_token", device_token);
                    MobclickAgent.onProfileSignIn(mMobile);
                    AppContext.set("chenggong", "1");
                    JSONObject joUser = new JSONObject(jo.getString("resultInfo"));
                    final String token = joUser.getString("token");
                    AppContext.set("token", token);
                    AppContext.set("userInfo", jo.getString("resultInfo"));

                    Intent intent = new Intent();
                    intent.setAction(ACTIION_SYSTEM_MESSAGE);
                    intent.putExtra("message", "msg");
                    sendBroadcast(intent);

                    Intent intentCourse = new Intent();
                    intentCourse.setAction(ACTION_REFULASH_COURSE);
                    intentCourse.putExtra("rsh", "rsh");
                    sendBroadcast(intentCourse);

                    is_coupon = joUser.getString("is_coupon");
                    nickName = joUser.getString("nickname");

                    // An empty type argument is passed; the next screen is opened only when
                    // endHandler gets a reply.
                    KoalaApi.getTypeEndTime("", endHandler);

                } else if (jo.getString("resultCode").equals("406")) {
                    AppContext.showToast(R.string.login_code);
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo", "");
                } else if (jo.getString("resultCode").equals("306")) {
                    AppContext.showToast(R.string.login_failed);
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo", "");
                } else if (jo.getString("resultCode").equals("407")) {
                    AppContext.showToast(R.string.login_wuxiao);
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo", "");
                }


            } catch (JSONException e) {
                TLog.error(e.getMessage());
                e.printStackTrace();
            }
        }

    };

    /**
     * Handles the SMS code request: 200 confirms sending; 305 also refreshes the token and clears
     * userInfo; 500 and 409 have their own messages; anything else shows a generic failure.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            String result = new String(arg2);
            TLog.error(result);
            try {
                JSONObject jo = new JSONObject(new String(arg2));

                if (jo.getString("resultCode").equals("200")) {
                    AppContext.showToast(R.string.login_checkcode_sended);
                } else if (jo.getString("resultCode").equals("305")) {
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo", "");
                    AppContext.showToast(R.string.login_checkcode_nosend305);

                } else if (jo.getString("resultCode").equals("500")) {
                    AppContext.showToast(R.string.login_checkcode_nosend500);
                } else if (jo.getString("resultCode").equals("409")) {
                    AppContext.showToast(R.string.login_fast_error);
                } else {
                    AppContext.showToast(R.string.login_checkcode_nosend);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Handles the voice request: on 200 a dialog tells the user to expect a call; 404 shares the
     * 409 message; other codes match mHandler.
     */
    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {


        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            String result = new String(arg2);

            TLog.error(result);
            try {
                JSONObject jo = new JSONObject(new String(arg2));

                if (jo.getString("resultCode").equals("200")) {
                    new AlertDialog.Builder(BinDingActivity.this)
                            .setTitle("提示")
                            .setMessage("验证码将通过电话通知您，请注意接听").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    }).show();


                } else if (jo.getString("resultCode").equals("305")) {
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo", "");
                    AppContext.showToast(R.string.login_checkcode_nosend305);

                } else if (jo.getString("resultCode").equals("500")) {
                    AppContext.showToast(R.string.login_checkcode_nosend500);
                } else if (jo.getString("resultCode").equals("409")) {
                    AppContext.showToast(R.string.login_fast_error);
                } else if (jo.getString("resultCode").equals("404")) {
                    AppContext.showToast(R.string.login_fast_error);
                } else {
                    AppContext.showToast(R.string.login_checkcode_nosend);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    };
    /**
     * Runs after a successful login. It refills MainActivity.dealLineMap, then routes to the next
     * screen.
     */
    protected AsyncHttpResponseHandler endHandler = new AsyncHttpResponseHandler() {

        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                              Throwable arg3) {

        }

        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            try {
                JSONObject jo = new JSONObject(
                        new String(arg2));
                // The map is cleared before the reply is checked, so a resultData of "null" or a
                // non-200 code leaves it empty while routing still proceeds.
                MainActivity.dealLineMap.clear();//先清空
                AppContext.showToast("绑定成功");
                // getString renders a JSON null as the text "null", which is how an absent data
                // array is detected here.
                if (!jo.getString("resultData").equals("null")) {
                    if (jo.getString("resultCode").equals("200")) {
                        jr = jo.getJSONArray("resultData");
                        if (jr != null) {
                            Log.d("data", jr.toString());
                            for (int i = 0; i < jr.length(); i++) {
                                JSONObject dealData = (JSONObject) jr.get(i);
                                String dealLine = dealData.getString("end_time");
                                String typeid = dealData.getString("type_id");
                                Long deline = MainActivity.getTime(dealLine);
                                Log.d("data", deline + " ff");
                                Log.d("data", System.currentTimeMillis() + " dd");
                                // Keyed by type_id for lookup; the value is the result of
                                // MainActivity.getTime.
                                MainActivity.dealLineMap.put(typeid, deline);//存入HashMap方便查找
                            }
                        }
                    }
                }
                // Every branch cancels the countdown and finishes this activity, so the next
                // screen replaces it rather than stacking on it.
                if (nickName.equals("")) {
                    AppContext.set("is_coupon", is_coupon);
                    UIHelper.showMyAvatar(BinDingActivity.this);
                    time.cancel();
                    finish();
                } else {
                    if (typeId != null) {
                        UIHelper.showMyStudy(BinDingActivity.this, typeId);
                        time.cancel();
                        finish();
                    } else if (mCourseId != null) {
                        UIHelper.showCourseDetail(BinDingActivity.this, mCourseId, CourseTitle);
                        time.cancel();
                        finish();
                    } else {
                        Intent homeIntent2 = new Intent(BinDingActivity.this, MainActivity.class);
                        startActivity(homeIntent2);
                        time.cancel();
                        finish();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    };
    /**
     * Fires two seconds after the first Back press and clears isExit, closing the double-press
     * window.
     */
    Handler nHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // With no "from" extra, Back goes to the double-press exit and is consumed. With the
        // extra, Back finishes the activity and still reaches super.
        if (getIntent().getStringExtra("from") == null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exit();
                return false;
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * First press arms the flag and shows a hint; a second press within 2000 ms ends the process.
     * Pressed at 0 and then at 1500, the process is killed; pressed at 0 and then at 2500, the
     * second press arms it again.
     */
    private void exit() {


        if (!isExit) {
            isExit = true;
            AppContext.showToastShort("再按一次退出程序");
            nHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            MobclickAgent.onKillProcess(getBaseContext());
            finish();
            AppContext.getInstance().onTerminate();
            Process.killProcess(Process.myPid());
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            if (mTvCheckCode != null) {
                mTvCheckCode.setText("获取验证码");
                mTvCheckCode.setClickable(true);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mTvCheckCode != null) {
                mTvCheckCode.setClickable(false);
                // Integer division truncates, so 59400 ms shows as 59s; the view stays unclickable
                // until onFinish restores its label and click state.
                mTvCheckCode.setText(millisUntilFinished / 1000 + "s");
            }

        }
    }

    /**
     * When a view has focus, a touch outside it hides the soft keyboard and returns that call's
     * result instead of passing the event to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        if (BinDingActivity.this.getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(BinDingActivity.this.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(BinDingActivity.this
                    .getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }


    /**
     * Holds the last resultData array parsed by endHandler; only that handler writes or reads it.
     */
    JSONArray jr;
}
