/*
 * Stores share text in static fields through SharMatch and opens the system chooser for a
 * plain-text ACTION_SEND; because the fields are static, openShareBoard on any instance sends
 * whatever was set last.
 */
package com.jalvavan.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：保存要分享的内容，打开系统的分享面板（不带图片）
 */
public class SharUtil {

	// 分享内容由一个实例设置，由另一个实例打开分享面板，所以内容全局保存
	private static String shareApp, shareUrl, shareTitle;
	private final Activity activity;

	public SharUtil(Activity activity) {
		this.activity = activity;
	}

	public void SharMatch(String app, String url, String title, String image) {
		shareApp = app;
		shareUrl = url;
		shareTitle = title;
	}

	public void openShareBoard() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		// Text is the title, a newline, then the URL; before any SharMatch call both fields are
		// null and Java concatenation writes them as "null".
		intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareUrl);
		activity.startActivity(Intent.createChooser(intent, "分享到" + shareApp));
	}
}
