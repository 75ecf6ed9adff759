/*
 * Renders WebsiteInfo rows with an image, a name and an fname line. The image is loaded
 * asynchronously by xUtils from the fixed server prefix plus the item's image path. A row is
 * inflated only when no recycled view is offered, and each call logs under "MyBaseAdapter" whether
 * the row was new or reused.
 */
package com.jalvavan.adapeter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.bean.WebsiteInfo;
import com.jalvavan.framents.R;

import java.util.List;

import org.xutils.x;

public class WebsiteBaseAdapter extends BaseAdapter {

	private List<WebsiteInfo> websiteinfo;
	Context context;
	public WebsiteBaseAdapter(Context context,List<WebsiteInfo> websiteinfo){
		this.websiteinfo=websiteinfo;
		this.context=context;
		
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested.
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
			// Marks a freshly inflated row and its position in the log.
			Log.d("MyBaseAdapter", "新建convertView,position="+position);
			convertView=LayoutInflater.from(context).inflate(R.layout.website_list_item, null);
			viewHolder=new ViewHolder();
			viewHolder.web_img=(ImageView) convertView.findViewById(R.id.web_img);
			viewHolder.web_office=(TextView) convertView.findViewById(R.id.web_office);
			viewHolder.web_office_intro=(TextView) convertView.findViewById(R.id.web_office_intro);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
			Log.d("MyBaseAdapter", "旧的convertView,position="+position);
		}

		// The image path is appended right after the port, so it should begin with a slash; the
		// load uses xUtils default options.
		x.image().bind(viewHolder.web_img, "http://203.0.113.10:7001"+websiteinfo.get(position).getImage());
		viewHolder.web_office.setText(websiteinfo.get(position).getName());
		// fname fills the second text line under the name.
		viewHolder.web_office_intro.setText(websiteinfo.get(position).getFname());
		return convertView;
	}

	
	/**
	 * Caches the row's image and two text views so reused rows are refilled directly.
	 */
	public class ViewHolder{
		ImageView web_img;
		TextView web_office;
		TextView web_office_intro;
	}
}
