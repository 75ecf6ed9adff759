/*
 * Lists the current user's feedback questions, fetched from the questions list endpoint using the
 * stored uId. The list is cleared and fetched again in every onResume, so returning from the
 * feedback form or a details page shows fresh data. Tapping a row opens the details page for that
 * row's qId, and the header row opens a new feedback form.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvavan.adapeter.YIJianListBaseAdapter;
import com.jalvavan.bean.YiJianListInfo;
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

public class YiJianListActivity extends Activity implements View.OnClickListener {
	private Button back;
	private String uId;
	private RelativeLayout rl_yijian;
	Intent intent;
	private LoadingProgressDialog pd = null;
	YIJianListBaseAdapter adapter = null;
	ListView mListView;
	/**
	 * This is the adapter's backing list. It is cleared and refilled in place.
	 */
	private List<YiJianListInfo> yijianinfo = new ArrayList<YiJianListInfo>();
	private String qId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijian_list);
		initView();
	}

	private void initView() {
		pd = LoadingProgressDialog.createDialog(YiJianListActivity.this);
		pd.setMessage("正在加载中...");
		SharedPreferences sharedata = getSharedPreferences("user",
				MODE_PRIVATE);
		// uId is read once, when the view is created. Later changes to the preference are not
		// picked up by this instance.
		uId = sharedata.getString("uId", uId);
		back = (Button) findViewById(R.id.btn_yj_back);
		rl_yijian = (RelativeLayout) findViewById(R.id.rl_yijian);
		back.setOnClickListener(this);
		rl_yijian.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.yijian_ListView);
		adapter = new YIJianListBaseAdapter(YiJianListActivity.this,
				yijianinfo);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(YiJianListActivity.this,
						YiJianWebviewDetailsActivity.class);
				// The row position indexes yijianinfo because the adapter was built over that same
				// list.
				intent.putExtra("qId", yijianinfo.get(arg2).getqId());
				startActivity(intent);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is told right after clearing so the ListView does not keep rows for items
		// that are gone while the new request is running.
		yijianinfo.clear();
		adapter.notifyDataSetChanged();
		ListDataMessage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yj_back:
			this.finish();
			break;
		case R.id.rl_yijian:
			intent = new Intent(YiJianListActivity.this, YiJianActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void ListDataMessage() {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uId", uId);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/questions/queryList", map,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (result != null) {
							pd.dismiss();
							try {
								JSONObject jb = new JSONObject(result);
								// Questions are read from the "list" field and converted to
								// YiJianListInfo objects. If parsing fails, the list stays empty.
								String message = jb.getString("list");
								List<YiJianListInfo> httplist = GsonUtils
										.getPersons(message,
												YiJianListInfo[].class);
								yijianinfo.addAll(httplist);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(YiJianListActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						// The dialog is dismissed on failure as well, so the spinner does not stay
						// up.
						pd.dismiss();
						Toast.makeText(YiJianListActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
