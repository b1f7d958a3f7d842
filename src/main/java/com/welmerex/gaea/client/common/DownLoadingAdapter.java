/*
 * Shows downloads in progress from the shared DownLoadManager under DOWN_LOADING, each row with
 * file icon, name, progress text, a progress bar and a cancel button. getView tags each row with
 * its task's transId_. The observer's onUpdateProgress uses that tag to find the row and update
 * its text and bar in place rather than redrawing the whole list, while new tasks trigger a full
 * redraw. The context must be a DownLoadManagerActivity, whose colors style the rows and whose
 * downloadedClick runs on cancel.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;

public class DownLoadingAdapter extends BaseAdapter {
	private Context mContext;  
	private MyDataSetObserver mObserver;
	private DownLoadManager downloadManager;
	
	/**
	 * Holds the last row returned by getView and is shared by all instances; updates reach rows
	 * found by tag under the list, or under it when the list does not hold them yet.
	 */
	private static View downloadItemView;
	/**
	 * The list last passed to getView; progress updates search it first for the tagged row.
	 */
	private ViewGroup mParent;
	
	public DownLoadingAdapter(Context c) {  
	
		mContext = c;  
		mObserver = new MyDataSetObserver();
		downloadManager = DownLoadManager.getInstance(null);
		// Clears the manager's observers and resets deleteflag before registering, so this
		// adapter's own observer is added after the clearing and is not among those removed.
		downloadManager.removeAllObserver();
		downloadManager.deleteflag = false;
		downloadManager.addObserver(mObserver);
	}
	
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver{
		@Override
		public void onNewTask() {
			notifyDataSetChanged();
		}
		@Override
		public void onUpdateProgress(DownLoadInfo task) {			
			View v = null;
			// Looks for the row by tag in the list first, then under the last returned row; when
			// neither holds the tag, the update is dropped and the row shows the progress on its
			// next bind.
			if (mParent != null)
				v = mParent.findViewWithTag(task.transId_);
			if (v == null && downloadItemView != null)
				v = downloadItemView.findViewWithTag(task.transId_);
			if (v != null) {
				TextView downloadingFileProgressInfo = (TextView)v.findViewById(R.id.exmobi_downloading_item_info_progress);
				downloadingFileProgressInfo.setText(task.getProgressInfo()); 
				
				TextView downloadingFileName = (TextView)v.findViewById(R.id.exmobi_downloading_item_info_filename);
				downloadingFileName.setText(task.fileName_);
				
				ProgressBar pb = (ProgressBar) v.findViewById(R.id.exmobi_downloading_item_info_progress_horizontal);
				// Secondary progress is the percentage done, e.g. 512 of 2048 bytes gives 25.
				pb.setSecondaryProgress((int)(task.currentBytes_*100.0/task.totalBytes_));
			}
		}				
		@Override
		public void onFinishTask(DownLoadInfo task) {
		}				
	}
	
	@Override
	public int getCount() {
		return downloadManager.getCount(DownLoadManager.DOWN_LOADING);
	}
	
	@Override 
	public Object getItem(int position) {  
		return downloadManager.getItem(DownLoadManager.DOWN_LOADING, position);
	}
		
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView (int position, View v, ViewGroup parent) { 
		
		DownLoadManagerActivity activity = (DownLoadManagerActivity)mContext;
		View temp;
		
		if (v == null) {    
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			temp = inflater.inflate(R.layout.exmobi_downloading_item, null); 
			// Border and background colors are set only when a row is inflated; zero leaves the
			// layout's own color.
			if(activity.border_color != 0){
        		LinearLayout line = (LinearLayout)temp.findViewById(R.id.exmobi_widget_view_line);
        		line.setBackgroundColor(activity.border_color);
        	}
        	RelativeLayout rel = (RelativeLayout)temp.findViewById(R.id.exmobi_downloading_item_layout);
    	    if(activity.back_color != 0){
    	    	rel.setBackgroundColor(activity.back_color);
    	    }
		}else{
			temp = v;
		}
        
		final DownLoadInfo info = (DownLoadInfo) getItem(position);
		// This tag is the key that onUpdateProgress looks up with findViewWithTag, and a recycled
		// row is retagged for its new task on each bind.
		temp.setTag(Integer.valueOf(info.transId_));
        
		ImageView downloadingFileIcon = (ImageView)temp.findViewById(R.id.exmobi_downloading_item_fileicon);
        TextView downloadingFileName = (TextView)temp.findViewById(R.id.exmobi_downloading_item_info_filename);
        ProgressBar pb  = (ProgressBar) temp.findViewById(R.id.exmobi_downloading_item_info_progress_horizontal);
        TextView downloadingFileProgressInfo = (TextView)temp.findViewById(R.id.exmobi_downloading_item_info_progress);
        final TextView downloadingCancel = (TextView)temp.findViewById(R.id.exmobi_downloading_item_cancel);
        
        if(activity.color != 0){
        	downloadingFileName.setTextColor(activity.color);
    	}
        if(activity.sndcolor != 0){
        	downloadingFileProgressInfo.setTextColor(activity.sndcolor);
    	}
	        
        downloadingFileName.setText(info.fileName_);
        /** 获取文件后缀名 */
        String appendix = info.fileName_.substring(info.fileName_.lastIndexOf('.')+1);
	    downloadingFileIcon.setImageDrawable(((DownLoadManagerActivity)mContext).getDrawableByMimetype(mContext, appendix));
	    downloadingFileProgressInfo.setText(info.getProgressInfo()); 
	    pb.setSecondaryProgress((int)(info.currentBytes_*100.0/info.totalBytes_));
	    // The cancel button is hidden when clicked, so it is shown again here for a recycled row.
	    downloadingCancel.setVisibility(View.VISIBLE);
		
	    downloadingCancel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Hides the button at once, calls the activity's downloadedClick, then asks the
				// manager to remove the task and its file, passing transId_ as text.
				downloadingCancel.setVisibility(View.GONE);
				
				((DownLoadManagerActivity)mContext).downloadedClick();
				DownLoadManager.getInstance(null).processRemovefileandtask(""+info.transId_, mContext);
			}
		});
		
	    // Stored on every bind as the fallback search root for progress updates.
	    downloadItemView = temp;
	    mParent = parent;
		return temp;  
	}
}
