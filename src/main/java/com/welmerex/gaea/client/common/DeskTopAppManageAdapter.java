/*
 * Binds the app-management list rows for one category of apps held by the shared AppManager, and
 * lets the user install, update, sync or uninstall each app from an expandable panel. getView
 * fills each recycled row from the AppDataInfo at its position and attaches click handlers bound
 * to that entry. Clicking a row opens its panel and collapses the one opened before, and
 * setOperate then picks the buttons that fit the app's setup status. Each button asks for
 * confirmation before calling AppManager. A DataSetObserver registered with the manager passes its
 * change events back to this adapter, which makes the list rebind.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.activity.AppViewActivity;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.AppDataInfo.SETUP_STATUS;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase.AlertType;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class DeskTopAppManageAdapter extends BaseAdapter {

	/**
	 * Chooses which of AppManager's lists this adapter shows; it is passed to every size and get
	 * call, so each adapter instance sees only one category.
	 */
	private int widgetType;
	private LayoutInflater inflater;
	private AppManager mWidgetManager;
	/**
	 * The panel and arrow of the most recently clicked row, shared across all rows so that opening
	 * one row can collapse the previous one; both stay null until the first click and are always
	 * assigned together.
	 */
	private LinearLayout lastAppOperate;
	private ImageView lastClickImg;

	/**
	 * Kept in a field so the same instance registered with AppManager stays reachable for the
	 * adapter's lifetime.
	 */
	private MyDataSetObserver mObserver;
	public SrvManager srvManager_;

	/**
	 * Registers with the shared AppManager at construction, so every change the manager reports
	 * triggers notifyDataSetChanged or notifyDataSetInvalidated here.
	 */
	public DeskTopAppManageAdapter(Context context, int type) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWidgetManager = AppManager.getInstance();
		mObserver = new MyDataSetObserver();
		widgetType = type;
		mWidgetManager.addObserver(mObserver);
	}

	@Override
	public int getCount() {
		return mWidgetManager.size(widgetType);
	}

	@Override
	public Object getItem(int position) {
		return mWidgetManager.get(position, widgetType);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever the manager's list changes.
		return position;
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
		RelativeLayout applist;
		LinearLayout appOperate;
		TextView appSetup;
		TextView appSetuped;
		TextView appUpdate;
		TextView appSync;
		TextView appUninstall;
		TextView appUninstallDisable;
		TextView appDetail;
		ImageView appArrow;
		ImageView leftIcon;
		ImageView tipIcon;
		TextView name;
		TextView setup;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		// The entry is fetched first because the binding and every click listener below capture
		// this exact AppDataInfo.
		final AppDataInfo appInfo = mWidgetManager.get(position, widgetType);
		// A null convertView means no recycled row is available, so one is inflated and its holder
		// built; otherwise the holder stored in the tag is reused.
		if (v == null) {
			v = inflater.inflate(R.layout.exmobi_desktop_appmanage_item, null);
			holder = new ViewHolder();
			holder.applist = (RelativeLayout) v
					.findViewById(R.id.exmobi_widget_view_app);
			holder.appOperate = ((LinearLayout) v
					.findViewById(R.id.exmobi_widget_view_operate));
			holder.appSetup = ((TextView) v
					.findViewById(R.id.exmobi_widget_view_operate_setup));
			holder.appSetuped = ((TextView) v
					.findViewById(R.id.exmobi_widget_view_operate_setuped));
			holder.appUpdate = ((TextView) v
					.findViewById(R.id.exmobi_widget_view_operate_update));
			holder.appSync = ((TextView) v
					.findViewById(R.id.exmobi_widget_view_operate_sync));
			holder.appUninstall = ((TextView) v
					.findViewById(R.id.exmobi_widget_view_operate_uninstall));
			holder.appUninstallDisable = ((TextView) v
					.findViewById(R.id.exmobi_widget_view_operate_uninstall_disable));
			holder.appDetail = ((TextView) v
					.findViewById(R.id.exmobi_widget_view_operate_detail));
			holder.appArrow = (ImageView) v
					.findViewById(R.id.exmobi_widget_arrow);
			holder.leftIcon = (ImageView) v
					.findViewById(R.id.exmobi_widget_icon);
			holder.tipIcon = (ImageView) v
					.findViewById(R.id.exmobi_widget_icon_tip);
			holder.name = (TextView) v.findViewById(R.id.exmobi_widget_name);
			holder.setup = (TextView) v.findViewById(R.id.exmobi_widget_setup);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final ViewHolder vh = holder;
		Drawable d = FileUtils.getDrawable(appInfo.icon_, v.getContext());
		// Apps that are not installed always show the default icon, even when an icon file exists;
		// the default is also used when the icon cannot be loaded.
		if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP || d == null)
			vh.leftIcon
					.setImageResource(R.drawable.exmobi_applistview_deficon);
		else
			vh.leftIcon.setImageDrawable(d);
		vh.appArrow.setBackgroundResource(R.drawable.exmobi_icon_arrow);
		vh.name.setText(appInfo.name_);
		// Every bind collapses the panel, so a recycled row that was expanded for another app
		// starts closed.
		vh.appOperate.setVisibility(View.GONE);
		if (appInfo.setupStatus_ == SETUP_STATUS.SETUPED) {
			vh.tipIcon.setVisibility(View.GONE);
		} else if (appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
			vh.tipIcon.setVisibility(View.GONE);
		} else if (appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
			// Only NEEDUPDATE and HIGHVERSION show a tip badge, each with its own drawable; every
			// other status hides it.
			vh.tipIcon.setVisibility(View.VISIBLE);
			vh.tipIcon.setBackgroundResource(R.drawable.exmobi_tip_update);
		} else if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
			vh.tipIcon.setVisibility(View.GONE);
		} else if (appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
			vh.tipIcon.setVisibility(View.VISIBLE);
			vh.tipIcon.setBackgroundResource(R.drawable.exmobi_tip_high);
		} else {
			vh.tipIcon.setVisibility(View.GONE);
		}
		String description = inflater.getContext().getString(
				R.string.exmobi_nativeshare_version);
		// The local version is preferred and the server version is the fallback. For example, an
		// empty version_ with serversion_ "1.3" gives the label followed by "1.3".
		if (appInfo.version_.length() > 0)
			description += appInfo.version_;
		else
			description += appInfo.serversion_;
		// The size is appended only for uninstalled apps whose size text is longer than one
		// character, e.g. label + "1.3 | 2.1M".
		if (appInfo.appSizeDescription_.length() > 1) {
			if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
				description += " | " + appInfo.appSizeDescription_;
			}
		}
		vh.setup.setText(description);
		// The row click works like an accordion: it hides another row's open panel, toggles this
		// row's panel and arrow, records this row as the last clicked, and sets which buttons are
		// shown.
		vh.applist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous panel is collapsed only when it belongs to a different row and is
				// open; clicking the same row again falls through to the toggle below.
				if (lastAppOperate != null
						&& lastAppOperate != vh.appOperate
						&& lastAppOperate.getVisibility() == View.VISIBLE) {
					lastAppOperate.setVisibility(View.GONE);
					lastClickImg.setBackgroundResource(R.drawable.exmobi_icon_arrow);
				}
				if (vh.appOperate.getVisibility() != View.VISIBLE) {
					vh.appOperate.setVisibility(View.VISIBLE);
					vh.appArrow.setBackgroundResource(R.drawable.exmobi_icon_arrowdown);
				} else {
					vh.appOperate.setVisibility(View.GONE);
					vh.appArrow.setBackgroundResource(R.drawable.exmobi_icon_arrow);
				}

				lastAppOperate = vh.appOperate;
				lastClickImg = vh.appArrow;
				// The buttons are chosen at click time from the captured entry's current status,
				// not during binding.
				setOperate(vh, appInfo);
			}
		});
		vh.appArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), AppViewActivity.class);
				int pos = -1;
				// The status is mapped to a "type" extra and to the app's index in the matching
				// AppManager list: 2 for not installed, 3 with "update" or "sync" for newer or
				// older server versions, and 1 for installed. pos stays -1 for any other status.
				if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
					i.putExtra("type", 2);
					pos = AppManager.getInstance().get(appInfo, 2);
				} else if (appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
					i.putExtra("type", 3);
					i.putExtra("updatetype", "update");
					pos = AppManager.getInstance().get(appInfo, 3);
				} else if (appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
					i.putExtra("type", 3);
					i.putExtra("updatetype", "sync");
					pos = AppManager.getInstance().get(appInfo, 3);
				} else if (appInfo.setupStatus_ == SETUP_STATUS.SETUPED
						|| appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
					i.putExtra("type", 1);
					pos = AppManager.getInstance().get(appInfo, 1);
				}
				i.putExtra("item", pos);
				// On a pad the detail is handed to the desktop activity's static instance instead
				// of starting a new activity.
				if (Global.isPAD)
					DeskTopPadActivity.desktopInstance.showAppDetial(i);
				else
					v.getContext().startActivity(i);
			}
		});
		// Uses the same status-to-type mapping as the arrow handler, so both open an identical
		// detail view.
		vh.appDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), AppViewActivity.class);
				int pos = -1;
				if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
					i.putExtra("type", 2);
					pos = AppManager.getInstance().get(appInfo, 2);
				} else if (appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
					i.putExtra("type", 3);
					i.putExtra("updatetype", "update");
					pos = AppManager.getInstance().get(appInfo, 3);
				} else if (appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
					i.putExtra("type", 3);
					i.putExtra("updatetype", "sync");
					pos = AppManager.getInstance().get(appInfo, 3);
				}else if(appInfo.setupStatus_ == SETUP_STATUS.SETUPED
						|| appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
					i.putExtra("type", 1);
					pos = AppManager.getInstance().get(appInfo, 1);
				} 
			
				i.putExtra("item", pos);
				if (Global.isPAD)
					DeskTopPadActivity.desktopInstance.showAppDetial(i);
				else
					v.getContext().startActivity(i);
			}
		});
		vh.appSetup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown first and its OK handler attached afterwards; nothing is
				// installed unless the user confirms.
				final AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(),
						AlertType.ALERT_ASK, Utils
								.getString(R.string.exmobi_desktopappmanageadapter_setub_install),
						Utils.getString(R.string.exmobi_res_msg_ask), "");
				dialog.show();
				dialog.setOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Installing uses the server version and the application-wide context, not
						// the row's context.
						mWidgetManager.addWidget(appInfo.appid_,
								appInfo.serversion_, GaeaMain.context_);
					}
				});
			}
		});
		vh.appUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(),
						AlertType.ALERT_ASK, Utils
								.getString(R.string.exmobi_desktopappmanageadapter_setub),
						Utils.getString(R.string.exmobi_res_msg_ask), "");
				dialog.show();
				dialog.setOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Update calls the same addWidget with the server version as install; only
						// the prompt text differs.
						mWidgetManager.addWidget(appInfo.appid_,
								appInfo.serversion_, GaeaMain.context_);
					}
				});

			}
		});
		vh.appSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(),
						AlertType.ALERT_ASK, Utils
								.getString(R.string.exmobi_desktopappmanageadapter_appsync),
						Utils.getString(R.string.exmobi_res_msg_ask), "");
				dialog.show();
				dialog.setOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sync also calls addWidget with the server version, so an app with a
						// higher local version is replaced by the server's copy.
						mWidgetManager.addWidget(appInfo.appid_,
								appInfo.serversion_, GaeaMain.context_);
					}
				});

			}
		});
		vh.appUninstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(),
						AlertType.ALERT_ASK, Utils
								.getString(R.string.exmobi_desktopappmanageadapter_uninstall),
						Utils.getString(R.string.exmobi_res_msg_ask), "");
				dialog.show();
				dialog.setOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uninstall is the only action that calls removeWidget; it passes the same
						// appid_ and serversion_ pair.
						mWidgetManager.removeWidget(appInfo.appid_,
								appInfo.serversion_, GaeaMain.context_);
					}
				});

			}
		});
		// The arrow is hidden on every bind, after its click listener has been attached.
		vh.appArrow.setVisibility(View.GONE);
		return v;
	}

	/**
	 * Sets which action buttons are visible for the entry's status: installed apps get the
	 * installed label and uninstall, NEEDUPDATE gets update, HIGHVERSION gets sync, and
	 * not-installed apps get setup only. Any other status leaves the buttons as they were.
	 */
	private void setOperate(ViewHolder vh, AppDataInfo appInfo) {
		if (appInfo.setupStatus_ == SETUP_STATUS.SETUPED) {
			vh.appSetup.setVisibility(View.GONE);
			vh.appSetuped.setVisibility(View.VISIBLE);
			vh.appUpdate.setVisibility(View.GONE);
			vh.appSync.setVisibility(View.GONE);
			vh.appUninstall.setVisibility(View.VISIBLE);
			vh.appUninstallDisable.setVisibility(View.GONE);
		} else if (appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
			vh.appSetup.setVisibility(View.GONE);
			vh.appSetuped.setVisibility(View.VISIBLE);
			vh.appUpdate.setVisibility(View.GONE);
			vh.appSync.setVisibility(View.GONE);
			vh.appUninstall.setVisibility(View.VISIBLE);
			vh.appUninstallDisable.setVisibility(View.GONE);
		} else if (appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
			vh.appSetup.setVisibility(View.GONE);
			vh.appSetuped.setVisibility(View.GONE);
			vh.appUpdate.setVisibility(View.VISIBLE);
			vh.appSync.setVisibility(View.GONE);
			vh.appUninstall.setVisibility(View.VISIBLE);
			vh.appUninstallDisable.setVisibility(View.GONE);
		} else if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
			vh.appSetup.setVisibility(View.VISIBLE);
			vh.appUninstallDisable.setVisibility(View.GONE);
			vh.appSetuped.setVisibility(View.GONE);
			vh.appUpdate.setVisibility(View.GONE);
			vh.appSync.setVisibility(View.GONE);
			vh.appUninstall.setVisibility(View.GONE);
		} else if (appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
			vh.appSetup.setVisibility(View.GONE);
			vh.appSetuped.setVisibility(View.GONE);
			vh.appUpdate.setVisibility(View.GONE);
			vh.appSync.setVisibility(View.VISIBLE);
			vh.appUninstall.setVisibility(View.VISIBLE);
			vh.appUninstallDisable.setVisibility(View.GONE);
		}
	}

	/**
	 * Forwards AppManager's change and invalidation events to this adapter's own notify methods,
	 * which makes the attached list view rebind its rows.
	 */
	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	}
}
