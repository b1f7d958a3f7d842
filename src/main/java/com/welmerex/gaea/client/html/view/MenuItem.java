package com.welmerex.gaea.client.html.view;

import java.util.ArrayList;

/**
 * One entry of a menu item tree, copied from the element's attributes: text, value, icon, the
 * link it opens (with method, target, url type, style and download name), whether it is
 * selected, and its sub entries.
 */
public class MenuItem {
	public String id_ = "";
	public String text_ = "";
	public String value_ = "";
	public String icon_ = "";
	public String onClick_ = "";
	public String method_ = "get";
	public String target_ = "";
	public String urlType_ = "";
	public String strstyle_ = "";
	public String downloadFileName = "";
	public boolean isDisPlay_ = true;
	public boolean isDisable_;
	public boolean isSelected_;
	public ArrayList<MenuItem> childMenuItems_ = new ArrayList<MenuItem>();
}
