package com.jalvavan.activity;

/**
 * 关于我们、通知：和网站详情同一个页面，标题来自type
 */
public class AboutUsActivity extends WebsiteWebviewDetailsActivity {
}
