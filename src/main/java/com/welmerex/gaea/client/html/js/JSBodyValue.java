/*
 * Exposes an HTML body view to Rhino scripts as the body object, mapping the jsGet_, jsSet_ and
 * jsFunction_ members onto id, className, style, innerHTML and append. setView must run before any
 * accessor, since every member reads the BodyView it caches.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.View;
import com.tencent.smtt.sdk.WebView;

/**
 *<p/>
 * body接口 body.id/body.className/body.style/body.innerHTML
 */
public class JSBodyValue extends JSCtrlValue {
	private static final long serialVersionUID = -5777574271374817169L;
	/**
	 * The same object passed to setView, kept as a BodyView so that body-specific calls need no
	 * cast.
	 */
	private BodyView bodyView;
	@Override
	public void setView(View view) {
		super.setView(view);
		bodyView =(BodyView) view;
	}
	public JSBodyValue() {
		super();
	}

	public String jsGet_id(){
		return bodyView.id_;
	}
	public String getClassName() {
		return "JSBodyValue";
	}
	public String jsGet_className(){
		return bodyView.getCssClassName();
	}
	public void jsSet_className(String className){
		bodyView.setCssClassName(className);

	}
	public String jsGet_objName() {
		return "body";
	}	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	/**
	 * The order matters: the window manager's tracked HTML view list is cleared and the screen's
	 * web view is hidden before the body content is replaced using the application context.
	 */
	public void jsSet_innerHTML(String innerHTML){
		WebView view = bodyView.getPage().getScreenView().getWebView();
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		wmm.htmlViewList_.clear();
		if(view!=null&&bodyView.getPage().getScreenView()!=null){
			bodyView.getPage().getScreenView().hideWebView(false);
		}
		bodyView.setInnerHtml(innerHTML,GaeaMain.context_);
	}
	/**
	 * Takes markup from args[0] and an optional position from args[1], which defaults to 0. It
	 * returns false without touching the view when no markup string is given; otherwise it returns
	 * the view's own result.
	 */
	public boolean jsFunction_append(Object[] args) {
		boolean result=false;
		String innerHTML = JSUtil.getParamString(args, 0);
		Integer position = JSUtil.getParamInteger(args, 1);
		if (position == null) {
			position = 0;
		}
		if (innerHTML != null && position != null) {
			return bodyView.appendHtml(innerHTML, position.intValue());
		}
		return result;
	}
	public String jsGet_innerHTML(){
		return bodyView.getInnerHtml();
	}
}
