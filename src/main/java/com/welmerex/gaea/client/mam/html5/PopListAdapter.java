/*
 * Supplies the rows of a pop-up menu list from Menu entries held by a MamHtml5MainRelayout: the
 * count and the items are read from that layout on each call. getView inflates or reuses a row
 * view, binds it through a ViewHolder stored as the view's tag, and applies the icon, text,
 * divider and pressed-state background colors of the row's Menu. With no layout given, the list is
 * empty.
 */
package com.welmerex.gaea.client.mam.html5;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

public class PopListAdapter extends BaseAdapter{
	private Context mContext = null;
	MamHtml5MainRelayout mamHtml5Layout = null;
	private LayoutInflater mInflater;  
	public PopListAdapter(Context context ,MamHtml5MainRelayout mamHtml5MainRelayout) {
		this.mContext=context;
		mInflater = LayoutInflater.from(mContext);  
		mamHtml5Layout=mamHtml5MainRelayout;
	}

	@Override
	public int getCount() {
		int size=0;
		if(mamHtml5Layout!=null){
			size=mamHtml5Layout.getMenuCount();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object obj=null;
		if(mamHtml5Layout !=null){
			obj=mamHtml5Layout.getItem(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(
					R.layout.exmobi_mam_html5_pop_listitem, null);
			
		}

		ViewHolder holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.exmobi_mam_html5_listitem_icon);
			holder.textview = (TextView) convertView.findViewById(R.id.exmobi_mam_html5_listitem_menutextview);
			holder.lineView = convertView.findViewById(R.id.exmobi_mam_html5_listitem_line);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		// getItem returns Object; the cast expects the layout's items to be Menu instances.
		Menu menu=(Menu)getItem(position);
		// A drawable takes precedence over a resource id, and an id of zero or below (the default
		// -1) leaves the icon as it is.
		if(menu.menuIconDrawable!=null){
			holder.icon.setBackground(menu.menuIconDrawable);
		}else{
			if(menu.menuIconId>0){
				holder.icon.setBackgroundResource(menu.menuIconId);
			}
		}
		holder.textview.setText(menu.menuText);
		// Color.TRANSPARENT is 0, so a Menu left at its default color keeps the text color from
		// the row layout.
		if(menu.textColor !=0){
			holder.textview.setTextColor(menu.textColor);
		}
		if(menu.lineColor!=0){
			holder.lineView.setBackgroundColor(menu.lineColor);
		}else{
			holder.lineView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		//设置背景颜色
		if(menu.menuBgColor != 0){		
			// StateListDrawable uses the first state set that matches, so the order of addState
			// matters: pressed with the window focused shows menuBgClickColor, pressed without
			// focus shows menuBgColor, and selected or focused shows the click color. The empty
			// set comes last and matches every other state with menuBgColor.
			final StateListDrawable stalistDrawable = new StateListDrawable();
            final int window_focused =android.R.attr.state_window_focused;
			final int focused = android.R.attr.state_focused;
			//当touch时
			final int pressed = android.R.attr.state_pressed;
			//当被选中时，通过键盘上下左右键
			final int selected =android.R.attr.state_selected;

			stalistDrawable.addState(new int[]{pressed,window_focused}, new ColorDrawable(menu.menuBgClickColor));
			stalistDrawable.addState(new int[]{pressed,-focused}, new ColorDrawable(menu.menuBgColor));
			stalistDrawable.addState(new int[]{selected}, new ColorDrawable(menu.menuBgClickColor));
			stalistDrawable.addState(new int[]{focused}, new ColorDrawable(menu.menuBgClickColor));
			stalistDrawable.addState(new int[0], new ColorDrawable(menu.menuBgColor));
			convertView.setBackground(stalistDrawable);		
		}
		
		return convertView;
	}

	/**
	 * Caches the three child views of a row so they are looked up once and then read back from the
	 * view's tag.
	 */
	public static class ViewHolder {
		ImageView icon;
		TextView textview;
		View lineView;
	}
	
	/**
	 * Data for one menu row; getView treats a color left at 0 (Color.TRANSPARENT) as not set.
	 */
	public static class Menu{
		public Drawable menuIconDrawable = null;
		public Drawable menuClickIconDrawable = null;
		public String menuText="";
		public int menuIconId = -1;
		public int menuClickIconId = -1;		
	
		public int textColor = Color.TRANSPARENT;
		public int menuBgColor = Color.TRANSPARENT;
		public int menuBgClickColor = Color.TRANSPARENT;
		public int lineColor= Color.TRANSPARENT;
		public String menuId="";
		public int menuPosition = 0;
		public String callFunction = "";
		public int hometype =0;
	}
}
