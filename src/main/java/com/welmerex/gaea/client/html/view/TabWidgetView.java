/*
 * A scroll container for one tab's content. It paints an optional css background image over its
 * visible size before its children. After each paint, when container scrolling is on and the
 * scroll position is nonzero, it posts message 1030 carrying itself to the handler. sID_ and name_
 * come from element attributes at construction, and nIndex_ starts at -1.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;

public class TabWidgetView extends ScrollView{

	public String sID_;
	public int nIndex_;
	
	public TabWidgetView(Element elem) {
		super(elem);
		viewPadding.rightPadding = viewPadding.leftPadding = 0;
		nIndex_ = -1;
		setPropertiesFromAttributes();
	}

	public void setPropertiesFromAttributes() {
		AttributeSet set = getAttributes();
		sID_ = set.getAttribute_Str(228, "");
		name_ = set.getAttribute_Str(200, "");
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {		
		String imgName = cssTable_.getBackgroundImage("");
		if (imgName != null && imgName.length() > 0) {
			String type = "";
			imgName = getUrlPath(imgName, type);
			Drawable info = ImageManager.getInstance().getCustomImage(imgName,
					HtmlPage.getHtmlPageUID());
			// The image is drawn from the origin at the visible size, not at the allocation passed
			// in.
			Rect_ rect = new Rect_(0, 0, visiableSize_.width_,
					visiableSize_.height_);
			if (info != null) {
				g.drawImageInfo(info, g.getCanvas(), rect, this);
			}
		}		
		super.paint(g, alloc, context, drawEvent);
		// The message is sent only when a handler has been set; otherwise scrolling goes
		// unreported.
		if (isContainerScroll) {
			if (scrollPos_ != 0) {
				if (handler != null) {
					Message msg = new Message();
					msg.what = 1030;
					msg.obj = this;
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	@Override
	public void clearStatus() {
		super.clearStatus();
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}	
	
}
