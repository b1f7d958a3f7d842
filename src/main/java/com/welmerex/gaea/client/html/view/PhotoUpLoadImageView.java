/*
 * One thumbnail in a photo-upload album: the picked image scaled to fit its allocation, plus a
 * delete icon near the top-right corner. The constructor looks up the photo's description in
 * ImageManager by the file's short name and loads the icon. paint lays out both rects in local
 * coordinates while isInitial_ is false, then draws them offset by the allocation origin.
 * handlePenUpEvent hit-tests the icon, removes the photo from ImageManager and from the
 * grandparent PhotoUpLoadView, and posts a SlidingContainerOnDeleteEvent.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerOnDeleteEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

/**
 * 相册中每个图片对应的控件
 *
 */
public class PhotoUpLoadImageView extends ImgView {

	/** 展示图片的描述 */
	private String describe="";
	/** 关闭的图片的区域对象 */
	private Rect_ closeImageRect = new Rect_();
	/** 展示的图片的区域对象 */
	private Rect_ imageRect = new Rect_();
	/** 关闭的图片对象 */
	private ImageManager.ImageInfo closeImage;

	public PhotoUpLoadImageView(Element elem) {
		super(elem);
		// A missing attribute yields an empty path, which still becomes the short-name lookup key.
		String path =getAttributes().getAttribute_Str(253,"");
		String fileName = Utils.getFileShortName(path);
		ImageManager.PhotoUploadImageInfo pInfo = ImageManager.getInstance().getPhotoUploadImageInfoById(fileName);
		// A photo with no stored info gets an empty description.
		if(pInfo!=null){
			describe =pInfo.description;
		}else{
			describe = "";
		}
		loadCloseImage();
		
	}

	/**
	 * 加载展示的关闭图片
	 */
	private void loadCloseImage(){
		// Loads only when no icon drawable exists yet, so a repeat call keeps the current one.
		if(closeImage == null || closeImage.imageDrawable == null){
			ImageManager imageManager = GaeaMain.imagemanager_;
			closeImage = new ImageManager.ImageInfo();
			Utils.checkImage("",closeImage, PhotoUpLoadImageView.this, ImageManager.ImageMan.SYSTEM_IMAGE_CANERA_DELETE);
			closeImage.imageDrawable = imageManager.getSystemImage(closeImage.systemID, HtmlPage.getHtmlPageUID());
		}
	}

	/** {@inheritDoc} */
	@Override
	public int getPreferredSpan(int axis, Context vContext) {
		// Axis 0 is width and 1 is height. The icon's intrinsic size, or 20 dp without an icon, is
		// stored in viewWidth_/viewHeight_, which paint uses as the icon rect size, so this must
		// run before paint.
		switch (axis) {
		case 0:
            if (closeImage != null && closeImage.imageDrawable != null) {
			    viewWidth_ = closeImage.imageDrawable.getIntrinsicWidth();
            } else {
                viewWidth_ = Utils.changeDipToPx(20);
            }
			return viewWidth_;
		case 1:
            if (closeImage != null && closeImage.imageDrawable != null) {
                viewHeight_ = closeImage.imageDrawable.getIntrinsicHeight();
            } else {
                viewHeight_ = Utils.changeDipToPx(20);
            }
			return viewHeight_;
		default:
			return 0;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void paint(Graphic g,Rect_ alloc,Context rc,EventObj.DrawViewEvent drawEvent){
		
		if(!isInitial_){
			// The rect is kept at origin 0,0 so it can be offset by alloc on every draw.
			imageRect.copy(alloc);
			imageRect.x_ = 0;
			imageRect.y_ = 0;

			closeImageRect.width_ = viewWidth_;
			closeImageRect.height_ = viewHeight_;

            // Puts the icon 6 dp in from the right edge and 2 dp down from the top.
            closeImageRect.x_ = alloc.width_ - closeImageRect.width_  - Utils.changeDipToPx(6);
            closeImageRect.y_ =  + Utils.changeDipToPx(2);

			if(pImage!=null){
				final int viewWidth = imageRect.width_;
				final int viewHeight = imageRect.height_;
				int intrinsicWidth = pImage.getIntrinsicWidth();
				int intrinsicHeight = pImage.getIntrinsicHeight();
				int fittedWidth = 0;
				int fittedHeight = 0;
				// Fits to the width when the image is relatively wider than the view, otherwise
				// to the height, so the image stays within the view on both axes.
				if ((long) viewWidth * intrinsicHeight <= (long) viewHeight * intrinsicWidth) {
					// Width-bound case, e.g. a 200x100 view and a 400x100 image: 200*100 = 20000
					// <= 100*400 = 40000, so 200 wide and 200*100/400 = 50 high.
					fittedWidth = imageRect.width_;
					fittedHeight = imageRect.width_ * pImage
							.getIntrinsicHeight() / pImage.getIntrinsicWidth();
				} else {
					fittedHeight = imageRect.height_;
					fittedWidth = imageRect.height_ * pImage
							.getIntrinsicWidth() / pImage.getIntrinsicHeight();
				}
				
				// Centres the fitted size within the allocation; the result replaces the stored
				// imageRect.
				imageRect = Utils.getCenterImageRect(imageRect,
						fittedWidth, fittedHeight);
			}
			
		}
		
		if(pImage!=null){
			// Works on a copy so the stored local rect is not shifted on each draw.
			Rect_ imageDrawRect = new Rect_(imageRect);
			imageDrawRect.x_ = imageDrawRect.x_+alloc.x_;
			imageDrawRect.y_ =imageDrawRect.y_+alloc.y_;
			g.drawImageInfo(pImage, g.getCanvas(), imageDrawRect, this);
		}

		if(closeImage.imageDrawable!=null){
			Rect_ closeImageDrawRect = new Rect_(closeImageRect);
			closeImageDrawRect.x_ = closeImageDrawRect.x_+alloc.x_;
			closeImageDrawRect.y_ = closeImageDrawRect.y_ +alloc.y_;
			g.drawImageInfo(closeImage.imageDrawable, g.getCanvas(), closeImageDrawRect, this);
		}

	}
	
	/**
	 * 加载本地图片并记录图片尺寸
	 */
	@Override
	public void adjustLocalBounds(String key,boolean isBaseImg){
		// On OutOfMemoryError the assignment never happens, so pImage keeps its earlier value
		// (null on a first load) after the GC request.
		try{
			pImage = FileUtils.getDrawable(key, GaeaMain.getContext());
		}catch(OutOfMemoryError e){
			System.gc();
		}
		
		// The default image is fetched only when the photo could not be loaded and defaultSrc is
		// non-empty.
		if(pImage==null&& defaultSrc!=null&&defaultSrc.length()>0){
			defaultImage =ImageManager.getInstance().getCustomImage(defaultSrc, HtmlPage.getHtmlPageUID());
		}
		// imgWidth/imgHeight come from whichever image exists and stay unchanged if neither does.
		if(pImage!=null){
			imgWidth = pImage.getIntrinsicWidth();
			imgHeight = pImage.getIntrinsicHeight();
		}else if(defaultImage!=null){
			imgWidth = defaultImage.getIntrinsicWidth();
			imgHeight = defaultImage.getIntrinsicHeight();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean handlePenUpEvent(PenUpEvent penupEvent){
		// Expects this view's parent to be the sliding item and that item's parent to be a
		// PhotoUpLoadView; the cast below throws otherwise. The photo is removed from the manager
		// and from the album before the event that deletes the sliding item is posted, and
		// returning true consumes the pen-up.
		if(closeImageRect.contains(penupEvent.x_, penupEvent.y_)){
			View slidingItem = getParent();
			final View photoUploadView = slidingItem.getParent();
			
			String path =getImagePath();
			String fileName = Utils.getFileShortName(path);
			ImageManager.getInstance().deletePhotoUploadImage(fileName);
			SlidingContainerOnDeleteEvent slidintEvent = new SlidingContainerOnDeleteEvent();
			slidintEvent.pView = photoUploadView ;
			slidintEvent.deleteView = slidingItem;
			final String fileName1 = fileName;
			PhotoUpLoadView photoUpLoad = (PhotoUpLoadView)photoUploadView;
			photoUpLoad.deletePhoto(fileName1);
			EventManager.getInstance().postEvent(0,slidintEvent,getPage().getContext());
			return true;
		}
		
		return false;
	}

	/**
	 * 获取图片的路径
	 */
	public String getImagePath() {
		return imgUrl;
	}
	
	/**
	 * 获取图片的描述
	 */
	public String getDescribe() {
		return describe;
	}
	
	/**
	 * 设置图片的描述
	 */
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	
	/** {@inheritDoc} */
	@Override
	public void dispose() {
	    // The bitmap is recycled before super.dispose() so its pixel memory is freed at once.
	    if (pImage != null && pImage instanceof BitmapDrawable) {
	        Bitmap bitmap = ((BitmapDrawable) pImage).getBitmap();
	        if (bitmap != null && !bitmap.isRecycled()) {
	            bitmap.recycle();
	        }
	        pImage = null;
	    }
		super.dispose();
		// After these are nulled the view must not be painted again.
		closeImageRect = null;
		imageRect = null;
		if (closeImage != null) {
			closeImage.dispose();
			closeImage = null;
		}
	}
}
