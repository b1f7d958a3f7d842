/*
 * Script object h over an HlayoutView, which setView stores and every member uses. It reads id,
 * name and innerHTML, replaces or appends HTML, and scrolls the layout.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HlayoutView;
import com.welmerex.gaea.client.html.view.View;

public class JSHLayoutValue extends JSCtrlValue {


	private static final long serialVersionUID = 4507984111823185129L;
	
	private HlayoutView hLayout;

	@Override
	public void setView(View v_) {
		super.setView(v_);
		hLayout = (HlayoutView) v_;
	}
	
	/** 获取 id */
	public String jsGet_id() {
		return hLayout.getAttributes().getAttribute_Str(228, "");
	}
	/** 获取 name */
	public String jsGet_name() {
		return hLayout.getAttributes().getAttribute_Str(200, "");
	}
	
	/**获取 innerhtml */
	public String jsGet_innerHTML() {
		return hLayout.getInnerHtml();
	}
	
	/**设置innerhtml*/
	public void jsSet_innerHTML(String innerHTML) {
		// The layout's scroll offset is set back to 0 after new content is set, so an old offset
		// does not carry over.
		hLayout.setInnerHtml(innerHTML, window_.context_);
		hLayout.scrollPosX_=0;
	}
	
	// 第二个参数定义追加后要滚动到的位置
	public boolean jsFunction_append(Object[] _args) {
		
		boolean result = false;
		String appendStr = JSUtil.getParamString(_args, 0);
		Integer index = JSUtil.getParamInteger(_args, 1);
		// A missing second argument becomes 0; with no string, nothing is appended and false is
		// returned.
		if (index==null) {
			index=0;
		}
		if(appendStr != null && index != null){
			result = hLayout.appendHtml(appendStr,index);
		}
		return result;
	}
	
	/*函数功能：
	1. 滚动h容器，到最左边，最右边，还是中间；
	*/
	public void jsFunction_scrollTo(Object[] _args) {
		String name = null;
		name = JSUtil.getParamString(_args, 0);
		// The position name is passed on as given and is null when no argument is supplied.
		hLayout.scrollTo(name);
	}
	// h滚到id 位置
	public void jsFunction_scrollToCtrl(Object[] _args) {
		String name = null;
		name = JSUtil.getParamString(_args, 0);
		hLayout.scrollToCtrl(name);
	}
	
	
	/**
	 * obj
	 * name
	 */
	public String jsGet_objName() {

		return "h";
	}

	
	@Override
	public String getClassName() {
		return "JSHLayoutValue";
	}


}
