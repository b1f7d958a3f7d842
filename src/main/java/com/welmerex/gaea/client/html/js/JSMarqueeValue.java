/*
 * Gives scripts control over a marquee, with setView binding it to a MarqueeView. Every property
 * dereferences marqueeView, so setView must run first. Most setters write the view's public fields
 * directly. behavior, direction and loop then call clearStatus; scrolldelay also stops the current
 * timer before calling clearStatus. href and target do not reset anything.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.MarqueeView;
import com.welmerex.gaea.client.html.view.View;

/**
 * js对象值，marquee对象
 * 
 */
public class JSMarqueeValue extends JSCtrlValue {
	private static final long serialVersionUID = -5063707515272408352L;

	private MarqueeView marqueeView;
	
	public JSMarqueeValue(){
		
	}
	
	@Override
	public void setView(View view) {
		super.setView(view);
		// The parent setView runs first. A view that is not a MarqueeView then throws
		// ClassCastException.
		marqueeView = (MarqueeView)view;
	}
	

	/**
	 * 获取Marquee标签的ID属性，并在页面中起唯一作用。
	 * 
	 * @return ID属性值。
	 */
	public String jsGet_id() {
		return marqueeView.getID();
	}

	/**
	 * 获取Marquee 标签的name属性，
	 * 
	 * @return name属性值。
	 */
	public String jsGet_name() {
		return marqueeView.getName();
	}

	/**
	 * @param sBehav
	 *            为scroll或alternate中的一个，其他值不改变滚动方式。
	 */
	public void jsSet_behavior(String sBehav) {
		// A null value throws NullPointerException. Matching ignores case, so "SCROLL" counts as
		// scroll.
		if (sBehav.equalsIgnoreCase("scroll")) {
			marqueeView.isScroll_ = true;
			marqueeView.behav_ = "scroll";
		} else if (sBehav.equalsIgnoreCase("alternate")) {
			marqueeView.isScroll_ = false;
			marqueeView.behav_ = "alternate";
		}
		// These two steps run for any value, so even an unrecognised behavior resets alternateDir
		// to 1 and clears the status.
		marqueeView.alternateDir = 1;
		marqueeView.clearStatus();
	}

	/**
	 * 获取Marquee的滚动方式。
	 * 
	 * @return behavior属性值。
	 */
	public String jsGet_behavior() {
		return marqueeView.getBehav();
	}

	/**
	 * 设置文本循环滚动的时间间隔。
	 * 
	 * @param nSD
	 *            滚动间隔时间。
	 */
	public void jsSet_scrolldelay(int nSD) {
		marqueeView.scrollDelay_ = nSD;
		// The running timer is stopped so that the new delay takes effect from the reset state.
		marqueeView.stopTimer(marqueeView.timerId_);
		marqueeView.clearStatus();
	}

	/**
	 * 获取Marquee两次循环之间的滚动间隔时间。
	 * 
	 * @return 滚动间隔时间，为整型。
	 */
	public int jsGet_scrolldelay() {
		return marqueeView.getScrollDelay();
	}

	/**
	 * 设置标签元素内容的滚动方向。
	 * 
	 * @param direction
	 *            滚动方向，字符串参数。
	 */
	public void jsSet_direction(String direction) {
		marqueeView.direction_ = direction;
		marqueeView.clearStatus();
	}

	/**
	 * 获取标签元素内容的滚动方向。
	 * 
	 * @return direction属性值，为字符串。
	 */
	public String jsGet_direction() {
		return marqueeView.getDirection();
	}

	/**
	 * 设置marquee内部HTML内容的链接。
	 * 
	 * @param href
	 */
	public void jsSet_href(String href) {
		AttributeSet set=marqueeView.getAttributes();
		// Writes the link into the view's attribute set as well as into href_, keeping the two in
		// step.
		set.setAttribute(216,href);
		marqueeView.href_ = href;
	}

	/**
	 * 获取marquee 内容的链接。这个属性是可读写的。
	 * 
	 * @return
	 */
	public String jsGet_href() {
		return marqueeView.href_;
	}

	public void jsSet_target(String sTarget) {
		// Only "_self", in any letter case, gives 0. Any other value, including null, gives 1,
		// which reads back as "_blank"; for example, "_parent" reads back as "_blank".
		if("_self".equalsIgnoreCase(sTarget)) {
			marqueeView.target_ = 0;
		}
		else {
			marqueeView.target_ = 1;
		}
	}

	public String jsGet_target() {
		return (marqueeView.target_==0)?"_self":"_blank";
	}

	/**
	 * 设置marquee的内容循环滚动的次数。
	 * 
	 * @param loop
	 *            整数值。
	 */
	public void jsSet_loop(int loop) {
		marqueeView.loop_ = loop;
		marqueeView.clearStatus();
	}

	/**
	 * 获取marquee内容循环滚动的次数。这个属性是可读写的。
	 * 
	 * @return 循环滚动的次数。
	 */
	public int jsGet_loop() {
		return marqueeView.loop_;
	}
	
	@Override
	public String getClassName() {
		// This class name is different from the objName value "marquee".
		return "JSMarqueeValue";
	}

	public String jsGet_className() {
		return marqueeView.getCssClassName();
	}

	public void jsSet_className(String className) {
		marqueeView.setCssClassName(className);
    }
	public String jsGet_objName(){
		 return "marquee";
	}
	/**
     * 获取Style属性.
     * 
     * @return style对象
     */
    @Override
	public Object jsGet_style() {
    	return super.jsGet_style();
	}

    /**
     * 将光标移除焦点。
     */
    public void jsFunction_blur() {
		marqueeView.setFocus(false);
    }
    
    /**
     * 设置焦点
     */
    public void jsFunction_focus() {
		marqueeView.setFocus(true);
    }
}
