/*
 * Holds a preview's data string and lets a preview view make itself PreviewManager's focus. It
 * defines constants for preview kinds (1–3) and click statuses (4–6). MenuObject groups the
 * drawables, bounds and click status of one menu entry.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Rect_;

public class FilePreview extends View {
	public static final int IMAGEPREVIEW = 1;
	public static final int EXCELPREVIEW = 2;
	public static final int TEXTPREVIEW = 3;
	public static final int onMouseClicked = 4;
	public static final int onKeyFoucs = 5;
	public static final int NorMal = 6;
	public String data_ = "";
	public int ctrlType_ = 0;
	public String url_ = "";
	public String fileName_ = "";
	public FilePreview(Element pElem) {
		super(pElem);
	}
	
	public void setData(String data, String previewType, String pageNum, String switchType , boolean isInitView) {
		data_=data;
	}
	
	
	/**
	 * Replaces whatever view the manager held as focus.
	 */
	public void setFoucsView(){
		PreviewManager.getInstance().foucsView_=this;
	}
	
	public static class MenuObject {
		public Drawable iconG_ = null;
		public Drawable iconHoverG_ = null;
		public Drawable iconGS_ = null;
		public boolean isPageBar_ = false;
		public Rect_ rect_ = new Rect_();
		public Drawable imageInfo_ = null;
		public Drawable imageSInfo_ = null;
		/**
		 * Starts at NorMal and is compared with the status constants onMouseClicked and
		 * onKeyFoucs.
		 */
		public int clickedStatus_ = NorMal;
		public MenuObject(){
			
		}
		
		/**
		 * Drops the drawable references and the rect; rect_ is null afterwards, so the object is
		 * not usable again.
		 */
		public void dispose(){
			this.iconG_ = null;
			this.iconGS_ = null;
			this.iconHoverG_ = null;
			this.rect_ = null;
			this.imageInfo_ = null;
			this.imageSInfo_ = null;
		}
	}
	
}
