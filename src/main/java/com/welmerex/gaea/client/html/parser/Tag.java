package com.welmerex.gaea.client.html.parser;

import java.util.ArrayList;

/**
 * 标签事件
 * 
 */
public class Tag extends ParseEvent {

	/** 父节点 */
	public Object pParent_;

	/** 属性 */
	public ArrayList<Attribute> attributes_;

	/**
	 * 构造函数
	 * @param type :类型
	 * @param name :元素名称
	 * @param pParent :父节点
	 */
	public Tag(int type, String name, Object pParent) {
		// The name is stored as the event text. The attribute list starts empty.
		super(type, name);
		pParent_ = pParent;
		attributes_ = new ArrayList<Attribute>(0);
	}

}
