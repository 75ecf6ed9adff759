/*
 * Shows two ranking lists, each loaded by its own POST request that differs only in the tag query
 * value (0 for the dy list, 1 for the lj list), plus two buttons that open the answering and
 * learning screens. onCreateView sends both requests, then initView wraps the two backing lists in
 * adapters. Each success callback appends parsed rows to its list and notifies that list's
 * adapter, so callback and adapter work on the same list object. The start button reads stored
 * login and role values before choosing a screen.
 */
package com.jalvavan.framents;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvavan.framents.R;
import com.jalvavan.activity.LoginActivity;
import com.jalvavan.activity.QuestionActivity;
import com.jalvavan.activity.StudyActivity;
import com.jalvavan.adapeter.HistoryRankingBaseAdapter;
import com.jalvavan.bean.HistoryRankingInfo;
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

public class Study extends Fragment implements View.OnClickListener {
	private Button startBtn,online_learningBtn;
	int dy_page = 1,lj_page=1;
	private LoadingProgressDialog pd = null;// 网络加载等待框
	/**
	 * auto and rId keep the last values read from the "user" preferences; each is also its own
	 * default when the key is missing, so both are 0 until a value is stored.
	 */
	int auto;
	int rId;
	private View contView;
	private Context context;
	ListView dy_ListView;
	ListView lj_ListView;
	HistoryRankingBaseAdapter dy_adapter = null;
	HistoryRankingBaseAdapter lj_adapter = null;
	/**
	 * Backing lists owned by this fragment; the adapters wrap these same instances, so appending
	 * to them and then calling notifyDataSetChanged is how fetched rows reach the screen.
	 */
	private List<HistoryRankingInfo> dy_ranking = new ArrayList<HistoryRankingInfo>();
	private List<HistoryRankingInfo> lj_ranking = new ArrayList<HistoryRankingInfo>();
	Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflaters, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		contView = inflaters.inflate(R.layout.evaluating, container, false);
		pd = LoadingProgressDialog.createDialog(context);
		pd.setMessage("正在加载中...");
		dy_ListDataMessage(dy_page);
		lj_ListDataMessage(lj_page);
		// Empties rows this fragment instance kept from an earlier view before the adapters wrap
		// the lists.
		dy_ranking.clear();
		lj_ranking.clear();
		initView();
		return contView;
	}

	private void initView() {
		startBtn=(Button) contView.findViewById(R.id.start);
		online_learningBtn=(Button) contView.findViewById(R.id.online_learning);
		dy_ListView = (ListView) contView.findViewById(R.id.dy_ranking_ListView);
		dy_adapter = new HistoryRankingBaseAdapter(context, dy_ranking);
		dy_ListView.setAdapter(dy_adapter);
		lj_ListView = (ListView) contView.findViewById(R.id.lj_ranking_ListView);
		lj_adapter = new HistoryRankingBaseAdapter(context, lj_ranking);
		lj_ListView.setAdapter(lj_adapter);
		startBtn.setOnClickListener(this);
		online_learningBtn.setOnClickListener(this);
	}

	private void dy_ListDataMessage(int dy_page) {
		// Both requests share one dialog, so whichever answers first dismisses it for both.
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		XUtil.Post("http://203.0.113.10:7001/wnkfq/answer/number/?tag=0", map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (result != null) {
					pd.dismiss();
					try {
						// The response must be a JSON object whose rows member holds the array;
						// GsonUtils maps it to HistoryRankingInfo objects, and a parse failure
						// leaves the list unchanged while the adapter is still notified.
						JSONObject obj = new JSONObject(result);
						String message = obj.getString("rows");
						List<HistoryRankingInfo> httplist = GsonUtils.getPersons(message, HistoryRankingInfo[].class);
						dy_ranking.addAll(httplist);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					dy_adapter.notifyDataSetChanged();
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

	/**
	 * Same flow as dy_ListDataMessage but with tag=1, filling lj_ranking and refreshing
	 * lj_adapter.
	 */
	private void lj_ListDataMessage(int lj_page) {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		XUtil.Post("http://203.0.113.10:7001/wnkfq/answer/number/?tag=1", map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (result != null) {
					pd.dismiss();
					try {
						JSONObject obj = new JSONObject(result);
						String message = obj.getString("rows");
						List<HistoryRankingInfo> httplist = GsonUtils.getPersons(message, HistoryRankingInfo[].class);
						lj_ranking.addAll(httplist);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					lj_adapter.notifyDataSetChanged();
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
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
			SharedPreferences sharedata =getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
			auto = sharedata.getInt("auto", auto);
			rId=sharedata.getInt("rId", rId);
			// Only auto equal to 1 counts as logged in; any other value opens LoginActivity with
			// the same dl=study extra. A logged-in user also needs a role id from 1 to 5: rId 3
			// opens QuestionActivity, while 0 or 6 only shows the no-permission toast.
			if(auto==1){
				if (rId>0&& rId<6) {
					intent=new Intent(getActivity(),QuestionActivity.class);
					intent.putExtra("dl", "study");
					startActivity(intent);
				} else {
					Toast.makeText(context,"尊敬的用户您好，很抱歉，您没有答题相关权限！", Toast.LENGTH_SHORT).show();
				}
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("dl", "study");
				startActivity(intent);
			}
			break;
		case R.id.online_learning:
			intent = new Intent(getActivity(), StudyActivity.class);
			startActivity(intent);
			break;
		}
	}
}
