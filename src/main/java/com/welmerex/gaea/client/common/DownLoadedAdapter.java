/*
 * Shows finished downloads that the shared DownLoadManager keeps under DOWN_LOADED, one row per
 * item with file icon, name and size, plus a collapsible menu to open the file, save it elsewhere
 * or delete it. The context must be a DownLoadManagerActivity, because getView and the observer
 * cast it to read theme colors and call back into it. The observer registered in the constructor
 * redraws the list when tasks are added or finish. The fields showView, isOpen, openPosition and
 * clickView are shared by all rows, so at most one row's menu is open at a time.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.activity.fileselect.SelectDirActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;

public class DownLoadedAdapter extends BaseAdapter {
	private Context mContext;  
	private MyDataSetObserver mObserver;
	private DownLoadManager downloadManager;
	/**
	 * The menu view of the row that is now expanded, or null when none is; isOpen mirrors whether
	 * it is set.
	 */
	private View showView ;
	private boolean isOpen;
	private View clickView;
	/**
	 * List position of the expanded row, used to tell whether a recycled view still belongs to it;
	 * -1 before any row is opened.
	 */
	private int openPosition = -1;
	
	public DownLoadedAdapter(Context c) {  
	
		mContext = c;  
		mObserver = new MyDataSetObserver();
		downloadManager = DownLoadManager.getInstance(null);
		downloadManager.addObserver(mObserver);
	}
	
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver{
		@Override
		public void onNewTask() {
			notifyDataSetChanged();
		}
		@Override
		public void onUpdateProgress(DownLoadInfo task) {
			// do nothing
		}				
		/**
		 * Besides redrawing, a finished task makes the activity run downloadedClick.
		 */
		@Override
		public void onFinishTask(DownLoadInfo task) {
			notifyDataSetChanged();
			((DownLoadManagerActivity)mContext).downloadedClick();
		}				
	}
	
	@Override
	public int getCount() {
		// Count and items are read from the manager on each call, so they follow its current
		// state.
		return downloadManager.getCount(DownLoadManager.DOWN_LOADED);
	}
	
	@Override 
	public Object getItem(int position) {  
		return downloadManager.getItem(DownLoadManager.DOWN_LOADED, position);
	}
		
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView (final int position,  View convertView, ViewGroup parent) {  
     
		final DownLoadManagerActivity activity = (DownLoadManagerActivity)mContext;
		final View temp; 
		
		if (convertView == null) {  
        
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			temp = inflater.inflate(R.layout.exmobi_downloaded_item, null);  
            // Border lines are colored only when a row is first inflated; a zero color means none
            // is set, and the layout's own color stays.
            if(activity.border_color != 0){
        		LinearLayout line = (LinearLayout)temp.findViewById(R.id.exmobi_widget_view_line);
        		line.setBackgroundColor(activity.border_color);
        		
        		LinearLayout line1 = (LinearLayout)temp.findViewById(R.id.exmobi_widget_view_line1);
        		line1.setBackgroundColor(activity.border_color);
        	}
		}else{
			temp = convertView;
		}

		final RelativeLayout rel = (RelativeLayout)temp.findViewById(R.id.exmobi_show_download_info);
		
	    // Applied on every bind, unlike the border color, so recycled rows get it too.
	    if(activity.back_color != 0){
	    	rel.setBackgroundColor(activity.back_color);
	    }
	    
	    if(activity.back_click_color != 0){
	    	// Shows back_click_color while the finger is down and restores back_color on up or
	    	// cancel; returning false leaves the event unconsumed, so the click listener below
	    	// still fires.
	    	rel.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					 case MotionEvent.ACTION_DOWN:// touch down code
						 	rel.setBackgroundColor(activity.back_click_color);
	                        break;
					 case MotionEvent.ACTION_CANCEL:
						 rel.setBackgroundColor(activity.back_color);
						 break;
	                 case MotionEvent.ACTION_UP:
	                	 rel.setBackgroundColor(activity.back_color);
	                     break;
	                 }
					return false;
				}
			});
	    }
	    
	    // A recycled row may still show the open menu and expanded arrow, so both are reset unless
	    // this row shows the open item.
	    View menu = temp.findViewById(R.id.exmobi_operation_menu_layout);
	    if(menu == showView && position != openPosition){
	    	showView = null;
	    	isOpen = false;
	    }
	    if(menu != showView){
	    	menu.setVisibility(View.GONE);
	    	 ImageView  image = (ImageView)temp.findViewById(R.id.exmobi_downloaded_item_mark);
			    image.setBackgroundResource(R.drawable.exmobi_download_collapse);
	    }
	    
		// Tapping a row toggles its menu. With none open, it opens this one; tapping the open row
		// closes it; tapping another row opens that one and closes the previous menu.
		rel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				View line = temp.findViewById(R.id.exmobi_operation_menu_layout);
				
				ImageView  image = (ImageView)temp.findViewById(R.id.exmobi_downloaded_item_mark);
				if (isOpen == false){
				    line.setVisibility(View.VISIBLE);
				    image.setBackgroundResource(R.drawable.exmobi_download_extend);
				    showView = line;
				    openPosition = position;
				    isOpen = true;
				}else {
					if(line == showView){
						line.setVisibility(View.GONE);
						image.setBackgroundResource(R.drawable.exmobi_download_collapse);
						showView = null;
						isOpen = false;
					}else{
						line.setVisibility(View.VISIBLE);
						image.setBackgroundResource(R.drawable.exmobi_download_extend);
						// The previous row's arrow is found through the old menu's parent, so the
						// arrow image must sit inside the same parent as the menu.
						View temp = (View)showView.getParent();
						ImageView  image_pre = (ImageView)temp.findViewById(R.id.exmobi_downloaded_item_mark);
						image_pre.setBackgroundResource(R.drawable.exmobi_download_collapse);
						showView.setVisibility(View.GONE);
						showView = line;
						openPosition = position;
						isOpen = true;
					}
				}
				
				clickView = rel;
			}
		});
		
		LinearLayout operateOpen = (LinearLayout)temp.findViewById(R.id.exmobi_operation_menu_layout_open);
		LinearLayout operateSave = (LinearLayout)temp.findViewById(R.id.exmobi_operation_menu_layout_save);
		LinearLayout operateDelete = (LinearLayout)temp.findViewById(R.id.exmobi_operation_menu_layout_delete);
		
		operateOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownLoadManager.getInstance(null).menuOpenFile(position);
			}
		});
		operateSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the row position on the activity and starts SelectDirActivity with
				// request code 1001, passing the file path and the clicked view id; the result
				// returns to the activity's onActivityResult under that code.
				int buttonId = v.getId();
				((DownLoadManagerActivity)mContext).childIndex = position;
				
				Intent intent = new Intent(mContext, SelectDirActivity.class);
				String file = DownLoadManager.getInstance(null).getFilePath(position);
				intent.putExtra("sourcefile",file);
				intent.putExtra("buttonId",buttonId);
				
				((DownLoadManagerActivity)mContext).startActivityForResult(intent, 1001);
			}
		});
		
		operateDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Closes any open menu and clears the click state before the manager deletes the
				// task and file, so the shared menu state does not point at a row that is being
				// removed.
				if(showView != null){
					showView.setVisibility(View.GONE);
					showView = null;
				}
				isOpen = false;
				
			    if(clickView != null){
					clickView = null;
				}
			    
				DownLoadManager.getInstance(null).menuDelTaskAndFile(position);
			}
		});
        
		DownLoadInfo info = (DownLoadInfo) getItem(position);   
        
        ImageView downloadedFileIcon = (ImageView)temp.findViewById(R.id.exmobi_downloaded_item_fileicon);  
        TextView downloadedFileName = (TextView)temp.findViewById(R.id.exmobi_downloaded_item_filename);
        
        TextView downloadedFileSize = (TextView)temp.findViewById(R.id.exmobi_downloaded_item_filesize);
        
        if(activity.color != 0){
        	downloadedFileName.setTextColor(activity.color);
    	}
        if(activity.sndcolor != 0){
        	downloadedFileSize.setTextColor(activity.sndcolor);
    	}
	        
        // The extension is the text after the last dot, e.g. "report.pdf" gives "pdf"; with no
        // dot, lastIndexOf gives -1 and the whole name is used, so "README" gives "README".
        String appendix = info.fileName_.substring(info.fileName_.lastIndexOf('.')+1);
        downloadedFileIcon.setImageDrawable(((DownLoadManagerActivity)mContext).getDrawableByMimetype(mContext, appendix));
         
        downloadedFileName.setText(info.fileName_);
        downloadedFileSize.setText(getReasonableLabel(info.totalBytes_));
        
        ((DownLoadManagerActivity)mContext).downloadSetTip();
        
		return temp;  
	}
	
	/**
	 * Under 1000 bytes shows whole bytes, below 1024 KB shows kilobytes with one decimal, and
	 * otherwise megabytes. E.g. 999 gives "999 B", 1000 gives "1.0 KB" since 1000/1024 is about
	 * 0.98, and 3145728 gives "3.0 MB".
	 */
	public String getReasonableLabel(long bytes){
		String label;
		if(bytes < 1000){
			label = bytes + " B";
		}else if(bytes /1024.0f < 1024){
			label = String.format("%.1f", bytes/1024.0f) + " KB";
		}else {
			label = String.format("%.1f", bytes/1024.0f/1024.0f) + " MB";
		}
		return label;
	}
}
