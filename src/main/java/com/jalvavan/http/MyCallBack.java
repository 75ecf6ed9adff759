/*
 * Callback base with empty bodies for all four CommonCallback methods, so callers override only
 * the ones they need. Subclasses that call super get no extra behaviour.
 */
package com.jalvavan.http;

import org.xutils.common.Callback;

/**
 * 网络请求回调，调用者只重写需要的方法
 */
public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

	@Override
	public void onSuccess(ResultType result) {
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
	}

	@Override
	public void onCancelled(CancelledException cex) {
	}

	@Override
	public void onFinished() {
	}
}
