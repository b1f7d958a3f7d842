/*
 * Exposes a block container view to page scripts. setView keeps the same View cast to BlockView,
 * and every property and function then reads or changes that view. The three scroll functions turn
 * one string argument into a ScrollPageEvent tied to the global window's page and hand it to the
 * view. append needs the view to be a ScrollView at run time.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.ScrollView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSRightContainerValue extends JSCtrlValue {
	private static final long serialVersionUID = 4507984111823185129L;
	
	private BlockView blockview;
	
	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast runs after super.setView, so the base class and this field refer to the same
		// view; a view that is not a BlockView throws ClassCastException.
		blockview = (BlockView)view;
	}
	public String jsGet_id() {
		return blockview.getAttributes().getAttribute_Str(228, "");
	}
	
	public String jsGet_name() {
		return blockview.getAttributes().getAttribute_Str(200, "");
	}
	
	public String jsGet_innerHTML() {
		return blockview.getInnerHtml();
	}

	public void jsSet_innerHTML(String innerHTML) {
		blockview.setInnerHtml(innerHTML, window_.context_);
		
	}
	
	public BlockView getView(){
		return blockview;
	}
	
	@Override
	public String getClassName() {
		return "JSRightContainerValue";
	}
	
	/**
	 * 获取对象名
	 * */
	public String jsGet_objName(){
		return "rightcontainer";
	}

	/**
	 * 获取className属性
	 * */
	public String jsGet_className() {
		return blockview.getCssClassName();
	}

	/**
	 * 设置className属性
	 * */
	public void jsSet_className(String className) {
		blockview.setCssClassName(className);
	}
	
	/**
	 * 获取css样式
	 * */
	@Override
	public Object jsGet_style(){
		return style;
	}

	/**
	 * 跳转到指定页面<br>
	 * scrollTo("20")或者scrollTo("top")或者scrollTo("bottom")
	 * */
	public void jsFunction_scrollTo(Object[] args) {
		String dis = "";
		// Only a call with exactly one argument is read; with none, or with two or more, dis stays
		// empty and nothing is sent.
		int count = args.length;
		switch (count) {
		case 1: // dis
			dis = JSUtil.getParamString(args, 0);
			break;
		}
		if (dis.length() > 0) {
			ScrollPageEvent scroll = new ScrollPageEvent();
			scroll.type_ = 1;
			JSWindowValue window = glob_;
			scroll.pPage_ = window.getPageWindow();
			// Keywords match without regard to case, so "Bottom" gives MoveDown, and "middle" is
			// accepted as well as top and bottom.
			if (dis.equalsIgnoreCase("bottom")) {
				scroll.lParam_ = EventObj.MoveStatus.MoveDown;
			} else if (dis.equalsIgnoreCase("top")) {
				scroll.lParam_ = EventObj.MoveStatus.MoveUP;
			} else if (dis.equalsIgnoreCase("middle")) {
				scroll.lParam_ = EventObj.MoveStatus.MoveToCenter;
			} else {
				// Any other text is parsed as a number and negatives are clamped, so
				// scrollTo("-5") sends wParam_ 0 and scrollTo("20") sends 20.
				int h = Utils.parseToInt(dis, 0);
				if (h <= 0) {
					h = 0;
				}
				scroll.wParam_ = h;
			}
			blockview.handleScrollPageEvent(scroll);
		}
	}
	
	/**
	 * 向下移动指定像素<br>
	 * e.g.scrollBy("100")
	 * */
	public void jsFunction_scrollBy(Object[] args){
		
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
			// Unlike scrollTo there is no clamping, so scrollBy("-100") sends -100 as wParam_ with
			// type 2.
			int h = Utils.parseToInt(dis, 0);
			scroll.wParam_ = h;
			JSWindowValue window = glob_;
			scroll.pPage_ = window.getPageWindow();
			blockview.handleScrollPageEvent(scroll);
		}
	}
	
	/**
	 * 根据控件id滚动到指定位置<br>
	 * scrollToCtrl("1111111")
	 * */
	public void jsFunction_scrollToCtrl(Object[] args){
		
		String id = "";
		int count = args.length;
		switch (count) {
		case 1: // id
			id = JSUtil.getParamString(args, 0);
			break;
		}
		if (id.length() > 0) {
			ScrollPageEvent scroll = new ScrollPageEvent();
			scroll.type_ = 0;
			scroll.ctrlID_ = id;
			JSWindowValue window = glob_;
			scroll.pPage_ = window.getPageWindow();
			blockview.handleScrollPageEvent(scroll);
		}
	}
	


	/**
	 * 追加html字符串，position缺省为0
	 */
	public boolean jsFunction_append(Object[] args) {
		boolean result = false;
		// A missing first argument leaves html null, so the call returns false; a missing position
		// becomes 0.
		String html = JSUtil.getParamString(args, 0);
		Integer position = JSUtil.getParamInteger(args, 1);
		if (position == null) {
			position = 0;
		}
		if (html != null && position != null) {
			// Throws ClassCastException if the view is a BlockView but not a ScrollView; the
			// result is whatever appendHtml reports.
			result = ((ScrollView)blockview).appendHtml(html, position);
		}

		return result;
	}


}
