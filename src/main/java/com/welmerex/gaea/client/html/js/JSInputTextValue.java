/*
 * Exposes an InputTextView to scripts as a Rhino host object: jsGet_/jsSet_ pairs become script
 * properties and jsFunction_ methods become script functions. setView must run before any
 * accessor, because every member dereferences text_, which is assigned only there. Most setters
 * forward straight to the view. The onchange setter and the three target setters also write the
 * value into the view's AttributeSet under a numeric key, so the attribute and the view's own
 * field hold the same string. All three target setters reduce any input to one of four fixed
 * values.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

/**
 * 对应WML中的&lt;inputtext&gt;
 */
public class JSInputTextValue extends JSCtrlValue {

	private static final long serialVersionUID = 1654402411828054698L;
	/**
	 * Same object handed to super.setView, kept under its narrower type; the cast in setView
	 * throws ClassCastException if the view is not an InputTextView.
	 */
	private InputTextView text_;

	@Override
	public void setView(View view) {
		super.setView(view);
		text_ = (InputTextView) view;
	}

	public String jsGet_onchange() {
		return this.text_.onChange;
	}

	/**
	 * Stores the handler in attribute 220 and in the view's onChange field; the getter reads only
	 * the field.
	 */
	public void jsSet_onchange(String onclick) {
		AttributeSet set = this.text_.getAttributes();
		set.setAttribute(220, onclick);
		this.text_.onChange = onclick;
	}

	/**
	 * An absent or empty attribute 234 reads as "_blank", the same value jsSet_target falls back
	 * to, so reading after setting "foo" gives "_blank" either way.
	 */
	public String jsGet_target() {
		String target = this.text_.getAttributes().getAttribute_Str(
				234, "");
		if (target.equals("")) {
			target = "_blank";
		}
		return target;
	}

	/**
	 * Comparison is case-sensitive and made on the literal, so null, "_SELF" or any other string
	 * all become "_blank".
	 */
	public void jsSet_target(String target) {
		AttributeSet set = this.text_.getAttributes();
		String s = "";
		if ("_self".equals(target)) {
			s = "_self";
		} else if ("_parent".equals(target)) {
			s = "_parent";
		} else if ("_top".equals(target)) {
			s = "_top";
		} else {
			s = "_blank";
		}

		set.setAttribute(234, s);
		this.text_.target = s;
	}

	public String jsGet_liconhref() {
		return this.text_.getliconHref();
	}

	public void jsSet_liconhref(String href) {
		this.text_.setliconHref(href);
	}
	/*
	 * liconclick
	 */
	public String jsGet_licontarget() {
		return this.text_.getliconTarget();
	}

	/**
	 * Same normalization as jsSet_target, but stored under attribute 290 and passed to
	 * setliconTarget; the getter reads the view, not the attribute.
	 */
	public void jsSet_licontarget(String target) {
		AttributeSet set = this.text_.getAttributes();
		String s = "";
		if ("_self".equals(target)) {
			s = "_self";
		} else if ("_parent".equals(target)) {
			s = "_parent";
		} else if ("_top".equals(target)) {
			s = "_top";
		} else {
			s = "_blank";
		}
		 set.setAttribute(290, s);
		this.text_.setliconTarget(s);
	}

	public String jsGet_riconhref() {
		return this.text_.getriconHref();
	}

	public void jsSet_riconhref(String href) {
		this.text_.setriconHref(href);
	}
	/*
	 * ricontarget
	 */
	public String jsGet_ricontarget() {
		return this.text_.getriconTarget();
	}


	/**
	 * Same normalization again, stored under attribute 283 and passed to setriconTarget.
	 */
	public void jsSet_ricontarget(String target) {
		 AttributeSet set = this.text_.getAttributes();
		String s = "";
		if ("_self".equals(target)) {
			s = "_self";
		} else if ("_parent".equals(target)) {
			s = "_parent";
		} else if ("_top".equals(target)) {
			s = "_top";
		} else {
			s = "_blank";
		}
		 set.setAttribute(283, s);
		this.text_.setriconTarget(s);
	}


	public boolean jsGet_disabled() {
		return this.text_.getDisabled();
	}

	/**
	 * Only Boolean.TRUE or the exact string "true" enables; null, "TRUE", a script number such as
	 * 1, or anything else disables.
	 */
	public void jsSet_disabled(Object disabled) {
		if (disabled instanceof Boolean) {
			if (disabled.equals(Boolean.TRUE)) {
				this.text_.setDisabled(true);
			} else {
				this.text_.setDisabled(false);
			}
		} else if ("true".equals(disabled)) {
			this.text_.setDisabled(true);
		} else {
			this.text_.setDisabled(false);
		}
	};

	public String jsGet_id() {
		return this.text_.getID();
	}

	public String jsGet_defaultValue() {
		return this.text_.getDefaultValue();
	}

	public void jsSet_defaultValue(String defaultValue) {
		this.text_.setDefaultValue(defaultValue);
	}

	public void jsSet_size(int size) {
		this.text_.setSize(size);
	}

	public int jsGet_size() {
		return this.text_.getSize();
	}

	public String jsGet_name() {
		return this.text_.getName();
	}

	public String jsGet_type() {
		return this.text_.getType();
	}

	public String jsGet_value() {
		return this.text_.getValue();
	}

	public void jsSet_value(String value) {
		this.text_.setValue(value);
	}

	public int jsGet_maxlength() {
		return this.text_.getMaxLength();
	}

	public void jsSet_maxlength(int maxLength) {
		this.text_.setMaxLength(maxLength, false);
	}

	public boolean jsGet_readonly() {
		return this.text_.getReadOnly();
	}

	/**
	 * Same true/false rule as jsSet_disabled: only Boolean.TRUE or the string "true" sets
	 * read-only.
	 */
	public void jsSet_readonly(Object readOnly) {
		if (readOnly instanceof Boolean) {
			if (readOnly.equals(Boolean.TRUE)) {
				this.text_.setReadOnly(true);
			} else {
				this.text_.setReadOnly(false);
			}

		} else if ("true".equals(readOnly)) {
			this.text_.setReadOnly(true);
		} else {
			this.text_.setReadOnly(false);
		}
	}

	// 左图标
	public String jsGet_licon() {
		return text_.getlicon();
	}

	// 右图标
	public String jsGet_ricon() {
		return text_.getricon();
	}

	// 是否隐藏边框
	public boolean jsGet_hideborder() {
		return this.text_.getHideborder();
	}

	// 隐藏边框
	public void jsSet_hideborder(Object hideborder) {
		// Same true/false rule as jsSet_disabled, applied to the hidden-border flag.
		if (hideborder instanceof Boolean) {
			if (hideborder.equals(Boolean.TRUE)) {
				this.text_.setHideborder(true);
			} else {
				this.text_.setHideborder(false);
			}
		} else if ("true".equals(hideborder)) {
			this.text_.setHideborder(true);
		} else {
			this.text_.setHideborder(false);
		}

	}
	
	public String jsGet_prompt() {

		return this.text_.getPrompt();

	}

	public void jsSet_prompt(String prompt) {
		
		this.text_.setPrompt(prompt);
		
	}
	public String jsGet_promptcolor() {
		
		return this.text_.getPromptColor();
		
	}
	
	public void jsSet_promptcolor(String color) {
		
		this.text_.setPromptColor(color);
	}
	
	
	
	public void jsFunction_blur() {
		this.text_.setFocus(false);
	}

	public void jsFunction_select() {
		this.text_.select();
	}

	/**
	 * Returns the same value as the value property.
	 */
	public String jsFunction_getRealvalue() {
		return text_.getValue();
	}

	/**
	 * Makes the same call as blur, so a scripted click drops focus rather than taking it.
	 */
	public void jsFunction_click() {
		text_.setFocus(false);
	}

	/**
	 * Focus is posted to the open-page handler and runs 200 ms later through the no-argument
	 * setFocus, so this returns before the field is focused; jsFunction_focus instead calls
	 * setFocus(true) at once.
	 */
	public void jsFunction_setFocus() {
		Utils.getOpenPageHander().postDelayed(new Runnable() {
			@Override
			public void run() {
				text_.setFocus();
			}
		}, 200);
	}

	public void jsFunction_focus() {
		text_.setFocus(true);
	}

	public InputTextView getView() {
		return this.text_;
	}

	public String getClassName() {
		return "JSInputTextValue";
	}

	public String jsGet_className() {
		return text_.getCssClassName();
	}

	public void jsSet_className(String className) {
		text_.setCssClassName(className);
	}

	/**
	 * Reports the view's type string, the same value as the type property.
	 */
	public String jsGet_objName() {
		return text_.getType();
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

}
