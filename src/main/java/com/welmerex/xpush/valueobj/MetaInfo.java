/*
 * Parses a pushed XML description into lists of HtmlDocInfo and FormDocInfo. Each doc element is
 * routed on its type attribute, and the matching subclass parses its own child node.
 */
package com.welmerex.xpush.valueobj;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.xml.XmlNode;
import com.welmerex.gaea.client.util.xml.XmlNodeList;

import java.util.ArrayList;

/**
 * 系统中所有的文档描述
 *
 */
public class MetaInfo {
	public ArrayList<HtmlDocInfo> htmldocs = new ArrayList<HtmlDocInfo>();
	public ArrayList<FormDocInfo> formdocs = new ArrayList<FormDocInfo>();
	public void addHtmlDocInfo(HtmlDocInfo docinfo){
		this.htmldocs.add(docinfo);
	}
	public void addFormDocInfo(FormDocInfo docinfo){
		this.formdocs.add(docinfo);
	}
	/**
	 * Appends to the existing lists, so repeated calls accumulate documents; if the bytes fail to
	 * load, the method logs and returns with the lists unchanged.
	 */
	public void parseXml(byte[] xmlbyte){
		XmlNode xmlnode = new XmlNode();
		if(!xmlnode.loadXml(xmlbyte)){
			Log.i("xpush", "xml error");
			return;
		}
		XmlNodeList nodelist = xmlnode.selectChildNodes("doc");
		int size = nodelist.count();
		for(int i = 0;i<size;i++){
			XmlNode node = nodelist.get(i);
			String doctype =  node.getAttribute("type");
			// Matched case-insensitively; html builds an HtmlDocInfo, form_xmap or form_gaea
			// builds a FormDocInfo, and doc elements of any other type are skipped.
			if(doctype.equalsIgnoreCase("html")){   //html type
				HtmlDocInfo doc = new HtmlDocInfo();
				doc.title = node.getAttribute("title");
				// Parsed as an int before widening to the long docId, so a non-numeric id, or one
				// beyond int range, throws NumberFormatException out of parseXml.
				doc.docId = Integer.valueOf(node.getAttribute("id"));
				doc.updated = node.getAttribute("updated");
				XmlNode attachnode = node.selectSingleNode("attachments");
				doc.parseHtmlNode(attachnode);
				this.addHtmlDocInfo(doc);
			}
			else if(doctype.equalsIgnoreCase("form_xmap") || doctype.equalsIgnoreCase("form_gaea")){ //form type
				FormDocInfo doc = new FormDocInfo();
				doc.title = node.getAttribute("title");
				doc.docId = Integer.valueOf(node.getAttribute("id"));
				doc.updated = node.getAttribute("updated");
				XmlNode forminfo = node.selectSingleNode("forminfo");
				doc.parseFormNode(forminfo);
				this.addFormDocInfo(doc);
			}
		}
	}
}
