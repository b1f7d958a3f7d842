/*
 * Backs an app list with the shared app list from NativeAppManger and builds each row with an
 * icon, a name, a status line and a hidden action bar. getView looks up the locally known record
 * by app id to choose between download, install, update and uninstall or delete actions, some of
 * them behind a confirmation dialog. Icons come from a disk cache path; a missing icon is
 * requested once after a delay, and when that task finishes the observer refreshes the list.
 * Across all rows at most one action bar is opened by taps, tracked in lastAppOperate.
 */
package com.welmerex.gaea.client.nativeapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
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
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.nativeapp.AppInstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.AppUninstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.event.NativeGetImageEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

import android.support.v4.content.LocalBroadcastManager;

public class NativeCategoryDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced in the constructor by a reference to the manager's own list, not a copy, so changes
	 * made to that list show up on the next notifyDataSetChanged.
	 */
	private ArrayList<AppDataInfo> mWidgetsManager = new ArrayList<AppDataInfo>();
	/**
	 * Artwork URLs already requested, matched case-insensitively; nothing in this class removes
	 * entries, so a URL is requested at most once while the adapter lives unless its file already
	 * exists.
	 */
	private ArrayList<String> reqIconList = new ArrayList<String>();
	private LayoutInflater inflater;
	/**
	 * Action bar most recently toggled, shared by every row so that opening one bar can close the
	 * one opened before it.
	 */
	private LinearLayout lastAppOperate;
	/**
	 * Handed to each NativeGetImageEvent; only onFinishTask does anything, and it redraws the list
	 * so a freshly downloaded icon replaces the default one.
	 */
	final MyDataSetObserver observer = new MyDataSetObserver();
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver {
		@Override
		public void onFinishTask(DownLoadInfo task) {
			notifyDataChange();
		}

		@Override
		public void onUpdateProgress(DownLoadInfo task) {
		}

		@Override
		public void onNewTask() {
		}
	};

	public NativeCategoryDetailAdapter(Context context) {
		this.mContext = context;
		mWidgetsManager = NativeAppManger.getInstance().empMarkServices_;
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
		// The id is just the position, so ids change whenever items are added to or removed from
		// the shared list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AppDataInfo appItem = mWidgetsManager.get(position);
		ViewHolder holder = null;
		// Listeners that depend only on the holder are attached once at inflation; listeners that
		// capture the item for this position are set again below on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.exmobi_native_applist_item, null);
			holder = new ViewHolder();
			holder.emp_category_list_item = (RelativeLayout) convertView
					.findViewById(R.id.exmobi_emp_category_list_item);
			holder.categoryDetailItemIcon = (ImageView) convertView
					.findViewById(R.id.exmobi_emp_category_item_logo);
			holder.categoryDetailItemName = (TextView) convertView
					.findViewById(R.id.exmobi_emp_category_app_name);
			holder.categoryDetailVersion = (TextView) convertView
					.findViewById(R.id.exmobi_emp_category_app_version);
			holder.appOperate = (LinearLayout) convertView
					.findViewById(R.id.exmobi_widget_view_operate);
			holder.appInstall = (LinearLayout) convertView
					.findViewById(R.id.exmobi_native_appInstall_line);
			holder.appDelete = (LinearLayout) convertView
					.findViewById(R.id.exmobi_native_appDelete_line);
			holder.appDetial = (LinearLayout) convertView
					.findViewById(R.id.exmobi_native_appDetial_line);
			holder.appInstallImg = (ImageView) convertView
					.findViewById(R.id.exmobi_native_appInstall_img);
			holder.appDeleteImg = (ImageView) convertView
					.findViewById(R.id.exmobi_native_appDelete_img);
			holder.appDetialImg = (ImageView) convertView
					.findViewById(R.id.exmobi_native_appDetial_img);
			holder.appMoreImg = (ImageView) convertView
					.findViewById(R.id.exmobi_native_more_btn);
			holder.installTxt = (TextView) convertView
					.findViewById(R.id.exmobi_native_download_txt);
			holder.removeTxt = (TextView) convertView
					.findViewById(R.id.exmobi_native_remove_txt);
			// A new row starts with its action bar hidden; a recycled row keeps whatever
			// visibility it had before.
			holder.appOperate.setVisibility(View.GONE);
			// swallow clicks so they don't reach the list item underneath
			holder.appOperate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				}
			});
			// Final copy of the holder so the anonymous listeners below can reach this row's
			// views.
			final ViewHolder holder2 = holder;
			holder.appMoreImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Closes another row's open bar, then toggles this one. Example: bar A is open
					// and the user taps "more" on row B, so A becomes GONE, B becomes VISIBLE and
					// lastAppOperate becomes B; tapping B again hides it.
					if (lastAppOperate != null
							&& lastAppOperate != holder2.appOperate
							&& lastAppOperate.getVisibility() == View.VISIBLE) {
						lastAppOperate.setVisibility(View.GONE);
					}
					int state = holder2.appOperate.getVisibility();
					if (state != View.VISIBLE) {
						holder2.appOperate.setVisibility(View.VISIBLE);
					} else {
						holder2.appOperate.setVisibility(View.GONE);
					}
					lastAppOperate = holder2.appOperate;
				}
			});
			// Tapping the row body toggles the bar with the same rule as the "more" button.
			holder.emp_category_list_item
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (lastAppOperate != null
									&& lastAppOperate != holder2.appOperate
									&& lastAppOperate.getVisibility() == View.VISIBLE) {
								lastAppOperate.setVisibility(View.GONE);
							}
							int state = holder2.appOperate.getVisibility();
							if (state != View.VISIBLE) {
								holder2.appOperate.setVisibility(View.VISIBLE);
							} else {
								holder2.appOperate.setVisibility(View.GONE);
							}
							lastAppOperate = holder2.appOperate;
						}
					});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.appDetialImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The detail screen receives the item through this static field, so it must be set
				// before the activity starts.
				NativeAppDetialActivity.currentAppInfo = appItem;
				Intent intent = new Intent(mContext,
						NativeAppDetialActivity.class);
				mContext.startActivity(intent);
			}
		});

		// Uses the cached icon file if it exists, otherwise the default icon; if decoding the file
		// yields null, the default icon is set instead.
		String iconPath = NativeGetImageEvent
				.getHttpIconPath(appItem.artworkurl);
		File iconFile = new File(iconPath);
		Drawable mDrawable = null;
		if (iconFile.exists()) {
			mDrawable = FileUtils.getDrawable(iconPath, mContext);
		} else {
			mDrawable = mContext.getResources().getDrawable(
					R.drawable.exmobi_native_grid_icon);
		}
		if (mDrawable != null) {
			holder.categoryDetailItemIcon.setImageDrawable(mDrawable);
		} else {
			holder.categoryDetailItemIcon
					.setImageResource(R.drawable.exmobi_native_grid_icon);
		}

		holder.categoryDetailItemName.setText(appItem.name_);
		
		// A null record means the app is not known locally, which leads to the download branch;
		// otherwise the record decides delete, uninstall, install or update.
		final AppDataInfo appItemInfo = NativeAppManger.getInstance()
				.getAppinfoByAppId(appItem.appid_);
		if (appItemInfo != null) {
			holder.appInstallImg
					.setImageResource(R.drawable.exmobi_native_install_click_bg);

			// Copies the package name from the local record onto the list item.
			appItem.apppackage = appItemInfo.apppackage;

			holder.appDeleteImg.setClickable(true);
			// An installed app is removed through the system uninstall screen; a downloaded but
			// uninstalled app is deleted after confirmation.
			if (appItemInfo.hasInstall) {
				holder.removeTxt.setText(R.string.exmobi_res_msg_unload);
				holder.appDeleteImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Uri packageURI = Uri.parse("package:"
								+ appItemInfo.apppackage);
						Intent uninstallIntent = new Intent(
								Intent.ACTION_DELETE, packageURI);
						// The removal receiver is registered on the application context only after
						// the uninstall screen starts; if startActivity throws, the exception is
						// swallowed and nothing is registered. Each tap registers another
						// receiver.
						try {
						    mContext.startActivity(uninstallIntent);
							final AppUninstallBroadCastReceiver appuninstallBR = new AppUninstallBroadCastReceiver();
							final IntentFilter uninstallfilter = new IntentFilter(
									"android.intent.action.PACKAGE_REMOVED");
							// PACKAGE_REMOVED broadcasts carry a "package:" data URI, so the
							// filter needs this scheme to match them.
							uninstallfilter.addDataScheme("package");
							final Context uninstallbroadcast = mContext
									.getApplicationContext();
							uninstallbroadcast.registerReceiver(
									appuninstallBR, uninstallfilter);
						} catch (Exception e) {
						}
					}
				});
			} else {

				holder.appDeleteImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AlertCustomDialog alertDialog = new AlertCustomDialog(
								mContext,
								UIbase.AlertType.ALERT_ASK,
								mContext.getString(R.string.exmobi_nativeshare_deleteapp),
								mContext.getString(R.string.exmobi_res_msg_ask),
								Global.getGlobal().currentApp_);
						alertDialog.show();
						alertDialog
								.setOkClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (appItem != null) {
											NativeAppManger.getInstance()
													.removeWidget(appItem.appid_, appItem.version_, mContext);
										} else {
											return;
										}
									}
								});
					}
				});
				holder.removeTxt.setText(R.string.exmobi_nativecategory_delete);
			}
			
			// A positive result from compareVersion between the server version and the local
			// version selects the update branch; zero or negative falls through to the installed
			// or install states.
			int result = Utils.compareVersion(appItem.serversion_,
					appItemInfo.version_);
			if (result > 0) {
				holder.appInstallImg.setClickable(true);
				holder.installTxt.setText(R.string.exmobi_nativecategory_update);
				holder.appInstallImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AlertCustomDialog alertDialog = new AlertCustomDialog(
								mContext,
								UIbase.AlertType.ALERT_ASK,
								mContext.getString(R.string.exmobi_nativecategory_updateapp),
								mContext.getString(R.string.exmobi_res_msg_ask),
								Global.getGlobal().currentApp_);
						alertDialog.show();
						alertDialog
								.setOkClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (appItem != null) {
											// Update reuses the download path, passing the list
											// item's id, version and download URL.
											SrvManager
													.processNativeSetupScript(
															appItem.appid_,
															appItem.version_,
															appItem.downloadurl);
										} else {
											return;
										}
									}
								});
					}
				});
				holder.categoryDetailVersion
						.setText(mContext
								.getText(R.string.exmobi_nativecategory_canupdate));
			} else {
				// With no newer version, an installed app shows its installed state with the
				// install button made unclickable, while an uninstalled one offers install.
				if (appItemInfo.hasInstall) {
					holder.installTxt.setText(mContext
							.getText(R.string.exmobi_res_msg_down));
					holder.appInstallImg.setClickable(false);
					holder.categoryDetailVersion.setText(mContext
							.getText(R.string.exmobi_setuped));
				} else {
					holder.installTxt.setText(R.string.exmobi_res_msg_setup);
					holder.categoryDetailVersion
							.setText(R.string.exmobi_res_msg_notsetup);
					holder.appInstallImg.setClickable(true);
					holder.appInstallImg
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									AppInstallBroadCastReceiver appinstallBR = new AppInstallBroadCastReceiver();
									// Stores the package's currently installed version on the
									// receiver before it is registered.
									appinstallBR.oldAppversion = Utils
											.getAppVersionByPackageName(
													arg0.getContext(),
													appItemInfo.apppackage);
									// Listens for both PACKAGE_ADDED and PACKAGE_REPLACED, with
									// the package scheme so the data URI matches.
									final IntentFilter installfilter = new IntentFilter(
											"android.intent.action.PACKAGE_ADDED");
									installfilter.addDataScheme("package");
									installfilter
											.addAction("android.intent.action.PACKAGE_REPLACED");
									try {
										final Context installbroadcast = arg0.getContext()
												.getApplicationContext();
										installbroadcast.registerReceiver(
												appinstallBR, installfilter);
									} catch (Exception e) {
									}
									// Install starts right away, with no confirmation dialog,
									// after the receiver has been registered or its failure
									// swallowed.
									NativeAppManger
											.installNativeApp(appItemInfo.appid_);
								}
							});
				}
			}
		} else {
			// No local record: the row shows the download button, and the delete button is made
			// unclickable.
			holder.appInstallImg
					.setImageResource(R.drawable.exmobi_native_download_click_bg);
			holder.appDeleteImg.setClickable(false);
			holder.appInstallImg.setClickable(true);
			holder.installTxt.setText(R.string.exmobi_res_msg_down);
			holder.appInstallImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertCustomDialog alertDialog = new AlertCustomDialog(
							mContext,
							UIbase.AlertType.ALERT_ASK,
							mContext.getString(R.string.exmobi_nativeshare_downloadapp),
							mContext.getString(R.string.exmobi_res_msg_ask),
							Global.getGlobal().currentApp_);
					alertDialog.show();
					alertDialog
							.setOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (appItem != null) {
										SrvManager
												.processNativeSetupScript(
														appItem.appid_,
														appItem.version_,
														appItem.downloadurl);
									} else {
										return;
									}
								}
							});
				}
			});
			
			holder.categoryDetailVersion
					.setText(R.string.exmobi_nativecategory_nodownload);
		}

		// request the icon once if it is neither cached on disk nor already pending
		if (appItem.artworkurl != null && appItem.artworkurl.length() > 0) {
			// Set when the URL is already pending or its icon file is already on disk; either case
			// skips a new request.
			boolean isFind = false;
			for (int i = 0; i < reqIconList.size(); i++) {
				if (reqIconList.get(i).equalsIgnoreCase(appItem.artworkurl)) {
					isFind = true;
					break;
				}
			}
			
			String artworkIconPath = NativeGetImageEvent
					.getHttpIconPath(appItem.artworkurl);
			File artworkIconFile = new File(artworkIconPath);
			if (artworkIconFile.exists()) {
				isFind = true;
			}

			if (!isFind) {
				// The request goes out 300 ms later on openPageHander, but the URL is added to
				// reqIconList at once, so a rebind of the same row before the post runs does not
				// queue a second request.
				Utils.openPageHander.postDelayed(new Runnable() {
					public void run() {
						new NativeGetImageEvent(appItem.artworkurl, observer)
								.send();
					}
				}, 300);
				reqIconList.add(appItem.artworkurl);
			}
		} else {
			// With no artwork URL there is nothing to fetch, and the row keeps the default icon.
			return convertView;
		}
		return convertView;
	}

	/**
	 * Public entry point used by the observer to redraw the list after an icon download finishes.
	 */
	public void notifyDataChange() {
		notifyDataSetChanged();
		return;
	}

	/**
	 * Holds the row's looked-up views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		RelativeLayout emp_category_list_item;
		ImageView categoryDetailItemIcon;
		TextView categoryDetailItemName;
		TextView categoryDetailVersion;
		LinearLayout appOperate;
		LinearLayout appInstall;
		LinearLayout appDelete;
		LinearLayout appDetial;
		ImageView appInstallImg;
		ImageView appDeleteImg;
		ImageView appDetialImg;
		ImageView appMoreImg;
		TextView installTxt;
		TextView removeTxt;
	}
}
