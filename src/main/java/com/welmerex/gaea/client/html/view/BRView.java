/*
 * A line-break element that paints nothing and takes no width. Its height is the size attribute,
 * or the skin's border size when that attribute is absent or not positive. The constructor loads
 * the skin before reading the size, because the default height depends on the skin value defSize.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class BRView extends View {
	public BRView(Element elem) {
		super(elem);
		loadSkinStyle();
		String size = getAttributes().getAttribute_Str(205,"");
		int lineSize = Utils.getSize(size,isNewApp(),true,getUnitType(),0);
		// A zero, negative or unparsable size falls back to the default marker.
		if(lineSize<=0) {
			lineSize=DEFAULT_SIZE;
		}
		if (lineSize == DEFAULT_SIZE) {
			// With the default size, the height comes from the skin's border size, and brSize
			// keeps that height for setSize.
			viewHeight_ = cssTable_.getBorderSize(defSize);
			this.brSize = viewHeight_;
		} else {
			this.brSize = lineSize;
		}
	}

	private int brSize;
	private int defSize;
	static final int DEFAULT_SIZE = -1;
	
	@Override
	public int getPreferredSpan(int axis, Context _context) {
		return axis == 1 ? viewHeight_ : viewWidth_;
	}
	
	public void setSize(int widthmax, int height, int cssWidth, int cssHeight,Context _context) {
		viewWidth_ = 0;
		// The height fixed in the constructor is reapplied on every layout, whatever space is
		// offered.
		viewHeight_ = brSize;
	}

	public void paint(Graphic g, Rect_ alloc, Context _context, EventObj.DrawViewEvent _ps) {
	}
	
	private void loadSkinStyle() {
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo info= SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		// With no skin entry, defSize stays 0.
		if(info != null) {
			defSize = info.cssTable.getSize(0);
		}
	}
}
