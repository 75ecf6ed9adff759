/*
 * Lets the signed-in user change their password. Each confirm click reads the three fields and
 * checks four things in turn: a network is available, no field is empty, the new password is 6 to
 * 16 characters, and both new entries match. It then posts the user id with the old and new
 * passwords. When the response's "flag" is true, it clears the saved login data in the "user"
 * preferences, opens LoginActivity and finishes. uId and the progress dialog are set up once in
 * onCreate and reused by every request.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * 修改密码界面逻辑处理
 */

public class ChangePasswordActivity extends Activity implements View.OnClickListener{

	private Button back;
	private Button btnChange_password_confirm;
	private EditText etCurrent_password;
	private EditText etNew_password;
	private EditText etNew_confirm_password;
	
	
	/**
	 * Refilled from the inputs at the start of every click, then read by isRegister and
	 * ListDataMessage.
	 */
	private String current_password;
	private String new_password;
	private String new_confirm_password;
	private Boolean flag;
	private String messge;
	
	Context context;
	/**
	 * Helper used to check for a usable network before sending and again when the response
	 * arrives.
	 */
	private isNetworkAvailable is = new isNetworkAvailable(); 
	private int page = 1;
	private int auto;
	private String uId;
	private LoadingProgressDialog pd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_change_password);
		context = this;
		SharedPreferences sharedata = getSharedPreferences("user", MODE_PRIVATE);
        // The default is the field's own current value, which is still null at this point, so a
        // missing key leaves uId null.
        uId = sharedata.getString("uId", uId);
		pd = LoadingProgressDialog.createDialog(context);
		pd.setMessage("正在加载中...");
		initView();
	}
	
	private void initView(){
		back = (Button) findViewById(R.id.back);
		btnChange_password_confirm = (Button) findViewById(R.id.btnChange_password_confirm);
		etCurrent_password = (EditText) findViewById(R.id.etCurrent_password);
		etNew_password = (EditText) findViewById(R.id.etNew_password);
		etNew_confirm_password = (EditText) findViewById(R.id.etNew_confirm_password);
		
		back.setOnClickListener(this);
		btnChange_password_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so a field holding only spaces counts as empty in isRegister. The fields are
		// read on every click, the back button included.
		current_password = etCurrent_password.getText().toString().trim();
		new_password = etNew_password.getText().toString().trim();
		new_confirm_password = etNew_confirm_password.getText().toString().trim();
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btnChange_password_confirm:
			if(is.isNetworkAvailable(ChangePasswordActivity.this)){
				//当前设备有可用网络
				if(isRegister()){
					// Both bounds are inclusive, so 6 and 16 characters pass while 5 and 17 fail.
					// Only the new password is measured; the confirmation must then equal it
					// exactly.
					if(new_password.length() >= 6&& new_password.length() <= 16){
						if(new_password.equals(new_confirm_password)){
							//密码格式正确
							ListDataMessage(page);
						}else{
							Toast.makeText(ChangePasswordActivity.this, "两次密码输入不一致，请检查后重新输入", Toast.LENGTH_SHORT).show();
							return;
						}
						
					}else{
						Toast.makeText(ChangePasswordActivity.this, "密码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					Toast.makeText(getApplicationContext(), "密码不能为空！", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(ChangePasswordActivity.this, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
		
	}

	//修改密码接口数据
	private void ListDataMessage(int page) {
		// The dialog stays up until onError or one of the two flag outcomes dismisses it.
		pd.show();
		// Request parameters: the stored user id, the current password, the new password twice,
		// and a tag set to true.
		Map<String, Object> map=new HashMap<String, Object>();
        map.put("uId", uId);
        map.put("pwd", current_password);
        map.put("npwd", new_password);
        map.put("rnpwd", new_confirm_password);
        map.put("tag", true);
		
		XUtil.Post("http://203.0.113.10:7001/wnkfq/user/userChangePassword", map, new MyCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (result !=null){
					// Reset before parsing, so a body that is not JSON or lacks a boolean "flag"
					// counts as a failure: getBoolean throws, the exception is caught and flag
					// stays false.
					flag = false;
					try {
	                    JSONObject js1 = new JSONObject(result);
	                    flag = js1.getBoolean("flag");
	                    
	                } catch (JSONException e) {
	                    e.printStackTrace();
	               }
					
					// The network is checked again after the response, before the result is acted
					// on.
					if(is.isNetworkAvailable(ChangePasswordActivity.this)){
						// Boolean.TRUE.equals also copes with flag being null.
						if(Boolean.TRUE.equals(flag)){
							pd.dismiss();
							Toast.makeText(ChangePasswordActivity.this, "恭喜您，密码修改成功！！！", Toast.LENGTH_SHORT).show();
							// After a successful change, the auto flag, user, pass, uId and rId
							// are all reset. commit writes synchronously, so the cleared values
							// are stored before LoginActivity starts.
							SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
							editor.putInt("auto", 0);
							editor.putString("user","");
							editor.putString("pass","");
							editor.putString("uId","");
							editor.putInt("rId",0);
							editor.commit();
							Intent intent = new Intent(context, LoginActivity.class);
							// Tells LoginActivity that it was opened from the password change
							// screen.
							intent.putExtra("dl", "changpass");
							startActivity(intent);
							finish();
						}else{
							pd.dismiss();
							Toast.makeText(ChangePasswordActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
					}
				}else{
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
	 * 判断三个密码输入框是否都不为空
	 */
	private Boolean isRegister() {
		// onClick must set the three fields before this runs; getText().toString() never yields
		// null, so equals("") is enough to test for empty.
		if (current_password.equals("")
				|| new_password.equals("") || new_confirm_password.equals("")) {
			return false;
		} else {
			return true;
		}

	}
}
