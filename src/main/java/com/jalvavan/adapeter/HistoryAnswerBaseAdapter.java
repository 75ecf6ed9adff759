/*
 * Binds a list of HsitoryAnswerInfo records to ListView rows, one row per record showing its
 * title, the date part of its begin time and its right count. A row is inflated only when the list
 * offers no recycled view. Its text views are then cached in a ViewHolder stored as the row's tag,
 * so reused rows skip the findViewById lookups.
 */
package com.jalvavan.adapeter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavan.bean.HsitoryAnswerInfo;
import com.jalvavan.framents.R;

import java.util.List;

public class HistoryAnswerBaseAdapter extends BaseAdapter{

	private List<HsitoryAnswerInfo> historyinfo;
	Context context;
	public HistoryAnswerBaseAdapter(Context context,List<HsitoryAnswerInfo> historyinfo){
		this.historyinfo=historyinfo;
		this.context=context;
		
	}
	
	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list shows nothing instead of failing.
		return historyinfo==null?0:historyinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return historyinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.history_answer_listview_item, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_history_title=(TextView) convertView.findViewById(R.id.tv_history_title);
			viewHolder.tv_history_beginTime=(TextView) convertView.findViewById(R.id.tv_history_beginTime);
			viewHolder.tv_history_right=(TextView) convertView.findViewById(R.id.tv_history_right);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
			
		}
		viewHolder.tv_history_title.setText(historyinfo.get(position).getTitle());
		// Keeps the first ten characters, e.g. "2020-03-15 14:30:00" becomes "2020-03-15"; a begin
		// time shorter than ten characters throws StringIndexOutOfBoundsException.
		viewHolder.tv_history_beginTime.setText(historyinfo.get(position).getBeginTime().substring(0, 10));
		// The count follows the fixed label "正确：" (correct), e.g. 8 shows as "正确：8".
		viewHolder.tv_history_right.setText("正确："+historyinfo.get(position).getRight());
		return convertView;
	}

	
	/**
	 * Caches the row's three text views so a recycled row can be refilled directly.
	 */
	public class ViewHolder{
		TextView tv_history_title;
		TextView tv_history_beginTime;
		TextView tv_history_right;
	}
}
