/*
 * Exposes a TreeView to script. Tree-wide settings such as icons, checkbox and CSS class go to the
 * view, text and value go to its root item, and item access returns JSTreeItemVlaue wrappers.
 * getJSTreeItem caches the wrappers per Tree_Item in the view's jsTreeItemMap_ and setTreeItem
 * rebinds each one when it is handed out, so this object's methods yield one wrapper per item.
 * setView must run first, since it supplies the typed treeView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Point;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTreeValue extends JSCtrlValue {
	
	private static final long serialVersionUID = 2353356116355761345L;
	private TreeView treeView;
	
	/**
	 * The cast throws ClassCastException for any view that is not a TreeView.
	 */
	public void setView(View view) {
		super.setView(view);
		treeView = (TreeView)view;
	}
	
	/**
	 * On a miss, creates a wrapper bound to the item and this view and stores it, so later lookups
	 * for the same item return the same object.
	 */
	private JSTreeItemVlaue getJSTreeItem(TreeView.Tree_Item item){
		JSTreeItemVlaue jsitem = null;
		if (treeView.jsTreeItemMap_.containsKey(item)){
			jsitem = treeView.jsTreeItemMap_.get(item);
		}else{
			jsitem = new JSTreeItemVlaue();
			jsitem.setTreeItem(item, treeView);
			treeView.jsTreeItemMap_.put(item, jsitem);
		}
		return jsitem;
	}
	
	/**
	 * <p>
	 * 设置TreeView呈现的checkbox
	 * </p>
	 * @param checkbox -- TreeView呈现的checkbox
	 * 
	 **/
	public void jsSet_checkbox(boolean checkbox){
		treeView.setCheckbox(checkbox);
	}
	
	/**
	 * <p>
	 * 获取TreeView呈现的checkbox属性
	 * </p>
	 * 
	 **/
	public boolean jsGet_checkbox() {
		return this.treeView.getCheckbox();
	}
	
	/**
	 * <p>
	 * 获取TreeView的id属性值.
	 * </p>
	 * 
	 **/
	public String jsGet_id(){
		return treeView.getID();
	}
	
	public String jsGet_name(){
		return this.treeView.getName();
	}
	
	/**
	 * <p>
	 * 设置TreeView默认的iconOpen属性值
	 * </p>
	 * @param iconopen -- TreeView默认的iconOpen属性值
	 * 
	 **/
	public void jsSet_iconopen(String iconopen){
		// A null icon is ignored and the current value stays in place.
		if(iconopen!=null){
			treeView.setIconOpen(treeView, iconopen);;
		}
	}
	/**
	 * <p>
	 * 获取TreeView默认的iconOpen属性值
	 * </p>
	 * 
	 **/
	public String jsGet_iconopen(){
		return treeView.getIconOpen();
	}
	
	/**
	 * <p>
	 * 设置TreeView默认的iconclose属性值
	 * </p>
	 * @param iconclose -- TreeView默认的iconclose属性值
	 * 
	 **/
	public void jsSet_iconclose(String iconclose){
		if(iconclose!=null){
			treeView.setIconClose(treeView, iconclose);;
		}
	}
	/**
	 * <p>
	 * 获取TreeView默认的iconclose属性值
	 * </p>
	 * 
	 **/
	public String jsGet_iconclose(){
		return treeView.getIconClose();
	}
	
	/**
	 * <p>
	 * 设置TreeView默认的iconLeaf属性值
	 * </p>
	 * @param iconleaf -- TreeView默认的iconLeaf属性值
	 * 
	 **/
	public void jsSet_iconleaf(String iconleaf){
		if(iconleaf!=null){
			treeView.setIconLeaf(treeView, iconleaf);;
		}
	}
	/**
	 * <p>
	 * 获取TreeView默认的iconLeaf属性值
	 * </p>
	 * 
	 **/
	public String jsGet_iconleaf(){
		return treeView.getIconLeaf();
	}
	
	/**
	 * <p>
	 * 设置TreeView根节点的caption值
	 * </p>
	 * @param value -- TreeView根节点的caption值
	 * 
	 **/
	public void jsSet_text(String value) {
		// Writes the root caption without refreshing the view, unlike JSTreeItemVlaue.jsSet_text.
		treeView.pRootTreeItem.sCaption=value;
	}
	
	/**
	 * <p>
	 * 返回TreeView根节点的caption值
	 * </p>
	 * 
	 **/
	public String jsGet_text(){
		return treeView.pRootTreeItem.sCaption;
	}
	
	/**
	 * <p>
	 * 设置TreeView显示的值
	 * </p>
	 * @param value -- TreeView显示的值
	 * 
	 **/
	public void jsSet_value(String value) {
		treeView.pRootTreeItem.sValue=value;
	}
	
	/**
	 * <p>
	 * 返回TreeView显示的值
	 * </p>
	 * 
	 **/
	public String jsGet_value(){
		// Reads treeView.getValue() rather than the root sValue that jsSet_value writes. A null
		// result becomes an empty string.
		String jsvalue=treeView.getValue();
		if(jsvalue==null)
			jsvalue="";
		return jsvalue;
	}
	
	/**
	 * <p>
	 * 获取treeItem节点的子节点
	 * </p>
	 * 
	 **/
	public Object jsGet_childNodes(){
		// Always returns an array, with one wrapper per root child in clildList order. It is empty
		// when the root is null or has no children.
		TreeView.Tree_Item pItem = treeView.pRootTreeItem;
		ArrayList<Object> nodes = new ArrayList<Object>(0);
		if(pItem!=null){
			int nCount = pItem.GetChildCount();
			for(int i=0;i<nCount;i++){
				TreeView.Tree_Item pTree = pItem.clildList.get(i);
				JSTreeItemVlaue jsValue = getJSTreeItem(pTree);
				jsValue.setTreeItem(pTree,treeView);
				nodes.add(jsValue);
			}
		}
		return new NativeArray(nodes);
	}
	
	/**
	 * <p>
	 * collapse节点
	 * </p>
	 * @param 
	 * 
	 **/
	public void jsFunction_collapse() {
		treeView.collapse();
	}
	
	/**
	 * <p>
	 * expend节点
	 * </p>
	 * @param 
	 * 
	 **/
	public void jsFunction_expand() {
		treeView.expand();
	}
	
	/**
	 * <p>
	 * collapseAll所有树的节点
	 * </p>
	 * @param 
	 * 
	 **/
	public void jsFunction_collapseAll() {
		treeView.collapseAll();
	}
	
	/**
	 * <p>
	 * expandAll所有树的节点
	 * </p>
	 * @param 
	 * 
	 **/
	public void jsFunction_expandAll() {
		treeView.expandAll();
	}
	
	public String getClassName(){
		return "JSTreeValue";
	}

	public String jsGet_className() {
		return treeView.getCssClassName();
	}

	public void jsSet_className(String className) {
		treeView.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "tree";
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
	
	/**
	 * <p>
	 * 获取被选中的项
	 * </p>
	 * @param 
	 * 
	 **/
	public Object jsFunction_getSelectedItem(){
		// Returns null, not an empty array, when no item is checked. lastLink on the page is
		// cleared before the walk.
		NativeArray array = null;
		if(treeView.pRootTreeItem != null ){
			HtmlPage page = treeView.getPage();
			page.lastLink=null;
			ArrayList<TreeView.Tree_Item> opts = new ArrayList<TreeView.Tree_Item>(0);
			// count.x_ serves as a mutable counter passed into the recursion, and afterwards it
			// always equals opts.size().
			Point count = new Point(0, 0);
			getAllCheckItem(treeView.pRootTreeItem, count, opts);
			
			if(count.x_ != 0){
				ArrayList<Object> jsOpts = new ArrayList<Object>(0);
				for (int i = 0; i < count.x_; i++) {
					TreeView.Tree_Item o = opts.get(i);
				    JSTreeItemVlaue obj = getJSTreeItem(o);
					obj.setTreeItem(o, treeView);
					jsOpts.add(obj);
				}
				array = new NativeArray(jsOpts);
			}
		}
		return array;
	}
	
	/**
	 * <p>
	 * 根据id获取对应的treeItem对象
	 * </p>
	 * @param 
	 * 
	 **/
	public Object jsFunction_getTreeItemById(Object[] args){
		JSTreeItemVlaue jsValue = null;
		// Returns null when the id parameter is null or getTreeItemById finds nothing.
		String id = JSUtil.getParamString(args, 0);
		if(id != null){
			TreeView.Tree_Item pItem = treeView.getTreeItemById(id);
			if(pItem != null){
				jsValue = getJSTreeItem(pItem);
				jsValue.setTreeItem(pItem, treeView);
			}
		}
		return jsValue;
	}
	
	/**
	 * Pre-order walk that includes the start item. With an unchecked root whose children are A
	 * (checked) and B (unchecked, with checked child C), opts becomes [A, C] and count.x_ becomes
	 * 2.
	 */
	private void getAllCheckItem(TreeView.Tree_Item pTheItem ,Point count,ArrayList<TreeView.Tree_Item> opts){
		if (pTheItem.GetCheckBox()){
			opts.add(pTheItem);
			count.x_++;
		}
		int nCount = pTheItem.GetChildCount();
		for(int i=0;i<nCount;i++){
			TreeView.Tree_Item pTree = pTheItem.clildList.get(i);
			getAllCheckItem(pTree,count,opts);
		}
	}
	
	/**
	 * <p>
	 * 在TreeView添加子节点
	 * </p>
	 * @param JSTreeItemVlaue -- 要添加的子节点
	 **/
	public void jsFunction_addTreeItem(Object[] args){
		// args[0] must be a JSTreeItemVlaue; any other object throws ClassCastException.
		JSTreeItemVlaue item = (JSTreeItemVlaue)args[0];
		if (treeView!=null) {
			// Unless script set the item's checkbox itself, its checkBoxType_ follows the tree: 1
			// when isCheckBox_ is true, otherwise 2.
			if(!item.pItem.isJSSetCheckBox_){
				if (treeView.isCheckBox_ == true) {
					item.pItem.checkBoxType_ = 1;
				}else {
					item.pItem.checkBoxType_ = 2;
				}
			}
			// Binding the wrapper to this view lets its later changes refresh this tree.
			item.setView(treeView);
			treeView.pRootTreeItem.addTreeItem(null, item.pItem);
			// Caches the script's own wrapper so that childNodes and getTreeItemById return it for
			// this item.
			treeView.jsTreeItemMap_.put(item.pItem, item);
			treeView.refresh();
		}
	}
	
	/**
	 * <p>
	 * 移除treeItem的某个子节点
	 * </p>
	 * @param index -- 要移除的位置
	 * 
	 **/
	public void jsFunction_removeTreeItemAt(Object[] args){
		Integer index = JSUtil.getParamInteger(args, 0);
		// When the first argument yields no integer, nothing is removed or refreshed.
		if(index != null){
			if(treeView != null && treeView.pRootTreeItem != null){
				treeView.pRootTreeItem.removeTreeItemAt(null, index);			
				treeView.refresh();
			}
		}
	}
	
	/**
	 * <p>
	 * 根据id移除treeItem节点
	 * </p>
	 * @param itemId -- 要移除节点的id
	 * 
	 **/
	public void jsFunction_removeItemById(Object[] args){
		String itemId = JSUtil.getParamString(args, 0);
		if(itemId != null){
			if(treeView != null && treeView.pRootTreeItem != null){
				treeView.removeItemById(itemId);			
			}
		}
	}
}
