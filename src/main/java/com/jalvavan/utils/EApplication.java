/*
 * Application subclass that initialises the xUtils framework once at process start and keeps cId,
 * uId and mobile in static fields, set through static setters and shared by every screen.
 */
package com.jalvavan.utils;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：初始化网络框架，保存当前的栏目和登录用户
 */
public class EApplication extends Application {

	private static String cId;
	private static String uId;
	private static String mobile;

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}

	public static void setcId(String cId) {
		EApplication.cId = cId;
	}

	public static void setuId(String uId) {
		EApplication.uId = uId;
	}

	public static void setMobile(String mobile) {
		EApplication.mobile = mobile;
	}
}
