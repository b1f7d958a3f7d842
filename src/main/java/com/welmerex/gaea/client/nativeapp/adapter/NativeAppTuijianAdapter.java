/*
 * Lists, as a grid, the apps from NativeAppManger's empMarkCategoryServices_ whose categories
 * include the string resource exmobi_nativeappmanager_appcategory. The filtered list
 * mWidgetsManagerTuijian is built in the constructor and rebuilt in the overridden
 * notifyDataSetChanged, which the image observer calls when a download finishes. getView picks the
 * pad or phone layout and shows the app's own icon, else its cached artwork file, else a default.
 * It also queues one NativeGetImageEvent per uncached artwork URL.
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
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.event.NativeGetImageEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class NativeAppTuijianAdapter  extends BaseAdapter{

	private Context mContext;
	/**
	 * Points at the manager's shared list; the count and rows come only from
	 * mWidgetsManagerTuijian.
	 */
	public ArrayList<AppDataInfo> mWidgetsManager = new ArrayList<AppDataInfo>();
	public ArrayList<AppDataInfo> mWidgetsManagerTuijian = new ArrayList<AppDataInfo>();
	public ArrayList<String> reqIconList=new ArrayList<String>();
	public NativeAppTuijianAdapter(Context c) {
		 
		mContext = c;
		mWidgetsManager = NativeAppManger.getInstance().empMarkCategoryServices_;
		for (int i=0;i<mWidgetsManager.size();i++){
			AppDataInfo appInfo=mWidgetsManager.get(i);
			if (appInfo.category.size()>0){
				for (int j=0;j<appInfo.category.size();j++){
					// Categories compare case-insensitively with the resource string, and the
					// break keeps an app that lists the category twice from being added twice.
					if (appInfo.category.get(j).equalsIgnoreCase(c.getString(R.string.exmobi_nativeappmanager_appcategory))){
						mWidgetsManagerTuijian.add(appInfo);
						break;
					}
				}
			}
		}
		observer=new MyDataSetObserver();
	}
	@Override
	public int getCount() {
		return mWidgetsManagerTuijian.size();
	}

	@Override
	public Object getItem(int position) {
		 
		// A position equal to the size, one past the last row, returns null rather than throwing.
		if (position==mWidgetsManagerTuijian.size())
			return null;
		else
			return mWidgetsManagerTuijian.get(position);
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		final AppDataInfo appItem = mWidgetsManagerTuijian.get(position);
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Global.isPAD picks the layout only when a row is first inflated; recycled views keep
			// the layout they were inflated with.
			if (Global.isPAD) {
				convertView = inflater.inflate(R.layout.exmobi_native_grid_item_pad, null);
			} else {
				convertView = inflater.inflate(R.layout.exmobi_native_grid_item, null);
			}
			holder = new ViewHolder();
			holder.deskTopGridItemView = (RelativeLayout) convertView.findViewById(R.id.exmobi_native_grid_item_layout);
			holder.deskTopGridItemIcon = (ImageView)convertView.findViewById(R.id.exmobi_native_grid_item_logo);
			holder.deskTopGridItemName = (TextView)convertView.findViewById(R.id.exmobi_native_grid_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		if (position==mWidgetsManagerTuijian.size()){
			holder.deskTopGridItemName.setText(" ");
		}else{
			holder.deskTopGridItemName.setText(appItem.name_);
			// Icon lookup order: the app's icon_ file, then the file cached for artworkurl, then
			// the bundled grid icon when that path is null or the file is missing.
			Drawable d = FileUtils.getDrawable(appItem.icon_,mContext);
			if (d==null){
				String iconPath=NativeGetImageEvent.getHttpIconPath(appItem.artworkurl);
				if (iconPath!=null){
					File fi=new File(iconPath);
					if (fi.exists())
						d = FileUtils.getDrawable(iconPath, mContext);
					else
						d=mContext.getResources().getDrawable(R.drawable.exmobi_native_grid_icon);
				}else{
					d=mContext.getResources().getDrawable(R.drawable.exmobi_native_grid_icon);
				}
			}
			if (d!=null)
				holder.deskTopGridItemIcon.setImageDrawable(d);
			// Without an artwork URL the row returns here with its icon already set.
			if (appItem.artworkurl!=null&&appItem.artworkurl.length()>0){
				// request the icon only once, and only if it is not cached yet
				boolean isFind=false;
				for (int i=0;i<reqIconList.size();i++)
					if (reqIconList.get(i).equalsIgnoreCase(appItem.artworkurl)){
						isFind=true;
						break;
					}
				String iconPath=NativeGetImageEvent.getHttpIconPath(appItem.artworkurl);
				File fi=new File(iconPath);
				if (fi.exists())
					isFind=true;
				// Queued only when the URL is neither in reqIconList nor cached; it is recorded at
				// once so getView calls within the 300 ms delay don't queue it again.
				if (!isFind){					
					Utils.openPageHander.postDelayed(new Runnable(){
						@Override
						public void run() {
							new NativeGetImageEvent(appItem.artworkurl,observer).send();
						}
						},300);
					reqIconList.add(appItem.artworkurl);
				}
			}else
				return convertView;
		}
		return convertView;
	}
	private class ViewHolder {
		ImageView deskTopGridItemIcon;
		RelativeLayout deskTopGridItemView;
		TextView deskTopGridItemName;
	}
	/**
	 * Assigned once in the constructor and handed to each image request.
	 */
	final MyDataSetObserver observer;
	/**
	 * Rebuilds the filtered list from the manager's current list before notifying, so a finished
	 * download or changed services show on the next layout pass; clearing first keeps rows from
	 * being duplicated.
	 */
	public void notifyDataSetChanged(){
		mWidgetsManagerTuijian.clear();
		mWidgetsManager = NativeAppManger.getInstance().empMarkCategoryServices_;
		for (int i=0;i<mWidgetsManager.size();i++){
			AppDataInfo appInfo=mWidgetsManager.get(i);
			if (appInfo.category.size()>0){
				for (int j=0;j<appInfo.category.size();j++){
					if (appInfo.category.get(j).equalsIgnoreCase(mContext.getString(R.string.exmobi_nativeappmanager_appcategory))){
						mWidgetsManagerTuijian.add(appInfo);
						break;
					}
				}
			}
		}
		super.notifyDataSetChanged();
	}
	/**
	 * Only a finished task triggers a refresh; the new-task and progress callbacks do nothing.
	 */
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver{

		@Override
		public void onNewTask() {
			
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
