/*
 * Lists ShouCangInfo entries by title, one text row each. A row is inflated only when no recycled
 * view is offered, with its TextView cached in a ViewHolder tag.
 */
package com.jalvavan.adapeter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavan.bean.ShouCangInfo;
import com.jalvavan.framents.R;

import java.util.List;

public class ShouCangBaseAdapter extends BaseAdapter {

	private List<ShouCangInfo> shoucanginfo;
	Context context;
	public ShouCangBaseAdapter(Context context,List<ShouCangInfo> shoucanginfo){
		this.shoucanginfo=shoucanginfo;
		this.context=context;
		
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are not asked for positions.
		return shoucanginfo==null?0:shoucanginfo.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws for a position outside the list; only positions below getCount are valid.
		return shoucanginfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.shoucang_listview_item, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_lb_shoucang=(TextView) convertView.findViewById(R.id.tv_lb_shoucang);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
			
		}
		// Each call rewrites the title, so a recycled row never keeps a previous entry's text.
		viewHolder.tv_lb_shoucang.setText(shoucanginfo.get(position).getTitle());
		return convertView;
	}

	
	/**
	 * Holds the row's title view so reuse skips the lookup.
	 */
	public class ViewHolder{
		TextView tv_lb_shoucang;
	}
}
