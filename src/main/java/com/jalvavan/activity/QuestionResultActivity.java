/*
 * Fetches and shows one user's answer results for a paper, which the pId and uId intent extras
 * identify. onCreate builds the loading dialog and the views, then posts a single request. The
 * callback fills the header counts and appends the questions to answerinfo, which the inner
 * adapter holds as the same list object. A parallel list, info, gets the chosen option id of each
 * question in the same order, so the adapter can match a row's question with the user's answer by
 * position.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavan.bean.AnswerResultInfo;
import com.jalvavan.framents.R;
import com.jalvavan.http.GsonUtils;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionResultActivity extends Activity {
	private TextView number_title,score_title,tv_name,titleTv;
	private ImageView back;
	ListView mListView;
	private String pId,uId,w_oId,oId;
	Intent intent;
	private int page = 1;
	private LoadingProgressDialog pd = null;
	AnswerResultBaseAdapter adapter = null;
	private Context context;
	Boolean flag;
	/**
	 * The adapter holds this same list by reference, so appending here and then calling
	 * notifyDataSetChanged is what makes rows appear.
	 */
	private List<AnswerResultInfo> answerinfo = new ArrayList<AnswerResultInfo>();
	/**
	 * Holds only the user's chosen oId for each question. It stays index-aligned with answerinfo
	 * because both are filled in order from the same question array.
	 */
	private List<AnswerResultInfo> info = new ArrayList<AnswerResultInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_activity_result);
		context = this;
		pd = LoadingProgressDialog.createDialog(context);
		pd.setMessage("正在加载中...");
		// init runs before the request is posted, so the adapter already exists when the callback
		// calls notifyDataSetChanged.
		init();
		intent = getIntent();
		pId = intent.getStringExtra("pId");
		uId = intent.getStringExtra("uId");
		Log.e("pId", ""+pId);
		Log.e("uId", ""+uId);
		ListDataMessage(page);
	}
	private void init() {
		number_title = (TextView) findViewById(R.id.number_title);
		score_title = (TextView) findViewById(R.id.score_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("答题结果");
		mListView = (ListView) findViewById(R.id.question_ListView);
		adapter = new AnswerResultBaseAdapter(context, answerinfo);
		mListView.setAdapter(adapter);
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Posts pId and uId and handles the reply on the callback. On a non-null result the dialog is
	 * dismissed first, and the flag field then decides between filling the screen and showing a
	 * toast. onError dismisses the dialog and shows a toast.
	 */
	private void ListDataMessage(int page) {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pId", pId);
		map.put("uId", uId);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/answer/answerList", map, new MyCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (result != null) {
						pd.dismiss();
						try {
							JSONObject json = new JSONObject(result);
							// When flag is false, only a toast is shown and both lists stay as
							// they were.
							flag = json.getBoolean("flag");
								if(flag) {
									JSONObject js1 = json.getJSONObject("paper");
									tv_name.setText(js1.getString("uName"));
									// right and count come from the paper object and only drive
									// the two header texts. For example, right 7 and count 10 show
									// a total of 10 questions and 7 answered correctly.
									int right = js1.getInt("right");
									int count = js1.getInt("count");
									number_title.setText("共有"+count+"道题");
									score_title.setText("您总共答对"+"  "+right+"  "+"道题");
									String message = json.getString("question");
									// The same question array is read twice. Gson maps the full
									// question objects for display, and the loop below pulls only
									// answers.oId from each element.
									List<AnswerResultInfo> httplist = GsonUtils.getPersons(message, AnswerResultInfo[].class);	
									answerinfo.addAll(httplist);
									// the option chosen by the user for each question
									JSONArray js2 = json.getJSONArray("question");
									for(int i = 0; i < js2.length(); i++) {
										AnswerResultInfo in = new AnswerResultInfo();
										// Each element needs an answers object with an oId.
										// Otherwise getJSONObject or getString throws
										// JSONException, the catch ends the loop, and info holds
										// fewer entries than answerinfo.
										in.setoId(((JSONObject)js2.opt(i)).getJSONObject("answers").getString("oId"));
										info.add(in);
									}
								} else {
									Toast.makeText(context, "未查找到您的今日答题", Toast.LENGTH_SHORT).show();
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs even after a JSONException, so whatever was appended before
						// the failure is still shown.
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
	/**
	 * As an inner class, the adapter can read the activity's info list. Its own answerinfo field
	 * is the same list that init passes in.
	 */
	class AnswerResultBaseAdapter extends BaseAdapter {
		ViewHolder viewHolder = null;
		private List<AnswerResultInfo> answerinfo;
		Context context;
		
		public AnswerResultBaseAdapter(Context context, List<AnswerResultInfo> answerinfo) {
			this.answerinfo = answerinfo;
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count follows answerinfo only, but every row reads info.get(position), so
			// info must hold an entry at each position shown.
			return answerinfo == null ? 0 : answerinfo.size();
		}

		@Override
		public Object getItem(int position) {
			return answerinfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.study_dz_knowledge_list_item,null);
				viewHolder.tv_dz_subject = (TextView) v.findViewById(R.id.tv_dz_subject);
				viewHolder.tv_dz_subject_a = (TextView) v.findViewById(R.id.tv_dz_subject_a);
				viewHolder.tv_dz_subject_b = (TextView) v.findViewById(R.id.tv_dz_subject_b);
				viewHolder.tv_dz_subject_c = (TextView) v.findViewById(R.id.tv_dz_subject_c);
				viewHolder.tv_dz_subject_d = (TextView) v.findViewById(R.id.tv_dz_subject_d);
				viewHolder.av = (ImageView) v.findViewById(R.id.av);
				viewHolder.bv = (ImageView) v.findViewById(R.id.bv);
				viewHolder.cv = (ImageView) v.findViewById(R.id.cv);
				viewHolder.dv = (ImageView) v.findViewById(R.id.dv);
				viewHolder.ll_study = (LinearLayout) v.findViewById(R.id.ll_study);
				viewHolder.tvll = (LinearLayout) v.findViewById(R.id.tvll);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			
			// Option indexes 0 to 3 map to slots A to D, and any option after the fourth has no
			// slot. Blue text marks the user's choice, and a visible marker image marks the option
			// with correct == 1. Example: with options o1, o2 and o3, the user on o2 and o3
			// correct, B is blue, the C marker shows, and D stays as inflated.
			for(int i = 0; i < answerinfo.get(position).getOptions().size(); i++) {
				if(i == 0) {
					if(answerinfo.get(position).getOptions().get(0).getoId().equals(info.get(position).getoId())) {
						viewHolder.tv_dz_subject_a.setTextColor(Color.parseColor("#2b89e9"));
					}
					if(answerinfo.get(position).getOptions().get(0).getCorrect() == 1) {
						viewHolder.av.setVisibility(View.VISIBLE);
					}
					viewHolder.tv_dz_subject_a.setText("A、" + answerinfo.get(position).getOptions().get(0).getoName());
				} else if(i == 1) {
					if(answerinfo.get(position).getOptions().get(1).getoId().equals(info.get(position).getoId())) {
						viewHolder.tv_dz_subject_b.setTextColor(Color.parseColor("#2b89e9"));
					}
					if(answerinfo.get(position).getOptions().get(1).getCorrect() == 1) {
						viewHolder.bv.setVisibility(View.VISIBLE);
					}
					viewHolder.tv_dz_subject_b.setText("B、" + answerinfo.get(position).getOptions().get(1).getoName());
				} else if(i == 2) {
					if(answerinfo.get(position).getOptions().get(2).getoId().equals(info.get(position).getoId())) {
						viewHolder.tv_dz_subject_c.setTextColor(Color.parseColor("#2b89e9"));
					}
					if(answerinfo.get(position).getOptions().get(2).getCorrect() == 1) {
						viewHolder.cv.setVisibility(View.VISIBLE);
					}
					viewHolder.tv_dz_subject_c.setText("C、" + answerinfo.get(position).getOptions().get(2).getoName());
				} else if(i == 3) {
					if(answerinfo.get(position).getOptions().get(3).getoId().equals(info.get(position).getoId())) {
						viewHolder.tv_dz_subject_d.setTextColor(Color.parseColor("#2b89e9"));
					}
					if(answerinfo.get(position).getOptions().get(3).getCorrect() == 1) {
						viewHolder.dv.setVisibility(View.VISIBLE);
					}
					viewHolder.tv_dz_subject_d.setText("D、" + answerinfo.get(position).getOptions().get(3).getoName());
				}
			}
			// Question numbers start at 1, so position 0 is shown as 1.
			viewHolder.tv_dz_subject.setText((position+1)+"、"+answerinfo.get(position).getTitle());
			return v;
		}
		/**
		 * Holds the views looked up from one inflated row and is stored as that row's tag.
		 */
		public class ViewHolder {
			TextView tv_dz_subject;
			TextView tv_dz_subject_a;
			TextView tv_dz_subject_b;
			TextView tv_dz_subject_c;
			TextView tv_dz_subject_d;
			ImageView av;
			ImageView bv;
			ImageView cv;
			ImageView dv;
			LinearLayout ll_study;
			LinearLayout tvll;
		}
	}
}
