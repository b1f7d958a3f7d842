/*
 * Holds a sliding item that scripts fill in before handing it to a sliding container's
 * addSlidingItem. The id, CSS class and inner HTML are stored as strings here and read back
 * through the get methods when the markup is built.
 */
package com.welmerex.gaea.client.html.js;

public class JSSlidingItemInfo extends JSCtrlValue {
	private static final long serialVersionUID = 1469347422474859299L;

	/**
	 * Fields start as empty strings, which the markup builder treats as absent attributes.
	 */
	private String id_ = "";
	private String innerHTML_ = "";
	private String strCssClass_ = "";
	
	public JSSlidingItemInfo(){
		
	}
	
	public JSSlidingItemInfo(JSWindowValue parent, Object[] args){
		
	}
	
	public void jsSet_id(String id) {
		id_ = id;
	}

	public String jsGet_id() {
		return id_;
	}
	
	public String jsGet_className() {
		return strCssClass_;
	}

	public void jsSet_className(String className) {
		strCssClass_ = className;
	}
	
	public String jsGet_innerHTML() {
		return innerHTML_;
	}

	public void jsSet_innerHTML(String innerHTML) {
		innerHTML_ = innerHTML;
	}
	
	public String getID() {
		return id_;
	}

	public String getinnerHTML() {
		return innerHTML_;
	}
	
	public String getStrCssClass() {
		return strCssClass_;
	}

	public String getClassName() {
		return "SlidingItem";
	}
	
	public String jsGet_objName() {
		return "slidingitem";
	}
}
