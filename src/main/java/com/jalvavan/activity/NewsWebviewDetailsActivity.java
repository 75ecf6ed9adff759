/*
 * Shows one news article in a WebView and lets the user comment on it, mark it as a favorite, or
 * share it. onCreate reads the article id and title from the launching Intent and the login state
 * (uId, auto) from the "user" preferences. It then loads the article page, wires the click
 * handlers and asks the server whether the article is already kept. onResume rereads the
 * preferences and loads the page again. The favorite icon, the counter count and sfFlag are shared
 * between the click handler and the two server callbacks: isKeep sets all three, and a click flips
 * the icon and posts to keep.
 */
package com.jalvavan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavan.framents.R;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.SharUtil;
import com.jalvavan.utils.WebViewWithProgress;
import com.jalvavan.utils.isNetworkAvailable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsWebviewDetailsActivity extends Activity implements OnClickListener {
    /**
     * aId and title come from the launching Intent, and uId and auto from the "user" preferences;
     * the code treats auto 1 as logged in and 0 as not.
     */
    private String type_details, title, uId, aId;
    private Button back;
    private ImageView imgShouCang;
    private ImageView imgFenXiang;
    /**
     * The parity of count mirrors the favorite icon. isKeep resets count to 1 (kept) or 0, and
     * each click on the icon adds one, so an odd value means selected.
     */
    private int count;
    /**
     * flag holds the result of the last keep request and sfFlag the last isKeep answer. Both are
     * Boolean objects that stay null until a reply arrives.
     */
    private Boolean flag, sfFlag;
    private WebViewWithProgress mWebViewWithProgress;
    private WebView webview;
    private TextView web_details, tv_comment;
    Intent intent;
    Context context;
    int auto;
    private isNetworkAvailable is = new isNetworkAvailable();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_details);
        // initView must run first because initListener uses the views it finds, and both server
        // calls read the aId and uId it sets.
        initView();
        initListener();
        SFListDataMessage();
    }

    private void initView() {
        context = this;
        intent = getIntent();
        aId = intent.getStringExtra("aId");
        title = intent.getStringExtra("title");
        SharedPreferences sharedata = getSharedPreferences("user", MODE_PRIVATE);
        // The field itself is passed as the default, so a missing key leaves uId (null on first
        // run) and auto (0) unchanged.
        uId = sharedata.getString("uId", uId);
        auto = sharedata.getInt("auto", auto);
        back = (Button) findViewById(R.id.webview_back);
        web_details = (TextView) findViewById(R.id.web_details);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        imgShouCang = (ImageView) findViewById(R.id.imgShouCang);
        imgFenXiang = (ImageView) findViewById(R.id.imgFenXiang);
        type_details = intent.getStringExtra(type_details);
        web_details.setText(type_details);


        mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.webview);
        // When this check fails, the WebView is left unconfigured and webview may stay null, which
        // onKeyDown checks before going back.
        if (is.isNetworkAvailable(this)) {
            webview = mWebViewWithProgress.getWebView();
            webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            WebSettings settings = webview.getSettings();
            settings.setUseWideViewPort(true);  //设置webview推荐使用的窗口。 
            settings.setLoadWithOverviewMode(true);  //设置webview加载的页面的模式。
            settings.setBuiltInZoomControls(true);//设置是否显示缩放按钮，默认false
            settings.setSupportZoom(true);

            webview.getSettings().setJavaScriptEnabled(true);
            // The URL depends on the login state. With aId "12" and uId "7", auto 0 loads
            // .../visitHtml/12 and auto 1 loads .../visitHtml/12-7. Any other auto value loads
            // nothing.
            if (auto == 0) {
                webview.loadUrl("http://203.0.113.10:7001/wnkfq/news/visitHtml/" + aId);
            } else if (auto == 1) {
                webview.loadUrl("http://203.0.113.10:7001/wnkfq/news/visitHtml/" + aId + "-" + uId);
            }
            // Loading the URL in the same view and returning true keeps followed links inside this
            // screen instead of handing them to another app.
            webview.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

        } else {
            Toast.makeText(this, "当前没有可用网络", Toast.LENGTH_SHORT).show();
        }

    }


    private void initListener() {
        back.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        imgShouCang.setOnClickListener(this);
        imgFenXiang.setOnClickListener(this);
        // Queries isKeep so that the favorite icon and count match the server before the first
        // click.
        SFListDataMessage();
    }

    //  点击后退按钮,让WebView后退  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first. When there is no history the activity finishes,
        // and the call still falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Rereads the preferences and reloads the page, so a login done in LoginActivity (started
        // from the comment or favorite buttons) shows up with the user id once this screen is back
        // in front.
        super.onResume();
        SharedPreferences sharedata = getSharedPreferences("user", MODE_PRIVATE);
        uId = sharedata.getString("uId", uId);
        auto = sharedata.getInt("auto", auto);
        if (is.isNetworkAvailable(this)) {
            webview = mWebViewWithProgress.getWebView();
            webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            WebSettings settings = webview.getSettings();
            settings.setUseWideViewPort(true);  //设置webview推荐使用的窗口。 
            settings.setLoadWithOverviewMode(true);  //设置webview加载的页面的模式。
            settings.setBuiltInZoomControls(true);//设置是否显示缩放按钮，默认false
            settings.setSupportZoom(true);

            webview.getSettings().setJavaScriptEnabled(true);
            if (auto == 0) {
                webview.loadUrl("http://203.0.113.10:7001/wnkfq/news/visitHtml/" + aId);
            } else if (auto == 1) {
                webview.loadUrl("http://203.0.113.10:7001/wnkfq/news/visitHtml/" + aId + "-" + uId);
            }

            webview.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

        } else {
            Toast.makeText(this, "当前没有可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webview_back:
                finish();
                break;
            case R.id.tv_comment:
                // Only a logged-in user (auto 1) reaches CommentActivity with uId and aId.
                // Otherwise LoginActivity opens with dl set to comment: the field intent is
                // replaced, so startActivity(this.intent) launches it.
                if (auto == 1) {
                    Intent intent = new Intent(NewsWebviewDetailsActivity.this, CommentActivity.class);
                    intent.putExtra("uId", uId);
                    intent.putExtra("aId", aId);
                    startActivity(intent);
                } else {
                    intent = new Intent(NewsWebviewDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("dl", "comment");
                    startActivity(this.intent);
                }
                break;
            case R.id.imgShouCang:
                if (auto == 1) {
                    // Example: after isKeep reports the article as kept, count is 1. A click makes
                    // it 2, shows the unselected icon and posts keep; the next click makes it 3
                    // and selects it again. The icon changes before the server answers.
                    count = count + 1;
                    if (count % 2 == 1) {
                        imgShouCang.setBackgroundResource(R.drawable.shoucang_selected);
                        ListDataMessage();
                    } else if (count % 2 == 0) {
                        imgShouCang.setBackgroundResource(R.drawable.shoucang_not_selected);
                        ListDataMessage();
                    }
                } else {
                    // dl tells LoginActivity that the favorite button was the origin.
                    intent = new Intent(NewsWebviewDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("dl", "shoucang");
                    startActivity(this.intent);
                }

                break;
            case R.id.imgFenXiang:
                SharUtil SharMatch = new SharUtil(this);
                // The shared link carries only aId, never uId, whatever the login state.
                SharMatch.SharMatch("示例园区", "http://203.0.113.10:7001/wnkfq/news/visitHtml/" + aId, title, "");
                SharUtil pSharUtil = new SharUtil(this);
                pSharUtil.openShareBoard();
                break;
            default:
                break;
        }
    }

    /**
     * Posts uId and aId to the keep endpoint. The same request is sent for select and unselect
     * clicks, so it carries no state from the icon.
     */
    private void ListDataMessage() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("uId", uId);
        map.put("aId", aId);

        XUtil.Post("http://203.0.113.10:7001/wnkfq/news/keep", map,
                new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (result != null) {
                            // Reset before parsing, so a reply without a boolean flag counts as a
                            // failure and shows the failure toast.
                            flag = false;
                            try {
                                JSONObject js1 = new JSONObject(result);
                                flag = js1.getBoolean("flag");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (flag == true) {
                                // The toast text is chosen from sfFlag, the kept state from the
                                // earlier isKeep reply. True means the article was kept before
                                // this request, so the request is reported as a removal.
                                SFListDataMessage();
                                if (sfFlag == true) {
                                    Toast.makeText(NewsWebviewDetailsActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(NewsWebviewDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(NewsWebviewDetailsActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);

                    }
                });

    }

    /**
     * Asks isKeep whether uId has kept aId and resynchronises the icon and count with the answer,
     * discarding any clicks counted locally.
     */
    private void SFListDataMessage() {
        Map<String, Object> map = new HashMap<String, Object>();


        map.put("uId", uId);
        map.put("aId", aId);

        XUtil.Post("http://203.0.113.10:7001/wnkfq/news/isKeep", map,
                new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (result != null) {
                            // A reply that fails to parse is treated as not kept, which gives
                            // count 0 and the unselected icon.
                            sfFlag = false;
                            try {
                                JSONObject js1 = new JSONObject(result);
                                sfFlag = js1.getBoolean("flag");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (sfFlag == true) {
                                count = 1;
                                imgShouCang.setBackgroundResource(R.drawable.shoucang_selected);
                            } else {
                                count = 0;
                                imgShouCang.setBackgroundResource(R.drawable.shoucang_not_selected);
                            }


                        } else {
                            Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);

                    }
                });
    }

}
