/*
 * Fills the pad desktop's grid cells for one category of apps from the shared AppManager. Each
 * cell shows a scaled icon, the name and version, and a large picture, and tapping the cell opens
 * the app. A DataSetObserver registered with the manager refreshes the grid when the data changes.
 * If the context is a DeskTopActivity it rebuilds the desktop grid, otherwise the adapter is told
 * its data changed. The context must be an Activity, because the observer casts it.
 */
package com.welmerex.gaea.client.common;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class DeskTopGridAdapter extends BaseAdapter {
	private Context mContext;
    private AppManager mWidgetManager;
	
    private MyDataSetObserver mObserver;
    /**
     * Passed to every AppManager size and get call, so each adapter shows only one category.
     */
    private int widgetType;
    /**
     * Registers the observer with the shared manager right away, so later changes reach this
     * adapter through the observer.
     */
    public DeskTopGridAdapter(Context activity, int type) {
    	mWidgetManager=AppManager.getInstance();
        mContext = activity;
        widgetType = type;
        mObserver=new MyDataSetObserver();
        mWidgetManager.addObserver(mObserver);
    }

	public int getCount() {
		return mWidgetManager.size(widgetType);
	}

	public Object getItem(int position) {
		return mWidgetManager.get(position,widgetType);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches a cell's child views in the cell's tag, so recycled cells skip the lookups.
	 */
	private static class ViewHolder{
		ImageView deskTopGridItemLogo;
		RelativeLayout deskTopGridItemView;
		RelativeLayout grid_item_entryatr;
		TextView deskTopGridItemName;
		TextView deskTopGridItemVersion;
		TextView deskTopGridEnterApp;
		ImageView deskTopGridItemIcon;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		final AppDataInfo appItem = mWidgetManager.get(position,widgetType);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.exmobi_pad_desktop_grid_item, null);
			vh = new ViewHolder();
			vh.deskTopGridItemView = (RelativeLayout) convertView.findViewById(R.id.exmobi_desktop_grid_item_layout);
			vh.grid_item_entryatr = (RelativeLayout) convertView.findViewById(R.id.exmobi_desktop_grid_item_entryatr);
			vh.deskTopGridEnterApp = (TextView) convertView.findViewById(R.id.exmobi_desktop_grid_item_entery);
			vh.deskTopGridItemIcon= (ImageView) convertView.findViewById(R.id.exmobi_desktop_grid_item_icon);
			vh.deskTopGridItemLogo= (ImageView) convertView.findViewById(R.id.exmobi_desktop_grid_item_logo);
			vh.deskTopGridItemName = (TextView) convertView.findViewById(R.id.exmobi_desktop_grid_item_name);
			vh.deskTopGridItemVersion= (TextView) convertView.findViewById(R.id.exmobi_desktop_grid_item_version);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
	
		// The listener is replaced on every bind, so a recycled cell always opens the app it now
		// shows.
		vh.deskTopGridItemView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Utils.openApp(appItem.appid_,v.getContext(),false);
			}	
		});
		// A missing icon falls back to the bundled default logo.
		Drawable d = FileUtils.getDrawable(appItem.icon_,mContext);
		if(d==null)
			d=mContext.getResources().getDrawable(R.drawable.exmobi_desktopview_defaultlogo);
		if(d!=null)
		{
			// The icon is scaled to a fixed 60dp width, and its height keeps the drawable's aspect
			// ratio. For example, at 2x density the width is 120px, and a 48-wide, 64-tall icon
			// gives round(120*64/48) = 160px.
			int width = Utils.changeDipToPx(60);
			int initHeight = d.getIntrinsicHeight();  
			int initWidth = d.getIntrinsicWidth();
			int height = Math.round((float) (width * initHeight) / initWidth);  
			ViewGroup.LayoutParams params = vh.deskTopGridItemIcon.getLayoutParams();
			// Existing layout params are resized in place. Only a view without params gets new
			// RelativeLayout params with 8dp top and 10dp left margins.
			if (params != null) {
			    params.width = width;
			    params.height = height;
			    vh.deskTopGridItemIcon.setLayoutParams(params);
			}else
			{
			    RelativeLayout.LayoutParams reaParams = new RelativeLayout.LayoutParams(width, height);
			    reaParams.topMargin = Utils.changeDipToPx(8);
			    reaParams.leftMargin = Utils.changeDipToPx(10);
			    vh.deskTopGridItemIcon.setLayoutParams(reaParams);
			}
			vh.deskTopGridItemIcon.setImageDrawable(d);
			vh.deskTopGridItemName.setText(appItem.name_);

			vh.deskTopGridItemVersion.setText(appItem.version_);
			// The large picture comes from centerImage_, and the bundled default image is used
			// when it cannot be loaded.
			Bitmap b = FileUtils.getBitmap(appItem.centerImage_,mContext);
			if(b!=null)
			{
				// Only pictures at least 168dp tall get 6dp rounded corners; the default image is
				// always rounded.
				if(b.getHeight()>=Utils.changeDipToPx(168)){
					b=DrawableUtil.getRoundedCornerBitmap(b, Utils.changeDipToPx(6));
				}
			}else
			{
				b= BitmapFactory.decodeResource(mContext.getResources(),R.drawable.exmobi_desktopview_defaultmain);
				b=DrawableUtil.getRoundedCornerBitmap(b, Utils.changeDipToPx(6));
			}
			// Tall pictures become the view's background and its image is cleared. Shorter ones
			// are set as the image and the background is cleared, so a recycled cell never shows
			// both.
			if(b.getHeight()>=Utils.changeDipToPx(168))
			{
				vh.deskTopGridItemLogo.setBackgroundDrawable(new BitmapDrawable(b));
				vh.deskTopGridItemLogo.setImageBitmap(null);
			}
			else
			{
				vh.deskTopGridItemLogo.setBackgroundDrawable(null);
				vh.deskTopGridItemLogo.setImageBitmap(b);
			}
		}
		return convertView;
	}
	
	/**
	 * Checks that the activity is not finishing before refreshing. A DeskTopActivity rebuilds its
	 * desktop grid through its own method instead of this adapter's notify call.
	 */
	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			if(!((Activity)mContext).isFinishing())
			{
				if(mContext instanceof DeskTopActivity)
				{
					((DeskTopActivity)mContext).refreshDesktopGird();
				}else
				{
					notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onInvalidated() {
			// Invalidation is always forwarded, without the finishing check used in onChanged.
			notifyDataSetInvalidated();  
		}
	};
}
