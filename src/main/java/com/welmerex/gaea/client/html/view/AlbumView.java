/*
 * Shows the child elements of its Element as a grid of photo thumbnails with optional captions,
 * and opens a full-screen preview when a cell is tapped or selected. The constructor reads the
 * grid attributes, setParent builds photoList from the children and queues downloads for network
 * icons, setSize derives the cell sizes and the total height, and paint runs a one-time init,
 * queues flagged refreshes and draws each cell. The queued ConnentURLEvent requests carry wParam_
 * as the photo's photoId and lParam_ as 0 for the icon or 1 for the source. setImageBody reads
 * wParam and lParam the same way when bytes arrive, caches them and then repaints or broadcasts.
 * Cell geometry and caption style reach each PhotoInfo through the shared albumViewInfo.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.PhotoActivity;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.ImageInnerLoadTask;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.ParamStack;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import android.support.v4.content.LocalBroadcastManager;

public class AlbumView extends View{
	
	/**
	 * Set in setParent. sendIntent and setImageBody use it to start the activity and to get the
	 * LocalBroadcastManager, so they rely on setParent having run first.
	 */
	private Context albumContext;

	/**
	 * Index into photoList of the keyboard-selected cell; -1 means nothing is selected. onPaint
	 * highlights it only while the view has focus.
	 */
	public int selectedIndex = -1;
	/**
	 * Number of grid columns. Both setPropertiesFromAttributes and setColsize keep it at 2, 3 or 4
	 * and fall back to 3 otherwise.
	 */
	public int colsize = 3;
	public boolean ishidecaption = false;
	public String previewBGColor="";

	public String previewBGImage="";

	public String previewFontColor="";
	public String previewFont="";
	public int captionColor = UIbase.COLOR_Black;
	
	/**
	 * Filled by getRectInfo. PhotoInfo.setTotalRc reads these three sizes through
	 * albumViewInfo.parent_.
	 */
	public Size cellTotalSize = null;
	public Size cellFontSize = null;
	public Size cellTotalImageSize = null;
	
	private Drawable backgroundImage_ = null;
	/**
	 * Counter behind getPhotoId. Each photo gets a distinct value, which later matches download
	 * replies back to the photo.
	 */
	private int photoId=0;
	
	/**
	 * Cell order is row-major grid order. photoArrayList is a parcelable copy that getPhotoList
	 * rebuilds before each preview intent or broadcast.
	 */
	public ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
	public ArrayList<PhotoActivity.Photo> photoArrayList = new ArrayList<PhotoActivity.Photo>();

	/**
	 * Requests queued by setImage during loadPhotos. isNeedRefreshImage points mReqList at
	 * mrefreshReqList for a while so that setImage fills the refresh list instead.
	 */
	private ArrayList<ConnentURLEvent> mReqList =new ArrayList<ConnentURLEvent>();

	private ArrayList<ConnentURLEvent> mrefreshReqList =new ArrayList<ConnentURLEvent>();
	/**
	 * One shared snapshot of caption colour, font, default icon and hide flag, passed to every
	 * PhotoInfo. It is filled in init and set to null by dispose.
	 */
	public AlbumViewInfo albumViewInfo = new AlbumViewInfo();  
	
	public String defaultIconUrl;
	static public final String tag="AlbumView";
	
	public ImageInnerLoadTask mImageInnerLoadTask;
	public ImageInnerLoadTask mImageReLoadTask;
	public Font captionFont;


	/**
	 * Plain holder filled by getAlbumViewInfo. parent_ gives cells access to the owning view's
	 * cell sizes.
	 */
	public static class AlbumViewInfo{
		public int captionColor_ = UIbase.COLOR_Black;
		public Font captionFont_ = null;
		public String defaultIcon_ = null;
		public AlbumView parent_ = null;
		public boolean ishidecaption_ = false;
		
	}
	
	public AlbumView(Element pElem){
		super(pElem);
		// isInitial_ false makes the first paint call init. init needs the allocated width and the
		// CSS table.
		style_ |= 1;
		isInitial_ = false;
		viewRc = new Rect_();
		cellTotalSize = new Size();
		cellFontSize=new Size();
		cellTotalImageSize = new Size();
		setPropertiesFromAttributes();
	}
	
	@Override
	public void setParent(View parent, Context ctx) {
		super.setParent(parent, ctx);
		// loadPhotos runs here rather than in the constructor because it needs getPage() and
		// getUrlPath, which depend on the parent chain.
		loadPhotos();
		captionFont = getFont();
		albumContext = ctx;

	}
	
	/**
	 * Only the presence of the hide-caption attribute matters, not its value. The default icon is
	 * kept only when its resolved path is an existing, non-empty local file; otherwise
	 * defaultIconUrl stays null.
	 */
	private void setPropertiesFromAttributes(){
		//baseattribute
		parseBaseAttribute();
		//colnum
		colsize = set.getAttribute_Int(630, 3);
		if(colsize != 2 && colsize != 3 && colsize != 4){
			colsize = 3;
		}
		//hidecaption
		Object obj = set.getAttribute(631);
		if(obj == null){
			ishidecaption = false;
		}else{
			ishidecaption = true;
		}
		
		//defaulticon
		String imgUrl = set.getAttribute_Str(632, "");
		if(imgUrl.trim().length()>0){
			imgUrl = getUrlPath(imgUrl, "");
			File fi = new File(imgUrl);
	  		if(fi.exists() && fi.length() > 0){
	  			defaultIconUrl = imgUrl;
	  		}
		}
	}
	
	@Override
	public void setSize(int width, int height, int fixWidth, int fixHeight,
			Context ctx) {
		// fixWidth and fixHeight are ignored; the height comes only from the photo count. For
		// example, 7 photos in 3 columns give (6/3)+1 = 3 rows, and a cell height of 88 makes
		// viewHeight_ 264. An empty list gives a height of 0.
		viewWidth_ = width;
		viewHeight_ = 0;
		getRectInfo(width);
		
		if(photoList.size() > 0){
			viewHeight_ = (((photoList.size() - 1) / colsize) + 1) * cellTotalSize.height_;
		}
		
	}
	
	/**
	 * Width 300 with 3 columns gives cellWidth 100, an image area of 96x72 (96% wide, 4:3) and a
	 * caption of 98 wide by the font size. A 16-pixel font makes the cell 88 high. Integer
	 * division drops the leftover pixels, so a width of 301 also gives 100.
	 */
	private void getRectInfo(int viewWidth){
		captionFont = getFont();
		
		int cellWidth = viewWidth / colsize;
		int cellImageWidth = (int)(cellWidth * 96.0/100);
		int cellImageHeight = (int)(cellImageWidth * 3.0/4);
		
		int cellCaptionHeight = 0;
		int cellCaptionWidth = 0;
		if(!ishidecaption){
			// When captions are hidden, the caption height and width stay 0, so the cell is
			// exactly as tall as the image.
			cellCaptionHeight = captionFont.size_;
			cellCaptionWidth = (int)(cellWidth * 98.0/100.0);
		}
		int cellHeight = cellImageHeight+ cellCaptionHeight;
		cellTotalSize.width_ = cellWidth;
		cellTotalSize.height_ = cellHeight;
		
		cellFontSize.width_ = cellCaptionWidth;
		cellFontSize.height_ = cellCaptionHeight;
		
		cellTotalImageSize.width_ = cellImageWidth;
		cellTotalImageSize.height_ = cellImageHeight;
	}

	@Override
	public int getPreferredSpan(int axis, Context ctx) {
		int span = 0;
		switch (axis) {
		case 0:
			// width
			span = 	viewWidth_;
			break;
		case 1:
			// height
			span = 	viewHeight_;
			break;
		default:
			break;
		}
		return span;
	}


	@Override
	public void paint(Graphic g, Rect_ alloc, Context ctx,
			EventObj.DrawViewEvent drawViewEvent) {
		// viewRc keeps the last allocation so that handlePenUpEvent can turn event coordinates
		// back into the space the cells were laid out in.
		viewRc.copy(alloc);
		

  		// Runs before drawing so that icons changed through setIcon or setSrc are re-resolved or
  		// re-requested on this frame.
  		isNeedRefreshImage();
		
		Rect_ oldChip = g.getClipBounds();
		Rect_ insertRc = Rect_.Intersect(oldChip, alloc);

		// The canvas save count pairs with restoreToCount below, and restoreClip puts back the
		// caller's clip. Drawing is limited to the part of alloc that is already visible.
		int saveCount = g.getCanvas().save();
		g.setClip(insertRc, getPage());
		
  		if (!isInitial_) {
  			init(g, alloc);
  			isInitial_ = true;
		}
  		
  		onPaintBackGournd(g, alloc);
  		onPaint(g,alloc , drawViewEvent);

		g.restoreClip(oldChip, getPage());
		g.getCanvas().restoreToCount(saveCount);
		
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent penDownEvent) {
		return true;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent penUpEvent){
		// A tap counts only when bodyPenMove() returns false. The hit test uses each cell's
		// totalRc, which onPaint fills, so taps before the first paint select nothing.
		if (!bodyPenMove() ) {
			if(isOutOfControl(penUpEvent.x_,penUpEvent.y_)){
				return true;
			}else{
				// Event coordinates are relative to the view, while totalRc was computed from
				// alloc, so the view origin is added back.
				int x= penUpEvent.x_ + viewRc.x_;
				int y= penUpEvent.y_ + viewRc.y_;
				for(int i=0; i<photoList.size(); i++){
					PhotoInfo photo = photoList.get(i);
					if(photo.totalRc.contains(x, y)){
						selectedIndex = i;
						sendIntent(i);
						return true;
					}
				}

			}
		}
		return true;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent penMoveEvent) {
		return false;
	}
	
	public void handleLeftKeyEvent(Context ctx) {
		// At index 0, or with nothing selected, focus leaves the view instead of wrapping.
		if(selectedIndex > 0){
			selectedIndex --;
			this.invalidate();
		}else {
			this.focusNextCtrl(KeyEvent.KEYCODE_DPAD_LEFT,ctx);
		}
	}
	
	public void handleRightKeyEvent(Context ctx){
		// With nothing selected (-1) and at least one photo, this selects index 0. With an empty
		// list, focus moves on.
		if(selectedIndex < photoList.size()-1){
			selectedIndex ++;
			this.invalidate();
		}else{
			this.focusNextCtrl(KeyEvent.KEYCODE_DPAD_RIGHT,ctx);
		}
	}
	
	public void handleUpKeyEvent(Context ctx) {
		// Moves one row up. From the first row, or from -1, the result is negative and focus
		// leaves the view.
		int tempIndex = selectedIndex -colsize;
		if(tempIndex>=0){
			selectedIndex = tempIndex;
			this.invalidate();
		}else{
			this.focusNextCtrl(KeyEvent.KEYCODE_DPAD_UP,ctx);
		}
	}
	
	public void handleDownKeyEvent(Context ctx){
		
		// The first Down press with nothing selected selects index 0 instead of jumping a row.
		if(selectedIndex<0 && photoList.size()>0){
			selectedIndex = 0 ;
			this.invalidate();
			return;
		}

		// For 7 photos in 3 columns, Down from index 5 gives 8, which is not below 7, so focus
		// leaves even though index 6 sits in the next row.
		int tempIndex = selectedIndex +colsize;
		if(tempIndex<photoList.size()){
			selectedIndex = tempIndex;
			this.invalidate();
		}else {
			this.focusNextCtrl(KeyEvent.KEYCODE_DPAD_DOWN,ctx);
		}
	}
	
	public void handleSelectedKeyEvent(Context ctx){
		// sendIntent ignores -1 and other out-of-range indexes, so Center with nothing selected
		// does nothing.
		sendIntent(selectedIndex);
	}
	
	@Override
	public boolean handleKeyUpEvent(KeyUpEvent keyEvent,Context ctx){
		if(keyEvent.keyCode_==KeyEvent.KEYCODE_DPAD_LEFT){
			handleLeftKeyEvent(ctx);
		}else if(keyEvent.keyCode_==KeyEvent.KEYCODE_DPAD_RIGHT){
			handleRightKeyEvent(ctx);
		}else if(keyEvent.keyCode_==KeyEvent.KEYCODE_DPAD_UP){
			handleUpKeyEvent(ctx);
		}else if(keyEvent.keyCode_==KeyEvent.KEYCODE_DPAD_DOWN){
			handleDownKeyEvent(ctx);
		}else if(keyEvent.keyCode_==KeyEvent.KEYCODE_DPAD_CENTER){
			handleSelectedKeyEvent(ctx);
		}
		// Every key-up is reported as handled, including keys other than the D-pad.
		return true;
	}
	
	/**
	 * Non-numeric or unsupported values become 3. The value is written back to the element
	 * attributes so that it survives a re-read. bForce true skips the relayout request.
	 */
	public void setColsize(String value, boolean bForce) {
		colsize = Utils.parseToInt(value, 3);
		if(2 != colsize && 3 != colsize && 4 != colsize){
			colsize = 3;
		}
		getAttributes().setAttribute(630, colsize);
		if (!bForce) {
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
		} 
	}
	public int getColSize() {
		return colsize;
	}
	
	/**
	 * Rebuilds photoList from the element's children. Every rebuild draws fresh photoIds, so
	 * replies to earlier requests no longer match any photo. Only icons are requested here;
	 * sources are requested by isNeedRefreshImage after setSrc.
	 */
	public void loadPhotos(){
		if(photoList == null||mReqList==null){
			return;
		}
		
		photoList.clear();
		mReqList.clear();


		int count = pElement_.getElementCount();
		for(int i=0; i<count; i++){
			PhotoInfo photoInfo = new PhotoInfo();
		  	Element element = pElement_.getElement(i);
		  	photoInfo.caption = element.attributes_.getAttribute_Str(233, "");
		  	photoInfo.srcOriginal = element.attributes_.getAttribute_Str(253, "");
		  	photoInfo.srcUrl = getUrlPath(photoInfo.srcOriginal,"");
		  	photoInfo.iconOriginal = element.attributes_.getAttribute_Str(258, "");
		  	photoInfo.iconUrl = getUrlPath(photoInfo.iconOriginal,"");
		  	photoInfo.id = element.attributes_.getAttribute_Str(228, "");
		  	photoInfo.photoId = getPhotoId();
		  	setImage(photoInfo, true, false  );
			photoList.add(photoInfo);
		} 

		// A new task starts only when no earlier load task exists or it has finished. The list
		// object itself is handed to the task.
		if (mReqList.size()>0&&(mImageInnerLoadTask == null || mImageInnerLoadTask.getStatus() == AsyncTask.Status.FINISHED)
				) {
			mImageInnerLoadTask = (ImageInnerLoadTask) new ImageInnerLoadTask()
					.execute(mReqList);
		}
		
	}
	
	/**
	 * Runs once, on the first paint. The background image is used only when its resolved path is
	 * an existing, non-empty local file. Missing preview CSS keys become "" so that later parsing
	 * in sendIntent falls back to its defaults.
	 */
	private void init(Graphic g, Rect_ alloc){
		backgroundImage_ = null;
		String urlPath  = cssTable_.getBackgroundImage("");
		if(urlPath!=null && urlPath.length() > 0 ){
			urlPath = getUrlPath(urlPath,"");
			File fi = new File(urlPath);
	  		if(fi.exists() && fi.length() > 0){   			
	  			backgroundImage_ = ImageManager.getInstance().getCustomImage(urlPath,HtmlPage.getHtmlPageUID());
	  		}
		}
		bgColor_ = cssTable_.getBackgroundColor(0, true);		
		
		captionColor = getFontColor();
		HashMap<String, String> cssTabMap = cssTable_.getCSSTab();
		previewFont = cssTabMap.get("previewfont-size");
		if(previewFont == null){
			previewFont = "";
		}
		
		previewFontColor = cssTabMap.get("previewcolor");
		if(previewFontColor == null){
			previewFontColor = "";
		}
		
		previewBGColor = cssTabMap.get("previewbackground-color");
		if(previewBGColor == null){
			previewBGColor = "";
		}

		// The preview background image is stored as a resolved path without checking that the file
		// exists; sendIntent forwards it only when it is non-blank.
		String bg = cssTable_.getPreviewBackgroundImage();

		if (bg != null && bg.length() > 0) {
			urlPath = getUrlPath(bg, "");
			previewBGImage = urlPath;

		} else {
			previewBGImage = "";
		}

		// Recomputes cell sizes from the actual paint width, which can differ from the width last
		// given to setSize.
		getRectInfo(alloc.width_);
		getAlbumViewInfo(albumViewInfo);
		
		
	}
	
	/**
	 * Takes the first non-zero colour found while walking up the ancestors, or black if none is
	 * found. This view's own colour then overrides it, with the inherited value as the fallback. A
	 * parent colour of X and no own colour yields X.
	 */
	private int getFontColor(){
		
		int fontColor = 0;
  		View pView = getParent();
  		while(pView!=null){  			
  			fontColor = pView.cssTable_.getColor(0, false);
  			if(fontColor!=0){
  				break;
  			}
  			pView = pView.getParent();
  			
  		}
  		if(fontColor==0){
  			fontColor = UIbase.COLOR_Black;
  		}
  		fontColor = cssTable_.getColor(fontColor, false);
  		return fontColor;
	}
	
	private Font getFont(){		
		// Bold or weight flags are OR-ed with the style flags. The size falls back to 1em for the
		// current app mode.
		int fontstyle = cssTable_.getFontWeight(8)
				| cssTable_.getFontStyle();
		int font_size = cssTable_.getFontSize( Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp() );
		return ResMng.gInstance_.getFont(fontstyle, font_size);
	}
	
	private void onPaint(Graphic g, Rect_ alloc,EventObj.DrawViewEvent drawViewEvent) {
		// Cells are placed row-major starting at the top-left of alloc. After every colsize-th
		// cell, x resets and y advances one cell height; with 3 columns the wrap happens after
		// indexes 2, 5 and 8.
		Rect_ currRc = new Rect_(alloc.x_, alloc.y_, cellTotalSize.width_, cellTotalSize.height_);
		
		for(int i=0; i<photoList.size(); ++i){
			PhotoInfo photo = photoList.get(i);
			photo.setTotalRc(currRc, albumViewInfo);
			photo.paint(g, albumViewInfo, drawViewEvent);
			if((i+1)%colsize==0){
				currRc.x_ = alloc.x_;
				currRc.y_ += currRc.height_;
				
			}else{
				currRc.x_ += currRc.width_;
			}
			
			// The highlight is a filled rectangle drawn over the selected cell after the cell is
			// painted.
			if(this.isFocus_ && this.selectedIndex == i){
				g.drawRect(photo.totalRc, UIbase.COLOR_OrangeYellow, 0, -1, Paint.Style.FILL);
			}
		}
	}
	
    private void onPaintBackGournd(Graphic g, Rect_ alloc){
    	// A background image takes precedence over the colour, and a colour of 0 means no fill.
    	if(backgroundImage_!=null&&alloc!=null){
    		g.drawImageInfo(backgroundImage_,g.getCanvas(), alloc, this);
    	}else if(bgColor_!=0&&alloc!=null){
	        g.drawRect(alloc, bgColor_, 0, -1, Paint.Style.FILL);
    	}
    }

	private void getAlbumViewInfo(AlbumViewInfo albumViewInfo){
		albumViewInfo.captionColor_ = captionColor;
		albumViewInfo.captionFont_ = captionFont;
		albumViewInfo.parent_ = this;
		albumViewInfo.defaultIcon_ = defaultIconUrl;
		albumViewInfo.ishidecaption_ = ishidecaption;
		
	}
	
	public int getPhotoId(){
		int tempId = photoId;
		// Returns the value before incrementing. Once the old value exceeds 1000000, the counter
		// restarts at 0, so the values handed out range from 0 to 1000001.
		if(photoId ++ > 1000000){
			photoId = 0;
		}
		
		return tempId;
	}
	
	@Override
	public void setImageBody(byte[] content, int wParam, int lParam, String contentType) {
		int  photoid=wParam;
		for (int i = 0; i < photoList.size(); i++) {
			PhotoInfo photoInfo =photoList.get(i);
			if (photoInfo.photoId==photoid) {
				String imgCachePath = EventObj.ALUBIMG_CACHEDIR;
				String url = "";
				if (lParam==1) {
					url = FileUtils.removeUrlType((photoInfo.srcUrl));
				} else if (lParam==0) {
					url =FileUtils.removeUrlType((photoInfo.iconUrl));
				}
				String keyurl = Utils.md5(url);
				imgCachePath = imgCachePath + keyurl;
				File dstFile = new File(imgCachePath);
				// If the file is already cached, the received bytes are dropped and the existing
				// file is used.
				if (dstFile.exists()) {
					content=null;
					if (lParam==1) {
						photoInfo.srcUrl = imgCachePath;
						getPhotoList();
						Intent intent = new Intent();
				        intent.setAction("com.welmerex.gaea.client.html.activity.PhotoActivity");
				        Bundle bundle = new Bundle();
				        bundle.putParcelableArrayList("photoList", photoArrayList);
				        bundle.putInt("index",  i);
				        intent.putExtra("bundle", bundle);
			            LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(albumContext);
		            	localBroadcast.sendBroadcast(intent);
					}else if (lParam==0) {
						photoInfo.iconUrl = imgCachePath;
						this.invalidate();
					}
				}else {
					File file = new File(imgCachePath);
					if (!file.exists()) {
						// The cache is registered in the database only after a successful write. A
						// failed write, or an lParam other than 0 or 1, only logs an error.
						boolean imgCacthfile = FileUtils.writeFile(imgCachePath, content);
						if(imgCacthfile){
							ImageManager.getInstance().insertDataBase(keyurl,
									imgCachePath);
						}
						content=null;
						if (lParam==1&&imgCacthfile) {
							photoInfo.srcUrl = imgCachePath;
							getPhotoList();
							Intent intent = new Intent();
							intent.setAction("com.welmerex.gaea.client.html.activity.PhotoActivity");
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("photoList", photoArrayList);
							bundle.putInt("index",  i);
							intent.putExtra("bundle", bundle);
							LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(albumContext);
							localBroadcast.sendBroadcast(intent);
						} else if (lParam==0&&imgCacthfile) {
							photoInfo.iconUrl = imgCachePath;
							this.invalidate();
						}else{
							Log.e("AlbumView", "setImageBody():Error! lParam = "+lParam+", file = "+file);
						}
					}
				}
				
			}
		}
	}
	
	private void getPhotoList(){
		int backColor = cssTable_.getPrieviewBackgroundColor(-1, false);
		photoArrayList.clear();
		
		for(int i=0;i<photoList.size();i++){
			PhotoActivity.Photo photo = new PhotoActivity.Photo();
			PhotoInfo photolist = photoList.get(i);
			photo.isIconNetImage = (photolist.iconUrl != null)?photolist.iconUrl.startsWith("http://"):false;
			photo.isSrcNetImage = photolist.isNetImage;
			photo.photoCaption = photolist.caption;
			photo.photoBackColor = backColor;
			photo.photoIcon = photolist.iconUrl;
			photo.photoId = String.valueOf(photolist.photoId);
			photo.photoSrc = photolist.srcUrl;
			photoArrayList.add(photo);
		}
	}
	private void sendIntent(int index){
		// Needs an attached page and a valid index; otherwise nothing happens.
		if(getPage()==null || index<0 || index>=photoList.size()){
  			return;
  		}
		getPhotoList();
		
		// Pushes this view onto ParamStack before the activity starts.
		ParamStack.pushObj(this);
		
		int backColor = cssTable_.getPrieviewBackgroundColor(-1, false);
		int previewFontSize = CSSUtil.getFontSize(previewFont, Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
		// An empty or unparsable preview font colour becomes opaque black. The preview font size
		// falls back to 1em.
		int previewfontcolor = CSSUtil.parseColor(previewFontColor, 0xFF000000);

		Intent intent  = new Intent(albumContext, PhotoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("photoList", photoArrayList);
		bundle.putInt("index",  index);
		bundle.putBoolean("ishideCaption", ishidecaption);
		
		bundle.putInt("preFontColor", previewfontcolor);
		bundle.putInt("preBgColor", backColor);
		bundle.putInt("preFontSize", previewFontSize);
		bundle.putString("defaultIcon", defaultIconUrl);
		
		if(previewBGImage != null && previewBGImage.trim().length() > 0){	
			bundle.putString("preBgImg", previewBGImage);
		}
		
		intent.putExtra("bundle", bundle);
		// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing PhotoActivity so that it
		// receives the new bundle.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		albumContext.startActivity(intent);	
	}

	public PhotoInfo getPhotoInfoByIndex(int index){
		if(index < 0 || index >= photoList.size()){
			return null;
		}
		return photoList.get(index);
	}

	/**
	 * The match ignores case and returns the first hit, or null when no id matches.
	 */
	public PhotoInfo getPhotoInfoByID(String id){
		PhotoInfo ret = null;
		for(int i=0; i<photoList.size(); i++){
			PhotoInfo photo = photoList.get(i);
			if(photo.id.equalsIgnoreCase(id)){
				ret = photo;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * An index outside 0..size-1, including size itself, appends the photo. The result is always
	 * true. No photoId or image request is assigned here.
	 */
	public boolean addPhoto(PhotoInfo photo, int index){
		boolean ret = true;
		
		if(index >= 0 && index < photoList.size()){
			photoList.add(index, photo);
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
		}else{
			photoList.add(photo);
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
		}		
		
		return ret;
	}

	/**
	 * Returns false for an out-of-range index and leaves the list unchanged. selectedIndex is not
	 * adjusted after a removal.
	 */
	public boolean removePhotoAt(int index){
		boolean ret = true;
		if(index < 0 || index >= photoList.size()){
			ret = false;
		}
		
		if(index >= 0 && index < photoList.size()){
			photoList.remove(index);
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
		}
		
		return ret;
	}

	/**
	 * An unknown id leaves the index at -1, so removePhotoAt returns false.
	 */
	public boolean removePhotoById(String id){
		int index = -1;
		for(int i=0; i<photoList.size(); i++){
			PhotoInfo photo = photoList.get(i);
			if(photo.id.equalsIgnoreCase(id)){
				index = i;
				break;
			}
		}
		
		return removePhotoAt(index);
	}
	
	public void isNeedRefreshImage(){
		if(mrefreshReqList == null){
			return;
		}
		mrefreshReqList.clear();
		// setImage appends to mReqList, so mReqList points at the refresh list while the loop
		// runs and is restored afterwards.
		ArrayList<ConnentURLEvent> loadReqList = mReqList;
		mReqList = mrefreshReqList;
		for (int i = 0; i < photoList.size(); i++) {
			PhotoInfo photo = photoList.get(i);
			// Each flag is cleared as its request is queued, so one setIcon or setSrc call leads
			// to one refresh pass.
			if (photo.isNeedRefreshIcon) {
				photo.isNeedRefreshIcon = false;
				setImage(photo, true, false);
			}
			if (photo.isNeedRefreshSrc) {
				photo.isNeedRefreshSrc = false;
				setImage(photo, false, true);
			}
		}
		mReqList = loadReqList;

		if (mrefreshReqList.size()>0&&(mImageReLoadTask == null || mImageReLoadTask.getStatus() == AsyncTask.Status.FINISHED)
				) {
			mImageReLoadTask = (ImageInnerLoadTask) new ImageInnerLoadTask()
					.execute(new ArrayList<ConnentURLEvent>(mrefreshReqList));
		}

	}
	
	/**
	 * A URL without an "http" prefix is treated as local. A cached URL is rewritten to its cache
	 * path, which is the md5 of the URL without its type. Otherwise a ConnentURLEvent is queued on
	 * mReqList with this photo's id as wParam_. getPage() must not return null once a network URL
	 * is reached.
	 */
	public void setImage(PhotoInfo photo,boolean isRFIcon,boolean isRFSrc){
		HtmlPage page = getPage();
		if(isRFIcon){

			if(photo.iconUrl == null || !photo.iconUrl.startsWith("http")){
				photo.isNetImage = false;
			}else{
				if(FileUtils.isFileCached(photo.iconUrl, EventObj.ALUBIMG_CACHEDIR)){
					String imgCachePath = EventObj.ALUBIMG_CACHEDIR;
					String url = FileUtils.removeUrlType(photo.iconUrl);
					String keyurl = Utils.md5(url);
					imgCachePath = imgCachePath + keyurl;
					photo.iconUrl = imgCachePath;
					return;
				}else{					
					photo.isNetImage = true;

						ConnentURLEvent connenturl = new ConnentURLEvent(page.appid_, 6);
				  		connenturl.isPreview_ = false;
				  		connenturl.isGetImgReq_ = true;
					  	connenturl.isNewWindow_ = false;
					  	connenturl.htmlPage_ = page;
			  		   	if(connenturl.htmlPage_.uniqueIdentifier_ != null){
			  		   		connenturl.htmlPageUniqueIdentifier_	= connenturl.htmlPage_.uniqueIdentifier_;
			  		   	}
			  		   	if(connenturl.htmlPage_.pushidentifier_ != null
			  		   			&& connenturl.htmlPage_.pushidentifier_.length()>0){
			  		   		connenturl.postParam_.put("pushidentifier", connenturl.htmlPage_.pushidentifier_);
			  		   	}
			  		   	if(connenturl.htmlPage_.channelid_ != null
			  		   			&& connenturl.htmlPage_.channelid_.length()>0){
			  		   		connenturl.postParam_.put("channelid", connenturl.htmlPage_.channelid_);
			  		   	}
					  	connenturl.ctrlView_ = this;
					  	connenturl.srcModule_ = 0;
					    connenturl.postParam_.put("url", photo.iconUrl);
					    connenturl.postParam_.put("appid", connenturl.htmlPage_.appid_);
			  		   	if(page.charset_.length()>0){
			  		   		connenturl.postParam_.put("charset", page.charset_);
			  		   	}
					  	connenturl.wParam_= photo.photoId;
					  	// lParam_ 0 marks an icon request; setImageBody reads the same value back.
					  	connenturl.lParam_ = 0;
					  	mReqList.add(connenturl);
				}
						
			}
		}
		
		if(isRFSrc){

			// Only http source URLs are fetched or mapped to the cache; other values are left
			// unchanged.
			if(photo.srcUrl != null && photo.srcUrl.startsWith("http")){
				if(FileUtils.isFileCached(photo.srcUrl, EventObj.ALUBIMG_CACHEDIR)){
					String imgCachePath = EventObj.ALUBIMG_CACHEDIR;
					String url = FileUtils.removeUrlType(photo.srcUrl);
					String keyurl = Utils.md5(url);
					imgCachePath = imgCachePath + keyurl;
					photo.srcUrl = imgCachePath;
				}else{

					photo.isInitImage = false;
						ConnentURLEvent connenturl = new ConnentURLEvent(page.appid_, 6);
				  		connenturl.isPreview_ = false;
				  		connenturl.isGetImgReq_ = true;
					  	connenturl.isNewWindow_ = false;
					  	connenturl.htmlPage_ = page;
					  	connenturl.htmlPageUniqueIdentifier_	= connenturl.htmlPage_.uniqueIdentifier_;
			  		   	if(connenturl.htmlPage_.pushidentifier_ != null
			  		   			&& connenturl.htmlPage_.pushidentifier_.length()>0){
			  		   		connenturl.postParam_.put("pushidentifier", connenturl.htmlPage_.pushidentifier_);
			  		   	}
			  		   	if(connenturl.htmlPage_.channelid_ != null
			  		   			&& connenturl.htmlPage_.channelid_.length()>0){
			  		   		connenturl.postParam_.put("channelid", connenturl.htmlPage_.channelid_);
			  		   	}					  	
					  	connenturl.ctrlView_ = this;
					  	connenturl.srcModule_ = 0;
					    connenturl.postParam_.put("url", photo.srcUrl);
					    connenturl.postParam_.put("appid", connenturl.htmlPage_.appid_);
			  		   	if(page.charset_.length()>0){
			  		   		connenturl.postParam_.put("charset", page.charset_);
			  		   	}
					  	connenturl.wParam_= photo.photoId;	
					  	// lParam_ 1 marks a source request, which later leads to the preview
					  	// broadcast in setImageBody.
					  	connenturl.lParam_ = 1;
					  	mReqList.add(connenturl);
				}
						
			}
		}
	}
	

	@Override
	public void dispose(){
		super.dispose();
		if(photoList != null){
			photoList.clear();
		}
		if(photoArrayList != null){
			photoArrayList.clear();
		}
		
		if(mReqList != null){
			mReqList.clear();
		}
		
		if(mrefreshReqList != null){
			mrefreshReqList.clear();
		}
		
		if(mImageReLoadTask != null){
			mImageReLoadTask.cancel(true);
		}
		
		if(mImageInnerLoadTask != null){
			mImageInnerLoadTask.cancel(true);
		}
		
		albumViewInfo = null;
		backgroundImage_ = null;
	}
	
	//cell data
	public static class PhotoInfo{
		/**
		 * Per-cell data: the URLs as given and as resolved, the refresh flags and the rectangles
		 * computed on each paint.
		 */
		public String caption = "";
		public String srcUrl = "";
		
		public String iconUrl = "";
		public String iconOriginal = "";
		public String srcOriginal = "";
		public String id = "";
		/**
		 * -1 until loadPhotos assigns an id from getPhotoId.
		 */
		public int photoId =-1;


		/**
		 * Set only by the icon part of setImage. paint uses it to choose the wait image over the
		 * error image.
		 */
		public boolean isNetImage=false;
		public boolean isInitImage=false;
		/**
		 * Set by setIcon and setSrc and cleared by isNeedRefreshImage once the request is queued.
		 */
		public boolean isNeedRefreshIcon = false;
		public boolean isNeedRefreshSrc = false;
		
		public Rect_ totalRc = new Rect_();
		public Rect_ totalImageRc = new Rect_();
		public Rect_ imageRc = new Rect_();
		public Rect_ captionRc = new Rect_();
		
		/**
		 * For a 100x88 cell with a 96x72 image area and a 98x16 caption, the image sits at (x+2,
		 * y) and the caption at (x+1, y+72). With captions hidden, the image area is centred
		 * vertically. The icon keeps its aspect ratio: it is sized by width or height, whichever
		 * side is longer, and the other side is clamped if it overflows.
		 */
		public void setTotalRc(Rect_ rc, AlbumViewInfo albumViewInfo){
			totalRc.copy(rc);
			if(albumViewInfo.ishidecaption_){
				totalImageRc.width_ = albumViewInfo.parent_.cellTotalImageSize.width_;
				totalImageRc.height_ = albumViewInfo.parent_.cellTotalImageSize.height_;
				totalImageRc.y_ = totalRc.y_+ (totalRc.height_ - totalImageRc.height_)/2 ;
				totalImageRc.x_ = totalRc.x_ + (totalRc.width_ - totalImageRc.width_)/2;
				captionRc.x_ = 0;
				captionRc.y_ = 0;
				captionRc.width_ = 0;
				captionRc.height_ = 0;
			}else{
				totalImageRc.width_ = albumViewInfo.parent_.cellTotalImageSize.width_;
				totalImageRc.height_ = albumViewInfo.parent_.cellTotalImageSize.height_;
				totalImageRc.y_ = totalRc.y_+ (totalRc.height_ - albumViewInfo.parent_.cellFontSize.height_ - totalImageRc.height_)/2 ;
				totalImageRc.x_ = totalRc.x_ + (totalRc.width_ - totalImageRc.width_)/2;
				captionRc.x_ = totalRc.x_ + (totalRc.width_ - albumViewInfo.parent_.cellFontSize.width_)/2;
				captionRc.y_ = totalImageRc.y_ + totalImageRc.height_;
				captionRc.width_ = albumViewInfo.parent_.cellFontSize.width_;
				captionRc.height_ = albumViewInfo.parent_.cellFontSize.height_;
			}
			
			imageRc.x_ = 0;
			imageRc.y_ = 0;
			imageRc.width_ = 0;
			imageRc.height_ = 0;
			// When no icon is available, imageRc stays empty and paint falls back to the default
			// icon.
			Drawable icon = ImageManager.getInstance().getCustomImage(iconUrl, HtmlPage.getHtmlPageUID() );
			if(icon != null){
				int width = icon.getIntrinsicWidth();
				int height = icon.getIntrinsicHeight();
				if(width >= height){
					imageRc.width_ = totalImageRc.width_;
					imageRc.height_ = Utils.getProportionalHegiht(width, height, imageRc.width_);
					if(imageRc.height_ > totalImageRc.height_){
						imageRc.height_ = totalImageRc.height_;
						imageRc.width_ = Utils.getProportionalWidth(width, height, imageRc.height_);
					}
				}else{
					imageRc.height_ = totalImageRc.height_;
					imageRc.width_ = Utils.getProportionalWidth(width, height, imageRc.height_);
					if(imageRc.width_ > totalImageRc.width_){
						imageRc.width_ = totalImageRc.width_;
						imageRc.height_ = Utils.getProportionalHegiht(width, height, imageRc.width_);
					}
				}
				
				imageRc.x_ = (totalImageRc.x_ + (totalImageRc.width_ - imageRc.width_)/2);
				imageRc.y_ = (totalImageRc.y_ + (totalImageRc.height_ - imageRc.height_)/2);
				
			}
			
					
		}
		
		public void paint(Graphic g, AlbumViewInfo albumViewInfo, EventObj.DrawViewEvent drawViewEvent){
		
			// Fallback order: the loaded icon in imageRc; then the default icon stretched over the
			// image area; then a wait image for http/https icons that are still downloading;
			// otherwise an error image.
			Drawable icon = ImageManager.getInstance().getCustomImage(iconUrl, HtmlPage.getHtmlPageUID() );
			if(icon != null&&imageRc!=null){
				icon.setBounds(imageRc.x_, imageRc.y_, imageRc.GetRight(), imageRc.GetBottom());
				icon.draw(g.canvas_);
				
			}else{
				
				icon = ImageManager.getInstance().getCustomImage(albumViewInfo.defaultIcon_, HtmlPage.getHtmlPageUID());
				if(icon != null){
					icon.setBounds(totalImageRc.x_, totalImageRc.y_, totalImageRc.GetRight(), totalImageRc.GetBottom());
					icon.draw(g.canvas_);
				}else{

					if(isNetImage && iconUrl != null && (iconUrl.startsWith("http://")|| iconUrl.startsWith("https://"))){
						g.drawWaitImage(totalImageRc);
					}else{
						g.drawErrorImage(totalImageRc);
					}
				}
			}
			if(!albumViewInfo.ishidecaption_){
				g.drawString(caption, albumViewInfo.captionColor_, captionRc, 50, 50, albumViewInfo.captionFont_,
						  -1);
			}
			

		}

		/**
		 * A null URL becomes "". The change takes effect on the next paint, when
		 * isNeedRefreshImage resolves or requests it.
		 */
		public void setIcon(String url) {
			isNeedRefreshIcon = true;
			iconUrl = url == null ? "" : url;
		}

		public void setSrc(String url) {
			isNeedRefreshSrc = true;
			srcUrl = url == null ? "" : url;
		}

		public String getIcon() {
			return iconUrl;

		}

		public String getSrc() {
			return srcUrl;
		}
	}


	
}
