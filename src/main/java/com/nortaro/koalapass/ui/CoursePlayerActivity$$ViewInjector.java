/*
 * Binds the views of a CoursePlayerActivity layout to the activity's fields, and clears those
 * fields again. ButterKnife calls inject with a Finder that looks up ids in the source object.
 * Each of the 22 fields is then found by id and cast to the type of its field, one after another.
 * reset sets the same 22 fields back to null. The two methods must therefore list exactly the same
 * fields: a field added to only one of them is either never bound or never released.
 */
package com.nortaro.koalapass.ui;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortaro.koalapass.R;
import com.nortaro.koalapass.widget.VerticalSeekBar;

/**
 * The type bound lets both methods assign the fields of CoursePlayerActivity, or of any subclass,
 * by direct access with no reflection.
 */
public class CoursePlayerActivity$$ViewInjector<T extends CoursePlayerActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these ids makes injection
   * fail at once instead of leaving a null field. The quoted string names the field in that error.
   * castView converts each view to the type of the field it is assigned to, so a view of the wrong
   * type also fails here. The single local view is reused for every lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_btn_play, "field 'ivBtnPlay'");
    target.ivBtnPlay = finder.castView(view, R.id.iv_btn_play, "field 'ivBtnPlay'");
    view = finder.findRequiredView(source, R.id.playerSurfaceView, "field 'surfaceView'");
    target.surfaceView = finder.castView(view, R.id.playerSurfaceView, "field 'surfaceView'");
    view = finder.findRequiredView(source, R.id.subtitleText, "field 'subtitleText'");
    target.subtitleText = finder.castView(view, R.id.subtitleText, "field 'subtitleText'");
    view = finder.findRequiredView(source, R.id.iv_course_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_course_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.bufferProgressBar, "field 'bufferProgressBar'");
    target.bufferProgressBar = finder.castView(view, R.id.bufferProgressBar, "field 'bufferProgressBar'");
    view = finder.findRequiredView(source, R.id.skbProgress, "field 'skbProgress'");
    target.skbProgress = finder.castView(view, R.id.skbProgress, "field 'skbProgress'");
    view = finder.findRequiredView(source, R.id.btn_addNote, "field 'btnAddNote'");
    target.btnAddNote = finder.castView(view, R.id.btn_addNote, "field 'btnAddNote'");
    view = finder.findRequiredView(source, R.id.btn_adddiscus, "field 'btnAddDiscus'");
    target.btnAddDiscus = finder.castView(view, R.id.btn_adddiscus, "field 'btnAddDiscus'");
    view = finder.findRequiredView(source, R.id.btn_dowload, "field 'btnDownload'");
    target.btnDownload = finder.castView(view, R.id.btn_dowload, "field 'btnDownload'");
    view = finder.findRequiredView(source, R.id.btnPlay, "field 'playOp'");
    target.playOp = finder.castView(view, R.id.btnPlay, "field 'playOp'");
    view = finder.findRequiredView(source, R.id.playDuration, "field 'playDuration'");
    target.playDuration = finder.castView(view, R.id.playDuration, "field 'playDuration'");
    view = finder.findRequiredView(source, R.id.videoDuration, "field 'videoDuration'");
    target.videoDuration = finder.castView(view, R.id.videoDuration, "field 'videoDuration'");
    view = finder.findRequiredView(source, R.id.playScreenSizeBtn, "field 'screenSizeBtn'");
    target.screenSizeBtn = finder.castView(view, R.id.playScreenSizeBtn, "field 'screenSizeBtn'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.playerTopLayout, "field 'playerTopLayout'");
    target.playerTopLayout = finder.castView(view, R.id.playerTopLayout, "field 'playerTopLayout'");
    view = finder.findRequiredView(source, R.id.volumeLayout, "field 'volumeLayout'");
    target.volumeLayout = finder.castView(view, R.id.volumeLayout, "field 'volumeLayout'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.rl_surface, "field 'rlSurface'");
    target.rlSurface = finder.castView(view, R.id.rl_surface, "field 'rlSurface'");
    view = finder.findRequiredView(source, R.id.playerBottomLayout, "field 'playerBottomLayout'");
    target.playerBottomLayout = finder.castView(view, R.id.playerBottomLayout, "field 'playerBottomLayout'");
    view = finder.findRequiredView(source, R.id.rl_buy, "field 'rlBuy'");
    target.rlBuy = finder.castView(view, R.id.rl_buy, "field 'rlBuy'");
    view = finder.findRequiredView(source, R.id.tv_Study, "field 'tvStudy'");
    target.tvStudy = finder.castView(view, R.id.tv_Study, "field 'tvStudy'");
    // volumeSeekBar is cast to whatever type the field declares, so a mismatch between that type
    // and the widget in the layout fails during injection.
    view = finder.findRequiredView(source, R.id.volumeSeekBar, "field 'volumeSeekBar'");
    target.volumeSeekBar = finder.castView(view, R.id.volumeSeekBar, "field 'volumeSeekBar'");
  }

  /**
   * Nulls every reference that inject set, so the activity no longer holds the views of a
   * torn-down layout. After reset, the fields must not be used until inject runs again.
   */
  @Override public void reset(T target) {
    target.ivBtnPlay = null;
    target.surfaceView = null;
    target.subtitleText = null;
    target.ivCover = null;
    target.bufferProgressBar = null;
    target.skbProgress = null;
    target.btnAddNote = null;
    target.btnAddDiscus = null;
    target.btnDownload = null;
    target.playOp = null;
    target.playDuration = null;
    target.videoDuration = null;
    target.screenSizeBtn = null;
    target.ivBack = null;
    target.playerTopLayout = null;
    target.volumeLayout = null;
    target.llContent = null;
    target.rlSurface = null;
    target.playerBottomLayout = null;
    target.rlBuy = null;
    target.tvStudy = null;
    target.volumeSeekBar = null;
  }
}
