/*
 * Shows one course: it requests the chapter list and then the course detail, fills a two-page tab
 * pager with the directory and the introduction, and plays sections with DWMediaPlayer on a
 * SurfaceView, either streamed or read from downloaded .pcm files. Only the detail's free section
 * plays freely; other sections need sign-in and purchase, and the login dialog or the buy page is
 * offered otherwise. The play buttons and directory rows go through changePlay, which rebuilds the
 * progress handler and then the player in initPlayInfo. Preparing waits for a live surface,
 * onPrepared seeks to currentPosition and starts unless onPause is set, and onCompletion takes the
 * next section from mediaList. The fields isPrepared, onPause, isFreeze, sectionID and
 * currentPosition are shared by these player callbacks and the lifecycle methods, which read and
 * reset them.
 */
package com.nortaro.koalapass.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.adapter.ElCourseChapterAdapter;
import com.nortaro.koalapass.api.remote.KoalaApi;
import com.nortaro.koalapass.base.BaseActivity;
import com.nortaro.koalapass.base.BaseFragment;
import com.nortaro.koalapass.bean.VideoItem;
import com.nortaro.koalapass.download.DownLoadDb;
import com.nortaro.koalapass.download.DownLoadInfo;
import com.nortaro.koalapass.fragment.CourseDirFragment;
import com.nortaro.koalapass.fragment.CourseDiscusFragment;
import com.nortaro.koalapass.fragment.CourseIntroFragment;
import com.nortaro.koalapass.fragment.CourseNoteFragment;
import com.nortaro.koalapass.util.NetUtil;
import com.nortaro.koalapass.util.ParamsUtil;
import com.nortaro.koalapass.util.TDevice;
import com.nortaro.koalapass.util.TLog;
import com.nortaro.koalapass.util.UIHelper;
import com.nortaro.koalapass.widget.VerticalSeekBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pgyersdk.crash.PgyCrashManager;

import cz.msebera.android.httpclient.Header;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 *
 */
public class CoursePlayerActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, CourseDirFragment.IndexListener {

    protected static final String TAG = CoursePlayerActivity.class.getSimpleName();
    private static final String COURSE_CACHE_KEY = "course_";


    /**
     * Intent extra read by hasActionBar. When the extra is absent the value defaults to
     * DISPLAY_TYPE_COURSE, so the action bar shows.
     */
    public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";

    public static final int DISPLAY_TYPE_COURSE = 0x00;
    public static final int DISPLAY_COURSE_DETAIL = 0x01;
    public static final int DISPLAY_COURSE_PLAYER = 0x02;

    /**
     * Finished downloads for mCourseId, as returned by the last refushData call; allMap indexes
     * the same records by section id.
     */
    private List<DownLoadInfo> downLoadInfos;
    /**
     * Maps section id to its finished download. It is created empty in onCreate before any
     * refushData call, so checkLocal never sees a null map even when the storage permission is
     * missing.
     */
    private Map<String, DownLoadInfo> allMap;


    @Override
    protected int getLayoutId() {
        return showLayout();
    }

    private int showLayout() {
        return R.layout.fragment_course_detail;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected boolean hasActionBar() {
        // Only the course display type, which is also the default, gets an action bar; any other
        // value hides it.
        int displayType = getIntent().getIntExtra(BUNDLE_KEY_DISPLAY_TYPE, DISPLAY_TYPE_COURSE);
        return displayType == DISPLAY_TYPE_COURSE;
    }


    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    ImageView abarLeft;
    TextView abarTitle;
    private Context mContext;

    /**
     * True while the landscape layout set by setLayoutVisibility(false) is showing. initView, the
     * back button and onKeyDown read it to choose between leaving full screen and leaving the
     * activity.
     */
    protected boolean isFullScreen = false;
    /**
     * Section requested by the caller through the outSectionID extra; empty when there is none.
     * cHandler compares it with FreeSectionId to decide whether to play at once, ask for login, or
     * open the buy page.
     */
    private String outSectionID = "";
    private int outProgress = 0;
    // 点击返回播放情况
    private String sectionID = "";
    // 目录加载时播放的情况
    private String FreeSectionId = ""; // 免费的章节ID
    private String currentSectionID = "";
    private String FreeSectionTitle = "";
    /**
     * The ccID last passed to changePlay. A value ending in .mp4 or .MP4 marks a downloaded file,
     * and that lets the seek bar act even when networkConnected is false.
     */
    private String videoId = "";

    /**
     * Comes from the course_title extra. It is passed on to the note dialog, the login screen, the
     * completion buy page and the pager fragments.
     */
    private String CourseTitle;
    String teacherName;
    /**
     * typeID and marketUrl are filled from the detail reply and passed to UIHelper.showH5Buy
     * whenever a locked section is picked. Until that reply arrives, both are empty.
     */
    private String typeID = "";
    private String marketUrl = "";
    private String cover = "";

    private DRMServer drmServer;
    /**
     * Holds the result of checkLocal for the section being opened. True streams the section
     * through setVideoPlayInfo; false plays the downloaded .pcm file.
     */
    private Boolean isDRM = true;
    /**
     * Set from the detail reply's is_buy field, where "1" gives true. Until that reply arrives it
     * stays false, so every non-free section is treated as not bought.
     */
    private Boolean isBUY = false;

    /**
     * The only player in use. initPlayInfo creates it when it is null and otherwise stops and
     * resets it for reuse. surfaceDestroyed and onDestroy release it and set it to null, so code
     * that runs afterwards must check for null.
     */
    private DWMediaPlayer player;
    private DWMediaPlayer nextPlayer; // 下一个播

    @InjectView(R.id.ll_content)
    LinearLayout llContent;
    @InjectView(R.id.rl_buy)
    RelativeLayout rlBuy;

    @InjectView(R.id.rl_surface)
    RelativeLayout rlSurface;

    @InjectView(R.id.playerSurfaceView)
    SurfaceView surfaceView;

    @InjectView(R.id.volumeLayout)
    LinearLayout volumeLayout;

    @InjectView(R.id.volumeSeekBar)
    VerticalSeekBar volumeSeekBar;

    @InjectView(R.id.playerTopLayout)
    LinearLayout playerTopLayout;
    @InjectView(R.id.iv_btn_play)
    ImageView ivBtnPlay;
    @InjectView(R.id.iv_course_cover)
    ImageView ivCover;
    @InjectView(R.id.playerBottomLayout)
    RelativeLayout playerBottomLayout;
    @InjectView(R.id.playScreenSizeBtn)
    ImageView screenSizeBtn;
    @InjectView(R.id.btnPlay)
    ImageView playOp;
    @InjectView(R.id.playDuration)
    TextView playDuration;
    @InjectView(R.id.skbProgress)
    SeekBar skbProgress;
    @InjectView(R.id.videoDuration)
    TextView videoDuration;
    @InjectView(R.id.btn_dowload)
    ImageView btnDownload;
    @InjectView(R.id.btn_addNote)
    ImageView btnAddNote;
    @InjectView(R.id.btn_adddiscus)
    ImageView btnAddDiscus;
    @InjectView(R.id.bufferProgressBar)
    ProgressBar bufferProgressBar;

    @InjectView(R.id.subtitleText)
    TextView subtitleText;

    @InjectView(R.id.tv_Study)
    TextView tvStudy;

    @InjectView(R.id.iv_back)
    ImageView ivBack;


    private int playProgress;
    /**
     * Boxed so it can be null before the first changePlay; onResume and onPrepared check for null
     * before unboxing it. onPause stores here whether the player was running.
     */
    private Boolean isPlaying;


    /**
     * True only from onPrepared until the next changePlay, initPlayInfo or surfaceDestroyed.
     * Starting, pausing and reading the position are guarded by it, because the player accepts
     * those calls only once it is prepared.
     */
    private boolean isPrepared;
    private boolean isLocalPlay;

    /**
     * The music stream's maximum level and current level, used to set up volumeSeekBar.
     * currentVolume is kept in step both by the bar's listener and by dispatchKeyEvent.
     */
    private int maxVolume;
    private int currentVolume;
    private AudioManager audioManager;

    /**
     * Runs timerTask every 500 ms while a video is loaded. surfaceDestroyed cancels it and sets it
     * to null, and initPlayInfo then makes a new one, because a cancelled Timer throws when asked
     * to schedule again.
     */
    private Timer timer = new Timer();


    /**
     * The preferences file config. Its boolean f seeds U4g in onCreate.
     */
    private SharedPreferences sp;
    /**
     * Registered in onCreate and unregistered in onDestroy; it calls refushData when a
     * download-finished broadcast arrives.
     */
    private DownloadedReceiver receiver;
    /**
     * The course_id extra. It is the key for the chapter, detail and study requests and for the
     * download lookup.
     */
    private String mCourseId;

    /**
     * Created on the UI thread in initPlayHander. timerTask posts message 0 to it from the Timer
     * thread, so the progress views are only touched on the UI thread.
     */
    private Handler playerHandler;
    private GestureDetector detector;
    /**
     * The progress tick for the current video. initPlayHander replaces it for each video, and
     * surfaceDestroyed cancels it and sets it to null.
     */
    private TimerTask timerTask;

    private SurfaceHolder surfaceHolder;


    private int currentScreenSizeFlag = 1;

    private int currrentSubtitleSwitchFlag = 0;

    /**
     * Maps section id to ccid, built by mHandler from the chapter reply. cHandler reads it to
     * start a bought outSectionID.
     */
    private Map<String, String> videoList;
    /**
     * Maps section id to section_name joined with title. playerHandler shows the entry for
     * sectionID in subtitleText on each tick while a video plays.
     */
    private Map<String, String> titleList;
    /**
     * Holds every section of every chapter in reply order. onCompletion uses it as the play queue
     * to find the section after sectionID.
     */
    private List<VideoItem> mediaList;
    private Map<String, Integer> definitionMap;
    private int currentDefinition = 0;
    private boolean firstInitDefinition = true;
    private float densityRatio = 1;
    /**
     * When true, every play-button or directory tap first calls NetUtil.CheckNetworkState, and any
     * result other than 1 opens the non-WiFi confirmation dialog. Choosing yes there sets it to
     * false, so later taps in this activity skip the check.
     */
    private boolean U4g = false;


    /**
     * Play taps and directory picks call changePlay only while this is true; until then they show
     * the loading toast.
     */
    private boolean dataComplete = false;

    /**
     * The detail reply's resultData. Its CCID is the video that the play buttons load when no
     * player has been prepared yet.
     */
    JSONObject jr;
    /**
     * Holds one header map per chapter, with its title and chapter_name, in reply order.
     */
    List<Map<String, Object>> groups;
    /**
     * Holds one list per chapter of section maps keyed section_id, section_name, title, ccid,
     * video_url and is_download. onCompletion searches it for the group and child position of the
     * next section.
     */
    List<List<Map<String, Object>>> childs;

    private Dialog dialog;
    HashMap<String, Integer> courseType = new HashMap<String, Integer>();
    String path;


    /**
     * Rebuilds allMap from the database on each call. It clears the map first so that sections no
     * longer returned drop out, queries finished downloads for mCourseId with the argument 400 as
     * given, and indexes them by section id. A later record with the same section id replaces an
     * earlier one.
     */
    private void refushData() {
        allMap.clear();
        downLoadInfos = DownLoadDb.searchByCourseIdfinish(mCourseId, 400);
        if (downLoadInfos.size() > 0) {
            for (DownLoadInfo data : downLoadInfos) {
                allMap.put(data.getSectionId(), data);

            }
        }


    }

    /**
     * Returns true when sectionID has no finished download, which means stream it, and false when
     * one exists. It reads the field rather than a parameter, so callers must set sectionID before
     * changePlay reaches initPlayInfo.
     */
    private Boolean checkLocal() {
        // 判断map是否存在key
        if (allMap.containsKey(sectionID)) {

            return false;
        } else {

            return true;
        }
    }


    /**
     * Prepares state before super.onCreate: the download map, the receiver for
     * education.service.downloading broadcasts, U4g from preferences, the course id, the locally
     * finished downloads and the intent extras. It ends by starting the chapter request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        PgyCrashManager.register(this);
        allMap = new HashMap<>();
        receiver = new DownloadedReceiver();
        registerReceiver(receiver, new IntentFilter(
                "education.service.downloading"));
        sp = getSharedPreferences("config",
                android.content.Context.MODE_APPEND);
        U4g = sp.getBoolean("f", false);
        mCourseId = getIntent().getStringExtra("course_id");
        // 获取本地下载信息

        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 on, storage access is a runtime permission. Without it the download list
            // is not loaded here and allMap stays empty, although initPlayInfo calls refushData
            // again before each non-.mp4 play.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                refushData();
            }
        } else {
            refushData();

        }

        CourseTitle = getIntent().getStringExtra("course_title");
        // 外部传入ID
        if (getIntent().getStringExtra("outSectionID") != null) {
            // An outSectionID extra also becomes the starting sectionID. cHandler later overwrites
            // sectionID with the free section and restores outSectionID only for a bought course.
            outSectionID = getIntent().getStringExtra("outSectionID");
            sectionID = outSectionID;
        }
        if (getIntent().getStringExtra("currentPosition") != null) {
            // The extra must be a decimal string; a non-numeric value throws NumberFormatException
            // here. The value becomes the resume point that onPrepared seeks to, in milliseconds.
            currentPosition = Integer.parseInt(getIntent().getStringExtra(
                    "currentPosition"));
        }

        // Both requests start only when online. Without them dataComplete stays false, and every
        // play tap only shows the loading toast. The detail is requested once the chapter reply
        // has come (mHandler), because the outSectionID start reads videoList.
        if (TDevice.hasInternet()) {
            KoalaApi.getCourseChapter(mCourseId, mHandler);
        }


        super.onCreate(savedInstanceState);

    }

    /**
     * Sizes the video area from isFullScreen, then wires every control and the surface callback
     * through initComponent.
     */
    @Override
    public void initView() {

        if (!isFullScreen) // 竖屏时高度为宽度的5/9
        {

            // For a 1080-pixel-wide display, getVideoHeight returns 1080 * 5 / 9 = 600.
            rlSurface.getLayoutParams().height = getVideoHeight();

        } else {
            // 全屏
            rlSurface.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        this.initComponent();


    }

    // 非WiFi环境下询问是否继续播放
    private void ShowPickDialog() {
        final String item1 = "当前为非WiFi环境是否继续播放";
        // This is the confirmation that ivBtnPlay opens when the network check fails. The 是
        // button, placed in the negative slot, clears U4g and then runs the same play/pause toggle
        // as the big play button. The 否 button does nothing and leaves U4g set, so the next tap
        // asks again.
        new AlertDialog.Builder(this)
                .setTitle(item1)
                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        U4g = false;
                        AppContext.getInstance();
                        if (AppContext.isSignIn()) {
                            // Records study for every signed-in tap before the toggle, so a buyer
                            // who starts a prepared video sends a second record below.
                            KoalaApi.addStudy(mCourseId, sectionID, sHandler);
                        }
                        // A prepared player toggles between pause, which shows the cover and the
                        // big button, and start, which hides them. An unprepared one loads the
                        // default video instead.
                        if (isPrepared) {
                            if (player.isPlaying()) {
                                player.pause();
                                onPause = true;
                                isPlaying = false;
                                playOp.setImageResource(R.drawable.btn_play);
                                ivCover.setVisibility(View.VISIBLE);
                                ivBtnPlay.setVisibility(View.VISIBLE);
                            } else {
                                ivBtnPlay.setVisibility(View.GONE);
                                ivCover.setVisibility(View.GONE);
                                player.start();
                                isPlaying = true;
                                playOp.setImageResource(R.drawable.btn_pause);
                                // 增加学习记录
                                if (AppContext.isSignIn() && isBUY) {
                                    TLog.error("begin video");
                                    KoalaApi.addStudy(mCourseId, sectionID,
                                            sHandler);
                                }


                            }
                        } else {
                            // 是否第一次加载视频
                            if (dataComplete) {
                                bufferProgressBar.setVisibility(View.VISIBLE);
                                ivBtnPlay.setVisibility(View.GONE);
                                Log.d("aaa", "bbb");
                                try {

                                    // With no prepared player, this loads the detail's CCID video
                                    // rather than the section in sectionID.
                                    changePlay(jr.getString("CCID"));


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toast.makeText(CoursePlayerActivity.this,
                                        "数据正在加载请稍后再试!", Toast.LENGTH_SHORT).show();
                            }
                        }


                    }
                }).setPositiveButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).show();

    }

    /**
     * This is the variant that btnPlay opens. It runs the same toggle as ShowPickDialog but sends
     * no study record, and on pause it hides the cover instead of showing it.
     */
    private void ShowPickDialog1() {
        final String item1 = "当前为非WiFi环境是否继续播放";
        new AlertDialog.Builder(this)
                .setTitle(item1)
                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        U4g = false;
                        if (isPrepared) {
                            if (player.isPlaying()) {
                                player.pause();
                                onPause = true;
                                isPlaying = false;
                                playOp.setImageResource(R.drawable.btn_play);
                                ivBtnPlay.setVisibility(View.VISIBLE);
                                ivCover.setVisibility(View.GONE);
                            } else {
                                ivBtnPlay.setVisibility(View.GONE);
                                player.start();
                                isPlaying = true;
                                playOp.setImageResource(R.drawable.btn_pause);

                            }
                        } else {
                            if (dataComplete) {
                                bufferProgressBar.setVisibility(View.VISIBLE);
                                ivBtnPlay.setVisibility(View.GONE);
                                Log.d("aaa", "bbb");
                                try {

                                    changePlay(jr.getString("CCID"));


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toast.makeText(CoursePlayerActivity.this, "数据正在加载请稍后再试!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }


                    }
                }).setPositiveButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).show();

    }

    /**
     * This is the variant that onIndexListener opens for a picked directory row. After clearing
     * U4g, it applies the same free-section, sign-in and purchase checks as onIndexListener to
     * map.
     */
    private void ShowPickDialog2(Map<String, Object> map) {
        final String item1 = "当前为非WiFi环境是否继续播放";
        new AlertDialog.Builder(this)
                .setTitle(item1)
                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        U4g = false;
                        ivBtnPlay.setVisibility(View.GONE);
                        if (!map.get("section_id").toString()
                                .equals(FreeSectionId)) // 当选中的不是免费的章节时
                        {

                            AppContext.getInstance();
                            if (AppContext.isSignIn()) {
                                if (!isBUY) {
                                    if (player != null && player.isPlaying()) {
                                        onPause = true;
                                        player.pause();
                                        isPlaying = false;
                                        playOp.setImageResource(R.drawable.btn_play);
                                        ivBtnPlay.setVisibility(View.VISIBLE);
                                    }
                                    // A blocked pick resets sectionID to the free section, so
                                    // later study records and checkLocal refer to a section the
                                    // user may play.
                                    sectionID = FreeSectionId;
                                    // 立即购买
                                    if (AppContext.isSignIn()) {
                                        UIHelper.showH5Buy(
                                                CoursePlayerActivity.this, typeID,
                                                "", marketUrl);
                                    } else {
                                        UIHelper.showLoginActivity(CoursePlayerActivity.this);
                                    }
                                } else {

                                    if (dataComplete) {
                                        sectionID = map.get("section_id").toString();
                                        // Zeroes currentPosition so that onPrepared starts the new
                                        // section from its beginning instead of from the old
                                        // resume point.
                                        if (currentPosition > 0) {
                                            currentPosition = 0;
                                        }
                                        // Clears onPause so that onPrepared starts the new video
                                        // instead of holding it paused.
                                        onPause = false;
                                        changePlay(map.get("ccid").toString());
                                    } else {
                                        Toast.makeText(
                                                CoursePlayerActivity.this,
                                                "数据正在加载请稍后再试!",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else {
                                if (player != null && player.isPlaying()) {
                                    player.pause();
                                    onPause = true;
                                    isPlaying = false;
                                    playOp.setImageResource(R.drawable.btn_play);
                                    ivBtnPlay.setVisibility(View.VISIBLE);
                                }
                                sectionID = FreeSectionId;
                                ShowLoginDialog();
                            }
                        } else if (dataComplete) {
                            sectionID = map.get("section_id").toString();
                            if (currentPosition > 0) {
                                currentPosition = 0;
                            }

                            onPause = false;
                            changePlay(map.get("ccid").toString());
                        } else {
                            Toast.makeText(CoursePlayerActivity.this,
                                    "数据正在加载请稍后再试!", Toast.LENGTH_SHORT).show();
                        }


                    }
                }).setPositiveButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).show();

    }


    /**
     * Connects the volume bar to the music stream over the range 0 to maxVolume, sets up both seek
     * bars and every button, and registers the surface callback.
     */
    private void initComponent() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setThumbOffset(2);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);

        volumeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // The big play button over the cover. Offline, it only shows a toast. When U4g is set and
        // CheckNetworkState returns something other than 1, it hands off to ShowPickDialog. In
        // every other online case it runs the toggle inline and sends a study record when signed
        // in.
        ivBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TDevice.hasInternet()) {
                    // 检测网络
                    Toast.makeText(CoursePlayerActivity.this, "请检测您的网络连接是否正常",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (U4g) {
                        int State = NetUtil.CheckNetworkState(CoursePlayerActivity.this);
                        if (State == 1) {
                            AppContext.getInstance();
                            if (AppContext.isSignIn()) {
                                KoalaApi.addStudy(mCourseId, sectionID, sHandler);
                            }
                            if (isPrepared) {
                                if (player.isPlaying()) {
                                    player.pause();
                                    onPause = true;
                                    isPlaying = false;
                                    playOp.setImageResource(R.drawable.btn_play);
                                    ivCover.setVisibility(View.VISIBLE);
                                    ivBtnPlay.setVisibility(View.VISIBLE);
                                } else {
                                    ivBtnPlay.setVisibility(View.GONE);
                                    ivCover.setVisibility(View.GONE);
                                    player.start();
                                    isPlaying = true;
                                    playOp.setImageResource(R.drawable.btn_pause);
                                    // 增加学习记录
                                    if (AppContext.isSignIn() && isBUY) {
                                        TLog.error("begin video");
                                        KoalaApi.addStudy(mCourseId, sectionID,
                                                sHandler);
                                    }


                                }
                            } else {
                                // 是否第一次加载视频
                                if (dataComplete) {
                                    bufferProgressBar
                                            .setVisibility(View.VISIBLE);
                                    ivBtnPlay.setVisibility(View.GONE);
                                    Log.d("aaa", "bbb");
                                    try {

                                        changePlay(jr.getString("CCID"));


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Toast.makeText(CoursePlayerActivity.this,
                                            "数据正在加载请稍后再试!", Toast.LENGTH_SHORT).show();
                                }
                            }


                        } else {
                            ShowPickDialog();
                        }
                    } else {
                        // 增加学习记录
                        AppContext.getInstance();
                        if (AppContext.isSignIn()) {
                            KoalaApi.addStudy(mCourseId, sectionID, sHandler);
                        }
                        if (isPrepared) {
                            if (player.isPlaying()) {
                                player.pause();
                                onPause = true;
                                isPlaying = false;
                                playOp.setImageResource(R.drawable.btn_play);
                                ivCover.setVisibility(View.VISIBLE);
                                ivBtnPlay.setVisibility(View.VISIBLE);
                            } else {
                                ivBtnPlay.setVisibility(View.GONE);
                                ivCover.setVisibility(View.GONE);
                                player.start();
                                isPlaying = true;
                                playOp.setImageResource(R.drawable.btn_pause);
                                // 增加学习记录
                                if (AppContext.isSignIn() && isBUY) {
                                    TLog.error("begin video");
                                    KoalaApi.addStudy(mCourseId, sectionID,
                                            sHandler);
                                }


                            }
                        } else {
                            // 是否第一次加载视频
                            if (dataComplete) {
                                bufferProgressBar.setVisibility(View.VISIBLE);
                                ivBtnPlay.setVisibility(View.GONE);
                                Log.d("aaa", "bbb");
                                try {

                                    changePlay(jr.getString("CCID"));


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toast.makeText(CoursePlayerActivity.this,
                                        "数据正在加载请稍后再试!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            }
        });
        playOp.setOnClickListener(onClickListener);
        btnDownload.setOnClickListener(onClickListener);
        btnAddNote.setOnClickListener(onClickListener);
        btnAddDiscus.setOnClickListener(onClickListener);
        ivBack.setOnClickListener(onClickListener);
        screenSizeBtn.setOnClickListener(onClickListener);
        tvStudy.setOnClickListener(onClickListener);
        surfaceHolder = surfaceView.getHolder();
        // Android ignores this type from API 11 on; older versions need push buffers to show video
        // on the surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // surfaceCreated and surfaceDestroyed then drive hasActiveHolder, which initPlayInfo
        // checks before it binds and prepares the player.
        surfaceHolder.addCallback(this);

        // Each finger-down shows or hides both control bars together, and in full screen it also
        // shows or hides the volume bar. Returning false leaves the event unconsumed.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (playerBottomLayout.getVisibility() == View.VISIBLE) {
                        playerBottomLayout.setVisibility(View.GONE);
                        playerTopLayout.setVisibility(View.GONE);
                    } else {
                        playerBottomLayout.setVisibility(View.VISIBLE);
                        playerTopLayout.setVisibility(View.VISIBLE);
                    }
                    if (isFullScreen) {
                        if (volumeSeekBar.getVisibility() == View.VISIBLE) {
                            volumeSeekBar.setVisibility(View.GONE);
                        } else {
                            volumeSeekBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return false;
            }
        });


    }

    /**
     * Starts true. The seek listener moves the player only while this is true or while videoId
     * names a local .mp4.
     */
    private boolean networkConnected = true;

    private TimerTask networkInfoTimerTask;

    /**
     * 网络监测TimerTask初始化
     */
    private void initNetworkTimerTask() {
        networkInfoTimerTask = new TimerTask() {
            @Override
            public void run() {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = manager.getActiveNetworkInfo();
                if (network != null && network.isAvailable()) {
                    if (!networkConnected) {
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (isPrepared) {
                                    playerHandler.sendEmptyMessage(0);
                                }
                            }
                        };
                        timer.schedule(timerTask, 0, 1000);
                    }
                    networkConnected = true;
                } else {
                    networkConnected = false;
                    timerTask.cancel();
                }
            }
        };
        timer.schedule(networkInfoTimerTask, 0, 600);
    }

    /**
     * 拖动进度到播放器处
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // The target position in milliseconds. It is computed on each change and applied only when
        // the finger lifts, so a drag does not seek over and over.
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks and then starts, so letting go of the thumb also resumes a paused video.
            if ((networkConnected || videoId.endsWith(".mp4") || videoId.endsWith(".MP4")) && player != null) {
                player.seekTo(progress);
                player.start();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if ((networkConnected || videoId.endsWith(".mp4") || videoId.endsWith(".MP4")) && player != null) {
                // Maps bar units to milliseconds: for a 600,000 ms video and a bar max of 100,
                // progress 25 gives 600000 * 25 / 100 = 150,000. This also runs for
                // playerHandler's own setProgress calls, so the stored value follows playback
                // between drags.
                this.progress = player.getDuration() * progress
                        / seekBar.getMax();
            }
        }
    };

    /**
     * 调节播放器音量
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // 触发操作，拖动
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // This also runs when dispatchKeyEvent moves the bar, which writes the same level back
            // to the stream. Flag 0 asks for no system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            currentVolume = progress;
            volumeSeekBar.setProgress(progress);
        }

        // 表示进度条刚开始拖动，开始拖动时候触发的操作
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // 停止拖动时候
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Makes a fresh handler and TimerTask for each video. changePlay calls it before initPlayInfo
     * because a TimerTask can be scheduled only once, so scheduling the old one again would throw.
     */
    private void initPlayHander() {

        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Skips the tick when no prepared player exists or when it is paused, so the bar
                // and the labels keep their last values.
                if (player != null && isPrepared) {
                    if (!player.isPlaying()) {
                        Log.d("播放器状态", "播放器停止播放,跳过获取位置");
                    } else {
                        // A section missing from titleList gives null, which empties the subtitle
                        // text.
                        subtitleText.setText(titleList.get(sectionID));

                        int position = player.getCurrentPosition();
                        int duration = player.getDuration();
                        // A duration of 0, as for a stream whose length is not known yet, skips
                        // the update and so never divides by zero.
                        if (duration > 0) {
                            // Scales milliseconds to bar units: position 30,000 of duration
                            // 120,000 with a max of 100 gives 100 * 30000 / 120000 = 25.
                            long pos = skbProgress.getMax() * position / duration;
                            playDuration.setText(ParamsUtil.millsecondsToStr(player
                                    .getCurrentPosition()));
                            skbProgress.setProgress((int) pos);
                            videoDuration.setText(ParamsUtil
                                    .millsecondsToStr(duration));
                        }
                    }
                }
            }
        };
        // Runs on the Timer thread and only posts, leaving all view work to playerHandler. Ticks
        // are dropped while onPause is set.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isPrepared && !onPause) {
                    playerHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    // ////////////////////////////////播放器操作回调
    public void changePlay(String ccID) {
        // Entry point for each new video. It shows the buffer spinner, stores ccID in videoId, and
        // clears isPrepared and isPlaying so taps don't act on the old player. After resetting the
        // time label it rebuilds the handler and the player. Exceptions from that setup are logged
        // and swallowed, and then onPrepared never runs, so the spinner stays visible.
        bufferProgressBar.setVisibility(View.VISIBLE);
        Log.d("aaa", "bbb");
        Log.d("ccid:", ccID);
        videoId = ccID;
        isPrepared = false;
        isPlaying = false;
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        try {
            initPlayHander();
            initPlayInfo(ccID);
        } catch (Exception e) {
            TLog.error("Error:" + e.getMessage());
        }

    }

    public static boolean upgradeRootPermission(String pkgCodePath) {
        Process process = null;
        DataOutputStream os = null;
        try {
            String cmd = "chmod 777 " + pkgCodePath;
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Binds player to ccID. Values ending in .mp4 or .MP4 are files already saved to external
     * storage. Other ids go through checkLocal: they are streamed with setVideoPlayInfo when not
     * downloaded and read from the saved file otherwise. Preparing waits for a live surface, and
     * onPrepared takes over from there.
     */
    private void initPlayInfo(String ccID) {
        if (timer == null) {
            timer = new Timer();
        }
        // Starts the 500 ms progress tick with the timerTask that initPlayHander just made; ticks
        // before onPrepared are dropped by the isPrepared check.
        timer.schedule(timerTask, 0, 500);
        isPrepared = false;
        // An existing player is stopped and reset to idle so that a new data source can be set on
        // it; the listeners are set again below in either case.
        if (player != null) {
            player.stop();
            player.reset();

        } else {
            player = new DWMediaPlayer();
        }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setScreenOnWhilePlaying(true);
        player.setOnCompletionListener(this);

        player.setOnVideoSizeChangedListener(this);
        player.setOnInfoListener(this);
        player.setLooping(false);
        player.setOnErrorListener(this);
        try {
            if (ccID.endsWith(".mp4") || ccID.endsWith(".MP4")) {


                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // For example, ccID abc.mp4 resolves to the file
                    // koalapass/download/abc.mp4.pcm under external storage.
                    path = Environment.getExternalStorageDirectory()
                            + "/"
                            + "koalapass/download"
                            + "/"
                            + ccID
                            + ".pcm";


                    // A missing file ends setup here, before any prepare, so onPrepared never runs
                    // and the spinner stays.
                    if (!new File(path).exists()) {
                        return;
                    }
                    Log.d("path :", path);
                    player.setDRMVideoPath(path, this);

                }
            } else {
                Log.d("ccID :", ccID);
                // Reloads the finished downloads first, so a section that finished downloading
                // since the last check plays from its file.
                refushData();
                isDRM = checkLocal();
                player.setDRMServerPort(AppContext.getInstance()
                        .getDrmServerPort());
                // Not downloaded: the id is streamed with the account id and key below, served
                // through the DRM port taken from AppContext.
                if (isDRM) {

					TLog.error("VideOid ====" + ccID);
                    player.setVideoPlayInfo(
                            ccID,
                            "YOUR_CC_USER_ID",
                            "YOUR_CC_API_KEY",
                            this);
                    Log.d("ccID11 :", ccID);
                } else {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        path = Environment.getExternalStorageDirectory()
                                + "/"
                                + "koalapass/download"
                                + "/"
                                + ccID
                                + ".pcm";


                        if (!new File(path).exists()) {
                            finish();
                        }
                        Log.d("path :", path);
                        player.setDRMVideoPath(path, this);

                    }


                }
                // Only ids outside the .mp4 branch get the normal definition as their default; the
                // .mp4 branch leaves the player's own default.
                player.setDefaultDefinition(DWMediaPlayer.NORMAL_DEFINITION);
            }
            // setDisplay and prepareAsync run only once a live surface holder exists: now, or
            // in surfaceCreated when the surface comes later, so the UI thread never waits here.
            synchronized (this) {
                if (hasActiveHolder) {
                    player.setDisplay(surfaceHolder);
                    TLog.error("Load video");
                    player.prepareAsync();
                }
            }
        } catch (Exception e) {
            TLog.error(e.getMessage());
        }
    }

    // //////////////////////////////////设置屏幕大小
    private int getVideoHeight() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Integer division comes first: a width of 720 gives 720 * 5 / 9 = 400. The height read
        // above does not affect the result.
        return (int) Math.ceil(width * 5 / 9);
    }

    private android.widget.RelativeLayout.LayoutParams getScreenSizeParams(
            boolean isFull, int position) {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int vWidth = player.getVideoWidth();
        int vHeight = 0;

        if (vWidth == 0) {
            vWidth = 600;
        }
        vHeight = player.getVideoHeight();
        if (vHeight == 0) {
            vHeight = 400;
        }

        if (vWidth > width || vHeight > height) {
            float wRatio = (float) vWidth / width;
            float hRatio = (float) vHeight / height;
            float ratio = Math.max(wRatio, hRatio);
            width = (int) Math.ceil(vWidth / ratio);
            height = (int) Math.ceil(vHeight / ratio);
        } else {
            float wRatio = (float) width / vWidth;
            float hRatio = (float) height / vHeight;
            float ratio = Math.min(wRatio, hRatio);
            width = (int) Math.ceil(vWidth * ratio);
            height = (int) Math.ceil(vHeight * ratio);
        }

        String screenSizeStr = "";
        if (!isFull) {
            int screenSize = ParamsUtil.getInt(screenSizeStr.substring(0,
                    screenSizeStr.indexOf("%")));
            width = width * screenSize / 100;
            height = height * screenSize / 100;
        } else {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        return params;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // 播放器回调函数
    int currentPosition;
    // 创建一个标识判断是否创建
    private boolean hasActiveHolder = false;

    /**
     * Besides raising hasActiveHolder, this binds and prepares a player that is still unprepared,
     * for example one set up by initPlayInfo before the surface existed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Raises the flag, and prepares a player that initPlayInfo set up while there was no
        // surface. The flag and that check share this object's monitor.
        synchronized (this) {
            hasActiveHolder = true;
            notifyAll();
        }
        if (player != null) {
            if (!isPrepared) {
                player.setDisplay(holder);
                player.prepareAsync();
            }
            // A prepared player that is not running is reset. If its duration is at most 200
            // hours, that is (3600 * 200) * 1000 = 720,000,000 ms, currentPosition is cleared so
            // the next onPrepared seeks to 0; a longer one keeps its resume point.
            if (isPrepared && !player.isPlaying()) {
                player.reset();
                if (player.getDuration() > (3600 * 200) * 1000) {
                    // 不做操作
                } else {
                    // 时长不超过200小时时从头播放
                    if (currentPosition > 0) {
                        currentPosition = 0;
                    }
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Fixes the buffer to the new surface size and rebinds a prepared player, so output
        // follows the changed surface.
        holder.setFixedSize(width, height);


        if (player != null && isPrepared) {
            player.setDisplay(holder);
        }
    }

    /**
     * Tears playback down completely when the surface goes, as happens when the activity leaves
     * the screen. It stops, resets and releases the player, sets it to null, and cancels the Timer
     * and the tick, so the next play rebuilds everything through changePlay.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            if (isPrepared) {

                // Stopping is valid only on a prepared player, so an unprepared one goes straight
                // to release.
                player.stop();
                player.reset();

            }
            player.release();
            player = null;

            isPrepared = false;

            isSurfaceDestroy = true;

            // Clears onPause so that a rebuilt player starts as soon as it is prepared.
            onPause = false;
            Log.e("播放器", "播放器销毁");
            // 显示按钮
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            // Puts the play icon, the big play button and the cover back to their state before
            // playback.
            if (playOp != null) {
                playOp.setImageResource(R.drawable.btn_play);

            }
            if (ivBtnPlay != null) {

                ivBtnPlay.setVisibility(View.VISIBLE);
            }
            if (ivCover != null) {
                ivCover.setVisibility(View.VISIBLE);
            }
            // Clears the flag so the next initPlayInfo leaves binding to surfaceCreated instead
            // of binding the released one.
            synchronized (this) {
                hasActiveHolder = false;
                notifyAll();
            }
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is the buffered share of the media, from 0 to 100. It is shown as the bar's
        // second layer on skbProgress's own scale.
        if (skbProgress != null) {
            skbProgress.setSecondaryProgress(percent);
        }
    }

    /**
     * Logs the two codes and resets a prepared player. Returning false tells the platform player
     * that the error was not handled, which makes it call onCompletion next.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("播放器状态错误", what + " " + extra);
        if (isPrepared) {
            player.reset();

        }
        return false;
    }

    private boolean isFreeze = false;


    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.d("onVideoSizeChanged", "页面改变");
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        } else {
        }
    }

    /**
     * Switches to the full-screen layout only for an undefined orientation; portrait and landscape
     * changes go straight to the base class.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {
            setLayoutVisibility(false);
        }
        super.onConfigurationChanged(newConfig);
    }

    private boolean isSurfaceDestroy = false;

    /**
     * Moves on when a section ends. It records study and completion when signed in and marks the
     * finished row in the directory adapter. Then it picks the section after sectionID in
     * mediaList and plays it if it is free or the course is bought; otherwise it shows the login
     * dialog or opens the buy page.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        Log.e("播放器", "播放结束");
        // 提交学习记录
        AppContext.getInstance();
        if (AppContext.isSignIn()) {
            KoalaApi.addStudy(mCourseId, sectionID, sHandler);
            // The values "1" and "1" are passed as given; the back button sends "1" and ""
            // instead.
            KoalaApi.finishVideo(mCourseId, sectionID, "1", "1", sHandler);
        }
        if (adapter != null) {
            // groupID and childIndex still point at the section that just ended, as set by the
            // directory fragment or by the previous completion.
            adapter.setComplete(groupID, childIndex);

        }
        int mediaLengh = mediaList.size();
        int curIndex = 0;

        // Searches every entry but the last, and the successor of the match becomes curIndex. When
        // sectionID is the last entry or is not listed, curIndex stays 0 and playback wraps to the
        // first section. For example, with 3 entries and the current one at index 1, curIndex is
        // 2; at index 2 it is 0.
        for (int i = 0; i < mediaLengh - 1; i++) {
            VideoItem item = mediaList.get(i);
            if (item.getSection_id().equals(sectionID)) {
                curIndex = i + 1;
                break;
            }
        }

        final VideoItem item = mediaList.get(curIndex);
        Map<String, Object> map1 = new HashMap<>();
        sectionID = item.getSection_id();
        // Finds the directory position of the new section for the adapter highlight. break leaves
        // only the inner loop, so if several chapters list the same id, the last one wins.
        for (int j = 0; j < childs.size(); j++) {
            List<Map<String, Object>> childL = childs.get(j);
            int childLeng = childL.size();
            Log.d("childLeng:", childLeng + "");
            for (int i = 0; i < childLeng; i++) {
                Map<String, Object> child1Datab = childL.get(i);
                Log.d("sectionID:", sectionID);
                Log.d("child1Datab:", child1Datab.toString());
                if (child1Datab.get("section_id").equals(sectionID)) {
                    childIndex = i;
                    groupID = j;
                    Log.d("当前坐标:", j + " " + i);
                    break;
                }
            }
        }


        if (sectionID.equals(FreeSectionId)) // 当为免费的章节时，自动播放
        {
            changePlay(item.getVideoId());
            if (adapter != null) {
                Log.d("curIndex:", childIndex + "");
                adapter.setSelectedItem(groupID, childIndex);
                adapter.notifyDataSetChanged();
            }
        } else {
            AppContext.getInstance();
            if (!AppContext.isSignIn()) {
                // 显示先登录按钮
                ShowLoginDialog();
                // Returns before the icon reset below, with sectionID already moved to the locked
                // section.
                return;
            } else {
                if (!isBUY) {
                    // 立即购买
                    if (AppContext.isSignIn()) {
                        UIHelper.showH5Buy(this, typeID, CourseTitle, marketUrl);
                    } else {
                        UIHelper.showLoginActivity(this);
                    }
                    return;
                } else {

                    changePlay(item.getVideoId());
                    if (adapter != null) {

                        Log.d("curIndex:", childIndex + "");
                        adapter.setSelectedItem(groupID, childIndex);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }


        // Reached only after a new video has been started. The player is still preparing, so the
        // icon shows play until onPrepared switches it to pause.
        playOp.setImageResource(R.drawable.btn_play);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("播放器:", "播放器重新回复");
    }

    /**
     * Set when the user pauses and cleared when a new section is picked or the surface goes. While
     * it is set, onPrepared holds the player paused and timerTask skips ticks.
     */
    boolean onPause = false;
    boolean isCreate = true;

    @Override
    public void initData() {

    }


    /**
     * Binds the tab strip, the pager and the page listener. cHandler calls it once the detail is
     * known and before the pager gets its adapter.
     */
    private void initFragment() {

        TLog.error("buy course" + isBUY);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.course_tabs);
        viewPager = (ViewPager) findViewById(R.id.course_pager);

        // 监听左右滑动事件
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Becomes true once a drag starts settling, which means the page really changes; every
            // new drag resets it.
            boolean isScrolled = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // A drag that ends idle without settling at the last page wraps to the
                        // first page, and at the first page it wraps to the last. With only two
                        // pages, both pages are ends.
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isScrolled) {
                            // 跳转到第一页
                            viewPager.setCurrentItem(0);
                        } else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
                            // 跳转到最后一页
                            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                        }
                        break;

                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isScrolled = false;
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        isScrolled = true;
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Shows the note button on page 2 and the discussion button on page 3; any other index
            // hides both.
            @Override
            public void onPageSelected(int index) {
                View child = tabs.getChildAt(index - 1);

                // 笔记和留言
                switch (index) {
                    case 2:
                        // 课程笔记
                        btnAddNote.setVisibility(View.VISIBLE);
                        btnAddDiscus.setVisibility(View.GONE);
                        btnAddNote
                                .setBackgroundResource(R.drawable.ic_note_add);
                        break;
                    case 3:
                        // 讨论区
                        btnAddDiscus.setVisibility(View.VISIBLE);
                        btnAddNote.setVisibility(View.GONE);
                        btnAddDiscus
                                .setBackgroundResource(R.drawable.ic_arrow_right);
                        break;
                    default:
                        btnAddNote.setVisibility(View.GONE);
                        btnAddDiscus.setVisibility(View.GONE);
                        break;
                }
            }
        });


        if (videoId.endsWith(".mp4") || videoId.endsWith(".MP4")) {
        } else {

        }

    }

    /**
     * 点击播放器的恢复、暂停按钮
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        // Shared handler for the bottom bar and header buttons, dispatched by view id.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Runs the same toggle as ivBtnPlay but sends no study record, and pausing hides
                // the cover instead of showing it. ShowPickDialog1 handles a failed network check.
                case R.id.btnPlay: // 播放/暂停
                    if (!TDevice.hasInternet()) {
                        // 检测网络
                        Toast.makeText(CoursePlayerActivity.this, "请检测您的网络连接是否正常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (U4g) {
                            int State = NetUtil.CheckNetworkState(CoursePlayerActivity.this);
                            if (State == 1) {
                                Log.d("左侧按钮", "点击后");
                                if (isPrepared) {
                                    if (player.isPlaying()) {
                                        player.pause();
                                        onPause = true;
                                        isPlaying = false;
                                        playOp.setImageResource(R.drawable.btn_play);
                                        ivBtnPlay.setVisibility(View.VISIBLE);
                                        ivCover.setVisibility(View.GONE);
                                    } else {
                                        ivBtnPlay.setVisibility(View.GONE);
                                        player.start();
                                        isPlaying = true;
                                        playOp.setImageResource(R.drawable.btn_pause);

                                    }
                                } else {
                                    // 是否第一次加载视频
                                    if (dataComplete) {
                                        bufferProgressBar.setVisibility(View.VISIBLE);
                                        ivBtnPlay.setVisibility(View.GONE);
                                        Log.d("aaa", "bbb");
                                        try {

                                            changePlay(jr.getString("CCID"));


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        Toast.makeText(CoursePlayerActivity.this,
                                                "数据正在加载请稍后再试!", Toast.LENGTH_SHORT).show();
                                    }
                                }


                            } else {
                                ShowPickDialog1();

                            }

                        } else {

                            Log.d("左侧按钮", "点击后");
                            if (isPrepared) {
                                if (player.isPlaying()) {
                                    player.pause();
                                    onPause = true;
                                    isPlaying = false;
                                    playOp.setImageResource(R.drawable.btn_play);
                                    ivBtnPlay.setVisibility(View.VISIBLE);
                                    ivCover.setVisibility(View.GONE);
                                } else {
                                    ivBtnPlay.setVisibility(View.GONE);
                                    player.start();
                                    isPlaying = true;
                                    playOp.setImageResource(R.drawable.btn_pause);

                                }
                            } else {
                                // 是否第一次加载视频
                                if (dataComplete) {
                                    bufferProgressBar.setVisibility(View.VISIBLE);
                                    ivBtnPlay.setVisibility(View.GONE);
                                    Log.d("aaa", "bbb");
                                    try {

                                        changePlay(jr.getString("CCID"));


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Toast.makeText(CoursePlayerActivity.this,
                                            "数据正在加载请稍后再试!", Toast.LENGTH_SHORT).show();
                                }
                            }


                        }
                    }


                    break;


                case R.id.playScreenSizeBtn:
                    // Only a prepared player can change size, and setLayoutVisibility also needs a
                    // positive duration.
                    if (isPrepared) {
                        if (isFullScreen) {
                            setLayoutVisibility(true);
                        } else {
                            // Landscape is requested before the layout changes.
                            // onConfigurationChanged passes landscape straight through, so the
                            // layout comes from the call below.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            setLayoutVisibility(false);
                        }
                    }
                    break;
                case R.id.btn_addNote: // 笔记
                    // Pauses a running video before the note dialog or the login screen opens.
                    if (player.isPlaying()) {
                        player.getCurrentPosition();
                        player.pause();
                    }
                    if (AppContext.isSignIn()) {
                        // 是否已经登录--弹出框
                        UIHelper.showNoteAdd(CoursePlayerActivity.this,
                                CoursePlayerActivity.this.mCourseId,
                                CoursePlayerActivity.this.CourseTitle,
                                CoursePlayerActivity.this.sectionID);
                    } else {
                        UIHelper.showLoginActivity(CoursePlayerActivity.this);
                    }
                    break;
                case R.id.btn_adddiscus: // 讨论
                    if (player.isPlaying()) {
                        player.getCurrentPosition();
                        player.pause();
                    }
                    if (AppContext.isSignIn()) {
                        // 是否已经登录--弹出框
                        UIHelper.showDiscusAdd(CoursePlayerActivity.this,
                                CoursePlayerActivity.this.mCourseId, "",
                                CoursePlayerActivity.this.sectionID);
                    } else {
                        UIHelper.showLoginActivity(CoursePlayerActivity.this);
                    }

                    break;
                // In full screen, back only returns to the small layout. Otherwise it sends
                // finishVideo with "1" and "", closes the activity, and resets a player that was
                // not yet prepared.
                case R.id.iv_back: // 返回视频列表
                    if (isFullScreen) { // 如果是全屏状态，则退出全屏
                        setLayoutVisibility(true);

                    } else {
                        // 停止播放并存入数据
                        KoalaApi.finishVideo(mCourseId, sectionID, "1", "", sHandler);

                        CoursePlayerActivity.this.finish();
                        if (player != null) {
                            if (!isPrepared) {
                                player.reset();
                            }
                        }
                    }
                    break;
                case R.id.tv_Study:
                    // Opens the purchase page with the course id and closes this screen.
                    UIHelper.showH5Buy(CoursePlayerActivity.this, typeID, "",
                            marketUrl, mCourseId);
                    CoursePlayerActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 设置屏幕样式
     */
    private void setLayoutVisibility(boolean isMini) {
        // Does nothing until a player reports a positive duration, so size changes need a loaded
        // video. isMini true restores portrait: the video area returns to getVideoHeight, the
        // content shows, the buy bar shows for an unbought course, and the volume bar hides. false
        // fills the screen with video and hides the content and the buy bar.
        if ((player != null && player.getDuration() > 0)) {
            if (player.getCurrentPosition() > 0) {
            }
            if (isMini) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rlSurface.getLayoutParams().height = getVideoHeight();
                surfaceView.getHolder().setFixedSize(
                        ViewGroup.LayoutParams.MATCH_PARENT, getVideoHeight());
                llContent.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.GONE);
                if (!isBUY) {
                    rlBuy.setVisibility(View.VISIBLE);
                }
                screenSizeBtn.setImageResource(R.drawable.play_full);
            } else {
                llContent.setVisibility(View.GONE);
                rlSurface.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                rlSurface.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                surfaceView.getHolder().setFixedSize(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                volumeLayout.setVisibility(View.VISIBLE);
                rlBuy.setVisibility(View.GONE);
                screenSizeBtn.setImageResource(R.drawable.ic_smallscreen);
            }
            // isFullScreen changes only inside the duration check, so a refused switch leaves it
            // as it was.
            isFullScreen = isMini ? false : true;
        }
    }

    /**
     * In full screen, back returns to the small layout if the video is prepared; otherwise back
     * finishes the activity. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                if (isPrepared) {
                    if (isFullScreen) {
                        setLayoutVisibility(true);
                    }
                }
            } else {
                finish();
                handled = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Keeps volumeSeekBar in step with the hardware volume keys. The stream level is read before
     * the event is passed on, and the bar moves only when that level differs from currentVolume.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume != volume) {
                currentVolume = volume;
                volumeSeekBar.setProgress(currentVolume);
            }
        }
        return super.dispatchKeyEvent(event);
    }


    // 立即购买
    private void ShowBuyDialog() {
        final String item = "立即购买";
        new AlertDialog.Builder(this)
                .setTitle(item)
                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (AppContext.isSignIn()) {
                            UIHelper.showH5Buy(CoursePlayerActivity.this, typeID, "", marketUrl);

                        } else {
                            UIHelper.showLoginActivity(CoursePlayerActivity.this);
                        }

                    }
                }).setPositiveButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                if (onPause) {
                    player.seekTo(currentPosition);
                    player.start();
                }

            }
        }).show();

    }

    // 登录
    private void ShowLoginDialog() {
        final String item = "立即登录";
        // Offers login. Yes opens the login screen with BUY, the course id and the title, then
        // finishes this activity; no only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(item)
                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UIHelper.showLoginActivity(CoursePlayerActivity.this, "BUY", mCourseId, CourseTitle);
                        CoursePlayerActivity.this.finish();

                    }
                }).setPositiveButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();

    }


    /**
     * Called by the directory fragment when a section is tapped. Offline taps only show a toast.
     * With U4g set and a network state other than 1, it hands off to ShowPickDialog2. Otherwise it
     * applies the checks inline: the free section plays, other sections need sign-in and purchase,
     * and blocked picks pause playback and reset sectionID to the free section.
     */
    @Override
    public void onIndexListener(Map<String, Object> map) {
        TLog.error(map.toString());
        if (!TDevice.hasInternet()) {
            // 检测网络
            Toast.makeText(CoursePlayerActivity.this, "请检测您的网络连接是否正常",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (U4g) {
                int State = NetUtil.CheckNetworkState(CoursePlayerActivity.this);
                if (State == 1) {

                    // Hides the big play button first; the blocked branches show it again when
                    // they pause a running video.
                    ivBtnPlay.setVisibility(View.GONE);
                    if (!map.get("section_id").toString()
                            .equals(FreeSectionId)) // 当选中的不是免费的章节时
                    {

                        AppContext.getInstance();
                        if (AppContext.isSignIn()) {
                            if (!isBUY) {
                                if (player != null && player.isPlaying()) {
                                    onPause = true;
                                    player.pause();
                                    isPlaying = false;
                                    playOp.setImageResource(R.drawable.btn_play);
                                    ivBtnPlay.setVisibility(View.VISIBLE);
                                }
                                sectionID = FreeSectionId;
                                // 立即购买
                                if (AppContext.isSignIn()) {
                                    UIHelper.showH5Buy(
                                            CoursePlayerActivity.this, typeID,
                                            "", marketUrl);
                                } else {
                                    UIHelper.showLoginActivity(CoursePlayerActivity.this);
                                }
                            } else {

                                if (dataComplete) {
                                    sectionID = map.get("section_id").toString();
                                    if (currentPosition > 0) {
                                        currentPosition = 0;
                                    }
                                    onPause = false;
                                    changePlay(map.get("ccid").toString());
                                } else {
                                    Toast.makeText(
                                            CoursePlayerActivity.this,
                                            "数据正在加载请稍后再试!",
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            if (player != null && player.isPlaying()) {
                                player.pause();
                                onPause = true;
                                isPlaying = false;
                                playOp.setImageResource(R.drawable.btn_play);
                                ivBtnPlay.setVisibility(View.VISIBLE);
                            }
                            sectionID = FreeSectionId;
                            ShowLoginDialog();
                        }
                    } else {
                        if (dataComplete) {
                            sectionID = map.get("section_id").toString();
                            if (currentPosition > 0) {
                                currentPosition = 0;
                            }

                            onPause = false;
                            changePlay(map.get("ccid").toString());
                        } else {
                            Toast.makeText(CoursePlayerActivity.this,
                                    "数据正在加载请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    ShowPickDialog2(map);
                }
            } else {
                ivBtnPlay.setVisibility(View.GONE);
                if (!map.get("section_id").toString()
                        .equals(FreeSectionId)) // 当选中的不是免费的章节时
                {

                    AppContext.getInstance();
                    if (AppContext.isSignIn()) {
                        if (!isBUY) {
                            if (player != null && player.isPlaying()) {
                                onPause = true;
                                player.pause();
                                isPlaying = false;
                                playOp.setImageResource(R.drawable.btn_play);
                                ivBtnPlay.setVisibility(View.VISIBLE);
                            }
                            sectionID = FreeSectionId;
                            // 立即购买
                            if (AppContext.isSignIn()) {
                                UIHelper.showH5Buy(
                                        CoursePlayerActivity.this, typeID,
                                        "", marketUrl);
                            } else {
                                UIHelper.showLoginActivity(CoursePlayerActivity.this);
                            }
                        } else {

                            if (dataComplete) {
                                sectionID = map.get("section_id").toString();
                                if (currentPosition > 0) {
                                    currentPosition = 0;
                                }
                                onPause = false;
                                changePlay(map.get("ccid").toString());
                            } else {
                                Toast.makeText(
                                        CoursePlayerActivity.this,
                                        "数据正在加载请稍后再试!",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        if (player != null && player.isPlaying()) {
                            player.pause();
                            onPause = true;
                            isPlaying = false;
                            playOp.setImageResource(R.drawable.btn_play);
                            ivBtnPlay.setVisibility(View.VISIBLE);
                        }
                        sectionID = FreeSectionId;
                        ShowLoginDialog();
                    }
                } else {
                    if (dataComplete) {
                        sectionID = map.get("section_id").toString();
                        if (currentPosition > 0) {
                            currentPosition = 0;
                        }

                        onPause = false;
                        changePlay(map.get("ccid").toString());
                    } else {
                        Toast.makeText(CoursePlayerActivity.this,
                                "数据正在加载请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        }

    }

    /**
     * The directory list adapter handed over by CourseDirFragment through onSetDataListener. It is
     * null until then, which is why onCompletion checks it.
     */
    private ElCourseChapterAdapter adapter = null;
    /**
     * Together with childIndex, the group and child position of the playing row. The fragment sets
     * them through onSetgroupChildListener, and onCompletion moves them to the next section.
     */
    private int groupID = 0;
    int childIndex = 0;

    @Override
    public void onSetDataListener(ElCourseChapterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSetgroupChildListener(int groupId, int childId) {
        this.groupID = groupId;
        this.childIndex = childId;
    }

    /**
     * 目录章节 View
     */
    class myPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two titles, so the pager has two pages: the directory at position 0 and the introduction
         * at position 1.
         */
        String[] title = {"目录", "简介"};
        BaseFragment fragment;

        public myPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        /**
         * Every page gets the course id and title. The directory page also gets sectionID,
         * videoId, isBUY, the teacher name and the cover as they stand when getItem runs, copied
         * into its Bundle.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("course_id", String.valueOf(mCourseId));
            bundle.putString("course_title", CourseTitle);
            switch (position) {
                case 0:
                    bundle.putString("section_id", sectionID);
                    bundle.putString("video_id", videoId);
                    bundle.putBoolean("isBuy", isBUY);
                    bundle.putString("teacher_name", teacherName);
                    bundle.putString("cover", cover);
                    fragment = new CourseDirFragment();
                    break;
                case 1:
                    fragment = new CourseIntroFragment();
                    break;
                case 2: // 笔记
                    fragment = new CourseNoteFragment();

                    break;
                case 3:
                    fragment = new CourseDiscusFragment();
                    break;
                default:
                    fragment = new CourseIntroFragment();

                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }


    /**
     * Restarts playback that onPause stopped. After a pause that came before preparing (isFreeze),
     * it starts a prepared player without seeking. Otherwise, if the video was playing, it seeks
     * to the saved position and starts.
     */
    @Override
    public void onResume() {
        Log.e("播放器", "播放器回复");
        if (isFreeze) {
            isFreeze = false;
            if (isPrepared) {
                player.start();
            }
        } else {
            if (isPlaying != null && isPlaying) {
                if (isPrepared) {
                    player.seekTo(currentPosition);
                    player.start();
                }
            }
        }
        TLog.error("onResume" + mCourseId);

        super.onResume();
    }

    /**
     * Saves whether the video was playing and where it was, then pauses. An unprepared player only
     * sets isFreeze, so onPrepared and onResume know the pause came first.
     */
    @Override
    protected void onPause() {
        Log.e("播放器", "播放器暂停");
        if (isPrepared) {
            isPlaying = player.isPlaying();
            currentPosition = player.getCurrentPosition();
            player.pause();
        } else {
            isFreeze = true;
        }
        super.onPause();
    }

    /**
     * Unregisters the receiver that onCreate registered, cancels any tick task, and releases a
     * player that surfaceDestroyed did not already release.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }


    /**
     * Returns false for every info code, leaving each info event unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            default:
                return false;
        }
    }

    /**
     * Marks the player ready, hides the loading visuals, seeks to the resume point and fills both
     * time labels, then starts the video or holds it paused according to onPause.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        isPrepared = true;
        Log.e("播放器", "播放准备就绪");
        TLog.error("---------prepared-----------");
        bufferProgressBar.setVisibility(View.GONE);
        ivCover.setVisibility(View.GONE);
        ivBtnPlay.setVisibility(View.GONE);
        // Both branches seek to a positive currentPosition; only the non-frozen branch seeks to 0
        // when it is not positive.
        if (!isFreeze) {
            if (currentPosition > 0) {
                mp.seekTo(currentPosition);
            } else {
                mp.seekTo(0);
            }
        } else {
            if (isPlaying != null && !isPlaying) {
            }
            if (currentPosition > 0) {
                mp.seekTo(currentPosition);
            }
        }
        playDuration.setText(ParamsUtil
                .millsecondsToStr(currentPosition));
        videoDuration.setText(ParamsUtil
                .millsecondsToStr(player.getDuration()));

        if (onPause) {
            mp.pause();
            playOp.setImageResource(R.drawable.btn_play);
        } else {
            playOp.setImageResource(R.drawable.btn_pause);

            mp.start();
        }

    }

    /**
     * Receives the education.service.downloading broadcasts registered in onCreate.
     */
    private class DownloadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "add" value reloads finished downloads; initPlayInfo reloads them again before
            // each play, so sections finished meanwhile play from local files.
            String data = intent
                    .getStringExtra("addata");
            // 如果有数据刷新
            if (!TextUtils.isEmpty(data))
                if (data.equals("add")) {
                    Log.d("CourseDirFragment", "刷新数据");
                    // 刷新数据
                    refushData();

                }
        }

    }


    /**
     * Handles the course detail reply, which mHandler requests after the chapter list has been
     * handled.
     */
    protected AsyncHttpResponseHandler cHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            try {
                JSONObject jo = new JSONObject(new String(arg2));
                // dataComplete is set once a 200 reply has given the detail (jr). Any other reply
                // or a JSONException leaves it false, so play taps keep showing the loading toast.
                if (jo.getString("resultCode").equals("200")) {
                    if (jo.getJSONObject("resultData") != null) {
                        jr = jo.getJSONObject("resultData");
                        // The detail's section id is both the free section and the starting
                        // section, unless a bought course starts at outSectionID below.
                        FreeSectionId = jr.getString("section_id");
                        sectionID = jr.getString("section_id");
                        teacherName = jr.getString("teacher_name");
                        if (jr.getString("is_buy").equals("1")) {
                            isBUY = true;

                        } else {
                            isBUY = false;


                        }
                        // initFragment runs before the pager gets its adapter further down, so the
                        // page listener is already in place when tabs binds.
                        initFragment();

                        typeID = jr.getString("type_id");

                        marketUrl = jr.getString("type_link");

                        cover = jr.getString("img_url");
                        if (!cover.equals("")) {
                            Glide.get(CoursePlayerActivity.this)
                                    .setMemoryCategory(MemoryCategory.NORMAL);
                            Glide.with(AppContext.getInstance()).load(cover)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)// 缓存所有版本的图片
                                    .placeholder(R.drawable.loading)// 增加加载时等待的缩略图
                                    .crossFade()
                                    .into(ivCover);
                        }

                        // The adapter is attached after teacherName, isBUY and cover are set, so
                        // the directory page's arguments carry them.
                        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager()));
                        tabs.setViewPager(viewPager);
                        // 外部跳转
                        if (!outSectionID.equals("")) {
                            // 需要播放的视频是不是免费的
                            if (outSectionID.equals(FreeSectionId)) {
                                // 是否已经购买
                                if (!isBUY) {
                                    rlBuy.setVisibility(View.VISIBLE);
                                } else {
                                    rlBuy.setVisibility(View.GONE);
                                }
                                // A free outSectionID plays the detail's CCID at once, and the buy
                                // bar shows only for an unbought course.
                                changePlay(jr.getString("CCID"));
                            } else {
                                // 需要登录
                                AppContext.getInstance();
                                // A locked outSectionID returns before dataComplete is set below,
                                // so play taps keep showing the loading toast for the rest of this
                                // reply's effect.
                                if (!AppContext.isSignIn()) {
                                    rlBuy.setVisibility(View.VISIBLE);
                                    ShowLoginDialog();
                                    return;
                                } else {
                                    if (!isBUY) {
                                        rlBuy.setVisibility(View.VISIBLE);
                                        // 立即购买
                                        if (AppContext.isSignIn()) {
                                            UIHelper.showH5Buy(CoursePlayerActivity.this, typeID, "", marketUrl);
                                        } else {
                                            UIHelper.showLoginActivity(CoursePlayerActivity.this);
                                        }
                                        return;
                                    } else {
                                        TLog.error("Have buy " + jr.getString("is_buy"));
                                        rlBuy.setVisibility(View.GONE);
                                        // For a bought course, outSectionID starts from its
                                        // beginning with the ccid that videoList holds for it.
                                        currentPosition = 0;
                                        sectionID = outSectionID;
                                        changePlay(videoList.get(outSectionID));

                                    }
                                }

                            }
                        } else {
                            // 是否已经购买
                            if (!isBUY) {
                                rlBuy.setVisibility(View.VISIBLE);
                            } else {
                                rlBuy.setVisibility(View.GONE);
                            }
                            // Without an outSectionID nothing plays on its own; the user starts
                            // the CCID video with a play button.
                            TLog.error("NO OUT SECTIONID" + jr.getString("CCID"));
                        }
                    }

                }
                dataComplete = jr != null;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A failed detail request leaves dataComplete and every detail field as they were.
        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                              Throwable arg3) {

        }
    };


    // 获取网络目录列表
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        // Builds the directory data from the chapter reply: a group map and a list of section maps
        // for each chapter, plus videoList, titleList and mediaList in reply order. The detail
        // request follows whatever the outcome, because cHandler's outSectionID start reads
        // videoList.
        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            try {
                JSONObject jo = new JSONObject(new String(arg2));
                if (jo.getString("resultCode").equals("200")) {
                    if (jo.getJSONArray("resultData") != null) {
                        JSONArray ja = jo.getJSONArray("resultData");
                        // Fresh collections for each reply, so a repeated reply does not append to
                        // old data. A JSONException partway through leaves them partly filled.
                        groups = new ArrayList<Map<String, Object>>();
                        childs = new ArrayList<List<Map<String, Object>>>();
                        videoList = new HashMap<>();
                        mediaList = new ArrayList<VideoItem>();
                        titleList = new HashMap<>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jd = ja.getJSONObject(i);
                            JSONArray jitem = jd.getJSONArray("section_list");

                            Map<String, Object> group = new HashMap<String, Object>();
                            group.put("title", jd.getString("title"));
                            group.put("chapter_name", jd.getString("chapter_name"));
                            groups.add(group);
                            List<Map<String, Object>> child1 = new ArrayList<Map<String, Object>>();
                            for (int j = 0; j < jitem.length(); j++) {
                                JSONObject jc = jitem.getJSONObject(j);
                                Map<String, Object> child1Data1 = new HashMap<String, Object>();
                                child1Data1.put("section_id", jc.getString("section_id"));
                                child1Data1
                                        .put("section_name", jc.getString("section_name"));
                                child1Data1.put("title", jc.getString("title"));
                                child1Data1.put("ccid", jc.getString("ccid"));
                                child1Data1.put("video_url", jc.getString("video_url"));
                                child1Data1.put("is_download", jc.getString("is_download"));
                                // Each VideoItem pairs a section id with its ccid; onCompletion
                                // reads them back as getSection_id and getVideoId.
                                VideoItem vItem = new VideoItem(jc.getString("section_id"), jc.getString("ccid"));
                                // 播放列表
                                mediaList.add(vItem);

                                // The next line joins section_name and title with no separator:
                                // for example, "Part 1" and "Intro" are stored as "Part 1Intro".
                                videoList.put(jc.getString("section_id"), jc.getString("ccid"));
                                // section_id -> section_name + title
                                titleList.put(jc.getString("section_id"), jc.getString("section_name") + jc.getString("title"));
                                child1.add(child1Data1);
                            }

                            childs.add(child1);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            KoalaApi.getCourseDetail(mCourseId, cHandler);
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                              Throwable arg3) {
            KoalaApi.getCourseDetail(mCourseId, cHandler);
        }
    };

    // 增加课程学习记录
    protected AsyncHttpResponseHandler sHandler = new AsyncHttpResponseHandler() {

        // Shared by the addStudy and finishVideo calls. A success only logs the response body, and
        // a failure is ignored.
        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            TLog.error(new String(arg2));
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                              Throwable arg3) {

        }
    };


}
