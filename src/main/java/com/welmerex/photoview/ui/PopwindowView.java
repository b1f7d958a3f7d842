/*
 * A popup that lists one "第N页" label per page and shows an icon beside the current page. Tapping a
 * row dismisses the popup and passes the 1-based page number to the hosting ViewPagerActivity.
 * Releasing a touch above the dialog panel also dismisses it. The constructor's context must be a
 * ViewPagerActivity, because the click handler casts mContext to it.
 */
package com.welmerex.photoview.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

import java.util.ArrayList;

public class PopwindowView extends PopupWindow{

	private View mMenuView;
	private Context mContext; 
	private ListView listView;
	/**
	 * Holds one label per page; index i holds page i+1.
	 */
	ArrayList<String> listdata=new ArrayList<String>();
	/**
	 * A 1-based page number that decides which row shows the icon. It is set only in the
	 * constructor.
	 */
	private int currentPage_;
	
	public PopwindowView(final Context context_,int size,int currentPage) {
		super(context_);
		mContext=context_;
		currentPage_=currentPage;
		
		LayoutInflater inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.exmobi_exit_dialog_from_settings, null);
        listView=(ListView)mMenuView.findViewById(R.id.exmobi_preview_pop_listview);
        for (int i = 0; i < size; i++) {
        	// For example, size 3 gives the labels 第1页, 第2页 and 第3页.
        	String index="第"+(i+1)+"页";
			listdata.add(index);
		}
        
        this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so that the popup receives touches and keys while it is shown.
		this.setFocusable(true);
		
		// An ARGB colour: black with alpha 0xb0, which darkens the content behind the popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The top edge of the dialog panel within the root view. A release above it counts
				// as a tap outside the panel. Returning true consumes every touch on the root.
				int height = mMenuView.findViewById(R.id.exmobi_exit_dialog).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
        
		listView.setAdapter(new ListAdapter());
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Converts the 0-based row position into a 1-based page number for the activity.
				PopwindowView.this.dismiss();
				((ViewPagerActivity)mContext).getSelectPage(position+1);
			}
		});
		
		
	}
	public void setSelectItem(int crrentPage){
		// Converts a 1-based page into a row index, so page 5 scrolls row 4 into view. The icon
		// still follows the page passed to the constructor.
		listView.setSelection(crrentPage-1);
	}
	class ListAdapter extends BaseAdapter{
    	@Override
    	public int getCount() {
    		return listdata.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return listdata.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		// The row position serves as the item id.
    		return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;
        	// Inflates a row and attaches a holder only for a new view. A recycled view brings its
        	// holder back through its tag.
        	if(convertView == null) {
    			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.exmobi_preview_pop_list_item, null);
    			holder = new ViewHolder();
    			holder.ItemName = (TextView) convertView.findViewById(R.id.exmobi_preview_item_text);
    			holder.ItemIcon = (ImageView) convertView.findViewById(R.id.exmobi_preview_item_img);
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
			// Sets the icon in both branches, because a recycled row may still carry the
			// visibility it had at another position.
			if(position==currentPage_-1){
				holder.ItemIcon.setVisibility(View.VISIBLE);
			}else{
				holder.ItemIcon.setVisibility(View.GONE);
			}
    		
    		holder.ItemName.setText(listdata.get(position));
    		return convertView;
    	}
    	
    	/**
    	 * Caches a row's text and icon views so that getView does not look them up again on each
    	 * rebind.
    	 */
    	private class ViewHolder {
        	TextView ItemName;

    		ImageView ItemIcon;
        }
    }
}
