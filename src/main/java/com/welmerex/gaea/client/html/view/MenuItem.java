package com.welmerex.gaea.client.html.view;

import java.util.ArrayList;

/**
 * One entry of a menu item tree, copied from the element's attributes: text, value, icon, the
 * link it opens (with target, url type, style and download name) and its sub entries.
 */
public class MenuItem {
	public String id_ = "";
	public String text_ = "";
	public String value_ = "";
	public String icon_ = "";
	public String onClick_ = "";
	public String target_ = "";
	public String urlType_ = "";
	public String strstyle_ = "";
	public String downloadFileName = "";
	public boolean isDisPlay_ = true;
	public boolean isDisable_;
	public ArrayList<MenuItem> childMenuItems_ = new ArrayList<MenuItem>();
}
