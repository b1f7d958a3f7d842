/*
 * Exposes one tab of a TabbarView to scripts as a "tab" object, reading and writing the wrapped
 * TabCell and its smallBubbles_ badge state directly. JSTabbarValue builds these wrappers by
 * filling index_, cell_ and tabbarView_ itself without calling setView, so each accessor works on
 * whatever cell it was handed.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.View;

public class JSTabbarCellValue extends JSCtrlValue {


	private static final long serialVersionUID = 6755047358893377361L;
	public int index_ ;
	public TabbarView.TabCell cell_ ;
	public TabbarView tabbarView_;
	public JSTabbarCellValue()
	{
		// The default constructor gives a fresh, unattached cell so the accessors have a target
		// before a real cell is assigned.
		cell_ = new TabbarView.TabCell();

	}
	@Override
	public void setView(View view) {
		super.setView(view);
		this.tabbarView_ = (TabbarView)view;
	}
	
	public String jsGet_id() {
		return this.cell_.id_;
	}
	public boolean jsGet_isshowtip() {
		return this.cell_.isshowtip_;
	}
	
	public boolean jsGet_isShowMark() {
		return this.cell_.smallBubbles_.isShowMark;
	}
	
	public void jsSet_isShowMark(boolean isShowMark) {
		this.cell_.smallBubbles_.isShowMark = isShowMark;
	}
	
	public void jsSet_isshowtip(String isShowTip) {
		// Any text other than "true" in any letter case, such as "yes" or "1", clears the flag.
		if(isShowTip.equalsIgnoreCase("true")) {
			this.cell_.isshowtip_ = true;
		}else {
			this.cell_.isshowtip_ = false;
		}
	}
	
	public String jsGet_tiptext() {
		return this.cell_.smallBubbles_.text_;
	}
	
	public void jsSet_tiptext(String text) {
		// Null or empty text leaves the current badge text as it is; the page is passed along when
		// the cell belongs to a tabbar, otherwise null is passed.
		if(text != null && text.length() > 0) {
			HtmlPage page = null;
			if(this.tabbarView_ != null) {
				page = this.tabbarView_.getPage();
			}
			this.cell_.smallBubbles_.jsSetText(text, page);
		}
	}
	
	/**
	 * Position of the cell in the tabbar's tablist_, set by JSTabbarValue when it creates the
	 * wrapper.
	 */
	public int jsGet_index() {
		return this.index_;
	}
	
	public boolean jsGet_isShowCircleTip() {
		return this.cell_.smallBubbles_.isshowcircletip;
	}
	public void jsSet_isShowCircleTip(boolean isshowcircletip) {
		this.cell_.smallBubbles_.isshowcircletip = isshowcircletip;
	}
	
	public int jsGet_circleTipNumber() {
		return this.cell_.smallBubbles_.circletipnumber;
	}
	public void jsSet_circleTipNumber(int circletipnumber) {
		this.cell_.smallBubbles_.circletipnumber = circletipnumber;
	}
	public String jsGet_objName() {
		return "tab";
	}
	
	public String getClassName() {
		return "Tab";
	}
}
