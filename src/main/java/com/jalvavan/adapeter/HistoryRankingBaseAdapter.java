/*
 * Supplies the rows of a ranking list. Each row shows the 1-based rank, the user name and the
 * right count from one HistoryRankingInfo. Rows are recycled through a ViewHolder stored in the
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package com.jalvavan.adapeter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavan.bean.HistoryRankingInfo;
import com.jalvavan.framents.R;

import java.util.List;

/**
 * 答题排行榜适配器
 */
public class HistoryRankingBaseAdapter extends BaseAdapter {

	private List<HistoryRankingInfo> rankinginfo;
	Context context;
	public HistoryRankingBaseAdapter(Context context,List<HistoryRankingInfo> rankinginfo){
		this.rankinginfo=rankinginfo;
		this.context=context;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return rankinginfo==null?0:rankinginfo.size();
	}

	@Override
	public Object getItem(int position) {
		return rankinginfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.history_ranking_llstview_item, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_ranking_name=(TextView) convertView.findViewById(R.id.tv_ranking_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Rank is position + 1, so the entry at position 0 is shown as rank 1.
		viewHolder.tv_ranking_name.setText((position+1)+"、"+rankinginfo.get(position).getuName()+"  答对"+rankinginfo.get(position).getRight()+"道题");
		return convertView;
	}

	public class ViewHolder{
		TextView tv_ranking_name;
	}
}
