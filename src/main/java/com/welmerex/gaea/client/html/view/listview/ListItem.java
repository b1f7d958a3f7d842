package com.welmerex.gaea.client.html.view.listview;

import com.welmerex.gaea.client.os.Rect_;

import org.json.JSONObject;

/**
 * One row of a list: its JSON data, its laid-out rectangle and absolute y, its pen state and the
 * checkbox name and value it posts with a form.
 */
public class ListItem {
	public JSONObject json;
	public String id;
	public Rect_ rect = new Rect_();
	public int abs_y;
	public boolean setSize;
	public boolean penDown;
	public boolean penUp;
	public String href_ = "";
	public boolean checked;
	public boolean hasbind;
	public String name = "";
	public String value = "";
	public String setValue;
}
