/*
 * Dialog with two clickable text views that forwards clicks to the context that created it:
 * textview_one calls leftOnclick and textview_two calls rightOnclick. The context must implement
 * IDialogOnclickInterface, or the cast in the constructor throws ClassCastException. Clicks do not
 * close the dialog; the callbacks have to do that.
 */
package com.jalvavan.swipemenulistview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalvavan.framents.R;

/**
 * 长按条目弹出的对话框，左边取消，右边确认，点击结果交给打开它的界面
 */
public class Mydilog extends Dialog implements View.OnClickListener {

	private final IDialogOnclickInterface dialogOnclickInterface;

	public Mydilog(Context context, int theme) {
		super(context, theme);
		dialogOnclickInterface = (IDialogOnclickInterface) context;
		setContentView(R.layout.layout_dialog);
		findViewById(R.id.textview_one).setOnClickListener(this);
		findViewById(R.id.textview_two).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_one:
			dialogOnclickInterface.leftOnclick();
			break;
		case R.id.textview_two:
			dialogOnclickInterface.rightOnclick();
			break;
		default:
			break;
		}
	}

	public interface IDialogOnclickInterface {
		void leftOnclick();

		void rightOnclick();
	}
}
