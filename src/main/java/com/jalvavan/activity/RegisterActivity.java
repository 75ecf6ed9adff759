/*
 * Registers a new user. onClick reads all four fields, then for the register button checks, in
 * this order, network, non-empty input, phone format, password length and a matching confirmation,
 * and shows a toast at the first failure. Only when all checks pass does ListDataMessage post the
 * form. A true flag in the reply opens LoginActivity with dl set to register and finishes this
 * screen.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新用户的注册
 */

public class RegisterActivity extends Activity implements android.view.View.OnClickListener {

	private EditText login_name,password_old,password_new,tv_user_name;
	private String pass_old,pass_new,user_name,mobile,messge;
	private Button btn_register,back;
	private isNetworkAvailable is = new isNetworkAvailable();
	private Boolean flag;
	Intent intent;
	private LoadingProgressDialog pd = null;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);
		context = this;
		pd = LoadingProgressDialog.createDialog(this);
		pd.setMessage("正在加载中...");
		initView();
	}
	
	private void initView() {
		login_name = (EditText) findViewById(R.id.tv_login_name);
		password_old = (EditText) findViewById(R.id.tv_pass_word_old);
		password_new = (EditText) findViewById(R.id.tv_pass_word_new);
		tv_user_name = (EditText) findViewById(R.id.tv_user_name);
		
		btn_register = (Button) findViewById(R.id.btnRegister);
		back = (Button) findViewById(R.id.back);
		
		btn_register.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The fields are read and trimmed on every click, including back, so the validators and
		// ListDataMessage always see the values from this click.
		mobile = login_name.getText().toString().trim();
		user_name = tv_user_name.getText().toString().trim();
		pass_old= password_old.getText().toString().trim();
		pass_new= password_new.getText().toString().trim();
		
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btnRegister:
				
				if(is.isNetworkAvailable(this)) {
					//判断输入是否为空
					if(isRegister()) {
						//判断手机号的合理性
						if(checkPhone(mobile)){
							// Only the first password's length is checked. Because the second must
							// equal it, both end up 6 to 16 characters, so a 5-character password
							// is rejected before the comparison.
							if(pass_old.length() >= 6 && pass_old.length() <= 16){
								if(pass_old.equals(pass_new)){
									ListDataMessage();
								}else{
									Toast.makeText(this,
											"两次密码输入不一致，请检查！", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(this,
										"密码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this,
									"请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(getApplicationContext(),"用户名或者密码不能为空！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this,"当前没有可用网络！", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	private void ListDataMessage() {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		// The first password is sent as user.password and the confirmation as password2, next to
		// the mobile and name fields.
		map.put("user.mobile", mobile);
		map.put("user.uName", user_name);
		map.put("user.password", pass_old);
		map.put("password2", pass_new);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/user/reg", map, new MyCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (result != null) {
						try {
							JSONObject js1 = new JSONObject(result);
							// If parsing fails, flag keeps its earlier value, since the catch only
							// prints the stack trace.
							flag = js1.getBoolean("flag");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Network availability is checked again when the reply arrives, before
						// flag is acted on.
						if(is.isNetworkAvailable(RegisterActivity.this)){
							if(flag){
								pd.dismiss();
								Toast.makeText(RegisterActivity.this,"注册成功!", Toast.LENGTH_SHORT).show();
								intent = new Intent(RegisterActivity.this,LoginActivity.class);
								intent.putExtra("dl", "register");
								startActivity(intent);
								finish();
							}else{
								//如果返回的结果有问题，显示错误
								pd.dismiss();
								Toast.makeText(RegisterActivity.this, "注册失败!", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getApplicationContext(),"当前没有可用网络！", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					pd.dismiss();
					Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	/**
	 * Returns false when any of the four trimmed fields is empty. Whitespace-only input counts as
	 * empty because onClick trims it first.
	 */
	private Boolean isRegister() {
		if(mobile.equals("") || pass_old.equals("") || pass_new.equals("") || user_name.equals("")) {
			return false;
		}
		return true;
	}
	/**
	 * Accepts exactly 11 digits that start with 1 and have 3, 4, 5, 7 or 8 as the second digit.
	 * For example, 13812345678 passes, while 12812345678 and any 10-digit number fail. The method
	 * is static, so it needs no instance.
	 */
	public  static boolean checkPhone(String phone){
		Pattern pattern = Pattern
				.compile("^1[34578]\\d{9}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}
}
