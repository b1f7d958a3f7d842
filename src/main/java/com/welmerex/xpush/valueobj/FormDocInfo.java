/*
 * Form-type sub-document whose FormInfo is either built from a forminfo XML node by parseFormNode
 * or set directly through setFormInfo. Each param element becomes a ParamInfo pair of its name
 * attribute and its text, in document order.
 */
package com.welmerex.xpush.valueobj;

import com.welmerex.gaea.client.util.xml.XmlNode;
import com.welmerex.gaea.client.util.xml.XmlNodeList;

import java.util.ArrayList;

/**
 * 定义FORM类型的子文档
 *
 */
public class FormDocInfo extends DocInfo {
	/**
	 * Null until parseFormNode or setFormInfo runs, so getFormInfo can return null.
	 */
	private FormInfo form;   //文档的表单信息
	public static class ParamInfo{
		public String name = "";
		public String value = "";
		public ParamInfo(String n,String v){
			this.name = n;
			this.value = v;
		}
		
	}
	public static class FormInfo{
		public String name = "";
		public String path = "";
		public String appid = "";
		public String url = "";
		public String cookies = "";
		public String method = "";
		public String charset = "";
		public ArrayList<ParamInfo> params = new ArrayList<ParamInfo>();
		public String expire = "";
		public void addParamInfo(ParamInfo param){
			params.add(param);
		}
		
		
	}
	
	public FormDocInfo(){
		
	}
	
	public FormDocInfo(long docid,String title,String updated){
		this.docId = docid;
		this.title = title;
		this.updated = updated;
	}
	
	/**
	 * Replaces any earlier FormInfo with a new one on each call. appid, url, cookies, method,
	 * charset and expire are read from direct children of formNode, while name and path keep their
	 * empty defaults.
	 */
	public void parseFormNode(XmlNode formNode){
		form = new FormInfo();
		XmlNode node = formNode.selectSingleNode("appid");
		form.appid = node.getText();
		node = formNode.selectSingleNode("url");
		form.url = node.getText();
		node = formNode.selectSingleNode("cookies");
		form.cookies = node.getText();
		node = formNode.selectSingleNode("method");
		form.method = node.getText();
		node = formNode.selectSingleNode("charset");
		form.charset = node.getText();
		node = formNode.selectSingleNode("expire");
		form.expire = node.getText();
		// The lookup runs on formNode, so params sits beside expire as a sibling.
		node = formNode.selectSingleNode("params");
		// Only children whose name matches "param" exactly are collected.
		XmlNodeList params = node.selectChildNodes("param");
		int sz = params.count();
		for(int i = 0;i<sz;i++){
			XmlNode paramnode = params.get(i);
			// name comes from the attribute and value from the element text, so several params may
			// share a name and all of them are kept.
			String name = paramnode.getAttribute("name");
			String value = paramnode.getText();
			ParamInfo param = new ParamInfo(name,value);
			form.addParamInfo(param);
		}
		
	}
	public void setFormInfo(FormInfo form){
		this.form = form;
	}
	
	public FormInfo getFormInfo(){
		return this.form;
	}
}
