package com.welmerex.gaea.client.html.model;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.parser.HtmlParser;

/**
 * 
 * xml格式文档段处理
 * 
 */
public class HtmlDocument {

	/** 页面对象HtmlPage */
	private HtmlPage pPage_;

	/** 标题 */
	private String title;

	/** 元素内容 */
	private String document;

	/** 根元素 */
	private Element rootElement;

	/**
	 * 构造函数
	 * 
	 * @param pPage
	 *            :页面对象
	 */
	public HtmlDocument(HtmlPage pPage) {
		super();
		pPage_ = pPage;
	}

	/**
	 * 判断是否初始化成功
	 * 
	 * @param xhtml
	 *            :xHTML格式文档段
	 * @return true：解析成功；false：解析失败
	 */
	public boolean loadXHtml(String xhtml) {
		
		// The text is kept before parsing so elements can slice it through their offsets, even
		// when parsing fails.
		document = xhtml;
		HtmlParser parser = new HtmlParser();

		Element pRoot = parser.parse(xhtml, this);
		if (pRoot == null) {
			return false;
		}

		pRoot.pDocument = this;
		this.rootElement = pRoot;

		return true;
	}

	/**
	 * 获取页面对象
	 * 
	 * @return :HtmlPage页面对象
	 */
	public HtmlPage getPage() {

		return pPage_;
	}

	/**
	 * 获取文档长度
	 * 
	 * @return :文档长度
	 */
	public int getLength() {

		return (document == null) ? 0 : document.length();
	}

	/**
	 * 获取document中从pos到len(不含)的子串
	 * 
	 * @param pos
	 *            :开始位置
	 * @param len
	 *            :结束位置
	 * @return 从pos到len的子串，参数无效时返回空串
	 */
	public String getText(int pos, int len) {

		// len is an end index, not a length. len == 0 also rejects pos 0..0. A null document
		// throws here.
		if (len == 0 || pos < 0 || pos > len || len > document.length()) {
			return "";
		}
		return document.substring(pos, len);

	}

	/**
	 * 获取document_
	 * 
	 * @return document_
	 */
	public String getText() {

		return document;
	}

	/**
	 * 获取rootElement
	 * 
	 * @return rootElement
	 */
	public Element getRootElement() {

		return rootElement;
	}

	/**
	 * 获取页面标题
	 * 
	 * @return :页面标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置页面标题
	 * 
	 * @param myTitle
	 *            :页面标题
	 */
	public void setTitle(String myTitle) {
		title = myTitle;
	}

	/**
	 * 释放对象资源占用
	 */
	public void release() {
		// Only references are dropped. The element tree is not cleared.
		this.title = null;
		this.document = null;
		if (rootElement != null) {
			rootElement = null;
		}
	}

	public void setPage(HtmlPage page) {
		pPage_ = page;
	}
}
