package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;

/**
 * The maparea tag (153). The tree holds only its skin (pop-up background colour and opacity),
 * so it takes the size its CSS gives and paints its background.
 */
public class MapAreaView extends View {

	public MapAreaView(Element pElem) {
		super(pElem);
		parseBaseAttribute();
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		viewWidth_ = cssWidth > 0 ? cssWidth : width;
		viewHeight_ = cssHeight > 0 ? cssHeight : 0;
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return axis == 0 ? viewWidth_ : viewHeight_;
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		int color = cssTable_.getBackgroundColor(0, true);
		if (color != 0) {
			g.drawRect(alloc, color, 0, 1, Paint.Style.FILL);
		}
	}
}
