/*
 * Opens whatever address the link extra holds, in a progress web view with JavaScript enabled. The
 * page is titled with the name extra, and the back button closes the screen.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jalvavan.framents.R;
import com.jalvavan.utils.WebViewWithProgress;

/**
 * 打开一个网址：标题来自name，网页来自link
 */
public class ZdWebviewDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zd_webview_details);
		((TextView) findViewById(R.id.zd_web_details)).setText(getIntent().getStringExtra("name"));
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webview = ((WebViewWithProgress) findViewById(R.id.zd_webview)).getWebView();
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The link is loaded exactly as passed, with no base address prefixed, unlike the website
		// detail screen.
		webview.loadUrl(getIntent().getStringExtra("link"));
	}
}
