/*
 * Lists YiJianListInfo entries, showing title, content, creation time and uName in four text
 * views. A row is inflated only when no recycled view is offered, and its text views are cached in
 * a ViewHolder stored as the row's tag.
 */
package com.jalvavan.adapeter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavan.bean.YiJianListInfo;
import com.jalvavan.framents.R;

import java.util.List;

public class YIJianListBaseAdapter extends BaseAdapter {

	private List<YiJianListInfo> yijianinfo;
	Context context;
	public YIJianListBaseAdapter(Context context,List<YiJianListInfo> yijianinfo){
		this.yijianinfo=yijianinfo;
		this.context=context;
		
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return yijianinfo==null?0:yijianinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return yijianinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			// Inflated only when the list offers no recycled row; the four views are then looked
			// up once.
			convertView=LayoutInflater.from(context).inflate(R.layout.yijian_listview_item, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_yijian_title=(TextView) convertView.findViewById(R.id.tv_yijian_title);
			viewHolder.tv_yijian_content=(TextView) convertView.findViewById(R.id.tv_yijian_content);
			viewHolder.tv_yijian_time=(TextView) convertView.findViewById(R.id.tv_yijian_time);
			viewHolder.tv_yijian_name=(TextView) convertView.findViewById(R.id.tv_yijian_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
			
		}
		viewHolder.tv_yijian_title.setText(yijianinfo.get(position).getTitle());
		viewHolder.tv_yijian_content.setText("　　"+yijianinfo.get(position).getContent());
		// The creation time is shown exactly as returned, with no reformatting or trimming.
		viewHolder.tv_yijian_time.setText(yijianinfo.get(position).getCreateTime());
		viewHolder.tv_yijian_name.setText(yijianinfo.get(position).getuName());
		return convertView;
	}

	
	/**
	 * Keeps the four text views of a row for reuse.
	 */
	public class ViewHolder{
		TextView tv_yijian_title;
		TextView tv_yijian_content;
		TextView tv_yijian_time;
		TextView tv_yijian_name;
	}
}
