/*
 * Video view that inflates its controls, plays a URL on a MediaPlayer handed to loadAndPlay and
 * reports close, expand and completion through VideoPlayCallbackImpl. Playback starts
 * asynchronously: loadAndPlay resets and prepares the player, and onPrepared seeks, starts and
 * begins a once-a-second progress refresh. The surface may appear before or after loadAndPlay, so
 * both it and surfaceCreated attach the display. A non-null mPlayer means the view is bound; close
 * clears it, which stops the refresh and makes the pause button do nothing.
 */
package com.jalvavan.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavan.framents.R;

/**
 * 视频播放控件：画面、暂停/播放、进度、全屏切换和关闭
 */
public class VideoSuperPlayer extends RelativeLayout implements View.OnClickListener, SurfaceHolder.Callback {

	private final ImageView pauseView;
	private final ImageView expandView;
	private final TextView timeView;
	private final SeekBar progressView;
	private final ProgressBar loadingView;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mPlayer;
	private VideoPlayCallbackImpl mVideoPlayCallback;

	/**
	 * Reposts itself every second only while mPlayer is set; the seek bar max is the duration in
	 * ms, so progress uses the same unit.
	 */
	private final Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (mPlayer != null) {
				int position = getCurrentPosition();
				progressView.setProgress(position);
				timeView.setText(format(position) + "/" + format(progressView.getMax()));
				postDelayed(this, 1000);
			}
		}
	};

	public VideoSuperPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_super_video_view, this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.video_view);
		surfaceView.getHolder().addCallback(this);
		pauseView = (ImageView) findViewById(R.id.pause);
		expandView = (ImageView) findViewById(R.id.expand);
		timeView = (TextView) findViewById(R.id.time);
		progressView = (SeekBar) findViewById(R.id.media_controller_progress);
		loadingView = (ProgressBar) findViewById(R.id.progressbar);
		pauseView.setOnClickListener(this);
		expandView.setOnClickListener(this);
		findViewById(R.id.video_close_view).setOnClickListener(this);
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
		mVideoPlayCallback = callback;
	}

	/**
	 * Reusing the same shared player is allowed, because reset returns it to idle before the new
	 * source is set; an exception from setDataSource or prepareAsync hides the spinner and shows
	 * an error toast.
	 */
	public void loadAndPlay(MediaPlayer player, String url, final int seekTo, boolean isFull) {
		mPlayer = player;
		expandView.setImageResource(isFull ? R.drawable.biz_video_shrink : R.drawable.biz_video_expand);
		loadingView.setVisibility(VISIBLE);
		try {
			player.reset();
			player.setDataSource(url);
			// With no surface yet, surfaceCreated attaches the display later.
			if (surfaceHolder != null) {
				player.setDisplay(surfaceHolder);
			}
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					loadingView.setVisibility(GONE);
					progressView.setMax(mp.getDuration());
					// Zero or a negative position plays from the start; e.g. 90000 resumes at
					// 1:30.
					if (seekTo > 0) {
						mp.seekTo(seekTo);
					}
					mp.start();
					pauseView.setImageResource(R.drawable.biz_video_pause);
					post(updateProgress);
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mVideoPlayCallback != null) {
						mVideoPlayCallback.onPlayFinish();
					}
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			loadingView.setVisibility(GONE);
			Toast.makeText(getContext(), R.string.recomm_prefecture_video_erro, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stops the refresh, clears mPlayer and resets the icon and bar; the MediaPlayer itself keeps
	 * whatever state it had.
	 */
	public void close() {
		removeCallbacks(updateProgress);
		mPlayer = null;
		pauseView.setImageResource(R.drawable.biz_video_play);
		progressView.setProgress(0);
	}

	public int getCurrentPosition() {
		try {
			// Gives 0 when unbound, or when the player's state makes getCurrentPosition throw,
			// e.g. after release.
			return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pause:
			// Toggles on the player's live state, so it stays correct even if playback was paused
			// elsewhere.
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					pauseView.setImageResource(R.drawable.biz_video_play);
				} else {
					mPlayer.start();
					pauseView.setImageResource(R.drawable.biz_video_pause);
				}
			}
			break;
		case R.id.expand:
			if (mVideoPlayCallback != null) {
				mVideoPlayCallback.onSwitchPageType();
			}
			break;
		case R.id.video_close_view:
			if (mVideoPlayCallback != null) {
				mVideoPlayCallback.onCloseVideo();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Whole seconds as mm:ss, e.g. 125000 ms gives 02:05; minutes are not capped, so 3700 s gives
	 * 61:40.
	 */
	private static String format(int millis) {
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A later loadAndPlay then skips setDisplay until a new surface is created.
		surfaceHolder = null;
	}

	public interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onSwitchPageType();

		void onPlayFinish();
	}
}
