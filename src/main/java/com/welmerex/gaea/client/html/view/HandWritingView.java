/*
 * Backs a handwriting or graffiti element with a picture file kept in a folder under the root
 * folder. The constructor reads the folder, file name and show type from element attributes,
 * loadImage picks up an existing picture as nailPath, and the show type selects mode_. toFile
 * later empties the folder, writes the new bitmap to getFilePath and inserts or updates the
 * matching HandWritingCacheManager record, so the folder holds a single picture for the next
 * loadImage. Each folder or file path is first checked with isWithin against its base directory.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.Bitmap;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.HandWritingCacheManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 手写或涂鸦
 */

public class HandWritingView extends HandSignView {

	public int graffitiSize;
	public int brushSize; // 手写笔画粗细 
	public int paintColor; // 画笔颜色
	public Bitmap mPaperBitmap; // 背景

	public HandWritingView(Element elem) {
		super(elem);
		CallBackManager.getInstance().put(this);
		
		idHandWriting = true;
		AttributeSet set = getAttributes();
		loadForder_ = set.getAttribute_Str(731, "");
		fileName = set.getAttribute_Str(357, "");
		showtype = set.getAttribute_Int(663, 0);

		// loadImage must run after loadForder_ is read, since it returns at once when the folder
		// name is empty.
		loadImage();
		nPenColor = set.getAttribute_Color(333, 0, false);
		
		// Show types 1 and 3 select graffiti and 0 and 2 select handwriting; any other value
		// leaves mode_ as the superclass set it.
		if(showtype == 1) {
			mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
			// When fileName is empty, getFilePath makes a new timestamped name, so isDraw_ is set
			// here in practice only when a named file already exists.
			File fii = new File(getFilePath());
			if (fii.exists())
				isDraw_ = true;
			
		} else if (showtype == 0) {
			mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
			
		} else if (showtype == 2) {
			mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
			 
		} else if (showtype == 3) {
			mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
			File fii = new File(getFilePath());
			if (fii.exists())
				isDraw_ = true;
		}
		
		// Graffiti and handwriting sizes start at the static minimums of InfoConstants; paintColor
		// is kept apart from nPenColor, which is read from attribute 333 above.
		graffitiSize = InfoConstants.minGraffiti;
		brushSize = InfoConstants.minBrushSize;
		paintColor = 9;
		
	}

	/** 获取手写笔画粗细 */
	public int getBrushSize()
	{
		return brushSize;
	}

	/** 设置手写笔画粗细 */
	public void setBrushSize(int pensize)
	{
		brushSize=pensize;
	}
	
	// 涂鸦画笔粗细
	public int getgraffitiSize() {
		return graffitiSize;
	}

	public void setgraffitiSize(int pensize) {
		graffitiSize = pensize;
	}
	
	/*
	 * 设置画笔颜色
	 */
	public void setPenColor(int pencolor) {
		paintColor = pencolor;
	}
	
	/*
	 * 获取画笔颜色
	 */
	public int getPaintColor() {
		return paintColor;
	}
	
	/**
	 * 获取模式
	 * @return
	 */
	public int getMode(){
		return mode_;
	}
	
	/**
	 * 从加载目录中取第一个文件作为已绘制的图片
	 */
	private void loadImage() {
		
		// Returning here also leaves isLoadCache_ unset.
		if(loadForder_== null || loadForder_.length()<=0){
			return;
		}
		String path = getForderPath();
		File fi = new File(path);
		// A folder that resolves outside the root gives no listing, so nothing is loaded, though
		// isLoadCache_ still becomes true.
		File[] list = isWithin(getRootForderPath(), path) ? fi.listFiles() : null;
		if (list != null) {
			// Takes the first plain file in listFiles order, which is not sorted; when none is
			// found, nailPath and isDraw_ keep their earlier values.
			for(int i=0;i<list.length;i++){
				File f = list[i];
				if(!f.isDirectory()){
					nailPath= f.getAbsolutePath();
					isDraw_ = true;
					break;
				}
			}
		}
		isLoadCache_ = true;
		
	}
	
	public String getForderName() {
		return loadForder_;
	}

	public boolean setForderName(String forderName) {
		StringBuffer tmp = new StringBuffer();
		String path = getRootForderPath();
		tmp.append(path);
		tmp.append('/').append(forderName);
		File fi = new File(tmp.toString());
		// Both the existence check and the isWithin check must pass before any state changes; a
		// name such as "../x" resolves outside the root and is refused with false.
		if (!fi.exists() || !isWithin(path, tmp.toString()))
			return false;
		AttributeSet set = getAttributes();
		set.setAttribute(731, forderName);
		loadForder_ = forderName;
		forderPath_ = tmp.toString();
		// Reloading after the fields change points nailPath into the new folder when that folder
		// holds a file.
		loadImage();
		return true;
	}

	/**
	 * 获得文件路径
	 * 
	 * @return
	 */
	public String getFilePath() {
		String path = getForderPath();
		StringBuffer s = new StringBuffer();
		s.append(path);
		s.append('/');
		// A configured file name is used only if it stays inside the folder after canonical
		// resolution; otherwise a name is generated.
		if (fileName != null && fileName.length() > 0
				&& isWithin(path, path + '/' + fileName))
			s.append(fileName);
		else {
			String imsi = Global.getGlobal().imsi_;
			// Keeps only the last 8 characters of imsi_, so a 15-character value contributes its
			// final 8 and a shorter one is used whole.
			if (imsi.length() > 8)
				imsi = imsi.substring(imsi.length() - 8);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String tempDate = sdf.format(Calendar.getInstance().getTime());
			// The result has the form <17-digit millisecond timestamp>_<imsi tail>.png, so calls
			// in different milliseconds give different names.
			s.append(tempDate).append("_").append(imsi).append(".")
					.append("png");
		}

		return s.toString();
	}

	public String getGraffitiPath() {
		return nailPath;
	}

	/*
	 * 写入到本地文件
	 */
	public void toFile(Bitmap mPaperBitmap, int mode) {

		String path = getForderPath();
		// Nothing is deleted, written or recorded when the folder resolves outside the root.
		if (!isWithin(getRootForderPath(), path))
			return;
		File fi = new File(path);
		File[] list = fi.listFiles();
		if (list != null) {
			// Deleting every plain file first leaves the new picture as the only one, so a later
			// loadImage picks it.
			for (int i = 0; i < list.length; i++) {
				File f = list[i];
				if (!f.isDirectory()) {
					FileUtils.deleteFolder(f);
				}
			}
		}

		nailPath = getFilePath();
		// The parameter mPaperBitmap hides the field of the same name, so the field is neither
		// read nor stored here.
		Utils.savePicture(mPaperBitmap, nailPath);

		String fordername = loadForder_;
		String filename = Utils.getFileShortName(nailPath);
		EventObj.HandWritingData data = new EventObj.HandWritingData();
		data.forderName_ = fordername;
		data.fileName_ = filename;
		// The record type comes from the mode argument, not mode_: "0" for handwriting, "1" for
		// every other mode.
		if (mode == InfoConstants.HANDWRITINGMODE_HANDWRITING)
			data.type_ = "0";
		else
			data.type_ = "1";
		// An existing record for the same folder and short file name is updated rather than added
		// again.
		if (HandWritingCacheManager.getInstance(null).isExist(fordername,
				filename))
			HandWritingCacheManager.getInstance(null).upDate(data);
		else
			HandWritingCacheManager.getInstance(null).insert(data);

		invalidate();

	}
	
	
	private static boolean isWithin(String basePath, String path) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator is appended so that a base of /root/a does not accept /root/ab; the
			// base itself also counts as within.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the base.
			return false;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Only the field bitmap is recycled, and it is then nulled so a second dispose skips it.
		if(mPaperBitmap != null && !mPaperBitmap.isRecycled()){
			mPaperBitmap.recycle();
			mPaperBitmap = null;
		}
		localCanvas = null;
	}



}
