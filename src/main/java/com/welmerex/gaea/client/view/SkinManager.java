/*
 * Builds and serves per-control style tables: a global theme of SkinInfo entries, each keyed by a
 * numeric tag id and holding a CSSTable of property strings, is filled with built-in defaults by
 * loadSkin, and a variant with tighter paddings is derived from it. getTagid maps views to those
 * ids and tagNameToTagId maps theme-file element names to them. loadAppTheme overlays an app's
 * theme XML onto an existing ThemeInfo, turning nested elements into class-selector entries.
 * getControlSkinInfo searches the app window's theme before the global one, and getIconInfo picks
 * a file-type icon from the result.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ThemeInfo;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Callers reach the single instance through getInstance, and loadSkin has to run before lookups
 * find anything, because the constructor leaves the global theme's skin list empty.
 */
public class SkinManager {
	/**
	 * Shared instance, created lazily by getInstance and kept for the life of the class.
	 */
	private static SkinManager gSkinInstance = null;
	/**
	 * Global theme whose skinInfo list loadSkin rebuilds; getControlSkinInfo falls back to it when
	 * an app window has no matching entry.
	 */
	private ThemeInfo theme = new ThemeInfo();
    /**
     * Variant of the global theme with reduced paddings, assigned only inside loadOldSkin, so it
     * stays null until loadSkin has run.
     */
    private ThemeInfo oldTheme;
	
	/**
	 * Returns the same object on every call after the first one.
	 */
	public static SkinManager getInstance(){
		if(gSkinInstance == null){
			gSkinInstance = new SkinManager();
		}
		return gSkinInstance;
	}
	
	/**
	 * One style entry: the tag id it applies to, its property table, and for tag-level entries a
	 * list of class-selector entries that are merged in when an element carries a matching class
	 * name.
	 */
	public class SkinInfo{
		/**
		 * Stays -1 until set; lookups compare it with ids produced by getTagid or tagNameToTagId,
		 * which never match -1 for a known name.
		 */
		public int tagid = -1;
		/**
		 * Empty for tag-level entries; for class-selector entries built by loadAppTheme it holds
		 * the child element's name, compared case-insensitively against the element's class names.
		 */
		public String className_ = "";
		public CSSTable cssTable = new CSSTable();
		/**
		 * Filled by loadAppTheme with one entry per child element of a tag element in the theme
		 * file; the defaults leave it empty.
		 */
		public ArrayList<SkinInfo> classList_ = new ArrayList<SkinInfo>();
	
		/**
		 * Copies the tag id and class name, clones the CSS table and copies the list of class
		 * entries by reference, so the copy and the source share the same child SkinInfo objects.
		 */
		public SkinInfo clone(){
			SkinInfo info = new SkinInfo();
			info.tagid = this.tagid;
			info.className_ = className_;
			// The table is cloned so that getControlSkinInfo can merge class properties into the
			// copy while the stored entry keeps its own table.
			info.cssTable = cssTable.clone();
			info.classList_.clear();
			// Only references are added here; edits to a child entry's table are seen through both
			// the original and the copy.
			for(int i = 0; i< classList_.size(); i++){
				SkinInfo info1 = classList_.get(i);
				info.classList_.add(info1);
			}
			return info;
		}
	}
	
	/**
	 * Resolves the style for a tag id. With a non-empty appid it searches the theme of that app's
	 * window; on a hit without class names it returns the stored entry itself, and with class
	 * names it returns a clone with matching class properties merged. If the appid is empty, no
	 * window exists or no entry matches, it returns the first global-theme entry with that id, or
	 * null if none has it.
	 */
	public SkinInfo getControlSkinInfo(int tagid, String appid, String className){
        SkinInfo info = null;
		// A null or empty appid skips the window search and goes straight to the global theme.
		if(appid != null && appid.length() > 0){
	         // The window manager is fetched from the event manager's module registry and cast to
	         // WinManagerModule.
	         WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
	         Window window = wmm.getWindowByAppid(appid);
			 // A null window, for example for an unknown appid, falls through to the global theme
			 // instead of failing.
			 if(window != null){
				// Linear scan; the first entry whose tagid matches is used, so any later entries
				// with the same id are not reached.
				for (int i = 0; i < window.theme.skinInfo.size(); i++) {
					info = window.theme.skinInfo.get(i);
					if (info.tagid == tagid) {
						// The window's unit type is written into the stored entry's table on every
						// lookup, before any clone is made, so the stored entry and any clone
						// taken from it below both carry it.
						info.cssTable.setUnitType(window.getUnitType());
						// 存在类选择器时，分开处理
						if(className != null && className.length() > 0){
							// 克隆一个，避免在类选择器存在时，CSSTable中的css不对
							SkinInfo cloneInfo = info.clone();
							// 先处理标签及静态类选择器
							String[] classNameArray = className.split(" ");
							// Each class entry is tested against every space-separated class name;
							// splitting on a single space means "a  b" yields an empty token
							// between them, which only matches an entry whose className_ is also
							// empty.
							for (int j = 0; j < info.classList_.size(); j++) {
								SkinInfo child = info.classList_.get(j);
								boolean exist = false;
								// Case-insensitive match, so class "Primary" in the markup finds a
								// theme child element named "primary".
								for (int k = 0; k < classNameArray.length; k++) {
									if (classNameArray[k].equalsIgnoreCase(child.className_)) {
										exist = true;
										break;
									}
								}
								// Matching class entries are merged in list order, so where two
								// matching classes set the same key the later one in classList_
								// wins: with red then blue for color, the result has blue.
								if (exist) {
									HashMap<String, String> map = child.cssTable.getCSSTab();
									// A class entry whose table is empty or null adds nothing and
									// is skipped.
									if (map != null && map.size() > 0) {
										cloneInfo.cssTable.getCSSTab().putAll(map);
									}
								}
							}
							// The merged clone is returned in place of the stored entry, so the
							// window theme's own table is never changed by class properties.
							info = cloneInfo;
						}
						// Returning here stops the method from falling back to the global theme
						// once the window theme had an entry for this id.
						return info;
					}
				}
			 }
		}
		// 应用主题中没有找到时，使用全局主题
		info = null;
		// Fallback search of the global theme; class names are not applied on this path, and the
		// first matching entry is returned.
		for (int i = 0; i < theme.skinInfo.size(); i++) {
			info = theme.skinInfo.get(i);
			if (info.tagid == tagid) {
				break;
			}
			// Cleared on every mismatch so that running off the end of the list leaves null rather
			// than the last entry examined.
			info = null;
		}
		// Null here means neither theme has an entry for the id, for example 51 for an input whose
		// type getTagid did not recognise.
		return info;
	}
	
	/**
	 * Appends the built-in style entries to the global theme, one per control id, without clearing
	 * the list first; loadSkin clears it beforehand, so calling this method on its own a second
	 * time would add a second set. Values are stored as plain strings exactly as written and are
	 * not passed through beginCss, so no url() wrapping happens here.
	 */
	public void loadDefaultSkin(){
		SkinInfo info = new SkinInfo();
		// button
		info.tagid = 80;
		info.cssTable.put("font-size","20dp");
		info.cssTable.put("padding","12 16 12 16");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("border-size", "0dp");
		info.cssTable.put("border-radius","4dp");
		info.cssTable.put("background-color","#E4E4E4");
		info.cssTable.put("background-click-color","#549FF7");
		info.cssTable.put("color","#565656");
		info.cssTable.put("click-color","white");
		info.cssTable.put("border-color","transparent");
		// Entries are appended in this order, and lookups stop at the first match, so for any id
		// used twice the earlier entry is the one found.
		theme.skinInfo.add(info);
		
		SkinInfo info1 = new SkinInfo();
		// listitem-two
		info1.tagid = 111;
		info1.cssTable.put("font-size","20dp");
		info1.cssTable.put("padding","8 8 8 8");
		info1.cssTable.put("border-size", "1dp");
		info1.cssTable.put("color","#333333");
		info1.cssTable.put("rcolor","#AAAAAA");
		info1.cssTable.put("sndcolor","#AAAAAA");
		info1.cssTable.put("ricontextcolor", "#AAAAAA");
		info1.cssTable.put("background-color","#EEEEEE");
		info1.cssTable.put("border-color","#AAAAAA");
		info1.cssTable.put("background-click-color","#dddddd");
		info1.cssTable.put("label-color", "#549FF7");
		info1.cssTable.put("sndfont-size", "16dp");
		info1.cssTable.put("rcaptionvalign", "top");//rcaption放置顶端
		info1.cssTable.put("background-color", "transparent");
		info1.cssTable.put("rfont-size", "16dp");//rcaption字体大小
		//listitem圆角设置为0
		info1.cssTable.put("border-radius", "0dp");
		info1.cssTable.put("border-left-size", "0dp");
		info1.cssTable.put("border-right-size", "0dp");
		info1.cssTable.put("border-top-size", "0dp");
		info1.cssTable.put("border-bottom-size", "0dp");
		theme.skinInfo.add(info1);
		
		SkinInfo info2 = new SkinInfo();
		// listitem-one
		info2.tagid = 110;
		info2.cssTable.put("font-size","20dp");
		info2.cssTable.put("padding","8 8 8 8");
		info2.cssTable.put("border-size", "1dp");
		info2.cssTable.put("color","#333333");
		info2.cssTable.put("rcolor","#AAAAAA");
		info2.cssTable.put("ricontextcolor", "#AAAAAA");
		info2.cssTable.put("sndcolor","#AAAAAA");
		info2.cssTable.put("background-color","#EEEEEE");
		info2.cssTable.put("border-color","#AAAAAA");
		info2.cssTable.put("background-click-color","#dddddd");
		info2.cssTable.put("label-color", "#549FF7");
		info2.cssTable.put("sndfont-size", "16dp");
		info2.cssTable.put("rcaptionvalign", "top");//rcaption放置顶端
		info2.cssTable.put("background-color", "transparent");
		info2.cssTable.put("rfont-size", "16dp");//rcaption字体大小
		//listitem圆角设置为0
		info2.cssTable.put("border-radius", "0dp");
		info2.cssTable.put("border-left-size", "0dp");
		info2.cssTable.put("border-right-size", "0dp");
		info2.cssTable.put("border-top-size", "0dp");
		info2.cssTable.put("border-bottom-size", "0dp");
		theme.skinInfo.add(info2);
		 
		SkinInfo info3 = new SkinInfo();
		//text
		info3.tagid = 101;
		info3.cssTable.put("font-size","20dp");
		info3.cssTable.put("padding","12 8 12 8");
		info3.cssTable.put("margin", "4 4 4 4");
		info3.cssTable.put("border-radius", "4dp");
		info3.cssTable.put("border-size", "1dp");
		info3.cssTable.put("color","#333333");
		info3.cssTable.put("background-color", "#FFFFFF");
		info3.cssTable.put("border-color","#AAAAAA");
		info3.cssTable.put("border-color-focus","#AAAAAA");
		theme.skinInfo.add(info3);
		
		SkinInfo info4 = new SkinInfo();
		//safe text
		info4.tagid = 160;
		info4.cssTable.put("font-size","20dp");
		info4.cssTable.put("padding","12 8 12 8");
		info4.cssTable.put("margin", "4 4 4 4");
		info4.cssTable.put("border-radius", "4dp");
		info4.cssTable.put("border-size", "1dp");
		info4.cssTable.put("color","#333333");
		info4.cssTable.put("background-color", "#FFFFFF");
		info4.cssTable.put("border-color","#AAAAAA");
		info4.cssTable.put("border-color-focus","#AAAAAA");
		theme.skinInfo.add(info4);
		
		SkinInfo info5 = new SkinInfo();
		// 录音控件
		info5.tagid = 137;
		info5.cssTable.put("font-size","20dp");
		info5.cssTable.put("padding","12 8 12 8");
		info5.cssTable.put("margin", "4 4 4 4");
		info5.cssTable.put("border-radius", "4dp");
		info5.cssTable.put("border-size", "1dp");
		info5.cssTable.put("color","#333333");
		info5.cssTable.put("background-color", "#FFFFFF");
		info5.cssTable.put("border-color","#AAAAAA");
		info5.cssTable.put("border-color-focus","#AAAAAA");
		info5.cssTable.put("button-background-color","#EEEEEE");
		info5.cssTable.put("prompt-color","#AAAAAA");
		theme.skinInfo.add(info5);
		
		SkinInfo info6 = new SkinInfo();
		// checkbox
		info6.tagid = 700;
		info6.cssTable.put("font-size","20dp");
		info6.cssTable.put("border-radius", "4dp");
		info6.cssTable.put("margin", "8 4 8 4");
		info6.cssTable.put("border-size", "0dp");
		info6.cssTable.put("color","#333333");
		info6.cssTable.put("background-color", "#549FF7");
		info6.cssTable.put("border-color","transparent");
		theme.skinInfo.add(info6);
		
		SkinInfo info7 = new SkinInfo();
		// radio
		info7.tagid = 701;
		info7.cssTable.put("font-size","20dp");
		info7.cssTable.put("border-radius", "4dp");
		info7.cssTable.put("margin", "8 4 8 4");
		info7.cssTable.put("border-size", "0dp");
		info7.cssTable.put("color","#333333");
		info7.cssTable.put("background-color", "#549FF7");
		info7.cssTable.put("border-color","transparent");
		theme.skinInfo.add(info7);
		
		SkinInfo info8 = new SkinInfo();
		//textarea
		info8.tagid = 702;
		info8.cssTable.put("font-size","20dp");
		info8.cssTable.put("margin", "4 4 4 4");
		info8.cssTable.put("padding","12 8 12 8");
		info8.cssTable.put("border-radius", "4dp");
		info8.cssTable.put("color","#333333");
		info8.cssTable.put("border-size", "1dp");
		info8.cssTable.put("background-color", "#FFFFFF");
		info8.cssTable.put("border-color","#AAAAAA");
		info8.cssTable.put("border-color-focus","#AAAAAA");
		theme.skinInfo.add(info8);
		
		SkinInfo info9 = new SkinInfo();
		//date
		info9.tagid = 703;
		info9.cssTable.put("font-size","20dp");
		info9.cssTable.put("margin", "4 4 4 4");
		info9.cssTable.put("padding","12 8 12 8");
		info9.cssTable.put("border-radius", "4dp");
		info9.cssTable.put("border-size", "0dp");
		info9.cssTable.put("color","#333333");
		info9.cssTable.put("background-color", "#EBEBEB");
		info9.cssTable.put("border-color","#AAAAAA");
		info9.cssTable.put("border-color-focus","#AAAAAA");
		info9.cssTable.put("button-background-color","#CDCDCD");
		theme.skinInfo.add(info9);
		
		SkinInfo info10 = new SkinInfo();
		//time
		info10.tagid = 704;
		info10.cssTable.put("font-size","20dp");
		info10.cssTable.put("margin", "4 4 4 4");
		info10.cssTable.put("padding","12 8 12 8");
		info10.cssTable.put("border-radius", "4dp");
		info10.cssTable.put("border-size", "0dp");
		info10.cssTable.put("color","#333333");
		info10.cssTable.put("background-color", "#EBEBEB");
		info10.cssTable.put("border-color","#AAAAAA");
		info10.cssTable.put("border-color-focus","#AAAAAA");
		info10.cssTable.put("button-background-color","#cdcdcd");
		theme.skinInfo.add(info10);
		 
		SkinInfo info11 = new SkinInfo();
		//alert窗口和confirm窗口
		info11.tagid = 705;
		info11.cssTable.put("padding","16 16 16 16");//内容离边界的距离
		info11.cssTable.put("border-radius","10dp");//圆角
		info11.cssTable.put("border-color", "#d0d0d0");//边框颜色
		info11.cssTable.put("font-size", "20dp");//内容的文字大小
		info11.cssTable.put("title-font-size", "22dp");//抬头的文字大小
		info11.cssTable.put("button-font-size", "20dp");//按钮的文字大小
		info11.cssTable.put("background-color", "#fafafa");//整个的背景颜色
		info11.cssTable.put("title-background-color", "#549FF7");//抬头的颜色
		info11.cssTable.put("title-color", "#FFFFFF");//抬头字体的颜色
		info11.cssTable.put("color", "#666666");//内容字体颜色
		info11.cssTable.put("button-color", "#858585");//按钮字体颜色
		info11.cssTable.put("button-click-color", "#858585");//按钮字体点击之后的颜色
		info11.cssTable.put("button-background-color", "#FAFAFA");//按钮背景颜色
		info11.cssTable.put("button-background-click-color", "#DDDDDD");//按钮点击之后的颜色
		theme.skinInfo.add(info11);
		
		SkinInfo info12 = new SkinInfo();
		//file
		info12.tagid = 707;
		info12.cssTable.put("font-size","20dp");
		info12.cssTable.put("margin", "4 4 4 4");
		info12.cssTable.put("padding","12 8 12 8");
		info12.cssTable.put("border-radius", "4dp");
		info12.cssTable.put("border-size", "0dp");
		info12.cssTable.put("color","#333333");
		info12.cssTable.put("background-color", "#ebebeb");
		info12.cssTable.put("border-color","#aaaaaa");
		info12.cssTable.put("border-color-focus","#aaaaaa");
		info12.cssTable.put("button-background-color","#CDCDCD");
		theme.skinInfo.add(info12);
		
		SkinInfo info13 = new SkinInfo();
		//select
		info13.tagid = 55;
		info13.cssTable.put("font-size","20dp");
		info13.cssTable.put("margin", "4 4 4 4");
		info13.cssTable.put("padding","12 8 12 8");
		info13.cssTable.put("border-radius", "4dp");
		info13.cssTable.put("border-size", "0dp");
		info13.cssTable.put("color","#333333");
		info13.cssTable.put("background-color", "#EBEBEB");
		info13.cssTable.put("border-color","#AAAAAA");
		info13.cssTable.put("button-background-color","#CDCDCD");
		info13.cssTable.put("initialshowscroll","false");
		theme.skinInfo.add(info13);
		
		SkinInfo info14 = new SkinInfo();
		// decode
		info14.tagid = 102;
		info14.cssTable.put("font-size","20dp");
		info14.cssTable.put("margin", "4 4 4 4");
		info14.cssTable.put("padding","12 8 12 8");
		info14.cssTable.put("border-size", "1dp");
		info14.cssTable.put("color","#333333");
		info14.cssTable.put("background-color", "#FFFFFF");
		info14.cssTable.put("border-color","#AAAAAA");
		info14.cssTable.put("border-color-focus","#AAAAAA");
		info14.cssTable.put("button-background-color","#EEEEEE");
		theme.skinInfo.add(info14);
		
		SkinInfo info15 = new SkinInfo();
		// hwscandecode
		info15.tagid = 105;
		info15.cssTable.put("font-size","20dp");
		info15.cssTable.put("margin", "4 4 4 4");
		info15.cssTable.put("padding","12 8 12 8");
		info15.cssTable.put("border-size", "0dp");
		info15.cssTable.put("color","#333333");
		info15.cssTable.put("background-color", "#EBEBEB");
		info15.cssTable.put("border-color","transparent");
		info15.cssTable.put("border-color-focus","transparent");
		info15.cssTable.put("button-background-color","#CDCDCD");
		theme.skinInfo.add(info15);
		
		SkinInfo info16 = new SkinInfo();
		// printer
		info16.tagid = 108;
		info16.cssTable.put("font-size","20dp");
		info16.cssTable.put("margin", "4 4 4 4");
		info16.cssTable.put("padding","12 8 12 8");
		info16.cssTable.put("border-size", "1dp");
		info16.cssTable.put("color","#333333");
		info16.cssTable.put("background-color", "#FFFFFF");
		info16.cssTable.put("border-color","#AAAAAA");
		info16.cssTable.put("border-color-focus","#AAAAAA");
		info16.cssTable.put("button-background-color","#EEEEEE");
		theme.skinInfo.add(info16);
		
		SkinInfo info17 = new SkinInfo();
		//fileset
		info17.tagid = 73;
		info17.cssTable.put("font-size","20dp");
		info17.cssTable.put("margin", "4 4 4 4");
		info17.cssTable.put("title-background-color", "#549FF7");
		info17.cssTable.put("title-color", "#FFFFFF");
		info17.cssTable.put("color", "#333333");//内容字体颜色
		info17.cssTable.put("background-color", "#eeeeee");
		info17.cssTable.put("border-color", "#aaaaaa");
		info17.cssTable.put("background-click-color","#dddddd");
		theme.skinInfo.add(info17);
		
	    SkinInfo info18 = new SkinInfo();
	    //弹出窗口
		info18.tagid = 706;
		info18.cssTable.put("padding", "16 16 16 16");//内容离边界的距离
		info18.cssTable.put("background-color", "#3B3B3B");//整个窗口的背景色
		info18.cssTable.put("color", "#FFFFFF");//整个窗口的字体颜色
		info18.cssTable.put("border-color", "#AAAAAA");//边框颜色
		info18.cssTable.put("alpha", "0.7");//背景色通明度
		info18.cssTable.put("border-size", "1dp");//边框大小
		theme.skinInfo.add(info18);
		
		//浮动窗口
	    SkinInfo info19 = new SkinInfo();
		// Id 709 is reached through the theme name "popmenu".
		info19.tagid = 709;
		info19.cssTable.put("border-size","1dpx");
		info19.cssTable.put("title-background-color","#549FF7" );
		info19.cssTable.put("title-color","#FFFFFF" );
		info19.cssTable.put("color","#858585" );
		info19.cssTable.put("click-color","#858585" );
		info19.cssTable.put("background-color","#FAFAFA");
		info19.cssTable.put("background-click-color","#EDEDED");
		info19.cssTable.put("background-selected-color","#EDEDED");
		info19.cssTable.put("border-color", "transparent");
		info19.cssTable.put("border-radius", "10dp");
		theme.skinInfo.add(info19);
		
		//camera
		SkinInfo info20 = new SkinInfo();
		// The camera entry sets no font-size, unlike the other input-style entries around it.
		info20.tagid = 708;
		info20.cssTable.put("margin", "4 4 4 4");
		info20.cssTable.put("padding","4 8 4 8");
		info20.cssTable.put("border-size", "0dp");
		info20.cssTable.put("color","#333333");
		info20.cssTable.put("background-color", "#EBEBEB");
		info20.cssTable.put("border-color","#AAAAAA");
		info20.cssTable.put("border-color-focus","#AAAAAA");
		info20.cssTable.put("button-background-color","#CDCDCD");
		theme.skinInfo.add(info20);
		
		SkinInfo info21 = new SkinInfo();
		//eselect
		info21.tagid = 56;
		info21.cssTable.put("font-size","20dp");
		info21.cssTable.put("margin", "4 4 4 4");
		info21.cssTable.put("padding","12 8 12 8");
		info21.cssTable.put("border-radius", "4dp");
		info21.cssTable.put("border-size", "0dp");
		info21.cssTable.put("color","#333333");
		info21.cssTable.put("background-color", "#EBEBEB");
		info21.cssTable.put("border-color","#AAAAAA");
		info21.cssTable.put("button-background-color","#CDCDCD");
		info21.cssTable.put("initialshowscroll","false");
		theme.skinInfo.add(info21);
		 
		SkinInfo info22 = new SkinInfo();
		//文件浏览器
		info22.tagid = 116;
		info22.cssTable.put("title-font-size", "24dp");//抬头字体大小
		info22.cssTable.put("title-left-font-size", "20dp");//back文件夹按钮字体大小
		info22.cssTable.put("sndfont-size", "16dp");//二级标题的字体大小
		info22.cssTable.put("sndcolor", "#AAAAAA");//二级标题的颜色
		info22.cssTable.put("color", "#333333");//一级标题字体颜色
		info22.cssTable.put("font-size", "20dp");//字体大小
		info22.cssTable.put("padding", "8 8 8 8");//listitem不带按钮的离边界的距离
		info22.cssTable.put("background-color", "#f7f7f7");//背景的颜色
		info22.cssTable.put("background-click-color", "#dddddd");//点击后背景颜色
		info22.cssTable.put("border-color", "#AAAAAA");//边框的颜色
		info22.cssTable.put("border-color-focus", "#AAAAAA");//边框的颜色
		info22.cssTable.put("select-button-background-color","#EEEEEE"); //选择按钮的背景颜色
		info22.cssTable.put("select-border-color","#AAAAAA"); //选择按钮的边框颜色
		info22.cssTable.put("select-border-radius","4dp"); //抬头右边按钮的圆角
		info22.cssTable.put("back-button-background-color","#EEEEEE"); //文件夹按钮的背景颜色
		info22.cssTable.put("back-border-color","#AAAAAA"); //文件按钮的边框颜色
		info22.cssTable.put("back-border-radius","4dp"); //抬头左边按钮的圆角
        info22.cssTable.put("title-background-color", "#f9f9f9"); //抬头的背景颜色
		theme.skinInfo.add(info22);
		 
		 
	    SkinInfo info23 = new SkinInfo();
		//tree文本
		info23.tagid = 71;
		info23.cssTable.put("font-size","20dp");
		info23.cssTable.put("background-color", "transparent");//整个窗口的背景色
		info23.cssTable.put("color","#333333");
		info23.cssTable.put("color-focus","#549ff7");
		info23.cssTable.put("margin", "4 4 4 4");
		info23.cssTable.put("checkbox-background-color", "#549FF7");// 复选框背景色
		info23.cssTable.put("checkbox-border-size", "0dp");
		info23.cssTable.put("checkbox-background-color", "#549FF7");// checkbox复选框的选中背景色
		info23.cssTable.put("checkbox-border-color","#AAAAAA");// checkbox复选框的边框颜色
		theme.skinInfo.add(info23);
		
		SkinInfo info24 = new SkinInfo();
		//titlebar
		info24.tagid = 95;
		info24.cssTable.put("title-font-size", "24dp");//抬头字体大小
		info24.cssTable.put("rfont-size", "20dp");//备注字体大小
		info24.cssTable.put("font-size", "20dp");//标题字体大小
		info24.cssTable.put("background-color", "#F9F9F9");
		info24.cssTable.put("rcolor", "#0A7FFF");
		info24.cssTable.put("color", "#0A7FFF");
		info24.cssTable.put("title-color", "#565656");
		info24.cssTable.put("label-color", "#b2b2b2");//标签的颜色
		info24.cssTable.put("label-size", "1");//标签的边框大小
		theme.skinInfo.add(info24);
		
		SkinInfo info25 = new SkinInfo();
		//autocompletetext
		info25.tagid = 100;
		info25.cssTable.put("font-size","20dp");
		info25.cssTable.put("padding","12 8 12 8");
		info25.cssTable.put("margin", "4 4 4 4");
		info25.cssTable.put("border-radius", "4dp");
		info25.cssTable.put("border-size", "1dp");
		info25.cssTable.put("color","#333333");
		info25.cssTable.put("background-color", "#FFFFFF");
		info25.cssTable.put("border-color","#AAAAAA");
		info25.cssTable.put("border-color-focus","#AAAAAA");
		info25.cssTable.put("pop-background-color","#ffffff");
		info25.cssTable.put("pop-border-color","#AAAAAA");
		info25.cssTable.put("pop-font-size","20dp");
		info25.cssTable.put("pop-color","#333333");
		info25.cssTable.put("pop-border-radius", "4dp");
		theme.skinInfo.add(info25);
		
		SkinInfo info26 = new SkinInfo();
		//标题栏样式
		info26.tagid = 35;
		info26.cssTable.put("title-font-size", "24dp");//抬头字体大小
		info26.cssTable.put("rfont-size", "20dp");//备注字体大小
		info26.cssTable.put("font-size", "20dp");//标题字体大小
		info26.cssTable.put("background-color", "#f9f9f9");
		info26.cssTable.put("rcolor", "#0a7fff");
		info26.cssTable.put("color", "#0a7fff");
		info26.cssTable.put("title-color", "#565656");
		theme.skinInfo.add(info26);
		
		SkinInfo info27 = new SkinInfo();
		 //font
		info27.tagid = 37;
		info27.cssTable.put("margin", "0 4 0 4");
		info27.cssTable.put("color", "#333333");
		info27.cssTable.put("color-focus", "#549ff7");
		info27.cssTable.put("text-align", "left");
		info27.cssTable.put("font-size", "20dp");
		theme.skinInfo.add(info27);
		
		SkinInfo info28 = new SkinInfo();
		//水平分割线
		info28.tagid = 53;
		info28.cssTable.put("border-size","1dp" );
		info28.cssTable.put("border-color","#AAAAAA" );
		info28.cssTable.put("gradually","false");
		theme.skinInfo.add(info28);
		
		SkinInfo info29 = new SkinInfo();
		//leftcontainer
		info29.tagid = 22;
		info29.cssTable.put("margin", "0 0 0 0");
		info29.cssTable.put("padding", "4 4 4 4");
		info29.cssTable.put("background-color", "#F7F7F7");
		info29.cssTable.put("background-click-color","transparent");
		info29.cssTable.put("border-color","transparent");
		info29.cssTable.put("border-radius","0dp");
		info29.cssTable.put("border-size", "0dp");
		info29.cssTable.put("background-fillmode", "fill");
		info29.cssTable.put("background-opacity", "1");
		info29.cssTable.put("border-left-size", "0");
		info29.cssTable.put("border-right-size", "0");
		info29.cssTable.put("border-top-size", "0");
		info29.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info29);
		
		SkinInfo info30 = new SkinInfo();
		//rightcontainer
		info30.tagid = 23;
		info30.cssTable.put("margin", "0 0 0 0");
		info30.cssTable.put("padding", "4 4 4 4");
		info30.cssTable.put("background-color", "#F7F7F7");
		info30.cssTable.put("background-click-color","transparent");
		info30.cssTable.put("border-color","transparent");
		info30.cssTable.put("border-radius","0dp");
		info30.cssTable.put("border-size", "0dp");
		info30.cssTable.put("background-fillmode", "fill");
		info30.cssTable.put("background-opacity", "1");
		info30.cssTable.put("border-left-size", "0");
		info30.cssTable.put("border-right-size", "0");
		info30.cssTable.put("border-top-size", "0");
		info30.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info30);
		
		SkinInfo info31 = new SkinInfo();
		//scroll
		info31.tagid = 18;
		info31.cssTable.put("margin", "0 0 0 0");
		info31.cssTable.put("padding", "0 0 0 0");
		info31.cssTable.put("background-color", "transparent");
		info31.cssTable.put("background-click-color","transparent");
		info31.cssTable.put("border-color","transparent");
		info31.cssTable.put("border-radius","0dp");
		info31.cssTable.put("border-size", "0dp");
		info31.cssTable.put("background-fillmode", "fill");
		info31.cssTable.put("background-opacity", "1");
		info31.cssTable.put("border-left-size", "0");
		info31.cssTable.put("border-right-size", "0");
		info31.cssTable.put("border-top-size", "0");
		info31.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info31);
		
		SkinInfo info32 = new SkinInfo();
		//header
		info32.tagid = 14;
		info32.cssTable.put("margin", "0 0 0 0");
		info32.cssTable.put("padding", "0 0 0 0");
		info32.cssTable.put("background-color", "#F7F7F7");
		info32.cssTable.put("background-click-color","transparent");
		info32.cssTable.put("border-color","transparent");
		info32.cssTable.put("border-radius","0dp");
		info32.cssTable.put("border-size", "0dp");
		info32.cssTable.put("background-fillmode", "fill");
		info32.cssTable.put("background-opacity", "1");
		info32.cssTable.put("border-left-size", "0");
		info32.cssTable.put("border-right-size", "0");
		info32.cssTable.put("border-top-size", "0");
		info32.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info32);
		
		SkinInfo info33 = new SkinInfo();
		// footer
		info33.tagid = 15;
		info33.cssTable.put("margin", "0 0 0 0");
		info33.cssTable.put("padding", "0 0 0 0");
		info33.cssTable.put("background-color", "#F7F7F7");
		info33.cssTable.put("background-click-color","transparent");
		info33.cssTable.put("border-color","transparent");
		info33.cssTable.put("border-radius","0dp");
		info33.cssTable.put("border-size", "0dp");
		info33.cssTable.put("background-fillmode", "fill");
		info33.cssTable.put("background-opacity", "1");
		info33.cssTable.put("border-left-size", "0");
		info33.cssTable.put("border-right-size", "0");
		info33.cssTable.put("border-top-size", "0");
		info33.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info33);
		
		SkinInfo info34 = new SkinInfo();
		// div
		info34.tagid = 4;
		info34.cssTable.put("margin", "0 0 0 0");
		info34.cssTable.put("padding", "0 0 0 0");
		info34.cssTable.put("background-color", "transparent");
		info34.cssTable.put("background-click-color","transparent");
		info34.cssTable.put("border-color","#AAAAAA");
		info34.cssTable.put("border-radius","0dp");
		info34.cssTable.put("border-size", "0dp");
		info34.cssTable.put("background-opacity", "1");
		info34.cssTable.put("background-fillmode", "fill");
		info34.cssTable.put("border-left-size", "0");
		info34.cssTable.put("border-right-size", "0");
		info34.cssTable.put("border-top-size", "0");
		info34.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info34);
		 
		SkinInfo info35 = new SkinInfo();
		//可滚动的div
		info35.tagid = 33;
		info35.cssTable.put("margin", "0 0 0 0");
		info35.cssTable.put("padding", "0 0 0 0");
		info35.cssTable.put("background-color", "transparent");
		info35.cssTable.put("background-click-color","transparent");
		info35.cssTable.put("border-color","#AAAAAA");
		info35.cssTable.put("border-radius","0dp");
		info35.cssTable.put("border-size", "0dp");
		info35.cssTable.put("background-opacity", "1");
		info35.cssTable.put("background-fillmode", "fill");
		info35.cssTable.put("border-left-size", "0");
		info35.cssTable.put("border-right-size", "0");
		info35.cssTable.put("border-top-size", "0");
		info35.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info35);
		
		SkinInfo info36 = new SkinInfo();
		// cell
		info36.tagid = 10;
		info36.cssTable.put("margin", "0 0 0 0");
		info36.cssTable.put("padding", "0 0 0 0");
		info36.cssTable.put("background-color", "transparent");
		info36.cssTable.put("background-click-color","transparent");
		info36.cssTable.put("border-color","#AAAAAA");
		info36.cssTable.put("border-radius","0dp");
		info36.cssTable.put("border-size", "0dp");
		info36.cssTable.put("background-opacity", "1");
		info36.cssTable.put("background-fillmode", "fill");
		info36.cssTable.put("background-opacity", "1");
		info36.cssTable.put("border-left-size", "0");
		info36.cssTable.put("border-right-size", "0");
		info36.cssTable.put("border-top-size", "0");
		info36.cssTable.put("border-bottom-size", "0");
		info36.cssTable.put("text-valign", "top");
		theme.skinInfo.add(info36);
		
		SkinInfo info37 = new SkinInfo();
		// tr 
		info37.tagid = 9;
		info37.cssTable.put("margin", "0 0 0 0");
		info37.cssTable.put("padding", "0 0 0 0");
		info37.cssTable.put("background-color", "transparent");
		info37.cssTable.put("background-click-color","transparent");
		info37.cssTable.put("border-color","#AAAAAA");
		info37.cssTable.put("border-radius","0dp");
		info37.cssTable.put("border-size", "0dp");
		info37.cssTable.put("background-opacity", "1");
		info37.cssTable.put("background-fillmode", "fill");
		info37.cssTable.put("background-opacity", "1");
		info37.cssTable.put("border-left-size", "0");
		info37.cssTable.put("border-right-size", "0");
		info37.cssTable.put("border-top-size", "0");
		info37.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info37);
		
		SkinInfo info38 = new SkinInfo();
		// a
		info38.tagid = 44;
		info38.cssTable.put("font-size","20dp");
		info38.cssTable.put("color", "#333333");
		info38.cssTable.put("margin","0 4 0 4");
		info38.cssTable.put("text-align", "left");
		info38.cssTable.put("color-focus", "#549ff7");
		theme.skinInfo.add(info38);
		
		SkinInfo info39 = new SkinInfo();
		//efont
		info39.tagid = 143;
		info39.cssTable.put("margin","0 4 0 4");
		info39.cssTable.put("font-size","20dp");
		info39.cssTable.put("color", "#333333");
		info39.cssTable.put("color-focus", "#549ff7");
		info39.cssTable.put("text-align", "left");
		theme.skinInfo.add(info39);
		 
		SkinInfo info40 = new SkinInfo();
		//可竖直滚动的div
		info40.tagid = 18;
		theme.skinInfo.add(info40);
		
		SkinInfo info41 = new SkinInfo();
		//table
		info41.tagid = 8;
		info41.cssTable.put("border-size","1dp" );
		info41.cssTable.put("border-color","#aaaaaa" );
		info41.cssTable.put("cell-padding","4dp");
		info41.cssTable.put("margin","4 4 4 4" );
		theme.skinInfo.add(info41);
		
		SkinInfo info42 = new SkinInfo();
		//签名控件
		info42.tagid = 68;
		info42.cssTable.put("border-size","1dp" );
		info42.cssTable.put("border-color","#aaaaaa" );
		info42.cssTable.put("margin", "4 4 4 4");
		info42.cssTable.put("background-color", "white");
		info42.cssTable.put("pen-size","2");
		info42.cssTable.put("pen-color", "black");
		info42.cssTable.put("prompt-color", "#AAAAAA");
		theme.skinInfo.add(info42);
		
		SkinInfo info43 = new SkinInfo();
		// 开关控件
		info43.tagid = 120;
		info43.cssTable.put("border-size", "1dp");
		info43.cssTable.put("border-color", "#aaaaaa");
		info43.cssTable.put("margin", "8 4 8 4");
		info43.cssTable.put("off-background-color", "#E6E6E6");
		info43.cssTable.put("on-background-color", "#007AFF");
		info43.cssTable.put("color", "#ffffff");
		info43.cssTable.put("button-background-color", "#FFFFFF");
		theme.skinInfo.add(info43);
		
		SkinInfo info44 = new SkinInfo();
		// No theme name maps to 45, so this entry is reachable only through a view whose tag type
		// is 45.
		info44.tagid = 45;
		info44.cssTable.put("margin","0 4 0 4");
		info44.cssTable.put("font-size", "20dp");
		info44.cssTable.put("text-align", "left");
		info44.cssTable.put("color","#333333");
		info44.cssTable.put("color-focus", "#549ff7");
		theme.skinInfo.add(info44);
		
		SkinInfo info45 = new SkinInfo();
		//option
		info45.tagid = 54;
		theme.skinInfo.add(info45);
		
		SkinInfo info46 = new SkinInfo();
		// br
		info46.tagid = 84;
		info46.cssTable.put("size", "0dp");
		theme.skinInfo.add(info46);
		
		SkinInfo info47 = new SkinInfo();
		//html
		info47.tagid = 1;
		info47.cssTable.put("margin", "0 0 0 0");
		info47.cssTable.put("padding", "0 0 0 0");
		info47.cssTable.put("background-color", "#F7F7F7");
		info47.cssTable.put("background-click-color","transparent");
		info47.cssTable.put("border-color","transparent");
		info47.cssTable.put("border-radius","0dp");
		info47.cssTable.put("border-size", "0dp");
		info47.cssTable.put("background-fillmode", "fill");
		info47.cssTable.put("background-opacity", "1");
		info47.cssTable.put("border-left-size", "0");
		info47.cssTable.put("border-right-size", "0");
		info47.cssTable.put("border-top-size", "0");
		info47.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info47);
		
		SkinInfo info48 = new SkinInfo();
		// body
		info48.tagid = 3;
		info48.cssTable.put("margin", "0 0 0 0");
		info48.cssTable.put("padding", "4 4 4 4");
		info48.cssTable.put("background-color", "#F7F7F7");
		info48.cssTable.put("background-click-color","transparent");
		info48.cssTable.put("border-color","transparent");
		info48.cssTable.put("border-radius","0dp");
		info48.cssTable.put("border-size", "0dp");
		info48.cssTable.put("background-fillmode", "fill");
		info48.cssTable.put("background-opacity", "1");
		info48.cssTable.put("border-left-size", "0");
		info48.cssTable.put("border-right-size", "0");
		info48.cssTable.put("border-top-size", "0");
		info48.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info48);
		
		SkinInfo info49 = new SkinInfo();
		//tabbar
		info49.tagid = 124;
		info49.cssTable.put("background-color", "transparent");
		info49.cssTable.put("tabtype", "trapezia");
		info49.cssTable.put("showtype", "text");//tabbar显示风格
		info49.cssTable.put("col", "3");//tabbar显示列数
		theme.skinInfo.add(info49);
		
		SkinInfo info50 = new SkinInfo();
		//tabbarmenu
		info50.tagid = 151;
		info50.cssTable.put("background-color", "#ffffff");// 背景色
		info50.cssTable.put("menu-background-current-color", "#e6e6e6");//点击时背景色
		info50.cssTable.put("menu-color", "#a8a8a8");//字体颜色
		info50.cssTable.put("menu-current-color", "#0a7fff");//点击时字体颜色
		info50.cssTable.put("menu-font-size", "18dp");//字体大小
		info50.cssTable.put("middle-menu-background-color", "#549ff7");//中间字体的背景色
		info50.cssTable.put("pop-background-color", "#ffffff");// 弹出的背景色
		info50.cssTable.put("pop-opacity", "1.0");// 弹出的可见度
		info50.cssTable.put("submenu-color", "#a8a8a8");//字体颜色
		info50.cssTable.put("submenu-font-size", "18dp");//字体大小
		info50.cssTable.put("submenu-col", "4");//列数
		info50.cssTable.put("submenu-mark-color", "#ffffff");//标签背景色
		info50.cssTable.put("submenu-mark-current-color", "#0a7fff");//标签点击时背景色
		info50.cssTable.put("submenu-mark-opacity", "0.4");//标签背景透明度
		info50.cssTable.put("submenu-mark-current-opacity", "1");//标签点击时背景透明度
		info50.cssTable.put("label-color", "#b2b2b2");//标签的颜色
		info50.cssTable.put("label-size", "1");//标签的边框大小
		theme.skinInfo.add(info50);
		
		SkinInfo info51 = new SkinInfo();
		// grid
		info51.tagid = 123;
		info51.cssTable.put("background-color", "transparent");
		info51.cssTable.put("colspacing","0");//列间距
		info51.cssTable.put("rowspacing", "0");//行间距
		info51.cssTable.put("color", "#565656");//字体颜色,
		info51.cssTable.put("click-color", "#ff8800");//按下时字体颜色,
		info51.cssTable.put("current-color", "#549ff7");//选中后的字体颜色
		info51.cssTable.put("cell-background-color", "transparent");//cell背景色
		info51.cssTable.put("cell-background-opacity", "0.7");//cell通明度
		info51.cssTable.put("showtype", "mix");//grid显示风格
		info51.cssTable.put("col", "4");//grid显示列数
		theme.skinInfo.add(info51);
		
		SkinInfo info52 = new SkinInfo();
		//listitem-checkbox
		info52.tagid = 126;
		info52.cssTable.put("border-radius", "4dp");// listitem-checkbox复选框的圆角
		info52.cssTable.put("border-size", "0dp");//listitem-checkbox复选框的边框大小
		info52.cssTable.put("background-color", "#549FF7");// listitem-checkbox复选框的背景色
		info52.cssTable.put("border-color", "#AAAAAA");//listitem-checkbox复选框的边框颜色
		theme.skinInfo.add(info52);
		
		SkinInfo info53 = new SkinInfo();
		//menubar
		info53.tagid = 16;
		info53.cssTable.put("showtype", "mix");//显示风格
		info53.cssTable.put("layout", "horzontal");//布局方向
		info53.cssTable.put("label-color", "#b2b2b2");//标签的颜色
		info53.cssTable.put("label-size", "1");//标签的边框大小
		theme.skinInfo.add(info53);
		 
		SkinInfo info54 = new SkinInfo();
		// toggle
		info54.tagid = 127;
		info54.cssTable.put("font-size","20dp");
		info54.cssTable.put("padding","0 8 0 8");
		info54.cssTable.put("border-size", "0dp");
		info54.cssTable.put("color","#333333");
		info54.cssTable.put("rcolor","#AAAAAA");
		info54.cssTable.put("ricontextcolor", "#AAAAAA");
		info54.cssTable.put("sndcolor","#AAAAAA");
		info54.cssTable.put("background-current-color","transparent");
		info54.cssTable.put("border-color","#AAAAAA");
		info54.cssTable.put("background-click-color","#dddddd");
		info54.cssTable.put("sndfont-size", "16dp");
		info54.cssTable.put("rcaptionvalign", "top");//rcaption放置顶端
		info54.cssTable.put("background-color", "transparent");
		info54.cssTable.put("rfont-size", "16dp");//rcaption字体大小
		//圆角设置为0
		info54.cssTable.put("border-radius", "0dp");
		info54.cssTable.put("border-left-size", "0dp");
		info54.cssTable.put("border-right-size", "0dp");
		info54.cssTable.put("border-top-size", "0dp");
		info54.cssTable.put("border-bottom-size", "1dp");
		theme.skinInfo.add(info54);
		
		SkinInfo info55 = new SkinInfo();
		//fix
		info55.tagid = 29;
		info55.cssTable.put("margin", "0 0 0 0");
		info55.cssTable.put("padding", "0 0 0 0");
		info55.cssTable.put("background-color", "transparent");
		info55.cssTable.put("background-click-color","transparent");
		info55.cssTable.put("border-color","#AAAAAA");
		info55.cssTable.put("border-radius","0dp");
		info55.cssTable.put("border-size", "0dp");
		info55.cssTable.put("background-fillmode", "fill");
		info55.cssTable.put("background-opacity", "1");
		info55.cssTable.put("border-left-size", "0");
		info55.cssTable.put("border-right-size", "0");
		info55.cssTable.put("border-top-size", "0");
		info55.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info55);
		
		SkinInfo info56 = new SkinInfo();
		//dialog
		info56.tagid = 31;
		info56.cssTable.put("padding","16 16 16 16");//内容离边界的距离
		info56.cssTable.put("border-radius","10dp");//圆角
		info56.cssTable.put("border-color", "#d0d0d0");//边框颜色
		info56.cssTable.put("font-size", "20dp");//内容的文字大小
		info56.cssTable.put("button-font-size", "20dp");//按钮的文字大小
		info56.cssTable.put("title-font-size", "22dp");//抬头的文字大小
		info56.cssTable.put("background-color", "#fafafa");//整个的背景颜色
		info56.cssTable.put("title-background-color", "#509DFA");//抬头的颜色
		info56.cssTable.put("title-color", "#FFFFFF");//抬头字体的颜色
		info56.cssTable.put("color", "#666666");//内容字体颜色
		info56.cssTable.put("button-color", "#858585");//按钮字体颜色
		info56.cssTable.put("button-click-color", "#858585");//按钮字体点击之后的颜色
		info56.cssTable.put("button-background-color", "#fafafa");//按钮背景颜色
		info56.cssTable.put("button-background-click-color", "#dddddd");//按钮点击之后的颜色
		theme.skinInfo.add(info56);
		
		SkinInfo info57 = new SkinInfo();
		//slider
		info57.tagid = 144;
		info57.cssTable.put("margin", "8 4 8 4");
		info57.cssTable.put("max-background-color", "#d2d2d2");
		info57.cssTable.put("min-background-color", "#007aff");
		theme.skinInfo.add(info57);
		
		SkinInfo info58 = new SkinInfo();
		// contextmenu
		info58.tagid = 76;
		info58.cssTable.put("initialshowscroll","false");
		info58.cssTable.put("font-size","20dp");
		theme.skinInfo.add(info58);
		
		SkinInfo info59 = new SkinInfo();
		//download
		info59.tagid = 139;
		theme.skinInfo.add(info59);
		 
		SkinInfo info60 = new SkinInfo();
		//pattern
		info60.tagid = 145;
		theme.skinInfo.add(info60);
		
		SkinInfo info61 = new SkinInfo();
		//page
		info61.tagid = 32;
		info61.cssTable.put("initialshowscroll","false");
		theme.skinInfo.add(info61);
		
		SkinInfo info62 = new SkinInfo();
		//indexbar
		info62.tagid = 146;
		theme.skinInfo.add(info62);
		
		SkinInfo info63 = new SkinInfo();
		//zipfilepreview
		info63.tagid = 148;
		info63.cssTable.put("title-font-size", "24dp");//抬头字体大小
		info63.cssTable.put("font-size", "20dp");//菜单栏，节点的字体大小
		info63.cssTable.put("title-left-font-size", "20dp");//返回上一级的字体大小
		info63.cssTable.put("title-background-color", "#f9f9f9"); //抬头的背景颜色
		info63.cssTable.put("rcolor", "#0A7FFF");//右节点的颜色
		info63.cssTable.put("lcolor", "#0A7FFF");//左节点的颜色
		info63.cssTable.put("title-color", "#ffffff"); //一级标题的颜色
		info63.cssTable.put("color", "#333333");//二级标题字体颜色
		info63.cssTable.put("padding", "8 8 8 8");//listitem不带按钮的离边界的距离
		info63.cssTable.put("background-color", "#f7f7f7");//背景的颜色
		info63.cssTable.put("background-click-color", "#dddddd");//点击后背景颜色
		info63.cssTable.put("border-color", "#AAAAAA");//边框的颜色
		info63.cssTable.put("border-color-focus", "#AAAAAA");//边框的颜色
		info63.cssTable.put("select-button-background-color","#EEEEEE"); //选择按钮的背景颜色
		info63.cssTable.put("select-border-color","#AAAAAA"); //选择按钮的边框颜色
		info63.cssTable.put("select-border-radius","4dp"); //抬头右边按钮的圆角
		info63.cssTable.put("back-button-background-color","#EEEEEE"); //返回按钮的背景颜色
		info63.cssTable.put("back-border-color","#AAAAAA"); //返回按钮的边框颜色
		info63.cssTable.put("back-border-radius","4dp"); //返回按钮的圆角
		theme.skinInfo.add(info63);
		
		SkinInfo info64 = new SkinInfo();
		//sidemenu
		info64.tagid = 152;
		info64.cssTable.put("direction", "left");//方向
		info64.cssTable.put("option-height", "60dp");//选项高度
		info64.cssTable.put("option-distance", "10dp");//选项之间的距离
		theme.skinInfo.add(info64);
		
		SkinInfo info65 = new SkinInfo();
		//maparea
		info65.tagid = 153;
		info65.cssTable.put("pop-background-color","#ffffff");//弹出后的背景颜色
		info65.cssTable.put("pop-opacity", "0.7");//弹出后的背景可见度
		theme.skinInfo.add(info65);
		
		SkinInfo info66 = new SkinInfo();
		//exmobiwebview
		info66.tagid = 162;
		info66.cssTable.put("titleColor","#404040");//标题文字颜色
		info66.cssTable.put("titleBgColor","#ffffff");//标题背景颜色
		info66.cssTable.put("menuBgClickColor","#f2f2f2");//menu列表项点击背景颜色
		info66.cssTable.put("menuBgColor","#ffffff");//menu背景颜色
		info66.cssTable.put("menuShareBgClickColor","#f4f4f4");// menu中分享点击的背景颜色
		info66.cssTable.put("menuShareBgColor","#f4f4f4");//menu中分享内容的背景颜色
		info66.cssTable.put("menuColor","#404040");//menu中字体颜色
		
		theme.skinInfo.add(info66);
		
		 SkinInfo info67 = new SkinInfo();
		// sliplistitem-twoline
		info67.tagid = 165;
		info67.cssTable.put("font-size","20dp");
		info67.cssTable.put("padding","8 8 8 8");
		info67.cssTable.put("border-size", "1dp");
		info67.cssTable.put("color","#333333");
		info67.cssTable.put("rcolor","#AAAAAA");
		info67.cssTable.put("sndcolor","#AAAAAA");
		info67.cssTable.put("ricontextcolor", "#AAAAAA");
		info67.cssTable.put("border-color","#AAAAAA");
		info67.cssTable.put("background-click-color","#dddddd");
		info67.cssTable.put("sndfont-size", "16dp");
		info67.cssTable.put("background-color", "transparent");
		info67.cssTable.put("rfont-size", "16dp");//rcaption字体大小
		info67.cssTable.put("border-left-size", "0dp");
		info67.cssTable.put("border-right-size", "0dp");
		info67.cssTable.put("border-top-size", "0dp");
		info67.cssTable.put("border-bottom-size", "0dp");
		info67.cssTable.put("background-opacity", "1");
		info67.cssTable.put("label-color", "#549FF7");
		info67.cssTable.put("lslip1-color", "#FFFFFF");
		info67.cssTable.put("lslip1-background-color", "#ff3b30");
		info67.cssTable.put("lslip1-font-size", "25dp");
		info67.cssTable.put("lslip2-color", "#FFFFFF");
		info67.cssTable.put("lslip2-background-color", "#c7c7cc");
		info67.cssTable.put("lslip2-font-size", "25dp");
		info67.cssTable.put("rslip1-color", "#FFFFFF");
		info67.cssTable.put("rslip1-background-color", "#ff3b30");
		info67.cssTable.put("rslip1-font-size", "25dp");
		info67.cssTable.put("rslip2-color", "#FFFFFF");
		info67.cssTable.put("rslip2-background-color", "#c7c7cc");
		info67.cssTable.put("rslip2-font-size", "25dp");
		theme.skinInfo.add(info67);
		
		SkinInfo info68 = new SkinInfo();
		//sliplistitem-oneline
		info68.tagid = 164;
		info68.cssTable.put("font-size","20dp");
		info68.cssTable.put("padding","8 8 8 8");
		info68.cssTable.put("border-size", "1dp");
		info68.cssTable.put("color","#333333");
		info68.cssTable.put("rcolor","#AAAAAA");
		info68.cssTable.put("sndcolor","#AAAAAA");
		info68.cssTable.put("ricontextcolor", "#AAAAAA");
		info68.cssTable.put("border-color","#AAAAAA");
		info68.cssTable.put("background-click-color","#dddddd");
		info68.cssTable.put("sndfont-size", "16dp");
		info68.cssTable.put("background-color", "transparent");
		info68.cssTable.put("rfont-size", "16dp");//rcaption字体大小
		info68.cssTable.put("border-left-size", "0dp");
		info68.cssTable.put("border-right-size", "0dp");
		info68.cssTable.put("border-top-size", "0dp");
		info68.cssTable.put("border-bottom-size", "0dp");
		info68.cssTable.put("background-opacity", "1");
		info68.cssTable.put("label-color", "#549FF7");
		info68.cssTable.put("lslip1-color", "#FFFFFF");
		info68.cssTable.put("lslip1-background-color", "#ff3b30");
		info68.cssTable.put("lslip1-font-size", "25dp");
		info68.cssTable.put("lslip2-color", "#FFFFFF");
		info68.cssTable.put("lslip2-background-color", "#c7c7cc");
		info68.cssTable.put("lslip2-font-size", "25dp");
		info68.cssTable.put("rslip1-color", "#FFFFFF");
		info68.cssTable.put("rslip1-background-color", "#ff3b30");
		info68.cssTable.put("rslip1-font-size", "25dp");
		info68.cssTable.put("rslip2-color", "#FFFFFF");
		info68.cssTable.put("rslip2-background-color", "#c7c7cc");
		info68.cssTable.put("rslip2-font-size", "25dp");
		theme.skinInfo.add(info68);
		
	    SkinInfo info69 = new SkinInfo();
	    //imagepreview
		info69.tagid = 98;
		info69.cssTable.put("phoneland","1" );
		info69.cssTable.put("padland","1");
		theme.skinInfo.add(info69);
		
		SkinInfo info70 = new SkinInfo();
		//webview
		info70.tagid = 147;
		info70.cssTable.put("progress-color","#00bf12" );
		theme.skinInfo.add(info70);
		
		SkinInfo info71 = new SkinInfo();
		info71.cssTable.put("margin", "0 4 0 4");
		
		SkinInfo info72 = new SkinInfo();
		//audioplay
		info72.tagid = 170;
        info72.cssTable.put("progress-color","#007aff" );
		info72.cssTable.put("background-color","#DFE2E4" );
		info72.cssTable.put("min-background-color", "#007aff");
		info72.cssTable.put("max-background-color", "#d2d2d2");
		info72.cssTable.put("play-image","theme:image/audioplay/play.png" );
		info72.cssTable.put("pause-image","theme:image/audioplay/pause.png" );
		info72.cssTable.put("download-image","theme:image/audioplay/download.png" );
		info72.cssTable.put("finished-image","theme:image/audioplay/finished.png" );
		theme.skinInfo.add(info72);
		
		SkinInfo info73 = new SkinInfo();
		//scrollpicture
		info73.tagid = 159;
		info73.cssTable.put("mark-size", "6dp");//点大小
		theme.skinInfo.add(info73);
	}
	
	/**
	 * Rebuilds both global themes. The order matters: the list is cleared, the defaults are
	 * appended, and only then is the compact variant cloned from the finished list.
	 */
	public void loadSkin(){
		// Clearing first keeps repeated calls from stacking a second set of defaults behind the
		// first, where lookups would not reach them.
		theme.skinInfo.clear();
		loadDefaultSkin();
		//for global theme
		loadOldSkin();
	}
	
	/**
	 * Turns a view's tag type into the skin id used for lookups. Most listed cases keep the value,
	 * and any tag type not listed is returned unchanged. Tag types 51, 52 and 117/163 are split by
	 * the element's attribute 204, and 57 is renamed, so several controls sharing one element tag
	 * get their own skin entries.
	 */
	public int getTagid(View view){
		int tagid = view.getTagType();
		switch (tagid) {
			case 3:{
				tagid = 3;
			}
			break;
			case 4:{
				tagid = 4;
			}
			break;
			case 14:{
				tagid = 14;
			}
			break;
			case 15:{
				tagid = 15;
			}
			break;
			case 18:{
				tagid = 18;
			}
			break;
			case 32:{
				tagid = 32;
			}
			break;
			case 33:{
				tagid = 33;
			}
			break;
			case 37:{
				tagid = 37;
			}
			break;
			case 44:{
				tagid = 44;
			}
			break;
			// An input whose attribute value matches none of the names below keeps id 51, for
			// which no default entry exists.
			case 51:{
				// input 按type区分控件
				Element el = view.getElement();
				// The attribute is read with "" as the default, so the comparisons below work on
				// an empty string when the attribute is absent.
				String type = el.attributes_.getAttribute_Str(204, "");
				if(type == ""){
					type = "";
				}
				// Lower-casing makes the match case-insensitive: type "Submit" becomes "submit"
				// and maps to 80, the same as "button".
				type = type.toLowerCase();
				if(type.equals("button") || type.equals("reset") || type.equals("submit")){
					tagid = 80;
				}else if(type.equals("text") || type.equals("password")){
					tagid = 101;
				}else if(type.equals("safetext")){
					tagid = 160;
				}else if(type.equals("record")){
					tagid = 137;
				}else if(type.equals("checkbox")){
					tagid = 700;
				}else if(type.equals("radio")){
					tagid = 701;
				}else if(type.equals("file")){
					tagid = 707;
				}else if(type.equals("camera")){
					tagid = 708;
				}else if(type.equals("decode")){
					tagid = 102;
				}else if(type.equals("hwscandecode")){
					tagid = 105;
				}else if(type.equals("printer")){
					tagid = 108;
				}else if(type.equals("autocompletetext")){
					tagid = 100;
				}
			}
			break;
			case 52:{
				Element el = view.getElement();
				// Compared case-sensitively and without lower-casing, so "Date" leaves the id at
				// 52.
				String type = el.attributes_.getAttribute_Str(204, "");
				if(type.equals("date")){
					tagid = 703;
				}else if(type.equals("time")){
					tagid = 704;
				}
			}
			break;
			case 53:{
				tagid = 53;
			}
			break;
			case 54:{
				tagid = 54;
			}
			break;
			case 55:{
				tagid = 55;
			}
			break;
			case 56:{
				tagid = 56;
			}
			break;
			case 57:{
				//textarea
				tagid = 702;
			}
			break;
			case 71:{
				tagid = 71;
			}
			break;
			case 76:{
				tagid = 76;
			}
			break;
			case 84:{
				tagid = 84;
			}
			break;
			case 95:{
				tagid = 95;
			}
			break;
			case 98:{
				tagid = 98;
			}
			break;
			case 117: {
					 Element el = view.getElement();
					 // Oneline and twoline are compared ignoring case; any other value leaves the
					 // id at 117, which has no default entry.
					 String type = el.attributes_.getAttribute_Str(204, "");
					 if(type == null){
						type = "";
					  }
					  if(type.equalsIgnoreCase("oneline")){
					    tagid = 110;
					  }else if(type.equalsIgnoreCase("twoline")){
						 tagid = 111;
					  }
				}
			break;
			case 120:{
				tagid = 120;
			}
			break;
			case 123:{
				tagid = 123;
			}
			break;
			case 124:{
				//tabbar
				tagid = 124;
			}
			break;
			case 144:{
				tagid = 144;
			}
			break;
			case 146:{
				//index bar
				tagid = 146;
			}
			break;
			case 147:{
				tagid = 147;
			}
			break;
			case 148:{
				//zipfilePreview
				tagid = 148;
			}
			break;
			case 151:{
				//tabbarmenu
				tagid = 151;
			}
			break;
			case 152:{
				//sidemenu
				tagid = 152;
			}
			break;
			case 153:{
				//maparea
				tagid = 153;
			}
			break;
			case 159:{
				tagid = 159;
			}
			break;
			case 162:{
				//exmobiwebview
				tagid = 162;
			}
			break;
			case 163:{
				Element el = view.getElement();
				// Same attribute split as 117, but mapped to the slip list-item ids 164 and 165.
				String type = el.attributes_.getAttribute_Str(204, "");
				if(type == null){
					type = "";
				}
				if(type.equalsIgnoreCase("oneline")){
					tagid = 164;
				}else if(type.equalsIgnoreCase("twoline")){
					tagid = 165;
				}
			}
			break;
			case 170: {
				tagid = 170;
			}
			break;
			case 706: {
				//toast
				tagid = 706;
			}
			break;
		}
		// Falls through with the original tag type for every value not handled above.
		return tagid ;
	}
	
	/**
	 * Maps an element name from a theme file to its skin id, mostly ignoring case; null, empty or
	 * unknown names give -1, which loadAppTheme treats as "skip this element". Several names have
	 * no getTagid counterpart, for example "alert" gives 705 and "popmenu" 709.
	 */
	public static int tagNameToTagId(String name){
		int i = -1;
		// A null or zero-length name returns -1 before any comparison, so equalsIgnoreCase is
		// never called on null.
		if(name == null || name.length() <= 0){
			return i;
		}
		// Checked in order with the first match winning; each name appears once, so the order only
		// affects speed.
		if (name.equalsIgnoreCase("button")) {
			i = 80;
		}else if(name.equalsIgnoreCase("text")){
			i = 101;
		}else if (name.equalsIgnoreCase("safetext")) {
			i = 160;
		}else if(name.equalsIgnoreCase("record")){
			i = 137;
		}else if(name.equalsIgnoreCase("checkbox")){
			i = 700;
		}else if(name.equalsIgnoreCase("radio")){
			i = 701;
		}else if(name.equalsIgnoreCase("textarea")){
			i = 702;
		}else if(name.equalsIgnoreCase("date")){
			i = 703;
		}else if(name.equalsIgnoreCase("time")){
			i = 704;
		}else if(name.equalsIgnoreCase("alert")){
			i = 705;
		}else if(name.equalsIgnoreCase("file")){
			i = 707;
		}else if(name.equalsIgnoreCase("select")){
			i = 55;
		}else if(name.equalsIgnoreCase("fileset")){
			i = 73;
		}else if(name.equalsIgnoreCase("toast")){
			i = 706;
		}else if(name.equalsIgnoreCase("popmenu")){
			i = 709;
		}else if(name.equalsIgnoreCase("camera")){
			i = 708;
		}else if(name.equalsIgnoreCase("listitem-two")){
			i = 111;
		}else if(name.equalsIgnoreCase("listitem-one")){
			i = 110;
		}else if(name.equalsIgnoreCase("decode")){
			i = 102;
		}else if(name.equalsIgnoreCase("hwscandecode")) {
			i = 105;
		}else if(name.equals("printer")){
			i = 108;
		}else if(name.equalsIgnoreCase("eselect")){
			i = 56;
		}else if(name.equalsIgnoreCase("filebrowser")){
			i = 116;
		}else if(name.equalsIgnoreCase("tree")){
			i = 71;
		}else if(name.equalsIgnoreCase("titlebar")){
			i = 95;
		}else if(name.equalsIgnoreCase("hr")){
			i = 53;
		}else if (name.equalsIgnoreCase("a")) {
			i = 44;
		}else if(name.equalsIgnoreCase("font")){
			i = 37;
		}else if(name.equalsIgnoreCase("body")){
			i = 3;
		}else if(name.equalsIgnoreCase("header")){
			i = 14;
		}else if(name.equalsIgnoreCase("footer")){
			i = 15;
		}else if(name.equalsIgnoreCase("div")){
			i = 4;
		}else if(name.equalsIgnoreCase("ediv")){
			i = 33;
		}else if(name.equalsIgnoreCase("autocompletetext")){
			i = 100;
		}else if (name.equalsIgnoreCase("table")) {
			i = 8;
		}else if(name.equalsIgnoreCase("switch")){
			i = 120;
		}else if("option".equalsIgnoreCase(name)){
			i = 54;
		}else if(name.equalsIgnoreCase("handsign")){
			i = 68;
		}else if(name.equalsIgnoreCase("listitem-checkbox")){
			i = 126;
		}else if(name.equalsIgnoreCase("br")){
			i = 84;
		}else if(name.equalsIgnoreCase("scroll")){
			i = 18;
		}else if(name.equalsIgnoreCase("tabbar")){
			i = 124;
		}else if(name.equalsIgnoreCase("tabbarmenu")){
			i = 151;
		}else if(name.equalsIgnoreCase("grid")){
			i = 123;
		}else if(name.equalsIgnoreCase("menubar")){
			i = 16;
		}else if(name.equalsIgnoreCase("html")){
			i = 1;
		}else if(name.equalsIgnoreCase("leftcontainer")){
			i = 22;
		}else if(name.equalsIgnoreCase("rightcontainer")){
			i = 23;
		}else if(name.equalsIgnoreCase("fix")){
			i = 29;
		}else if(name.equalsIgnoreCase("dialog")){
			i = 31;
		}else if(name.equalsIgnoreCase("toggle")){
			i = 127;
		}else if(name.equalsIgnoreCase("download")){
			i = 139;
		}else if(name.equalsIgnoreCase("efont")){
			i = 143;
		}else if(name.equalsIgnoreCase("slider")){
			i = 144;
		}else if(name.equalsIgnoreCase("pattern")){
			i = 145;
		}else if(name.equalsIgnoreCase("contextmenu")){
			i = 76;
		}else if(name.equalsIgnoreCase("page")){
			i = 32;
		}else if(name.equalsIgnoreCase("indexbar")){
			i = 146;
		}else if(name.equalsIgnoreCase("zipfilepreview")){
			i = 148;
		}else if(name.equalsIgnoreCase("sidemenu")){
			i = 152;
		}else if(name.equalsIgnoreCase("maparea")){
			i = 153;
		}else if(name.equalsIgnoreCase("exmobiwebview")){
			i = 162;
		}else if(name.equalsIgnoreCase("sliplistitem-oneline")){
			i = 164;
		}else if(name.equalsIgnoreCase("imagepreview")) {
			i = 98;
		}else if(name.equalsIgnoreCase("sliplistitem-twoline")){
			i = 165;
		}else if(name.equalsIgnoreCase("webview")){
			i = 147;
		}else if(name.equalsIgnoreCase("audioplay")){
			i = 170;
		}else if(name.equalsIgnoreCase("scrollpicture")){
			i = 159;
		}
		// -1 also covers names such as "attrs" or "systemstatusbar", which loadAppTheme handles
		// separately.
		return i;
	}
	
	/**
	 * Hands out a clone, so a caller can overlay an app theme on it with loadAppTheme without
	 * altering the global entries.
	 */
	public ThemeInfo getGlobalThemeInfo() {
		return theme.clone();
	}

	/**
	 * Requires loadSkin to have run, because oldTheme is assigned only in loadOldSkin; the result
	 * is a clone for the same reason as getGlobalThemeInfo.
	 */
	public ThemeInfo getOldGloablThemeInfo(){
		return oldTheme.clone();
	}
	
	/**
	 * Reads theme/<themeID>/cdf.xml under the app's files, copies its descriptive fields into the
	 * given ThemeInfo and applies the first setting element through the overload below. Returns
	 * true only when the file exists, parses and contains at least one setting element. The
	 * ThemeInfo parameter shadows the field, so only the passed object is changed, and its skin
	 * list should already be filled, since entries are updated rather than added.
	 */
	public boolean loadAppTheme(String appid, String themeID, ThemeInfo theme, int DPI){
		boolean bRet = false;
		StringBuffer tmp = new StringBuffer();
		tmp.append("theme");
		// For themeID "blue" the relative path becomes theme/blue/cdf.xml before Utils resolves it
		// against the app's directory.
		tmp.append('/').append(themeID).append('/').append("cdf.xml");
		String path = Utils.getAppIdFilePath(appid, tmp.toString());
		File fi = new File(path);
		// A missing file returns false and leaves the passed theme untouched.
		if(fi.exists()){
			DomElement dom = null;
			DomElement RootDom = DomParser.parseXmlFile(path, GaeaMain.getContext());
		    // A file that fails to parse also ends with false, with no fields copied.
		    if (RootDom != null) {
		    	// Each descriptive child is optional; absent ones leave the matching field of the
		    	// passed theme as it was.
		    	dom = RootDom.selectChildNode("date");
		    	if(dom != null){
		    		theme.date = dom.getText();
		    	}
		    	
		    	dom = RootDom.selectChildNode("id");
		    	if(dom != null){
		    		theme.themeID = dom.getText();
		    	}
		    	
		    	dom = RootDom.selectChildNode("name");
		    	if(dom != null){
		    		theme.name = dom.getText();
		    	}
		    	
		    	dom = RootDom.selectChildNode("description");
		    	if(dom != null){
		    		theme.description = dom.getText();
		    	}
		    	
		    	// The vendor element supplies its text plus email and url attributes, stored into
		    	// the mail and url fields.
		    	dom = RootDom.selectChildNode("vendor");
		    	if(dom != null){
		    		theme.vendor = dom.getText();
		    		theme.mail = dom.getAttribute("email");
		    		theme.url = dom.getAttribute("url");
		    	}
		    	
		    	// Only the first setting element is applied; any later ones in the file are
		    	// ignored.
		    	ArrayList<DomElement> settings = RootDom.selectChildNodes("setting");
				if (settings != null && settings.size() > 0) {
					DomElement modeDom = settings.get(0);
					loadAppTheme(modeDom,theme);	
					// Success means a setting element was found, regardless of how many of its
					// children matched known controls.
					bRet = true;
				}
			}
		}
		return bRet;
	}
		
	/**
	 * Applies one setting element in three steps: attributes of an attrs child go to every skin
	 * entry, a systemstatusbar child sets the device status-bar color, and each other child named
	 * like a control overrides that control's entry and adds class entries from its own children.
	 * Because the shared attrs are written first, a control element setting the same key replaces
	 * them: attrs color="#000" with button color="#fff" leaves the button with "#fff". Returns
	 * true whatever it finds.
	 */
	public boolean loadAppTheme(DomElement dom, ThemeInfo theme){
		SkinInfo skinInfo = null;
		DomElement publicDom = dom.selectChildNode("attrs");
		if(publicDom != null){
			HashMap<String,String> attrsMap = publicDom.attributes_;
			// Every entry in the passed theme receives the shared attributes, including ones the
			// file never names individually.
			for(int i = 0; i<theme.skinInfo.size(); i++){
			     skinInfo = theme.skinInfo.get(i);
			     beginCss(attrsMap,skinInfo.cssTable);
			}
		}
		// 设置系统状态栏颜色
		publicDom = dom.selectChildNode("systemstatusbar");
		if (publicDom != null) {
			theme.systemstatusbar_color = publicDom.getAttribute("background-color");
			// An empty or missing background-color attribute leaves the global status-bar color
			// and the system bar unchanged.
			if (theme.systemstatusbar_color != null && theme.systemstatusbar_color.length() > 0) {
				// The parsed color is stored on the Global singleton and then applied to the top
				// activity, with the last argument true when the device type is "pad" in any case.
				Global.getGlobal().systemstatusbar_color = CSSUtil.parseColor(theme.systemstatusbar_color, 0, true);
				Utils.setSystemBarColor(Global.getGlobal().systemstatusbar_color, GaeaMain.getTopActivity(), Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));
			}
		}
		DomElement el = null;
		for (int i = 0; i < dom.childElements_.size(); i++) {
			el = dom.childElements_.get(i);
			String name = el.getName();
			// Skipped here so the shared attributes are not applied a second time.
			if(name.equalsIgnoreCase("attrs")){
				continue; // 已经在公共属性处理
			}
			int tagid = tagNameToTagId(name);
			// Elements whose names map to -1 are ignored, so unknown or misspelled control names
			// in a theme have no effect.
			if(tagid >= 0){
				for(int j = 0; j < theme.skinInfo.size(); j++){
					skinInfo = theme.skinInfo.get(j);
					// Only the first entry with this id is updated and receives the class entries,
					// matching the first-match rule getControlSkinInfo uses when reading.
					if(skinInfo.tagid == tagid){
						// 设置该控件的主样式
						beginCss(el.attributes_,skinInfo.cssTable);
						// Each child element becomes a class entry named after the element,
						// carrying the control's tag id and its own attributes converted by
						// beginCss.
						for(int x = 0; x < el.childElements_.size(); x++){
							// 设置类选择器样式
							DomElement child = el.childElements_.get(x);
							SkinInfo classInfo = new SkinInfo();
							classInfo.className_ = child.getName();
							classInfo.tagid = tagid;
							beginCss(child.attributes_,classInfo.cssTable);
							// Appended, not merged, so class entries accumulate on the skin entry
							// in file order, and that order decides which class wins in
							// getControlSkinInfo.
							skinInfo.classList_.add(classInfo);
						}
						// Stops the search after the first match; later entries with the same id
						// are left unchanged.
						break;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Copies every attribute into the table, wrapping the values of image and icon keys (compared
	 * ignoring case) in url(...) first so they are stored in the CSS url form; other values go in
	 * unchanged. Keys keep their original spelling.
	 */
	public static void beginCss(HashMap<String, String> map, CSSTable csstable){
		String key,value;
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			key = entry.getKey();
			value = entry.getValue();
			
			// Several keys appear twice in this condition; the repetition has no effect on the
			// result.
			if(key.equalsIgnoreCase("overlay") || key.equalsIgnoreCase("overlay-click")
					  ||key.equalsIgnoreCase("background-image") || key.equalsIgnoreCase("background-click-image")
					  ||key.equalsIgnoreCase("button-background-image")||key.equalsIgnoreCase("title-overlay")
					  ||key.equalsIgnoreCase("title-overlay-click")||key.equalsIgnoreCase("iconclose")
					  ||key.equalsIgnoreCase("iconopen")||key.equalsIgnoreCase("iconleaf") ||key.equalsIgnoreCase("icon") 
					  ||key.equalsIgnoreCase("ricon") || key.equalsIgnoreCase("clickicon")||key.equalsIgnoreCase("clickricon")
					  ||key.equalsIgnoreCase("title-icon")||key.equalsIgnoreCase("title-collapseicon")||key.equalsIgnoreCase("title-expandicon")
					  || key.equalsIgnoreCase("tab-background-current-image")||key.equalsIgnoreCase("tab-background-image")
					  ||key.equalsIgnoreCase("folder_icon")||key.equalsIgnoreCase("txt_icon")||key.equalsIgnoreCase("pic_icon")
					  ||key.equalsIgnoreCase("pdf_icon")||key.equalsIgnoreCase("xls_icon")||key.equalsIgnoreCase("zip_icon")
					  ||key.equalsIgnoreCase("audio_icon")||key.equalsIgnoreCase("video_icon")
					  ||key.equalsIgnoreCase("ppt_icon")||key.equalsIgnoreCase("doc_icon")
					  ||key.equalsIgnoreCase("fileicon") ||key.equalsIgnoreCase("title-icon")||key.equalsIgnoreCase("title-collapseicon")||key.equalsIgnoreCase("title-expandicon")
					  || key.equalsIgnoreCase("tab-background-current-image")||key.equalsIgnoreCase("tab-background-image")
					  ||key.equalsIgnoreCase("select-icon")||key.equalsIgnoreCase("back-icon")
					  || key.equalsIgnoreCase("left-prompt-icon")||key.equalsIgnoreCase("right-prompt-icon")) {
				StringBuffer s= new StringBuffer();
				// A background-image value of img/bg.png is stored as url(img/bg.png).
				s.append("url(").append(value).append(")");
				value = s.toString();
			}
			
			// Each put happens in the map's iteration order, so no attribute's place in the XML
			// influences the result.
			csstable.put(key,value);
		}
	}
	
	/**
	 * Clones the freshly loaded global theme and shrinks paddings and a few sizes in the copy,
	 * leaving other ids with the default values.
	 */
	private void loadOldSkin() {
		// Cloned from the current theme, so this has to run after loadDefaultSkin has filled it,
		// as loadSkin does.
		oldTheme = theme.clone();
		SkinInfo info = null;
		for (int i = 0; i < oldTheme.skinInfo.size(); i++) {
			info = oldTheme.skinInfo.get(i);
			// Ids not listed below keep the values they had in the global theme.
			switch (info.tagid) {
				// button
				case 80:
					// Vertical padding drops from 12 to 4 while the 16 on the sides stays: "12 16
					// 12 16" becomes "4 16 4 16".
					info.cssTable.put("padding","4 16 4 16");
					break;
				case 55:// select
				case 56:// eselect
				case 100:// autocompletetext
				case 101:// text
				case 160:// safetext
				case 137:// record
				case 102:// decode
				case 703:// date
				case 704:// time
				case 707:// file
				case 708:// camera
					// The grouped input-style controls all get padding "4 4 4 4" in place of their
					// default "12 8 12 8".
					info.cssTable.put("padding","4 4 4 4");
					break;
				// br
				case 84:
					// The break line's size becomes "2" in place of the default "0dp".
					info.cssTable.put("size","2");
					break;
				// fileset
				case 73:
					// Fileset gets side margins only, replacing the default "4 4 4 4".
					info.cssTable.put("margin", "0 4 0 4");
					break;
			}
		}
	}
	
 /**
  *
  * @param ext 文件类型
  * @param tagid 控件的id
  * @param appid 应用的id
  * @param className 类名称
  * @param view 视图
  * @return 返回图标路径
  */
	public String getIconInfo(String ext, int tagid, String appid, String className, View view){
   // Resolves the control's skin through getControlSkinInfo, so app themes and class selectors
   // apply, and then picks an icon by file extension ignoring case; the view argument is not
   // consulted. Returns null when no skin entry exists.
   SkinInfo info = getControlSkinInfo(tagid,appid,className);
   if(info == null){
	   return null;
   }
   // A null or empty extension skips the type tests and goes straight to the generic icon.
   if (ext != null && ext.length() > 0 ) {
	// Matching is case-insensitive, so "DOCX" and "doc" both give the document icon.
	if(ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")){
	   return info.cssTable.getDocIcon();
	 } else if(ext.equalsIgnoreCase("folder") || ext.equalsIgnoreCase("dir")){
		  return info.cssTable.getFolderIcon();
	 } else if(ext.equalsIgnoreCase("txt")){
       // Each branch returns whatever the CSS table's getter yields, which can itself be empty if
       // the theme never set that icon key.
       return info.cssTable.getTextIcon();
     } else if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
			 ||ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp") ||
				ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("tif")){
        //图片
       return info.cssTable.getPicIcon();
     }else if(ext.equalsIgnoreCase("pdf")){
       // "pdf" is the only extension mapped to the PDF icon.
       return info.cssTable.getPdfIcon();
     }else if(ext.equalsIgnoreCase("xls")||ext.equalsIgnoreCase("xlsx")){
       return info.cssTable.getXlsIcon();
     }else if(ext.equalsIgnoreCase("rar")||ext.equalsIgnoreCase("zip")){
       return info.cssTable.getZipIcon();
     }else if(ext.equalsIgnoreCase("mp3")||ext.equalsIgnoreCase("wav")||
			  ext.equalsIgnoreCase("wave") || ext.equalsIgnoreCase("ape") ||
				ext.equalsIgnoreCase("amr") || ext.equalsIgnoreCase("aac") ||
					ext.equalsIgnoreCase("mid") 
					){
              //音频文件
       return info.cssTable.getAudioIcon();
     }else if(ext.equalsIgnoreCase("mp4")||ext.equalsIgnoreCase("avi")||
			ext.equalsIgnoreCase("rmvb") || ext.equalsIgnoreCase("rm") ||
				ext.equalsIgnoreCase("mkv") || ext.equalsIgnoreCase("mpg") ||
					ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("vob") ||
						ext.equalsIgnoreCase("mpeg") || ext.equalsIgnoreCase("mpg") ||
							ext.equalsIgnoreCase("mov") || ext.equalsIgnoreCase("flv")||
								ext.equalsIgnoreCase("wmv")
							){
         //视频文件
       return info.cssTable.getVideoIcon();
     }else if(ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")){
       // "ppt" and "pptx" give the presentation icon.
       return info.cssTable.getPptIcon();
     }else if(ext.equalsIgnoreCase("up"))
     {
       // "up" is not a file extension; callers pass it to get the back or parent-folder icon.
       return info.cssTable.getBackIcon();
     }else{
       // Any unrecognised extension, for example "exe", falls through to the generic icon.
       return info.cssTable.getOtherIcon();
     }
   }else{
	  // Same generic icon as an unknown extension, used when no extension was given.
	  return info.cssTable.getOtherIcon();
   }
	}
}
