/*
 * Hands out images for HTML pages from several caches. It also keeps the on-disk image cache,
 * photo-upload and start-up image records in tables reached through BasicDataBase. Built-in images
 * are named by ImageMan constants, turned into drawable resource IDs by resourceID and held in a
 * map of soft references keyed by that ID; file or URL images travel as CustomImage objects in
 * ImageDownLoader's memory cache, keyed by URL or by path plus modification time. Bitmaps asked
 * for by an HtmlPage are sought in per-page or per-window maps, chosen by cacheMode_, and read
 * from disk on a miss. The table methods build SQL strings whose quotes are doubled by escapeSql
 * and read rows by column position from index 1 of each query result, so sysDb_ must be set
 * through getInstance(BasicDataBase) before any of them run.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.manager.OpenFileDataInfo;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ImageManager {
	/**
	 * The one shared instance, created lazily by either getInstance overload;
	 * ImageInfo.getSystemImage reads it directly, so it must exist before that method runs.
	 */
	private static ImageManager gInstance_ = null;
	//存放system的Resource对象的存储软引用
	private HashMap<Integer, SystemImageRef> systemImageRefs;
	
	//系统图片软引用的引用队列
	private ReferenceQueue<SystemImage> systemImageRefQueue;
	//读取网络图片的类
	private ImageDownLoader imageDownLoader;
	//图片缓存配置
	public static final int IMAGECACHEMODE_WINDOW = 0x01;
	/**
	 * getCustomImage(String, HtmlPage) compares cacheMode_ only with this value, so any other
	 * mode, including the 0 left by the no-argument constructor, takes the window-level path.
	 */
	public static final int IMAGECACHEMODE_PAGE = 0x02;
	/**
	 * Database for the three tables; left null by the no-argument constructor and filled later by
	 * getInstance(BasicDataBase) while still null, so every table method needs that call first.
	 */
	private BasicDataBase sysDb_;
	/**
	 * Set only by the BasicDataBase constructor from the OA settings; an instance made by
	 * getInstance() keeps 0.
	 */
	private int cacheMode_;
	//图片缓存表字段
	public static final int IMAGECACHE_UID = 0;
	/**
	 * Column positions inside each row array that executeQuery returns for ImgInfoCacheTab, read
	 * through getValueByIndex; IMAGECACHE_PATH holds the cached file path.
	 */
	public static final int IMAGECACHE_URL = 1;
	public static final int IMAGECACHE_PATH = 2;
	public static final int IMAGECACHE_UPDATETIME = 3;
	/**
	 * Row limit handed to deleteDataByCount before each insert into ImgInfoCacheTab.
	 */
	public static final int IMAGECACHE_COUNT=200;
	public static final String tag = "ImageManager ";
	/**
	 * Logical location of the on-disk image cache, resolved by Utils.getSysFilePath in
	 * getCacheDirPath and checkFiles; files written by insertDataBase(byte[], String) are placed
	 * here.
	 */
	public static final String CACHE_PATH="sys:data/imagecache";
	//res资源管理类
	private static Resources resourcesMan = GaeaMain.getContext().getResources();
	
	/**
	 * Builds the empty system-image map, its reference queue and the downloader that holds custom
	 * images; sysDb_ stays null and cacheMode_ stays 0 when only this constructor runs.
	 */
	private ImageManager(){
		systemImageRefs = new HashMap<Integer, SystemImageRef>();
		systemImageRefQueue = new ReferenceQueue<SystemImage>();
		imageDownLoader =  new ImageDownLoader(GaeaMain.context_);
	}

	/**
	 * This constructor runs the no-argument setup of the system-image map, its queue and
	 * imageDownLoader, then sets sysDb_ and cacheMode_.
	 */
	public ImageManager(BasicDataBase database){
		this();
		// A null database leaves sysDb_ null, so getInstance(BasicDataBase) can still fill it in
		// later.
		if(database != null){
			this.sysDb_  = database;
		}
		//需要设置返回图片缓存模式
		OaSetInfo oset = Global.getOaSetInfo();
		// The match ignores case, so "Page" or "PAGE" also select page-level caching; every other
		// setting value falls to window level.
		if(oset.imageCacheMode_.equalsIgnoreCase("page")){
			cacheMode_ = IMAGECACHEMODE_PAGE;
		}
		else {
			//默认情况下使用windows级别
			cacheMode_ = IMAGECACHEMODE_WINDOW;
		}
	}
	
	/**
	 * Creates the instance through the no-argument constructor when none exists, so an instance
	 * born here has no database and cacheMode_ 0; a later getInstance(BasicDataBase) supplies
	 * sysDb_ but never sets the cache mode.
	 */
	public static ImageManager getInstance(){
		if(null == gInstance_){
			gInstance_ = new ImageManager();
		}
		return gInstance_;
	}
	
	/**
	 * Empty arrays used only as monitors: systemLock is held while cacheSystemImage and
	 * clearSystemImageByPageUID change systemImageRefs, customLock while custom images are added
	 * and is handed to the downloader's clear by page.
	 */
	private byte[] systemLock = new byte[0];
	private byte[] customLock = new byte[0];
	

	/**
	 * 系统图片类型
	 */
	public enum ImageMan{
		/**
		 * Each constant is mapped to a drawable by resourceID; the TASKBAR constants and
		 * SYSTEM_IMAGE_TOASTBG have no case there and come back as -1, so getSystemImage returns
		 * null for them.
		 */
		SYSTEM_IMAGE_FILESET_HEAD,
		SYSTEM_IMAGE_FILESET_EXPAND,
		SYSTEM_IMAGE_FILESET_COLLAPSE,
		SYSTEM_IMAGE_FILESET_ICON,
		
		SYSTEM_IMAGE_RADIO_NORMAL,
		SYSTEM_IMAGE_RADIO_NORMAL_DIS,
		SYSTEM_IMAGE_RADIO_SELECTED,
		SYSTEM_IMAGE_RADIO_SELECTED_DIS,
		
		SYSTEM_IMAGE_CHECKBOX_NORMAL,
		SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS,
		SYSTEM_IMAGE_CHECKBOX_SELECTED,
		SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS,
		
		SYSTEM_IMAGE_TREE_DEPLOY,
		SYSTEM_IMAGE_TREE_UNDEPLOY,
		
		SYSTEM_IMAGE_ERROR, 
		SYSTEM_IMAGE_WAIT, 
		
		SYSTEM_IMAGE_OPTION_SELECTED,
		
		SYSTEM_IMAGE_MENU_ARROW_RIGHT,
		SYSTEM_IMAGE_PREVIEW_PREV,
		SYSTEM_IMAGE_PREVIEW_PREV_S,
		SYSTEM_IMAGE_PREVIEW_PREV_D,
		SYSTEM_IMAGE_PREVIEW_NEXT,
		SYSTEM_IMAGE_PREVIEW_NEXT_S,
		SYSTEM_IMAGE_PREVIEW_NEXT_D,
		SYSTEM_IMAGE_PREVIEW_UP,
		SYSTEM_IMAGE_PREVIEW_UP_S,
		SYSTEM_IMAGE_PREVIEW_UP_D,
		SYSTEM_IMAGE_PREVIEW_DOWNSIZING,
		SYSTEM_IMAGE_PREVIEW_DOWNSIZING_S,
		SYSTEM_IMAGE_PREVIEW_DOWNSIZING_D,
		SYSTEM_IMAGE_PREVIEW_FULL,
		SYSTEM_IMAGE_PREVIEW_FULL_S,
		SYSTEM_IMAGE_PREVIEW_FULL_D,
		SYSTEM_IMAGE_PREVIEW_NORMAL,
		SYSTEM_IMAGE_PREVIEW_NORMAL_S,
		SYSTEM_IMAGE_PREVIEW_NORMAL_D,
		SYSTEM_IMAGE_PREVIEW_MENUBARBG,
		SYSTEM_IMAGE_TASKBAR_GOBACK,
		SYSTEM_IMAGE_TASKBAR_GOBACK_SELECTED,
		SYSTEM_IMAGE_TASKBAR_GOHOME,
		SYSTEM_IMAGE_TASKBAR_GOHOME_SELECTED,
		SYSTEM_ICON_DECODE,
		SYSTEM_IMAGE_TOASTBG,
		SYSTEM_ICON_HSWSCANDECODE,
		SYSTEM_ICON_PRINTER,
		SYSTEM_ICON_DATE,
		SYSTEM_ICON_TIME,
		SYSTEM_MSGBOX_INFO,
		SYSTEM_MSGBOX_ALARM,
		SYSTEM_MSGBOX_ASK,
		SYSTEM_MSGBOX_ERROR,
		SYSTEM_SELECT_ICON,
		SYSTEM_CAMERA_ICON,
		SYSTEM_RECORD_ICON,
		SYSTEM_RECORD_MIDDLE_ICON,
		SYSTEM_FILE_ICON,
		SYSTEM_FILE_ICON_VIEW,
		SYSTEM_FILE_DOC,
		SYSTEM_FILE_PDF,
		SYSTEM_FILE_ZIP,
		SYSTEM_FILE_REGULAR,
		SYSTEM_FILE_PLAY,
		SYSTEM_FILE_PIC,
		SYSTEM_FILE_MUSIC,
		SYSTEM_FILE_UNKOWN,
		SYSTEM_FILE_EXCEL,
		SYSTEM_FILE_PPT,
		SYSTEM_HANDSIGN_DELETE,
		SYSTEM_HANDSIGN_OK,
		SYSTEM_COMMON_OVERLAY,
		SYSTEM_COMMON_OVERLAY_CLICK,
		SYSTEM_IMAGE_FILEBROWER_UP_ICON,
		SYSTEM_POPMENU_ICON,
		SYSTEM_TITLEBAR_BACK_CLICK,
		SYSTEM_TITLEBAR_BACK,
		SYSTEM_TITLEBAR_OK,
		SYSTEM_TITLEBAR_OK_CLICK,
		SYSTEM_TITLEBAR_OVERLAY,
		SYSTEM_IMAGE_ATTACHBROWSER_FIRST,
		SYSTEM_IMAGE_ATTACHBROWSER_LAST,
		SYSTEM_IMAGE_ATTACHBROWSER_PREV,
		SYSTEM_IMAGE_ATTACHBROWSER_NEXT,
		SYSTEM_IMAGE_ATTACHBROWSER_TOPIC,
		SYSTEM_IMAGE_ATTACHBROWSER_TOTEXT,
		SYSTEM_IMAGE_ATTACHBROWSER_CLOSE,
		SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND,
		SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND,
		SYSTEM_IMAGE_CANERA_DELETE,
		SYSTEM_IMAGE_CANERA_PHOTO_NOPICTURE,
		SYSTEM_IMAGE_SMALLBUBBLES_OVERLAY,
		SYSTEM_IMAGE_SIGNATURE_EDIT,
		SYSTEM_IMAGE_SIGNATURE_EDIT_SELECTED,
		SYSTEM_IMAGE_SIGNATURE_PENSIZE,
		SYSTEM_IMAGE_SIGNATURE_PENSIZE_SELECTED,
		SYSTEM_IMAGE_SIGNATURE_PENCOLOR,
		SYSTEM_IMAGE_SIGNATURE_PENCOLOR_SELECTED,
		SYSTEM_IMAGE_SIGNATURE_DELETE,
		SYSTEM_IMAGE_SIGNATURE_DELETE_SELECTED,
		SYSTEM_IMAGE_SIGNATURE_SUBMIT,
		SYSTEM_IMAGE_SIGNATURE_SUBMIT_SELECTED,
		SYSTEM_IMAGE_SIGNATURE_CANCEL,
		SYSTEM_IMAGE_SIGNATURE_CANCEL_SELECTED,
		SYSTEM_IMAGE_HANDSIGN_SELECTED_PENCOLOR,
		SYSTEM_IMAGE_PREVIEW_PRELOAD,
		SYSTEM_IMAGE_TABBAR_ARROW_LEFT,
		SYSTEM_IMAGE_TABBAR_ARROW_RIGHT,
		SYSTEM_IMAGE_SIGNATURE_PENSIZE_USE,
		SYSTEM_IMAGE_SIGNATURE_PENSIZE_WRITE,
		SYSTEM_IMAGE_SLIDER_EXTURE,
		SYSTEM_IMAGE_SLIDER_SIMPLE,
		SYSTEM_IMAGE_SLIDER_EXTURE_SELECTED,
		SYSTEM_IMAGE_SLIDER_SIMPLE_SELECTED,
		SYSTEM_IMAGE_SLIDER_OVERLAY,
		SYSTEM_IMAGE_SLIDER_POPBG,
		SYSTEM_IMAGE_AUDIOPLAY_PLAY,
		SYSTEM_IMAGE_AUDIOPLAY_PAUSE,
		SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD,
		SYSTEM_IMAGE_AUDIOPLAY_FINISHED,
		SYSTEM_IMAGE_AUDIOPLAY_SIMPLE_SELECTED
	}
	//系统图片缓存对象
	static class SystemImage{
		/**
		 * Key under which the entry sits in systemImageRefs; SystemImageRef copies it so the key
		 * is known without touching the referent.
		 */
		private int resourceID;
		private Drawable systemDrawable;
		private long pageUID;

		public SystemImage(int resourceID, long systempageUID){
			this.resourceID = resourceID;
			// The drawable is loaded once here through the shared resourcesMan, so every cache hit
			// in getSystemImage hands back this same Drawable object.
			this.systemDrawable = resourcesMan.getDrawable(this.resourceID);
			// Page UID of the request that first loaded the image; later requests from other pages
			// reuse the entry without changing it, and clearSystemImageByPageUID matches on this
			// value.
			this.pageUID = systempageUID;
		}
		
		//得到resourceID
		public int getResourceID(){
			return this.resourceID;
		}
		//得到图片
		public Drawable getSystemImage(){
			return systemDrawable;
		}
		public long getHtmlPageUID(){
			return pageUID;
		}
	}
	
	//自定义图片缓存对象
	class CustomImage{
		private Drawable customDrawable;
		/**
		 * Filled only by the rounding constructor or processRoundDrawable, and stays null when
		 * decoding or rounding fails.
		 */
		private Drawable customRoundDrawable;
		private String imageURL;
		/**
		 * Memory-cache key when non-empty: path plus file modification time; it is empty for
		 * anything that is not an existing file, and cacheCustomImage then keys on imageURL
		 * instead.
		 */
		private String imageCacheURL = ""	;
		private long pageUID;
		
		public CustomImage(String imageURL, String imageCacheURL,long custompageUID){
			this.imageURL = imageURL;
			this.pageUID = custompageUID;
			this.imageCacheURL = imageCacheURL;
			// Loads the plain drawable at once; a null result makes getCustomImage leave this
			// entry out of the cache.
			this.customDrawable = FileUtils.getDrawable(imageURL,
							GaeaMain.getContext());
		}
		public CustomImage(String imageURL, String imageCacheURL, long custompageUID,boolean round, int width,
				int height){
			this.imageURL = imageURL;
			this.pageUID = custompageUID;
			this.imageCacheURL = imageCacheURL;
			// With round set only the rounded drawable is built and customDrawable stays null;
			// without it only customDrawable is loaded.
			if(round){
				try {
					Bitmap bit = FileUtils.getBitmap(imageURL,
							GaeaMain.getContext());
					bit = DrawableUtil.toRoundBitmap(bit, width, height);
					if (bit != null) {
						this.customRoundDrawable = new BitmapDrawable(bit);
					}
				} catch (Exception ex) {
					// Any failure while decoding or rounding is logged and leaves
					// customRoundDrawable null, which getCustomRoundImage treats as nothing to
					// cache.
					Log.e(ex.getMessage());
				}
				}
				else {
					this.customDrawable = FileUtils.getDrawable(imageURL,
							GaeaMain.getContext());
				}
			}
		/**
		 * Derives the rounded drawable from the plain one already loaded, so an entry cached by
		 * getCustomImage can serve getCustomRoundImage without reading the file again; with
		 * customDrawable null nothing happens.
		 */
		public void processRoundDrawable(int width, int height) {
			try {
				if (customDrawable != null) {
					Bitmap bit = DrawableUtil.drawabletoBitmap(customDrawable);
					bit = DrawableUtil.toRoundBitmap(bit, width, height);
					if (bit != null) {
						this.customRoundDrawable = new BitmapDrawable(bit);
					}
				}
			} catch (Exception ex) {
				Log.e(ex.getMessage());
			}
		 }
		//得到url地址
		public String getImagePath(){
			return imageURL;
		}
		//得到图片
		public Drawable getCustomImage(){
			return customDrawable;
		}
		public Drawable getRoundCustomImage(){
			return customRoundDrawable;
		}
		//设置imageDrawable为null， 便于回收
		public void setCustomImageNull(){
			customDrawable = null;
		}
		
		public long getHtmlPageUID(){
			return pageUID;
		}
	}
		
	/**
	 * Holder for one image reference: a URL for file images or an ImageMan value for built-in
	 * ones, with a drawable and the measured width and height.
	 */
	public static class ImageInfo {
		public String imageURL;
		public boolean exist = true;

		public boolean isSystem;
		public boolean isNone = false;
		public Drawable imageDrawable;
		public int imageWith;
		public int imageHeight;
		public ImageMan systemID = null;

		public ImageInfo() {

		}

		public ImageInfo(String imageURL, ImageMan systemID) {
			this.imageURL = imageURL;
			this.systemID = systemID;
		}

		/**
		 * Measures by decoding the whole bitmap at imageURL; for a system image with a drawable,
		 * the drawable's intrinsic size then overrides whatever the decode produced.
		 */
		public void creatImageSize() {
			if (imageURL != null && imageURL.length() > 0) {
				Bitmap bitmap = FileUtils.getBitmap(imageURL,
						GaeaMain.getContext());
				if (bitmap != null) {
					imageWith = bitmap.getWidth();
					imageHeight = bitmap.getHeight();
					if (bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
			if (isSystem && imageDrawable != null) {
				this.imageWith = imageDrawable.getIntrinsicWidth();
				this.imageHeight = imageDrawable.getIntrinsicHeight();
			}

		}

		/**
		 * Reads size only from imageDrawable, leaving the earlier width and height untouched when
		 * it is null.
		 */
		public void createImageIconSize() {

			if (imageDrawable != null) {
				this.imageWith = imageDrawable.getIntrinsicWidth();
				this.imageHeight = imageDrawable.getIntrinsicHeight();
			}
		}

		// 得到url地址
		public String getImagePath() {
			return imageURL;
		}

		// 得到图片
		public Drawable getCustomImage() {
			// Reads the file again on each call rather than using imageDrawable or any cache.
			return FileUtils.getDrawable(imageURL, GaeaMain.getContext());
		}

		public Drawable getSystemImage() {
			// Resolves systemID through the shared instance's resourceID and loads a fresh
			// drawable, skipping the soft-reference cache; gInstance_ must exist and systemID must
			// be set to a constant that maps to a real resource.
			return resourcesMan.getDrawable(gInstance_.resourceID(systemID));
		}

		public void dispose() {
			imageDrawable = null;
		}
	}
	
	//连拍和照片上传本地数据库操作辅助类
	public static class PhotoUploadImageCacheValueIndex
	{
		/**
		 * Positions of the PhotoUploadInfoTab columns in each query row, in the order of the
		 * create statement in createPhotoUploadImageTab: uid, foldername, filename, description,
		 * updatetime.
		 */
		public static int PHOTOUPLOADCACHE_UID = 0;
		public static int PHOTOUPLOADCACHE_FOLDERNAME = 1;
		public static int PHOTOUPLOADCACHE_FILENAME = 2;
		public static int PHOTOUPLOADCACHE_DESCRIPTION = 3;
		public static int PHOTOUPLOADCACHE_UPDATETIME = 4;
	}
	
	//数据库存储照片上传信息用的类
	public static class PhotoUploadImageInfo
	{
		public String foldername = "";			//目录名称
		public String filename = "";			//文件名称
		public String description = "";			//文件描述
		public String updateTime = "";			//更新时间
	}
	
	public static class StartUpImageCacheValueIndex
	{
		/**
		 * Positions of the StartUpTab columns in each query row, following createStartUpImageTab:
		 * uid, id, url, msg, starttime, endtime, updatetime, path.
		 */
		public static int STARTUPIMAGECACHE_UID = 0;
		public static int STARTUPIMAGECACHE_ID = 1;
		public static int STARTUPIMAGECACHE_URL = 2;
		public static int STARTUPIMAGECACHE_MSG = 3;
		public static int STARTUPIMAGECACHE_STARTTIME = 4;
		public static int STARTUPIMAGECACHE_ENDTIME = 5;
		public static int STARTUPIMAGECACHE_UPDATETIME = 6;
		public static int STARTUPIMAGECACHE_PATH = 7;
	}
	
	public static class StartUpImageInfo
	{
		public String id = "";			//启动图id
		public String msg = "";			//启动图描述
		public String startTime = "";	//启动图有效时间开始时间
		public String endTime = "";		//启动图有效时间结束时间
		public String url = "";			//启动图地址
		public String path = "";		//存储位置
		public String updateTime = "";			//更新时间
	}
	
	private int resourceID(ImageMan systemID){
		
		// Starts at the printer drawable so the two cases that only break,
		// SYSTEM_ICON_HSWSCANDECODE and SYSTEM_ICON_PRINTER, return it; constants without a case
		// reach default and yield -1.
		int resourceID = R.drawable.exmobi_printer;
		switch (systemID) {
		case SYSTEM_IMAGE_FILESET_HEAD:
			resourceID = R.drawable.exmobi_head_fileset;
			break;
		case SYSTEM_IMAGE_FILESET_EXPAND:
			resourceID = R.drawable.exmobi_fileset_expanded;
			break;
		case SYSTEM_IMAGE_FILESET_COLLAPSE:
			resourceID = R.drawable.exmobi_fileset_shrink;
			break;
		case SYSTEM_IMAGE_FILESET_ICON:
			resourceID = R.drawable.exmobi_fileset_icon;
			break;
		case SYSTEM_IMAGE_RADIO_NORMAL:
			resourceID = R.drawable.exmobi_radio_overlay;
			break;
		case SYSTEM_IMAGE_RADIO_NORMAL_DIS:
			resourceID = R.drawable.exmobi_radio_overlay_disabled;
			break;
		case SYSTEM_IMAGE_RADIO_SELECTED:
			resourceID = R.drawable.exmobi_radio_overlay_selected;
			break;
		case SYSTEM_IMAGE_RADIO_SELECTED_DIS:
			resourceID = R.drawable.exmobi_radio_overlay_selected_disabled;
			break;
		case SYSTEM_IMAGE_CHECKBOX_NORMAL:
			resourceID = R.drawable.exmobi_checkbox_overlay;
			break;
		case SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS:
			resourceID = R.drawable.exmobi_checkbox_overlay_disabled;
			break;
		case SYSTEM_IMAGE_CHECKBOX_SELECTED:
			resourceID = R.drawable.exmobi_checkbox_overlay_selected;
			break;
		case SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS:
			resourceID = R.drawable.exmobi_checkbox_overlay_selected_disabled;
			break;
		case SYSTEM_IMAGE_TREE_DEPLOY:
			resourceID = R.drawable.exmobi_tree_deploy;
			break;
		case SYSTEM_IMAGE_TREE_UNDEPLOY:
			resourceID = R.drawable.exmobi_tree_undeploy;
			break;
		case SYSTEM_IMAGE_ERROR:
			resourceID = R.drawable.exmobi_errorimage;
			break;
		case SYSTEM_IMAGE_WAIT:
			resourceID = R.drawable.exmobi_waitimage;
			break;
		case SYSTEM_IMAGE_OPTION_SELECTED:
			resourceID = R.drawable.exmobi_popmenu_selected;
			break;
		case SYSTEM_IMAGE_MENU_ARROW_RIGHT:
			resourceID = R.drawable.exmobi_menu_arrow_right;
			break;
		case SYSTEM_IMAGE_PREVIEW_PREV:
			resourceID = R.drawable.exmobi_prev_preview;
			break;
		case SYSTEM_ICON_DECODE:
			resourceID = R.drawable.exmobi_decode_icon;
			break;
		case SYSTEM_ICON_HSWSCANDECODE:
			break;
		case SYSTEM_ICON_PRINTER:
			break;
		case SYSTEM_ICON_DATE:
			resourceID = R.drawable.exmobi_date_icon;
			break;
		case SYSTEM_MSGBOX_INFO:
			resourceID = R.drawable.exmobi_alert_info;
			break;
		case SYSTEM_MSGBOX_ALARM:
			resourceID = R.drawable.exmobi_alert_alarm;
			break;
		case SYSTEM_MSGBOX_ASK:
			resourceID = R.drawable.exmobi_alert_aks;
			break;
		case SYSTEM_MSGBOX_ERROR:
			resourceID = R.drawable.exmobi_alert_error;
			break;
		case SYSTEM_ICON_TIME:
			resourceID = R.drawable.exmobi_time_icon;
			break;
		case SYSTEM_SELECT_ICON:
			resourceID = R.drawable.exmobi_select_icon;
			break;
		case SYSTEM_CAMERA_ICON:
			resourceID = R.drawable.exmobi_camera_icon;
			break;
		case SYSTEM_RECORD_ICON:
			resourceID = R.drawable.exmobi_mic_icon;
			break;
		case SYSTEM_RECORD_MIDDLE_ICON:
			resourceID = R.drawable.exmobi_record_middle;
			break;	
		case SYSTEM_FILE_ICON:
			resourceID = R.drawable.exmobi_common_dir;
			break;
		case SYSTEM_FILE_DOC:
			resourceID = R.drawable.exmobi_common_doc;
			break;
		case SYSTEM_FILE_PDF:
			resourceID = R.drawable.exmobi_common_pdf;
			break;	
		case SYSTEM_FILE_ZIP:
			resourceID = R.drawable.exmobi_common_zip;
			break;			
		case SYSTEM_FILE_REGULAR:
			resourceID = R.drawable.exmobi_common_txt;
			break;			
		case SYSTEM_FILE_PLAY:
			resourceID = R.drawable.exmobi_common_video;
			break;
		case SYSTEM_FILE_PIC:
			resourceID = R.drawable.exmobi_common_pic;
			break;
		case SYSTEM_FILE_EXCEL:
			resourceID = R.drawable.exmobi_common_excel;
			break;
		case SYSTEM_FILE_MUSIC:
			resourceID = R.drawable.exmobi_common_audio;
			break;	
		case SYSTEM_FILE_PPT:
			resourceID = R.drawable.exmobi_common_ppt;
			break;
		case SYSTEM_FILE_UNKOWN:
			resourceID = R.drawable.exmobi_common_unkown;
			break;	
		case SYSTEM_HANDSIGN_DELETE:
			resourceID = R.drawable.exmobi_handsign_delete;
			break;
		case SYSTEM_COMMON_OVERLAY:
			resourceID = R.drawable.exmobi_common_overlay;
			break;
		case SYSTEM_COMMON_OVERLAY_CLICK:
			resourceID = R.drawable.exmobi_common_overlay_click;
			break;
		case SYSTEM_IMAGE_FILEBROWER_UP_ICON:
			resourceID = R.drawable.exmobi_filebrowser_up;
			break;
		case SYSTEM_HANDSIGN_OK:
			resourceID = R.drawable.exmobi_handsign_ok;
			break;
		case SYSTEM_POPMENU_ICON:
			resourceID = R.drawable.exmobi_popmenu_icon;
			break;
		// The pressed and normal back buttons share one drawable, so both constants hit the same
		// systemImageRefs entry and the same page UID tag.
		case SYSTEM_TITLEBAR_BACK_CLICK:
			resourceID = R.drawable.exmobi_file_back_arrow;
			break;
		case SYSTEM_TITLEBAR_BACK:
			resourceID = R.drawable.exmobi_file_back_arrow;
			break;	
		case SYSTEM_TITLEBAR_OK:
			resourceID = R.drawable.exmobi_titlebar_ok;
			break;
		case SYSTEM_TITLEBAR_OK_CLICK:
			resourceID = R.drawable.exmobi_titlebar_ok_click;
			break;
		case SYSTEM_TITLEBAR_OVERLAY:
			resourceID = R.drawable.exmobi_titlebar_overlay;
			break;	
		case SYSTEM_FILE_ICON_VIEW:
			resourceID = R.drawable.exmobi_common_directory;
			break;
		case SYSTEM_IMAGE_ATTACHBROWSER_FIRST:
			resourceID = R.drawable.exmobi_attachbrowser_start;
			break;	
		case SYSTEM_IMAGE_ATTACHBROWSER_LAST:
			resourceID = R.drawable.exmobi_attachbrowser_end;
			break;
		case SYSTEM_IMAGE_ATTACHBROWSER_PREV:
			resourceID = R.drawable.exmobi_attachbrowser_prev;
			break;	
		case SYSTEM_IMAGE_ATTACHBROWSER_NEXT:
			resourceID = R.drawable.exmobi_attachbrowser_next;
			break;	
		case SYSTEM_IMAGE_ATTACHBROWSER_TOPIC:
			resourceID = R.drawable.exmobi_attachbrowser_pic;
			break;	
		case SYSTEM_IMAGE_ATTACHBROWSER_TOTEXT:
			resourceID = R.drawable.exmobi_attachbrowser_file;
			break;	
		case SYSTEM_IMAGE_ATTACHBROWSER_CLOSE:
			resourceID = R.drawable.exmobi_attachbrowser_close;
			break;	
		case SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND:
			resourceID = R.drawable.exmobi_attachbrowser_close_bg;
			break;	
		case SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND:
			resourceID = R.drawable.exmobi_attachbrowser_bg;
			break;	
		case SYSTEM_IMAGE_CANERA_DELETE:
			resourceID = R.drawable.exmobi_camera_delete;
			break;	
		case SYSTEM_IMAGE_CANERA_PHOTO_NOPICTURE:
			resourceID = R.drawable.exmobi_photo_big_nopicture;
			break;	
		case SYSTEM_IMAGE_SMALLBUBBLES_OVERLAY:
			resourceID = R.drawable.exmobi_smallbubbles_overlay;
			break;	
		case SYSTEM_IMAGE_SIGNATURE_EDIT:
			resourceID = R.drawable.exmobi_signature_edit;
			break;	
		case SYSTEM_IMAGE_SIGNATURE_EDIT_SELECTED:
			resourceID = R.drawable.exmobi_signature_edit_click;
			break;	
		case SYSTEM_IMAGE_SIGNATURE_PENSIZE:
			resourceID = R.drawable.exmobi_signature_pensize;
			break;
		case SYSTEM_IMAGE_SIGNATURE_PENSIZE_SELECTED:
			resourceID = R.drawable.exmobi_signature_pensize_click;
			break;	
		case SYSTEM_IMAGE_SIGNATURE_PENCOLOR:
			resourceID = R.drawable.exmobi_signature_color;
			break;	
		case SYSTEM_IMAGE_SIGNATURE_PENCOLOR_SELECTED:
			resourceID = R.drawable.exmobi_signature_color_click;
			break;	
		case SYSTEM_IMAGE_SIGNATURE_DELETE:
			resourceID = R.drawable.exmobi_signature_delete;
			break;	
		case SYSTEM_IMAGE_SIGNATURE_DELETE_SELECTED:
			resourceID = R.drawable.exmobi_signature_delete_click;
			break;
		case SYSTEM_IMAGE_SIGNATURE_SUBMIT:
			resourceID = R.drawable.exmobi_signature_submit;
			break;
		case SYSTEM_IMAGE_SIGNATURE_SUBMIT_SELECTED:
			resourceID = R.drawable.exmobi_signature_submit_click;
			break;
		case SYSTEM_IMAGE_SIGNATURE_CANCEL:
			resourceID = R.drawable.exmobi_signature_cancel;
			break;
		case SYSTEM_IMAGE_SIGNATURE_CANCEL_SELECTED:
			resourceID = R.drawable.exmobi_signature_cancel_click;
			break;
		case SYSTEM_IMAGE_HANDSIGN_SELECTED_PENCOLOR:
			resourceID = R.drawable.exmobi_toolsbar_color_current;
			break;
		case SYSTEM_IMAGE_PREVIEW_PREV_S:
			resourceID = R.drawable.exmobi_prev_s_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_PREV_D:
			resourceID = R.drawable.exmobi_prev_d_preview;
			break;		
		case SYSTEM_IMAGE_PREVIEW_NEXT:
			resourceID = R.drawable.exmobi_next_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_NEXT_S:
			resourceID = R.drawable.exmobi_next_s_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_NEXT_D:
			resourceID = R.drawable.exmobi_next_d_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_UP:
			resourceID = R.drawable.exmobi_up_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_UP_S:
			resourceID = R.drawable.exmobi_up_s_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_UP_D:
			resourceID = R.drawable.exmobi_up_d_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_DOWNSIZING:
			resourceID = R.drawable.exmobi_downsizing_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_DOWNSIZING_S:
			resourceID = R.drawable.exmobi_downsizing_s_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_DOWNSIZING_D:
			resourceID = R.drawable.exmobi_downsizing_d_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_FULL:
			resourceID = R.drawable.exmobi_full_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_FULL_S:
			resourceID = R.drawable.exmobi_full_s_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_FULL_D:
			resourceID = R.drawable.exmobi_full_d_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_NORMAL:
			resourceID = R.drawable.exmobi_normal_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_NORMAL_S:
			resourceID = R.drawable.exmobi_normal_s_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_NORMAL_D:
			resourceID = R.drawable.exmobi_normal_d_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_MENUBARBG:
			resourceID = R.drawable.exmobi_menubarbg_preview;
			break;	
		case SYSTEM_IMAGE_PREVIEW_PRELOAD:
			resourceID = R.drawable.exmobi_preview_preload;
			break;
		case SYSTEM_IMAGE_TABBAR_ARROW_LEFT:
			resourceID = R.drawable.exmobi_tabbar_arrow_left;
			break;
		case SYSTEM_IMAGE_TABBAR_ARROW_RIGHT:
			resourceID = R.drawable.exmobi_tabbar_arrow_right;
			break;
		case SYSTEM_IMAGE_SLIDER_EXTURE:
			resourceID = R.drawable.exmobi_slider_texture;
			break;
		case SYSTEM_IMAGE_SLIDER_SIMPLE:
			resourceID = R.drawable.exmobi_slider_simple;
			break;
		case SYSTEM_IMAGE_SLIDER_OVERLAY:
			resourceID = R.drawable.exmobi_slider_overlay;
			break;
		case SYSTEM_IMAGE_SLIDER_EXTURE_SELECTED:
			resourceID = R.drawable.exmobi_slider_texture_selected;
			break;
		case SYSTEM_IMAGE_SLIDER_SIMPLE_SELECTED:
			resourceID = R.drawable.exmobi_slider_simple_selected;
			break;
		case SYSTEM_IMAGE_AUDIOPLAY_SIMPLE_SELECTED:
			resourceID = R.drawable.exmobi_audioplay_yuan;
			break;				
		case SYSTEM_IMAGE_SLIDER_POPBG:
			resourceID = R.drawable.exmobi_sliderbubble;
			break;
		case SYSTEM_IMAGE_SIGNATURE_PENSIZE_USE:
			resourceID = R.drawable.exmobi_signature_pensizeuse;
			break;
		case SYSTEM_IMAGE_SIGNATURE_PENSIZE_WRITE:
			resourceID = R.drawable.exmobi_pensize_write;
			break;
		case SYSTEM_IMAGE_AUDIOPLAY_PLAY:
			resourceID = R.drawable.exmobi_audioplay_play;
			break;
		case SYSTEM_IMAGE_AUDIOPLAY_PAUSE:
			resourceID = R.drawable.exmobi_audioplay_pause;
			break;
		case SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD:
			resourceID = R.drawable.exmobi_audioplay_download;
			break;
		case SYSTEM_IMAGE_AUDIOPLAY_FINISHED:
			resourceID = R.drawable.exmobi_audioplay_finished;
			break;
		default:
			resourceID = -1;
			break;
	}
	return resourceID;
	}
	/**
	 * Maps imageID to a resource ID and serves the drawable from the soft-reference map, reloading
	 * it when the entry is missing or its referent has been collected. Example: a first call for
	 * SYSTEM_IMAGE_ERROR from page 7 loads exmobi_errorimage and tags it 7; a call from page 9
	 * afterwards returns the same Drawable, still tagged 7.
	 */
	public Drawable getSystemImage(ImageMan imageID, long htmlPageUID){
		int resourceID = resourceID(imageID);
		Drawable drawable = null;
		// -1 comes only from the default branch of resourceID, so an unmapped constant is logged
		// and null returned.
		if(-1 == resourceID){
			Log.w(tag, "getSystemImage():Can not find system image,imageID = " + imageID);
		}
		else{
			SystemImage sysImage = null;
			if(systemImageRefs.containsKey(resourceID)){
				SystemImageRef ref = systemImageRefs.get(resourceID);
				// get() yields null once the garbage collector has cleared the soft reference,
				// which sends the lookup down the reload path below.
				sysImage = ref.get();
			}
			
			if(null == sysImage){
				//没有命中缓存
				sysImage = new SystemImage(resourceID, htmlPageUID);
				// Caching puts a new reference under the resource ID in place of any stale one;
				// reading back through it succeeds because sysImage still holds the image strongly
				// at that moment.
				cacheSystemImage(sysImage);
				
				SystemImageRef ref = systemImageRefs.get(resourceID);
				sysImage = ref.get();
				Log.i(tag, "getSystemImage():Retrieve image: resourceID = " + resourceID + ", htmlpageUID = " +htmlPageUID);
			}
			
			drawable = sysImage.getSystemImage();
		}
		return drawable;
	}
	private void cleanSystemImageCache(){
	}
	
	/**
	 * Wraps the entry in a SoftReference registered with systemImageRefQueue and stores it under
	 * the entry's resource ID, replacing any earlier reference for that ID.
	 */
	private void cacheSystemImage(SystemImage em){
		synchronized (systemLock) {
			SystemImageRef ref = new SystemImageRef(em, systemImageRefQueue);
			systemImageRefs.put(ref.resourceID, ref);
		}
	}
	
	/**
	 * Returns a rounded square drawable whose side is the smaller of width and height: 80 by 60
	 * gives 60 by 60. The cache key is chosen as in getCustomImage, so both methods share
	 * CustomImage entries.
	 */
	public Drawable getCustomRoundImage(String imageURL, long htmlpageUID,boolean round,int width,int height) {
		if (imageURL == null || imageURL.length() == 0)
			return null;
		CustomImage cusImage;
		File fi = new File(imageURL);
		String imageCacheURL = "";
		int large = Math.min(width, height);
		if(fi != null && fi.isFile()){
			imageCacheURL = imageURL + fi.lastModified();
			cusImage = imageDownLoader.getBitmapFromMemCache(imageCacheURL);
		}
		else {		
		cusImage = imageDownLoader.getBitmapFromMemCache(imageURL);
		}
		// Order matters: a cached rounded drawable wins; a cached plain drawable is rounded in
		// place, so the next call takes the first branch; only a miss reads the file.
		if(cusImage != null && cusImage.customRoundDrawable != null){
			return cusImage.getRoundCustomImage();
		}else if(cusImage != null && cusImage.customDrawable != null){
			cusImage.processRoundDrawable(large, large);
			return cusImage.getRoundCustomImage();
		}else{
			 // With round false the new entry gets no rounded drawable, so nothing is cached and
			 // null is returned.
			 cusImage = new CustomImage(imageURL, imageCacheURL,htmlpageUID,round,large,large);
			 if (cusImage.customRoundDrawable != null) {
			 cacheCustomImage(cusImage);
			 }
			return cusImage.getRoundCustomImage();
		}
	}
	
	/**
	 * Serves a plain drawable for a local path or URL from the downloader's memory cache, loading
	 * it with FileUtils on a miss and caching it only when loading gave a drawable, so a failed
	 * load is tried again on the next call.
	 */
	public Drawable getCustomImage(String imageURL, long htmlpageUID) {
		if (imageURL == null || imageURL.length() == 0)
			return null;
		CustomImage cusImage;
		File fi = new File(imageURL);
		String imageCacheURL = "";
		// For an existing file the key appends lastModified to the path, so "/x/a.png" modified at
		// 12345 becomes "/x/a.png12345" and editing the file changes the key and forces a reload;
		// anything else, such as a remote URL, is keyed by itself.
		if(fi != null && fi.isFile()){
			imageCacheURL = imageURL + fi.lastModified();
			cusImage = imageDownLoader.getBitmapFromMemCache(imageCacheURL);
		}
		else {		
		cusImage = imageDownLoader.getBitmapFromMemCache(imageURL);
		}
		// An entry made by the rounding constructor has no plain drawable, so this branch builds a
		// new plain entry and caches it under the same key.
		if(cusImage != null && cusImage.customDrawable != null){
			return cusImage.getCustomImage();
		}else{
			 cusImage = new CustomImage(imageURL, imageCacheURL,htmlpageUID);
			 if (cusImage.customDrawable != null) {
			 cacheCustomImage(cusImage);
			 }
			return cusImage.getCustomImage();
		}
	}
	
	/**
	 * Stores the entry under imageCacheURL when set and under imageURL otherwise, the same key the
	 * getters look up; the add runs under customLock.
	 */
	public void cacheCustomImage(CustomImage em) {
		synchronized (customLock) {
			if (em.imageCacheURL.length() > 0) {
				imageDownLoader.addBitmapToMemoryCache(em.imageCacheURL, em);
			} else {
				imageDownLoader.addBitmapToMemoryCache(em.imageURL, em);
			}
		}
	}
	private void cleanCustomImageCache(){
	}
	
	public void clearCache(){
		cleanSystemImageCache();
		cleanCustomImageCache();
	}
	
	/**
	 * Drops custom images first, through the downloader, then system images whose recorded page
	 * UID equals htmlpageUID.
	 */
	public void clearByPageUID(long htmlpageUID){
		clearCustomImageByPageUID(htmlpageUID);
		clearSystemImageByPageUID(htmlpageUID);
	}
	
	private void clearCustomImageByPageUID(long htmlpageUID){

		// The downloader does the page matching; customLock is passed in, the monitor
		// cacheCustomImage holds while adding.
		imageDownLoader.clearCachByPageID(htmlpageUID,customLock);
	}
	/**
	 * Removes each system entry whose image is still reachable and carries htmlpageUID; entries
	 * whose soft reference was already cleared cannot be matched and stay in the map.
	 */
	private void clearSystemImageByPageUID(long htmlpageUID){
		if(null == systemImageRefs || systemImageRefs.isEmpty()){
			return;
		}
		Iterator<Integer> iter = systemImageRefs.keySet().iterator();
		while(iter.hasNext()){
			Integer key = iter.next();
			SystemImageRef systemImageVal = systemImageRefs.get(key);
			if(null != systemImageVal){
				SystemImage mySystemImage = systemImageVal.get();
				if(null != mySystemImage && htmlpageUID == mySystemImage.getHtmlPageUID()){
					synchronized(systemLock){
					//在此处不能使用systemImageRefs.remove(htmlpageID)，否在会发生异常
					iter.remove();
					systemImageRefs.remove(key);
					Log.i(tag, "clearSystemImageByPageUID():Clear system image htmlpageUID = " +htmlpageUID);
					}
				}
			}
		}
		cleanSystemImageCache();
	}
	/**
	 * Soft reference that also keeps the resource ID, so cacheSystemImage gets the map key without
	 * going through the referent.
	 */
	private class SystemImageRef extends SoftReference<SystemImage>{
		private int resourceID;
		
		public SystemImageRef(SystemImage em, ReferenceQueue<SystemImage> q) {
			super(em, q);
			this.resourceID = em.getResourceID();
		}
	}
	
	private class CustomImageRef extends SoftReference<CustomImage>{
		private String imageURL;
		
		public CustomImageRef(CustomImage em, ReferenceQueue<CustomImage> q) {
			super(em, q);
			this.imageURL = em.getImagePath();
		}
	}
	
	/**
	 * Reads the static field, so it reports whether either getInstance overload has created the
	 * shared instance, whichever object it is called on.
	 */
	public boolean isInit(){
		return gInstance_ != null;
	}
	
	/**
	 * Empty path or null page gives null; the mode decides whether reuse spans every page of the
	 * app's windows or only window-level maps.
	 */
	public Bitmap getCustomImage(String path, HtmlPage page)
	{
		if(path == null || path.length() <= 0 || page == null){
			return null;
		}
		if(cacheMode_ == IMAGECACHEMODE_PAGE){

			return getPageLevelImage(path, page);
		}
		else {
			return getWindowLevelImage(path, page);
		}
	}
	
	/**
	 * Searches the imageCacheList_ of each page in each window whose appId_ equals page.appid_
	 * ignoring case, last window and last page first, and returns the first hit. On a miss the
	 * bitmap is read from disk and stored only in the requesting page's own map.
	 */
	public Bitmap getPageLevelImage(String path, HtmlPage page){
		if(path == null || page == null){
			return null;
		}
		Bitmap imageInfo = null;
		EventManager eventMgr = EventManager.getInstance();
		// Module 0 of the EventManager is cast to WinManagerModule to get the window list.
		WinManagerModule wmm = (WinManagerModule)(eventMgr.getModule(0));
		ArrayList<Window> windows = wmm.getWindows();
		//后来的覆盖前边的
		for(int i = windows.size() - 1;i >= 0;i--){
			Window window = windows.get(i);
			if(window.appId_.equalsIgnoreCase(page.appid_)){
				//找到了当前的应用干活了
				ArrayList<HtmlPage> pages = window.getHtmlPages();
				for(int j = pages.size() - 1;j >= 0;j--){
					HtmlPage eachPage = pages.get(j);
					imageInfo = eachPage.imageCacheList_.get(path);
					//找到了就立即返回
					if(imageInfo != null){
						return imageInfo;
					}
				}
			}
		}
		// Reached only on a miss, since any hit returned above; a failed read returns null and
		// caches nothing.
		if(imageInfo == null){
			//还是没有找到只有采取从磁盘中读取了吧
			imageInfo = FileUtils.getBitmap(path, GaeaMain.getContext());
			
			if(imageInfo != null){
				//缓存下
				page.imageCacheList_.put(path, imageInfo);
			}
		}

		return imageInfo;
	}
	
	/**
	 * Looks only in the window-level maps of windows belonging to page's app, from the last window
	 * to the first. On a miss it reads the file and stores it in currentWindow, which after the
	 * full scan is the matching window with the lowest index: with matches at indexes 1 and 3,
	 * index 3 is searched first but index 1 receives the bitmap.
	 */
	public Bitmap getWindowLevelImage(String path, HtmlPage page){
		if(path == null || page == null){
			return null;
		}
		Bitmap imageInfo = null;
		EventManager eventMgr = EventManager.getInstance();
		WinManagerModule wmm = (WinManagerModule)(eventMgr.getModule(0));
		ArrayList<Window> windows = wmm.getWindows();
		Window currentWindow = null;
		//后来的覆盖前边的
		for(int i = windows.size() - 1;i >= 0;i--){
			Window window = windows.get(i);
			
			if(window.appId_.equalsIgnoreCase(page.appid_))
			{
				currentWindow = window;
				//找到了应用有没有缓存图片呀
				imageInfo = window.imageCacheList_.get(path);
				if(imageInfo != null){
					//找到了就不用费事了，直接返回了
					return imageInfo;
				}
			}
		}
		
		// With no matching window the bitmap is still read and returned, but cached nowhere.
		if(imageInfo == null){
			//现在不管找到应用没有，都得到从磁盘中去读file
			imageInfo = FileUtils.getBitmap(path, GaeaMain.getContext());
		}
		
		if(currentWindow != null && imageInfo != null){
			currentWindow.imageCacheList_.put(path, imageInfo);
		}
		return imageInfo;
	}
	
	/**
	 * Creates the instance with the database constructor when none exists, so the cache mode comes
	 * from settings; with an instance already present, database only fills sysDb_ when it is still
	 * null, never replacing one already set, and the cache mode stays as first set.
	 */
	public static ImageManager getInstance(BasicDataBase database)
	{
		if( null == gInstance_)
		{
			gInstance_ = new ImageManager(database);
		}
		if(gInstance_ != null && gInstance_.sysDb_ == null)
		{
			gInstance_.sysDb_ = database;
		}
		return gInstance_;
	}
	
	//查询所有的缓存
	private ArrayList<OpenFileDataInfo> getAllImageCacheDatas(){
		// Rows are read from index 1 onward, so a result of one element or none gives an empty
		// list; rows with no path column are left out, which also keeps them out of what
		// deleteDataByCount and checkFiles see.
		ArrayList<OpenFileDataInfo> caches = new ArrayList<OpenFileDataInfo>();
		String sql = new String("select * from ImgInfoCacheTab;");
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if(list != null && list.size() > 1){
			for(int i = 1;i < list.size();i++){
				String[] item = list.get(i);
				String path = getValueByIndex(item, IMAGECACHE_PATH);
				if(path == null){
					continue;
				}
				OpenFileDataInfo data = new OpenFileDataInfo();
				data.path = path;
				data.url =  getValueByIndex(item, IMAGECACHE_URL);
				data.updatetime = getValueByIndex(item, IMAGECACHE_UPDATETIME);
				caches.add(data);
			}
		}
		return caches;
	}
	
	//查询所有的连拍和照片上传缓存
	public ArrayList<PhotoUploadImageInfo> getAllPhotoUploadImages()
	{
		// Same row walk as getAllImageCacheDatas but without the path check, so a short row gives
		// null fields through getValueByIndex instead of being skipped.
		ArrayList<PhotoUploadImageInfo> caches = new ArrayList<PhotoUploadImageInfo>();
		String sql = new String("select * from PhotoUploadInfoTab");
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if (list != null && list.size() > 1)
		{
			for (int i = 1; i < list.size(); i++)
			{
				String[] item = list.get(i);
				PhotoUploadImageInfo data = new PhotoUploadImageInfo();
				data.filename = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FILENAME);
				data.foldername = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FOLDERNAME);
				data.description = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_DESCRIPTION);
				data.updateTime = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_UPDATETIME);
				caches.add(data);
			}
		}
		return caches;
	}
	
	//创建资源缓存表
	public void createTable(Context context){
		// Creates ImgInfoCacheTab from the createimagetable.sql script in the sys location only
		// when the table is missing; a failure is logged, and the start-up and photo-upload tables
		// are set up afterwards either way.
		if(!sysDb_.isTableExist("ImgInfoCacheTab")){
			String path = Utils.getSysFilePath("sys", "createimagetable.sql");
			String sql = FileUtils.readFile(path, context);
			boolean ok = sysDb_.executeUpdate(sql);
			if(!ok){
				Log.e(tag, "createTable():Can NOT create image table! ");
			}
		}	
		createStartUpImageTab();
		createPhotoUploadImageTab();
	}
	//创建照片上传缓存表
	public boolean createPhotoUploadImageTab()
	{
		// Only when the table is missing does it create it and then walk the rows to drop those
		// whose file is gone; with the table present it does nothing, and it returns true in both
		// cases.
		if (!sysDb_.isTableExist("PhotoUploadInfoTab"))
		{
			StringBuffer tmp = new StringBuffer();
			tmp.append("create table ");
			tmp.append("PhotoUploadInfoTab");
			tmp.append("(");
			tmp.append("uid INTEGER primary key autoincrement").append(',');
			tmp.append("foldername nvarchar(100)").append(',');
			tmp.append("filename nvarchar(100)").append(',');
			tmp.append("description nvarchar(256)").append(',');
			tmp.append("updatetime nvarchar(50)");
			tmp.append(")");
			String SQL = tmp.toString();
			sysDb_.executeUpdate(SQL);
			
			String cameraPath = Utils.getSysDirectory("data/photoupload/");
			ArrayList<PhotoUploadImageInfo> list = getAllPhotoUploadImages();
			for (int i = 0; i < list.size(); i++)
			{
				PhotoUploadImageInfo info = list.get(i);
				StringBuffer filetmp = new StringBuffer();
				// Paths are built as the photo-upload directory, then the folder name and a slash
				// when a folder is given, then the file name: folder f1 and file a.jpg give
				// <dir>/f1/a.jpg, while no folder gives <dir>/a.jpg.
				filetmp.append(cameraPath).append('/');
				if (info.foldername != null && info.foldername.length() > 0)
				{
					filetmp.append(info.foldername).append('/');
				}
				filetmp.append(info.filename);
				String path = filetmp.toString();
				File fi = new File(path);
				if (!fi.exists())
				{//已经删除了，就删之
					// Deletes by file name, so each row sharing that name goes, whatever folder it
					// was recorded in.
					deletePhotoUploadImage(info.filename);
				}
			}
		}
		return true;
	}
	
	//删除照片上传的缓存
	public void deletePhotoUploadImage(String filename)
	{
		// Removes every row with this file name; the file on disk is left as it is.
		String SQL = getPhotoUploadImageSQLDeleteScript(filename);
		sysDb_.executeUpdate(SQL);
	}
	
	private String getPhotoUploadImageSQLDeleteScript(String filename)
	{
		StringBuffer s = new StringBuffer();
		s.append("delete from PhotoUploadInfoTab where ");
		s.append("filename = '").append(escapeSql(filename)).append("' ");
		s.append(';');
		return s.toString();
	}
	
	//获取数据库中的数据
	public OpenFileDataInfo getImageDataInfo(String url){
		// Looks up a cached download by URL and uses only the first matching row. That row counts
		// only while its file exists: with the file gone the row is deleted and null returned, and
		// a row without a path also gives null.
		if(url == null || url.trim().length() == 0){
			return null;
		}
		OpenFileDataInfo data = null;
		String sql = "select * from ImgInfoCacheTab where url = '"+escapeSql(url)+"'; ";
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if(list != null && list.size() > 1){
			String[] item = list.get(1);
			String path = getValueByIndex(item, IMAGECACHE_PATH);
			if(path != null){
				File fi = new File(path);
				if(fi.exists()){
					//判断文件存在,则保存起来,返回
					data = new OpenFileDataInfo();
					data.path = path;
					data.url =  getValueByIndex(item, IMAGECACHE_URL);
					data.updatetime = getValueByIndex(item, IMAGECACHE_UPDATETIME);
				}
				else{
					//文件被删了，删除数据库的记录吧
					String sqldelete = "delete from ImgInfoCacheTab where url = '"+escapeSql(url)+"' ;";
					sysDb_.executeUpdate(sqldelete);
				}
			}
		}
		return data;
	}
	
	//更新数据库的记录
	public boolean insertDataBase(String keyUrl, String filePath){
		// Records an already stored file for keyUrl, refusing null or blank arguments with false;
		// unlike the byte[] overload it does not look for an existing row first.
		if(keyUrl == null || keyUrl.trim().length() == 0
				|| filePath == null || filePath.trim().length() == 0){
			return false;
		}
		
		//只缓存IMAGECACHE_COUNT个图片，超过了就先删除
		deleteDataByCount(IMAGECACHE_COUNT);
		
		long systime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(systime);
		// updatetime holds DateTime's seconds value as text; deleteDataByTime compares it
		// numerically with a cutoff in the same unit.
		String date = String.valueOf(new DateTime().getSeconds());
		//insert into ImgInfoCacheTab
		StringBuffer tmpSql = new StringBuffer(100);
		tmpSql.append("insert into ImgInfoCacheTab(url,cachefilename,updatetime) values(");
		tmpSql.append('\'').append(escapeSql(keyUrl)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(filePath)).append('\'');
		tmpSql.append(",").append('\'').append(date).append('\'');
		tmpSql.append(");");
		
		return sysDb_.executeUpdate(tmpSql.toString());
	}
	
	/**
	 * Writes data into the cache folder and records it, unless getImageDataInfo already finds a
	 * row whose file still exists, in which case it returns true without writing. The file name is
	 * Utils.md5 of the URL plus .data, inside getCacheDirPath.
	 */
	public boolean insertDataBase(byte[] data, String url) {
		OpenFileDataInfo dataInfo = getImageDataInfo(url);
		if (dataInfo != null)
			return true;
		//只缓存IMAGECACHE_COUNT个图片，超过了就先删除
		deleteDataByCount(IMAGECACHE_COUNT);
		// 更新文件
		String path = getCacheDirPath() + "/" + Utils.md5(url) + ".data";
		File fi = new File(path);
		boolean fileOK = true;
		// An existing file is deleted first; delete or write failures are only logged and the row
		// is inserted regardless, so the result reflects just the database insert.
		if (fi.exists())
			// 如果该文件已经存在，则先删除
			fileOK = fi.delete();
		if (!fileOK) {
			Log.e(tag, "insertDataBase():Can NOT delete file = " + path);
		}
		//写入文件
		fileOK = FileUtils.writeFile(path, data);
		if (!fileOK) {
			Log.e(tag, "insertDataBase():Can NOT write file = " + path);
		}
		// 更新数据库
		StringBuffer tmpSql = new StringBuffer(256);
		DateTime time = new DateTime();
		tmpSql.append("insert into ImgInfoCacheTab(url,cachefilename,updatetime) values(");
		tmpSql.append('\'').append(escapeSql(url)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(path)).append('\'');
		tmpSql.append(",").append('\'').append(time.getSeconds()).append('\'');
		tmpSql.append(");");
		return sysDb_.executeUpdate(tmpSql.toString());
	}
	
	public static String getCacheDirPath(){
		return Utils.getSysFilePath(CACHE_PATH);
	}
	/**
	 * Runs in a fixed order: expire image and photo-upload rows by the configured day count first,
	 * removing their files, then delete each plain file in the cache folder whose path matches no
	 * remaining ImgInfoCacheTab row; a missing folder is created instead.
	 */
	public void checkFiles(){
		//获取设置信息，查看存缓存超过了多少天
		OaSetInfo set = Global.getOaSetInfo();
		deleteDataByTime(set.saveCacheDays_);
		deletePhotoUploadDataByTime(set.saveCacheDays_);
		//得到存放图片的文件夹，找到所有缓存的文件夹
		String CachePath = Utils.getSysFilePath(CACHE_PATH);
		File fi = new File(CachePath);
		//检查是否存在文件夹
		boolean fileOK = true;
		if(fi.exists()){
			//查看该目录下所有的文件
			File[] subFile = fi.listFiles();
			//查看所有缓存的路径
			ArrayList<OpenFileDataInfo> cachelist = getAllImageCacheDatas();
			for(int i = 0;i < subFile.length;i++){
				boolean isFind = false;
				File file = subFile[i];
				if(file.isDirectory()){
					continue;
				}
				for(int j = 0;j < cachelist.size();j++){
					OpenFileDataInfo info = cachelist.get(j);
					// Matching is exact string equality of File.getPath with the stored path, so a
					// file recorded under a differently written path counts as unlisted and is
					// deleted.
					if(file.getPath().equals(info.path)){
						isFind = true;
						break;
					}
				}
				//如果没有找到就删除文件
				if(!isFind && file.exists()){
					// fileOK gathers results with &=, so one failed delete or mkdirs marks the
					// whole run and the single log line below reports it.
					fileOK &= file.delete();
				}
			}
		}
		else{
			//创建文件夹
			fileOK &= fi.mkdirs();
		}
		if(!fileOK){
			Log.e(tag,"checkFiles():delete or make files failed!");
		}

	}
	//根据时间删除缓存
	public void deleteDataByTime(String day){
		// The never setting stops here; otherwise the unit text is stripped and the rest parsed by
		// Utils.parseToInt, given 3 as its second argument. A count of zero or less empties the
		// table through deleteDataByCount(0); otherwise rows older than n days in seconds go, for
		// example n of 7 gives a cutoff 604800 seconds before now.
		Resources rs = GaeaMain.getContext().getResources();
		if(day == null || day.equalsIgnoreCase(rs.getString(R.string.exmobi_cache_threshold_day_never))) {
			//如果设置为不删除就直接返回
			return;
		}
		int n = Utils.parseToInt(day.replace(rs.getString(R.string.exmobi_cache_threshold_unit), ""),3);
		if(n <= 0) {
			//设置一个0天也删除
			deleteDataByCount(0);
			return;
		}
		DateTime date = new DateTime();
		int time = date.getSeconds() - 24*3600*n;
		String sqlquery = "select * from ImgInfoCacheTab where updatetime < "+time+"; ";
		ArrayList<String[]> list = sysDb_.executeQuery(sqlquery);
		if(list != null && list.size() > 1){
			//这几个是需要被删除的
			ArrayList<OpenFileDataInfo> caches = new ArrayList<OpenFileDataInfo>();
			for(int i = 1;i < list.size();i++){
				String[] item = list.get(i);
				String path = getValueByIndex(item, IMAGECACHE_PATH);
				if(path == null){
					continue;
				}
				OpenFileDataInfo data = new OpenFileDataInfo();
				data.path = path;
				data.url =   getValueByIndex(item, IMAGECACHE_URL);
				data.updatetime =  getValueByIndex(item, IMAGECACHE_UPDATETIME);
				caches.add(data);
			}
			//再删除
		    for(int i = caches.size() - 1;i >= 0;i--){
		    	OpenFileDataInfo data = caches.get(i);
		    	String sqldelete = "delete from ImgInfoCacheTab where url = '"+escapeSql(data.url)+"' ;";
		    	// A file is removed only after its row delete succeeds; the delete goes by URL, so
		    	// each row sharing that URL is removed at once.
		    	boolean ret = sysDb_.executeUpdate(sqldelete);
		    	if(ret){
			    	File fi = new File(data.path);
		    		//如果文件也存在就顺带删除
		    		if(fi.exists()){
		    			//执行删除文件
		    			if(!fi.delete()){
		    				//删除失败，提示
		    				Log.e(tag,"deleteDataByTime():Can NOT delete file = "+data.path);
		    			}
		    		}
		    	}
		    }
		}
	}
	
	//删除所有的连拍和照片上传缓存
	private void clearAllPhotoUploadImages()
	{
		// Deletes each recorded file, then the whole photo-upload directory, recreates it empty
		// and finally empties PhotoUploadInfoTab, so folder and table both end empty.
		ArrayList<PhotoUploadImageInfo> cachelist = getAllPhotoUploadImages();
		String cameraPath = Utils.getSysDirectory("data/photoupload");
		for (int i = 0; i < cachelist.size(); i++)
		{
			PhotoUploadImageInfo info = cachelist.get(i);
			StringBuffer tmp = new StringBuffer();
			tmp.append(cameraPath).append('/');
			if (info.foldername != null && info.foldername.length() > 0)
			{
				tmp.append(info.foldername).append('/');
			}
			tmp.append(info.filename);
			String path = tmp.toString();
			File fi = new File(path);
			FileUtils.deleteFolder(fi);
		}
		File fi = new File(cameraPath);
		FileUtils.deleteFolder(fi);
		fi.mkdirs();
		String SQL = "delete from PhotoUploadInfoTab";
		sysDb_.executeUpdate(SQL);
	}
	//根据时间删除连拍和照片上传缓存
	public void deletePhotoUploadDataByTime(String day)
	{
		// Handles the setting as deleteDataByTime does, but zero or less clears every photo upload
		// and its folder through clearAllPhotoUploadImages.
		Resources rs = GaeaMain.getContext().getResources();
		if (day == null || day.equalsIgnoreCase(rs.getString(R.string.exmobi_cache_threshold_day_never)))
		{
			//如果设置为不删除就直接返回
			return;
		}
		int n = Utils.parseToInt(day.replace(rs.getString(R.string.exmobi_cache_threshold_unit), ""), 3);
		if (n <= 0)
		{
			//设置一个0天也删除
			clearAllPhotoUploadImages();
			return;
		}
		DateTime date = new DateTime();
		Calendar cutoff = Calendar.getInstance();
		cutoff.add(Calendar.DAY_OF_MONTH, -n);
		// The cutoff uses yyyyMMddHHmmss, the format the insert and update methods write, and is
		// compared as a string; with fixed-width digits from year down to second, string order
		// equals time order, so a row sorts below the cutoff exactly when it is older than n days.
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(cutoff.getTime());
		String sqlquery = "select * from PhotoUploadInfoTab where updatetime < '" + time + "'; ";
		ArrayList<String[]> list = sysDb_.executeQuery(sqlquery);
		if (list != null && list.size() > 1)
		{
			//这几个是需要被删除的
			ArrayList<PhotoUploadImageInfo> caches = new ArrayList<PhotoUploadImageInfo>();
			for (int i = 1; i < list.size(); i++)
			{
				String[] item = list.get(i);
				PhotoUploadImageInfo data = new PhotoUploadImageInfo();
				data.filename = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FILENAME);
				data.foldername = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FOLDERNAME);
				data.description = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_DESCRIPTION);
				data.updateTime = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_UPDATETIME);
				caches.add(data);
			}
			//再删除
			for (int i = caches.size() - 1; i >= 0; i--)
			{
				PhotoUploadImageInfo data = caches.get(i);
				// This File is built from cameraPath, the folder name and the file name, as
				// elsewhere. The row is deleted whatever this delete returns.
				String cameraPath = Utils.getSysDirectory("data/photoupload");
				StringBuffer filetmp = new StringBuffer();
				filetmp.append(cameraPath).append('/');
				if (data.foldername != null && data.foldername.length() > 0)
				{
					filetmp.append(data.foldername).append('/');
				}
				filetmp.append(data.filename);
				File fi = new File(filetmp.toString());
				//如果文件也存在就顺带删除
				if (fi.exists())
				{
					//执行删除文件
					if (!fi.delete())
					{
					}
				}
				String sqldelete = "delete from PhotoUploadInfoTab where filename = '" + escapeSql(data.filename) + "' ;";
				sysDb_.executeUpdate(sqldelete);
			}
		}
	}
	
	/**
	 * Trims ImgInfoCacheTab to rows entries by deleting from the front of the list
	 * getAllImageCacheDatas returns: with 203 listed rows and rows 200, the first three go. Each
	 * element leaves the list even if its SQL delete failed, so the loop ends, and a file is
	 * removed only after a successful row delete.
	 */
	private void deleteDataByCount(int rows){
		
		ArrayList<OpenFileDataInfo> cachelist = getAllImageCacheDatas();
		//如果数量多，就先删除
		if(cachelist.size() > rows){
			//删除到只剩rows条记录
			while(cachelist.size() > rows){
				OpenFileDataInfo data  = cachelist.get(0);
				String sql = "delete from ImgInfoCacheTab where url = '"+escapeSql(data.url)+"' ;";
				boolean ret = sysDb_.executeUpdate(sql);
				if(ret){
					//删除成功
					File fi = new File(data.path);
					if(fi.exists()){
						if(!fi.delete()){
							//删除失败
							Log.e(tag,"deleteDataByCount():Can NOT delete file = "+data.path);
						}
					}
				}
				//删除了记录，就从 数组中删除记录
				cachelist.remove(0);
			}
		}
	}

	
	/**
	 * Bounds-checked column read: a null row or an index outside the array gives null, which
	 * callers treat as a missing column.
	 */
	public String getValueByIndex(String[] list,int index){
		if(list != null && index >= 0 && index < list.length){
			return list[index];
		}
		return null;
	}
	
	//单引号转义，防止SQL注入
	private static String escapeSql(String value){
		// Doubles each single quote so the value stays inside its quoted SQL literal: it's becomes
		// it''s; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	public String getPhotoUploadImageSQLQueryScript(String filename)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("select * from PhotoUploadInfoTab where ");
		sb.append("filename = '").append(escapeSql(filename)).append("' ");
		sb.append(';');
		return sb.toString();
	}
	
	public PhotoUploadImageInfo getPhotoUploadImageInfoById(String filename)
	{
		// Returns the first row matching the file name, or null when nothing matches.
		PhotoUploadImageInfo data = null;
		String SQL = getPhotoUploadImageSQLQueryScript(filename);
		ArrayList<String[]> list = sysDb_.executeQuery(SQL);
		if (list != null && list.size() > 1)
		{
			String[] item = list.get(1);
			data = new PhotoUploadImageInfo();
			data.filename = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FILENAME);
			data.foldername = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FOLDERNAME);
			data.description = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_DESCRIPTION);
			data.updateTime = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_UPDATETIME);
		}
		return data;
	}
	
	public void insertPhotoUploadImageToDataBase(PhotoUploadImageInfo info)
	{
		// Skips the insert when any row already has this file name, compared ignoring case;
		// otherwise it stamps info.updateTime, changing the caller's object, with the current time
		// as yyyyMMddHHmmss, the format deletePhotoUploadDataByTime compares against.
		ArrayList<PhotoUploadImageInfo> list = getAllPhotoUploadImages();
		PhotoUploadImageInfo cache = null;
		for (int i = 0; i < list.size(); i++)
		{
			cache = list.get(i);
			if (cache.filename.equalsIgnoreCase(info.filename))
			{
				//有了就不用插入了
				return;
			}
		}
		//插入数据库之前，先把updatetime修改为最新时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String tempDate = sdf.format(Calendar.getInstance().getTime());
		info.updateTime = tempDate;
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("insert into PhotoUploadInfoTab(foldername,filename,description,updatetime) values(");
		tmpSql.append('\'').append(escapeSql(info.foldername)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.filename)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.description)).append('\'');
		tmpSql.append(",").append('\'').append(info.updateTime).append('\'');
		tmpSql.append(");");
		String sql = tmpSql.toString();
		sysDb_.executeUpdate(sql);
	}
	
	public void updatePhotoUploadImageToDataBase(PhotoUploadImageInfo info)
	{
		// Rewrites only the description and the timestamp for rows with this file name, which
		// restarts their age for deletePhotoUploadDataByTime.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String tempDate = sdf.format(Calendar.getInstance().getTime());
		//更新photoupload内容
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("UPDATE PhotoUploadInfoTab ");
		tmpSql.append("SET description='").append(escapeSql(info.description)).append("' ");
		tmpSql.append(" ,updatetime='").append(tempDate).append("' ");
		tmpSql.append("where filename = '").append(escapeSql(info.filename)).append("' ;");
		String sql = tmpSql.toString();
		sysDb_.executeUpdate(sql);
	}
	
	public boolean createStartUpImageTab()
	{
		// Returns the create result only when the table had to be made, true otherwise. Each run
		// also makes sure the start-up image folder exists and deletes rows whose stored file is
		// gone.
		boolean ok = true;
		if (!sysDb_.isTableExist("StartUpTab"))
		{
			StringBuffer tmp = new StringBuffer();
			tmp.append("create table ");
			tmp.append("StartUpTab");
			tmp.append("(");
			tmp.append("uid INTEGER primary key autoincrement").append(',');
			tmp.append("id nvarchar(256)").append(',');
			tmp.append("url nvarchar(256)").append(',');
			tmp.append("msg nvarchar(256)").append(',');
			tmp.append("starttime nvarchar(50)").append(',');
			tmp.append("endtime nvarchar(50)").append(',');
			tmp.append("updatetime nvarchar(50)").append(',');
			tmp.append("path nvarchar(256)");
			tmp.append(")");
			String SQL = tmp.toString();
			ok = sysDb_.executeUpdate(SQL);
		}
		//创建启动图对应的文件夹
		String path = Utils.getSysFilePath("sys:data/startupimg");
		File fi = new File(path);
		if (!fi.exists())
			fi.mkdirs();
		//删除文件已不存在的启动图记录
		ArrayList<StartUpImageInfo> list = getAllStartUpImages();
		StartUpImageInfo info = null;
		for (int i = 0; i < list.size(); i++)
		{
			info = list.get(i);
			File fi1 = new File(info.path);
			if (!fi1.exists())
			{//已经删除了，就删之
				// Deletes by id, so all rows sharing that id go even if another of them still has
				// its file.
				deleteStartUpImage(info.id);

			}
		}
		return ok;
	}
	
	public String getStartUpImageSQLDeleteScript(String id)
	{
		StringBuffer s = new StringBuffer();
		s.append("delete from StartUpTab where ");
		s.append("id = '").append(escapeSql(id)).append("' ");
		s.append(';');
		return s.toString();
	}
	
	public String getStartUpImageSQLQueryScript(String id)
	{
		StringBuffer s = new StringBuffer();
		s.append("select * from StartUpTab where ");
		s.append("id = '").append(escapeSql(id)).append("' ");
		s.append(';');
		return s.toString();
	}
	
	public ArrayList<StartUpImageInfo> getAllStartUpImages()
	{
		// Rows without a path column are skipped, so the duplicate check in
		// insertStartUpImageToDataBase does not see them.
		ArrayList<StartUpImageInfo> caches = new ArrayList<StartUpImageInfo>();
		String sql = new String("select * from StartUpTab;");
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if (list != null && list.size() > 1)
		{
			for (int i = 1; i < list.size(); i++)
			{
				String[] item = list.get(i);
				String path = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_PATH);
				if (path == null)
				{
					continue;
				}
				StartUpImageInfo data = new StartUpImageInfo();
				data.path = path;
				data.url = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_URL);
				data.startTime = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_STARTTIME);
				data.endTime = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ENDTIME);
				data.id = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ID);
				data.msg = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_MSG);
				data.updateTime = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_UPDATETIME);
				caches.add(data);
			}
		}
		return caches;
	}
	
	public void insertStartUpImageToDataBase(StartUpImageInfo info)
	{
		// Inserts only when no listed row has the same id, compared ignoring case; updateTime is
		// set on the caller's object from DateTime.getNow().toDateString() before the insert.
		ArrayList<StartUpImageInfo> list = getAllStartUpImages();
		StartUpImageInfo cache = null;
		for (int i = 0; i < list.size(); i++)
		{
			cache = list.get(i);
			if (cache.id.equalsIgnoreCase(info.id))
			{
				//有了就不用插入了
				return;
			}
		}
		DateTime time = DateTime.getNow();
		info.updateTime = time.toDateString();
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("insert into StartUpTab(id,url,starttime,endtime,updatetime,path) values(");
		tmpSql.append('\'').append(escapeSql(info.id)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.url)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.startTime)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.endTime)).append('\'');
		tmpSql.append(",").append('\'').append(info.updateTime).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.path)).append('\'');
		tmpSql.append(");");
		String sql = tmpSql.toString();
		sysDb_.executeUpdate(sql);
	}
	
	public void updateStartUpImageToDataBase(StartUpImageInfo info)
	{
		// Changes only the stored path of rows with this id; every other column keeps its value.
		StringBuffer tmpSql = new StringBuffer(100);
		tmpSql.append("UPDATE StartUpTab ");
		tmpSql.append("SET path='").append(escapeSql(info.path)).append("' ");
		tmpSql.append("where id = '").append(escapeSql(info.id)).append("' ;");
		String sql = tmpSql.toString();
		sysDb_.executeUpdate(sql);
	}
	
	public StartUpImageInfo getStartUpImageInfoById(String id)
	{
		// Returns the first matching row that has a path and stops there; rows without a path are
		// passed over, and null means none qualified.
		StartUpImageInfo data = null;
		String SQL = getStartUpImageSQLQueryScript(id);
		ArrayList<String[]> list = sysDb_.executeQuery(SQL);
		if (list != null && list.size() > 1)
		{
			String path = "";
			for (int i = 1; i < list.size(); i++)
			{
				String[] item = list.get(i);
				path = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_PATH);
				if (path == null)
				{
					continue;
				}
				data = new StartUpImageInfo();
				data.path = path;
				data.url = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_URL);
				data.startTime = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_STARTTIME);
				data.endTime = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ENDTIME);
				data.id = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ID);
				data.msg = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_MSG);
				data.updateTime = getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_UPDATETIME);
				break;
			}
		}
		return data;
	}
	
	public void deleteStartUpImage(String id)
	{
		// Removes rows by id only; files on disk are not touched here.
		String SQL = getStartUpImageSQLDeleteScript(id);
		sysDb_.executeUpdate(SQL);
	}	
}
