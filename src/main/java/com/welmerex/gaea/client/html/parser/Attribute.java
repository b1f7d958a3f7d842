package com.welmerex.gaea.client.html.parser;

/**
 * 
 * HTML元素属性信息
 * 
 */
public class Attribute {

	/** 属性标识 */
	public String name_;

	/** 属性值 */
	public String value_;

	/**
	 * 构造函数
	 * 
	 * @param name
	 *            ：属性标识
	 * @param value
	 *            ：属性值
	 */
	public Attribute(String name, String value) {
		// Raw name and value pair as read from the parser.
		name_ = name;
		value_ = value;
	}
}
