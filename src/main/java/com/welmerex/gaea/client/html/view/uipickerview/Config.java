package com.welmerex.gaea.client.html.view.uipickerview;

import java.util.ArrayList;

/**
 * What a picker dialog shows: its columns and items (plain lists, or parent lists with linked
 * child lists), the initial values and the colours ("#rrggbb") and overlay opacity.
 */
public class Config {
	public int col;
	public String type;
	public ArrayList<String[]> mArrayC;
	public ArrayList<String> mArrayParentC;
	public ArrayList<String[]> mArrayChildC;
	public ArrayList<ArrayList<String[]>> mArrayChildTwoC;
	public String initfirst;
	public String initSecond;
	public String initThird;
	public String overlayBgColor;
	public float overlayOpacity;
	public String titleBgColor;
	public String titleColor;
	public String valueColor;
	public String WeelBgColor;
}
