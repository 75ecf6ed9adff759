/*
 * FrameLayout that creates its own WebView filling the frame and lays a thin horizontal
 * ProgressBar over its top edge. A WebChromeClient feeds page-load progress into the bar and hides
 * it once loading completes; callers reach the WebView through getWebView.
 */
package com.jalvavan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView
 */
public class WebViewWithProgress extends FrameLayout {

	private final WebView webView;
	private final ProgressBar progressBar;

	public WebViewWithProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		// Height is 3 dp in pixels, e.g. 6 px at density 2.0; added after the WebView so it is
		// drawn above it.
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (3 * context.getResources().getDisplayMetrics().density)));
		// Setting another WebChromeClient through getWebView() replaces this one, and the bar then
		// stops updating.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Progress runs 0 to 100, matching setMax; at 100 the bar leaves the layout, and a
				// later load below 100 shows it again.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public WebView getWebView() {
		return webView;
	}
}
