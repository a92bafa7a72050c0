/*
 * Runs the phone-number login screen: the user enters a mobile number, asks for an SMS check code,
 * may add an invitation code, and then logs in or goes on as a guest. Requests go through KoalaApi
 * to three response handlers. mHandler reports whether the code was sent, mLoginHandler stores the
 * session and then asks for type end times, and endHandler fills MainActivity.dealLineMap and
 * picks the next screen. A 60-second TimeCount locks the check-code button after each request, and
 * an SmsObserver rereads recent SMS to fill in the code field. Session values move between screens
 * through AppContext keys such as mMobile, token and userInfo.
 */
package com.nortaro.koalapass.ui;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

public class LoginActivity extends BaseActivity {

    protected static final String TAG = LoginActivity.class.getSimpleName();

    public static final int REQUEST_CODE_INIT = 0x00;

    /**
     * These six fields are set by LoginActivity$$ViewInjector from the ids in their annotations
     * and set back to null by its reset.
     */
    @InjectView(R.id.login_et_phone)
    EditText mEtMobile;

    @InjectView(R.id.login_et_invitecode)
    EditText loginEtInvitecode;

    @InjectView(R.id.login_et_checkcode)
    EditText mEtCheckCode;

    @InjectView(R.id.tv_guest)
    TextView tvGuest;

    @InjectView(R.id.tv_CheckCode)
    TextView mTvCheckCode;

    @InjectView(R.id.iv_coupon)
    ImageView ivCoupon;


    /**
     * abarLeft and abarTitle are not injected; initView takes them from the inflated action bar
     * layout.
     */
    ImageView abarLeft;

    TextView abarTitle;
    /**
     * Static, so it is shared by every instance of this activity. It stays true for 2000 ms after
     * the first back press, until nHandler resets it.
     */
    private static boolean isExit = false;
    /**
     * lastClickTime guards the login button and lastClickTime1 guards the guest link. A tap counts
     * only if more than MIN_CLICK_DELAY_TIME ms have passed since the last accepted tap. For
     * example, after an accepted tap at 10000 ms, a tap at 12000 ms is ignored (2000 is not
     * greater than 3000), but one at 13001 ms goes through.
     */
    private long lastClickTime = 0;
    private long lastClickTime1 = 0;
    private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";

    public static final int MIN_CLICK_DELAY_TIME = 3000;
    private final int requestCode = REQUEST_CODE_INIT;
    /**
     * mMobile and mCheckCode hold the values sent in the latest login request, and mLoginHandler
     * saves them to AppContext when the server answers 200.
     */
    private String mMobile = "";
    private String mCheckCode = "";
    private String InvitationCode = "";
    /**
     * typeId, mCourseId and CourseTitle are copied from the launch intent's extras in initView.
     * endHandler uses them to choose the screen after login, and null means the extra was not
     * given.
     */
    private String typeId = null;
    private String mCourseId = null;
    private String CourseTitle = null;
    private String loginCode =  "";
    /**
     * Taken from the login reply's resultInfo. mLoginHandler sets it before asking for end times
     * because endHandler reads it.
     */
    private String is_coupon;
    private TimeCount time;
    private SmsObserver smsObserver;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     * SmsObserver hands it to ContentObserver, so onChange runs on that thread and can write into
     * the check-code field.
     */
    public Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            System.out.println("smsHandler 执行了.....");

        }

    };
    /**
     * Registered with notifyForDescendants set to true, so a change under any sub-path of the SMS
     * provider triggers the observer. getSmsFromPhone queries the same URI.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each time the screen opens it asks for a token with version "1.0" and platform
        // "android", and clears userInfo, so no profile is held while logged out.
        KoalaApi.getToken("1.0", "android", TokenHandler);
        AppContext.set("userInfo", "");
        if (!AppContext.get("mMobile", "").equals("")) {
            abarLeft.setVisibility(View.GONE);
        }
        // A non-empty stored mMobile means an earlier login saved a number. Either dialog button
        // clears mMobile and mCheckCode, and the positive button first copies the stored number
        // into the phone field.
        if (!AppContext.get("mMobile", "").equals("")) {
            new AlertDialog.Builder(this).setTitle("你的账号在另一台设备登录")
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppContext.set("mMobile", "");
                            AppContext.set("mCheckCode", "");
                        }
                    })
                    .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mEtMobile.setText(AppContext.get("mMobile", ""));
                            AppContext.set("mMobile", "");
                            AppContext.set("mCheckCode", "");
                        }
                    }).show();
        }



        // On Android 6.0 (M) and later, the observer is registered only when SEND_SMS, RECEIVE_SMS
        // and READ_SMS are all granted. Below M these permissions are granted at install, so the
        // observer is registered unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED ) {
                smsObserver = new SmsObserver(this, smsHandler);
                //注册短信变化监听
                getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
            }
        } else {
            smsObserver = new SmsObserver(this, smsHandler);
            getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
        }
    }

    /**
     * Looks only at messages from the last 10 minutes, newest first, takes the first one, and
     * writes the first run of six letters or digits into the check-code field. For example, at now
     * = 1,000,000,000 ms the filter is date > 999,400,000. A body reading 验证码123456 gives
     * "123456", because the Chinese characters are outside the character class, and a run such as
     * 12345678 gives its first six characters.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[] { "body", "address", "person" };// 建立查询条件

        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur)
            return;
        // On a fresh cursor, moveToNext moves to the first row, which is the newest because of
        // "date desc". If no message falls in the window, the field is left unchanged and the
        // cursor is still closed below.
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));//手机号
            String name = cur.getString(cur.getColumnIndex("person"));//联系人姓名列表
            String body = cur.getString(cur.getColumnIndex("body"));
            System.out.println(">>>>>>>>>>>>>>>>手机号：" + number);
            System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表：" + name);
            Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6}");
            Matcher matcher = pattern.matcher(body);

            if (matcher.find()) {
                String res = matcher.group().substring(0, 6);
                // The field is null after the injector's reset, and the observer can still fire
                // then.
                if (mEtCheckCode!=null) {
                    mEtCheckCode.setText(res);
                }
            }
        }
        cur.close();
    }

    @Override
    protected void onDestroy() {
        // smsObserver is null when the M+ permission check failed, and then nothing was registered
        // to undo.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    /**
     * Handles the type end-time list requested after a successful login. It maps each type_id to
     * its end_time in milliseconds through MainActivity.getTime, then opens exactly one next
     * screen. Each branch cancels the countdown before finishing, so its ticks no longer update
     * this screen's views.
     */
    protected AsyncHttpResponseHandler endHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            try {

                JSONObject jo = new JSONObject(new String(responseBody));
                // The map is cleared before resultCode is checked, so a reply other than 200
                // leaves it empty.
                MainActivity.dealLineMap.clear();
                if (jo.getString("resultCode").equals("200")) {
                    // org.json's getJSONArray throws JSONException when the key is missing or is
                    // not an array, instead of returning null. That case ends in the catch block,
                    // and no screen opens.
                    if (jo.getJSONArray("resultData") != null) {
                        jr = jo.getJSONArray("resultData");
                        Log.d("data", jr.toString());
                        for (int i = 0; i < jr.length(); i++) {

                            JSONObject dealData = (JSONObject) jr.get(i);
                            String dealLine = dealData.getString("end_time");
                            String typeid = dealData.getString("type_id");
                            Long deline = MainActivity.getTime(dealLine);
                            Log.d("data", deline + " ff");
                            Log.d("data", System.currentTimeMillis() + " dd");
                            MainActivity.dealLineMap.put(typeid, deline);
                        }
                        // The branches are checked in this order: is_coupon "0" opens the avatar
                        // screen and stores the flag, then typeId opens the study screen, then
                        // mCourseId opens the course detail, and otherwise the home screen opens.
                        // For example, with is_coupon "1", typeId null and a course id present,
                        // the course detail opens.
                        if (is_coupon.equals("0")) {
                            AppContext.set("is_coupon", is_coupon);
                            UIHelper.showMyAvatar(LoginActivity.this);
                            time.cancel();
                            LoginActivity.this.finish();
                        } else if (typeId != null) {
                            UIHelper.showMyStudy(LoginActivity.this, typeId);
                            time.cancel();
                            LoginActivity.this.finish();
                        } else if (mCourseId != null) {
                            UIHelper.showCourseDetail(LoginActivity.this, mCourseId, CourseTitle);
                            time.cancel();
                            LoginActivity.this.finish();
                        } else {
                            UIHelper.visitHome(LoginActivity.this);
                            time.cancel();
                            LoginActivity.this.finish();
                        }
                    }

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {


        }



    };

    /**
     * On resultCode "200" it stores the session, broadcasts ACTIION_SYSTEM_MESSAGE with message
     * "msg", reads is_coupon and requests type end times, and endHandler then does the navigation.
     * Codes "406", "306" and "407" each show their own toast, fetch a new token and clear
     * userInfo. Any other code changes nothing.
     */
    protected AsyncHttpResponseHandler mLoginHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            TLog.error(new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                if (jo.getString("resultCode").equals("200")) {
                    AppContext.set("mMobile", mMobile);
                    AppContext.set("mCheckCode", mCheckCode);
                    AppContext.set("device_token", device_token);

                    MobclickAgent.onProfileSignIn(mMobile);

                    AppContext.showToast(R.string.login_success);
                    AppContext.set("chenggong","1");
                    // resultInfo arrives as a JSON string. It is parsed again to read token and
                    // is_coupon, and the raw string is also stored as userInfo.
                    JSONObject joUser = new JSONObject(jo.getString("resultInfo"));
                    AppContext.set("token", joUser.getString("token"));

                    AppContext.set("userInfo",jo.getString("resultInfo"));

                    Intent intent=new Intent();
                    intent.setAction(ACTIION_SYSTEM_MESSAGE);
                    intent.putExtra("message", "msg");
                    sendBroadcast(intent);



                    is_coupon = joUser.getString("is_coupon");

                    // Navigation waits for this second request, so a successful login that gets no
                    // usable end-time reply stays on this screen.
                    KoalaApi.getTypeEndTime("", endHandler);


                } else if(jo.getString("resultCode").equals("406")){
                    AppContext.showToast(R.string.login_code);
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo","");
                }else if (jo.getString("resultCode").equals("306")){
                    AppContext.showToast(R.string.login_failed);
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo","");
                }else if (jo.getString("resultCode").equals("407")){
                    AppContext.showToast(R.string.login_wuxiao);
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo","");
                }
            } catch (JSONException e) {
                TLog.error(e.getMessage());
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
        }
    };

    /**
     * Handles the check-code reply. Only "200" shows the sent toast. "305" also fetches a new
     * token and clears userInfo before the not-sent toast, and every other code shows only the
     * not-sent toast. The countdown that onClick started keeps running whatever the reply is.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            TLog.error(new String(response));
            try {
                JSONObject jo = new JSONObject(new String(response));
                if (jo.getString("resultCode").equals("200")) {
                    AppContext.showToast(R.string.login_checkcode_sended);
                }else if (jo.getString("resultCode").equals("305")){
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo","");
                    AppContext.showToast(R.string.login_checkcode_nosend);
                }else if (jo.getString("resultCode").equals("500")){
                    AppContext.showToast(R.string.login_checkcode_nosend);
                }else {
                    AppContext.showToast(R.string.login_checkcode_nosend);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
        }
    };

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void initView() {
        // Passing a temporary LinearLayout as parent with attachToRoot false gives the inflated
        // bar its layout parameters without attaching it anywhere, and it is then installed as the
        // action bar's custom view.
        final View customView = LayoutInflater.from(this).inflate(
                R.layout.actionbar_common,
                new LinearLayout(this), false);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(customView);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        abarLeft = (ImageView) customView.findViewById(R.id.abar_left);
        abarTitle = (TextView) customView.findViewById(R.id.tv_abar_title);
        abarTitle.setText(R.string.login_title);
        Intent intent=getIntent();
        // The back arrow is shown only when the launch intent carries "from", which matches
        // onKeyDown, where "from" makes back close the screen.
        if (intent.getStringExtra("from") == null) {
            abarLeft.setVisibility(View.GONE);
        }

        abarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When login was opened from a course, the arrow reopens that course detail and
                // clears mCourseId before closing.
                if (mCourseId != null) {
                    UIHelper.showCourseDetail(LoginActivity.this, mCourseId, CourseTitle);
                    mCourseId = null;
                    finish();
                } else {
                    finish();
                }

            }
        });

        Bundle myBundle = getIntent().getExtras();
        if (myBundle != null) {
            typeId = myBundle.getString("typeId");
            mCourseId = myBundle.getString("course_id");
            CourseTitle = myBundle.getString("course_title");
        }
        // The coupon image appears only on first start. RGB_565 uses 2 bytes per pixel instead of
        // 4 for ARGB_8888, so a 1000×1000 image takes about 2 MB instead of 4 MB.
        if (!AppContext.isFirstStart()) {
            ivCoupon.setVisibility(View.GONE);
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            int[] raws = {
                    R.drawable.login_coupon};

            Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(raws[0]), null, opt);
            ivCoupon.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

        }




        // 60000 ms in total with 1000 ms ticks, so the button shows about "60s" counting down to
        // "1s", and then onFinish makes it clickable again.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象

        mEtMobile.setInputType(InputType.TYPE_CLASS_NUMBER);

        mEtCheckCode.setInputType(InputType.TYPE_CLASS_NUMBER);


    }

    @Override
    @OnClick({R.id.tv_guest, R.id.tv_CheckCode, R.id.btn_login, R.id.iv_coupon, R.id.tv_app})
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        switch (id) {
            case R.id.tv_CheckCode:
                // Only the length is checked here: the number must be exactly 11 characters. For
                // example, "1380013800" has 10 characters and only triggers the toast.
                // prepareForCheckCode returns true when a problem was found, so the request and
                // countdown run only when it returns false.
                mMobile = mEtMobile.getText().toString();
                if (mMobile.length() != 11) {
                    AppContext.showToast("您输入的手机号错误");
                }else {
                    if(!prepareForCheckCode()){
                        getRandCode();
                        time.start();//开始计时
                    }
                }



                break;
            case R.id.btn_login:
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    handleLogin();
                }

                break;
            case R.id.tv_app:
                intent = new Intent(this, AgreeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_guest:
                // A guest entry fetches a token, clears userInfo, broadcasts "msg1" on the same
                // action that login uses with "msg", and then opens the home screen.
                if (currentTime - lastClickTime1 > MIN_CLICK_DELAY_TIME) {
                    lastClickTime1 = currentTime;
                    KoalaApi.getToken("1.0", "android", TokenHandler);
                    AppContext.set("userInfo","");
                    Intent intent1=new Intent();
                    intent1.setAction(ACTIION_SYSTEM_MESSAGE);
                    intent1.putExtra("message", "msg1");
                    sendBroadcast(intent1);
                    UIHelper.visitHome(this);
                    finish();
                }

                break;
            case R.id.iv_coupon:
                // Tapping the coupon image simply hides it.
                ivCoupon.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }
    /**
     * jr holds the last resultData array that endHandler read.
     */
    JSONArray jr;
    private String device_token ;
    final String ACTIION_SYSTEM_MESSAGE ="action_My_Message";
    /**
     * prepareForLogin returns true when login must not go ahead. The JPush registration id is sent
     * as the device id, and "NOTOKEN" is sent in its place when the id is an empty string.
     */
    private void handleLogin() {
        if (prepareForLogin()) {
            return;
        }
        AppContext.set("userInfo","");
        mMobile = mEtMobile.getText().toString();
        mCheckCode = mEtCheckCode.getText().toString();
        InvitationCode = loginEtInvitecode.getText().toString();
        String TOKENID = JPushInterface.getRegistrationID(getApplicationContext());
        Log.i("TOKENID", TOKENID);
        if(TOKENID.equals("")){
            KoalaApi.loginUser(mMobile, mCheckCode, "NOTOKEN", InvitationCode, mLoginHandler);
        }else {
            KoalaApi.loginUser(mMobile, mCheckCode, TOKENID, InvitationCode, mLoginHandler);
        }
    }

    private void handleLoginSuccess() {
        Intent data = new Intent();
        data.putExtra(BUNDLE_KEY_REQUEST_CODE, requestCode);
        setResult(RESULT_OK, data);
        sendBroadcast(new Intent("com.nortaro.action.USER_CHANGE"));
        finish();
    }

    private void getRandCode() {
        // prepareForCheckCode has already run the same internet and empty-number checks on the
        // onClick path. The number is read again from the field, which at this point holds the
        // same text as mMobile.
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tips_no_internet);
            return;
        }
        if (mEtMobile.length() == 0) {
            mEtMobile.setError("请输入");
            mEtMobile.requestFocus();
            return;
        } else {
            KoalaApi.getCheckCode(mEtMobile.getText().toString(), mHandler);
        }
    }

    /**
     * Returns true to stop the login. It checks in order: internet, phone number, check code. The
     * first failure shows its error on that field and moves focus there, and later checks are
     * skipped.
     */
    private boolean prepareForLogin() {
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tips_no_internet);
            return true;
        }
        if (mEtMobile.length() == 0) {
            mEtMobile.setError("请输入手机号码");
            mEtMobile.requestFocus();
            return true;
        }

        if (mEtCheckCode.length() == 0) {
            mEtCheckCode.setError("请输入验证码");
            mEtCheckCode.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Same contract as prepareForLogin, but without the check-code test, since no code exists
     * before it is requested.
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
     * With "from" set, back closes the screen. Without it, back triggers the double-press exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent=getIntent();
        if (intent.getStringExtra("from") != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exit();
                // Returning false without calling super stops the usual back handling, so the
                // first press only shows the prompt. In the "from" branch, execution continues to
                // super after finish.
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A first press sets isExit and posts a message to nHandler after 2000 ms, and that message
     * resets the flag. A second press within the window records the process kill with Umeng,
     * finishes, calls onTerminate and kills the process. For example, presses at 0 s and 1.5 s
     * exit, but presses at 0 s and 2.5 s only show the prompt twice.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            AppContext.showToastShort("再按一次退出程序");
            // 利用handler延迟发送更改状态信息
            nHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            MobclickAgent.onKillProcess(getBaseContext());
            finish();
            AppContext.getInstance().onTerminate();
            Process.killProcess(Process.myPid());

        }

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity while a view has focus hides the soft keyboard. The
        // method returns the result of hideSoftInputFromWindow and skips super in that case.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Bound to the looper of the thread that builds the activity; its only job is to clear isExit
     * after exit's delay.
     */
    Handler nHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    /**
     * An inner class, so its callbacks can update mTvCheckCode directly. Cancelling it in
     * endHandler stops these updates once the screen closes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mTvCheckCode.setText("获取验证码");
            mTvCheckCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Every tick sets the button unclickable again, and only onFinish restores clicks.
            mTvCheckCode.setClickable(false);
            mTvCheckCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Every change under the SMS URI calls getSmsFromPhone, which rereads the newest recent
     * message, so the same code can be written into the field more than once.
     */
    class SmsObserver extends ContentObserver {
        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            //解析当前短信库的内容
            getSmsFromPhone();
        }
    }

}
