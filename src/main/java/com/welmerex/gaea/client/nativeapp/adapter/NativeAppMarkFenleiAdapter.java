/*
 * Shows the category rows held in NativeAppManger's shared list as a list of name, text and icon
 * entries. getView reuses row views through a ViewHolder and draws each icon from its cached file
 * or a default drawable. For icons not yet on disk it queues a NativeGetImageEvent and records the
 * URL in reqIconList so later calls skip it. That request carries a MyDataSetObserver whose
 * refresh lets getView pick up the downloaded file. Tapping a row or its tip image posts a
 * NativeGetAppListEvent for that row's category to the connect module.
 */
package com.welmerex.gaea.client.nativeapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppListEvent;
import com.welmerex.gaea.client.nativeapp.event.NativeGetImageEvent;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

public class NativeAppMarkFenleiAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Each row is a String array read by index: 0 is the category name, also sent as the category
	 * type on click, 1 is the text line, 2 is the icon URL used to locate the cached image.
	 */
	private ArrayList<String[]> appCategoryList=new ArrayList<String[]>();
	private MyDataSetObserver mObserver;
	/**
	 * Icon URLs already queued for download, compared case-insensitively so this adapter requests
	 * each icon at most once.
	 */
	public ArrayList<String> reqIconList=new ArrayList<String>();
	public NativeAppMarkFenleiAdapter(Context c) {
		mContext = c;	
		// Stores the manager's list reference itself, so the adapter shows whatever that list
		// holds when the view next refreshes.
		appCategoryList=NativeAppManger.getInstance().appCategoryList;
		mObserver=new MyDataSetObserver();
		
	}
	@Override
	public int getCount() {
		return appCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return appCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			LayoutInflater infater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infater.inflate(R.layout.exmobi_native_appmark_list_item, null);
			holder = new ViewHolder();
			holder.deskTopMoreListItemName = (TextView) convertView.findViewById(R.id.exmobi_emp_mark_list_item_text_nane);
			holder.deskTopMoreListItemTip = (ImageView) convertView.findViewById(R.id.exmobi_emp_mark_list_tip);
			holder.categoryDetailItemIcon = (ImageView) convertView.findViewById(R.id.exmobi_emp_mark_item_logo);
			holder.emp_mark_list_item = (RelativeLayout)convertView.findViewById(R.id.exmobi_emp_mark_list_item);
			holder.deskTopMoreListItemText = (TextView) convertView.findViewById(R.id.exmobi_emp_mark_list_item_text_cont);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Drawable d;
		String iconPath=NativeGetImageEvent.getHttpIconPath(appCategoryList.get(position)[2]);
		File fi=new File(iconPath);
		if (fi.exists())
			d = FileUtils.getDrawable(iconPath, mContext);
		else
			d=mContext.getResources().getDrawable(R.drawable.exmobi_native_grid_icon);
		// A null from decoding falls back to the bundled icon rather than leaving the icon a
		// recycled view showed before.
		if (d!=null)
			holder.categoryDetailItemIcon.setImageDrawable(d);
		else
			holder.categoryDetailItemIcon.setImageResource(R.drawable.exmobi_native_grid_icon);
		holder.deskTopMoreListItemName.setText(appCategoryList.get(position)[0]);
		holder.deskTopMoreListItemText.setText(appCategoryList.get(position)[1]);
		// Rows without an icon URL clear their click listeners and return early, since a recycled
		// view would otherwise keep the listener of the row it showed before.
		if (appCategoryList.get(position)[2]!=null&&appCategoryList.get(position)[2].length()>0){
			// request the icon only once, and only if it is not cached yet
			boolean isFind=false;
			for (int i=0;i<reqIconList.size();i++)
				if (reqIconList.get(i).equalsIgnoreCase(appCategoryList.get(position)[2])){
					isFind=true;
					break;
				}
			if (fi.exists())
				isFind=true;
			if (!isFind){
				// The request runs 300 ms later on the shared handler, but the URL is added to
				// reqIconList at once, so getView calls made during the delay, common while
				// scrolling, do not queue it again.
				Utils.openPageHander.postDelayed(new Runnable(){
					@Override
					public void run() {
						new NativeGetImageEvent(appCategoryList.get(position)[2],mObserver).send();
					}
					},300);
				reqIconList.add(appCategoryList.get(position)[2]);
			}
		}else{
			holder.deskTopMoreListItemTip.setOnClickListener(null);
			holder.emp_mark_list_item.setOnClickListener(null);
			return convertView;
		}
		// The tip image and the whole row post the same request; position is captured as final and
		// the list is read again at tap time.
		holder.deskTopMoreListItemTip.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String type=appCategoryList.get(position)[0];
				NativeGetAppListEvent event =new NativeGetAppListEvent() ;
             	event.appid_="home_exmobi@welmerex";
             	event.categoryType=type;
				try {
					event.requestData.put("version", "1.0");
					event.requestData.put("appcategory", type);
					
				} catch (JSONException e) {
				}
				EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event, GaeaMain.context_);
			}
			
		});
		holder.emp_mark_list_item.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String type=appCategoryList.get(position)[0];
				NativeGetAppListEvent event =new NativeGetAppListEvent() ;
             	event.appid_="home_exmobi@welmerex";
             	event.categoryType=type;
				try {
					event.requestData.put("version", "1.0");
					event.requestData.put("appcategory", type);
					
				} catch (JSONException e) {
				}
				EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event, GaeaMain.context_);
			}
			
		});
		return convertView;
	}
	private class ViewHolder {
		TextView deskTopMoreListItemName;
		TextView deskTopMoreListItemText;
		ImageView deskTopMoreListItemTip;
		ImageView categoryDetailItemIcon;
		RelativeLayout emp_mark_list_item;
	}
	/**
	 * Passed to every icon request; progress updates are ignored, and only task start and finish
	 * refresh the list.
	 */
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver{
		@Override
		public void onNewTask() {
			notifyDataSetChanged();
		}
		@Override
		public void onUpdateProgress(DownLoadInfo dm) {
			
		}
		@Override
		public void onFinishTask(DownLoadInfo task) {
			notifyDataSetChanged();
		}
		
	}
}
