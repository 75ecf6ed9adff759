/*
 * Renders a news list where each RdListBean row takes one of two layouts. Items whose titleTotal
 * is 1 get a single-picture layout, and all others get a layout with an embedded GridView of
 * pictures. getView reads titleTotal, maps it through getItemViewType to TYPE_1 or TYPE_2,
 * inflates the matching layout, and fills in the title, source, hit count, logo, pinned marker and
 * a publish time shortened against today's date. Pictures and logos come through xUtils from the
 * fixed server prefix plus each relative path.
 */
package com.jalvavan.adapeter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.bean.RdListBean;
import com.jalvavan.framents.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeListBaseAdapter extends BaseAdapter {

	
    /**
     * Written in getView from the item being rendered, just before the layout type is chosen; it
     * holds only the most recently rendered item's value.
     */
    private int titleTotal;  
    
    
    /**
     * Views of the single-picture layout, found once and kept in the row's tag.
     */
    public class viewHolder_imageview{  
        TextView jd_title_img;  
        TextView jd_source_img;  
        ImageView img_titleTotal_img;
        TextView jd_comments_img;  
        ImageView imgType_img;  
        TextView jd_time_img;  
        ImageView imgShielding_img;
    }  
    
    
    /**
     * Views of the grid layout, whose GridView shows all of the item's title images.
     */
    public class viewHolder_gridview{  
    	View mView;
        GridView jd_gridView;  
        ImageView imgShielding;
        TextView jd_title;  
        ImageView imgType;  
        TextView jd_source;  
        TextView jd_comments;  
        TextView jd_time;  
    }  
	
	/**
	 * View type ids act as indexes into the list's recycle pools, so they must stay between 0 and
	 * getViewTypeCount() - 1.
	 */
	final int TYPE_1 = 0;  
    final int TYPE_2 = 1;
	
	private List<RdListBean> jd;
	Context context;
	
	public HomeListBaseAdapter(Context context, List<RdListBean>jd){
		this.jd=jd;
		this.context=context;
	}
	
	@Override
	public int getCount() {

		return jd==null?0:jd.size();
		
	}

	@Override
	public Object getItem(int position) {
		
		return jd.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		
		return position;
		
	}
	
	// getView passes the item's titleTotal here, not a position
	@Override
	public int getItemViewType(int titleTotal) {  
        // Only exactly 1 selects the single-picture layout; 0, 3 or any other count selects the
        // grid layout.
        return titleTotal == 1 ? TYPE_1 : TYPE_2;  
    }  
  
    @Override  
    public int getViewTypeCount() {  
        // Must equal the number of distinct values getItemViewType can return, here TYPE_1 and
        // TYPE_2.
        return 2;  
    }  

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		  // Same sizing and placeholders as the grid cells: 110 by 70 dp, center-cropped, moren
		  // while loading and shibai on failure.
		  ImageOptions imageOptions=new ImageOptions.Builder()
          .setSize(DensityUtil.dip2px(110), DensityUtil.dip2px(70 ))//图片大小
          .setCrop(true)//图片是否剪切
          .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//缩放类型
          .setLoadingDrawableId(R.drawable.moren)//加载中显示的图片
          .setFailureDrawableId(R.drawable.shibai)
          .build();
		View v = null;  
        viewHolder_gridview grid_holder = null;  
        viewHolder_imageview img_holder = null;  
        // The picture count of the item, not its position, decides which layout the row uses.
        titleTotal=jd.get(position).getTitleTotal();
        int type = getItemViewType(titleTotal);  
        if (v == null) {  
            switch (type) {  
            case TYPE_1:  
                v = LayoutInflater.from(context)  
                        .inflate(R.layout.rd_list_item_imageview, null);  
            	img_holder=new viewHolder_imageview();
            	img_holder.jd_title_img=(TextView) v.findViewById(R.id.jd_title_img);
            	img_holder.imgType_img=(ImageView) v.findViewById(R.id.imgType_img);
            	img_holder.jd_source_img=(TextView) v.findViewById(R.id.jd_source_img);
            	img_holder.jd_comments_img=(TextView) v.findViewById(R.id.jd_comments_img);
            	img_holder.jd_time_img=(TextView) v.findViewById(R.id.jd_time_img);
            	img_holder.imgShielding_img=(ImageView) v.findViewById(R.id.imgShielding_img);
            	img_holder.img_titleTotal_img=(ImageView) v.findViewById(R.id.img_titleTotal_img);
                v.setTag(img_holder);  
                break;  
            case TYPE_2:  
                v = LayoutInflater.from(context)  
                        .inflate(R.layout.rd_list_item_gridview, null);  
                grid_holder=new viewHolder_gridview();
                grid_holder.jd_gridView=(GridView) v.findViewById(R.id.jd_gridView);
                // Clicking, pressing and enabling are switched off so the inner grid does not
                // react to touches itself.
                grid_holder.jd_gridView.setClickable(false);
                grid_holder.jd_gridView.setPressed(false);
                grid_holder.jd_gridView.setEnabled(false);
                grid_holder.jd_title=(TextView) v.findViewById(R.id.jd_title);
                grid_holder.imgType=(ImageView) v.findViewById(R.id.imgType);
                grid_holder.jd_source=(TextView) v.findViewById(R.id.jd_source);
                grid_holder.jd_comments=(TextView) v.findViewById(R.id.jd_comments);
                grid_holder.jd_time=(TextView) v.findViewById(R.id.jd_time);
                grid_holder.imgShielding=(ImageView) v.findViewById(R.id.imgShielding) ;
                v.setTag(grid_holder);  
                break;  
            }  
  
        } else {  
            switch (type) {  
            case TYPE_1:  
            	img_holder = (viewHolder_imageview) v.getTag();  
                break;  
            case TYPE_2:  
            	grid_holder = (viewHolder_gridview) v.getTag();  
                break;  
            }  
        }
        switch (type) {  
        case TYPE_1:  
        	 // An isTop of 1 shows the pinned marker, and any other value hides it.
        	 int istop = jd.get(position).getIsTop();
        	 if (istop==1) {
        		 img_holder.imgShielding_img.setVisibility(View.VISIBLE);
	        }else {
	        	img_holder.imgShielding_img.setVisibility(View.GONE);
			}
        	  // Uses the first title image, so an item with an empty image list throws
        	  // IndexOutOfBoundsException here.
        	  x.image().bind(img_holder.img_titleTotal_img, "http://203.0.113.10:7001"+jd.get(position).getTitleImgs().get(0).getSrc(),imageOptions);
        	  // The logo is loaded with xUtils default options, without the size and placeholders
        	  // used for the picture.
        	  x.image().bind(img_holder.imgType_img, "http://203.0.113.10:7001"+jd.get(position).getLogo());
        	  img_holder.jd_source_img.setText(jd.get(position).getSource());//具体文章来自某个领域
        	  // Hit count followed by "浏览" (views), e.g. 120 gives "120 浏览".
        	  img_holder.jd_comments_img.setText(jd.get(position).getHits()+" "+"浏览");//某个文章被浏览的次数
        	  img_holder.jd_title_img.setText(jd.get(position).getTitle());//文章的标题    	
        	  // Today's date as yyyy-MM-dd, compared with characters 0 to 10 of the publish time.
        	  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");    
        	  Date curDate = new Date(System.currentTimeMillis());//获取当前时间    
        	  String newStr = formatter.format(curDate);     
        	  // Assumes a publish time like 2020-03-15 14:30..., giving 2020-03-15; it must have at
        	  // least 16 characters.
        	  String oldStr = jd.get(position).getPublish().substring(0, 10);     	    	    	
        	  // Both strings are ten characters long, so endsWith amounts to equality. Example:
        	  // for "2020-03-15 14:30:00", on that day the row shows " 14:30" (characters 10 to
        	  // 16, with the leading space). On any other day it shows "03-15 14:30".
        	  if (oldStr.endsWith(newStr)) {
        		  img_holder.jd_time_img.setText(jd.get(position).getPublish().substring(10, 16));
		  }else {
			  img_holder.jd_time_img.setText(jd.get(position).getPublish().substring(5, 16));
			}
		
         break;
		
        case TYPE_2:  
         // Same pinned-marker rule as the single-picture branch.
         int istop1 = jd.get(position).getIsTop();
         if (istop1==1) {
        	 grid_holder.imgShielding.setVisibility(View.VISIBLE);
        }else {
        	grid_holder.imgShielding.setVisibility(View.GONE);
		}
		 // Each bind builds a new grid adapter over the item's title images, one cell per image.
		 grid_holder.jd_gridView.setAdapter(new HomeGridBaseAdapter(context, jd.get(position).getTitleImgs()));
	  	  x.image().bind(grid_holder.imgType, "http://203.0.113.10:7001"+jd.get(position).getLogo());
	  	  grid_holder.jd_source.setText(jd.get(position).getSource());//具体文章来自某个领域
	  	 grid_holder.jd_comments.setText(jd.get(position).getHits()+" "+"浏览");//某个文章被浏览的次数
	  	grid_holder.jd_title.setText(jd.get(position).getTitle());//文章的标题
	  	  SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");    
    	  Date curDate1 = new Date(System.currentTimeMillis());//获取当前时间    
    	  String newStr1 = formatter1.format(curDate1);     
    	  // Same today-versus-earlier rule as above: the time only for today, otherwise month-day
    	  // and time.
    	  String oldStr1 = jd.get(position).getPublish().substring(0, 10);     	    	    	
    	  if (oldStr1.endsWith(newStr1)) {
    		  grid_holder.jd_time.setText(jd.get(position).getPublish().substring(10, 16));
  }else {
	  grid_holder.jd_time.setText(jd.get(position).getPublish().substring(5, 16));
	}
		  
    	  break;
        } 
 
		return v;
	}

}
