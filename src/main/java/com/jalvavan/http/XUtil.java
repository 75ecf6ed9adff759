/*
 * Sends a form POST through xUtils. Each non-null map entry becomes a body parameter whose value
 * is turned into text by String.valueOf, and the result goes to the given callback.
 */
package com.jalvavan.http;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * 网络请求工具：把参数逐个作为表单参数，用 POST 发往服务器
 */
public class XUtil {

	public static void Post(String url, Map<String, Object> map, MyCallBack<String> callback) {
		RequestParams params = new RequestParams(url);
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// Null values are left out entirely rather than sent as the text "null"; a null
				// map sends no fields at all.
				if (entry.getValue() != null)
					params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		x.http().post(params, callback);
	}
}
