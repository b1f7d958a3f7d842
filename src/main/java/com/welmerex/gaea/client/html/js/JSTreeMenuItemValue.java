/*
 * Presents a TreeView.Tree_Item to script in a reduced form. value, text and href are read from
 * the item given to setTreeItem, and href is also writable. The other tree properties and
 * functions return fixed values (null, false or "") or do nothing.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TreeView;

public class JSTreeMenuItemValue extends JSCtrlValue {

	private static final long serialVersionUID = -4716431927713740944L;
	private TreeView.Tree_Item treeNodeView;
	
	/**
	 * Must be called before value, text or href are used, since those read treeNodeView without a
	 * null check.
	 */
	public void setTreeItem(TreeView.Tree_Item treeNodeView){
		this.treeNodeView=treeNodeView;
	}
	
	public String jsGet_id(){
		return null;
	}
	
	public void jsSet_value(boolean open) {
		
	}
	
	public String jsGet_value(){
		return treeNodeView.sValue;
	}
	
	public void jsSet_text(boolean open) {
		
	}
	
	public String jsGet_text(){
		return treeNodeView.sCaption;
	}
	
	public void jsSet_open(boolean open) {
		
	}
	
	public boolean jsGet_open(){
		return false;
	}
	
	public void jsSet_parentNode(boolean open) {
		
	}
	
	public boolean jsGet_parentNode(){
		return false;
	}
	
	public void jsSet_childNodes(boolean open) {
		
	}
	
	public boolean jsGet_childNodes(){
		return false;
	}
	
	public void jsSet_target(String target) {
		
	}
	
	public String jsGet_target(){
		return "";
	}
	
	public void jsSet_href(String href){
		treeNodeView.sHerf=href;
	}
	
	public String jsGet_href(){
		// A null href is reported as an empty string.
		String jsHref=treeNodeView.sHerf;
		if(jsHref==null)
			jsHref="";
		return jsHref;
	}
	
	public void jsFunction_collapse() {
		
	}
	
	public void jsFunction_expand() {
		
	}
	
	public void jsFunction_collapseAll() {
		
	}
	
	public void jsFunction_expandAll() {
		
	}
	
	public void jsFunction_getNextSibling(){
		
	}
	
	public void jsFunction_getPreviousSibling(){
		
	}
	
	public String getClassName() {
		return "JSTreeMenuItemValue";
	}
	
	/**
	 * The reported object name is fixed to "treemenuitem".
	 */
	public String jsGet_objName() {
		return "treemenuitem";
	}
	
	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
