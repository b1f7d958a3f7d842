/*
 * Supplies grid cells for six transition icons, in an open set or a close set chosen by the
 * constructor flag. Four index-aligned arrays hold normal and clicked drawables for each set.
 * getView draws the cell at selectPosition with the clicked drawable. It stores both ids on the
 * cell's ViewHolder tag so other code can swap the image later.
 */
package com.welmerex.gaea.client.html.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welmerex.gaea.client.R;

public class SwitchAdapter extends BaseAdapter {

	
	/**
	 * Attached to each cell as its tag; getView refreshes the two drawable ids on every bind.
	 */
	static public class ViewHolder {
		public ImageView mImg;
		public boolean isClick = false;
		public int imgDrawableId;
		public int imgClickDrawableId;
	}

	Context mContext;
	LayoutInflater mInflater;
	
	/**
	 * -1 means no item is selected. The highlight is applied when a view is bound in getView,
	 * so a later change needs the views rebound.
	 */
	int selectPosition = -1;
	
	public void setSelectPosition(int posi){
		selectPosition = posi;
	}
	
	public int getImageWidth(){
		// Always measures openimages[0], even when the adapter shows the close set.
		Drawable downIcon1 = mContext.getResources().getDrawable(openimages[0]);
		return downIcon1.getIntrinsicWidth();
	}
	boolean isOpen = true;
	
	/**
	 * Index-aligned with the other three arrays: getView uses one position in both the normal and
	 * the clicked array of the chosen set, so they must be the same length. The close set lists
	 * the same icons in mirrored order, so position 0 is slide-left when opening and slide-right
	 * when closing.
	 */
	Integer[] openimages = { 
			R.drawable.exmobi_icon_slideleft, 
			R.drawable.exmobi_icon_slideright,
			R.drawable.exmobi_icon_slidetbottom,
			R.drawable.exmobi_icon_slidettop,
			R.drawable.exmobi_icon_fadein,
			R.drawable.exmobi_icon_zoomout
		};
	
	Integer[] closeimages = {
			R.drawable.exmobi_icon_slideright, 
			R.drawable.exmobi_icon_slideleft,
			R.drawable.exmobi_icon_slidettop,
			R.drawable.exmobi_icon_slidetbottom,
			R.drawable.exmobi_icon_fadeout,
			R.drawable.exmobi_icon_zoomin };
	
	Integer[] selectOpenImages = { 
			R.drawable.exmobi_icon_slideleft_click, 
			R.drawable.exmobi_icon_slideright_click,
			R.drawable.exmobi_icon_slidebottom_click,
			R.drawable.exmobi_icon_slidetop_click, 
			R.drawable.exmobi_icon_fadein_click,
			R.drawable.exmobi_icon_zoomout_click};


	Integer[] selectCloseImages = { 
			R.drawable.exmobi_icon_slideright_click, 
			R.drawable.exmobi_icon_slideleft_click,
			R.drawable.exmobi_icon_slidetop_click,
			R.drawable.exmobi_icon_slidebottom_click, 
			R.drawable.exmobi_icon_fadeout_click,
			R.drawable.exmobi_icon_zoomin_click };
	
	public SwitchAdapter(Context c,boolean isopen) {
		mContext = c;
		isOpen = isopen;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return isOpen?openimages.length:closeimages.length;
	}

	@Override
	public Object getItem(int arg0) {
		// The item is just the position, boxed, since the drawables are chosen by index.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View contentView,
			ViewGroup parent) {
		// 创建视图
		ViewHolder holder;
		// A recycled view already carries its holder in its tag, so inflating is needed only for a
		// new cell.
		if (contentView == null) {

			holder = new ViewHolder();

			contentView = mInflater.inflate(R.layout.exmobi_gridview_item, null);
			holder.mImg = (ImageView) contentView.findViewById(R.id.exmobi_mImage);
			holder.mImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// The highlight is set as the background resource; the else branch resets it, so a
		// recycled cell does not keep an earlier highlight.
		if(selectPosition == position){
			holder.mImg.setBackgroundResource(isOpen?selectOpenImages[position]:selectCloseImages[position]);
		}else{
			holder.mImg.setBackgroundResource(isOpen?openimages[position]:closeimages[position]);
		}
		holder.imgDrawableId = isOpen?openimages[position]:closeimages[position];
		holder.imgClickDrawableId = isOpen? selectOpenImages[position]:selectCloseImages[position];
		return contentView;
	}
}
