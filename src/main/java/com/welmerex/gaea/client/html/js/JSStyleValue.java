/*
 * Exposes one view's style map to scripts run under Rhino as an object named "Style", where each
 * jsGet_/jsSet_ pair backs one script property such as backgroundColor. Reads return the string
 * stored in the view's hCSS_ map under the matching hyphenated CSS key, for example fontSize reads
 * "font-size". Most writes put the value into hCSS_, pass the whole map to cssTable_.beginCSS, and
 * then report a width-and-height change through preferenceChanged. A smaller group writes straight
 * into cssTable_.csstab instead of calling beginCSS, and setStyle applies a parsed inline style
 * string in one pass. setView must run before any property is touched, because every accessor goes
 * through the view field.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.view.ToastView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.ScriptableObject;

/**
 * Rhino's ScriptableObject.defineClass turns each jsGet_name method into a script property called
 * name and pairs it with a jsSet_name method of the same name. Several setters below, such as
 * rcolor and sndcolor, have no matching getter in this class.
 */
public class JSStyleValue extends ScriptableObject
{
	/**
	 * ScriptableObject implements Serializable, so this pins the serialized form's version id for
	 * this class.
	 */
	private static final long serialVersionUID = 8884238661653828186L;
	/**
	 * Log tag used by the parse-failure message in jsSet_height.
	 */
	public static final String tag = "JSStyleValue";
	/**
	 * Target of every accessor, none of which checks it for null, so it must be assigned through
	 * setView or directly before a script reads or writes any property.
	 */
	public View view;

	/**
	 * Binds this object to one view. This object holds no style values of its own, so rebinding
	 * sends all later reads and writes to the new view's maps and copies nothing across.
	 */
	public void setView(View view)
	{
		this.view = view;
	}

	/**
	 * Each getter returns whatever hCSS_ holds under its hyphenated key, with no parsing, unit
	 * handling or default. After style.backgroundColor = "#ff0000" this reads back "#ff0000", and
	 * values written by setStyle are visible here too because setStyle fills hCSS_ as well.
	 */
	public String jsGet_backgroundColor()
	{
		return view.hCSS_.get("background-color");
		
	}

	public String jsGet_backgroundImage()
	{
		return view.hCSS_.get("background-image");
	}

	public String jsGet_color()
	{
		return view.hCSS_.get("color");
	}

	public String jsGet_fontSize()
	{
		return view.hCSS_.get("font-size");
	}

	public String jsGet_fontStyle()
	{
		return view.hCSS_.get("font-style");
	}

	public String jsGet_fontWeight()
	{
		return view.hCSS_.get("font-weight");
	}

	/**
	 * Returns the last height that jsSet_height accepted. A rejected value such as "auto" never
	 * reaches hCSS_, so the previous height stays readable here.
	 */
	public String jsGet_height()
	{
		return view.hCSS_.get("height");

	}

	public String jsGet_left()
	{
		return view.hCSS_.get("left");
	}

	public String jsGet_margin()
	{
		return view.hCSS_.get("margin");
	}

	public String jsGet_marginBottom()
	{
		return view.hCSS_.get("margin-bottom");
	}
	public String jsGet_marginLeft()
	{
		return view.hCSS_.get("margin-left");
	}

	public String jsGet_marginRight()
	{
		return view.hCSS_.get("margin-right");
	}

	public String jsGet_marginTop()
	{
		return view.hCSS_.get("margin-top");
	}

	public String jsGet_padding()
	{
		return view.hCSS_.get("padding");
	}

	public String jsGet_paddingBottom()
	{
		return view.hCSS_.get("padding-bottom");
	}

	public String jsGet_paddingLeft()
	{
		return view.hCSS_.get("padding-left");
	}

	public String jsGet_paddingRight()
	{
		return view.hCSS_.get("padding-right");
	}

	public String jsGet_paddingTop()
	{
		return view.hCSS_.get("padding-top");
	}

	public String jsGet_right()
	{
		return view.hCSS_.get("right");
	}

	public String jsGet_textAlign()
	{
		return view.hCSS_.get("text-align");
	}

	/**
	 * "align" is stored under its own key, separate from "text-align", so setting one leaves the
	 * other unchanged.
	 */
	public String jsGet_align()
	{
		return view.hCSS_.get("align");
	}

	public String jsGet_width()
	{
		return view.hCSS_.get("width");
	}
	
	public String jsGet_bottom() {
		return view.hCSS_.get("bottom");
	}
	
	public String jsGet_top() {
		return view.hCSS_.get("top");
	}
	
	public String jsGet_verticalAlign() {
		return view.hCSS_.get("vertical-align");
	}
	
	public String jsGet_backgroundRepeat() {
		return view.hCSS_.get("background-repeat");
	}
	
	public String jsGet_textDecoration() {
		return view.hCSS_.get("text-decoration");
	}
	
	public String jsGet_visibility() {
		return view.hCSS_.get("visibility");
	}
	
	public String jsGet_border() {
		return view.hCSS_.get("border");
	}
	
	public String jsGet_borderBottom() {
		return view.hCSS_.get("border-bottom");
	}
	
	public String jsGet_borderLeft() {
		return view.hCSS_.get("border-left");
	}
	
	public String jsGet_borderRight() {
		return view.hCSS_.get("border-right");
	}
	
	public String jsGet_borderTop() {
		return view.hCSS_.get("border-top");
	}
	
	public String jsGet_borderWidth() {
		return view.hCSS_.get("border-width");
	}
	
	public String jsGet_borderColor() {
		return view.hCSS_.get("border-color");
	}
	/**
	 * "border-color-focus" is not a standard CSS key, but it is stored and read the same way as
	 * the others.
	 */
	public String jsGet_borderColorFocus() {
		return view.hCSS_.get("border-color-focus");
	}
	public String jsGet_borderStyle() {
		return view.hCSS_.get("border-style");
	}

	
	public String jsGet_borderBottomWidth() {
		return view.hCSS_.get("border-bottom-width");
	}
	
	public String jsGet_borderBottomColor() {
		return view.hCSS_.get("border-bottom-color");
	}
	
	public String jsGet_borderBottomStyle() {
		return view.hCSS_.get("border-bottom-style");
	}
	
	public String jsGet_borderLeftWidth() {
		return view.hCSS_.get("border-left-width");
	}
	
	public String jsGet_borderLeftColor() {
		return view.hCSS_.get("border-left-color");
	}
	
	public String jsGet_borderLeftStyle() {
		return view.hCSS_.get("border-left-style");
	}
	
	public String jsGet_borderRightWidth() {
		return view.hCSS_.get("border-right-width");
	}
	
	public String jsGet_borderRightColor() {
		return view.hCSS_.get("border-right-color");
	}
	
	public String jsGet_borderRightStyle() {
		return view.hCSS_.get("border-right-style");
	}
	
	public String jsGet_borderTopWidth() {
		return view.hCSS_.get("border-top-width");
	}
	
	public String jsGet_borderTopColor() {
		return view.hCSS_.get("border-top-color");
	}
	
	public String jsGet_borderTopStyle() {
		return view.hCSS_.get("border-top-style");
	}
	
	/**
	 * This can lag behind the last assignment. jsSet_display skips the update when only the
	 * shown/hidden state would repeat, so setting "block" over a stored "inline" still reads back
	 * "inline".
	 */
	public String jsGet_display() {
		return view.hCSS_.get("display");
	}
	
	public String jsGet_lineHeight() {
		return view.hCSS_.get("line-height");
	}
	
	/**
	 * Writes the value into both hCSS_ and cssTable_.csstab directly rather than passing the map
	 * to beginCSS, so only this one table entry changes. It then clears the view's initial flag
	 * and raises the change event after both maps already hold the new value.
	 */
	public void jsSet_backgroundColor(String paramString)
	{
		view.hCSS_.put("background-color", paramString);
		view.cssTable_.csstab.put("background-color", paramString);
		view.setInitial(false);
		// Every setter that reports a change builds this same event with both changWidth and
		// changHeight set, including setters for properties like colour that do not alter size.
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public String jsGet_minBackgroundColor()
	{
		return view.hCSS_.get("min-background-color");
		
	}
	
	/**
	 * Like the max and click colour setters, this stores the value in both maps and clears the
	 * initial flag, but it raises no preferenceChanged event, so the view is not told of the
	 * change here.
	 */
	public void jsSet_minBackgroundColor(String paramString)
	{
		view.hCSS_.put("min-background-color", paramString);
		view.cssTable_.csstab.put("min-background-color", paramString);
		view.setInitial(false);
	}
	
	public String jsGet_maxBackgroundColor()
	{
		return view.hCSS_.get("max-background-color");
		
	}
	
	public void jsSet_maxBackgroundColor(String paramString)
	{
		view.hCSS_.put("max-background-color", paramString);
		view.cssTable_.csstab.put("max-background-color", paramString);
		view.setInitial(false);
	}
	
	/**
	 * This setter and the five after it follow the backgroundColor pattern: a direct write to
	 * hCSS_ and csstab, a cleared initial flag, and a width-and-height event. None of them has a
	 * getter in this class.
	 */
	public void jsSet_backgroundCurrentColor(String paramString)
	{
		view.hCSS_.put("background-current-color", paramString);
		view.cssTable_.csstab.put("background-current-color", paramString);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_rcolor(String paramString)
	{
		view.hCSS_.put("rcolor", paramString);
		view.cssTable_.csstab.put("rcolor", paramString);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_sndcolor(String paramString)
	{
		view.hCSS_.put("sndcolor", paramString);
		view.cssTable_.csstab.put("sndcolor", paramString);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	/**
	 * The script name rfontSize maps to the key "rfont-size", following the same
	 * camelCase-to-hyphen pattern as fontSize to "font-size".
	 */
	public void jsSet_rfontSize(String paramString)
	{
		view.hCSS_.put("rfont-size", paramString);
		view.cssTable_.csstab.put("rfont-size", paramString);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_ricontextcolor(String paramString)
	{
		view.hCSS_.put("ricontextcolor", paramString);
		view.cssTable_.csstab.put("ricontextcolor", paramString);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	/**
	 * The script name riconfontSize maps to the key "riconfont-size".
	 */
	public void jsSet_riconfontSize(String paramString)
	{
		view.hCSS_.put("riconfont-size", paramString);
		view.cssTable_.csstab.put("riconfont-size", paramString);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	/**
	 * From here on, most setters use the beginCSS path. The value goes into hCSS_, then the entire
	 * hCSS_ map, not just the changed key, is handed to cssTable_.beginCSS before the event fires.
	 */
	public void jsSet_backgroundImage(String paramString)
	{
		view.hCSS_.put("background-image", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	public void jsSet_color(String paramString)
	{
		view.hCSS_.put("color", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	public void jsSet_fontSize(String paramString)
	{
		view.hCSS_.put("font-size", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	/**
	 * Unlike color and fontSize, this setter leaves the view's initial flag as it was. So do
	 * fontWeight, left, right, top, bottom, every margin and padding setter, backgroundRepeat,
	 * textDecoration, visibility, and every border setter except borderColor and borderColorFocus.
	 */
	public void jsSet_fontStyle(String paramString)
	{
		view.hCSS_.put("font-style", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	public void jsSet_fontWeight(String paramString)
	{
		view.hCSS_.put("font-weight", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	/**
	 * The only setter that checks its value first. Only a whole number, optionally followed by px
	 * or %, is stored, and for two tag types even a valid value is dropped.
	 */
	public void jsSet_height(String paramString)
	{
		try {
			String tem;
			// A null or empty value returns at once with no log, no store and no event.
			if(paramString== null || paramString.length()<=0){
				return;
			}
			// indexOf(...) > 0 needs at least one character before "px". For example, "120px"
			// becomes "120" and parses. "px" alone has index 0, falls through to the last branch
			// and fails parsing.
			if (paramString.indexOf("px") > 0) {
				tem = paramString.replace("px", "");
			} else if (paramString.endsWith("%")) {
				tem = paramString.replace("%", "");
			} else {
				tem = paramString;
			}
			// The parsed number is discarded, because this call only checks the value. The string
			// stored later is the original one with its unit. Decimals such as "12.5px" and
			// keywords such as "auto" throw here, while "-10px" parses and is accepted.
			Integer.parseInt(tem);
		} catch (NumberFormatException e) {
			// Only NumberFormatException is caught. The method logs and returns without touching
			// either map or raising an event.
			Log.e(tag,
					"jsSet_height():String can not be parsed to Integer!");
			return;
		}
		// tag types 71 and 73 keep their own height
		if (71 != view.getTagType()
				&& 73 != view.getTagType()) {
			// Reached only when the value parsed and the view's tag type is neither excluded
			// number. For those two types a valid height is discarded without any log.
			view.hCSS_.put("height", paramString);
			view.cssTable_.beginCSS(view.hCSS_);
			view.setInitial(false);
			EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
			prefEvent.changWidth = true;
			prefEvent.changHeight = true;
			view.preferenceChanged(prefEvent);
		}
	}

	/**
	 * Unlike height, this stores any string unchecked.
	 */
	public void jsSet_left(String paramString)
	{
		view.hCSS_.put("left", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_margin(String paramString)
	{
		view.hCSS_.put("margin", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	/**
	 * The only setter in this class that also calls refreshUI, after the change event.
	 */
	public void jsSet_marginBottom(String paramString)
	{
		view.hCSS_.put("margin-bottom", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
		view.refreshUI();
	}
	public void jsSet_marginLeft(String paramString)
	{
		view.hCSS_.put("margin-left", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_marginRight(String paramString)
	{
		view.hCSS_.put("margin-right", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_marginTop(String paramString)
	{
		view.hCSS_.put("margin-top", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
		
	}
	
	public void jsSet_padding(String paramString)
	{
		view.hCSS_.put("padding", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_paddingBottom(String paramString)
	{
		view.hCSS_.put("padding-bottom", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);

	}
	
	public void jsSet_paddingLeft(String paramString)
	{
		view.hCSS_.put("padding-left", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_paddingRight(String paramString)
	{
		view.hCSS_.put("padding-right", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_paddingTop(String paramString)
	{
		view.hCSS_.put("padding-top", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	public void jsSet_right(String paramString)
	{
		view.hCSS_.put("right", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	public void jsSet_textAlign(String paramString)
	{
		view.hCSS_.put("text-align", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	public void jsSet_align(String paramString)
	{
		view.hCSS_.put("align", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	/**
	 * No validation here, unlike height, so a value such as "auto" or "50%" is stored as given.
	 */
	public void jsSet_width(String paramString)
	{
		view.hCSS_.put("width", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_bottom(String paramString)
	{
		view.hCSS_.put("bottom", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	public void jsSet_top(String paramString)
	{
		view.hCSS_.put("top", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_verticalAlign(String paramString)
	{
		view.hCSS_.put("vertical-align", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_backgroundRepeat(String paramString)
	{
		view.hCSS_.put("background-repeat", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_textDecoration(String paramString)
	{
		view.hCSS_.put("text-decoration", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_visibility(String paramString)
	{
		view.hCSS_.put("visibility", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_border(String paramString)
	{
		view.hCSS_.put("border", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderBottom(String paramString)
	{
		view.hCSS_.put("border-bottom", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderLeft(String paramString)
	{
		view.hCSS_.put("border-left", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderRight(String paramString)
	{
		view.hCSS_.put("border-right", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderTop(String paramString)
	{
		view.hCSS_.put("border-top", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	public void jsSet_borderWidth(String paramString)
	{
		view.hCSS_.put("border-width", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderColor(String paramString)
	{
		view.hCSS_.put("border-color", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	public void jsSet_borderColorFocus(String paramString)
	{
		view.hCSS_.put("border-color-focus", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	public void jsSet_borderStyle(String paramString)
	{
		view.hCSS_.put("border-style", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}

	
	public void jsSet_borderBottomWidth(String paramString)
	{
		view.hCSS_.put("border-bottom-width", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderBottomColor(String paramString)
	{
		view.hCSS_.put("border-bottom-color", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderBottomStyle(String paramString)
	{
		view.hCSS_.put("border-bottom-style", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderLeftWidth(String paramString)
	{
		view.hCSS_.put("border-left-width", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderLeftColor(String paramString)
	{
		view.hCSS_.put("border-left-color", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderLeftStyle(String paramString)
	{
		view.hCSS_.put("border-left-style", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderRightWidth(String paramString)
	{
		view.hCSS_.put("border-right-width", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderRightColor(String paramString)
	{
		view.hCSS_.put("border-right-color", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderRightStyle(String paramString)
	{
		view.hCSS_.put("border-right-style", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderTopWidth(String paramString)
	{
		view.hCSS_.put("border-top-width", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderTopColor(String paramString)
	{
		view.hCSS_.put("border-top-color", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	public void jsSet_borderTopStyle(String paramString)
	{
		view.hCSS_.put("border-top-style", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	/**
	 * Stores the value only when it changes whether the view is hidden, or when cssTable_ reports
	 * no current display state.
	 */
	public void jsSet_display(String paramString)
	{
		int pint;
		// null, "" and every value other than "none" (in any case) count as shown (0), so "block"
		// and "inline" are treated the same.
		if (paramString != null && paramString.equalsIgnoreCase("none"))
		{
			pint = 1;
		} else
		{
			pint = 0;
		}
		// getDisplay is asked with -1, and a result of -1 always lets the update through. For
		// example, if it returns 0 and the value is "block", then 0 == 0 and nothing happens. For
		// "NONE" the value becomes 1, the two differ, and the update runs.
		int dis = view.cssTable_.getDisplay(-1);
		if(dis == -1 || dis != pint){
			view.setInitial(false);
			view.hCSS_.put("display", paramString);
			view.cssTable_.beginCSS(view.hCSS_);
			EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
			prefEvent.changWidth = true;
			prefEvent.changHeight = true;
			view.preferenceChanged(prefEvent);
		}
	}
	
	public void jsSet_lineHeight(String paramString)
	{
		view.hCSS_.put("line-height", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		view.preferenceChanged(prefEvent);
	}
	
	/**
	 * The four preview setters store the value, pass the map to beginCSS and clear the initial
	 * flag, but raise no change event. Their getters follow each one, except previewfontSize,
	 * whose getter comes after backgroundClickColor.
	 */
	public void jsSet_previewbackgroundColor(String paramString)
	{
		view.hCSS_.put("previewbackground-color", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
	}
	
	public String jsGet_previewbackgroundColor()
	{
		return view.hCSS_.get("previewbackground-color");
		
	}
	
	public void jsSet_previewbackgroundImage(String paramString)
	{
		view.hCSS_.put("previewbackground-image", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
	}
	
	public String jsGet_previewbackgroundImage()
	{
		return view.hCSS_.get("previewbackground-image");
		
	}
	
	public void jsSet_previewcolor(String paramString)
	{
		view.hCSS_.put("previewcolor", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
	}
	
	public String jsGet_previewcolor()
	{
		return view.hCSS_.get("previewcolor");
		
	}
	
	public void jsSet_previewfontSize(String paramString)
	{
		view.hCSS_.put("previewfont-size", paramString);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
	}
	
	
	public String jsGet_backgroundClickColor()
	{
		return view.hCSS_.get("background-click-color");
		
	}
	
	/**
	 * Uses the direct csstab path like backgroundColor, but, like min and max colour, raises no
	 * change event.
	 */
	public void jsSet_backgroundClickColor(String paramString)
	{
		view.hCSS_.put("background-click-color", paramString);
		view.cssTable_.csstab.put("background-click-color", paramString);
		view.setInitial(false);	
	}
	
	public String jsGet_previewfontSize()
	{
		return view.hCSS_.get("previewfont-size");
		
	}
	
	
	/**
	 * Applies a whole inline style string at once. The parsed pairs go into cssTable_ directly
	 * and into hCSS_, which is then passed to beginCSS. This is the reverse of the
	 * single-property setters, which write hCSS_ first. A null or blank string does nothing, not
	 * even a refresh.
	 */
	public void setStyle(String style,boolean isNewApp,boolean needRefresh) {
		// Checked before anything else, so blank input also skips the refresh that needRefresh
		// would request.
		if(style == null || style.trim().length() == 0){
			return;
		}
		// A fresh local map for this call. MyStyle.parserProperty fills it from the style string,
		// and isNewApp is passed through unchanged, so its effect is decided there.
		HashMap<String,String> properties = new HashMap<String,String>();
		MyStyle.parserProperty(style, properties,isNewApp);
		// If the parser yields no pairs, neither map changes and the initial flag stays as it was.
		// A refresh can still fire below when needRefresh is true.
		if(properties.size() > 0 ){
			Iterator<Map.Entry<String, String>> iter = properties.entrySet().iterator();  
			while (iter.hasNext()) {  
			    Map.Entry<String,String> entry = iter.next();
			    String key = entry.getKey();  
			    String value = entry.getValue(); 
			    // Goes through cssTable_.put, not csstab.put as the single-property setters do.
			    // HashMap keys are unique, so each pair lands once in each map, whatever the
			    // iteration order.
			    view.cssTable_.put(key, value);
			    view.hCSS_.put(key, value);
			}
			// beginCSS runs once after all pairs are stored, not once per pair, so it sees the
			// complete updated map.
			view.cssTable_.beginCSS(view.hCSS_);
			view.setInitial(false);
			properties.clear();
	    }
		// With needRefresh false the maps still change, but this method raises no event.
		if(needRefresh){
			EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
			prefEvent.changWidth = true;
			prefEvent.changHeight = true;
			// A ToastView never receives the event from this method, even when needRefresh is
			// true.
			if(view != null && !(view instanceof ToastView)){
				view.preferenceChanged(prefEvent);
			}
		}
	}
	
	/**
	 * defineClass uses this name as the script-side constructor name, and scripts see it as the
	 * object's class.
	 */
	@Override
	public String getClassName()
	{
		return "Style";
	}
	
	@Override
	public String toString()
	{
		// A fixed description that lists no property values.
		return "[object:style property of dom element]";
	}
	
}
