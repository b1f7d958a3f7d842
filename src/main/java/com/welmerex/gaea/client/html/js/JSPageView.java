package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

/**
 * through scriptable object to expose scrolling page interface.
 *
 */
public class JSPageView extends JSCtrlValue {

	private static final long serialVersionUID = -1554179971824659302L;
	private PageView pageView;
	
	/**
	 * The view passed in must be a PageView, or the cast throws.
	 */
	@Override
	public void setView(View view_) {
		super.setView(view_);
		pageView = (PageView)view_;
	}
	
	@Override
	public String getClassName() {
		return "JSPageView";
	}
	
	public String jsGet_objName(){
		return "page";
	}
	
	public String jsGet_id(){
		return pageView.getID();
	}
	
	public void jsFunction_show(){
		pageView.show();
	}
	
	public void jsFunction_refresh(){
		pageView.refresh();
	}
	
	public boolean jsGet_isShow(){
		return pageView.isPageShow();
	}
	
	public String jsGet_innerHTML(){
		return pageView.getInnerHtml();
	}
	
	public void jsSet_innerHTML(String innerHTML){
		pageView.setInnerHtml(innerHTML, this.window_.context_);
	}
	
	public String jsGet_className(){
		return pageView.getCssClassName();
	}
	
	public void jsSet_className(String className){
		pageView.setCssClassName(className);
	}
	
	
	/**
	 * Appends HTML at the given position, which defaults to 0. A null html string returns false
	 * without touching the page.
	 */
	public boolean jsFunction_append(Object[] cxArgs){
		boolean result = false;
		String html = JSUtil.getParamString(cxArgs,0);
		Integer position = JSUtil.getParamInteger(cxArgs,1);
		if(html != null){
			if(position == null)
				position = 0;
			result =  pageView.appendHtml(html, position);
		}
		return result;
	}
	
	/**
	 * scroll to top, middle, bottom or to a given offset.
	 * */
	public void jsFunction_scrollTo(Object[] cxArgs){
		String dis = "";
		// Only a call with exactly one argument is used; any other argument count leaves dis empty
		// and does nothing.
		int count = cxArgs.length;
		switch(count){
		case 1:
			dis = JSUtil.getParamString(cxArgs, 0);
			break;
		}
		
		
		if(dis.length() > 0){
			//analyze dis
			ScrollPageEvent event = new ScrollPageEvent();
			// Type 1 means scroll to a place. Keyword matching ignores case, and any other text is
			// parsed as an offset clamped to at least 0. For example, "-20" becomes 0, and so does
			// unparsable text.
			event.type_ = 1;
			JSWindowValue window = this.glob_ ;
			event.pPage_ = window.getPageWindow();
			
			
			if(dis.equalsIgnoreCase("bottom")){
				event.lParam_ = EventObj.MoveStatus.MoveDown;
			}else if(dis.equalsIgnoreCase("top")){
				event.lParam_ = EventObj.MoveStatus.MoveUP;
			}else if(dis.equalsIgnoreCase("middle")){
				event.lParam_ = EventObj.MoveStatus.MoveToCenter;
			}else{
				int h = Utils.parseToInt(dis, 0);
				if (h <= 0) {
					h = 0;
				}
				event.wParam_ = h;

			}
			pageView.handleScrollPageEvent(event);
		}
		
	}
	
	/**
	 * scroll by the given height.
	 * */
	public void jsFunction_scrollBy(Object[] cxArgs){
		String dis = "";
		int count = cxArgs.length;
		switch(count){
		case 1:
			dis = JSUtil.getParamString(cxArgs, 0);
			break;
		}
		
		
		if(dis.length() > 0){
			//analyze dis
			ScrollPageEvent event = new ScrollPageEvent();
			// Type 2 means a relative scroll. The offset is not clamped, so negative values are
			// passed through, and unparsable text gives 0.
			event.type_ = 2;
			int h = Utils.parseToInt(dis, 0);
			event.wParam_ = h;
			JSWindowValue window = this.glob_ ;
			event.pPage_ = window.getPageWindow();
			pageView.handleScrollPageEvent(event);
		}
	}
	
	/**
	 * scroll to the control with the given id.
	 * */
	public void jsFunction_scrollToCtrl(Object[] cxArgs){
		String id = "";
		int count = cxArgs.length;
		switch(count){
		case 1:
			id = JSUtil.getParamString(cxArgs, 0);
			break;
		}
		
		
		if(id.length() > 0){
			ScrollPageEvent event = new ScrollPageEvent();
			// Type 0 means scroll to the control named by ctrlID_.
			event.type_ = 0;
			event.ctrlID_ = id;
			JSWindowValue window = this.glob_ ;
			event.pPage_ = window.getPageWindow();
			pageView.handleScrollPageEvent(event);
		}
	}
}
