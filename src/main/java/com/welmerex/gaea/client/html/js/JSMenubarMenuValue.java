/*
 * Wraps one cell of a menubar for scripts. The getters and setters read and write the shared cell_
 * object directly, so a change appears in the menubar that owns that cell. The menubar wrapper
 * fills index_, cell_ and menubarView_ by hand for each cell it returns, while setView sets only
 * the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.View;

public class JSMenubarMenuValue extends JSCtrlValue {

	private static final long serialVersionUID = 6755047358893377362L;
	/**
	 * Starts as a fresh, unattached cell, so a wrapper that no menubar has filled edits a cell
	 * that no view draws.
	 */
	public  MenubarView.MenuBarCell cell_=new MenubarView.MenuBarCell();// 菜单，供脚本更改属性使用
	public  int index_;// 菜单索引
	public  MenubarView menubarView_;// 页面组件对象，供获取页面信息
	
	@Override
	public void setView(View view) {
		super.setView(view);
		menubarView_=(MenubarView)view;
	}
	
	
	//菜单ID
	public String jsGet_id() {
		return cell_.id_;
	}

	// 是否显示气泡
	public boolean jsGet_isshowtip() {
		return cell_.isshowtip_;
	}
	
	public void jsSet_isshowtip(String v) {
		// Only the text "true", in any letter case, sets the flag; values such as "yes" or "1"
		// clear it.
		if (v.equalsIgnoreCase("true")) {
			cell_.isshowtip_ = true;
		} else {
			cell_.isshowtip_ = false;
		}
	}
	
	//气泡中的文本
	public String jsGet_tiptext(){
		return cell_.smallBubbles_.text_;
	}
	
	public void jsSet_tiptext(String text){
		// Null or empty text is ignored and the old tip text stays. The page is passed only when
		// the view is known, and is null otherwise.
		if (text != null && text.length() > 0) {
			HtmlPage page =null;
			if (menubarView_ != null)
				page = menubarView_.getPage();
			cell_.smallBubbles_.jsSetText(text, page);
		}
	}
	
	//控制右上角气泡的显示或消失
	public boolean jsGet_isShowMark() {
		return cell_.smallBubbles_.isShowMark;
	}

	public void jsSet_isShowMark(boolean v) {
		cell_.smallBubbles_.isShowMark = v;
		// Redraws the menubar so that showing or hiding the mark takes effect at once; this needs
		// menubarView_ to be set.
		menubarView_.invalidate();
	}
	
	//菜单索引
	public int jsGet_index(){
		return index_;
	}
	
	//控制右上角气泡是否是小圆点
	public boolean jsGet_isShowCircleTip() {
		return cell_.smallBubbles_.isshowcircletip;
	}
	
	public void jsSet_isShowCircleTip(boolean v){
		cell_.smallBubbles_.isshowcircletip=v;
	}
	
	
	//控制右上角气泡信息展示条数
	public int jsGet_circleTipNumber() {
		return cell_.smallBubbles_.circletipnumber;
	}
	
	public void jsSet_circleTipNumber(int v){
		cell_.smallBubbles_.circletipnumber=v;
	}

	
	/************************************** 固定属性，系统调用 *******************************************************/
	// 返回JavaScript对象的名称
	public String jsGet_objName() {
		return "menubarmenu";
	}

	// 返回类的名称，为Rhino的要求
	public String getClassName() {
		return "MenubarMenu";
	}
}
