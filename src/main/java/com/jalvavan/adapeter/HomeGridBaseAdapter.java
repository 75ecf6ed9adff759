/*
 * Fills a grid with one image cell per HomeGrideInfo, loading each picture asynchronously with
 * xUtils from the fixed server prefix joined to the item's relative src. HomeListBaseAdapter
 * creates one of these for each multi-picture row. Cells are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.jalvavan.adapeter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvavan.bean.HomeGrideInfo;
import com.jalvavan.framents.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeGridBaseAdapter extends BaseAdapter {

	private List<HomeGrideInfo> hgInfo;
	Context context;
	public HomeGridBaseAdapter(Context context,
			List<HomeGrideInfo> hgInfo) {
		super();
		this.hgInfo = hgInfo;
		this.context=context;
	}

	@Override
	public int getCount() {
		return hgInfo==null?0:hgInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return hgInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Built again on each call: the bitmap is sized to 110 by 70 dp, converted to pixels for
		// the screen density, center-cropped, and shows moren while loading and shibai on failure.
		ImageOptions imageOptions=new ImageOptions.Builder()
		.setSize(DensityUtil.dip2px(110f), DensityUtil.dip2px(70f ))//图片大小
		.setCrop(true)//图片是否剪切
		.setImageScaleType(ImageView.ScaleType.CENTER_CROP)//缩放类型
		.setLoadingDrawableId(R.drawable.moren)//加载中显示的图片
		.setFailureDrawableId(R.drawable.shibai)
		.build();
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.home_gridview_img, null);
			viewHolder=new ViewHolder();
			viewHolder.img=(ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
			
		}
		// The src is appended right after the port, so it must begin with a slash, e.g.
		// "/img/a.jpg".
		x.image().bind(viewHolder.img, "http://203.0.113.10:7001"+hgInfo.get(position).getSrc(),imageOptions);
		return convertView;
	}
   /**
    * Caches the cell's ImageView so a recycled cell can be rebound without a lookup.
    */
   public class ViewHolder{
	   ImageView img;
   }
}
