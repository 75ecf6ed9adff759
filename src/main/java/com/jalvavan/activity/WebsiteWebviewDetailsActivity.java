/*
 * Shows the server page for the record whose wId extra is passed in, inside a progress web view
 * with JavaScript enabled. The title is the type extra when present, or a fixed default otherwise.
 * The back button closes the screen.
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
 * 网站详情：显示wId对应记录的网页，标题来自type，没有时为“网站详情”
 */
public class WebsiteWebviewDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_webview_details);
		String type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.web_details)).setText(type == null ? "网站详情" : type);
		((Button) findViewById(R.id.web_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webview = ((WebViewWithProgress) findViewById(R.id.webview)).getWebView();
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The wId extra is appended as the last path segment; a missing extra becomes the text
		// "null".
		webview.loadUrl("http://203.0.113.10:7001/wnkfq/webs/visitHtml/" + getIntent().getStringExtra("wId"));
	}
}
