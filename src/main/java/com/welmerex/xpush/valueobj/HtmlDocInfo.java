/*
 * HTML-type sub-document holding a list of attachments, filled one at a time by addAttach or from
 * an attachments XML node by parseHtmlNode.
 */
package com.welmerex.xpush.valueobj;

import com.welmerex.gaea.client.util.xml.XmlNode;
import com.welmerex.gaea.client.util.xml.XmlNodeList;

import java.util.ArrayList;

/**
 * 定义HTML类型的子文档
 *
 */
public class HtmlDocInfo extends DocInfo {
	public static class AttachInfo{
		public AttachInfo(){
			
		}
		public AttachInfo(String name,String path){
			this.name = name;
			this.path = path;
		}
		public String name = "";
		public String path = "";
	}
	public HtmlDocInfo(){
		
	}
	public HtmlDocInfo(long docid,String title,String updated){
		this.docId = docid;
		this.title = title;
		this.updated = updated;
	}
	public void addAttach(String name,String path){
		AttachInfo ai = new AttachInfo();
		ai.name = name;
		ai.path = path;
		attachs.add(ai);
	}
	/**
	 * Appends one AttachInfo per doc child, with an empty name and the href attribute as path;
	 * calling it again adds the same entries a second time.
	 */
	public void parseHtmlNode(XmlNode htmlNode){
		
		XmlNodeList docs = htmlNode.selectChildNodes("doc");
		int sz = docs.count();
		for(int i = 0;i<sz;i++){
			XmlNode node = docs.get(i);
			String url = node.getAttribute("href");
			AttachInfo ai = new AttachInfo("",url);
			attachs.add(ai);
		}
	}
	/**
	 * Created with each object even though it is declared after the methods, because field
	 * initializers run before any constructor body.
	 */
	ArrayList<AttachInfo> attachs = new ArrayList<AttachInfo>();
	
	/**
	 * Returns the live list, so changes made by callers affect this document.
	 */
	public ArrayList<AttachInfo> getAttInfo(){
		return this.attachs;
	}
}
