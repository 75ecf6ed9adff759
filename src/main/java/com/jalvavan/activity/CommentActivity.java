/*
 * Posts a comment on an item. onCreate reads the uId and aId extras passed by the caller. A button
 * click trims the typed text and, when it is not empty, sends uId, aId and content as form fields
 * through XUtil.Post. A reply whose flag is true shows a success toast and closes the screen. Any
 * other reply, or a network error, leaves the screen open with a toast so the user can send again.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvavan.framents.R;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 发表评论 */
public class CommentActivity extends Activity implements View.OnClickListener {
	private EditText et_comment;
	private String uId;
	private String aId;
	private Boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		((Button) findViewById(R.id.btn_comment)).setOnClickListener(this);
		Intent intent = getIntent();
		uId = intent.getStringExtra("uId");
		aId = intent.getStringExtra("aId");
	}

	@Override
	public void onClick(View v) {
		String content = et_comment.getText().toString().trim();
		// Blank or whitespace-only input is ignored silently: no request is sent and no toast is
		// shown.
		if (!content.equals("")) {
			ListDataMessage(content);
		}
	}

	private void ListDataMessage(String content) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uId", uId);
		map.put("aId", aId);
		map.put("content", content);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/news/comment", map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Set before parsing so that a reply which is not JSON, or has no flag, counts as
				// failure; the field is a Boolean object, so leaving it unset would make the check
				// below unbox null.
				flag = false;
				try {
					flag = new JSONObject(result).getBoolean("flag");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (flag) {
					Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(CommentActivity.this, "评论失败，请重新提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(CommentActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
