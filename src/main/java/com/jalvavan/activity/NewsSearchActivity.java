/*
 * Searches news by title and shows the matches in a paged list with pull-to-refresh and load-more.
 * The search button resets to page 1, clears the results and calls ListDataMessage. That method
 * posts the page, a page size of 8 and the saved search text, appends the parsed RdListBean rows
 * and hides the list when nothing matched. Refresh and load-more send the search text saved at the
 * last button press. Tapping a result opens NewsWebviewDetailsActivity with its aId and title.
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
import android.widget.Toast;

import com.jalvavan.adapeter.HomeListBaseAdapter;
import com.jalvavan.bean.RdListBean;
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

public class NewsSearchActivity extends Activity implements View.OnClickListener,WaterDropListView.IWaterDropListViewListener {
    private ImageView back;
    private EditText etSearch;
	private Button btn_search;
	private String type_Details;
	 private Context context;
	 Intent intent;
	 HomeListBaseAdapter adapter = null;
	 private  WaterDropListView mListView;
	 /**
	  * Set only when the search button is pressed; refresh and load-more send this saved text, not
	  * what the field holds now.
	  */
	 private String  search_content;
	 /**
	  * Stays 0 after a search-button load, so that callback stops neither indicator.
	  */
	 private int TOUCHACTION = 0;//1：刷新，2：加载更多
	 private int page = 1;
	 private List<RdListBean> newssearch = new ArrayList<RdListBean>();
		 private LoadingProgressDialog pd = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_search);
		context = this;
		initView();
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		etSearch = (EditText) findViewById(R.id.et_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		pd = LoadingProgressDialog.createDialog(context);
		pd.setMessage("正在加载中...");
		mListView = (WaterDropListView) findViewById(R.id.news_xListView);
		adapter = new HomeListBaseAdapter(context, newssearch);
		mListView.setPullLoadEnable(true);//上拉加载更多
		mListView.setWaterDropListViewListener(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
			intent=new Intent(context,NewsWebviewDetailsActivity.class);
	        intent.putExtra(type_Details,"新闻详情");//新闻详情
	        // The clicked position is shifted down by one: position 1 is newssearch.get(0).
	        intent.putExtra("aId", newssearch.get(arg2-1).getaId());
	        intent.putExtra("title", newssearch.get(arg2-1).getTitle());
		    startActivity(intent);
			}
		});	
		 back.setOnClickListener(this);
		 btn_search.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
	  switch (v.getId()) {
		case R.id.back: 
			 finish();
			 break;
		case R.id.btn_search:	
			search_content = etSearch.getText().toString().trim();
			// Trimmed first, so a query of only spaces is rejected with a prompt and no request is
			// sent.
			if (search_content.equals("")) {
				Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				page = 1;
				// Shown again because an earlier search with no results set the list to GONE.
				mListView.setVisibility(View.VISIBLE);
				newssearch.clear();
				ListDataMessage(page);
			}
			break;
		default:
			break;
		}		
	}
	private void ListDataMessage(int page) {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);//第几页
	    map.put("rows", 8);//每页条数
		map.put("title", search_content);//新闻标题
		XUtil.Post("http://203.0.113.10:7001/wnkfq/news/pageForApp", map,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (result != null) {
							pd.dismiss();
							List<RdListBean> httplist = null;
							try {
								JSONObject js1 = new JSONObject(result);
								String message = js1.getString("rows");
								httplist = GsonUtils.getPersons(message,RdListBean[].class);
								newssearch.addAll(httplist);						
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
							// Checked after the append, so on a load-more this fires only when the
							// whole list is empty, not when one page comes back empty.
							if(newssearch.size()<1){
								mListView.setVisibility(View.GONE);
								Toast.makeText(context, "很抱歉，未查找到您输入的信息！", Toast.LENGTH_SHORT).show();
							}
							switch (TOUCHACTION) {
							case 1:
								mListView.stopRefresh();
								break;

							case 2:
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
						// Steps page back so a later load-more asks for the failed page again: if
						// page 2 fails, page becomes 1 and the next onLoadMore requests 2.
						NewsSearchActivity.this.page--;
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
		// Clearing before the request keeps the refreshed page 1 from being appended after the old
		// results.
		newssearch.clear();
		adapter.notifyDataSetChanged();
		ListDataMessage(page);
	}
	@Override
	public void onLoadMore() {
		// Uses the saved search_content, so the next page belongs to the last submitted query.
		TOUCHACTION = 2;
		page++;
		ListDataMessage(page);
	}
}
