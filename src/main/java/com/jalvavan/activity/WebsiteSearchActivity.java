/*
 * Lets the user type a search term, posts it to the server's site paging endpoint, and shows the
 * matching sites in a list; tapping a row opens WebsiteWebviewDetailsActivity with that row's wId.
 * The websiteinfo list is shared by the adapter, the row click listener and the request callback,
 * and it is changed in place, so the adapter has to be notified after each change. Each new search
 * clears the list before sending the request, and the callback fills it again.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvavan.adapeter.WebsiteBaseAdapter;
import com.jalvavan.bean.WebsiteInfo;
import com.jalvavan.framents.R;
import com.jalvavan.http.GsonUtils;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteSearchActivity extends Activity implements View.OnClickListener {
	private Context context;
	private EditText etSearch;
	private Button btn_search;
	private ImageView back;
	private String search_content;
	private LoadingProgressDialog pd = null;
	WebsiteBaseAdapter adapter = null;
	/**
	 * The same list object is handed to the adapter in initView. It is only cleared and refilled,
	 * never replaced, so the adapter keeps reading the current rows.
	 */
	private List<WebsiteInfo> websiteinfo = new ArrayList<WebsiteInfo>();
	ListView mListView;	
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_search);
		context = this;
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.img_website_search);
		etSearch = (EditText) findViewById(R.id.et_website_search);
		btn_search = (Button) findViewById(R.id.btn_website_search);
		pd = LoadingProgressDialog.createDialog(context);
		pd.setMessage("正在加载中...");
		mListView = (ListView) findViewById(R.id.web_xListView);
		adapter = new WebsiteBaseAdapter(context, websiteinfo);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				intent = new Intent(context,
						WebsiteWebviewDetailsActivity.class);
				// arg2 is the clicked row's position, and it indexes websiteinfo directly because
				// the adapter was built over that list.
				intent.putExtra("wId", websiteinfo.get(arg2).getwId());
				startActivity(intent);
			}

		});
		back.setOnClickListener(this);
		btn_search.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_website_search:
			this.finish();
			break;
		case R.id.btn_website_search:
			search_content = etSearch.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty and shows
			// the prompt instead of sending a request.
			if (search_content.equals("")){
				Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}else{
				mListView.setVisibility(View.VISIBLE);
				// The old results are cleared before the request goes out. The adapter is notified
				// only in the callback.
				websiteinfo.clear();
				ListDataMessage(page);
			}					
			break;
		}
	}
	int page = 1;
	
	// 请求数据
	private void ListDataMessage(int page) {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", search_content);
		// The body carries a single "name" key holding the search text. The outcome arrives in
		// onSuccess or onError.
		XUtil.Post("http://203.0.113.10:7001/wnkfq/webs/page", map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (result != null) {
					pd.dismiss();
					String message = null;
					try {
						JSONObject jb = new JSONObject(result);
						// Matches are read from the "rows" field and turned into WebsiteInfo
						// objects by GsonUtils. If parsing throws, the list stays empty after the
						// clear.
						message = jb.getString("rows");
						List<WebsiteInfo> httplist = GsonUtils.getPersons(
								message, WebsiteInfo[].class);
						websiteinfo.addAll(httplist);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// An empty list after parsing means nothing matched. For example, "rows": []
					// gives size 0, so the not-found toast is shown, and the adapter is still
					// notified so the list redraws empty.
					if (websiteinfo.size()<1) {
						Toast.makeText(context, "很抱歉，未查找到您输入的信息！", Toast.LENGTH_SHORT).show();
					}					
					adapter.notifyDataSetChanged();

				}else{
					Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// The dialog is dismissed here too, so a failed request does not leave the loading
				// spinner on screen.
				pd.dismiss();
				Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
			}

		});

	}
	
}
