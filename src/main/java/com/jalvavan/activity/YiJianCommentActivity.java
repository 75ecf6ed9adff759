/*
 * Reply screen for one question. It takes uId and qId from the launching intent, which
 * YiJianWebviewDetailsActivity fills in, and changes the submit button's colour as text is typed.
 * On submit it posts the reply to the questions reply endpoint and closes when the server's "flag"
 * is true.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

/** 发表留言 */
public class YiJianCommentActivity extends Activity implements View.OnClickListener {
	private EditText et_comment_yijian;
	private String uId;
	private String qId;
	private String content;
	private Button btn_comment_yijian;
	private Boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijian_comment);
		initView();
	}

	private void initView() {
		et_comment_yijian = (EditText) findViewById(R.id.et_comment_yijian);
		et_comment_yijian.addTextChangedListener(mTextWatcher);
		btn_comment_yijian = (Button) findViewById(R.id.btn_comment_yijian);
		Intent intent = getIntent();
		// Both ids come from the intent extras. If an extra is absent, the value is null and is
		// sent as-is.
		uId = intent.getStringExtra("uId");
		qId = intent.getStringExtra("qId");
		btn_comment_yijian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		content = et_comment_yijian.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_comment_yijian:
			// Empty content is skipped silently here, with no toast, unlike the feedback form.
			if (!content.equals("")) {
				ListDataMessage();
			}

			break;
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
			// The colour follows the raw text length, while onClick trims. For example, "  " has
			// length 2 and turns the button red, but a click trims it to "" and sends nothing.
			if (temp.length() > 0) {
				btn_comment_yijian.setBackgroundResource(R.color.login_red);
			} else {
				btn_comment_yijian.setBackgroundResource(R.color.gray1);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void ListDataMessage() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uId", uId);
		map.put("answer.qId", qId);
		map.put("answer.content", content);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/questions/reply", map,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						Log.e("***result***", "" + result);
						if (result != null) {

							// flag is reset before parsing, so a response without a readable
							// "flag" counts as a failure.
							flag = false;
							try {
								JSONObject js1 = new JSONObject(result);
								flag = js1.getBoolean("flag");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (flag) {
								Toast.makeText(YiJianCommentActivity.this,
										"反馈成功", Toast.LENGTH_SHORT).show();
								// Closing returns to the details page, whose onResume loads the
								// reply page again and shows the new reply.
								finish();
							} else {
								Toast.makeText(YiJianCommentActivity.this,
										"反馈失败，请重新提交", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(YiJianCommentActivity.this,
									"网络连接出错", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}
				});
	}
}
