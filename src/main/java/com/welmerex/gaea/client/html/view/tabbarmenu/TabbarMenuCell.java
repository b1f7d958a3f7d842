package com.welmerex.gaea.client.html.view.tabbarmenu;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.html.view.PageView;

/**
 * One item of a tab bar menu: its text, link and icons (normal, pressed, current), whether it is
 * selected, and the page it shows (bindpage is the id, bindPage the page once bound).
 */
public class TabbarMenuCell {
	public String tagName_;
	public String id;
	public String text;
	public String href;
	public String target;
	public String icon;
	public String clickicon;
	public String currenticon;
	public Drawable icon_img;
	public Drawable clickicon_img;
	public Drawable currenticon_img;
	public boolean selected;
	public String bindpage;
	public PageView bindPage;
	public boolean hasBind;
	public int index_;
	public LinearLayout viewp;
}
