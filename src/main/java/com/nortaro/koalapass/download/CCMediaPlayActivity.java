/*
 * Plays one lesson video with DWMediaPlayer. onCreate sets up the title, back and play buttons and
 * registers the surface callback. It then configures the player, picks either the local DRM file
 * or online play info from the isLocalPlay extra, and starts async preparation. onPrepared sets
 * isPrepared and starts playback. The play button and onPause both check that flag, and errors
 * clear it and show a toast. surfaceCreated attaches the display, and onDestroy releases the
 * player.
 */
package com.nortaro.koalapass.download;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.util.TLog;

/**
 * 离线播放：播放已下载到本地的课时视频（isLocalPlay），否则按视频ID在线播放
 */
public class CCMediaPlayActivity extends Activity implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private DWMediaPlayer player;
	private ImageView btnPlay;
	private boolean isPrepared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_media_play);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.acLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnPlay = (ImageView) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before preparation finishes, or after an error, are ignored because the
				// player cannot start or pause then.
				if (!isPrepared) {
					return;
				}
				if (player.isPlaying()) {
					player.pause();
					btnPlay.setImageResource(R.drawable.btn_play);
				} else {
					player.start();
					btnPlay.setImageResource(R.drawable.btn_pause);
				}
			}
		});
		((SurfaceView) findViewById(R.id.playerSurfaceView)).getHolder().addCallback(this);

		// The player is built after the surface callback is registered. surfaceCreated arrives
		// only after onCreate returns, so player is set when setDisplay runs.
		player = new DWMediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setScreenOnWhilePlaying(true);
		String videoId = getIntent().getStringExtra("videoId");
		try {
			if (getIntent().getBooleanExtra("isLocalPlay", false)) {
				// The local path comes from DownLoadUtil by the same video id that online play
				// uses.
				player.setDRMVideoPath(DownLoadUtil.getVideoFile(videoId).getAbsolutePath(), this);
			} else {
				player.setVideoPlayInfo(videoId, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", this);
			}
			player.prepareAsync();
		} catch (Exception e) {
			TLog.error(e.getMessage());
			// A setup failure reuses onError, so the user sees the same toast and isPrepared stays
			// false.
			onError(player, 0, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		// Playback starts as soon as preparation completes, and the button switches to pause to
		// match.
		mp.start();
		btnPlay.setImageResource(R.drawable.btn_pause);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion only resets the icon, so the next tap replays the video.
		btnPlay.setImageResource(R.drawable.btn_play);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPrepared = false;
		Toast.makeText(this, "视频播放失败", Toast.LENGTH_SHORT).show();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses only when prepared and playing, keeping the button icon in step with the real
		// player state.
		if (isPrepared && player.isPlaying()) {
			player.pause();
			btnPlay.setImageResource(R.drawable.btn_play);
		}
	}

	@Override
	protected void onDestroy() {
		player.release();
		super.onDestroy();
	}
}
