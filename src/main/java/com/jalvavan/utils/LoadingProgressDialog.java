/*
 * Centred loading dialog built from a fixed theme and layout; callers use createDialog and then
 * setMessage, which returns the dialog so calls can chain.
 */
package com.jalvavan.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.jalvavan.framents.R;

/**
 * 网络加载等待框
 */
public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingProgressDialog createDialog(Context context) {
		LoadingProgressDialog dialog = new LoadingProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.loadingprogressdialog);
		// Gravity is set on the window's live attributes after setContentView, so the dialog sits
		// in the screen centre.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public LoadingProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// Null when the content lacks this view, e.g. on a dialog built with the constructor
		// alone; the message is then skipped without error.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
}
