/*
 * Opens a signature pad in its own window for a HandSignView on the active page, chosen by the
 * integer id passed in the intent. onCreate reads the extras, then HandSignPopupWindow finds the
 * page view and the native canvas and wires the clear and OK buttons. setAttribute then copies pen
 * settings and paths from the page view and preloads any existing image as the canvas background.
 * OK writes the drawing to a file, makes a thumbnail, hands both paths back to the page view and
 * closes the window.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.HandSignView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.handwriting.HandCommonMethodUtil;
import com.welmerex.gaea.handwriting.HandSignWritingLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 签名的方式，以单独窗口弹出
 */
public class HandSignPopupActivity extends Activity
{

	/**
	 * Native canvas the user draws on; saveToFile writes its content to the image file.
	 */
	HandSignWritingLayout nativehandsignView;
	/**
	 * Page-side view that supplies pen settings and paths and receives the saved paths.
	 */
	HandSignView handSignView = null;
	int backgroundColor = UIbase.COLOR_White;
	RelativeLayout author_create_sign_layout = null;
	LinearLayout sign_bottom_layout=null;
	String dirPath_ = "";
	/**
	 * Holds the bare name from the page view until saveToFile replaces it with the full path, and
	 * is reset to empty after a successful save.
	 */
	String fileName_ = "";
	int nPenColor_ = Color.BLACK;
	int penSize;
	private int viewId;
	String nailpath_= "";
	/**
	 * saveToFile writes only while this is false; nothing shown sets it true.
	 */
	boolean isClean = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exmobi_sign_popwindowlayout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// Without extras, viewId stays 0 and backgroundColor keeps the white default.
			viewId = bundle.getInt("viewid");
			backgroundColor= bundle.getInt("backgroundColor");
		}
		// Must run before setAttribute, which reads both handSignView and nativehandsignView set
		// here.
		HandSignPopupWindow();
		setAttribute();
	}

	public void HandSignPopupWindow()
	{
		WinManagerModule investigateModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		HtmlPage htmlPage = investigateModule.getActiveWindow().getActivePage();
		View mView = null;
		// If the id maps to something other than a HandSignView, handSignView stays null.
		mView = htmlPage.intIdMap_.get(Integer.valueOf(viewId));
		if (mView instanceof HandSignView)
		{
			handSignView = (HandSignView) mView;
		}
		author_create_sign_layout = (RelativeLayout) findViewById(R.id.exmobi_create_author_sign_pop_layout);
		nativehandsignView = (HandSignWritingLayout)author_create_sign_layout.findViewById(R.id.exmobi_handsign_writing_canvas);
		
		nativehandsignView.setBackgroundColor(backgroundColor); 
		author_create_sign_layout.setBackgroundColor(backgroundColor);
		
		sign_bottom_layout = (LinearLayout)findViewById(R.id.exmobi_pop_sign_bottom_layout);
		sign_bottom_layout.setBackgroundColor(backgroundColor);
		
		ImageView clear_btn = (ImageView)this.findViewById(R.id.exmobi_handsignwindow_delete);
		clear_btn.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(android.view.View v)
			{
				nativehandsignView.clear();
				// Drops the image preloaded by setAttribute so the plain background colour shows
				// again.
				nativehandsignView.setBackgroundDrawable(null);
				handSignView.clearPaintPlane();
				nativehandsignView.setBackgroundColor(backgroundColor); 
				author_create_sign_layout.setBackgroundColor(backgroundColor);
				sign_bottom_layout.setBackgroundColor(backgroundColor);
				
				handSignView.invalidate();
			}
		});
		ImageView save_btn = (ImageView)this.findViewById(R.id.exmobi_handsignwindow_ok);
		save_btn.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(android.view.View v)
			{
				// Saving comes before dispose because saveToFile reads the canvas content.
				saveToFile();
				if (nativehandsignView != null)
				{
					nativehandsignView.dispose();
				}
				finish();
			}
		});		
	}

	public void setAttribute()
	{
		dirPath_ = handSignView.dirPath;
		if (dirPath_.length() <= 0)
		{
			// An empty directory from the page view falls back to the system tmp directory.
			dirPath_ = Utils.getSysDirectory("tmp");
		}

		fileName_   = handSignView.fileName;
		nPenColor_  = handSignView.nPenColor;
		
		// The page view's pen size is in dip; the canvas takes pixels.
		penSize     = Utils.changeDipToPx(handSignView.nPenSize);
		nailpath_   = handSignView.nailPath;
		nativehandsignView.setPenSize(penSize);
		nativehandsignView.setPenColor(nPenColor_);
		nativehandsignView.setPenType(0);
		nativehandsignView.setCanDraw(true);

		File nailFile = new File(handSignView.fileName); 
		String tmpFile = handSignView.fileName;
		// Prefers the existing signature file and falls back to the thumbnail path when that file
		// is missing or empty.
		if (!nailFile.exists() || nailFile.length() <= 0)
		{
			if (handSignView.nailPath != null && handSignView.nailPath.length() > 0 ) {
				nailFile = new File(handSignView.nailPath);
				tmpFile = handSignView.nailPath;
			}
		}
		try
		{
			if (nailFile.exists() && nailFile.length() > 0)
			{
				BitmapDrawable bitmapDrawable = new BitmapDrawable(tmpFile);
				if (bitmapDrawable != null)
				{
					nativehandsignView.setBackgroundDrawable(bitmapDrawable);
				}
			}
		 }
		catch (Exception e)
		{
			Log.e(e.getMessage());
		}
	}
	
	
	// 保存签名图片并生成缩略图
	public boolean saveToFile()
	{
		boolean result = false;
		if (!isClean) {
			String thumbNailPath = "";
			StringBuffer sb  = new StringBuffer(); 
			// Used only for unnamed files, giving "tmp" plus 14 digits plus ".jpg".
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date curDate = new Date(System.currentTimeMillis());
			
			sb.append(dirPath_);
			if (!dirPath_.endsWith("/")) 
			{
				sb.append("/");
				dirPath_ = dirPath_.substring(0, dirPath_.length() - 2);
			}
			if (fileName_ != null && fileName_.length() > 0)
			{
				sb.append(fileName_);
				fileName_ = sb.toString();
			} else { 
				sb.append("tmp").append(formatter.format(curDate));
				sb.append(".jpg");
				fileName_ = sb.toString();
			}
			// The thumbnail sits beside the image, e.g. "/x/a.jpg" gives "/x/a_thumb.jpg"; with no
			// dot, thumbNailPath stays empty.
			if (fileName_.indexOf(".")>=0) {
				String ext = fileName_.substring(fileName_.lastIndexOf("."));
				thumbNailPath = fileName_.substring(0, fileName_.lastIndexOf(".")) + "_thumb" + ext;
			} 
			
			HandCommonMethodUtil.getHandsignViewContent(nativehandsignView, fileName_);
			File file = new File(fileName_);
			// A missing or empty file means the canvas was not written, so the page view is only
			// called back and redrawn.
			if ( file.exists() && file.length() > 0 ) {
				DrawableUtil.scaleAndSaveBitmap( fileName_, thumbNailPath, 600, 0, 100, this);
				handSignView.setSignPath(fileName_);
				handSignView.setThumbNailPath(thumbNailPath);
				fileName_ = "";
			}else{
				handSignView.onCallBack();
				handSignView.invalidate();
			}
			// True whenever a save was attempted, whether or not the file was produced.
			result = true;
		}
		
		return result;
	}
}
