/*
 * Single-line TextView whose setScrollMode picks marquee scrolling for mode 1 and an end ellipsis
 * for any other value.
 */
package com.jalvavan.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：滚动模式为1时文字一直横向滚动
 */
public class PmdAutoTextView extends TextView {

	private int scrollMode;

	public PmdAutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollMode(int scrollMode) {
		this.scrollMode = scrollMode;
		setSingleLine(true);
		setEllipsize(scrollMode == 1 ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
		// -1 repeats the marquee indefinitely, and selection starts it.
		setMarqueeRepeatLimit(-1);
		setSelected(scrollMode == 1);
	}

	@Override
	public boolean isFocused() {
		// Reporting focus in mode 1 keeps the marquee running even while another view holds real
		// focus.
		return scrollMode == 1 || super.isFocused();
	}
}
