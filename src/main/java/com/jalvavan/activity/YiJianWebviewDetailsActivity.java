/*
 * Shows one question and its replies as an HTML page rendered by the server, in a WebView
 * addressed by the qId taken from the intent. The page and the stored user data are loaded again
 * in every onResume, so coming back from the reply screen shows the new reply. The bottom bar
 * opens YiJianCommentActivity and passes it uId and qId.
 */
package com.jalvavan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvavan.framents.R;
import com.jalvavan.utils.WebViewWithProgress;
import com.jalvavan.utils.isNetworkAvailable;

public class YiJianWebviewDetailsActivity extends Activity implements
		View.OnClickListener {
	Intent intent;
	private WebView webview;
	private Button back;
	private String qId;
	private int auto;
	private WebViewWithProgress mWebViewWithProgress;
	RelativeLayout rl_yijian_xq;
	private String uId;
	private isNetworkAvailable is = new isNetworkAvailable();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijian_webview_details);
		initView();
		initListener();
	}

	private void initView() {
		intent = getIntent();
		qId = intent.getStringExtra("qId");
		back = (Button) findViewById(R.id.yijian_webview_back);
		rl_yijian_xq = (RelativeLayout) findViewById(R.id.rl_yijian_xq);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharedata = getSharedPreferences("user",
				MODE_PRIVATE);
		// The user data is read again on each resume. A missing key keeps the previous value.
		uId = sharedata.getString("uId", uId);
		auto = sharedata.getInt("auto", auto);
		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.webview);

		// Without a network, only a toast is shown and the web view keeps whatever it showed
		// before.
		if (is.isNetworkAvailable(YiJianWebviewDetailsActivity.this)) {
			webview = mWebViewWithProgress.getWebView();
			webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings settings = webview.getSettings();
			
			// Together with overview mode, a wide viewport scales the page to fit the screen
			// width.
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
			webview.getSettings().setJavaScriptEnabled(true);
			// qId is appended to the path as it is. A missing extra would add the text "null".
			webview.loadUrl("http://203.0.113.10:7001/wnkfq/questions/replyHtmls/" + qId);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);// 覆盖WebView默认通过第三方或者是系统浏览器打开网页的行为，使网页用WebView打开
					// Returning true tells the WebView the app has handled the navigation itself.
					return true;
				}
			});
		} else {
			Toast.makeText(this, "当前没有可用网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void initListener() {
		back.setOnClickListener(this);
		rl_yijian_xq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yijian_webview_back:
			this.finish();
			break;
		case R.id.rl_yijian_xq:
			Intent intent = new Intent(YiJianWebviewDetailsActivity.this,
					YiJianCommentActivity.class);
			// This uId is the value read in the most recent onResume.
			intent.putExtra("uId", uId);
			intent.putExtra("qId", qId);
			startActivity(intent);
			break;
		}
	}

}
