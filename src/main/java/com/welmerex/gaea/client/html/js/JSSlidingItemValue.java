/*
 * Script wrapper for one sliding item. When a SlidingItemView has been attached through setView,
 * the setters write to it. Without one, the id, innerHTML, description and class setters store the
 * value in this object's public fields instead. The property getters always read from the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.SlidingItemView;
import com.welmerex.gaea.client.html.view.View;

public class JSSlidingItemValue extends JSCtrlValue {
	private static final long serialVersionUID = 4428433064865604493L;
	public String id_;
	public String innerHTML_;
	public String description_ = "";
	public String className_;
	
	public SlidingItemView slidingItemView_;
	
	public void setView(View nativeView) {
		super.setView(nativeView);
		this.slidingItemView_ = (SlidingItemView) nativeView;
	}
	
	public SlidingItemView getView() {
		return slidingItemView_;
	}
	
	/**
	 * With a view attached, the id goes into both the view's id_ field and attribute key 228, the
	 * same as the container's id setter.
	 */
	public void jsSet_id(String id) {
		if (slidingItemView_ != null) {
			slidingItemView_.id_ = id;
			AttributeSet set = slidingItemView_.getAttributes();
			set.setAttribute(228, id);
		} else {
			id_ = id;
		}
	}
	
	public String jsGet_id() {
		return slidingItemView_.id_;
	}
	
	public String jsGet_name() {
		return slidingItemView_.name_;
	}
	
	public int jsGet_index() {
		return slidingItemView_.getIndex();
	}
	
	public String jsGet_innerHTML() {
		return slidingItemView_.getInnerHtml();
	}

	/**
	 * The view's setInnerHtml receives the window's context_, inherited from the parent class,
	 * together with the markup.
	 */
	public void jsSet_innerHTML(String innerHTML) {
		if (slidingItemView_ != null) {
			slidingItemView_.setInnerHtml(innerHTML, window_.context_);
		} else {
			innerHTML_ = innerHTML;
		}
	}
	
	public String jsGet_description() {
		return slidingItemView_.description_;
	}

	/**
	 * Description goes through the view's setDescription, while the getter reads the view's
	 * description_ field directly.
	 */
	public void jsSet_description(String description) {
		if (slidingItemView_ != null) {
			slidingItemView_.setDescription(description);
		} else {
			description_ = description;
		}
	}

	public String getClassName() {
		return "JSSlidingItemValue";
	}
	
	public String jsGet_className() {
		return slidingItemView_.getCssClassName();
	}

	public void jsSet_className(String className) {
		if (slidingItemView_ != null) {
			slidingItemView_.setCssClassName(className);
		} else {
			className_ = className;
		}
	}
	
	public String jsGet_objName() {
		return "slidingitem";
	}
	public Object jsGet_style(){
		return style;
	}

}
