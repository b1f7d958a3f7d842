/*
 * A block view whose preferred span is its content size. When its preferences change inside a
 * FixsetView, it stretches that parent to the full screen width and then schedules its own
 * repaint.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;

public class FixView extends BlockView{
	public Drawable roundBit = null;
	public FixView(Element e) {
		super(e);
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		
	}

	@Override
	public void setParent(View parent, Context c) {
		super.setParent(parent, c);
	}

	@Override
	public int getPreferredSpan(int axis, Context c) {
		// Axis 0 gives the content width; any other axis gives the height.
		return (axis == 0) ? contentSize_.width_ : contentSize_.height_ ;
	}

	@Override
	public void paint(Graphic g, Rect_ allocation, Context c, EventObj.DrawViewEvent event){
		super.paint( g, allocation, c, event);
	}
	

	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		return super.handlePenMoveEvent(event);
	}


	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	
	
	@Override
	public void preferenceChanged(EventObj.PreferenceChangedEvent event) {
		View parentView = getParent();
		// Only a FixsetView parent reacts. Its width becomes the full screen width, and the other
		// three arguments are passed as -1.
		if(parentView!=null && parentView instanceof FixsetView){
			((FixsetView)parentView).setSize(Global.getGlobal().screenAllWidth_ , -1, -1, -1, GaeaMain.context_);
			// The repaint is posted to the open-page handler rather than run inline, so it happens
			// after the parent has been resized.
			Utils.getOpenPageHander().post(new Runnable() {
		
				@Override
				public void run() {
					invalidate();
				}
			});
		}
	}
	
}
