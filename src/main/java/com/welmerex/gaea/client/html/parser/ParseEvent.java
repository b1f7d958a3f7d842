package com.welmerex.gaea.client.html.parser;

/**
 * HTML 解析事件
 * 
 */
public class ParseEvent {

	/** 起始文档 */
	public static final int START_DOCUMENT = 0;

	/** 注释 */
	public static final int COMMENT = 1;

	/** 文档类型 */
	public static final int DOCTYPE = 2;

	/** 元素 */
	public static final int ELEMENT = 4;

	/** 文档结束 */
	public static final int END_DOCUMENT = 8;

	/** 结束标签 */
	public static final int END_TAG = 16;

	/** 解析指令 */
	public static final int PROCESSING_INSTRUCTION = 32;

	/** 起始标签 */
	public static final int START_TAG = 64;

	/** 文本 */
	public static final int TEXT = 128;

	/** 空白 */
	public static final int WHITESPACE = 256;

	/** 事件类型 */
	public int type_;

	/** 相关文本 */
	public String text_;

	/**
	 * 构造函数
	 * 
	 * @param type
	 *            ：事件类型
	 * @param text
	 *            ：相关文本
	 */
	public ParseEvent(int type, String text) {
		// Plain event record: a type flag and its text.
		type_ = type;
		text_ = text;
	}
}
