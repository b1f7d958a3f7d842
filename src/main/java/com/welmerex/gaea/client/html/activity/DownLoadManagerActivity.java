/*
 * An Android screen that lists download tasks in two tabs, one for tasks in progress and one for
 * finished files, with a shared empty-state panel shown when the visible list has no rows.
 * onCreate fixes the orientation from the active window, picks a layout from the "activityType"
 * extra, attaches the two adapters and the tab click handlers, and chooses the starting tab;
 * loadCDF then applies skin colors, title images and per-file-type icons taken from SkinManager
 * for the active window. The skin values are kept in public fields, and getDrawableByMimetype
 * turns a file extension into a skinned icon or a built-in fallback. onStart re-checks after 1.5
 * seconds and moves to the finished tab when no task is in progress, unless the user already chose
 * the in-progress tab. A save-as result with request code 1001 asks for confirmation and then
 * copies the finished file at childIndex to the chosen path.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.DownLoadedAdapter;
import com.welmerex.gaea.client.common.DownLoadingAdapter;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.ImageManager.ImageInfo;
import com.welmerex.gaea.client.html.view.ImageManager.ImageMan;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownLoadManagerActivity extends Activity {

	private ListView downLoadingList;
	private ListView downLoadedList;
	private TextView appMTextSetuped;
	private TextView appMTextUnSetuped;
	private RelativeLayout operateDownLoading;
	private RelativeLayout operateDownLoaded;
	private TextView emp_appmark_emptyinfo1;
	private RelativeLayout emp_appmark_emptylinear1;
	/**
	 * Index of the finished item that copyFileToNewFile copies, passed to
	 * DownLoadManager.getFilePath and getItem(1, childIndex); it starts at -1 and this class never
	 * assigns it.
	 */
	public int childIndex = -1;
	
	/**
	 * Callbacks for a task's progress, a finished task and a new task; this class declares the
	 * interface but does not implement it itself.
	 */
	public interface TaskObserver {
		void onUpdateProgress( DownLoadInfo task );

		void onFinishTask( DownLoadInfo task );

		void onNewTask();
		
	}
	
	/**
	 * Skin colors filled in by loadCDF; zero means no skin value, because loadCDF copies only
	 * non-zero results, so a field stays 0 when the skin leaves that color unset.
	 */
	public int border_color = 0;
	public int back_color = 0;
	public int back_click_color = 0;
	public int color = 0;
	public int sndcolor = 0;
	/**
	 * Kept as a field rather than a local so that onDestroy can drop its drawable reference.
	 */
	public ImageManager.ImageInfo titleBackClickImage = new ImageInfo();
	public int startcolor = 0;
	public int endcolor = 0;
	
	/**
	 * One image holder per file-type group, filled in by loadCDF; imageDrawable stays null when
	 * the skin has no image, and getDrawableByMimetype then falls back to a built-in resource.
	 */
	final ImageInfo txt_iconImage = new ImageInfo();
	final ImageInfo pic_iconImage = new ImageInfo();
	final ImageInfo pdf_iconImage = new ImageInfo();
	final ImageInfo xls_iconImage = new ImageInfo();
	final ImageInfo zip_iconImage = new ImageInfo();
	final ImageInfo audio_iconImage = new ImageInfo();
	final ImageInfo video_iconImage = new ImageInfo();
	final ImageInfo ppt_iconImage = new ImageInfo();
	final ImageInfo doc_iconImage = new ImageInfo();
	final ImageInfo other_iconImage = new ImageInfo();
	
	/**
	 * Set only when the user taps the in-progress tab; the delayed check in onStart reads it so
	 * that it does not switch away from a tab the user picked.
	 */
	boolean clickDownloading = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		//防截屏数据安全
		ActivityUtil.prohibitScreenShot(this);
		
		// Must run before setContentView, since Android rejects window feature requests after
		// content has been added.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// Landscape is forced when the active window is in landscape or the device is a pad;
		// otherwise portrait is locked only when supportLandscape is false, and in any other case
		// the system chooses the orientation.
		boolean landOrientation = false;
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		if (wmg != null) {
			com.welmerex.gaea.client.core.view.Window win = wmg
					.getActiveWindow();
			if (win != null)
				landOrientation = win.landOrientation_;
		}
		if (landOrientation || Global.isPAD)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if(!Global.getGlobal().supportLandscape){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		GaeaMain.setContext(this);

		
		// Any value other than "pad" selects the phone layout; the same extra also decides below
		// whether the back image gets a click handler.
		String type = this.getIntent().getStringExtra("activityType");
		if (type != null && type.equals("pad")) {
			setContentView(R.layout.exmobi_download_layout_pad);
		} else {
			setContentView(R.layout.exmobi_download_layout);
		}
		
		this.overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);

		// A value of "downing", in any letter case, keeps the in-progress tab open even when that
		// list is empty.
		String str = this.getIntent().getStringExtra("showdowning");
		
		setDownLoadedItemOperate();
		
		ImageView deskTopTaskBarGoBack = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback);
		
		// The back image closes the screen only when no activityType extra was given; with the
		// extra set, the Back key in onKeyUp is the way out.
		if (type == null) {
			deskTopTaskBarGoBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					DownLoadManagerActivity.this.overridePendingTransition(
							R.anim.exmobi_slide_right_in,
							R.anim.exmobi_slide_right_out);
				}
				
			});
		}
		TextView titleview = (TextView)findViewById(R.id.exmobi_desktop_taskbar_text);
		titleview.setText(R.string.exmobi_desktop_more_list_download);
		
		downLoadingList = (ListView) (findViewById(R.id.exmobi_downloading_list));
		downLoadedList = (ListView) (findViewById(R.id.exmobi_downloaded_list));

		operateDownLoading = (RelativeLayout) (findViewById(R.id.exmobi_download_operate_downloading));
		operateDownLoaded = (RelativeLayout) (findViewById(R.id.exmobi_download_operate_downloaded));

		appMTextSetuped = (TextView) findViewById(R.id.exmobi_pagetwo_text1);
		appMTextUnSetuped = (TextView) findViewById(R.id.exmobi_pagetwo_text2);

		emp_appmark_emptylinear1 = (RelativeLayout)findViewById(R.id.exmobi_appmark_emptylinear1);
		emp_appmark_emptyinfo1 = (TextView)findViewById(R.id.exmobi_appmark_emptyinfo1);

		// Row separation comes from the row layouts, so the list dividers are hidden.
		downLoadingList.setDividerHeight(0);
		downLoadedList.setDividerHeight(0);

		downLoadingList.setAdapter(new DownLoadingAdapter(this));
		downLoadedList.setAdapter(new DownLoadedAdapter(this));
		
		emp_appmark_emptyinfo1.setTextColor(Color.parseColor("#cfcfcf"));

		// Selects the in-progress tab by moving the left border highlight to it, swapping the blue
		// and white label colors and showing only the in-progress list.
		operateDownLoading.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				clickDownloading = true;
				operateDownLoaded.setBackgroundColor(Color.TRANSPARENT);
				operateDownLoading
						.setBackgroundResource(R.drawable.exmobi_text_border_left);
				appMTextUnSetuped.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
				appMTextSetuped.setTextColor(Color.WHITE);
				downLoadingList.setVisibility(View.VISIBLE);
				downLoadedList.setVisibility(View.GONE);
				// The empty panel is shared by both tabs, so it is hidden first and shown again
				// only when this tab's adapter has no rows.
				emp_appmark_emptylinear1.setVisibility(View.GONE);
				if (downLoadingList.getAdapter().isEmpty()) {
					emp_appmark_emptylinear1.setVisibility(View.VISIBLE);
				}

			}

		});
		operateDownLoaded.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				downloadedClick();
			}

		});
		// Chooses the starting tab: with 0 in-progress rows and no "downing" extra the finished
		// tab opens; with 3 rows, or with 0 rows and "DOWNING", the in-progress tab opens. The
		// else branch does not touch the empty panel.
		if (downLoadingList.getAdapter().getCount() <= 0
				&& (str == null || !str.equalsIgnoreCase("downing"))) {
			downloadedClick();
		} else {

			operateDownLoaded.setBackgroundColor(Color.TRANSPARENT);
			operateDownLoading
					.setBackgroundResource(R.drawable.exmobi_text_border_left);
			appMTextUnSetuped.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
			appMTextSetuped.setTextColor(Color.WHITE);
			downLoadingList.setVisibility(View.VISIBLE);
			downLoadedList.setVisibility(View.GONE);
		}
		// Runs last because it looks up views that exist only after setContentView and may
		// overwrite the title text set above.
		loadCDF();
	}
	
	/**
	 * Applies the skin for control 139 of the active window's app: title background, overlay, back
	 * icons, title text, the color fields and the file-type icons. When there is no active window
	 * nothing changes and the layout defaults stay.
	 */
	void loadCDF() {
	    String path;
	    WinManagerModule wModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
	    final Window window = wModule.getActiveWindow();
	    if(window !=null){
		    HtmlPage page = window.getActivePage();
	        SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(139,window.appId_,"");
	        //标题栏
	        RelativeLayout title = (RelativeLayout)findViewById(R.id.exmobi_desktop_taskbar);
	         
	        // A zero result keeps the layout's own title background.
	        int title_background_color = info.cssTable.getTitleBackGourndColor(0, false);
	        if(title_background_color != 0){
	            title.setBackgroundColor(title_background_color);
	        }
	        // An overlay image, when one resolves, replaces the title background color set just
	        // above.
	        path = info.cssTable.getTitleOverLayImage();
	        final ImageInfo titleOverLayImage = new ImageInfo();
	        Utils.checkImage(path, titleOverLayImage, page.getRootView(), ImageMan.SYSTEM_COMMON_OVERLAY);
	        titleOverLayImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(titleOverLayImage.imageURL, HtmlPage.getHtmlPageUID());
	        if(titleOverLayImage.imageDrawable !=null){
	            //标题启动图案覆盖层图案
	            title.setBackgroundDrawable(titleOverLayImage.imageDrawable);  
	            // The title view keeps the drawable, so only the ImageInfo's reference is cleared.
	            titleOverLayImage.imageDrawable = null;
	        }
	        final ImageView backImage = (ImageView)findViewById(R.id.exmobi_desktop_taskbar_goback);
	        //标题返回图案
	        path = info.cssTable.getTitleIcon();
	        final ImageInfo titleImage = new ImageInfo();
	        Utils.checkImage(path, titleImage, page.getRootView(), ImageMan.SYSTEM_TITLEBAR_BACK);
	        titleImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(titleImage.imageURL, HtmlPage.getHtmlPageUID());
	        if(titleImage.imageDrawable !=null)
	        {
	            //返回图标
	            backImage.setBackgroundDrawable(titleImage.imageDrawable);  
	        }
	        
	        // The pressed back image is stored in a field and swapped in by the touch listener
	        // below.
	        path = info.cssTable.getTitleClickIcon();
	        Utils.checkImage(path, titleBackClickImage, page.getRootView(), ImageMan.SYSTEM_TITLEBAR_BACK);
	        titleBackClickImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(titleBackClickImage.imageURL, HtmlPage.getHtmlPageUID());
	        if(titleBackClickImage.imageDrawable !=null)
	        {
	            // Shows the pressed image on ACTION_DOWN and restores the normal image on
	            // ACTION_UP or ACTION_CANCEL. Returning false lets the view's own touch handling,
	            // including the click listener, still run.
	            backImage.setOnTouchListener(new View.OnTouchListener() {
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    switch (event.getAction()) {
	                    case MotionEvent.ACTION_DOWN:
	                        backImage.setBackgroundDrawable(titleBackClickImage.imageDrawable);
	                        break;
	                    case MotionEvent.ACTION_UP:
	                        backImage.setBackgroundDrawable(titleImage.imageDrawable);    
	                        break;
	                    case MotionEvent.ACTION_CANCEL:
	                        backImage.setBackgroundDrawable(titleImage.imageDrawable);
	                        break;
	                    }
	                    return false;
	                }
	            });
	        }
	        
	        TextView titleView = (TextView)findViewById(R.id.exmobi_desktop_taskbar_text);
	        //标题内容字
	        String title_title = info.cssTable.getTitle();
	        // The skin title replaces the default string only when it is non-empty.
	        if (null != title_title && title_title.length() > 0) {
	            titleView.setText(title_title);
	        }
	        int title_color = info.cssTable.getTitleColor(0, false);
	        if(title_color != 0){
	            titleView.setTextColor(title_color);
	        }
	        // Each skin color is copied into its field only when non-zero, so earlier values are
	        // not overwritten with zero.
	        int border_color = info.cssTable.getBorderColor(0, false);
	        if(border_color != 0){
	            this.border_color = border_color;
	        }
	        int back_color = info.cssTable.getBackgroundColor(0, false);
	        if(back_color != 0){
	            this.back_color = back_color;
	        }
	        int back_click_color = info.cssTable.getBackgroundClickColor(0, false);
	        if(back_click_color != 0){
	            this.back_click_color = back_click_color;
	        }
	        int color = info.cssTable.getColor(0, false);
	        if(color != 0){
	            this.color = color;
	        }
	        int sndcolor = info.cssTable.getSndFontColor(0, false);
	        if(sndcolor != 0){
	            this.sndcolor = sndcolor;
	        }
	        
	        // startcolor takes the download background color and endcolor the download fill color.
	        int startcolor = info.cssTable.getDownloadBgColor(0, false);
	        if(startcolor != 0){
	            this.startcolor = startcolor;
	        }
	        int endcolor = info.cssTable.getDownloadFillColor(0, false);
	        if(endcolor != 0){
	            this.endcolor = endcolor;
	        }
	        //txt图标
	        path = SkinManager.getInstance().getIconInfo("txt",139,page.appid_,"", null);
	        Utils.checkImage(path, txt_iconImage, page.getRootView(), ImageMan.SYSTEM_TITLEBAR_BACK);
	        txt_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(txt_iconImage.imageURL, HtmlPage.getHtmlPageUID());

	        //pic图标
	        path = SkinManager.getInstance().getIconInfo("jpg",139,page.appid_,"",null);
	        Utils.checkImage(path,pic_iconImage, page.getRootView(),ImageMan.SYSTEM_TITLEBAR_BACK);
	        pic_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(pic_iconImage.imageURL, HtmlPage.getHtmlPageUID());

	        //pdf图标
	        path = SkinManager.getInstance().getIconInfo("pdf",139,page.appid_,"",null);
	        Utils.checkImage(path,pdf_iconImage, page.getRootView(),ImageMan.SYSTEM_TITLEBAR_BACK);
	        pdf_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(pdf_iconImage.imageURL, HtmlPage.getHtmlPageUID());

	        //xls图标
	        path = SkinManager.getInstance().getIconInfo("xls",139,page.appid_,"",null);
	        Utils.checkImage(path,xls_iconImage, page.getRootView(),ImageMan.SYSTEM_TITLEBAR_BACK);
	        xls_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(xls_iconImage.imageURL, HtmlPage.getHtmlPageUID());

	        //zip图标
	        path = SkinManager.getInstance().getIconInfo("zip",139,page.appid_,"",null);
	        Utils.checkImage(path,zip_iconImage, page.getRootView(),ImageMan.SYSTEM_TITLEBAR_BACK);
	        zip_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(zip_iconImage.imageURL, HtmlPage.getHtmlPageUID());

	        //audio
	        path = SkinManager.getInstance().getIconInfo("mp3",139,page.appid_,"",null);
	        Utils.checkImage(path,audio_iconImage, page.getRootView(),ImageMan.SYSTEM_TITLEBAR_BACK);
	        audio_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(audio_iconImage.imageURL, HtmlPage.getHtmlPageUID());

	        //video
	        path = SkinManager.getInstance().getIconInfo("mp4",139,page.appid_,"",null);
	        Utils.checkImage(path,video_iconImage, page.getRootView(),ImageMan.SYSTEM_TITLEBAR_BACK);
	        video_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(video_iconImage.imageURL, HtmlPage.getHtmlPageUID());

	        //ppt
	        path = SkinManager.getInstance().getIconInfo("ppt",139,page.appid_,"",null);
	        Utils.checkImage(path,ppt_iconImage, page.getRootView(),ImageMan.SYSTEM_TITLEBAR_BACK);
	        ppt_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(ppt_iconImage.imageURL, HtmlPage.getHtmlPageUID());

	        //doc
	        path = SkinManager.getInstance().getIconInfo("doc",139,page.appid_,"",null);
	        Utils.checkImage(path,doc_iconImage, page.getRootView(),ImageMan.SYSTEM_TITLEBAR_BACK);
	        doc_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(doc_iconImage.imageURL, HtmlPage.getHtmlPageUID());

	        //other
	        path = SkinManager.getInstance().getIconInfo("other",139,page.appid_,"",null);
	        Utils.checkImage(path,other_iconImage, page.getRootView(),ImageMan.SYSTEM_TITLEBAR_BACK);
	        other_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(other_iconImage.imageURL, HtmlPage.getHtmlPageUID());
	    }
	}
	
	/**
	 * Returns null for a null extension. The extension is lowercased first, so the equals checks
	 * ignore case: "JPG" becomes "jpg" and gets the skinned picture icon, or exmobi_common_pic
	 * when there is none. "folder", "dir" and "up" always use built-in images, and any extension
	 * not listed gets the "other" icon or exmobi_common_unkown.
	 */
	public Drawable getDrawableByMimetype(Context context, String extension) {
		if (null == extension)
			return null;
		extension = extension.toLowerCase();
		
		if(extension.equals("png")||extension.equals("bmp")||extension.equals("jpeg")
				||extension.equals("jpg")||extension.equals("gif")||extension.equals("tif")){
			return pic_iconImage.imageDrawable!=null?pic_iconImage.imageDrawable:context.getResources().getDrawable(R.drawable.exmobi_common_pic);
		}else if(extension.equals("rar")||extension.equals("zip")){
			return zip_iconImage.imageDrawable != null ?zip_iconImage.imageDrawable:context.getResources().getDrawable(R.drawable.exmobi_common_zip);
		}else if(extension.equals("docx")||extension.equals("doc")){
			return doc_iconImage.imageDrawable!=null?doc_iconImage.imageDrawable:context.getResources().getDrawable(R.drawable.exmobi_common_doc);
		}else if(extension.equals("xlsx")||extension.equals("xls")){
			return xls_iconImage.imageDrawable!=null?xls_iconImage.imageDrawable:context.getResources().getDrawable(R.drawable.exmobi_common_excel);
		}else if(extension.equals("txt")||extension.equals("xml")||extension.equals("html")){
			return txt_iconImage.imageDrawable!=null?txt_iconImage.imageDrawable:context.getResources().getDrawable(R.drawable.exmobi_common_txt);
		}else if(extension.equals("pdf")){
			return pdf_iconImage.imageDrawable!=null?pdf_iconImage.imageDrawable:context.getResources().getDrawable(R.drawable.exmobi_common_pdf);
		}else if(extension.equals("ppt")||extension.equals("pptx")){
			return ppt_iconImage.imageDrawable!=null?ppt_iconImage.imageDrawable:context.getResources().getDrawable(R.drawable.exmobi_common_ppt);
		}else if(extension.equals("folder")||extension.equals("dir")){
			return context.getResources().getDrawable(R.drawable.exmobi_common_dir);
		}else if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("wave") 
				|| extension.equalsIgnoreCase("ape")|| extension.equalsIgnoreCase("amr") || extension.equalsIgnoreCase("aac") 
				|| extension.equalsIgnoreCase("mid")) {
			return audio_iconImage.imageDrawable!=null?audio_iconImage.imageDrawable:context.getResources().getDrawable(R.drawable.exmobi_common_audio);
		}else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("avi") || extension.equalsIgnoreCase("rmvb") 
				|| extension.equalsIgnoreCase("rm") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("mpg") 
				|| extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("vob")|| extension.equalsIgnoreCase("mpeg") 
				|| extension.equalsIgnoreCase("mpg")|| extension.equalsIgnoreCase("mov")|| extension.equalsIgnoreCase("flv")) {
			return video_iconImage.imageDrawable!=null?video_iconImage.imageDrawable:context.getResources().getDrawable(R.drawable.exmobi_common_video);
		}else if(extension.equals("up")) {
			return context.getResources().getDrawable(R.drawable.exmobi_filebrowser_up);
		}
		return other_iconImage.imageDrawable!=null?other_iconImage.imageDrawable:context.getResources().getDrawable(R.drawable.exmobi_common_unkown);
	}
	
	/**
	 * Posts a check that runs 1500 ms later on Utils.openPageHander. If the user has not tapped
	 * the in-progress tab and list 0 from DownLoadManager has no items, it switches to the
	 * finished tab. Because it is posted on every onStart, it runs again when the screen comes
	 * back into view.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Utils.openPageHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!clickDownloading){//用户点了下载列表切换
					if(DownLoadManager.getInstance(null).getDownLoadInfos(0).size() == 0){
						downloadedClick();
					}
				}
			}
		}, 1500);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Selects the finished tab, mirroring the in-progress click handler with the right border and
	 * swapped label colors, and shows the empty panel when the finished adapter has no rows. It
	 * leaves clickDownloading unchanged.
	 */
	public void downloadedClick() {
		operateDownLoading.setBackgroundColor(Color.TRANSPARENT);
		operateDownLoaded
				.setBackgroundResource(R.drawable.exmobi_text_border_right);
		appMTextSetuped.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
		appMTextUnSetuped.setTextColor(Color.WHITE);
		downLoadingList.setVisibility(View.GONE);
		downLoadedList.setVisibility(View.VISIBLE);
		emp_appmark_emptylinear1.setVisibility(View.GONE);
		if (downLoadedList.getAdapter().isEmpty()) {
			emp_appmark_emptylinear1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes the empty panel against the finished list only, whichever tab is showing.
	 */
	public void downloadSetTip() {
		emp_appmark_emptylinear1.setVisibility(View.GONE);
		if (downLoadedList.getAdapter().isEmpty()) {
			emp_appmark_emptylinear1.setVisibility(View.VISIBLE);
		}
	}

	private void setDownLoadedItemOperate() {
	}

	/**
	 * Copies the finished file at childIndex to dstfile and returns false only when an exception
	 * is caught while copying; a null dstfile returns true without copying.
	 */
	private boolean copyFileToNewFile( String dstfile){
		boolean copyResult = true;
		if( dstfile != null ){
			String filePath = DownLoadManager.getInstance(null).getFilePath(childIndex);
			String fileName = DownLoadManager.getInstance(null).getItem(1, childIndex).fileName_;
			File f = new File( filePath);
			File f1 = new File(dstfile);
			// An existing directory receives a file with the download's own name, and an existing
			// file is deleted first so that it gets replaced.
			if( f1.exists() ){
				if( f1.isDirectory() ){
					f1 = new File(dstfile + "/" + fileName );
				}else{
					f1.delete();
				}
			}else{
				// For a path that does not exist, a trailing "/" means a directory:
				// "/sdcard/docs/" is created and the file goes to "/sdcard/docs//name". Otherwise
				// the parent folders are created, so "/sdcard/a/b.txt" creates "/sdcard/a".
				if( dstfile.endsWith("/") ){
					f1.mkdirs();
					f1 = new File(dstfile + "/" + fileName );
				}else{
					String nfile = dstfile.substring(0, dstfile.lastIndexOf("/") );
					File tfile = new File(nfile);
					tfile.mkdirs();
				}
			}
			
			try {
				// Skips the copy when the target path equals the source path, since opening an
				// output stream on the source would truncate it before it is read.
				if( !f1.getPath().equals(filePath) ){
					f1.createNewFile();
					FileInputStream fis = new FileInputStream(f);
					FileOutputStream fos = new FileOutputStream(f1);
					copy(fis, fos );
					fis.close();
					fos.close();
				}
			} catch (Exception e) {
				copyResult = false;
			}
		}
		return copyResult;
	}
	
	/**
	 * Handles only RESULT_OK. For request 1001 the "filename" extra is shown in a confirmation
	 * dialog built from the save-info string, the name and "?".
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( resultCode == Activity.RESULT_OK ){
            super.onActivityResult(requestCode, resultCode, data);
            if( requestCode == 1001 ){
            	final String filename = data.getStringExtra("filename");
            	String info = this.getResources().getString(R.string.exmobi_filesaveinfo);
            	info += filename + "?";
            	new AlertDialog.Builder(this).setTitle(R.string.exmobi_res_msg_tip).setMessage(info).setPositiveButton(R.string.exmobi_ok, new DialogInterface.OnClickListener() {  	
                 public void onClick(DialogInterface dialog, int which) {  
                	 // OK copies the file and reports success or failure in a short toast; Cancel
                	 // closes the dialog without doing anything.
                	 boolean res = copyFileToNewFile(filename);  
                	 String str = DownLoadManagerActivity.this.getResources().getString(R.string.exmobi_filecopysucc);
                	 if( !res ){
                		 str = DownLoadManagerActivity.this.getResources().getString(R.string.exmobi_filecopyfail);
                	 }
                	 Toast.makeText(DownLoadManagerActivity.this, str, Toast.LENGTH_SHORT).show();
                 }  
             }).setNegativeButton(R.string.exmobi_cancel, new DialogInterface.OnClickListener() {
             	  
                 public void onClick(DialogInterface dialog, int which) {  
                 }  
             }).show();
            }
        }
	}
	
	/**
	 * Moves data in 4096-byte chunks until read returns 0 or -1. It does not close either stream,
	 * so the caller must close them.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
    }
	
	public boolean onKeyDown(int keycode, KeyEvent keyevent) {
		// The Back press is swallowed here so the platform's default Back
		// handling never runs; the page is closed in onKeyUp instead.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keycode, keyevent);
		}
	}

	/**
	 * Back closes the screen with the same slide-right animation as the back image and reports the
	 * key as handled; other keys go to the default handling.
	 */
	public boolean onKeyUp(int keycode, KeyEvent keyevent) {
		boolean retvalue;
		if (keycode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.exmobi_slide_right_in,
					R.anim.exmobi_slide_right_out);
			retvalue = true;
		} else {
			retvalue = super.onKeyUp(keycode, keyevent);
		}
		return retvalue;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		// Drops the pressed back drawable held by the field before the activity is torn down.
		titleBackClickImage.imageDrawable = null;
		super.onDestroy();
	}

}
