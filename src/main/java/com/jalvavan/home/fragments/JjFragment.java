/*
 * Loads a category's news list page by page into a pull-to-refresh list, and opens a detail screen
 * for a tapped item. onCreateView calls initView, which sets up the list, adapter and dialog and
 * fetches page 1, then calls Listener, which lets the top image trigger a refresh. onRefresh and
 * onLoadMore update the shared page and TOUCHACTION fields before calling ListDataMessage. Its
 * success callback appends rows to jj and stops the matching animation.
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

public class JjFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener {
	private WaterDropListView mListView;
	HomeListBaseAdapter adapter = null;
	/**
	 * Set to 1 by onRefresh and to 2 by onLoadMore. At its initial 0, onSuccess stops no
	 * animation.
	 */
	private int TOUCHACTION = 0;
	Intent intent;
	private int page = 1;
	/**
	 * The adapter draws from this list, and each change is followed by notifyDataSetChanged.
	 */
	private List<RdListBean> jj = new ArrayList<RdListBean>();
	private LoadingProgressDialog pd = null;
	private View contView;
	private String type_Details;
	private Context context;
	private ImageView img_top;
	private String aId;
	private String cId;
	@Override
	public View onCreateView(LayoutInflater inflaters, ViewGroup container,
			Bundle savedInstanceState) {
		contView = inflaters.inflate(R.layout.jj_fragment, container, false);
		initView();
		Listener();
		return contView;
	}

	private void initView() {
		context = getActivity();
		// The list and page are reset so that a recreated view reloads from page 1 without old
		// items.
		jj.clear();
		page = 1;
		mListView = (WaterDropListView) contView.findViewById(R.id.jj_listView);
		img_top = (ImageView) contView.findViewById(R.id.img_top);
		adapter = new HomeListBaseAdapter(getActivity(), jj);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setWaterDropListViewListener(this);
		pd = LoadingProgressDialog.createDialog(getActivity());
		pd.setMessage("正在加载中...");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				intent = new Intent(getActivity(), NewsWebviewDetailsActivity.class);
				intent.putExtra(type_Details, "经济详情");
				// The click position runs one ahead of the list index, so position 1 maps to jj
				// element 0.
				intent.putExtra("aId", jj.get(arg2 - 1).getaId());
				intent.putExtra("title", jj.get(arg2 - 1).getTitle());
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
		// The loading dialog is shown before every request.
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		// Sends the page number, a fixed page size of 8 rows and the category id.
		map.put("rows", 8);
		map.put("cId", 4);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/news/pageForApp", map, new MyCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				String message;
				if(result!=null){
					// Dismissal happens for a non-null result or in onError; for a null result the
					// dialog stays up.
					pd.dismiss();
					try {
						// Only the "rows" array is read. If parsing throws a JSONException, jj
						// stays as it was but the adapter is still notified and the animation
						// still stopped.
						message = new JSONObject(result).getString("rows");
						List<RdListBean> httplist = GsonUtils.getPersons(message, RdListBean[].class);
						jj.addAll(httplist);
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
					Toast.makeText(context, "网络连接出错",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				pd.dismiss();
				Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
				// page is lowered even when the failed request was a refresh, because this
				// callback does not look at TOUCHACTION.
				JjFragment.this.page--;
				// Both animations are stopped, since the failing gesture is not checked.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}

	@Override
	public void onRefresh() {
		// The top image is hidden on refresh and shown again in onLoadMore, so it is visible only
		// after later pages have been asked for.
		img_top.setVisibility(View.GONE);
		mListView.setPullLoadEnable(true);
		TOUCHACTION = 1;
		page = 1;
		// Items are dropped before the request so that page 1 replaces them; the list shows
		// nothing until the reply comes.
		jj.clear();
		adapter.notifyDataSetChanged();
		ListDataMessage(page);
	}

	@Override
	public void onLoadMore() {
		img_top.setVisibility(View.VISIBLE);
		TOUCHACTION = 2;
		// The increment happens before the request and is undone in onError on failure.
		page++;
		ListDataMessage(page);
	}
}
