/*
 * Shows a paged list of websites in a pull-to-refresh list and opens a detail screen for the
 * tapped site. Each request asks for type 1 with 8 rows per page and appends the returned rows to
 * websiteinfo, which the adapter displays. The list listener callbacks set TOUCHACTION and page
 * before calling ListDataMessage. The reply then uses TOUCHACTION to stop the matching refresh or
 * load-more indicator.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvavan.adapeter.WebsiteBaseAdapter;
import com.jalvavan.bean.WebsiteInfo;
import com.jalvavan.framents.R;
import com.jalvavan.http.GsonUtils;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.LoadingProgressDialog;
import com.jalvavan.waterdrop.list.WaterDropListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网站界面的显示
 */

public class SheQuActivity extends Activity implements View.OnClickListener ,WaterDropListView.IWaterDropListViewListener{
	private ImageView back;
	WaterDropListView mListView;
	int page = 1;
	private LoadingProgressDialog pd = null;
	Intent intent;
	WebsiteBaseAdapter adapter = null;
	private Context context;
	/**
	 * The value is 0 before any gesture, 1 after a pull-down refresh and 2 after a load-more. The
	 * success callback reads it to decide which list indicator to stop.
	 */
	private int TOUCHACTION = 0;
	private List<WebsiteInfo> websiteinfo = new ArrayList<WebsiteInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shequ);
		context = this;
		pd = LoadingProgressDialog.createDialog(context);
		pd.setMessage("正在加载中...");
		ListDataMessage(page);
		initView();
		listenerView();
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.sq_back);
		mListView = (WaterDropListView) findViewById(R.id.sq_ListView);
		mListView.setPullLoadEnable(true);
		mListView.setWaterDropListViewListener(this);
		adapter = new WebsiteBaseAdapter(context, websiteinfo);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				intent = new Intent(context,WebsiteWebviewDetailsActivity.class);
				// The clicked position is reduced by one before indexing websiteinfo, so position
				// 1 opens the first site's wId.
				intent.putExtra("wId", websiteinfo.get(arg2-1).getwId());
				startActivity(intent);
			}
		});
	}
	
	private void listenerView() {
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sq_back:
			finish();
			break;
		}
	}
	
	/**
	 * Sends type 1, the given page and a fixed size of 8. Returned rows are appended and never
	 * replace earlier ones, so a refresh must clear websiteinfo before calling this.
	 */
	private void ListDataMessage(int page) {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", 1);
		map.put("page", page);
		map.put("rows", 8);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/webs/page", map, new MyCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (result != null) {
						pd.dismiss();
						try {
							JSONObject json = new JSONObject(result);
							String message = json.getString("rows");
							List<WebsiteInfo> httplist = GsonUtils.getPersons(message, WebsiteInfo[].class);	
							websiteinfo.addAll(httplist);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
						switch (TOUCHACTION) {
						case 1: // 下拉刷新
							mListView.stopRefresh();
							break;
						case 2: // 加载
							mListView.stopLoadMore();
							break;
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
					// Decrements the field rather than the parameter, which undoes the increment
					// from onLoadMore so the next load-more asks for the same page again. Both
					// indicators are stopped because either gesture may have started the call.
					SheQuActivity.this.page--;
					mListView.stopRefresh();
					mListView.stopLoadMore();
				}
			});
	}
	
	@Override
	public void onRefresh() {
		mListView.setPullLoadEnable(true);
		TOUCHACTION = 1;
		page = 1;
		websiteinfo.clear();
		adapter.notifyDataSetChanged();
		ListDataMessage(page);
	}
	@Override
	public void onLoadMore() {
		// page is incremented before the call, and onError undoes it if the request fails.
		TOUCHACTION = 2;
		page ++;
		ListDataMessage(page);
	}
}
