/*
 * Gives scripts a key-value and key-array store that forwards to an HtmlPage. set, get, remove and
 * removeArray use the page given through setPage. getArray instead reads the page of the window
 * passed to the constructor, so both must be wired before use. setArray turns a comma-separated
 * string into the stored array.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSLocalCacheValue extends ScriptableObject {

	private static final long serialVersionUID = -933381774874972935L;
	
	private HtmlPage page;
	
	public void setPage(HtmlPage page){
		this.page=page;
	}

	public JSLocalCacheValue(){
		
	}
	
	public JSLocalCacheValue(JSWindowValue jsw){
		glob_ = jsw;
	}

	public String getClassName() {
		return "JSLocalCacheValue";
	}
	
	public boolean jsFunction_set(Object[] arga){
		// Exactly two arguments are required; any other count returns false without touching the
		// page.
		return arga.length==2?
				page.set(JSUtil.getParamString(arga, 0), JSUtil.getParamString(arga, 1))
				:false;
	}
	
	public String jsFunction_get(Object[] arga){
		// Any argument count other than one returns null.
		return arga.length==1?
				page.get(JSUtil.getParamString(arga, 0))
				:null;
	}
	
	public boolean jsFunction_setArray(Object[] arga){
		boolean result=true;
		String strKey = JSUtil.getParamString(arga, 0);
		String arraysValue = JSUtil.getParamString(arga, 1);

		// A missing or empty key or value returns false. Otherwise setArray("k","a,b,c") stores
		// ["a","b","c"], and Java's split drops trailing empty pieces, so "a,b," stores ["a","b"].
		if(strKey==null || strKey.length()<=0 
				|| arraysValue==null || arraysValue.length()<=0){
			result = false;
		} else {
			String[] strarray = arraysValue.split(",");
			page.setArray(strKey, strarray);
		}

		return result;
	}
	
	
	public Object jsFunction_getArray(Object[] arga){
		Object value;
		String strKey = JSUtil.getParamString(arga, 0);
		if(strKey==null){
			value=null;
		} else {
			// Uses the window's page rather than the page field. A null key gives null, not an
			// empty array, and the page's array object is wrapped as a script array.
			HtmlPage page = glob_.page_;
			value=new NativeArray(page.getArrayObj(strKey));
		}
		return value;
	}
	
	public boolean jsFunction_remove(Object[] arga){
		String strKey=JSUtil.getParamString(arga, 0);
		// A null key returns false without calling the page.
		return strKey!=null?
				page.remove(strKey)
				:false;
	}

	public boolean jsFunction_removeArray(Object[] arga){
		String strKey=JSUtil.getParamString(arga, 0);
		return strKey!=null?
				page.removeArray(strKey)
				:false;
	}
}
