/*
 * Gives scripts control over a grouped page made of main, left and right panes. The wrapped
 * HtmlPage is cast to HtmlGroup on every call, so the show, hide and refresh methods work only
 * when the page really is an HtmlGroup. The refresh methods take an optional single string
 * argument, which is either a URL or raw data.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.ScriptableObject;

public class JSHtmlGroupValue extends ScriptableObject {

	/**
	 * Stays null when the default constructor is used; every member except the name getters
	 * dereferences it.
	 */
	public HtmlPage page_ = null;
	/**
	 * 
	 * page object default constructor
	 */
	public JSHtmlGroupValue( ) {

	}
	
	public JSHtmlGroupValue( HtmlPage page ) {
		this.page_ = page;
	}

	@Override
	public String getClassName() {
		return "JSHtmlGroupValue";
	}

	public final String objName = "htmlgroup";
	public String jsGet_objName() {
		return objName;
	}

	public String jsGet_id() {
		return page_.pageUniqueIdentifier_;
	}

	/**
	 * The show calls pass 2 and the hide calls pass nothing through to the group.
	 */
	public void jsFunction_showLeftPage(){
		((HtmlGroup)this.page_).showLeftPage(2);
	}
	
	public void jsFunction_hideLeftPage() {
		((HtmlGroup) this.page_).hideLeftPage();
	}
	
	public void jsFunction_showRightPage() {
		((HtmlGroup)this.page_).showRightPage(2);
	}
	
	public void jsFunction_hideRightPage() {
		((HtmlGroup) this.page_).hideRightPage();
	}
	
	public void jsFunction_refreshMainPage(Object[] args) {
		
		// A URL is taken only when exactly one argument is passed; zero or several arguments still
		// refresh, with "". For example, refreshMainPage("a.html") passes "a.html" with mode 6.
		String url = "";
		switch (args.length) {
		case 1:
			url = String.valueOf(args[0]);
			break;
		default:

		}
		
		((HtmlGroup)this.page_).refreshMainPage(url, 6);
	}
	
	public void jsFunction_refreshMainPageByData(Object[] args) {
		// Follows the same one-argument rule, but the text is forwarded as page data without a
		// mode value.
		String data = "";
		switch (args.length) {
		case 1:
			data = String.valueOf(args[0]);
			break;
		default:

		}
		((HtmlGroup) this.page_).refreshMainPageByData(data);
	}
	
	public void jsFunction_refreshLeftPage(Object[] args) {
		// Left and right URL refreshes pass false and 6, unlike the main-page variant.
		String url = "";
		switch (args.length) {
		case 1:
			url = String.valueOf(args[0]);
			break;
		default:

		}
		
		((HtmlGroup)this.page_).refreshLeftPage(url, false, 6);
	}
	
	public void jsFunction_refreshLeftPageByData(Object[] args) {

		// Follows the same one-argument rule; zero or several arguments refresh the left pane with
		// empty data.
		String data = "";
		switch (args.length) {
		case 1:
			data = String.valueOf(args[0]);
			break;
		default:

		}
		((HtmlGroup) this.page_).refreshLeftPageByData(data);
	}
	
	public void jsFunction_refreshRightPage(Object[] args) {
		String url = "";
		switch (args.length) {
		case 1:
			url = String.valueOf(args[0]);
			break;
		default:

		}
		
		((HtmlGroup)this.page_).refreshRightPage(url, false, 6);
	}
	
	public void jsFunction_refreshRightPageByData(Object[] args) {
		// Follows the same one-argument rule; zero or several arguments refresh the right pane
		// with empty data.
		String data = "";
		switch (args.length) {
		case 1:
			data = String.valueOf(args[0]);
			break;
		default:

		}
		((HtmlGroup) this.page_).refreshRightPageByData(data);
	}
}
