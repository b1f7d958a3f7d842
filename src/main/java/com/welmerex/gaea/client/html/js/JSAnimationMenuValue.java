/*
 * Wraps an AnimationMenuView for scripts, forwarding innerHTML reads and writes and exposing the
 * view's id_ field. setView must run first, since it stores the view in the base class and is the
 * only place menu is assigned.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.AnimationMenuView;
import com.welmerex.gaea.client.html.view.View;

public class JSAnimationMenuValue extends JSCtrlValue {

	private static final long serialVersionUID = -5777574271374817169L;
	
	private AnimationMenuView menu;
	
	public String jsGet_innerHTML() {
		return  menu.getinnerHTML();
	}
	
	public void jsSet_innerHTML(String text) {
		menu.setInnerHTML(text);
	}
	
	@Override
	public void setView(View view) {
		super.setView(view);
		menu = (AnimationMenuView)view;
	}

	public String jsGet_id() {
		return menu.id_;
	}
	
	@Override
	public String getClassName() {
		return "JSIndexbarValue";
	}

	public String jsGet_objName(){
		return "animationmenu";
	}
	@Override
	public Object jsGet_style(){
		return super.jsGet_style();
	}

}
