/*
 * Lets page scripts drive a picture-scroller view. A script array is turned into JSON text and
 * parsed into an org.json JSONArray for the view's loadData. The index, class name and id calls go
 * to the same view that setView kept.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ScrollpictureView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;

/**
 * JavaScript scrollpicture interface.
 */

public class JSScrollpictureValue extends JSCtrlValue {
	/**
	 * SCROLLPICTURE view.
	 */
	private ScrollpictureView scrollpicture;

	
	/**
	 * set view(ScrollpictureView)
	 * 
	 */
	@Override
	public void setView(View view) {
		super.setView(view);
		scrollpicture = (ScrollpictureView) view;
	}

	/**
	 * get view(ScrollpictureView).
	 * 
	 * @return the current view
	 */
	public ScrollpictureView getView() {
		return scrollpicture;
	}

	/**
	 * 加载数据
	 */
	public void jsFunction_loadData(Object[] args) {
		// The argument arrives as a Rhino NativeArray and is serialized with Context.jsonToString
		// before org.json parses it.
		NativeArray nativeArr = JSUtil.getParamArray(args, 0);
		
		String jsonStr = Context.jsonToString(nativeArr);
		
		
		JSONArray jsonData = null;
		try {
			jsonData = new JSONArray(jsonStr);
		} catch (JSONException e) {
			// A parse failure is only logged; jsonData stays null and is still passed to loadData.
			Log.e(e.getMessage());
		}
		
		scrollpicture.loadData(jsonData);
	}
	
	/**
	 * 设置当前索引
	 * @return 是否设置成功
	 */
	public Boolean jsFunction_setCurrentIndex(Object[] args){
		// The Integer from getParamInteger is unboxed, so the first argument must be present and
		// convertible to an integer.
		int index = JSUtil.getParamInteger(args, 0);
		
		return scrollpicture.setCurrentIndex(index);
	}

	
	/**
	 * css属性
	 */
	public String jsGet_className() {
		return scrollpicture.getCssClassName();
	}

	public void jsSet_className(String className) {
		
		scrollpicture.setCssClassName(className);
	}

	/**
	 * 获取对象名
	 */
	public String jsGet_objName() {
		return "scrollpicture";
	}
	
	/**
	 * 获取id
	 */
	public String jsGet_id(){
		return scrollpicture.getID();
	}
}
