/*
 * Exposes a BlockView container to scripts: id and name come from attributes 228 and 200,
 * innerHTML is replaced through the owning window's context, and three scroll functions each build
 * a ScrollPageEvent and hand it to the block view. Each scroll function acts only when called with
 * exactly one argument that yields a non-empty string; any other argument count leaves the string
 * empty and nothing happens. append additionally requires the block view to be a ScrollView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.ScrollView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSLeftContainerValue extends JSCtrlValue {

	private static final long serialVersionUID = 4507984111823185129L;
	private BlockView blockview;

	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast throws ClassCastException when the view is not a BlockView.
		this.blockview = (BlockView) view;
	}

	public String jsGet_id() {
		return blockview.getAttributes().getAttribute_Str(
				228, "");
	}

	public String jsGet_name() {
		return blockview.getAttributes().getAttribute_Str(
				200, "");
	}

	public String jsGet_innerHTML() {
		return blockview.getInnerHtml();
	}

	public void jsSet_innerHTML(String innerHTML) {
		blockview.setInnerHtml(innerHTML, window_.context_);
	}

	public BlockView getView() {
		return this.blockview;
	}

	public String getClassName() {
		return "JSLeftContainerValue";
	}

	public String jsGet_className() {
		return blockview.getCssClassName();
	}

	public void jsSet_className(String className) {
		blockview.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "leftcontainer";
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	/**
	 * Absolute scroll, event type 1: "bottom", "top" and "middle" are matched case-insensitively
	 * and set lParam_. Any other text is parsed with Utils.parseToInt (second argument 0) into
	 * wParam_, and results at or below zero become 0, so "-50" becomes 0 and "120" becomes 120.
	 */
	public void jsFunction_scrollTo(Object[] args) {
		String dis = "";
		int count = args.length;
		switch (count) {
		case 1:
			dis = JSUtil.getParamString(args, 0);
			break;
		default:
			break;
		}
		if (dis.length() > 0) {
			ScrollPageEvent event = new ScrollPageEvent();
			event.type_ = 1;
			event.pPage_ = glob_.getPageWindow();
			if (dis.equalsIgnoreCase("bottom")) {
				event.lParam_ = EventObj.MoveStatus.MoveDown;
			} else if (dis.equalsIgnoreCase("top")) {
				event.lParam_ = EventObj.MoveStatus.MoveUP;
			} else if (dis.equalsIgnoreCase("middle")) {
				event.lParam_ = EventObj.MoveStatus.MoveToCenter;
			} else {
				int h = Utils.parseToInt(dis, 0);
				if (h <= 0)
					h = 0;
				event.wParam_ = h;
			}
			blockview.handleScrollPageEvent(event);
		}
	}

	/**
	 * Relative scroll, event type 2: the text is always parsed as a number with no keywords and no
	 * clamping, so "-30" passes -30 through wParam_.
	 */
	public void jsFunction_scrollBy(Object[] args) {
		String dis = "";
		int count = args.length;
		switch (count) {
		case 1:
			dis = JSUtil.getParamString(args, 0);
			break;
		default:
			break;
		}
		if (dis.length() > 0) {
			ScrollPageEvent event = new ScrollPageEvent();
			event.type_ = 2;
			int h = Utils.parseToInt(dis, 0);
			event.wParam_ = h;
			event.pPage_ = glob_.getPageWindow();
			blockview.handleScrollPageEvent(event);
		}
	}

	/**
	 * Event type 0 carries the target control id in ctrlID_ instead of a distance.
	 */
	public void jsFunction_scrollToCtrl(Object[] args) {
		String id = "";
		int count = args.length;
		switch (count) {
		case 1:
			id = JSUtil.getParamString(args, 0);
			break;
		default:
			break;
		}
		if (id.length() > 0) {
			ScrollPageEvent event = new ScrollPageEvent();
			event.type_ = 0;
			event.ctrlID_ = id;
			event.pPage_ = glob_.getPageWindow();
			blockview.handleScrollPageEvent(event);
		}
	}

	/*
	 * append(content,tag) 仅列表视图scroll view 支持，返回更新结果
	 */
	public boolean jsFunction_append(Object[] args) {
		boolean updateOK = false;
		String content = JSUtil.getParamString(args, 0);
		// A missing or null second argument gives tag 0; null content skips the call and returns
		// false, and the cast below throws ClassCastException if the block view is not a
		// ScrollView.
		Integer _tag = JSUtil.getParamInteger(args, 1);
		int tag = 0;
		if (_tag == null)
			tag = 0;
		else
			tag = _tag;
		if (null != content) {
			updateOK = ((ScrollView) blockview).appendHtml(content, tag);
		}

		return updateOK;
	}

}
