/*
 * Logs a user in by posting the entered name and password, then sends them on according to the
 * "dl" extra that says which screen opened the login. onCreate reads the "user" SharedPreferences
 * and fills in the stored name and password when "check" is 1. Two checkboxes are linked: checking
 * auto-login also checks remember-password, and unchecking remember-password turns auto-login off
 * and writes both flags as 0 at once. On a successful reply the uId and mobile go into
 * EApplication, the chosen checkboxes decide what is written to preferences, and the role id rId
 * can refuse entry to answer and contribution screens. onRestart re-syncs the auto-login box from
 * preferences.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavan.framents.MainTabActivity;
import com.jalvavan.framents.R;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.EApplication;
import com.jalvavan.utils.LoadingProgressDialog;
import com.jalvavan.utils.isNetworkAvailable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "Scroll";
	private Button back,btnLogin;
	private TextView go_registration,pass_forget;
	private EditText login_name,pass_word;
	Context context;
	Intent intent;
	int page=1;
	/**
	 * Compared with equals in the login callback: history, study, xgmm, tgx, touxiang, comment,
	 * shoucang, shoucanglb, changpass, yijian and register each pick a destination.
	 */
	private String dl;//根据dl判断从哪个页面进来的
	private isNetworkAvailable is=new isNetworkAvailable();
	private CheckBox auto_login = null;//自动登录
    private SharedPreferences shared = null;
    private SharedPreferences.Editor editor = null;
    /**
     * Read with a default of 1 in onCreate, so when nothing has been saved yet the fields are
     * filled with empty strings and the remember box is checked.
     */
    private int isCheck=0;
    private int isAuto=0;
	private String pass;
	private String name;
	/**
	 * Reset to false before each parse, so a reply whose "flag" cannot be read counts as a failed
	 * login.
	 */
	private Boolean flag;
	String uId;
	private CheckBox checkpass;
	private LoadingProgressDialog pd = null;
	private String photo;
	private String uName;
	private int rId;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		context = this;
		intent = this.getIntent();
		dl = intent.getStringExtra("dl");//获取是根据哪些按钮进入了该页面
		pd=LoadingProgressDialog.createDialog(context);
		pd.setMessage("正在加载中...");
		initView();
		shared=getSharedPreferences("user", Context.MODE_PRIVATE);
        editor=shared.edit();
        isAuto=shared.getInt("auto", 1);
        isCheck=shared.getInt("check", 1);
        // Only the remember-password flag controls prefilling; the auto flag read above is not
        // used here.
        if(isCheck == 1)
        {
      	   name = shared.getString("user", "");
      	   pass = shared.getString("pass", "");
      	   uId=shared.getString("uId", "");
      	   rId = shared.getInt("rId", 0);
      	   login_name.setText(name);
      	   pass_word.setText(pass);
      	   checkpass.setChecked(true);
        }else{
      	  checkpass.setChecked(false);
        }
	}


	private void initView() {
		login_name = (EditText) findViewById(R.id.login_name);//用户名
		pass_word = (EditText) findViewById(R.id.pass_word);//密码
		btnLogin = (Button) findViewById(R.id.btnLogin);//登录
		go_registration = (TextView) findViewById(R.id.go_registration);//注册
		back=(Button) findViewById(R.id.back);//返回
		btnLogin.setOnClickListener(this);
		go_registration.setOnClickListener(this);
		login_name.setOnClickListener(this);
		back.setOnClickListener(this);
		checkpass = (CheckBox)findViewById(R.id.checkpass);
	    auto_login=(CheckBox) findViewById(R.id.auto_login);
		// Auto-login needs stored credentials, so turning it on also turns on remember-password.
		auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	    	   @Override
			public void onCheckedChanged(CompoundButton arg0, boolean bool) {
			   if(bool){
			       checkpass.setChecked(true);
			   }				
			}
	       });
		// Unchecking writes check=0 and auto=0 right away, so the stored credentials are no longer
		// prefilled on the next start even if no login follows.
		checkpass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	    	   @Override
			public void onCheckedChanged(CompoundButton arg0, boolean bool) {
			   if(!bool){
			       auto_login.setChecked(false);
			       editor.putInt("check", 0);
			       editor.putInt("auto", 0);
			       editor.commit();
			   }
			}
	       });

	}
		
	@Override
	public void onClick(View v) {
		// Both fields are read on every click, back included; isLogin and ListDataMessage then use
		// these trimmed values.
		mobile = login_name.getText().toString().trim();
		password = pass_word.getText().toString().trim();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btnLogin:
			// The network check comes before the empty-field check, so with no network only the
			// no-network message shows.
			if (is.isNetworkAvailable(LoginActivity.this)) {                     		
				if (isLogin()) {
					//判断是否可以登录
					ListDataMessage(page);					
				} else {
				    Toast.makeText(getApplicationContext(), "用户名或者密码不能为空！",
					Toast.LENGTH_LONG).show();
				}
				} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",
				Toast.LENGTH_LONG).show();
				}
			break;
		case R.id.go_registration:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	String messge;
	String mobile;
	String password;
	/**
	 * Only the name and password are sent; the page argument is not placed in the request.
	 */
	private void ListDataMessage(int page) {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", mobile);
        map.put("password", password);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/user/loginIn", map,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
					if (result != null) { 
					flag = false;
					try {
					JSONObject js1 = new JSONObject(result);
					flag = js1.getBoolean("flag");
					uId = js1.getString("uId");
					rId = js1.getInt("rId");
					photo = js1.getString("photo");
					uName = js1.getString("uName");
					} catch (JSONException e1) {
					e1.printStackTrace();
					}				
					if (flag) {
						 pd.dismiss();//隐藏
						 EApplication.setuId(uId);
						 EApplication.setMobile(mobile);
						 // Auto-login saves credentials, ids, photo and name and sets both flags
						 // to 1. Remember-password alone saves the same data and sets check to 1
						 // but leaves "auto" as it was. With neither box checked, both flags
						 // become 0 and the earlier stored strings stay. A single commit below
						 // writes whichever branch ran.
						 if ( auto_login.isChecked() ) {
							editor.putInt("check", 1);
							editor.putInt("auto", 1);
							editor.putString("user", mobile);
							editor.putString("pass", password);
							editor.putString("uId", uId);
							editor.putInt("rId", rId);
							editor.putString("photo", photo);
							editor.putString("uName", uName);
							} else {
								  if ( checkpass.isChecked() ) {
									  editor.putInt("check", 1);
									  editor.putString("user", mobile);
									  editor.putString("pass", password);
									  editor.putString("uId", uId);
									  editor.putString("photo", photo);
									  editor.putString("uName", uName);
									  editor.putInt("rId", rId);
									  } else {
										  editor.putInt("check", 0);
										  editor.putInt("auto", 0);
									  }
							  }
							  editor.commit();
							  // rId 6 is sent to MainTabActivity with a no-permission message for
							  // history, study and tgx. For study and tgx, only rId 1 to 5 opens
							  // the target; any other value just finishes. history opens
							  // HistoryAnswerActivity for every rId except 6, and xgmm opens
							  // ChangePasswordActivity whatever the role. A dl that matches none
							  // of the names leaves this screen open with the dialog already
							  // dismissed.
							  if(dl.equals("history")){
								  if (rId == 6) {
									  Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
									  startActivity(intent);
							  Toast.makeText(context, "尊敬的用户您好，很抱歉，您没有答题相关权限！", Toast.LENGTH_SHORT).show();	
								  }else{
								  Intent intent = new Intent(LoginActivity.this,HistoryAnswerActivity.class);
							      startActivity(intent);
						      Toast.makeText(getApplicationContext(), "登录成功",Toast.LENGTH_SHORT).show();
								  }
							  finish();
							  }else if(dl.equals("study")){
								  if (rId == 6) {
									  Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
									  startActivity(intent);
								  Toast.makeText(context, "尊敬的用户您好，很抱歉，您没有答题相关权限！", Toast.LENGTH_SHORT).show();	
								  }else if(rId>0&&rId<6){
								  Intent intent = new Intent(LoginActivity.this,QuestionActivity.class);
								  startActivity(intent);
								  Toast.makeText(getApplicationContext(), "登录成功",Toast.LENGTH_SHORT).show();
								  }
							  finish();
							  }else if(dl.equals("xgmm")){
								  Intent intent = new Intent(LoginActivity.this,ChangePasswordActivity.class);//修改密码
								  startActivity(intent);							 
								  finish();
							  }else if(dl.equals("tgx")){
								  if (rId == 6) {
									  Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
									  startActivity(intent);
							  Toast.makeText(context, "尊敬的用户您好，很抱歉，您没发布新闻权限！", Toast.LENGTH_SHORT).show();	
								  }else if(rId>0&&rId<6){
								  Intent intent = new Intent(LoginActivity.this,ContributionBoxActivity.class);//投稿箱
								  startActivity(intent);
								  Toast.makeText(getApplicationContext(), "登录成功",Toast.LENGTH_SHORT).show();
								  }						 
								  finish();
							  }else if(dl.equals("touxiang")){
								  Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
								  finish();
							  }else if(dl.equals("comment")){
								  Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
								  finish();
							  }else if(dl.equals("shoucang")){
								  Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
								  finish();
							  }else if(dl.equals("shoucanglb")){
								  Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
								  finish();
							  }else if(dl.equals("changpass")){
								  Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
								  finish();
							  }else if(dl.equals("yijian")){
								  Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
								  finish();
							  }else if(dl.equals("register")){
								  Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
								  finish();
							  }
						  } else {
							  // Reached when the server's flag is false or could not be read; the
							  // screen stays open for another try.
							  pd.dismiss();//隐藏
						  Toast.makeText(getApplicationContext(), "手机号或者密码错误，请重新输入!",Toast.LENGTH_SHORT).show();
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
	 * Needs both trimmed fields to be non-empty; a field holding only spaces counts as empty.
	 */
	private Boolean isLogin() {
		if (!mobile.equals("") && !password.equals(""))
			return true;
		return false;
	}


	@Override
	protected void onRestart() {
		super.onRestart();
	    // Defaults to 0 here, unlike onCreate. Checking the box fires its listener, which also
	    // checks remember-password.
	    isAuto = shared.getInt("auto", 0);
	    if ( isAuto == 1 ) {
	      auto_login.setChecked(true);
	    } else {
	      auto_login.setChecked(false);
	    }
	}
}
