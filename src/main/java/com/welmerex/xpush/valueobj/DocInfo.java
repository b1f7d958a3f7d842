/*
 * Plain holder for the common fields of a pushed sub-document, all public and mutable, which
 * HtmlDocInfo and FormDocInfo extend; MetaInfo fills docId, title and updated while parsing.
 */
package com.welmerex.xpush.valueobj;

/**
 * 文档基类，用来存储Xpush子文档的一般信息
 *
 */
public class DocInfo {
	public long docId;   //文档ID号
	public String updated;
	public String title;  //标题
	public String summary; //描述
	public String url;
	public String addational;
	public int attachmentCnt; //子文档个数
	public boolean readed;    //是否已读
	public static int HTML_DOC_TYPE = 1;
	public static int FORM_DOC_TYPE = 2;
	public String docType;  //子文档类型
	
	public String operator;
	public String parameter;
	public String appid;
	public String cookie;
	public String identifier;
	public String pushid;
	public String rid;
	public String channelId;
	public DocInfo(){
		
	}
}
