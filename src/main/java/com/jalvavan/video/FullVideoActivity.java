/*
 * Full-screen player screen: it reads a VideoBean and a start position from the launching Intent
 * and plays the video's fUrl on the shared MediaHelp player. Close, page switch and playback end
 * all call finish, and the overridden finish always returns the current playback position as the
 * result so the caller can resume there.
 */
package com.jalvavan.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvavan.framents.R;

/**
 * 全屏播放：从传入的位置继续播放，返回时把当前位置交回
 */
public class FullVideoActivity extends Activity {

	private VideoSuperPlayer mVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_full);
		mVideo = (VideoSuperPlayer) findViewById(R.id.video);
		VideoBean video = (VideoBean) getIntent().getSerializableExtra("video");
		int position = getIntent().getIntExtra("position", 0);
		mVideo.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
			@Override
			public void onCloseVideo() {
				finish();
			}

			@Override
			public void onSwitchPageType() {
				finish();
			}

			@Override
			public void onPlayFinish() {
				finish();
			}
		});
		// isFull true shows the shrink icon; a position of 0 starts from the beginning without
		// seeking.
		mVideo.loadAndPlay(MediaHelp.getInstance(), "http://203.0.113.10:7001/portal" + video.getfUrl(), position, true);
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// Read before super.finish while mVideo still holds the player; back presses also pass
		// through finish.
		data.putExtra("position", mVideo.getCurrentPosition());
		setResult(RESULT_OK, data);
		super.finish();
	}
}
