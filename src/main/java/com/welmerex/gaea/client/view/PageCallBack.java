/*
 * Holds one page and one script function, and invokes the function once when both are set.
 * callBack clears the fields before invoking, so a callback that registers new values keeps them.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.Function;

public class PageCallBack {
	public HtmlPage htmlPage_;
	
	public Function pageOpenedFunction_;
	
	public PageCallBack(){
		this.reset();
	}
	
	public void callBack(){
		if(htmlPage_ != null && pageOpenedFunction_ != null){
			HtmlPage htmlPage = htmlPage_;
			Function f = pageOpenedFunction_;
			
			this.reset();
			
			f.call();
		}
	}
	
	private void reset(){
		htmlPage_ = null;
		pageOpenedFunction_ = null;
	}
}
