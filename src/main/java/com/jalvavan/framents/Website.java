/*
 * Builds a home screen with four category buttons, a search entry, a scrolling notice banner and a
 * list of websites. initView finds the views, creates the shared loading dialog and the list
 * adapter, then sends two POST requests: one for up to 50 sites for the list and one for a single
 * type 4 notice for the banner. The notice callback stores that notice's wId, which the banner
 * click needs, so a click before the reply arrives only shows the no-notice toast. Item clicks
 * read from the same websiteinfo list the adapter displays.
 */
package com.jalvavan.framents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvavan.framents.R;
import com.jalvavan.activity.AboutUsActivity;
import com.jalvavan.activity.JeiDaoActivity;
import com.jalvavan.activity.JiGuanActivity;
import com.jalvavan.activity.QiYeActivity;
import com.jalvavan.activity.SheQuActivity;
import com.jalvavan.activity.WebsiteSearchActivity;
import com.jalvavan.activity.ZdWebviewDetailsActivity;
import com.jalvavan.adapeter.WebsiteBaseAdapter;
import com.jalvavan.bean.WebsiteInfo;
import com.jalvavan.http.GsonUtils;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.LoadingProgressDialog;
import com.jalvavan.utils.PmdAutoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Website extends Fragment implements View.OnClickListener {
	private View contView;
	private Context context;

	private LinearLayout btn_jg, btn_sq, btn_jd, btn_qy, ll_web_search;
	private RelativeLayout llTz;
	private PmdAutoTextView tv_inform;
	/**
	 * page and TzPage start at 1 and are sent as the page field of their requests.
	 */
	int page = 1, TzPage=1;
	private LoadingProgressDialog pd = null;// 网络加载等待框

	ListView mListView;
	WebsiteBaseAdapter adapter = null;
	/**
	 * websiteinfo backs both the adapter and the item click, so a clicked position maps straight
	 * to the entry shown; tz collects the notice rows fetched for the banner.
	 */
	private List<WebsiteInfo> websiteinfo = new ArrayList<WebsiteInfo>();
	private List<WebsiteInfo> tz = new ArrayList<WebsiteInfo>();
	Intent intent;
	/**
	 * Id of the notice shown in the banner; stays null until the notice request succeeds with at
	 * least one row.
	 */
	String wId;

	@Override
	public View onCreateView(LayoutInflater inflaters, ViewGroup container,
			Bundle savedInstanceState) {
		contView = inflaters.inflate(R.layout.website, container, false);
		context = getActivity();
		initView();
		listenerView();
		return contView;
	}

	private void initView() {
		tv_inform = (PmdAutoTextView) contView.findViewById(R.id.tv_inform);
		tv_inform.setScrollMode(1);
		llTz = (RelativeLayout) contView.findViewById(R.id.llTz);
		btn_jg = (LinearLayout) contView.findViewById(R.id.btn_jg);
		btn_sq = (LinearLayout) contView.findViewById(R.id.btn_sq);
		btn_jd = (LinearLayout) contView.findViewById(R.id.btn_jd);
		btn_qy = (LinearLayout) contView.findViewById(R.id.btn_qy);
		ll_web_search = (LinearLayout) contView
				.findViewById(R.id.ll_web_search);

		pd = LoadingProgressDialog.createDialog(context);
		pd.setMessage("正在加载中...");

		mListView = (ListView) contView.findViewById(R.id.website_listView);
		adapter = new WebsiteBaseAdapter(getActivity(), websiteinfo);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(getActivity(),
						ZdWebviewDetailsActivity.class);
				// Opens the clicked site's link in the detail web view under a fixed title.
				intent.putExtra("link", websiteinfo.get(position).getLink());
				intent.putExtra("name", "网站详情");
				startActivity(intent);
			}
		});

		// Empties sites this fragment instance kept from an earlier view before the new load
		// appends to the list.
		websiteinfo.clear();
		ListDataMessage(page);
		TzListDataMessage(TzPage);
	}

	private void listenerView() {
		btn_jg.setOnClickListener(this);
		btn_sq.setOnClickListener(this);
		btn_jd.setOnClickListener(this);
		btn_qy.setOnClickListener(this);
		ll_web_search.setOnClickListener(this);
		llTz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jg:
			intent = new Intent(getActivity(), JiGuanActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_sq:
			intent = new Intent(getActivity(), SheQuActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_jd:
			intent = new Intent(getActivity(), JeiDaoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_qy:
			intent = new Intent(getActivity(), QiYeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_web_search:
			intent = new Intent(getActivity(), WebsiteSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.llTz:
			Log.e("wId", ""+wId);
			// Both null and an empty string count as no notice; otherwise the id goes to
			// AboutUsActivity along with the notice title.
			if (wId == null || wId.equals("")) {
				Toast.makeText(getActivity(), "暂无通知", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(context, AboutUsActivity.class);
				intent.putExtra("wId", wId);
				intent.putExtra("type", "通    知");
				startActivity(intent);
			}
			break;

		}
	}
// 加载通知栏显示的第一条通知
	private void TzListDataMessage(int TzPage) {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		// Asks for page TzPage with one row of type 4, so at most one notice comes back for the
		// banner.
		map.put("type", 4);
		map.put("page", TzPage);
		map.put("rows", 1);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/webs/page", map, new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (result != null) {
							// Both requests share one dialog, so whichever answers first
							// dismisses it.
							pd.dismiss();
							try {
								JSONObject obj = new JSONObject(result);
								String message = obj.getString("rows");
								List<WebsiteInfo> httplist = GsonUtils
										.getPersons(message,
												WebsiteInfo[].class);
								tz.addAll(httplist);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Each pass writes element 0, so the banner text and the stored wId
							// both come from tz's first entry; an empty tz leaves both unchanged.
							for (int i = 0; i < tz.size(); i++) {
								tv_inform.setText(tz.get(0).getName());
								wId = tz.get(0).getwId();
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
	
	
// 加载网站列表
	private void ListDataMessage(int page) {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		// Requests page 1 with up to 50 rows; no type is sent here, unlike the notice request.
		map.put("page", page);
		map.put("rows", 50);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/webs/pageSort", map, new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (result != null) {
							pd.dismiss(); 
							try {
								// The rows member of the response holds the array of sites; a
								// parse failure leaves websiteinfo as it was, though the adapter
								// is still notified.
								JSONObject obj = new JSONObject(result);
								String message = obj.getString("rows");
								List<WebsiteInfo> httplist = GsonUtils.getPersons(message, WebsiteInfo[].class);
								websiteinfo.addAll(httplist);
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
}
