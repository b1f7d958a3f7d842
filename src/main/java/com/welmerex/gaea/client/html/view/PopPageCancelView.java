/*
 * Draws a cancel button for a popup page: a grey rounded rectangle inset by 3 with a centered
 * image that switches to its selected version while focused or pressed. A press inside the image
 * area marks it selected, and the next release posts a ClosePageEvent. Its width follows the popup
 * page rectangle and its height is Utils.getScreenHeightNum(30); dispose recycles both bitmaps.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class PopPageCancelView extends View {
	/**
	 * Computed in paint and reused by handlePenDownEvent for hit testing.
	 */
	private Rect_ imgRc_ = new Rect_();
	private boolean isSelected_ = false;
	private Bitmap imgDc_ = null;
	private Bitmap selectedImgDc_ = null; // 选择后图标

	public PopPageCancelView(Element elem) {
		super(elem);
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		Rect_ rc = new Rect_(alloc);
		rc.zoom(-3);
		g.drawRoundRect(rc, Color.rgb(188, 186, 189), 6, 0, Paint.Style.FILL);

		imgRc_.width_ = Utils.getScreenWidthNum(100);
		imgRc_.height_ = Utils.getScreenHeightNum(24);

		// Centers the image in the inset rectangle, then moves it down by getScreenHeightNum(2);
		// e.g. rc width 300 and image width 100 give x = rc.x_ + 100.
		imgRc_.x_ = rc.x_ + (rc.width_ - imgRc_.width_) / 2;
		imgRc_.y_ = rc.y_ + (rc.height_ - imgRc_.height_) / 2
				+ Utils.getScreenHeightNum(2);

		// 正常图片
		if (imgDc_ == null) {
			String imagepath = "sys:/image/cancel_poppagecancelview.png";

			imagepath = Utils.getUrlImgPath(imagepath);

			imgDc_ = FileUtils.getBitmap(imagepath, context);
			if (imgDc_.getWidth() < imgRc_.width_
					|| imgDc_.getHeight() < imgRc_.height_) {
				imgDc_ = Utils.zoomBitmap(imgDc_, imgRc_.width_,
						imgRc_.height_);
			}
		}

		// 选择后图片
		if (selectedImgDc_ == null) {

			String imagepath = "sys:/image/cancel_s_poppagecancelview.png";

			imagepath = Utils.getUrlImgPath(imagepath);

			selectedImgDc_ = FileUtils.getBitmap(imagepath, context);
			if (selectedImgDc_.getWidth() < imgRc_.width_
					|| selectedImgDc_.getHeight() < imgRc_.height_) {
				selectedImgDc_ = Utils.zoomBitmap(selectedImgDc_,
						imgRc_.width_, imgRc_.height_);
			}
		}

		if (isFocus_ || isSelected_) {
			g.drawImage(selectedImgDc_, imgRc_);
		} else {
			g.drawImage(imgDc_, imgRc_);
		}

	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Event coordinates are relative to the view, so viewRc's origin is added to compare them
		// with imgRc_, which paint computed from alloc.
		int x = viewRc.x_ + event.x_;
		int y = viewRc.y_ + event.y_;

		if (imgRc_.contains(x, y)) {
			isSelected_ = true;

			invalidate();
		} else {
			isSelected_ = false;
		}

		return true;

	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Only a release after a press inside the image closes the page; the flag is cleared
		// first, so a second release does nothing.
		if (isSelected_) {
			isSelected_ = false;
			invalidate();
			ClosePageEvent closeevent = new ClosePageEvent();
			EventManager.getInstance().postEvent(0, closeevent,
					GaeaMain.getContext());
		}
		return true;
	}

	@Override
	public int getPreferredSpan(int axis, android.content.Context context) {
		switch (axis) {
		case 0:
			HtmlPage page = getPage();
			// Popup page width on a popup page, otherwise 0.
			return page.isPopPage_ ? page.pageRect_.width_ : 0;
		case 1:
			return Utils.getScreenHeightNum(30);
		default:
			return 0;
		}
	}

	/**
	 * 循环引用清理
	 * 
	 */
	@Override
	public void dispose() {
		if (imgDc_ != null && !imgDc_.isRecycled()) {
			imgDc_.recycle();
		}

		if (selectedImgDc_ != null && !selectedImgDc_.isRecycled()) {
			selectedImgDc_.recycle();
		}

		selectedImgDc_ = null;
		imgDc_ = null;

		viewRc = null;
		imgRc_ = null;
	}

}
