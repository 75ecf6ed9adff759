/*
 * Serializable list entry holding a name and two URLs, passed between screens as an Intent extra
 * such as FullVideoActivity's "video".
 */
package com.jalvavan.video;

import java.io.Serializable;

/**
 * 视频列表的一条：有fUrl的是视频文件，没有的打开wUrl网页
 */
public class VideoBean implements Serializable {

	private String fName;
	private String fUrl;
	private String wUrl;

	public String getfName() {
		return fName;
	}

	public String getfUrl() {
		return fUrl;
	}

	public String getwUrl() {
		return wUrl;
	}
}
