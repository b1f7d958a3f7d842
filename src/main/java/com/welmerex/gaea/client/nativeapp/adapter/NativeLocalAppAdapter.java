/*
 * Shows the apps from NativeAppManger's installed-widgets list as list rows, each with an icon, a
 * name, a status label and a hidden action strip holding install, delete or uninstall, and details
 * buttons. getView inflates a row only when no recycled view is passed and caches its child views
 * in a ViewHolder stored as the row's tag. The strip-toggling listeners are attached once per
 * inflated row. The details, delete and install listeners are rebound on every call, so they act
 * on the row's current item. The field lastAppOperate is shared by all rows, so opening one row's
 * strip first hides the strip that was opened before it.
 */
package com.welmerex.gaea.client.nativeapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.nativeapp.AppInstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.AppUninstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import android.support.v4.content.LocalBroadcastManager;

public class NativeLocalAppAdapter extends BaseAdapter {
	/**
	 * This empty list is replaced in the constructor. getCount, getItem and getView all index into
	 * whatever list is held here.
	 */
	private ArrayList<AppDataInfo> mWidgetsManager= new ArrayList<AppDataInfo>();
	private LayoutInflater inflater;
	final MyDataSetObserver observer=new MyDataSetObserver();
	private Context mContext;
	/**
	 * Holds the strip opened most recently. Both toggle listeners read and write it.
	 */
	private LinearLayout lastAppOperate;
	/**
	 * Holds the child views found once per inflated row. It is stored with setTag so recycled rows
	 * skip findViewById.
	 */
	private class ViewHolder {
		RelativeLayout emp_category_list_item;
		ImageView categoryDetailItemIcon;
		TextView categoryDetailItemName;
		TextView categoryDetailVersion;
		ImageView categoryDetailItemBtn;
		
		TextView installTxt;
		TextView removeTxt;


		LinearLayout appOperate;
		ImageView appInstallImg;
		ImageView appDeleteImg;
		ImageView appDetialImg;
	}


	public NativeLocalAppAdapter(Context c) {
		mContext = c;
		
		mWidgetsManager = NativeAppManger.getInstance().getInstalledWidgets();
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mWidgetsManager.size();
	}

	@Override
	public Object getItem(int position) {
		return mWidgetsManager.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position and is not tied to the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		final ViewHolder vh;
		// The item is fetched before the branch so that every listener bound below captures this
		// position's item.
		final AppDataInfo appItem = mWidgetsManager.get(position);
		if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.exmobi_native_localapp_list_item, null);
				vh = new ViewHolder();
								
				vh.emp_category_list_item = (RelativeLayout) convertView.findViewById(R.id.exmobi_emp_category_list_item);
				vh.categoryDetailItemIcon = (ImageView) convertView
						.findViewById(R.id.exmobi_emp_category_item_logo);
				vh.categoryDetailItemName = (TextView) convertView
						.findViewById(R.id.exmobi_emp_category_app_name);
				vh.categoryDetailVersion = (TextView) convertView
						.findViewById(R.id.exmobi_emp_category_app_version);
				vh.categoryDetailItemBtn = (ImageView) convertView
						.findViewById(R.id.exmobi_native_more_btn);
				vh.installTxt = (TextView) convertView
						.findViewById(R.id.exmobi_native_download_txt);
				vh.removeTxt = (TextView) convertView
						.findViewById(R.id.exmobi_native_remove_txt);

				vh.appOperate = (LinearLayout) convertView.findViewById(R.id.exmobi_widget_view_operate);
				vh.appInstallImg = (ImageView) convertView.findViewById(R.id.exmobi_native_appInstall_img);
				vh.appDeleteImg = (ImageView) convertView.findViewById(R.id.exmobi_native_appDelete_img);
				vh.appDetialImg = (ImageView) convertView.findViewById(R.id.exmobi_native_appDetial_img);
				convertView.setTag(vh);
		final ViewHolder holder = vh;
		
		// Toggle trace: a click in row A shows strip A and records it. A click in row B hides A,
		// shows B and records B. A second click in B hides B.
		vh.categoryDetailItemBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
	
				if(lastAppOperate!=null&&lastAppOperate!=holder.appOperate&&lastAppOperate.getVisibility()==View.VISIBLE){
					lastAppOperate.setVisibility(View.GONE);
				}
				int vi=holder.appOperate.getVisibility();
				if(vi!=View.VISIBLE){
					holder.appOperate.setVisibility(View.VISIBLE);
				}else{
					holder.appOperate.setVisibility(View.GONE);
				}
				lastAppOperate=holder.appOperate;
			}});
		
		
		// A tap anywhere on the row toggles the strip the same way as the more button.
		vh.emp_category_list_item.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(lastAppOperate!=null&&lastAppOperate!=holder.appOperate&&lastAppOperate.getVisibility()==View.VISIBLE){
					lastAppOperate.setVisibility(View.GONE);
				}
				int vi=holder.appOperate.getVisibility();
				if(vi!=View.VISIBLE){
					holder.appOperate.setVisibility(View.VISIBLE);
				}else{
					holder.appOperate.setVisibility(View.GONE);
				}
				lastAppOperate=holder.appOperate;
			
			}});
		
		// A newly inflated row starts with its strip hidden.
		vh.appOperate.setVisibility(View.GONE);
		   // This listener consumes taps on the strip's background, so they do not reach the row's
		   // toggling listener.
		   vh.appOperate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					return;				
				}
			});
		
	} else {
			// A recycled row reuses the holder cached when it was inflated. The strip listeners
			// already attached to it still work because they touch only views.
			vh = (ViewHolder) convertView.getTag();
		
	}
	// bound on every call so a recycled row opens its current item
	vh.appDetialImg.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The details activity reads the item from this static field, so it must be set before
			// the activity starts.
			NativeAppDetialActivity.currentAppInfo = appItem;
			
			Intent intent = new Intent(mContext, NativeAppDetialActivity.class);
			mContext.startActivity(intent);
		
		}
	});
	// The default grid icon is used when no drawable can be loaded from icon_.
	Drawable d = FileUtils.getDrawable(appItem.icon_, convertView.getContext());
	if (d == null){
		d = mContext.getResources().getDrawable(R.drawable.exmobi_native_grid_icon);
	}
	vh.categoryDetailItemIcon.setImageDrawable(d);
	vh.categoryDetailItemName.setText(appItem.name_);				
	// The label reads as installed for installed apps and as downloaded otherwise.
	if(appItem.hasInstall){
		vh.categoryDetailVersion.setText(mContext.getString(R.string.exmobi_setuped));
	}else{
		vh.categoryDetailVersion.setText(mContext.getString(R.string.exmobi_downloadmanager_downloaded));
	}
	
	

	// For an installed app, delete launches the system uninstaller. Otherwise it deletes the
	// downloaded package after asking for confirmation.
	if(appItem.hasInstall){
		vh.appInstallImg.setClickable(false);
		vh.removeTxt.setText(R.string.exmobi_res_msg_unload);
		vh.appDeleteImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// ACTION_DELETE takes a "package:" URI built from the package name.
				Uri packageURI = Uri.parse("package:"+appItem.apppackage);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
				try {
					mContext.startActivity(uninstallIntent);
					AppUninstallBroadCastReceiver br = new AppUninstallBroadCastReceiver();
					IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
					// Package broadcasts carry a package: data URI, so without this scheme the
					// filter would not match them.
					filter.addDataScheme("package");
					mContext.registerReceiver(br, filter);
				} catch(Exception e) {
				}
			}
		});
	} else{
		vh.appDeleteImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Nothing is removed here. Removal happens only in the dialog's OK listener.
				final AlertCustomDialog  alertErrorOKCustomDialog= new AlertCustomDialog(mContext,
						 UIbase.AlertType.ALERT_ASK,mContext.getString(R.string.exmobi_nativeshare_deleteapp), mContext.getString(R.string.exmobi_res_msg_ask),Global.getGlobal().currentApp_);
			
				alertErrorOKCustomDialog.show();
				alertErrorOKCustomDialog.setOkClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							if (appItem != null){
								// The widget is removed by its id and version.
								NativeAppManger.getInstance().removeWidget(appItem.appid_,appItem.version_,mContext);
								}
					}
				});
				
			}
		});
		vh.removeTxt.setText(R.string.exmobi_nativecategory_delete);
	
	 vh.appInstallImg.setClickable(true);
	 vh.appInstallImg.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			final AppInstallBroadCastReceiver br = new AppInstallBroadCastReceiver();
			// The receiver is given the version that was installed before this install starts.
			br.oldAppversion = Utils.getAppVersionByPackageName(v.getContext(), appItem.apppackage);
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);  
			filter.addDataScheme("package");  
			// Matching PACKAGE_REPLACED as well catches an upgrade over an existing install, not
			// only a fresh one.
			filter.addAction("android.intent.action.PACKAGE_REPLACED");
		 	try{
		 		v.getContext().registerReceiver(br, filter);
		 	}catch(Exception ex){
		 		
		 	}
			// The install starts only after the receiver is registered, so its broadcast arrives
			// at a listening receiver.
			NativeAppManger.installNativeApp(appItem.appid_);
		}});
	
	

	}
		return convertView;
	}

	/**
	 * Makes the button clickable again and gives it an empty listener, which replaces any install
	 * listener set in getView.
	 */
	public void installCompleted(AppDataInfo appItem, ImageView installBtn) {
    	installBtn.setClickable(true);
    	installBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
			}
    	});
	}

	/**
	 * Redraws the rows from the list held since construction.
	 */
	public void notifyDataChange(){		
		notifyDataSetChanged();		
	}
	
	/**
	 * Every TaskObserver callback here is empty. The adapter keeps an instance in the observer
	 * field.
	 */
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver{

		@Override
		public void onNewTask() {
			
		}

		@Override
		public void onUpdateProgress(DownLoadInfo task) {
		
		}

		public void onFinishTask(DownLoadInfo task) {
		
		}

	}

}
