/*
 * Shows a full-screen unlock-pattern screen over the running app and sends the result back into
 * the current HTML page. startPattern posts the launch, guarded by the static isShow flag.
 * onCreate builds the layout, prompt, logo and skin colors, and the pattern view's listener counts
 * attempts. A correct pattern runs setCallback and the active page's onpattern script on
 * openPageHander. Too many failures, or tapping the forget text, call forgetPattern, which either
 * opens the configured forget page or marks the app for reload in onDestroy.
 */
package com.selrelio.locus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.APPTimeoutManager;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.xloc.location.Log;

import java.io.File;

import org.mozilla.javascript.Function;

public class DrawPatternActivity extends Activity {
	private LocusPassWordView lpwv;
	private TextView tipText;
	private TextView forgetText;
	/**
	 * Set by the caller before launch; onCreate reads it to resolve the logo path. After a correct
	 * pattern it is replaced with the active page, or with its chosen subpage.
	 */
	public static HtmlPage page;
	/**
	 * Script run after a correct pattern; onDestroy clears it.
	 */
	public static Function setCallback;
	/**
	 * Default tip colors; loadCDF replaces them with any non-zero colors from the skin.
	 */
	int tip_color = Color.parseColor("#484848");
	int tip_error_color = Color.parseColor("#e21e25");
	
	/**
	 * Counts completed patterns for this activity instance, checked against
	 * LocusPassWordView.getCheckNumber().
	 */
	private int drawTime = 0;
	
	/**
	 * Set by forgetPattern when no forget page file exists; onDestroy then reloads the app.
	 */
	boolean reloadApp = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		GaeaMain.setContext(this);
		// Set again in onStart, so the shared flag is true whenever this screen is visible.
		LocusPassWordView.isDrawPattern = true;
		// Tablets are locked to landscape and use the pad layout with its own background.
		if(Global.isPAD){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setContentView(R.layout.exmobi_drawpattern_activity_pad);
			RelativeLayout bgLayout = (RelativeLayout)this.findViewById(R.id.exmobi_pattern_layout);
			bgLayout.setBackgroundResource(R.drawable.exmobi_pattern_bg_pad);
		}else{
			setContentView(R.layout.exmobi_drawpattern_activity);
		}
		tipText = (TextView)findViewById(R.id.exmobi_tip);
		forgetText = (TextView)findViewById(R.id.exmobi_tip_forget);
		LocusPassWordView.prompt = LocusPassWordView.getPatternPrompt();
		// An empty prompt hides the tip line instead of showing blank text.
		if(LocusPassWordView.prompt.length()>0){
			tipText.setText(LocusPassWordView.prompt);
		}else{
			tipText.setVisibility(View.GONE);	
		}
		
		ImageView logoImage = (ImageView)this.findViewById(R.id.exmobi_pattern_logo);
		LocusPassWordView.logoPath = LocusPassWordView.getPatternLogo();
		// The logo is shown only when a path is configured and its drawable loads.
		if(LocusPassWordView.logoPath != null && LocusPassWordView.logoPath.length()>0){
			Drawable db = FileUtils.getDrawable(Utils.getFileFullPath(page.appid_,LocusPassWordView.logoPath, 
					page.pageLocation_, page.pushidentifier_), this);
			if(db != null){
				logoImage.setImageDrawable(db);
				logoImage.setVisibility(View.VISIBLE);
			}
		}
		
		// Runs after tipText and forgetText are looked up, because both the listeners and loadCDF
		// use those views.
		initListener();
		GaeaMain.addActivity(this);
		loadCDF();
		// Zero resources turn off the enter transition.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onStart(){
		LocusPassWordView.isDrawPattern = true;
		super.onStart();
	}
	
	void initListener(){
		lpwv = (LocusPassWordView)this.findViewById(R.id.exmobi_mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				// Worked example with a check number of 5: wrong attempts 1 to 4 show 4 down to 1
				// remaining, and the 5th wrong attempt reaches forgetPattern. A correct 5th
				// attempt still verifies, because 5 > 5 is false.
				drawTime++;
				if(drawTime > LocusPassWordView.getCheckNumber()){
					forgetPattern();
					return ;
				}
				if(lpwv.verifyPassword(mPassword)){
					// Clearing isShow lets startPattern show the screen again later.
					isShow = false;
						GaeaMain.removeActivity(DrawPatternActivity.this);
						// The callback is posted to openPageHander rather than run inside this
						// listener.
						if(setCallback!=null && page!=null && page.js_!=null){
							Utils.openPageHander.post(new Runnable() {
								
								@Override
								public void run() {
									page.js_.callJSFunction(setCallback, new Object[]{});
								}
							});
						}
						// Uses the active page of the active window. For an HtmlGroup, status_ 0,
						// 1 or 2 selects the main, left or right subpage, and the group itself is
						// kept when that subpage is null.
						WinManagerModule winModule=(WinManagerModule)EventManager
								.getInstance().getModule(0);
						page = winModule.getActiveWindow().getActivePage();
						try {
							if (page instanceof HtmlGroup) {
								switch (page.status_) {
									case 0:// 主屏
									{
										if (page.mainPage_ != null) {
											page = page.mainPage_;
										}
									}
									break;
									case 1:// 左屏
									{
										if (null != page.leftPage_) {
											page = page.leftPage_;
										}
									}
									break;
									case 2:// 右屏
									{
										if (page.rightPage_ != null) {
											page = page.rightPage_;
										}
									}
									break;
									default:
									break;
								}
								
							}
							// onpattern is only called when it is non-empty. The posted runnable
							// reads the static page when it runs, and any exception here is
							// logged, not rethrown.
							if (page != null && page.js_ != null && page.onpattern != null
									&& page.onpattern.length() > 0) {
								Utils.openPageHander.post(new Runnable() {
									@Override
									public void run() {
										page.js_.callJSFunction(page.onpattern);
									}
								});
			
							}
						} catch (Exception e) {
							Log.e("onpattern(): " + e.getMessage());
						}
				}else{
					// Reached only after a wrong pattern.
					if(drawTime >= LocusPassWordView.getCheckNumber()){
						forgetPattern();
						return ;
					}else{
						lpwv.markError();
						tipText.setTextColor(tip_error_color);
						// English text gets spaces around the remaining count; other languages
						// join the parts directly.
						if(getResources().getConfiguration().locale.getLanguage().toLowerCase().startsWith("en")){
							tipText.setText(getResources().getString(R.string.exmobi_setpattern_tip_error)+" "+(LocusPassWordView.getCheckNumber() - drawTime)+" "+getResources().getString(R.string.exmobi_setpattern_tip_time));
						}else{
							tipText.setText(getResources().getString(R.string.exmobi_setpattern_tip_error)+(LocusPassWordView.getCheckNumber() - drawTime)+getResources().getString(R.string.exmobi_setpattern_tip_time));
						}
					}
				}
				
			}
		});
		forgetText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				forgetPattern();
			}
		});
	}
	
	/**
	 * Clears isShow and the page's onstart_, then on openPageHander opens the forget page when its
	 * file exists under the active page's app; otherwise it sets reloadApp.
	 */
	void forgetPattern(){
		isShow = false;
		if(page != null)
			page.onstart_ = null;
		GaeaMain.removeActivity(this);
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				WinManagerModule win = (WinManagerModule)EventManager.getInstance()
						.getModule(0);
				Window window = win.getActiveWindow();
				if(window != null){
					boolean urlActive = false;
					String url = LocusPassWordView.getForgetUlr();
					if(url!=null && url.length()>0){
						HtmlPage page = window.getActivePage();
						//判断页面是否存在
						String path = Utils.getFileFullPath(page.appid_, url, page.pageLocation_, page.pushidentifier_);
						File file = new File(path);
						if(file.exists()){
							// 页面可用
							urlActive = true;
						}
					}
					if(urlActive){
						HtmlPage page = window.getActivePage();
						String path = Utils.getFileFullPath(page.appid_, url, page.pageLocation_, page.pushidentifier_);
						// pageNum is counted before the forget page is opened; the loop then
						// closes the page at index 0 that many times.
						int pageNum =  window.getHtmlPages().size();
						if(path!=null){
							AttributeLink link = new AttributeLink(path, (short)1, page.appid_);
							page.handleLinkOpen(link, null, false, page.context_);
						}
						
						for(int i=0;i<pageNum;i++){
							HtmlPage p = (HtmlPage) window.getHtmlPages().get(0);
							p.closeWindow(page.getContext(),false);
						}
					}else{
						// The reload itself is left to onDestroy.
						reloadApp = true;
					}
				}

			}
		});
	}
	
	/**
	 * Applies skin settings for control 145 of the active window's app: the pattern background
	 * image and the tip, tip-error and forget colors. rootView is chosen with the same main, left
	 * or right subpage rule and is passed to Utils.checkImage.
	 */
	void loadCDF(){
		WinManagerModule wModule = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		Window window = wModule.getActiveWindow();
		if(window != null){
			HtmlPage page = window.getActivePage();
			com.welmerex.gaea.client.html.view.View rootView = page.rootView_;
			if(page instanceof HtmlGroup){
				switch (page.status_) {
					case 0:// 主屏
					{
						if (page.mainPage_ != null) {
							rootView = page.mainPage_.rootView_;
						}
					}
					break;
					case 1:// 左屏
					{
						if (null != page.leftPage_) {
							rootView = page.leftPage_.rootView_;
						}
					}
					break;
					case 2:// 右屏
					{
						if (page.rightPage_ != null) {
							rootView = page.rightPage_.rootView_;
						}
					}
					break;
					default:
					break;
				}
				
			}
			SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(145, window.appId_, "");
			String path = info.cssTable.getPatternBackgroundImage(null);
			// The layout background changes only when both a path and a loaded drawable exist.
			if(path != null){
				ImageManager.ImageInfo backgroundImage = new ImageManager.ImageInfo();
				ImageManager imageManager = GaeaMain.imagemanager_;
				Utils.checkImage(path, backgroundImage, rootView, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
				long uidString = HtmlPage.getHtmlPageUID();
				backgroundImage.imageDrawable = imageManager.getCustomImage(backgroundImage.imageURL, uidString);
				if(backgroundImage.imageDrawable != null){
					RelativeLayout root = (RelativeLayout)findViewById(R.id.exmobi_pattern_layout);
					root.setBackgroundDrawable(backgroundImage.imageDrawable);
				}
			}
			int tip = info.cssTable.getTipColor(0,false);
			// A color of 0 means not set, so the defaults are kept.
			if(tip != 0){
				tipText.setTextColor(tip);
				tip_color = tip;
			}
			
			String getColor = info.cssTable.get("tip-error-color");
			int color = CSSUtil.parseColor(getColor, 0, false);
			if(color != 0){
				tip_error_color = color;
			}
			String forgetColorStr = info.cssTable.get("forget-color");
			int forgetColor = CSSUtil.parseColor(forgetColorStr, 0, false);
			if(forgetColor != 0){
				forgetText.setTextColor(forgetColor);
			}
		}
	}
	
	/**
	 * Back is swallowed on both key down and key up, so the screen cannot be dismissed with it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;

		default:
			return super.onKeyUp(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {

		isShow = false;
		setCallback = null;
		super.onDestroy();
		// Reloads with the static page's context if one is set, otherwise with the active window's
		// active page.
		if(reloadApp){
			if(page == null){
				WinManagerModule wModule = (WinManagerModule) EventManager.getInstance()
						.getModule(0);
				Window window = wModule.getActiveWindow();
				Utils.doReLoadApp(window.getActivePage().getContext());
			}else{
				Utils.doReLoadApp(page.getContext());	
			}
				
		}
	}
	/**
	 * True from startPattern until the pattern succeeds, forgetPattern runs or the activity is
	 * destroyed, so repeated calls launch it only once.
	 */
	public static boolean isShow = false;
	public static void startPattern(final Context context){
		if(!isShow){
			isShow = true;
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					Intent mIntent = new Intent(context, DrawPatternActivity.class);
					context.startActivity(mIntent);
				}
			});
			// The app-timeout alert is posted 500 ms after the launch.
			Utils.openPageHander.postDelayed(new Runnable() {
				public void run() {
					APPTimeoutManager.showAPPtimeoutAlert();
				}
				}, 500);
			}
		}
}
