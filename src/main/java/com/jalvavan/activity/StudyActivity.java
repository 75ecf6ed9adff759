/*
 * Shows quiz questions grouped by category, rows questions to a page, with previous, next and
 * jump-to-page controls. onCreate first requests the category list. Its success handler fills the
 * grid, then requests the first page of questions for the default qtId; that response stores total
 * and appends the page's rows to knowinfo. Tapping a category resets page to 1 for that qtId. The
 * page buttons and the jump field clear knowinfo, set page and request again, and checkButton then
 * enables or greys the buttons using page, rows and total. The inner adapter draws each question
 * with up to four options and a number that runs on across pages.
 */
package com.jalvavan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavan.adapeter.StudyBaseAdapter;
import com.jalvavan.bean.KnowledgeInfo;
import com.jalvavan.bean.StudyTypeInfo;
import com.jalvavan.framents.R;
import com.jalvavan.http.GsonUtils;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.myview.MyListView;
import com.jalvavan.myview.MyScrollView;
import com.jalvavan.utils.LoadingProgressDialog;
import com.jalvavan.utils.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识界面
 */

public class StudyActivity extends FragmentActivity implements View.OnClickListener,MyScrollView.OnGetBottomListener{
	MyGridView mGridView;
	MyScrollView mMainScroll;// 主页面的Scrollview
	MyListView mListView;// 列表
	StudyBaseAdapter mGadapter = null;
	private List<StudyTypeInfo> typeinfo = new ArrayList<StudyTypeInfo>();
	/**
	 * Current page, starting at 1. It is read by every request call site, by checkButton and by
	 * the adapter's numbering.
	 */
	private int page = 1;// 当前的页
	//定于一个本地变量用于标记访问网络请求哪一页数据并赋值
	int pageGrid = 1;
	/**
	 * Category sent with each question request. It stays 1 until a grid item is tapped.
	 */
	private int qtId = 1;
	/** 捕捉进度条 */
	private LoadingProgressDialog pd = null;
	StudyKnowledgeBaseAdapter adapter = null;
	private List<KnowledgeInfo> knowinfo = new ArrayList<KnowledgeInfo>();
	/**
	 * This is the page size sent to the server. The numbering in the adapter and the jump check in
	 * onClick use it too.
	 */
	private int rows = 10;// 查询几条数据
	private boolean llcount = false;
	
	/**
	 * Question count from the last list response. It is 0 until one arrives, and it is used by
	 * checkButton and the jump check.
	 */
	private int total; //总条数
	private int page_skip; //跳转页
	private EditText ev_page_skip;

	private TextView tv_page_skip;
	Intent intent;
	private TextView titleTv;
	private Button btnLeft;
	private Button btnRight;
	private ImageView back;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study);
		context = this;
		// 初始化进度条
        pd = LoadingProgressDialog.createDialog(this);
        pd.setMessage("正在加载中...");
		// Its callbacks update mGadapter and adapter, which are created by the two calls that
		// follow.
		ListDataMessageGrid(pageGrid);
		initViewList();
		scrollviewlistview();
	}

	private void scrollviewlistview() {
		LinearLayout linear = (LinearLayout) this
				.findViewById(R.id.linearLayout);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The container is sized to the screen height in pixels less 200; for example, 1920 gives
		// 1720.
		int height = displayMetrics.heightPixels;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				height - 200);
		linear.setLayoutParams(lp);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height + 10);
		mMainScroll = (MyScrollView) this.findViewById(R.id.main_scroll);
		mMainScroll.setBottomListener(this);

		mListView = (MyListView) this.findViewById(R.id.study_ListView);
		// Keeping the inner list unfocusable stops it from taking focus inside the scroll view.
		mListView.setFocusable(false);// 设置非焦点状态
		mListView.setFocusableInTouchMode(false);
		adapter = new StudyKnowledgeBaseAdapter(this, knowinfo);
	
		mListView.setAdapter(adapter);
	}

	private void initViewList() {
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("学习");
		back = (ImageView) findViewById(R.id.left);
		// 获取分页按钮
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		ev_page_skip = (EditText) findViewById(R.id.ev_page_skip);
		tv_page_skip = (TextView) findViewById(R.id.tv_page_skip);
		// 设置点击事件
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		back.setOnClickListener(this);
		tv_page_skip.setOnClickListener(this);
		mGridView = (MyGridView) this.findViewById(R.id.study_gridView);
		mGadapter = new StudyBaseAdapter(this, typeinfo);
		mGridView.setAdapter(mGadapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Switching category restarts at page 1 with an empty list, so questions from the
				// previous category are not shown while the new ones load.
				qtId = typeinfo.get(position).getQtId();
				knowinfo.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				ListDataMessage(page);
				checkButton();
			}
		});
	}

	/**
	 * 问题分类的网络请求方法
	 */
	private void ListDataMessageGrid(int pageGrid) {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		XUtil.Post("http://203.0.113.10:7001/wnkfq/question/qtList/false", map,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (result != null) {
							// This response is a bare JSON array of categories, unlike the
							// question response, which wraps its rows in an object.
							List<StudyTypeInfo> httplist = GsonUtils.getPersons(result,
									StudyTypeInfo[].class);
							typeinfo.addAll(httplist);
							mGadapter.notifyDataSetChanged();
							// The first question page is requested only after the categories
							// arrive. That request's callbacks dismiss the progress dialog shown
							// at the start of this method.
							ListDataMessage(page);
						} else {
						pd.dismiss();
						Toast.makeText(StudyActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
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
	 * 题目列表的网络请求方法
	 * @param page 页号
	 * 
	 */
	private void ListDataMessage(int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("rows", rows);
		map.put("qtId", qtId);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/question/listAndOption", map,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (result != null) {
							pd.dismiss();
							try {
								JSONObject json = new JSONObject(result);
								// If parsing fails partway, the catch skips the rest, and the
								// adapter is still notified below with whatever knowinfo holds.
								total=json.getInt("total");
								String message=json.getString("rows");
								List<KnowledgeInfo> httplist = GsonUtils.getPersons(message,
								KnowledgeInfo[].class);
								knowinfo.addAll(httplist);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
						} else {
						pd.dismiss();
						Toast.makeText(StudyActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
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
	private Context context;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.btnLeft:
			// 在点击左分页按钮的时候清空集合

			knowinfo.clear();
			adapter.notifyDataSetChanged();
			leftView();
			break;
		case R.id.tv_page_skip:
			// The trimmed text must be a whole number for Integer.parseInt below. An empty entry
			// is caught first and gets a toast instead.
			skip = ev_page_skip.getText().toString().trim();
			if (skip.equals("")) {
				Toast.makeText(context, "请输入您想要跳转的页面",
						Toast.LENGTH_SHORT).show();
			} else {
				page_skip = Integer
						.parseInt(skip);
				// The last page counts even when it is not full: 25 questions make 3 pages.
				if (page_skip > (total + rows - 1) / rows) {
					Toast.makeText(context,"您输入的页面大于当前项总页数",
							Toast.LENGTH_SHORT).show();
				} else {
					pageSkip();
				}
			}

			break;
		case R.id.btnRight:
			
			knowinfo.clear();
			adapter.notifyDataSetChanged();
			
			// 在点击右分页按钮的时候清空集合
			rightView();
			break;
		default:
			break;
		}
	}
	String skip;
	// 跳转指定页面
		private void pageSkip() {
			// The target page replaces page before the request, so the adapter's numbering and
			// checkButton both use it.
			page = page_skip;
			knowinfo.clear();
			adapter.notifyDataSetChanged();
			 ListDataMessage(page);
			 checkButton();
		}
/**
 * 点击左分页按钮触发的方法	
 */
	public void leftView() {
		// checkButton disables btnLeft on page 1, which is what bounds this decrement.
		page--;
		ListDataMessage(page);
		checkButton();
	}
/**
 * 点击右分页按钮触发的方法	
 */
	public void rightView() {
		// checkButton disables btnRight on the last page, which is what bounds this increment.
		page++;
		ListDataMessage(page);
		checkButton();
	}
	/**
	 * 控制左右分页按钮可用方法
	 */
	public void checkButton(){
		// Page 1 is tested first, so on page 1 the right button is enabled whatever total holds.
		if(page==1){//第一页
			btnLeft.setEnabled(false);
			btnLeft.setBackgroundResource(R.color.gray1);//设置背景灰色
			btnRight.setEnabled(true);//有下一页
			btnRight.setBackgroundResource(R.drawable.darkblue_btn_bg);//设置背景深蓝色
		}else if(total-(page-1)*rows<=rows){//在最后一页的时候
			btnLeft.setEnabled(true);
			btnLeft.setBackgroundResource(R.drawable.darkblue_btn_bg);
			btnRight.setEnabled(false);
			btnRight.setBackgroundResource(R.color.gray1);
		}else{//中间页
			btnLeft.setEnabled(true);
			btnLeft.setBackgroundResource(R.drawable.darkblue_btn_bg);
			btnRight.setEnabled(true);
			btnRight.setBackgroundResource(R.drawable.darkblue_btn_bg);
		}
	}
	@Override
	public void onBottom() {
		// Passes the scroll view's reached-bottom notice on to the inner list through
		// setBottomFlag.
		mListView.setBottomFlag(true);
	}

	/**
	 * 知识界面适配器
	 *
	 */
	class StudyKnowledgeBaseAdapter extends BaseAdapter {
		private List<KnowledgeInfo> knowinfo;
		Context context;
		public StudyKnowledgeBaseAdapter(Context context,List<KnowledgeInfo> knowinfo) {
			this.knowinfo = knowinfo;
			this.context = context;
		}
		@Override
		public int getCount() {
			// A null list is reported as zero rows.
			return knowinfo == null ? 0 : knowinfo.size();
		}
		@Override
		public Object getItem(int position) {
			return knowinfo.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			ViewHolder viewHolder = null;
			if (v == null) {
				v = LayoutInflater.from(context).inflate(
					R.layout.study_dz_knowledge_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_dz_subject = (TextView) v.findViewById(R.id.tv_dz_subject);
				viewHolder.tv_dz_subject_a = (TextView) v.findViewById(R.id.tv_dz_subject_a);
				viewHolder.tv_dz_subject_b = (TextView) v.findViewById(R.id.tv_dz_subject_b);
				viewHolder.tv_dz_subject_c = (TextView) v.findViewById(R.id.tv_dz_subject_c);
				viewHolder.tv_dz_subject_d = (TextView) v.findViewById(R.id.tv_dz_subject_d);
				viewHolder.ll_study = (LinearLayout) v.findViewById(R.id.ll_study);
				viewHolder.tvll = (LinearLayout) v.findViewById(R.id.tvll);
				v.setTag(viewHolder);// 让ViewHolder中所有的view对象都可以被这个v对象进行引用
			} else {
				// 取回ViewHolder中保存的控件引用
				viewHolder = (ViewHolder) v.getTag();
			}
			// Only the first four options are drawn, into the A to D views. An option whose
			// correct value is 1 gets red text.
			for(int i=0;i<knowinfo.get(position).getOptions().size();i++){
				if(i==0){
					viewHolder.tv_dz_subject_a.setText("A、"+knowinfo.get(position).getOptions().get(0).getoName());//选项
					if(knowinfo.get(position).getOptions().get(i).getCorrect()==1){//选项是否正确
						viewHolder.tv_dz_subject_a.setTextColor(Color.parseColor("#FF0000"));//正确设置红色
					}
				}else if(i==1){
					viewHolder.tv_dz_subject_b.setText("B、"+knowinfo.get(position).getOptions().get(1).getoName());//选项
					if(knowinfo.get(position).getOptions().get(i).getCorrect()==1){//选项是否正确
						viewHolder.tv_dz_subject_b.setTextColor(Color.parseColor("#FF0000"));//正确设置红色
					}
				}else if(i==2){
					viewHolder.tv_dz_subject_c.setText("C、"+knowinfo.get(position).getOptions().get(2).getoName());//选项
					if(knowinfo.get(position).getOptions().get(i).getCorrect()==1){//选项是否正确
						viewHolder.tv_dz_subject_c.setTextColor(Color.parseColor("#FF0000"));//正确设置红色
					}
				}else if(i==3){
					viewHolder.tv_dz_subject_d.setText("D、"+knowinfo.get(position).getOptions().get(3).getoName());//选项
					if(knowinfo.get(position).getOptions().get(i).getCorrect()==1){//选项是否正确
						viewHolder.tv_dz_subject_d.setTextColor(Color.parseColor("#FF0000"));//正确设置红色
					}
				}
			}
			
			// The number shown continues across pages. On page 2, position 0 shows 11, that is
			// (2-1)*rows + 0 + 1 with 10 rows.
			viewHolder.tv_dz_subject.setText((page-1)*rows+position+1+"、"+knowinfo.get(position).getTitle());//题目和序号
			return v;
		}

		/**
		 * Holds the row's views, looked up once after inflating and kept on the row with setTag.
		 */
		public class ViewHolder {
			TextView tv_dz_subject;// 题目
			TextView tv_dz_subject_a;//A
			TextView tv_dz_subject_b;//B
			TextView tv_dz_subject_c;//C
			TextView tv_dz_subject_d;//D
			LinearLayout ll_study;// 题目和选项
			LinearLayout tvll;
		}
	}

	
}
