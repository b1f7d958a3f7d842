/*
 * Keeps one shared model of apps by merging the locally installed services from SrvManager with
 * the list the server sends, and tracks each app's setup status. searchInstalledWidget fills
 * mInstalled and mWidgets from the local service list. handlerSrvList then merges server entries
 * into mWidgets by case-insensitive appid_, and updateAllWidget re-marks the local side. The add
 * method compares versions to set setupStatus_ on both the local and the server object, which also
 * drives mUpdated and mUnInstalled. The lists often hold the same AppDataInfo objects, so a status
 * set through one list shows in another, and registered DataSetObservers are told of changes
 * through notifyObservers.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.database.DataSetObserver;

import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.AppDataInfo.SETUP_STATUS;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class AppManager {

	/**
	 * Type codes that choose which list size, get and remove act on; UNINSTALLED_WIDGET and
	 * WAITINSTALL_WIDGET are only handled by size and get(position, type).
	 */
	public static final int INSTALLED_WIDGET = 1;
	public static final int SERVICE_WIDGET = 2;
	public static final int UPDATED_WIDGET = 3;
	public static final int UNINSTALLED_WIDGET = 4;
	// 待安装
	public static final int WAITINSTALL_WIDGET = 5;
	/**
	 * Returned by get(AppDataInfo, int) when no entry has a matching appid_.
	 */
	public static final int WIDGET_ITEM_ERROR_INDEX = -1;
	public static final String WIDGET_ITEM_POSITION = "item";
	public static final String WIDGET_ITEM_TYPE = "type";
	public static final String NEED_UPDATE = "update";
	public static final String NEED_SYNC = "sync";
	public static final String UPDATED_TYPE = "updatetype";

	/**
	 * Merged list of every known app, local and server, sorted by setup status after each merge.
	 */
	private final ArrayList<AppDataInfo> mWidgets = new ArrayList<AppDataInfo>();
	private final ArrayList<AppDataInfo> mInstalled = new ArrayList<AppDataInfo>();
	/**
	 * Subset of mInstalled whose iscomponent is not "1", rebuilt by
	 * searchInstalledButConponentWidgets.
	 */
	private final ArrayList<AppDataInfo> mInstalledButConponent = new ArrayList<AppDataInfo>();
	
	/**
	 * Entries of mWidgets still marked NOTSETUP after the last merge.
	 */
	private final ArrayList<AppDataInfo> mUnInstalled = new ArrayList<AppDataInfo>();
	/**
	 * Server entries whose version differs from the local one in either direction.
	 */
	private final ArrayList<AppDataInfo> mUpdated = new ArrayList<AppDataInfo>();
	/**
	 * Observers are held weakly so the manager does not keep adapters alive, and notifyObservers
	 * prunes the cleared ones.
	 */
	private final ArrayList<WeakReference<DataSetObserver>> mObservers = new ArrayList<WeakReference<DataSetObserver>>();
	public ArrayList<String[]> appCategoryList = new ArrayList<String[]>();

	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static AppManager sInstance;

	private AppManager() {
	}
	
	//获取服务端应用
	public void handlerSrvList(ArrayList<AppDataInfo> serverServices) {

		int count = serverServices.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo item = serverServices.get(i);
			// 更新应用列表
			add(item, SERVICE_WIDGET);
		}

		// mUnInstalled is rebuilt from this server list only, so stale entries from an earlier
		// merge are dropped first.
		if (mUnInstalled != null) {
			mUnInstalled.clear();
		}

		count = serverServices.size();

		for (int i = 0; i < count; i++) {
			AppDataInfo wItem = serverServices.get(i);
			// Matched items got their status from add; unmatched ones keep the status they arrived
			// with.
			if (wItem.setupStatus_ == SETUP_STATUS.NOTSETUP) {
				mUnInstalled.add(wItem);
			}
		}
		// 应用排序
		sortAppList();
		notifyObservers();
	}

	// Get singleton instance
	public static AppManager getInstance() {

		if (sInstance == null) {
			sInstance = new AppManager();
		}
		return sInstance;
	}

	public void clear() {

		mWidgets.clear();
		mUpdated.clear();
		notifyObservers();
	}

	/**
	 * Case-insensitive lookup in mInstalled that returns null when nothing matches or the list is
	 * empty.
	 */
	public AppDataInfo getAppinfoByAppId(String appId) {
		AppDataInfo tempInfo = null;
		if (mInstalled.size() > 0) {
			for (int i = 0; i < mInstalled.size(); i++) {
				AppDataInfo info = mInstalled.get(i);
				if (info.appid_.equalsIgnoreCase(appId)) {
					tempInfo = info;
					return tempInfo;
				}
			}
		} else {
			return tempInfo;
		}
		return tempInfo;
	}

	/**
	 * Does not notify observers, so callers such as updateAllWidget notify once after a batch.
	 */
	public void add(AppDataInfo item, int type) {

		if (type == INSTALLED_WIDGET) {
			// The item is appended to mInstalled even when no mWidgets entry matches, but it is
			// not added to mWidgets then.
			mInstalled.add(item);
			// 添加同时验证下版本号
			int count = mWidgets.size();
			for (int i = 0; i < count; i++) {
				AppDataInfo it = mWidgets.get(i);
				if (it.appid_.equalsIgnoreCase(item.appid_)) {
					it.version_ = item.version_;
					item.appSizeDescription_ = it.appSizeDescription_;
					// An mWidgets entry with no server version is known only locally, so both
					// objects are marked LOCALSETUPED without any comparison.
					if (it.serversion_ == null || it.serversion_.length() == 0) {
						it.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
						it.version_ = item.version_;
						item.serversion_ = it.serversion_;
						item.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
						return;
					} else {
						// A positive result is treated as server newer than local, a negative one
						// as local newer, and zero as equal.
						int ret = Utils
								.compareVersion(it.serversion_, item.version_);
						if (ret > 0) {
							// 本地应用比服务端低，则需要更新
							item.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
							it.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
							return;
						} else if (ret < 0) {
							// 本地应用比服务端高
							item.setupStatus_ = SETUP_STATUS.HIGHVERSION;
							it.setupStatus_ = SETUP_STATUS.HIGHVERSION;
							return;
						} else {
							it.setupStatus_ = SETUP_STATUS.SETUPED;
							it.version_ = item.version_;
							item.serversion_ = it.serversion_;
							item.setupStatus_ = SETUP_STATUS.SETUPED;
							return;
						}
					}
				}
			}
		} else if (type == SERVICE_WIDGET) {
			int count = mWidgets.size();

			boolean installed = false;
			for (int i = 0; i < count; i++) {
				AppDataInfo it = mWidgets.get(i);
				if (it.appid_.equalsIgnoreCase(item.appid_)) {
					it.serversion_ = item.serversion_;
					it.appSize_ = item.appSize_;
					it.appSizeDescription_ = item.appSizeDescription_;

					// The server item takes the local version so both objects carry the same
					// installed version for display.
					item.version_ = it.version_;

					// 保留本地的选中图标
					item.selecticon_ = it.selecticon_;
					int ret = Utils.compareVersion(item.serversion_,
							it.version_);
					// An earlier mUpdated entry for this app is dropped first, so a repeated server
					// list does not add it again.
					int old = get(item, UPDATED_WIDGET);
					if (old != WIDGET_ITEM_ERROR_INDEX) {
						mUpdated.remove(old);
					}
					if (ret > 0) {
						item.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
						it.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
						mUpdated.add(item);
					} else if (ret < 0) {
						// 本地应用比服务端高
						item.setupStatus_ = SETUP_STATUS.HIGHVERSION;
						it.setupStatus_ = SETUP_STATUS.HIGHVERSION;
						mUpdated.add(item);
					} else {
						item.setupStatus_ = SETUP_STATUS.SETUPED;
						it.setupStatus_ = SETUP_STATUS.SETUPED;
						item.version_ = it.version_;
						item.serversion_ = it.serversion_;
					}

					installed = true;
					break;
				}
			}

			// An app with no local entry is appended as server-only and keeps its incoming status.
			if (!installed) {
				// 添加到全部应用中
				mWidgets.add(item);
			}
		} else if (type == UPDATED_WIDGET) {
			mUpdated.add(item);
		}
	}

	/**
	 * Removes by object identity rather than appid_, then notifies observers even if nothing was
	 * removed.
	 */
	public void remove(AppDataInfo item, int type) {

		// 删除的是安装列表
		if (type == INSTALLED_WIDGET) {
			if (mInstalled.contains(item)) {
				mInstalled.remove(item);
			}
		} else if (type == SERVICE_WIDGET) {
			if (mWidgets.contains(item)) {
				mWidgets.remove(item);
			}
		} else if (type == UPDATED_WIDGET) {
			if (mUpdated.contains(item)) {
				mUpdated.remove(item);
			}
		}
		notifyObservers();
	}

	public int size(int type) {
		int count = 0;
		if (type == INSTALLED_WIDGET) {
			count = mInstalled.size();
		} else if (type == SERVICE_WIDGET) {
			count = mWidgets.size();
		} else if (type == UPDATED_WIDGET) {
			count = mUpdated.size();
		} else if (type == UNINSTALLED_WIDGET) {
			count = mUnInstalled.size();
		} else if (type == WAITINSTALL_WIDGET) {
			// Counts installed entries flagged waitInstall, for example three entries flagged
			// false, true, true give 2.
			Iterator it = mInstalled.iterator();
			while (it.hasNext()) {
				AppDataInfo appInfo = (AppDataInfo) it.next();
				if (appInfo.waitInstall) {
					count++;
				}
			}
		}
		return count;
	}

	public int get(AppDataInfo wi, int type) {
		if (type == INSTALLED_WIDGET) {
			// Searches mInstalled for this type, but the search falls through to the final -1 when
			// nothing matches.
			for (int i = 0; i < mInstalled.size(); i++) {
				if (mInstalled.get(i).appid_.equalsIgnoreCase(wi.appid_)) {
					return i;
				}
			}
		} else if (type == SERVICE_WIDGET) {
			for (int i = 0; i < mWidgets.size(); i++) {
				if (mWidgets.get(i).appid_.equalsIgnoreCase(wi.appid_)) {
					return i;
				}
			}
			return WIDGET_ITEM_ERROR_INDEX;
		} else if (type == UPDATED_WIDGET) {
			for (int i = 0; i < mUpdated.size(); i++) {
				if (mUpdated.get(i).appid_.equalsIgnoreCase(wi.appid_)) {
					return i;
				}
			}
		}
		return WIDGET_ITEM_ERROR_INDEX;
	}

	/**
	 * An out-of-range position falls back to index 0, so the chosen list must not be empty for
	 * these types.
	 */
	public AppDataInfo get(int position, int type) {
		AppDataInfo appData = null;
		if (type == INSTALLED_WIDGET) {
			if (position >= 0 && position < mInstalled.size()) {
				appData = mInstalled.get(position);
			} else {
				appData = mInstalled.get(0);
			}
		} else if (type == SERVICE_WIDGET) {
			if (position >= 0 && position < mWidgets.size()) {
				appData = mWidgets.get(position);
			} else {
				appData = mWidgets.get(0);
			}
		} else if (type == UPDATED_WIDGET) {
			if (position >= 0 && position < mUpdated.size()) {
				appData = mUpdated.get(position);
			} else {
				appData = mUpdated.get(0);
			}
		} else if (type == UNINSTALLED_WIDGET) {
			if (position >= 0 && position < mUnInstalled.size()) {
				appData = mUnInstalled.get(position);
			} else {
				appData = mUnInstalled.get(0);
			}
		} else if (type == WAITINSTALL_WIDGET) {
			// Returns the position-th installed entry flagged waitInstall, for example flags
			// false, true, true with position 1 give the third entry, and null when there is no
			// such entry.
			int count = 0;
			Iterator it = mInstalled.iterator();
			while (it.hasNext()) {
				AppDataInfo appInfo = (AppDataInfo) it.next();
				if (appInfo.waitInstall) {
					if (position == count) {
						appData = appInfo;
						break;
					}
					count++;
				}
			}
		}
		return appData;
	}

	/**
	 * Returns the live list rather than a copy, so changes by the caller alter the manager's
	 * state.
	 */
	public ArrayList<AppDataInfo> getInstalledWidgets() {
		return mInstalled;
	}
	
	public ArrayList<AppDataInfo> getInstalledButConponentWidgets() {
		return mInstalledButConponent;
	}
	
	public void searchInstalledButConponentWidgets(){
		mInstalledButConponent.clear();
		for (int j = 0; j < mInstalled.size(); j++) {
			String iscomponent = mInstalled.get(j).iscomponent;
			// A null iscomponent counts as not a component.
			if (iscomponent == null || !iscomponent.equals("1")) {
				mInstalledButConponent.add(mInstalled.get(j));
			}
		}
	}
	
	/**
	 * 获取全部应用
	 * @return ArrayList<AppDataInfo>
	 */
	public ArrayList<AppDataInfo> getAllWidgets() {
		return mWidgets;
	}

	/**
	 * 清空mWidgets，并以已安装应用重建为本地安装状态
	 */
	public void initServerWidget() {
		// The installed objects are reused in mWidgets, with their status and server version
		// overwritten.
		mWidgets.clear();
		mUnInstalled.clear();
		mUpdated.clear();
		int count = mInstalled.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo info = mInstalled.get(i);
			info.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
			// An empty server version marks the entry as local-only, which removeLocalWidget
			// relies on.
			info.serversion_ = "";
			mWidgets.add(info);
		}
		notifyObservers();
	}

	public void searchInstalledWidget() {

		mInstalled.clear();
		mWidgets.clear();
		mUpdated.clear();
		mUnInstalled.clear();
		// Only entries whose isDemo_ matches the global demo mode are kept, and each kept object
		// goes into both lists.
		ArrayList<AppDataInfo> items = SrvManager.getLocalServiceList();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo info = items.get(i);
			if (Global.getGlobal().isDemo) {
				if (info.isDemo_) {
					mWidgets.add(info);
					mInstalled.add(info);
				}
			} else {
				if (!info.isDemo_) {
					mWidgets.add(info);
					mInstalled.add(info);
				}
			}
		}
		notifyObservers();
	}

	/***
	 * 更新已安装应用的信息，不存在时添加
	 */
	public void updateAppInfo(AppDataInfo info) {
		if (info != null) {
			for (int i = 0; i < mInstalled.size(); i++) {
				AppDataInfo itemInfo = mInstalled.get(i);
				// Unlike the lookups elsewhere, this match on appid_ is case-sensitive.
				if (itemInfo.appid_.equals(info.appid_)) {
					mInstalled.set(i, info);
					return;
				}
			}
			mInstalled.add(info);
		}
	}

	/***
	 * 主要是更新全部应用的状态
	 */
	public void updateAllWidget() {

		// 清空mInstalled，按照本地服务列表重新获取
		mInstalled.clear();
		// mUpdated is not cleared here, so its entries from the last server merge remain.
		mUnInstalled.clear();
		ArrayList<AppDataInfo> items = SrvManager.getLocalServiceList();
		int count = mWidgets.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo temp = mWidgets.get(i);
			// Every entry starts as not installed so that the add calls below leave only apps
			// missing locally as NOTSETUP for the collection step.
			temp.setupStatus_ = SETUP_STATUS.NOTSETUP;
			temp.version_ = "";
		}
		count = items.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo info = items.get(i);
			if (Global.getGlobal().isDemo) {
				if (info.isDemo_) {
					add(info, INSTALLED_WIDGET);
				}
			} else {
				if (!info.isDemo_) {
					add(info, INSTALLED_WIDGET);
				}
			}
		}

		// 收集未安装的应用
		count = mWidgets.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo wItem = mWidgets.get(i);
			if (wItem.setupStatus_ == SETUP_STATUS.NOTSETUP) {
				mUnInstalled.add(wItem);
			}
		}
		
		searchInstalledButConponentWidgets();
		// 应用排序
		sortAppList();
		notifyObservers();
	}

	// 应用排序
	private synchronized void sortAppList() {
		ApplistCompartor compartor = new ApplistCompartor();
		Collections.sort(mWidgets, compartor);
	}

	class ApplistCompartor implements Comparator<AppDataInfo> {
		public int compare(AppDataInfo lhs, AppDataInfo rhs) {
			// 按setupStatus_的值降序排序
			return rhs.setupStatus_.value - lhs.setupStatus_.value;
		}
	}

	public void addObserver(DataSetObserver observer) {

		WeakReference<DataSetObserver> obs = new WeakReference<DataSetObserver>(
				observer);
		mObservers.add(obs);
	}

	public void clearAllObserver() {
		if (mObservers != null) {
			mObservers.clear();
		}
	}

	public void addWidget(String serId, String version, Context context) {

		// Only hands the setup script to SrvManager and does not change any list here.
		SrvManager.processSetupScript(serId, version, false);
	}

	/**
	 * Removes the first matching entry only when it has no server version, so apps still offered
	 * by the server stay listed.
	 */
	public void removeLocalWidget(String serId, String serVersion) {
		int count = mWidgets.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo it = mWidgets.get(i);
			if (it.appid_.equalsIgnoreCase(serId)) {
				if (mWidgets.get(i).serversion_ == null
						|| mWidgets.get(i).serversion_.length() == 0) {
					mWidgets.remove(i);
					break;
				}
			}
		}
	}

	public boolean removeWidget(final String serId, String serVersion,
			Context context) {
		return removeWidget(serId, serVersion, context, false);
	}

	public boolean removeWidget(final String serId, String serVersion,
			Context context, boolean isbackground) {
		// When no version is given, the first mWidgets entry with this appid_ is dropped before
		// unloading, and observers are not notified.
		if (serVersion == null || serVersion.length() == 0) {
			int count = mWidgets.size();
			for (int i = 0; i < count; i++) {
				AppDataInfo it = mWidgets.get(i);
				if (it.appid_.equalsIgnoreCase(serId)) {
					mWidgets.remove(i);
					break;
				}
			}
		}
		// The result of the unload script decides the return value.
		return SrvManager.processUnloadScript(serId, serVersion,
				context, null, isbackground);
	}

	public void resetInstallAppStatus() {
		// Entries shared with mWidgets also change there.
		for (int i = mInstalled.size() - 1; i >= 0; i--) {
			AppDataInfo appinfo1 = mInstalled.get(i);
			appinfo1.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
		}
	}

	public void notifyObservers() {

		ArrayList<WeakReference<DataSetObserver>> observers = mObservers;
		int count = observers.size();
		// Walks backwards so that removing a cleared reference does not shift the entries still to
		// be visited.
		for (int i = count - 1; i >= 0; i--) {
			WeakReference<DataSetObserver> weak = observers.get(i);
			DataSetObserver obs = weak.get();
			if (obs != null) {
				obs.onChanged();
			} else {
				observers.remove(i);
			}
		}
	}
}
