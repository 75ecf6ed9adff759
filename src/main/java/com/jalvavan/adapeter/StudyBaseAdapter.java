/*
 * Fills a grid with one text cell per StudyTypeInfo, each showing its qtName. The cell's TextView
 * is tagged with its position.
 */
package com.jalvavan.adapeter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavan.bean.StudyTypeInfo;
import com.jalvavan.framents.R;

import java.util.List;

public class StudyBaseAdapter extends BaseAdapter{
	private List<StudyTypeInfo> typeinfo;
	Context context;
	public StudyBaseAdapter(Context context,List<StudyTypeInfo> typeinfo){
		this.typeinfo=typeinfo;
		this.context=context;
		
	}
	
	@Override
	public int getCount() {
		// A null list is treated as zero cells.
		return typeinfo==null?0:typeinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return typeinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;  
		ViewHolder viewHolder;
		if(v==null){
			v=LayoutInflater.from(context).inflate(R.layout.study_gridview_item, null);
			viewHolder=new ViewHolder();
			viewHolder.study_knowledge_type=(TextView) v.findViewById(R.id.study_knowledge_type);
			v.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) v.getTag();
			
		}
		viewHolder.study_knowledge_type.setText(typeinfo.get(position).getQtName());
		// Stores the position as an Integer tag on the TextView, so code holding only that view
		// can read back its item's index through getTag().
		viewHolder.study_knowledge_type.setTag(position);
		return v;
	}

	
	/**
	 * Holds the cell's single TextView.
	 */
	public class ViewHolder{
		TextView study_knowledge_type;
	}

}
