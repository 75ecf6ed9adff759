/*
 * ListView that lets its host decide, through bottomFlag, whether the parent may take its touches.
 * On each intercept check it asks the parent not to intercept when the flag is true, and allows
 * interception when it is false.
 */
package com.jalvavan.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：外层滚到底部之后才由列表自己滚动
 */
public class MyListView extends ListView {

	/**
	 * False until the host sets it.
	 */
	private boolean bottomFlag;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBottomFlag(boolean bottomFlag) {
		this.bottomFlag = bottomFlag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(bottomFlag);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
