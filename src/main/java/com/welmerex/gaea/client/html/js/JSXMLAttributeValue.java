/*
 * Holds a name and value pair that scripts see as an XMLAttribute, with read-write name and value
 * properties.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSXMLAttributeValue extends ScriptableObject {
	private static final long serialVersionUID = 5947358552240584372L;

	private String name;

	private String value;

	public JSXMLAttributeValue() {
	}

	/**
	 * The script constructor takes the name from args index 0 and the value from index 1 through
	 * JSUtil.getParamString.
	 */
	public JSXMLAttributeValue(JSWindowValue glob, Object[] args) {
		name = JSUtil.getParamString(args, 0);
		value = JSUtil.getParamString(args, 1);
	}

	public JSXMLAttributeValue(String name, String value) {
		this.name = name;
		this.value = value;

	}

	@Override
	public String getClassName() {
		return "XMLAttribute";
	}

	public String jsGet_name() {
		return name;
	}

	public String jsGet_value() {
		return value;
	}

	public String jsGet_objName() {
		return "xmlattribute";
	}

	public void jsSet_name(String name) {
		this.name = name;
	}

	public void jsSet_value(String value) {
		this.value = value;
	}
}
