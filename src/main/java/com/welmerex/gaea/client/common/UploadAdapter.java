/*
 * Shows upload tasks read from UploadDbManager, sorted by time, with one row per task for its
 * name, progress or result, and a delete button. upLoadpregress receives progress for a task id,
 * patches the matching item in memory, and reloads the whole list from the database when the
 * reported task changes or its sent size equals its total. preItemId and currentItemId remember
 * the task last reported; the delete handler uses currentItemId to decide whether to restart
 * UpLoadService.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.upload.UpLoadService;
import com.welmerex.upload.dbbase.UploadDbManager;
import com.welmerex.upload.model.UpTaskDetailItem;

import java.util.ArrayList;

public class UploadAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<UpTaskDetailItem> itemList = new ArrayList<UpTaskDetailItem>();

	/**
	 * Last non-empty id passed to upLoadpregress; empty until the first report.
	 */
	private String preItemId = "";
	/**
	 * Id of the last reported task that matched a list item.
	 */
	private String currentItemId = "";

	public UploadAdapter(Context context) {
		mContext = context;
		itemList = UploadDbManager.getInstance(mContext)
				.queryAllTaskItemSortByTime();
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Updates only the first item whose id matches, then redraws; sizes are kept and compared as
	 * strings.
	 */
	public void upLoadpregress(String id, String sendsize, String totalsize,
			int rate) {
		for (int i = 0; i < itemList.size(); i++) {
			UpTaskDetailItem item = itemList.get(i);
			if (id.equals(item.id)) {
				currentItemId = id;
				item.sendsize = sendsize;
				item.totalsize = totalsize;
				item.rate = rate;
				notifyDataSetChanged();
				break;
			}
		}

		// A change of reported task, e.g. preItemId "a" then id "b", replaces the list with a
		// fresh database query; the very first report never triggers this because preItemId is
		// still empty.
		if (id.length() > 0 && preItemId.length() > 0 && !id.equals(preItemId)) {
			itemList.clear();
			itemList = UploadDbManager.getInstance(mContext)
					.queryAllTaskItemSortByTime();
			notifyDataSetChanged();
		}
		// String equality, so "100" and "100" cause a reload, while the same size written
		// differently would not.
		if (totalsize.equals(sendsize)) {
			itemList.clear();
			itemList = UploadDbManager.getInstance(mContext)
					.queryAllTaskItemSortByTime();
			notifyDataSetChanged();
		}
		// Empty ids leave preItemId as it was.
		if(id.length() > 0){
			preItemId = id;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final UpTaskDetailItem info = (UpTaskDetailItem) getItem(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.exmobi_bgservice_upload_item, null);

			viewHolder.downloadingFileIcon = (ImageView) convertView
					.findViewById(R.id.exmobi_uploading_item_fileicon);
			viewHolder.downloadingFileName = (TextView) convertView
					.findViewById(R.id.exmobi_uploading_item_info_filename);
			viewHolder.pb = (ProgressBar) convertView
					.findViewById(R.id.exmobi_uploading_item_info_progress_horizontal);
			viewHolder.downloadingFileProgressInfo = (TextView) convertView
					.findViewById(R.id.exmobi_uploading_item_info_progress);
			viewHolder.downloadingFileProgressInfo1 = (TextView) convertView
					.findViewById(R.id.exmobi_uploading_item_info_progress1);
			viewHolder.downloadingCancel = (TextView) convertView
					.findViewById(R.id.exmobi_uploading_item_cancel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.downloadingFileName.setText(info.name);
		
		// Result "0" shows the success text, "1" the failure text, both with the end time less its
		// last three characters, trimmed; any other value shows the waiting text with the progress
		// bar visible.
		if(info.result.equals("0")){
			viewHolder.pb.setVisibility(View.GONE);
			viewHolder.downloadingFileProgressInfo.setText(R.string.exmobi_bg_upload_success);
			viewHolder.downloadingFileProgressInfo1.setVisibility(View.VISIBLE);
			String time = "";
			if(info.endtime.length() > 0){
				time = info.endtime.substring(0,info.endtime.length()-3).trim();
			}
			viewHolder.downloadingFileProgressInfo1.setText(time);
			viewHolder.downloadingCancel.setText(R.string.exmobi_nativecategory_delete);
			viewHolder.downloadingCancel	
			.setBackgroundResource(R.drawable.exmobi_downloading_item_delete_click);
		}else if(info.result.equals("1")){
			viewHolder.pb.setVisibility(View.GONE);
			viewHolder.downloadingFileProgressInfo.setText(R.string.exmobi_bg_upload_fail);
			viewHolder.downloadingFileProgressInfo1.setVisibility(View.VISIBLE);
			String time = "";
			if(info.endtime.length() > 0){
				time = info.endtime.substring(0,info.endtime.length()-3).trim();
			}
			viewHolder.downloadingFileProgressInfo1.setText(time);
			viewHolder.downloadingCancel.setText(R.string.exmobi_nativecategory_delete);
			viewHolder.downloadingCancel	
			.setBackgroundResource(R.drawable.exmobi_downloading_item_cancel_click);
		}else{
			viewHolder.pb.setVisibility(View.VISIBLE);
			viewHolder.downloadingFileProgressInfo1.setVisibility(View.GONE);
			viewHolder.downloadingFileProgressInfo.setText(R.string.exmobi_bg_upload_waiting);
		}

		// A non-empty totalsize overrides the status text in any state with "sendsize/totalsize
		// rate%" and moves the progress bar to rate.
		if (info.totalsize.length() > 0) {
			viewHolder.downloadingFileProgressInfo.setText(info.sendsize+"/"+info.totalsize+"       "+info.rate+"%");
			viewHolder.pb.setProgress(info.rate);
		}

		// Re-set on every bind because recycled views change rows; captures this row's item.
		viewHolder.downloadingCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The row is removed from the in-memory list only when the database delete reports
				// success.
				boolean b = UploadDbManager.getInstance(mContext).deleteTaskItem(info);
				if(b){
					itemList.remove(info);
					notifyDataSetChanged();
				}
				// If this is the task last reported, the service is stopped and started again
				// after 2000 ms on Utils.openPageHander, whether or not the delete succeeded.
				if(currentItemId.equals(info.id)){
					Intent i = new Intent("android.intent.action.RUN");
					i.setClass(mContext, UpLoadService.class);
					mContext.stopService(i);
					Utils.openPageHander.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Intent i = new Intent("android.intent.action.RUN");
							i.setClass(mContext, UpLoadService.class);
							mContext.startService(i);
							
						}
					}, 2000);
					
				}
			}
		});

		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	private class ViewHolder {
		ImageView downloadingFileIcon;
		TextView downloadingFileName;
		ProgressBar pb;
		TextView downloadingFileProgressInfo;
		TextView downloadingFileProgressInfo1;
		TextView downloadingCancel;
	}

}
