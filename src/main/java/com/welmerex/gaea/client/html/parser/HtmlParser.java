/*
 * Turns an XHTML string into an Element tree by pulling events from a KXmlParser in parse. Each
 * start tag creates an element under pRecent_ and makes it current, each end tag moves pRecent_
 * back to its parent, and text either sets attribute 201 on the current element or adds a text
 * child. pRoot_, pRecent_ and pDocument_ are state shared by these handlers for one parse at a
 * time. parse returns the root, or null on null input or a parse or read error.
 */
package com.welmerex.gaea.client.html.parser;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.kxml2.io.KXmlParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * HTML 文档段解析器
 * 
 */
public class HtmlParser {

	public static final String tag = "HtmlParser";
	/** HTML 解析器 */
	private KXmlParser parser_;

	/** 根元素*/
	private Element pRoot_;

	/** 节点元素 */
	private Element pRecent_;

	/** HTML 文档对象 */
	private HtmlDocument pDocument_;

	/** 文本的起始位置 */
	private int textStartPos = -1;

	/**
	 * 构造函数
	 */
	public HtmlParser() {
		parser_ = null;
	}

	/**
	 * 去掉换行符，制表符换成四个空格，再去掉首尾空白
	 * 
	 * @param tempstr
	 * @return
	 **/
	public static String trimStringBlank(String tempstr) {
		// Newlines and carriage returns are dropped and each tab becomes four spaces. The result
		// is trimmed only when it starts or ends with a space, so "\tA B\n" becomes "    A B" and
		// then "A B".
		if (tempstr == null) {
			return tempstr;
		}
		int len = tempstr.length();
		if (len <= 0) {
			return tempstr;
		}
		String resultstr = tempstr;

		char[] buf = resultstr.toCharArray();
		StringBuffer strbuf = new StringBuffer(len + 1);
		boolean changed = false;
		for (int offset = 0; offset < len; offset++) {
			char code = buf[offset];
			switch (code) {
			case '\n':
				changed = true;
				break;
			case '\r':
				changed = true;
				break;
			case '\t':
				strbuf.append("    ");
				changed = true;
				break;
			default:
				strbuf.append(code);
				break;
			}
		}

		if (changed) {
			resultstr = strbuf.toString();
		}


		buf = resultstr.toCharArray();

		len = resultstr.length();
		// 首或尾是空格时去掉首尾空白
		if (len > 0 && (buf[0] == ' ' || buf[len - 1] == ' ')) {
			resultstr = resultstr.trim();
		}

	
		return resultstr;
	}
	
	/**
	 * 处理textarea文本：换行统一为\r\n，制表符换成四个空格
	 * @param tempstr
	 * @return
	 */
	public String trimTextAreaBlank(String tempstr) {
        // Each \n becomes \r\n and every \r is dropped, so "a\r\nb" stays "a\r\nb", and no
        // trimming is done. If the text has no \n or \t, changed stays false and the original,
        // including any lone \r, is returned.
        if (tempstr == null) {
            return tempstr;
        }
        int len = tempstr.length();
        if (len <= 0) {
            return tempstr;
        }
        String resultstr = tempstr;

        char[] buf = resultstr.toCharArray();
        StringBuffer strbuf = new StringBuffer(len + 1);
        boolean changed = false;
        for (int offset = 0; offset < len; offset++) {
            char code = buf[offset];
            switch (code) {
            case '\n':
                strbuf.append("\r\n");
                changed = true;
                break;
            case '\r':
                break;
            case '\t':
                strbuf.append("    ");
                changed = true;
                break;
            default:
                strbuf.append(code);
                break;
            }
        }

        if (changed) {
            resultstr = strbuf.toString();
        }
      
        return resultstr;
    }
	

	/**
	 * 解析xml
	 * 
	 * @param text
	 *            :xml格式文档段
	 * @param pDocument
	 *            :文档
	 * @return :根元素
	 */
	public Element parse(String text,HtmlDocument pDocument) {

		if(text == null){
			Log.e("HtmlParser this text is null!");
			return null;
		}
		long starttime = System.currentTimeMillis();
		 boolean writecontent = false;
		 if(writecontent){
		 File files = new File(Global.getFileRootPath() + "content/");
		 files.mkdirs();
		 File file = new File(Global.getFileRootPath() + "content/"+System.currentTimeMillis());
		 try{
		 FileOutputStream out = new FileOutputStream(file);
		 out.write(text.getBytes());
		 out.close();
		 }catch(Exception e){
		 return null;
		 }
		 }

		// Resets the shared tree state so one instance can parse several documents in turn.
		pRoot_ = null;
		pRecent_ = null;
		pDocument_ = pDocument;

		parser_ = new KXmlParser();

		ByteArrayInputStream bytes = null;
		InputStreamReader reader = null;
		
		try {
			// The text is encoded to UTF-8 bytes and read back through a UTF-8 reader, so the
			// parser sees the same characters; the fallback uses the platform default charset.
			bytes = new ByteArrayInputStream(text.getBytes("UTF-8"));
			reader = new InputStreamReader(bytes, "UTF-8");
		} catch	(UnsupportedEncodingException e1) {
			bytes = new ByteArrayInputStream(text.getBytes());
			reader = new InputStreamReader(bytes);
			Log.e("HtmlParserUTF-8 decode failed!");
		}
		
		try {

			parser_.setInput(reader);

			int eventType = 0;

			boolean parseStatus = true;
			while (parseStatus) {

				eventType = parser_.next();
				switch (eventType) {

				case XmlPullParser.START_TAG:

					processStartTag(parser_);
					break;

				case XmlPullParser.END_TAG:

					processEndTag(parser_);
					break;

				case XmlPullParser.TEXT:

					// Text before the first start tag, or after the root has closed, has no
					// current element and is dropped.
					if (pRecent_ != null) {
						processText(parser_);
					}
					break;

				case XmlPullParser.END_DOCUMENT:

					parseStatus = false;
					break;

				case XmlPullParser.COMMENT:
					// A comment inside an element named "script" is stored as that element's
					// attribute 201, replacing any earlier one.
					if (pRecent_ != null&&pRecent_.name != null&&pRecent_.name.equals("script")) {
						pRecent_.attributes_.setAttribute(201,parser_.getText());
					}
					break;

				default:

					break;
				}
			}
		} catch (XmlPullParserException e) {

			// On a parse error the partial tree is discarded and null is returned; the finally
			// block still closes both streams.
			Log.e("HtmlParser XmlPullParserException with xmlpullparser!");
			return null;
		} catch (IOException e) {
			
			Log.e("HtmlParser IOException with xmlpullparser!");
			return null;
		}finally{
			try {
				reader.close();
				bytes.close();
			} catch (IOException e) {
				Log.e(e.getMessage());
				Log.e("HtmlParser IOException with input stream!");
			}
		}
		Log.i("HtmlParser end to parser xml,time lapsed: "
					+ (System.currentTimeMillis() - starttime) + "ms");
		parser_ = null;
		return pRoot_;
	}

	/**
	 * 处理开始标签
	 * 
	 * @param parser
	 *            :解析器
	 * @return
	 */
	public boolean processStartTag(KXmlParser parser) {

		String tagName = parser.getName();
		// Lowercased so that lookup and the stored name ignore case: "TD" is looked up and stored
		// as "td".
		tagName = tagName.toLowerCase();

		int tagId = HtmlConst.tagNameToId(tagName);

		Element pEle = new Element(pDocument_, pRecent_, 0, 0);
		
		pEle.startOffset = parser.start;
		// get all the attributes
		pEle.attributes_ = new AttributeSet();
		attributeListToSet(getParserAttributes(parser), pEle.attributes_);
		pEle.name = tagName;
		pEle.tagId = tagId;
		// Tag id 140 and negative tag ids also keep every raw attribute, with its name as written,
		// in extendedProperties.
		if(tagId == 140||tagId<0){
			pEle.extendedProperties = new HashMap<String, String>();
			int sz = parser.getAttributeCount();
			for(int i = 0; i < sz; i++){
				pEle.extendedProperties.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			}
		}

		// The first start tag becomes the root; each later one is appended to the current element
		// and becomes current, so pRecent_ follows the path of open elements. A start tag that
		// arrives when no element is open replaces the root.
		if (pRecent_ == null) {
			pRoot_ = pEle;
			pRecent_ = pRoot_;
		} else {
			pRecent_.childElements.add(pEle);
			pRecent_ = pEle;
		}
		return true;
	}
	
	private void attributeListToSet(ArrayList<Attribute> list, AttributeSet set)
	{
		int size = list.size();
		for(int i = 0; i < size; i++)
		{
			Attribute attr = list.get(i);
			int attrId = HtmlConst.attrNameToId(attr.name_);
			// Unknown names starting with "data-" go to the data map without the prefix, so
			// "data-role" is stored under "role". Other unknown names are dropped, and known ones
			// are converted by parseAttribute.
			if(attrId == -1 && attr.name_.startsWith("data-")){
				String tempname = attr.name_.replace("data-", "");
				String tempvalue = attr.value_;
				set.setData(tempname, tempvalue);
			}else{
				Object value = AttributeSet.parseAttribute(attrId, attr.value_);
				if (attrId != -1)
				{
					set.setAttribute(attrId, value);
				}
			}
		}
	}

	/**
	 * 处理结束标签
	 * 
	 * @param parser
	 *            :解析器
	 * @return
	 */
	public boolean processEndTag(KXmlParser parser) {
		// Pops one level whatever the end tag's name is, recording the parser's end position on
		// the element being closed; an end tag with nothing open is ignored.
		if (pRecent_ != null) {

			pRecent_.endOffset = parser.end;
			pRecent_ = pRecent_.pParentElement;
		}
		return true;

	}

	/**
	 * pRecent_ must be non-null, which parse ensures before calling processText; the element
	 * already has pRecent_ as its parent from its constructor.
	 */
	public void insertTextElement(Element pEle) {

		if (HtmlConst.isBlockTag(pRecent_.tagId)) {
			pEle.pParentElement = pRecent_;
			pRecent_.childElements.add(pEle);
		} else {
			pRecent_.childElements.add(pEle);
		}
	}

	/**
	 * 处理文本节点
	 * 
	 * @param parser
	 *            :解析器
	 * @return
	 */
	public boolean processText(KXmlParser parser) {

		String text = parser.getText();

		// Tag ids 57, 44, 37 and 130 keep their text as attribute 201 on the element itself,
		// replacing earlier text, instead of getting a child node.
		if (pRecent_.tagId == 57) {
			text = trimTextAreaBlank(text);
			pRecent_.attributes_.setAttribute(201,
	                    text);
		} else if (pRecent_.tagId == 44
				|| pRecent_.tagId == 37
				|| pRecent_.tagId == 130) {
			text = trimStringBlank(text);
			pRecent_.attributes_.setAttribute(201,
					text);

		} else {

			// 块级标签内的文本去掉首尾空白
			if (HtmlConst.isBlockTag(pRecent_.tagId)) {
				text = trimStringBlank(text);
			}

			// 除这两种标签外都去掉首尾空白
			if (pRecent_.tagId != 87
					&& pRecent_.tagId != 103) {
				text = trimStringBlank(text);
			}
		

			if (text == null || text.length() == 0) {
				return true;
			}

			if (text == null || text.length() == 0) {
				return true;
			}

			// The text node gets tag id 45 and holds its text in attribute 201; it is never made
			// current, so it stays a leaf.
			Element pEle = new Element(pDocument_, pRecent_, 0, 0);
			if (textStartPos < 0) {
				pEle.startOffset = parser.start;
			} else {
				pEle.startOffset = textStartPos;
			}
			pEle.endOffset = parser.end;
			pEle.tagId = 45;

			pEle.attributes_.setAttribute(201, text);

			// 将text类型也加入节点树中
			insertTextElement(pEle);

		}

		return true;
	}

	/**
	 * Every unrecognized name maps to the same id, so a later such attribute overwrites an earlier
	 * one in the map.
	 */
	private HashMap<Integer, Object> getParserAttributesMap(KXmlParser parser) {
		int sz = parser.getAttributeCount();
		HashMap<Integer, Object> attrs = new HashMap<Integer, Object>(sz);
		for (int i = 0; i < sz; i++)
		{
			int attrID = HtmlConst.attrNameToId(parser.getAttributeName(i).toLowerCase());
			attrs.put(attrID, parser.getAttributeValue(i));
		}
		return attrs;
	}
	
	/**
	 * Names are lowercased and order is kept; values are passed on as the parser gives them.
	 */
	private ArrayList<Attribute> getParserAttributes(KXmlParser parser) {
		int sz = parser.getAttributeCount();
		ArrayList<Attribute> attrs = new ArrayList<Attribute>(0);
		for (int i = 0; i < sz; i++)
		{
			attrs.add(new Attribute(parser.getAttributeName(i).toLowerCase(),
					parser.getAttributeValue(i)));

		}
		return attrs;
	}

	public void clear() {
		parser_ = null;
		pRoot_ = null;
		pRecent_ = null;
		pDocument_ = null;
	}
	

}
