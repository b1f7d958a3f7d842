/*
 * Converts CSS-style text into Android values: color strings into ARGB ints, font-size strings
 * into integer sizes, vertical-align codes into gravity values, and url(...) wrappers into bare
 * paths. Every member is static, so the class is used without instances. The color-name table
 * g_colorMap is filled once in the static initializer. isColorValid reads it directly, and the
 * three-argument parseColor reads it through parseColorMap. listCSSTable gathers the CSSTable
 * objects passed to addCSSTableList.
 */
package com.welmerex.gaea.client.util;

import android.graphics.Color;

import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;

import java.util.ArrayList;
import java.util.HashMap;

public class CSSUtil {

	public static int fontColor = -1;
	public static int fontWeight = 8;
	public static int fontAlign = 0;
	public static int bgColor = 0;
	public static int lingHeight = 1;
	public static String tag = "CSSUtil";
	
	public static ArrayList<CSSTable> listCSSTable = new ArrayList<CSSTable>();
	/**
	 * Keys are matched exactly, so lookups are case-sensitive and untrimmed: "Red" or " red" miss.
	 */
	public static HashMap<String, Integer> g_colorMap = new HashMap<String, Integer>();

	static {
		g_colorMap.put("black", UIbase.COLOR_Black);
		g_colorMap.put("silver", UIbase.COLOR_SILVER);
		g_colorMap.put("gray", -7829368);
		g_colorMap.put("white", -1);
		g_colorMap.put("red", -65536);
		g_colorMap.put("green", -16711936);
		g_colorMap.put("yellow", -256);
		g_colorMap.put("blue", -16776961);
		g_colorMap.put("transparent", 0);
		g_colorMap.put("darkgray", -12303292);
		g_colorMap.put("lightgray", -3355444);
		g_colorMap.put("cyan", -16711681);
		g_colorMap.put("magenta", -65281);
	}

	public CSSUtil() {
	}

	/**
	 * Appends to the shared static list and returns that same list object rather than a copy, so
	 * every caller sees all tables added so far.
	 */
	public static ArrayList<CSSTable> addCSSTableList(CSSTable csstable) {
		listCSSTable.add(csstable);
		return listCSSTable;
	}

	/**
	 * @param color
	 *            color string
	 * @param defColor
	 * @return color
	 */
	public static int parseColor(String color, int defColor,
			boolean isSupportTransparent) {
		// val stays defColor unless a branch below assigns it, and each early return relies on
		// that.
		int val = defColor;

		if (color == null || color.trim().length() <= 0)
			return val;
		try {
    		// A plain decimal string such as "255" or "-1" is taken as the color int as it is,
    		// with no alpha added.
    		val = Integer.parseInt(color);
    	} catch (NumberFormatException e) {
    		String str = null;
    		
			if (color.startsWith("#")) {
    			str = color.substring(1);
    		} else if (color.startsWith("0x")) {
				str = color.substring(2);
			} else if (color.startsWith("rgb")) {
				val = Utils.parseRgbColor(color, defColor);
				return val;
			}
    			
    		// Hex must be exactly six digits. "#FFF" or "#80FF0000" falls through to the name
    		// table, misses there and yields defColor.
    		if(str == null || str.length() != 6){
    			val = parseColorMap(color, defColor, isSupportTransparent);
    			return val;
    		}
    		
    		for (int i = 0; i < 6; i++) {
    			if (!Utils.ishexdigit(str.charAt(i))) {
    				// This returns defColor, because the failed decimal parse above never assigned
    				// val.
    				return val;
    			}
    		}
    			
    		// Example: "#FF8000" gives str "FF8000" and val 0xFF8000. That splits into r 255, g
    		// 128 and b 0, and Color.rgb makes it fully opaque as 0xFFFF8000.
    		val = Integer.parseInt(str, 16);
                        
            int r, g, b;
            r = (val >> 16) & 0xFF;
            g = (val >> 8) & 0xFF;
            b = (val >> 0) & 0xFF;
                        
            val = Color.rgb(r, g, b);
            return val;
    	}
		// Reached only when the whole string parsed as a decimal int.
		return val;
	}

	/*
	 * judge color is right
	 */
	public static boolean isColorValid(String colorStr) {
		// Accepts only six hex digits after "#" or "0x", or a name in g_colorMap. Unlike
		// parseColor, decimal and rgb(...) strings are reported invalid here, while "transparent"
		// counts as valid.
		boolean valid = false;

		if (colorStr == null || colorStr.length() <= 0)
			return valid;

		String str = null;

		if (colorStr.startsWith("#")) {
			str = colorStr.substring(1);
		} else if (colorStr.startsWith("0x")) {
			str = colorStr.substring(2);
		}

		if (str == null || str.length() != 6) {
			// not a hex color, valid only if it is a name in g_colorMap
			Integer in = g_colorMap.get(colorStr);
			if (in == null) {
				return valid;
			}
		} else {
			for (int i = 0; i < 6; i++) {
				if (!Utils.ishexdigit(str.charAt(i))) {
					return valid;
				}
			}
		}

		valid = true;
		return valid;
	}

	public static int parseColor(String color, int defaultColor) {
		if (color == null || color.trim().length() == 0)
			return defaultColor;

		try {
			// 处理后台返回的颜色值为0xFFFFFF格式的
			color = color.replace("0x", "#");
			// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and its own color names. Every "0x"
			// in the string is replaced, so "0xFF0000" becomes "#FF0000". On an
			// IllegalArgumentException the string is logged and the caller's default is returned.
			defaultColor = Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			Log.e(tag, "parseColor(): Error, Color String = " + color);
			return defaultColor;
		}

		return defaultColor;
	}

	/*
	 * pars color have alpha for example: alpha:0x80, color:0x0000ff
	 */
	public static int parseAlphaColor(int alpha, int color) {
		// Keeps the red, green and blue of color and swaps in alpha, so alpha 0x80 with 0x0000FF
		// gives 0x800000FF. alpha is expected in 0..255.
		return Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	/**
	 * judge and parse color from g_colorMap;
	 */
	private static int parseColorMap(String color, int defColor,
			boolean isSupportTransparent) {
		Integer in = g_colorMap.get(color);
		// An entry whose value is 0, such as "transparent", counts as a miss unless
		// isSupportTransparent is true, so those callers get defColor instead.
		if (in == null || (in.intValue() == 0x00000000 && !isSupportTransparent)) {
		
                return defColor;
		} else {
			return in.intValue();
		}
	}

	/**
	 * 
	 * @param va
	 *            top = 0, bottom = 100, center = other
	 * @return gravity value (48 top, 80 bottom, 16 vertical center)
	 */
	public static int getValign(int va) {
		// 48, 80 and 16 are the values of Android's Gravity.TOP, Gravity.BOTTOM and
		// Gravity.CENTER_VERTICAL.
		int valign = 16;
		if (0 == va) {
			valign = 48;
		} else if (100 == va) {
			valign = 80;
		} else {
			valign = 16;
		}

		return valign;
	}
	
	public static String parseImgUrl(String imgUrl){
		if(imgUrl == null || imgUrl.length() <= 0)
			return "";
		// Without "url(" the value is treated as a path and each backslash becomes "/", so
		// "img\a.png" gives "img/a.png".
		int sstr = imgUrl.indexOf("url(");
		if(sstr == -1)
			return imgUrl.replaceAll("\\\\", "/");
		sstr += 4;
		int estr = imgUrl.indexOf(")");
		if(estr == -1)
			return "";
		// Strips one pair of matching quotes. For "url('a/b.png')", sstr 4 and estr 13 sit just
		// inside and on the brackets next to the quotes, so they move to 5 and 12 and the result
		// is "a/b.png". "url()" yields "".
		if((imgUrl.charAt(sstr) == '\'' && imgUrl.charAt(estr-1) == '\'') ||				
			(imgUrl.charAt(sstr) == '"' && imgUrl.charAt(estr-1) == '"')){
			sstr += 1;
			estr -= 1;
		}
			
		return imgUrl.substring(sstr, estr);
	}
	
	/**
	 * Returns true only when every ';'-separated part passes isColorValid, and false for null,
	 * empty input or any bad part. String.split drops trailing empty parts, so "red;" is accepted
	 * while ";red" fails on its empty first part.
	 */
	public static boolean isSectorColorsError(String value){
		boolean valid = false ;
		if (value == null || value.length() == 0) {
			return valid;
		}
		
	    String[] colorSplit = value.split("\\;");
	    int Count = 0;
	    
	    if (colorSplit != null) {
	    	Count = colorSplit.length;
	    }
	    
		for (int i = 0; i < Count; i++) {
			boolean isError = isColorValid(colorSplit[i]);
			if (isError == false) {
				return valid; 
			}	
		}
		
		valid = true;
		return valid;
	}
	
	/**
	 * 获得字体大小。
	 * @param getStr
	 * @param defaultFontSize
	 * @param fontNormalSize
	 * @return
	 */
	public static int calculateFontSize(String getStr ,int defaultFontSize, int fontNormalSize){
		// Resolves a size with no device scaling. "12dp" and "12" are used as they are, em values
		// and the keywords large, normal and small scale fontNormalSize, and anything else returns
		// defaultFontSize.
		int fontSize = defaultFontSize;
		if(getStr!=null&&getStr.length()>0){
			String str = getStr.trim().toLowerCase();
			// The dp test uses the raw getStr rather than the trimmed lowercase str, so "12DP" and
			// "12dp " skip this branch.
			if(getStr.endsWith("dp")){//dp单位去掉后直接作为字体大小
				String value = getStr.replaceAll("dp", "");
				int dp = Utils.parseToInt(value, defaultFontSize);
				fontSize = dp;
			}else if(str.endsWith("em")){
				String s = str.replaceAll("em", "");
				float em = 0.8f;
				try {
					em = Float.parseFloat(s);
				} catch (NumberFormatException e) {
				}
				
				// em is clamped to 0.8..4, and an unparsable value keeps 0.8. With fontNormalSize
				// 16, "1.5em" gives (int)(24 + 0.5) = 24 and "9em" gives (int)(64 + 0.5) = 64.
				if(em<0.8f){
					em = 0.8f;
				}else if(em>4){
					em = 4;
				}
				fontSize = (int)(em * fontNormalSize  + 0.5f);
			}else if(str.equals("large")){
				float em = 1.5f;
				fontSize = (int)(em * fontNormalSize  + 0.5f);
			}else if(str.equals("normal")){
				float em = 1f;
				fontSize = (int)(em * fontNormalSize  + 0.5f);
			}else if(str.equals("small")){
				float em = 0.8f;
				fontSize = (int)(em * fontNormalSize  + 0.5f);
			}else if(Utils.isNumber(str)){
				int dp = Utils.parseToInt(str, fontSize);
				fontSize = dp;
			}
		}
		return fontSize;
	}	
	
	public static int getFontSize(String font, int defFontSize, boolean isNewApp) {
		// Unlike calculateFontSize, dp values and bare numbers are clamped to 10..160 and passed
		// through ResMng.getFontSize, and em values go through Utils.getFontSizeByEm. The string
		// is neither trimmed nor lowercased, so only exact lowercase units and keywords match.
		int fontSize = defFontSize;
		if (font != null && font.length() > 0) {
			if (font.endsWith("dp")) {
				String value = font.replaceAll("dp", "");
				int dp = Utils.parseToInt(value, defFontSize);
				ResMng g_ResMng = ResMng.createInstance();

				if (dp < 10)
					dp = 10;
				else if (dp > 160)
					dp = 160;

				fontSize = g_ResMng.getFontSize(dp);
			} else if (font.endsWith("em")) {
				double em = Utils.getEmSize(font, 1);
				fontSize = Utils.getFontSizeByEm(em, isNewApp);
			} else if (font.equals("large")) {
				double em = 1.5f;
				fontSize = Utils.getFontSizeByEm(em, isNewApp);
			} else if (font.equals("normal")) {
				double em = 1.0f;
				fontSize = Utils.getFontSizeByEm(em, isNewApp);
			} else if (font.equals("small")) {
				double em = 0.8;
				fontSize = Utils.getFontSizeByEm(em, isNewApp);
			} else if (Utils.isNumber(font)) {
				int dp = Utils.parseToInt(font, fontSize);
				ResMng g_ResMng = ResMng.createInstance();

				if (dp < 10)
					dp = 10;
				else if (dp > 160)
					dp = 160;

				fontSize = g_ResMng.getFontSize(dp);
			}
		}
		return fontSize;
	}	
}
