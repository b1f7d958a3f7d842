/*
 * Bridges a select control view to page scripts. Properties and functions read or change the
 * SelectView set by setView, and options are wrapped as JSOptionValue objects bound to that view.
 * Markup given to innerHTML or append is wrapped in select tags and parsed into an HtmlDocument,
 * and each child element becomes an Option whose fields come from that element's attributes. The
 * title and target setters write both the attribute set and a matching view field, and the
 * onchange setter keeps either a string handler or a function handler.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.SelectView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

public class JSSelectValue extends JSCtrlValue {
	private static final long serialVersionUID = -7656885521850071543L;

	private SelectView select_;

	@Override
	public void setView(View view) {
		super.setView(view);
		select_ = (SelectView) view;
	}

	/**
	 * 
	 * returns list of OPTION elements contained by this SELECT.
	 */
	public Object jsGet_options() {
		// A fresh wrapper is built for every option on each read, so the returned array is a
		// snapshot: changing it does not add or remove options.
		ArrayList<Option> opts = select_.getOptions();

		int len = opts.size();

		ArrayList<Object> jsOpts = new ArrayList<Object>(len);

		for (int i = 0; i < len; i++) {
			Option o = opts.get(i);
			JSOptionValue obj = new JSOptionValue();
			obj.setOption(o);
			obj.setSelectView(select_);
			jsOpts.add(obj);
		}

		return new NativeArray(jsOpts);
	}

	public void jsSet_options(Object options) {
	}

	/**
	 * target属性，缺省为_blank
	 * 
	 * @return target
	 */
	public String jsGet_target() {
		// Only an empty attribute becomes _blank here; any other stored value is returned as it
		// is.
		String target = this.select_.getAttributes().getAttribute_Str(
				234, "");
		if (target.equals("")) {
			target = "_blank";
		}
		return target;
	}

	/**
	 * "标题“
	 * 
	 * @return title
	 */
	public String jsGet_title() {
		String title;
		// A null view, a null title or an empty title falls back to the localized resource string.
		if (this.select_ != null && this.select_.title != null
				&& this.select_.title.length() > 0) {
			title = this.select_.title;
		} else {
			title = Utils.getString(R.string.exmobi_pleaseselect);
		}
		return title;
	}

	/**
	 * "标题“
	 * 
	 * @param title
	 */
	public void jsSet_title(String title) {
		// Null or empty titles are ignored, leaving attribute 382 and the title field unchanged.
		if (this.select_ != null && title != null && title.length() > 0) {
			AttributeSet attr = select_.getAttributes();
			attr.setAttribute(382, title);
			this.select_.title = title;
		}
	}

	/**
	 * target属性，不是_self、_parent、_top时设为_blank
	 * 
	 * @param target
	 */
	public void jsSet_target(String target) {
		AttributeSet attr = select_.getAttributes();
			// Anything other than the three named frames, including null, is stored as _blank in
			// both the attribute and the view field.
			if(!"_self".equals(target)&&!"_parent".equals(target)&&!"_top".equals(target)){
				target = "_blank";
			}
			attr.setAttribute(234, target);
			this.select_.target = target;
		
	}

	/**
	 * 是否禁用
	 */
	public boolean jsGet_disabled() {
		return select_.isDisabled_;
	}

	/**
	 * 是否禁用
	 * 
	 * @param disabled
	 * 
	 */
	public void jsSet_disabled(boolean disabled) {
		select_.setDisabled(disabled);
	}

	/**
	 * 只读
	 */
	public boolean jsGet_readonly() {
		return select_.isReadOnly_;
	}

	/**
	 * 只读
	 * 
	 * @param readonly
	 * 
	 */
	public void jsSet_readonly(boolean readonly) {
		select_.setReadOnly(readonly);
	}

	/**
	 * id attribute of SELECT element.
	 * 
	 * variables:ID of this control (use getElementById method to retrieve this
	 * control instance).
	 */
	public String jsGet_id() {
		return select_.getID();
	}

	/**
	 * length属性
	 */
	public int jsGet_length() {
		return select_.getLength();
	}

	public void jsSet_length(int length) {
		// Negative lengths are ignored; zero is passed on.
		if (length >= 0) {
			select_.setLength(length);
		}
	}

	public boolean jsGet_multiple() {
		return select_.getMultiple();
	}

	/**
	 * Select control name.
	 */
	public String jsGet_name() {
		return select_.getName();
	}

	public int jsGet_selectedIndex() {
		// index of the selected option
		return select_.getSelectedIndex();
	}

	public void jsSet_selectedIndex(int selectedIndex) {
		select_.setSelectedIndex(selectedIndex);
	}

	public int jsGet_size() {
		return 0;
	}

	public String jsGet_type() {
		return "select-one";
	}

	public Object jsGet_onchange() {
		// A function handler takes precedence over the string form.
		return select_.onChangeFunc == null ? select_.onChange
				: select_.onChangeFunc;
	}

	public void jsSet_onchange(Object onchange) {
		// The view keeps this wrapper with the handler; a String clears the function, a Function
		// empties the string, and any other value leaves the current handler in place.
		select_.thisObj = this;
		if (onchange instanceof java.lang.String) {
			select_.onChange = (String) onchange;
			select_.onChangeFunc = null;
		} else if (onchange instanceof org.mozilla.javascript.Function) {
			select_.onChange = "";
			select_.onChangeFunc = (Function) onchange;
		}
	}

	public void jsFunction_add(Object[] args) {
		// One argument adds the option at index -1, two take the index from the second argument,
		// and other argument counts do nothing; the first argument must be a JSOptionValue or the
		// cast throws.
		if (args.length == 1) {
			JSOptionValue option = (JSOptionValue) args[0];
			option.setSelectView(select_);
			select_.add(option.getView(), -1);
		} else if (args.length == 2) {
			JSOptionValue option = (JSOptionValue) args[0];
			option.setSelectView(select_);
			int indexOption = -1;
			try {
				// The second argument is read as text and truncated, so "2.7" becomes 2; text that
				// is not a number is logged and leaves -1.
				indexOption = (int) Double.parseDouble(JSUtil
						.getParamString(args, 1));
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			select_.add(option.getView(), indexOption);
		}
	}

	/**
	 * 添加批量选项，数据用Array传入，按顺序插入
	 * @param args 第一个参数为Array，必选；第二个参数为插入位置的索引，可选
	 */
	public void jsFunction_adds(Object[] args) {
		// A null array, as from a missing first argument, does nothing.
		NativeArray tempArr = JSUtil.getParamArray(args, 0);
		if (tempArr != null) {
			int i = 0;
			if(args.length == 1){
				for (i = 0; i < tempArr.getLength(); i++) {
					Object tempScriptable = tempArr.get(i);
					JSOptionValue option = (JSOptionValue) tempScriptable;
					option.setSelectView(select_);
					select_.add(option.getView(),-1);
				}
			} else if(args.length == 2){
				// A missing index becomes -1, which adds every option at -1.
				Integer indexInteger = JSUtil.getParamInteger(args, 1);
				if (indexInteger == null) {
					indexInteger = -1;
				}
				for (i = 0; i < tempArr.getLength(); i++) {
					Object tempScriptable = tempArr.get(i);
					JSOptionValue option = (JSOptionValue) tempScriptable;
					option.setSelectView(select_);
					select_.add(option.getView(),indexInteger);
					// A non-negative index moves up by one after each insert, so array order is
					// kept: index 2 with [a, b] puts a at 2 and b at 3.
					if (indexInteger >= 0) {
						indexInteger = indexInteger + 1;
					}
				}
			}
		}
	}

	/**
	 * methods: Remove the specified option.
	 */
	public void jsFunction_remove(Object[] args) {
		// A null index, as from a missing argument, leaves the options unchanged.
		Integer index = JSUtil.getParamInteger(args, 0);
		if (index != null) {
			select_.remove(index);
		}
	}

	/**
	 * methods: Remove all options.
	 */
	public void jsFunction_removeAll() {
	    select_.clear();
	}
	
	/**
	 * html字符串，不包括<select></select>
	 */
	public void jsSet_innerHTML(String innerHTML) {
		StringBuffer s = new StringBuffer();
		// The fragment is wrapped in select tags so it parses as one root element whose children
		// are the options.
		s.append("<select>");
		s.append(innerHTML);
		s.append("</select>");
		HtmlDocument childDoc = new HtmlDocument(select_.getPage());
		childDoc.loadXHtml(s.toString());
		Element e = childDoc.getRootElement();
		int n = e.getElementCount();
		// The old options are cleared and innerHtml replaced only when at least one child parses,
		// so an empty string keeps the current options.
		if (n > 0) {
			select_.innerHtml = innerHTML;
			select_.clear();
			for (int i = 0; i < n; i++) {
				Option optext = new Option();
				Element opElement = e.getElement(i);
				// Each Option field is read from a numbered attribute with a default, so absent
				// attributes give empty text, false or _blank.
				optext.optionValue = opElement.attributes_.getAttribute_Str(
						201, "");
				optext.optionDisabled = opElement.attributes_.getAttribute_Bool(
						222, false);
				optext.optionId = opElement.attributes_.getAttribute_Str(
						228, "");
				optext.optionOnClick = opElement.attributes_.getAttribute_Str(
						219, "");
				optext.optionSelected = opElement.attributes_
						.getAttribute_Bool(232, false);
				optext.optionUrlType = opElement.attributes_.getAttribute_Str(287, "");
				optext.downloadFileName = opElement.attributes_.getAttribute_Str(357, "");
				optext.optionTarget = opElement.attributes_.getAttribute_Str(
						234, "_blank");
				optext.defaultSelected = optext.optionSelected;
				// The option text comes from the first child element's attribute and stays unset
				// when the element has no child.
				Element testElement = opElement.getElement(0);
				if (testElement != null) {
					optext.optionText = testElement.attributes_
							.getAttribute_Str(201, "");
				}
				// index is the element's position within the fragment.
				optext.index = i;
				select_.add(optext, -1);
			}
		}
	}
	
	/**
	 * 在select元素中追加一段html文本(不包括父标签<select></select>)，position为0或缺省时追加在末尾，为1时追加在最前
	 * 根据<select></select>和innerHTML整体拼接成xml，解析成需要的option
	 * @param args
	 * @return 是否添加成功，数据项为0时返回false
	 */
	public boolean jsFunction_append(Object[] args) {
		String innerHTML = JSUtil.getParamString(args, 0);
		Integer indexInteger = JSUtil.getParamInteger(args, 1);
		boolean isappend = false;
		StringBuffer s = new StringBuffer();
		s.append("<select>");
		s.append(innerHTML);
		s.append("</select>");
		// A missing position becomes -1, which inserts at the end but leaves innerHtml as it is,
		// because the next check looks for 0.
		if(indexInteger == null){
			indexInteger = -1;
		}
		// Position 0 adds the fragment's text after innerHtml and inserts at -1, the end.
		if (indexInteger == null || indexInteger == 0) {
			select_.innerHtml = select_.getinnerHTML() + innerHTML;
			indexInteger = -1;
		}
		// Position 1 puts the fragment's text first and inserts at index 0; any other value is
		// used directly as the insertion index.
		if (indexInteger == 1) {
			select_.innerHtml = innerHTML + select_.getinnerHTML();
			indexInteger = 0;
		}
		HtmlDocument childDoc = new HtmlDocument(select_.getPage());
		childDoc.loadXHtml(s.toString());
		Element e = childDoc.getRootElement();
		int n = e.getElementCount();
		// When no child elements parse, nothing is inserted and false is returned.
		if (n <= 0) {
			isappend = false;
		} else {
			int i = 0;
			if(indexInteger == 0){
				// Inserting at 0 walks the elements backwards so they keep fragment order: for [a,
				// b], b goes to 0, then a goes to 0 in front of it.
				for (i = n-1; i >= 0; i--) {
					Option optext = new Option();
					Element opElement = e.getElement(i);
					optext.optionValue = opElement.attributes_
							.getAttribute_Str(201, "");
					optext.optionDisabled = opElement.attributes_
							.getAttribute_Bool(222,
									false);
					optext.optionId = opElement.attributes_.getAttribute_Str(
							228, "");
					optext.optionOnClick = opElement.attributes_
							.getAttribute_Str(219, "");
					optext.optionSelected = opElement.attributes_
							.getAttribute_Bool(232,
									false);
					optext.optionUrlType = opElement.attributes_.getAttribute_Str(287, "");
					optext.downloadFileName = opElement.attributes_.getAttribute_Str(357, "");
					optext.optionTarget = opElement.attributes_
							.getAttribute_Str(234,
									"_blank");
					optext.defaultSelected = optext.optionSelected ;
					Element testElement = opElement.getElement(0);
					if (testElement != null) {
						optext.optionText = testElement.attributes_
								.getAttribute_Str(201, "");
					}
					// index is the element's position in the fragment, not in the select.
					optext.index = i;
					select_.add(optext, indexInteger);
				}
			} else {
				// Every other index value is passed unchanged to each add, in fragment order.
				for (i = 0; i < n; i++) {
					Option optext = new Option();
					Element opElement = e.getElement(i);
					optext.optionValue = opElement.attributes_
							.getAttribute_Str(201, "");
					optext.optionDisabled = opElement.attributes_
							.getAttribute_Bool(222,
									false);
					optext.optionId = opElement.attributes_.getAttribute_Str(
							228, "");
					optext.optionOnClick = opElement.attributes_
							.getAttribute_Str(219, "");
					optext.optionSelected = opElement.attributes_
							.getAttribute_Bool(232,
									false);
					optext.optionUrlType = opElement.attributes_.getAttribute_Str(287, "");
					optext.downloadFileName = opElement.attributes_.getAttribute_Str(357, "");
					optext.optionTarget = opElement.attributes_
							.getAttribute_Str(234,
									"_blank");
					optext.defaultSelected = optext.optionSelected ;
					Element testElement = opElement.getElement(0);
					if (testElement != null) {
						optext.optionText = testElement.attributes_
								.getAttribute_Str(201, "");
					}
					optext.index = i;
					select_.add(optext, indexInteger);
				}
			}
			isappend = true;
		}
		return isappend;
	}

	/**
	 * Html 字符串
	 * 
	 * @see jsSet_innerHTML
	 */
	public String jsGet_innerHTML() {
		return select_.getinnerHTML();
	}

	/**
	 * 失去焦点
	 */
	public void jsFunction_blur() {
		select_.setFocus(false);
	}

	/**
	 * 获取焦点
	 */
	public void jsFunction_focus() {
		select_.setFocus(true);
	}

	/**
	 * Get me the View.
	 * 
	 * @return SelectView object
	 */
	public SelectView getView() {
		return select_;
	}

	@Override
	public String getClassName() {
		return "JSSelectValue";
	}
	
	/**
	 * 获取className属性
	 * */
	public String jsGet_className(){
		return this.select_.getCssClassName();
	}
	
	/**
	 * 设置className属性
	 * */
	public void jsSet_className(String className){
		this.select_.setCssClassName(className);
	}
	
	/**
	 * 获取对象名
	 * */
	public String jsGet_objName(){
		return "select" ;
	}
	
	/**
	 * 获取css样式
	 * */
	@Override
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	
	/**
	 * value 属性
	 * */
	public String jsGet_value() {
		return this.select_.getValue();
	}
	

	public void jsSet_value(String value) {
		this.select_.setValue(value);
	}
}
