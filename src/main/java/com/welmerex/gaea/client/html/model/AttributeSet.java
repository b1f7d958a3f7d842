/*
 * Holds one element's attributes keyed by integer attribute id, plus a separate string map for
 * data-* values. When the parser fills the set, parseAttribute turns raw attribute text into a
 * typed value per id. The getAttribute_* readers then accept whichever form is stored, a String or
 * an already parsed Integer or Boolean, and fall back to a caller default.
 */
package com.welmerex.gaea.client.html.model;

import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.HashMap;

public class AttributeSet {

	public static final String tag = "AttributeSet";

	private HashMap<Integer, Object> attributes_ = null;

	/**
	 * Created on the first setData call, so it stays null for elements without data-* values and
	 * getData then returns null.
	 */
	public HashMap<String, String> dataValueMap;

	public AttributeSet() {
		attributes_ = new HashMap<Integer, Object>(4);
	}

	/**
	 * The given map itself becomes the backing store, so changes made through this set or through
	 * the caller's reference are seen by both.
	 */
	public AttributeSet(HashMap<Integer, Object> hAttr) {
		attributes_ = hAttr;
	}

	public String getData(String dataName) {
		if (dataValueMap == null) {
			return null;
		}
		return dataValueMap.get(dataName);
	}

	public void setData(String dataName, String dataValue) {
		if (dataValueMap == null) {
			dataValueMap = new HashMap<String, String>();
		}
		dataValueMap.put(dataName, dataValue);
	}

	/**
	 * 取得属性值
	 * 
	 * @param attrname
	 * @return 属性值，不存在时返回null
	 */
	public Object getAttribute(int attrname) {
		return attributes_.get(attrname);
	}

	/**
	 * Keys are Integers, so the name is first mapped to its attribute id.
	 */
	public boolean containsAttribute(String attrname) {
		return attributes_.containsKey(HtmlConst.attrNameToId(attrname));
	}

	public void removeAttribute(int attrname) {
		attributes_.remove(attrname);
	}

	public HashMap<Integer, Object> getAttributes_() {
		return attributes_;
	}

	public int getAttributeCount() {
		return attributes_.size();
	}

	/**
	 * 
	 * 设置属性值，null值被忽略，字符串值去掉首尾空白
	 * 
	 * @param attrname
	 * @param attrvalue
	 */
	public void setAttribute(Integer attrname, Object attrvalue) {
		// A null value leaves any existing entry in place rather than removing it; a string such
		// as " 12 " is stored as "12".
		if (attrvalue != null) {
			if (attrvalue instanceof String) {
				String newstr = ((String) attrvalue).trim();
				attributes_.put(attrname, newstr);
			} else {
				attributes_.put(attrname, attrvalue);
			}
		}
	}

	/**
	 * Maps horizontal alignment to a percentage: "center" gives 50, "right" gives 100, and
	 * anything else, including "left", null or empty, gives 0.
	 */
	public static int parseAlign(String str) {
		int align = 0;
		if (str == null || str.length() == 0) {
			return align;
		}

		if (str.equalsIgnoreCase("center")) {
			align = 50;
		} else if (str.equalsIgnoreCase("right")) {
			align = 100;
		}

		return align;
	}

	// 垂直对齐，默认居中
	public static int parseVAlign(String str) {
		int align = 50;
		if (str == null || str.length() == 0) {
			return align;
		}

		// Only "top" (0) and "bottom" (100) move the result off the centered default, matched
		// ignoring case.
		if (str.equalsIgnoreCase("top")) {
			align = 0;
		} else if (str.equalsIgnoreCase("bottom")) {
			align = 100;
		}

		return align;
	}

	/**
	 * Any id not listed keeps the raw string unchanged; listed ids become a color, int, boolean or
	 * alignment value, and the second argument of each Utils.parseToInt call is the value used
	 * when the text does not parse.
	 */
	public static Object parseAttribute(int attrid, String attrvalue) {
		Object v = attrvalue;
		switch (attrid) {
		case 197:
		case 304:
		case 315:
		case 316:
		case 333:
		case 406:
			v = CSSUtil.parseColor(attrvalue, 0, true);
			break;
		case 207:
		case 208:
		case 319:
		case 320:
		case 321:
		case 601:
			v = Utils.parseToInt(attrvalue, 0);
			break;
		case 209:
		case 341:
		case 342:
			v = Utils.parseToInt(attrvalue, 0);
			break;
		case 210:
			v = Utils.parseToInt(attrvalue, 2);
			break;
		case 211:
		case 213:
		case 235:
		case 237:
		case 264:
		case 305:
			v = Utils.parseToInt(attrvalue, 1);
			break;
		case 214:
			v = Utils.parseToInt(attrvalue, 5);
			break;
		case 229:
			v = -1;
			break;
		case 231:

			// Only "true" in any case gives true; null or any other text gives false.
			if (attrvalue != null && attrvalue.equalsIgnoreCase("true")) {
				v = Boolean.valueOf(true);
			} else {
				v = Boolean.valueOf(false);
			}

			break;
		case 240:
		case 261:
		case 262:
			v = CSSUtil.parseColor(attrvalue, UIbase.COLOR_White, false);
			break;
		case 249:
		case 250:
			v = Utils.parseToInt(attrvalue, 10);
			break;
		case 301:
			v = Utils.parseToInt(attrvalue, 100);
			break;

		case 302:
			// These four inputs keep the original string, or null, instead of an int; any other
			// text becomes an int, or -1 when it does not parse.
			if(attrvalue == null||"true".equals(attrvalue)||"false".equals(attrvalue)||"".equals(attrvalue)){
				break;
			}
			v = Utils.parseToInt(attrvalue, -1);
			break;
		case 306:
		case 307:
		case 311:
		case 387:
		case 718:
		case 860:
			// A present value counts as true unless it is "false" in any case, so an empty value
			// also gives true.
			if (attrvalue == null) {
				v = Boolean.valueOf(true);
			} else {
				v = !"false".equalsIgnoreCase(attrvalue) ? Boolean.valueOf(true)
						: Boolean.valueOf(false);
			}
			break;
		case 312:
			v = false;
			break;
		case 313:
		case 337:
		case 339:
			v = parseAlign(attrvalue);
			break;
		case 338:
		case 340:
			v = parseVAlign(attrvalue);
			break;
			
		case 402:
			v = Utils.getScreenWidthNum(Utils.parseToInt(attrvalue,
					0));
			break;
		case 403:
			v = Utils.getScreenHeightNum(Utils.parseToInt(attrvalue,
					0));
			break;
		default:
			break;
		}

		return v;
	}

	/**
	 * A String is parsed as a color each time it is read, an Integer is returned as is, and any
	 * other stored type yields the default.
	 */
	public int getAttribute_Color(int attrid, int dftvalue, boolean hasAlpha) {
		Object v = getAttribute(attrid);
		if (v != null) {
			if (v instanceof String) {
				String vs = (String) v;
				dftvalue = CSSUtil.parseColor(vs, dftvalue, hasAlpha);
			} else if (v instanceof Integer) {
				dftvalue = ((Integer) v).intValue();
			}
		}
		return dftvalue;
	}

	public int getAttribute_Int(int attrid, int dftvalue) {
		int value = dftvalue;
		Object v = getAttribute(attrid);
		if (v != null) {
			if (v instanceof String) {
				String vs = (String) v;
				value = Utils.parseToInt(vs, dftvalue);
			} else if (v instanceof Integer) {
				value = ((Integer) v).intValue();
			}
		}
		return value;
	}

	public boolean getAttribute_Bool(int attrid, boolean dftvalue) {
		Object v = getAttribute(attrid);
		boolean value = dftvalue;
		if (v != null) {
			if (v instanceof String) {
				String vs = (String) v;
				value = Utils.parseToBoolean(vs, dftvalue);
			} else {
				value = ((Boolean) v).booleanValue();
			}
		}
		return value;
	}

	public String getAttribute_Str(int attrid, String dftvalue) {
		Object v = getAttribute(attrid);
		// Values stored as non-strings, such as a parsed Integer, return the default rather than
		// their text.
		if (v != null && (v instanceof String)) {
			return (String) v;
		}
		return dftvalue;
	}

	/**
	 * Nulls the map after emptying it, so every accessor on this set fails afterwards; call this
	 * only when the owning element is being discarded.
	 */
	public void clear() {
		attributes_.clear();
		attributes_ = null;
	}
}
