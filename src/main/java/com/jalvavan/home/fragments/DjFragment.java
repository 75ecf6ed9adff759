/*
 * Shows a paged news list that supports pull-to-refresh and load-more, and opens a detail screen
 * when an item is tapped. onCreateView inflates the layout, initView wires the list, adapter and
 * loading dialog and requests page 1, and Listener makes the top image start a refresh. onRefresh
 * and onLoadMore set the shared fields page and TOUCHACTION, then call ListDataMessage. Its
 * onSuccess appends the parsed rows to dj and stops the list animation that matches the gesture.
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

public class DjFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener{
	Intent intent;
	WaterDropListView listView;
	HomeListBaseAdapter adapter = null;
	/**
	 * Records which gesture started the current request: 1 for onRefresh and 2 for onLoadMore.
	 * While it is 0, before any gesture, onSuccess stops no animation.
	 */
	private int TOUCHACTION = 0;
	int page = 1;
	/**
	 * The adapter is built on this list, and each addAll or clear below is followed by
	 * notifyDataSetChanged so the list view redraws.
	 */
	private List<RdListBean> dj = new ArrayList<RdListBean>();
	private LoadingProgressDialog pd = null;
	private View contView;
	private String type_details;
	private Context context;
	private ImageView img_top;

	@Override
	public View onCreateView(LayoutInflater inflaters, ViewGroup container,
			Bundle savedInstanceState) {
		contView = inflaters.inflate(R.layout.dj_fragment, container, false);
		initView();
		Listener();
		return contView;
	}

	private void initView() {
		context = getActivity();
		// Resetting here makes a recreated view start again from page 1 with no leftover items.
		dj.clear();
		page = 1;
		pd = LoadingProgressDialog.createDialog(getActivity());
		pd.setMessage("正在加载中...");
		listView = (WaterDropListView) contView.findViewById(R.id.dtListView);
		img_top = (ImageView) contView.findViewById(R.id.img_top);
		listView.setPullLoadEnable(true);
		listView.setWaterDropListViewListener(this);
		adapter = new HomeListBaseAdapter(context, dj);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				intent = new Intent(getActivity(), NewsWebviewDetailsActivity.class);
				intent.putExtra(type_details, "党建详情");
				// The click position is one ahead of the list index, so tapping position 1 reads
				// dj element 0.
				intent.putExtra("aId", dj.get(arg2 - 1).getaId());
				intent.putExtra("title", dj.get(arg2 - 1).getTitle());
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
		// The dialog is shown for every request, including those started by pull gestures.
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		// Each request sends the page number, a fixed page size of 8 rows and the category id as
		// POST fields.
		map.put("rows", 8);
		map.put("cId", 84);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/news/pageForApp", map, new MyCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				String message;
				if(result!=null){
					// The dialog is dismissed when a result comes back or onError runs; when result is
					// null, it stays on screen.
					pd.dismiss();
					try {
						// Only the "rows" array of the response is parsed. A JSONException is
						// printed and leaves dj unchanged, but the adapter is still notified and
						// the animation still stopped.
						message = new JSONObject(result).getString("rows");
						List<RdListBean> httplist = GsonUtils.getPersons(message, RdListBean[].class);
						dj.addAll(httplist);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
					switch (TOUCHACTION) {
					case 1:
						listView.stopRefresh();
						break;
					case 2:
						listView.stopLoadMore();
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
				DjFragment.this.page--;
				// onError does not check TOUCHACTION and ends both animations.
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Refresh hides the top image and onLoadMore shows it again, so it is visible only after
		// later pages have been requested.
		img_top.setVisibility(View.GONE);
		listView.setPullLoadEnable(true);
		TOUCHACTION = 1;
		page = 1;
		// The list is emptied before the request so that page 1 replaces the old items instead of
		// adding to them. The list stays blank until the response arrives.
		dj.clear();
		adapter.notifyDataSetChanged();
		ListDataMessage(page);
	}

	@Override
	public void onLoadMore() {
		img_top.setVisibility(View.VISIBLE);
		TOUCHACTION = 2;
		// page increases before the request; onError rolls it back, so a failed load-more asks
		// for the same page on the next try.
		page++;
		ListDataMessage(page);
	}
}
