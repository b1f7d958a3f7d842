/*
 * Exposes a scroll container view to page scripts, keeping the view cast to ScrollContainerView
 * once setView is called. Properties read and write attributes on the view's AttributeSet and copy
 * href and target into view fields. The scroll functions build a ScrollPageEvent for the global
 * window's page and pass it to the view, and append hands markup insertion to the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.ScrollContainerView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSScrollValue extends JSCtrlValue {
	private static final long serialVersionUID = -3510381378024066391L;

	/**
	 * Set only by setView; every member dereferences it, so setView must run before any script
	 * access.
	 */
	private ScrollContainerView scroll;

	@Override
	public void setView(View view) {
		super.setView(view);
		scroll = (ScrollContainerView) view;
	}

	public String jsGet_id() {
		return scroll.getAttributes().getAttribute_Str(228, "");
	}

	public String jsGet_name() {
		return scroll.getAttributes().getAttribute_Str(200, "");
	}

	public String jsGet_innerHTML() {
		return scroll.getInnerHtml();
	}

	public String jsGet_href() {
		AttributeSet as = scroll.getAttributes();
		// Each read refreshes href_ from the attribute, so the field follows attribute changes
		// made elsewhere.
		scroll.href_ = as.getAttribute_Str(216, "");
		return scroll.href_;
	}

	public void jsSet_href(String href) {
		AttributeSet as = scroll.getAttributes();
		as.setAttribute(216, href);
		// Both the attribute and href_ are written, so reads by either path agree.
		scroll.href_ = href;
	}

	public String jsGet_target() {
		String ret = scroll.getAttributes().getAttribute_Str(234, "");
		// Any value other than the three named frames, including an empty attribute, reads as
		// _blank.
		if (!"_self".equals(ret) && !"_parent".equals(ret) && !"_top".equals(ret)) {
			ret = "_blank";
		}
		return ret;
	}

	public void jsSet_target(String target) {
		AttributeSet as = scroll.getAttributes();
		// The setter applies the same rule, so setting "main" stores _blank in both the attribute
		// and target_.
		if (!"_self".equals(target) && !"_parent".equals(target) && !"_top".equals(target)) {
			target = "_blank";
		}
		as.setAttribute(234, target);
		scroll.target_ = target;
	}

	public void jsSet_innerHTML(String innerHTML) {
		scroll.setInnerHtml(innerHTML, window_.context_);
	}

	public boolean jsFunction_append(Object[] args) {
		boolean result = false;
		String html = JSUtil.getParamString(args, 0);
		Integer position = JSUtil.getParamInteger(args, 1);
		// A null html returns false without touching the view; position becomes 0 only when html
		// is present.
		if (html != null) {
			if (position == null) {
				position = 0;
			}
			result = scroll.appendHtml(html, position);
		}

		return result;
	}

	public ScrollContainerView getView() {
		return scroll;
	}

	@Override
	public String getClassName() {
		return "JSScrollValue";
	}

	public String jsGet_className() {
		return scroll.getCssClassName();
	}

	public void jsSet_className(String className) {
		scroll.setCssClassName(className);
	}

	/**
	 * 获取对象名
	 */
	public String jsGet_objName() {
		return "scroll";
	}

	/**
	 * 获取css样式
	 */
	@Override
	public Object jsGet_style() {
		return style;
	}

	/**
	 * 跳转到指定页面<br>
	 * scrollTo("20")或者scrollTo("top")或者scrollTo("bottom")
	 */
	public void jsFunction_scrollTo(Object[] args) {
		String dis = "";
		int count = args.length;
		// Only a single argument is read; any other count leaves dis empty and no event is sent.
		switch (count) {
		case 1: // dis
			dis = JSUtil.getParamString(args, 0);
			break;
		}
		if (dis.length() > 0) {
			// The local event is named scroll and hides the field, which is why the view is
			// reached through this.scroll below.
			ScrollPageEvent scroll = new ScrollPageEvent();
			scroll.type_ = 1;
			JSWindowValue window = glob_;
			scroll.pPage_ = window.getPageWindow();
			if (dis.equalsIgnoreCase("bottom")) {
				scroll.lParam_ = EventObj.MoveStatus.MoveDown;
			} else if (dis.equalsIgnoreCase("top")) {
				scroll.lParam_ = EventObj.MoveStatus.MoveUP;
			} else if (dis.equalsIgnoreCase("middle")) {
				scroll.lParam_ = EventObj.MoveStatus.MoveToCenter;
			} else {
				// Numeric text is clamped at 0, so scrollTo("-30") sends wParam_ 0; "top",
				// "bottom" and "middle" match without regard to case.
				int h = Utils.parseToInt(dis, 0);
				if (h <= 0) {
					h = 0;
				}
				scroll.wParam_ = h;
			}
			this.scroll.handleScrollPageEvent(scroll);
		}
	}

	/**
	 * 向下移动指定像素<br>
	 * e.g.scrollBy("100")
	 */
	public void jsFunction_scrollBy(Object[] args) {

		String dis = "";
		int count = args.length;
		switch (count) {
		case 1: // dis
			dis = JSUtil.getParamString(args, 0);
			break;
		}
		if (dis.length() > 0) {
			ScrollPageEvent scroll = new ScrollPageEvent();
			scroll.type_ = 2;
			// There is no clamp here: scrollBy("-50") sends -50 with type 2.
			int h = Utils.parseToInt(dis, 0);
			scroll.wParam_ = h;
			JSWindowValue window = glob_;
			scroll.pPage_ = window.getPageWindow();
			this.scroll.handleScrollPageEvent(scroll);
		}
	}

	/**
	 * 根据控件id滚动到指定位置<br>
	 * scrollToCtrl("1111111")
	 */
	public void jsFunction_scrollToCtrl(Object[] args) {

		String id = "";
		int count = args.length;
		switch (count) {
		case 1: // id
			id = JSUtil.getParamString(args, 0);
			break;
		}
		if (id.length() > 0) {
			ScrollPageEvent scroll = new ScrollPageEvent();
			// Type 0 names the target control by ctrlID_ rather than by an offset.
			scroll.type_ = 0;
			scroll.ctrlID_ = id;
			JSWindowValue window = glob_;
			scroll.pPage_ = window.getPageWindow();
			this.scroll.handleScrollPageEvent(scroll);
		}
	}
	
	
}
