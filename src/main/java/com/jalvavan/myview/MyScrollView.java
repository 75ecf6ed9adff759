/*
 * ScrollView that calls its bottom listener whenever a scroll change leaves the end of its content
 * in view. The check adds the view's height to the top offset and compares the sum with the first
 * child's measured height, so it fires again on each scroll change while the view stays at the
 * bottom.
 */
package com.jalvavan.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到底部时通知监听者的ScrollView
 */
public class MyScrollView extends ScrollView {

	private OnGetBottomListener bottomListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBottomListener(OnGetBottomListener listener) {
		this.bottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		// Example: with a child 2000 tall and a view 800 tall, the bottom is reached at t = 1200,
		// because 1200 + 800 >= 2000.
		if (bottomListener != null && child != null && t + getHeight() >= child.getMeasuredHeight()) {
			bottomListener.onBottom();
		}
	}

	public interface OnGetBottomListener {
		void onBottom();
	}
}
