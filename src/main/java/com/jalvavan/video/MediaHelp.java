/*
 * Keeps one static MediaPlayer, created lazily by getInstance; pause and resume pair through
 * isPause, and release frees the player so the next getInstance builds a fresh one.
 */
package com.jalvavan.video;

import android.media.MediaPlayer;

/**
 * 全局共用一个MediaPlayer，保证同一时间只播放一个视频
 */
public class MediaHelp {

	private static MediaPlayer mPlayer;
	private static boolean isPause = false;

	public static MediaPlayer getInstance() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		return mPlayer;
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		isPause = false;
	}

	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
		}
	}

	public static void resume() {
		// Only a player paused through pause() restarts here; one paused elsewhere, such as by
		// VideoSuperPlayer's button, stays paused.
		if (mPlayer != null && isPause) {
			mPlayer.start();
			isPause = false;
		}
	}
}
