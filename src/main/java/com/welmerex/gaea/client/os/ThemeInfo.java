/*
 * Holds a theme's descriptive strings and its list of skin entries; clone builds a new instance
 * field by field instead of calling super.clone.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class ThemeInfo {
	// 主题包ID
	public String themeID = "";
	// 主题包名称
	public String name = "";

	// 主题包描述
	public String description = "";

	// 主题包版本日期
	public String date = "";
	// 主题包制作单位
	public String url = "";
	// 主题包制作人
	public String mail = "";
	// 主题包供应商
	public String vendor = "";

	public String systemstatusbar_color = "";

	public ArrayList<SkinManager.SkinInfo> skinInfo = new ArrayList<SkinManager.SkinInfo>();// 主题内元素信息

	public ThemeInfo clone() {
		ThemeInfo theme = new ThemeInfo();
		theme.themeID = this.themeID;
		theme.name = this.name;
		theme.description = this.description;
		theme.date = this.date;
		theme.url = this.url;
		theme.mail = this.mail;
		theme.vendor = this.vendor;
		theme.systemstatusbar_color = this.systemstatusbar_color;
		SkinManager.SkinInfo info = null;
		// Each entry in the copy comes from SkinInfo.clone and goes into a new list, so adding or
		// removing entries in the copy leaves this theme's list unchanged; the strings are shared,
		// which is harmless because String is immutable.
		for (int i = 0; i < this.skinInfo.size(); i++) {
			info = this.skinInfo.get(i);
			SkinManager.SkinInfo cloneInfo = info.clone();
			theme.skinInfo.add(cloneInfo);
		}
		return theme;
	}
}
