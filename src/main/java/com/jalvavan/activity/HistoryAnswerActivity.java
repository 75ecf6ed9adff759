/*
 * Shows the signed-in user's past answer papers in a pull-to-refresh list, eight per page.
 * onCreate reads the user id from the "user" preferences and requests page 1. The success callback
 * uses adapter and mListView, which initView assigns. Refresh clears the shared list and reloads
 * page 1, while load-more increments page and appends. TOUCHACTION records which gesture started a
 * request, so the callback stops the matching indicator. Tapping a row opens
 * QuestionResultActivity for that paper.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavan.adapeter.HistoryAnswerBaseAdapter;
import com.jalvavan.bean.HsitoryAnswerInfo;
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
 * 历史答题界面逻辑
 *
 */
public class HistoryAnswerActivity extends Activity implements View.OnClickListener,WaterDropListView.IWaterDropListViewListener{

    private TextView titleTv;
    private ImageView back;
	private Context context;
	private int rId;
	private String uId;
	/**
	 * Number of the page most recently requested; onLoadMore increments it and onError steps it
	 * back.
	 */
	int page = 1;
	private TextView tv_history_name;
	private LoadingProgressDialog pd = null;
	HistoryAnswerBaseAdapter adapter = null;
	Intent intent;
	/**
	 * 0 for the first load from onCreate, 1 for pull-to-refresh, 2 for load-more.
	 */
	private int TOUCHACTION = 0;
	/**
	 * The adapter receives this same list, so addAll or clear followed by notifyDataSetChanged
	 * updates the rows shown.
	 */
	private List<HsitoryAnswerInfo> historyinfo = new ArrayList<HsitoryAnswerInfo>();
	WaterDropListView mListView ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_answer);
		context = this;
		pd = LoadingProgressDialog.createDialog(context);
		pd.setMessage("正在加载中...");
		//获取用户信息
		SharedPreferences sharedata = getSharedPreferences("user", MODE_PRIVATE);
        // Both values default to the fields' current contents when the keys are missing.
        uId = sharedata.getString("uId", uId);
        rId = sharedata.getInt("rId", rId); 
        ListDataMessage(page);
		initView();
	}
	
	private void initView(){
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("历史答题");
		back=(ImageView) findViewById(R.id.left);
		tv_history_name = (TextView) findViewById(R.id.tv_history_name);
		
		back.setOnClickListener(this);
		mListView = (WaterDropListView) findViewById(R.id.history_listView);
		mListView.setPullLoadEnable(true);
		mListView.setWaterDropListViewListener(this);
		adapter = new HistoryAnswerBaseAdapter(context,historyinfo);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(context,QuestionResultActivity.class);
				// The list item is read from position-1, so the row at position 1 maps to
				// historyinfo index 0.
				intent.putExtra("uId", historyinfo.get(position-1).getuId());
				intent.putExtra("pId", historyinfo.get(position-1).getpId());
				startActivity(intent);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.left: //返回
			finish();
			break;
	
		default:
			break;
		}
	}

	private void ListDataMessage(int page) {
		pd.show();
		Map<String, Object> map=new HashMap<String, Object>();
        map.put("uId", uId);
        // Requests the given page with rows fixed at 8; for example, page 3 asks for items 17 to
        // 24 if the server counts pages of 8.
        map.put("page", page);
        map.put("rows", 8);
		
		XUtil.Post("http://203.0.113.10:7001/wnkfq/answer/userQuery", map, new MyCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(result != null){
					pd.dismiss();
					String message;
					try {
						JSONObject js1 =new JSONObject(result);
						// "userPaper" holds a JSON array as text, which GsonUtils turns into a
						// list of HsitoryAnswerInfo. New items are appended, so load-more builds
						// up the list across pages.
						message = js1.getString("userPaper");
						List<HsitoryAnswerInfo> httplist=GsonUtils.getPersons(message, HsitoryAnswerInfo[].class);
						historyinfo.addAll(httplist);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    // Every item overwrites the label in turn, so the last item's user name is
                    // what remains; an empty list leaves the label unchanged.
                    for(int i=0;i<historyinfo.size();i++){
                    	tv_history_name.setText(historyinfo.get(i).getuName());
                    }
					adapter.notifyDataSetChanged();
					switch (TOUCHACTION) {
					case 1:
						mListView.stopRefresh();
						break;
					case 2:
						mListView.stopLoadMore();
						break;
					default:
						break;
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
				// Stepping page back means the next load-more asks for the failed page again: a
				// failure on page 2 resets page to 1, and the next onLoadMore requests 2. Both
				// indicators are stopped because the gesture is not checked here.
				HistoryAnswerActivity.this.page--;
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
		// The list is cleared and the adapter notified before the request, so old rows disappear
		// while page 1 reloads.
		historyinfo.clear();
		adapter.notifyDataSetChanged();
		ListDataMessage(page);
		
	}

	
	@Override
	public void onLoadMore() {
		TOUCHACTION = 2;
		page++;
		ListDataMessage(page);
		
	}
}
