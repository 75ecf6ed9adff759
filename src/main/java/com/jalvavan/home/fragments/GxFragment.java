/*
 * Shows a paged news list with pull-to-refresh and load-more; tapping an item opens the detail
 * screen. initView, called from onCreateView, wires the list, adapter and dialog and requests page
 * 1, and Listener lets the top image start a refresh. The gesture callbacks set page and
 * TOUCHACTION, then call ListDataMessage. On success that method appends the parsed rows to bd and
 * ends the pull or load animation that matches TOUCHACTION.
 */
package com.jalvavan.home.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvavan.activity.NewsWebviewDetailsActivity;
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

public class GxFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener {
	private WaterDropListView mListView;
	HomeListBaseAdapter adapter = null;
	/**
	 * 0 before any gesture, 1 while a refresh is pending and 2 while a load-more is pending.
	 * onSuccess uses it to choose which animation to stop.
	 */
	private int TOUCHACTION = 0;
	Intent intent;
	private int page = 1;
	/**
	 * Shared with the adapter; each change is followed by notifyDataSetChanged.
	 */
	private List<RdListBean> bd = new ArrayList<RdListBean>();
	private LoadingProgressDialog pd = null;
	private View contView;
	private String type_details;
	private Context context;
	private ImageView img_top;
	@Override
	public View onCreateView(LayoutInflater inflaters, ViewGroup container, Bundle savedInstanceState) {
		contView = inflaters.inflate(R.layout.gx_fragment, container, false);
		initView();
		Listener();
		return contView;
	}
	private void initView() {
		// Clearing and resetting the page makes a recreated view start again from the first page.
		bd.clear();
		page = 1;
		pd = LoadingProgressDialog.createDialog(getActivity());
		pd.setMessage("正在加载中...");
		context = getActivity();
		mListView = (WaterDropListView) contView.findViewById(R.id.bdListView);
		img_top = (ImageView) contView.findViewById(R.id.img_top);
		mListView.setPullLoadEnable(true);
		mListView.setWaterDropListViewListener(this);
		adapter = new HomeListBaseAdapter(context, bd);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				intent = new Intent(getActivity(), NewsWebviewDetailsActivity.class);
				intent.putExtra(type_details, "高新详情");
				// The list index is the click position minus one: position 3 reads bd element 2.
				intent.putExtra("aId", bd.get(arg2 - 1).getaId());
				intent.putExtra("title", bd.get(arg2 - 1).getTitle());
				startActivity(intent);
			}
		});
		ListDataMessage(page);
	}

	private void Listener() {
		img_top.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top:
			onRefresh();
			break;
		default:
			break;
		}
	}

	private void ListDataMessage(int page) {
		// Shown for each request, whether it is the first load or started by a gesture.
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		// The request carries the page number, a fixed size of 8 rows and the category id.
		map.put("rows", 8);
		map.put("cId", 2);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/news/pageForApp", map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				String message;
				if (result !=null) {
					// Dismissed on a non-null result or in the error callback; a null result
					// leaves the dialog showing.
					pd.dismiss();
					try {
						// Only the "rows" field is parsed. On a JSONException nothing is added to
						// bd, yet the list is still notified and the animation ended.
						message = new JSONObject(result).getString("rows");
						List<RdListBean> httplist = GsonUtils.getPersons(message, RdListBean[].class);
						bd.addAll(httplist);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
					switch (TOUCHACTION) {
					case 1:
						mListView.stopRefresh();
						break;
					case 2:
						mListView.stopLoadMore();
						break;
					}
				}else{
					Toast.makeText(context,"网络连接出错", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				pd.dismiss();
				Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
				GxFragment.this.page--;
				// Both animations are stopped here because the failure path ignores TOUCHACTION.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Hidden on refresh and shown by onLoadMore, so the top image appears only once later
		// pages have been requested.
		img_top.setVisibility(View.GONE);
		mListView.setPullLoadEnable(true);
		TOUCHACTION = 1;
		page = 1;
		// Old items are removed before sending, so the first page replaces them; the list stays
		// empty until the reply.
		bd.clear();
		adapter.notifyDataSetChanged();
		ListDataMessage(page);
	}

	@Override
	public void onLoadMore() {
		img_top.setVisibility(View.VISIBLE);
		TOUCHACTION = 2;
		// The page number is raised before sending and lowered again on failure, so a failed page
		// is asked for again on the next try.
		page++;
		ListDataMessage(page);
	}
}
