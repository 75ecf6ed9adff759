/*
 * Shows each WebsiteInfo's name as one text row. A new row is inflated only when no recycled view
 * is offered, with its TextView cached in a ViewHolder tag. Each call logs under "MyBaseAdapter"
 * whether the row was new or recycled, with its position.
 */
package com.jalvavan.adapeter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavan.bean.WebsiteInfo;
import com.jalvavan.framents.R;

import java.util.List;

public class InformBaseAdapter extends BaseAdapter {

	private List<WebsiteInfo> websiteinfo;
	Context context;
	public InformBaseAdapter(Context context,List<WebsiteInfo> websiteinfo){
		this.websiteinfo=websiteinfo;
		this.context=context;
		
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list never asks for an item.
		return websiteinfo==null?0:websiteinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return websiteinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			// Logged only when the list had no recycled row to offer and a new one is inflated.
			Log.d("MyBaseAdapter", "新建convertView,position="+position);
			convertView=LayoutInflater.from(context).inflate(R.layout.inform_listview_item, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_inform=(TextView) convertView.findViewById(R.id.tv_inform);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
			// Logged when a recycled row is refilled, useful to watch reuse while scrolling.
			Log.d("MyBaseAdapter", "旧的convertView,position="+position);
		}
		viewHolder.tv_inform.setText(websiteinfo.get(position).getName());
		return convertView;
	}

	
	/**
	 * Caches the row's one TextView between reuses.
	 */
	public class ViewHolder{
		TextView tv_inform;
	}
}
