/*
 * A node of the tree HtmlParser builds: it links to its document and parent, owns an attribute set
 * and an ordered child list, and records start and end offsets into the document text. toXml
 * returns appendXml_ when that is non-empty, and otherwise the slice of document text between the
 * offsets.
 */
package com.welmerex.gaea.client.html.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Element {

	/** HTML元素标识ID */
	public int tagId;

	/** 文档对象 */
	public HtmlDocument pDocument;

	/** 父对象 */
	public Element pParentElement;

	/** 属性 */
	public AttributeSet attributes_;

	/** 子元素集合 */
    public ArrayList<Element> childElements;

	/** 标识名 */
	public String name;

	/** 开始位置 */
	public int startOffset;

	/** 结束位置 */
	public int endOffset;

	/**
	 * When non-empty, toXml returns this text instead of slicing the document.
	 */
	public String appendXml_;
	
	/**
	 * Filled by the parser only for tag id 140 or a negative tag id, keyed by the attribute names
	 * as written.
	 */
	public HashMap<String, String> extendedProperties;

	/**
	 * 构造函数
	 * 
	 * @param pDocument
	 *            :文档对象
	 * @param pParentElement
	 *            :父对象
	 * @param startOffset
	 *            :开始位置
	 * @param endOffset
	 *            :结束位置
	 */
	public Element(HtmlDocument pDocument, Element pParentElement,
			int startOffset, int endOffset) {

		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.pDocument = pDocument;
		this.pParentElement = pParentElement;
		attributes_ = new AttributeSet();
		// The parser appends children here in document order.
		childElements = new ArrayList<Element>(8);
	}

	/**
	 * 获取元素标识ID
	 * 
	 * @return HTML元素标识ID
	 */
	public int getTagId() {
		return tagId;
	}

	/**
	 * 设置元素标识ID
	 * 
	 * @param id
	 *            :HTML元素标识ID
	 */
	public void setTagId(int id) {
		this.tagId = id;
	}

	/**
	 * 获取文档信息
	 * 
	 * @return :文档对象HtmlDocument
	 */
	public HtmlDocument getDocument() {
		return pDocument;
	}

	/**
	 * 获取父元素对象
	 * 
	 * @return :父元素对象Element
	 */
	public Element getParentElement() {
		return pParentElement;
	}

	/**
	 * 获取元素名
	 * 
	 * @return :元素名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取子元素个数
	 * 
	 * @return ：元素个数
	 */
	public int getElementCount() {
		return childElements.size();
	}

	/**
	 * 获取第index个子元素
	 * 
	 * @param index
	 *            ：序号
	 * @return :第index个子元素对象Element，如果超过容器长度则返回null
	 */
	public Element getElement(int index) {
		// Negative indexes also return null, not only those past the end.
		return (index >= childElements.size() || index < 0) ? null : childElements
				.get(index);
	}

	/**
	 * 获取叶节点标识
	 * 
	 * @return true：叶节点，false：非叶节点
	 */
	public boolean isLeaf() {
		return (childElements.size() == 0) ? true : false;
	}

	/**
	 * 获取属性集合
	 * 
	 * @return :属性集合AttributeSet
	 */
	public AttributeSet getAttributes() {
		return attributes_;
	}

	/**
	 * Clears children depth first before dropping them, then the attribute set and both links;
	 * this element and its subtree are unusable afterwards because their lists and sets are null.
	 */
	public void clear() {
		if (childElements != null && !childElements.isEmpty()) {
			for (int i = 0, sz = childElements.size(); i < sz; i++) {
				Element c = childElements.get(i);
				if (c != null) {
					c.clear();
				}
			}
			if(childElements != null){
				childElements.clear();
				childElements = null;
			}
		}
		if (attributes_ != null) {
			attributes_.clear();
			attributes_ = null;
		}
		pDocument = null;
		pParentElement = null;
	}

	public String toXml() {
		if (appendXml_ != null && appendXml_.length() > 0) {
			return appendXml_;
		} else {
			String xml = "";
			// The offsets form a half-open range: startOffset 3 and endOffset 8 copy the five
			// characters at 3 to 7, while an empty or inverted range gives an empty string.
			// pDocument must still be set for a valid range.
			if (startOffset >= 0 && endOffset > startOffset) {
				char[] s = pDocument.getText().toCharArray();
				char[] value = new char[endOffset - startOffset];
				System.arraycopy(s, startOffset, value, 0, endOffset
						- startOffset);
				xml = new String(value);
			}
			return xml;
		}
	}
}
