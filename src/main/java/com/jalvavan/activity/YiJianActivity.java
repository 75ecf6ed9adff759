/*
 * Feedback form that collects a title and content and posts them, with the stored user id, to the
 * questions add endpoint. The server's boolean "flag" decides the outcome: a success toast and
 * closing the screen, or a failure toast. User data is read from the "user" preferences on every
 * click, just before the fields are checked and sent.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvavan.framents.R;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.LoadingProgressDialog;
import com.jalvavan.utils.isNetworkAvailable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiJianActivity extends Activity implements View.OnClickListener {
	Context context;
	private Button back;
	private Button tj;
	private EditText et_yj;
	private EditText et_yjTitle;
	private String yijian;
	private String title;
	private int auto;
	private String uId;
	/**
	 * This is a Boolean object. It is set to false before each parse, so a response without a
	 * readable "flag" counts as a failure.
	 */
	private Boolean flag;
	private LoadingProgressDialog pd = null;
	private isNetworkAvailable is = new isNetworkAvailable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijian);
		context = this;
		pd = LoadingProgressDialog.createDialog(context);
		pd.setMessage("正在加载中...");
		initView();
	}

	private void initView() {
		back = (Button) findViewById(R.id.yj_back);
		tj = (Button) findViewById(R.id.btn_yjtj);
		et_yj = (EditText) findViewById(R.id.et_yj);
		et_yjTitle = (EditText) findViewById(R.id.et_yjTitle);
		back.setOnClickListener(this);
		tj.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each preference read passes the field's current value as the default, so a missing key
		// keeps the previous value, which starts as 0 or null.
		SharedPreferences xgmm = getSharedPreferences("user", MODE_PRIVATE);
		auto = xgmm.getInt("auto", auto);
		uId = xgmm.getString("uId", uId);
		// Both fields are read and trimmed before the switch, so isYiJian and ListDataMessage see
		// the text as it is at the moment of the click.
		yijian = et_yj.getText().toString().trim();
		title = et_yjTitle.getText().toString().trim();
		switch (v.getId()) {
		case R.id.yj_back:
			this.finish();
			break;
		case R.id.btn_yjtj:
			// When the network check fails, this method does nothing more and no request is sent.
			if (is.isNetworkAvailable(YiJianActivity.this)) {
				if (isYiJian()) {
					ListDataMessage();
				} else {
					Toast.makeText(context, "标题和内容都不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	// 请求数据
	private void ListDataMessage() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uId", uId);
		map.put("question.title", title);
		// These three constant values are sent unchanged with every submission. Only the title,
		// content and uId vary.
		map.put("question.qtId", "0");
		map.put("question.oId", "0");
		map.put("question.content", yijian);
		map.put("question.show", "1");
		XUtil.Post("http://203.0.113.10:7001/wnkfq/questions/add", map,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (result != null) {

							flag = false;
							try {
								JSONObject js1 = new JSONObject(result);
								flag = js1.getBoolean("flag");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (flag) {
								Toast.makeText(YiJianActivity.this, "反馈成功", Toast.LENGTH_SHORT)
										.show();
								// Closing returns to the screen that opened this form.
								// YiJianListActivity reloads its list in onResume, so the new
								// entry appears there.
								finish();
							} else {
								Toast.makeText(YiJianActivity.this, "反馈失败，请重新提交", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(YiJianActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}
				});
	}

	// 判断是否标题和内容不为空
	private Boolean isYiJian() {
		// Both fields must be non-empty after trimming. For example, title "a" with empty content
		// returns false and shows the toast.
		if (title.equals("") || yijian.equals("")) {
			return false;
		}
		return true;
	}
}
