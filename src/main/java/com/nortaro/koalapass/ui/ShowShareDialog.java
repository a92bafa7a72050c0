/*
 * A dialog of four share targets (WeChat, WeChat Moments, QQ and Weibo) built on Umeng's
 * ShareAction. The four-argument constructor is the only one that stores the link and the host
 * activity, which the click handler and the result listener both use. Each tap builds one share
 * using an image, title and intro read from AppContext under share_img, share_title and
 * share_intro, with the link as the target URL. The tap then starts the share, routes results to
 * umShareListener and dismisses the dialog.
 */
package com.nortaro.koalapass.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

/**
 * 分享
 */
public class ShowShareDialog extends Dialog implements View.OnClickListener {

    private LinearLayout wx;//微信
    private LinearLayout wxpyq;//微信朋友圈
    private LinearLayout qq;//QQ
    private LinearLayout WB;//微博
    /**
     * Toasts the share outcome. The platform is matched by its enum name: WEIXIN and WEIXIN_CIRCLE
     * get their own wording, and any other platform is shown by name.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            String platforms=platform.toString();
            if(platforms.equals("WEIXIN")){
                Toast.makeText(activity,"微信分享成功啦", Toast.LENGTH_SHORT).show();
            }else if(platforms.equals("WEIXIN_CIRCLE")){
                Toast.makeText(activity,"朋友圈分享成功啦", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String platforms=platform.toString();
            if(platforms.equals("WEIXIN")){
                Toast.makeText(activity,"微信分享取消啦", Toast.LENGTH_SHORT).show();
            }else if(platforms.equals("WEIXIN_CIRCLE")){
                Toast.makeText(activity,"朋友圈分享取消啦", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private String title;//标题
    private String link;//链接
    /**
     * Host for ShareAction and the context for the result toasts. Only the four-argument
     * constructor sets it.
     */
    private Activity activity;

    public ShowShareDialog(Context context) {
        super(context);
    }

    public ShowShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShowShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ShowShareDialog(int themeResId,Activity context,String title, final String link) {
        super(context, themeResId);
        this.link = link;
        this.title = title;
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four rows use this dialog as their click listener, so onClick tells them apart by
        // view id.
        setContentView(R.layout.dialog_share);
        wx = (LinearLayout) findViewById(R.id.weixin);
        wxpyq = (LinearLayout) findViewById(R.id.weipyq);
        qq= (LinearLayout) findViewById(R.id.liqq);
        WB = (LinearLayout) findViewById(R.id.liwb);
        wx.setOnClickListener(this);
        wxpyq.setOnClickListener(this);
        qq.setOnClickListener(this);
        WB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The image source is whatever is stored under share_img, or an empty string when nothing
        // is.
        UMImage image = new UMImage(activity, AppContext.get("share_img",""));
        Log.i("image",image.toString());

        UMusic music = new UMusic("http://music.huoxing.com/upload/20130330/1364651263157_1085.mp3");
        music.setTitle("This is music title");
        music.setThumb(new UMImage(activity, "http://www.umeng.com/images/pic/social/chart_1.png"));
        UMVideo video = new UMVideo("http://video.sina.com.cn/p/sports/cba/v/2013-10-22/144463050817.html");
        // Each case differs only in the platform; the builder calls may come in any order because
        // share() reads them all at the end.
        switch (v.getId()){
            case R.id.weixin:

                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(image)//图片分享
                        .withTitle(AppContext.get("share_title",""))//分享的标题
                        .withText(AppContext.get("share_intro",""))//分享的简介
                        .withTargetUrl(link)//分享点击跳转的链接
                        .share();
                break;
            case R.id.weipyq:
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withText(AppContext.get("share_intro",""))//分享的简介
                        .withTitle(AppContext.get("share_title",""))//分享的标题
                        .withMedia(image)//图片分享
                        .withTargetUrl(link)//分享点击跳转的链接
                        .share();
                break;
            case R.id.liqq:
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withMedia(image)//图片分享
                        .withText(AppContext.get("share_intro",""))//分享的简介
                        .withTargetUrl(link)//分享点击跳转的链接
                        .withTitle(AppContext.get("share_title",""))//分享的标题
                        .share();
                break;
            case R.id.liwb:
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withMedia(image)//图片分享
                        .withText(AppContext.get("share_intro","考拉必"))//分享的简介
                        .withTargetUrl(link)//分享点击跳转的链接
                        .withTitle(AppContext.get("share_title",""))//分享的标题
                        .share();
                break;

        }
        // The dialog closes as soon as share() is started, and also after a tap on any other view.
        // Result toasts still appear because they use the activity, not the dialog.
        dismiss();
    }

}
