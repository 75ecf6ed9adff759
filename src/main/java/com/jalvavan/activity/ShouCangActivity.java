/*
 * Shows the signed-in user's saved news items in a swipe-menu list and lets the user open or
 * remove one. The user id comes from the "user" preferences. onResume empties the shared
 * shoucanginfo list, and ListDataMessage refills it from the server, so the list is rebuilt on
 * every return to the screen. A tap opens NewsWebviewDetailsActivity with the item's aId and
 * title. Removal works by swiping and tapping delete, or by long-pressing and confirming in
 * Mydilog. Either way it stores the item's aId, drops the row locally, then calls
 * scListDataMessage, which posts uId and aId and reports the outcome in a toast.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.jalvavan.adapeter.ShouCangBaseAdapter;
import com.jalvavan.bean.ShouCangInfo;
import com.jalvavan.framents.R;
import com.jalvavan.http.GsonUtils;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.swipemenulistview.Mydilog;
import com.jalvavan.swipemenulistview.SwipeMenu;
import com.jalvavan.swipemenulistview.SwipeMenuCreator;
import com.jalvavan.swipemenulistview.SwipeMenuItem;
import com.jalvavan.swipemenulistview.SwipeMenuListView;
import com.jalvavan.utils.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouCangActivity extends Activity implements Mydilog.IDialogOnclickInterface{

	private Button back;
	/** 捕捉进度条 */
	private LoadingProgressDialog pd = null;
	SwipeMenuListView mListView;

	ShouCangBaseAdapter adapter = null;
	
	private Context context;
	/**
	 * Set by the long-click listener and read by rightOnclick, so it must still hold the row the
	 * dialog was opened for when the confirm button is pressed.
	 */
	private int longClickPosition;//点击位置
	private Mydilog myDialog;
	
	private Boolean flag;
	private String type_details;
	private String uId;
	/**
	 * Id sent by scListDataMessage. Each delete path writes it just before calling that method,
	 * because the request reads this field rather than taking a parameter.
	 */
	private String aId;
	/**
	 * The same list object is handed to the adapter, so rows change by editing this list and then
	 * calling notifyDataSetChanged.
	 */
	private List<ShouCangInfo> shoucanginfo=new ArrayList<ShouCangInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoucang);
		initView();
	}
	private void initView() {
		context=this;
		myDialog = new Mydilog(this, R.style.MeDialogStyle);
		SharedPreferences sharedata=getSharedPreferences("user", MODE_PRIVATE);//第一个参数为存储的文件名称
		// Reads uId from the private "user" preferences. When the key is absent, the field's
		// current value, null at this point, is kept.
		uId=sharedata.getString("uId", uId);
		back = (Button) findViewById(R.id.sc_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pd = LoadingProgressDialog.createDialog(this);
        pd.setMessage("正在加载中...");
		mListView = (SwipeMenuListView) findViewById(R.id.sc_ListView);
		adapter=new ShouCangBaseAdapter(context,shoucanginfo);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(context,NewsWebviewDetailsActivity.class);
				intent.putExtra(type_details, "我的收藏");
				intent.putExtra("aId",shoucanginfo.get(position).getaId());
				intent.putExtra("title", shoucanginfo.get(position).getTitle());
				startActivity(intent);
			}
		});
		
		//长按Item弹出一个对话框
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long id) {
				int []location = new int[2];  
				view.getLocationOnScreen(location); //获取在屏幕上的绝对坐标  
                longClickPosition=position;//获取长按的条目位置
                DisplayMetrics displayMetrics = new DisplayMetrics();  
                Display display = getWindowManager().getDefaultDisplay();  
                display.getMetrics(displayMetrics);  
                WindowManager.LayoutParams params=myDialog.getWindow().getAttributes();
                params.gravity=Gravity.BOTTOM;
                //距底部的偏移为屏幕高度减去条目顶部的Y坐标,使对话框底部对齐到条目顶部
                params.y = display.getHeight()-location[1];
                // For example, on a display 1920 pixels high, a row whose top is at 1500 gives y =
                // 420, so the dialog's bottom edge sits 420 pixels above the bottom of the screen.
                myDialog.getWindow().setAttributes(params);
                myDialog.setCanceledOnTouchOutside(true); 
				myDialog.show();
				return true;
			}
		});
		
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						context);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(80));
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(16);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu, int index) {
						// Index 0 is the only menu item: the delete entry added by the creator
						// above.
						switch (index) {
						case 0:
							// delete
							aId = shoucanginfo.get(position).getaId();
							shoucanginfo.remove(position);
							adapter.notifyDataSetChanged();
							// The row is already gone locally whatever the server answers. A
							// failed request only shows a toast, and the next onResume reload
							// rebuilds the list from the server.
							scListDataMessage();
							break;
						}
					}
				});
	}

	@Override
	public void leftOnclick() {
		myDialog.dismiss();
	}

	@Override
	public void rightOnclick() {
		myDialog.dismiss();
		aId = shoucanginfo.get(longClickPosition).getaId();
		shoucanginfo.remove(longClickPosition);
		adapter.notifyDataSetChanged();
		scListDataMessage();
	}
	
	// 重写onResume
		@Override
		protected void onResume() {
			super.onResume();
			// Clearing first matters because ListDataMessage appends with addAll. Without it, each
			// return to the screen would add the saved items a second time.
			shoucanginfo.clear();
			adapter.notifyDataSetChanged();
			ListDataMessage();
		}
	/**
	 * 取消收藏的网络请求方法
	 */
	private void scListDataMessage() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uId",uId);
		map.put("aId",aId);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/news/keep", map,
			new MyCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (result != null) {
						JSONObject js1;
						// flag starts false, so a body that is not JSON or lacks a "flag" key ends
						// in the failure toast.
						flag = false;
						try {
							js1 = new JSONObject(result);
							flag=js1.getBoolean("flag");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(flag){
							Toast.makeText(ShouCangActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ShouCangActivity.this, "删除收藏失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});
	}

	/**
	 * 收藏列表的网络请求方法
	 */
	private void ListDataMessage() {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uId",uId);
		
		XUtil.Post("http://203.0.113.10:7001/wnkfq/news/keepList", map,
			new MyCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (result != null) {
						pd.dismiss();
						try {
							JSONObject json = new JSONObject(result);
							// The reply is an object whose "list" member holds the saved-item
							// array. GsonUtils turns that array text into ShouCangInfo objects.
							String message = json.getString("list");
							List<ShouCangInfo> httplist = GsonUtils.getPersons(message,
									ShouCangInfo[].class);
							shoucanginfo.addAll(httplist);
							// The loop leaves aId holding the last item's id. Each delete path
							// sets it again before sending.
							for(int i=0;i<shoucanginfo.size();i++){
								aId = shoucanginfo.get(i).getaId();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
						adapter.notifyDataSetChanged();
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
	 * Converts dp to pixels using the screen density. For example, 80 dp on a density-2.0 screen
	 * gives 160 px, truncated to int.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
