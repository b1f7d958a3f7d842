/*
 * Holds shared colour and popup-size constants and two caches: fonts keyed by style and size, and
 * a map from a dp value to a font size. A font size is looked up first in that map, then in a
 * stored preference named "font_" plus the dp. Failing both, it is found by a search over measured
 * font heights, and the answer is written back to preferences. The constructor fills those
 * preferences once for dp 1 to MAX_FONT_INFO_SIZE, using a preference named "font_" as a done
 * marker.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Color;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ResMng {
	public static final int DEFAULT_ALERT_FONT_COLOR = Color.rgb(0x66, 0x66, 0x66);
	public static final int DEFAULT_POPUPITEM_NUMBER = 4;
	public static final int DEFAULT_PAD_POPUPITEM_NUMBER = 6;


	public static int DEFAULT_POPUPITEM_WIDTH = Utils.getScreenWidthNum(190);
	public static final int DEFAULT_POPUPITEM_HEIGHT_SRC = 48;
	public static final int MENU_MENU = 0;
	public static final int MENU_POPUP = 1;
	
	public static final int DEFAULT_POPUPITEM_SCALAR_SRC = -3;

	public static final int DEFAULT_POPUPITEM_ROUND_SRC = 6;

	public static final int VIEW_BUTTON_BGCOLOR = Color.rgb(0xE4, 0xE4, 0xE4);
	
	public static final int VIEW_DISAGLED_BGCOLOR = Color.rgb(221, 221, 221);
	
	public static final int DEFAULT_FONT_COLOR = Color.rgb(0xFF, 0xFF, 0xFF);
	public static final int DEFAULT_SECOND_FONT_COLOR = Color.rgb(119, 119, 119);
	public static final int FONT_DISABLED_COLOR = Color.rgb(170, 170, 170);
	
	public static final int DEFAULT_BORDER_COLOR = Color.rgb(230, 230, 230);

	public static final int DEFAULT_INPUT_BGCOLOR = Color.WHITE;

	public static final int SWITCH_DISABLED_BGCOLOR = Color.rgb(221, 221, 221);

	// 选择框被选择的颜色
	public static final int SELECT_COLOR = Color.rgb(255, 136, 0);
	public static final int POP_BACKGROUND_COLOR =Color.rgb(59, 59, 59);
	
	public static final int DEFAULT_ALERT_BUTTON_BGCOLOR=Color.rgb(0xf3, 0xf3, 0xf3);
	
	public static final int DEFAULT_ALERT_BUTTON_CLICK_BGCOLOR = Color.rgb(255, 136, 0);
	public static final int DEFAULT_ALERT_BGCOLOR=Color.rgb(0xfa, 0xfa, 0xfa);
	public static final int DEFAULT_ALERT_TITLE_BGCOLOR=Color.rgb(0x57, 0x57, 0x57);
		
	public static final int COLOR_DEFAULT_PAGE_BACKGROUND_COLOR = Color.rgb(
			247, 247, 247);
	public static final int TOAST_BACKGROUND_COLOR=Color.rgb(51,51,51);
	public static final int TABLE_BORDER_COLOR=Color.rgb(51,181,229);
	public static final int TABBAR_BORDER_COLOR = Color.rgb(215, 215, 215);
	public static final int TABBAR_CURRENT_COLOR = Color.rgb(133, 133, 133);
	
	public static final int PROMPT_COLOR=DEFAULT_BORDER_COLOR;
	public static final int FILESET_TITLE_DISBGCOLOR=DEFAULT_BORDER_COLOR;
	
	/**
	 * Upper bound for the dp values precomputed at startup and, once converted to pixels, for the
	 * font sizes searched.
	 */
	public static final int MAX_FONT_INFO_SIZE=200;
	
	private ArrayList<Font> cachedFont_;/*
	 *             保存已经创建的Font,通过size和Style即可确定是否存在
	 */
	public static ResMng gInstance_ = null;

	/**
	 * The first call creates the shared instance and later calls return it; the public constructor
	 * can still build separate instances with their own caches.
	 */
	public static ResMng createInstance() {
		if (gInstance_ == null) {
			gInstance_ = new ResMng();
		}
		return gInstance_;
	}
	/**
	 * Searches the cache linearly for a font with the same style and size and no strike flag. A
	 * miss creates and caches a new font, so callers share instances and a change to one is seen
	 * by all.
	 */
	public Font getFont(int style, int size) {
		int sz;
		Font f;
		sz = cachedFont_.size();
		for (int i = 0; i < sz; i++) {
			f = (Font) (cachedFont_.get(i));
			if (f.style_ == style && f.size_ == size && ! f.strike) {
				return f;
			}
		}

		f = new Font(style, size);
		cachedFont_.add(f);
		return f;
	}
	private HashMap<Integer, Integer> fontSizeInfoList;
	public ResMng(){
		if(fontSizeInfoList == null){
			fontSizeInfoList = new HashMap<Integer, Integer>();
		}
		
		if (cachedFont_ == null) {
			cachedFont_ = new ArrayList<Font>();
		}
		initFontSizeList();
	}
	public static final String FONT_SIZE_SETTING="font-size";
	public static final String FONT_INFO_STR="font_";
	
	public int getFontSize(final int dp) {
		int fontSize = 0;
		
		if(fontSizeInfoList != null){
			if (fontSizeInfoList.containsKey(dp)) {
				fontSize = fontSizeInfoList.get(dp);
				return fontSize;
			}
		}
				
		// A missing key yields -1. The cast unboxes an Object, so a stored value that is not an
		// Integer throws ClassCastException; -1 and 0 both count as unset.
		Object fontSetting = ActivityUtil.getPreference(GaeaMain.getContext(),
				FONT_INFO_STR + dp, -1);
		if (fontSetting == null || (int) fontSetting == -1)
			fontSize = -1;
		else
			fontSize = (int) fontSetting;

		if (fontSize == -1 ||fontSize == 0) {
					fontSize = getFontSizeByFontDP(dp);
		} 
		
		if(fontSizeInfoList != null){
			fontSizeInfoList.put(dp, fontSize);
		}
			
		return fontSize;
	}
	
	/**
	 * Converts dp to a pixel height, then tries sizes j from 1 upward. The first j whose font is
	 * no taller than that height, while size j+1 is taller, is saved under "font_" plus the dp and
	 * returned. If no j fits, the pixel height itself is returned and nothing is saved.
	 */
	private int getFontSizeByFontDP(final int em){
		int h,needH;
		needH= Utils.changeDipToPx(em);
		Font f1,f2;
		int fontHeight1,fontHeight2;
		h = needH;
		for(int j=1;j<Utils.changeDipToPx(MAX_FONT_INFO_SIZE);j++){
			f1 = new Font(8, j);
			f2 = new Font(8, j+1);
			fontHeight1=Utils.getFontHeight(f1);
			fontHeight2=Utils.getFontHeight(f2);
			if(h>=fontHeight1&&h<fontHeight2){
				String key = FONT_INFO_STR + (em);
				ActivityUtil.savePreference(GaeaMain.getContext(), key, j);
				return j;
			}			
		}
		return h;
	}
	
	private void initFontSizeList(){
		Object fontSetting = ActivityUtil.getPreference(GaeaMain.getContext(),
				FONT_INFO_STR, "");
		if (fontSetting == null || ((String) fontSetting).length() <= 0) {
			
			int h,needH;
			Font f1,f2;
			int fontHeight1,fontHeight2;
			
			// The marker is written before the loop, so an interrupted run is not repeated; any dp
			// it missed is measured later by getFontSizeByFontDP.
			ActivityUtil.savePreference(GaeaMain.getContext(), FONT_INFO_STR, FONT_SIZE_SETTING);
			for(int i=1;i<=MAX_FONT_INFO_SIZE;i++){
				needH = i;
				needH = Utils.changeDipToPx(needH);
				h = needH;
				for(int j=1;j<Utils.changeDipToPx(MAX_FONT_INFO_SIZE);j++){
					f1 = new Font(8, j);
					f2 = new Font(8, j+1);
					fontHeight1=Utils.getFontHeight(f1);
					fontHeight2=Utils.getFontHeight(f2);
					if(h>=fontHeight1&&h<fontHeight2){
						String key = FONT_INFO_STR + i;
						ActivityUtil.savePreference(GaeaMain.getContext(), key, j);
						break;
					}			
				}
			}
		}
	}
}
