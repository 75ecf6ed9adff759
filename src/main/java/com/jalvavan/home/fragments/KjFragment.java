/*
 * Fills a pull-to-refresh list with one category's news, page by page, and opens the detail screen
 * for a tapped item. onCreateView runs initView, which builds the list, adapter and dialog and
 * fetches the first page, then Listener, which lets the top image start a refresh. Gesture
 * callbacks set page and TOUCHACTION and call ListDataMessage. Its onSuccess adds the parsed rows
 * to kj and stops whichever animation TOUCHACTION names.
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

public class KjFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener{
	private WaterDropListView mListView;
	HomeListBaseAdapter adapter = null;
	/**
	 * 1 means a refresh is pending and 2 a load-more. 0, before any gesture, falls to the default
	 * case in onSuccess.
	 */
	private int TOUCHACTION = 0;
	Intent intent;
	private int page = 1;
	/**
	 * Backing list the adapter is built on; each change is followed by notifyDataSetChanged.
	 */
	private List<RdListBean> kj = new ArrayList<RdListBean>();
	private LoadingProgressDialog pd = null;
	private View contView;
	private String type_Details;
	private Context context;
	private ImageView img_top;
	@Override
	public View onCreateView(LayoutInflater inflaters, ViewGroup container,
			Bundle savedInstanceState) {
		contView = inflaters.inflate(R.layout.kj_fragment, container, false);
		initView();
		Listener();
		return contView;
	}
	private void initView() {
		context = getActivity();
		// The list and page are reset so that a recreated view starts over from page 1.
		kj.clear();
		page = 1;
		mListView = (WaterDropListView) contView.findViewById(R.id.kj_listView);
		img_top = (ImageView) contView.findViewById(R.id.img_top);
		adapter = new HomeListBaseAdapter(getActivity(), kj);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setWaterDropListViewListener(this);
		pd = LoadingProgressDialog.createDialog(getActivity());
		pd.setMessage("正在加载中...");
		// The first request is sent before the click listener is set. The listener is still
		// attached synchronously in the same call, before the reply arrives on the callback.
		ListDataMessage(page);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				intent = new Intent(getActivity(), NewsWebviewDetailsActivity.class);
				intent.putExtra(type_Details, "科技详情");
				// The list index is the click position minus one: position 2 reads kj element 1.
				intent.putExtra("aId", kj.get(arg2 - 1).getaId());
				intent.putExtra("title", kj.get(arg2 - 1).getTitle());
				startActivity(intent);
			}
		});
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
		// The dialog appears for every request, including pull gestures.
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		// Sends the page number, a fixed page size of 8 rows and the category id as POST fields.
		map.put("rows", 8);
		map.put("cId", 5);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/news/pageForApp", map, new MyCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				String message;
				if (result != null) {
					// The dialog closes for a non-null result or in onError; a null result
					// leaves it open.
					pd.dismiss();
					try {
						// Only the "rows" array is parsed. After a JSONException kj is unchanged,
						// but the adapter is notified and the animation ended anyway.
						message = new JSONObject(result).getString("rows");
						List<RdListBean> httplist = GsonUtils.getPersons(message, RdListBean[].class);
						kj.addAll(httplist);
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
					default:
						break;
					}
				} else {
					Toast.makeText(context, "网络连接出错",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				pd.dismiss();
				Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
				KjFragment.this.page--;
				// Both animations are stopped because the error path does not check TOUCHACTION.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Refresh hides the top image, which onLoadMore shows again once later pages are
		// requested.
		img_top.setVisibility(View.GONE);
		mListView.setPullLoadEnable(true);
		TOUCHACTION = 1;
		page = 1;
		// Old items are cleared before sending, so page 1 replaces them and the list stays empty
		// until the response.
		kj.clear();
		adapter.notifyDataSetChanged();
		ListDataMessage(page);
	}

	@Override
	public void onLoadMore() {
		img_top.setVisibility(View.VISIBLE);
		TOUCHACTION = 2;
		// page is increased before the request and lowered again in onError when it fails.
		page++;
		ListDataMessage(page);
	}
}
