/*
 * Wraps one TreeView.Tree_Item for script, reading and writing its fields and refreshing the
 * TreeView held in pTree_ after caption or structural changes. Wrappers for the parent and
 * children come from getJSTreeItem, which caches them so repeated access returns the same object.
 * pItem starts as a fresh Tree_Item, so a wrapper built from script holds its own item until
 * addTreeItem adds it. Several accessors fall back to an empty string or false when pItem is null.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTreeItemVlaue extends JSCtrlValue {
	public JSTreeItemVlaue() {
		
	}
	public JSTreeItemVlaue(JSWindowValue window,Object[] args){}
	
	/**
	 * Looks the item up in the current item's own jsTreeItemMap_, not in the tree's map. On a miss
	 * it builds a wrapper bound to the item and to pTree_, then stores it so later calls reuse it.
	 * JSTreeValue keeps a separate map on the tree.
	 */
	private JSTreeItemVlaue getJSTreeItem(TreeView.Tree_Item item){
		JSTreeItemVlaue jsitem = null;
		if (pItem.jsTreeItemMap_.containsKey(item)){
			jsitem = pItem.jsTreeItemMap_.get(item);
		}else{
			jsitem = new JSTreeItemVlaue();
			jsitem.setTreeItem(item, pTree_);
			pItem.jsTreeItemMap_.put(item, jsitem);
		}
		return jsitem;
	}
	
	public String jsGet_id(){
		return (pItem!=null)?pItem.sID:"";
	}
	
	/**
	 * <p>
	 * 设置TreeView显示的值
	 * </p>
	 * @param value -- TreeView显示的值
	 * 
	 **/
	public void jsSet_value(String value) {
		if(pItem!=null){
			pItem.sValue=value;
		}
	}
	
	/**
	 * <p>
	 * 返回TreeView显示的值
	 * </p>
	 * 
	 **/
	public String jsGet_value(){
		return (pItem!=null)?pItem.sValue:"";
	}
	
	/**
	 * <p>
	 * 设置treeItem节点的caption值
	 * </p>
	 * @param sText -- treeItem节点的caption值
	 * 
	 **/
	public void jsSet_text(String sText){
		if(pItem!=null){
			pItem.sCaption = sText;
			pItem.isMeasureText = false;
			if(pTree_ != null){
				pTree_.refresh();
			}
		}
	}
	/**
	 * <p>
	 * 获取treeItem节点的caption值
	 * </p>
	 * 
	 **/
	public String jsGet_text(){
		return pItem.sCaption;
	}
	
	/**
	 * <p>
	 * 获取treeItem节点xpand值
	 * </p>
	 * 
	 **/
	public boolean jsGet_open(){
		return pItem.GetDeploy();
	}
	
	/**
	 * <p>
	 * 获取treeItem节点的父节点
	 * </p>
	 * 
	 **/
	public Object jsGet_parentNode(){
		JSTreeItemVlaue jsTreeItem = null;
		if(pItem!=null && pItem.pTreeItemParent!=null){
			jsTreeItem = getJSTreeItem(pItem.pTreeItemParent);
			// Points the cached wrapper keyed by the parent item at that parent item.
			jsTreeItem.setTreeItem(pItem.pTreeItemParent, pTree_);
		}
		return jsTreeItem;
	}
	
	/**
	 * <p>
	 * 获取treeItem节点的子节点
	 * </p>
	 * 
	 **/
	public Object jsGet_childNodes(){
		// Returns null when pItem is null. Otherwise it returns an array with one wrapper per
		// clildList entry in order, which is empty when there are no children. setTreeItem is
		// reapplied to each cached wrapper so that it points at this wrapper's pTree_.
		NativeArray array = null;
		if(pItem!=null){
			int nCount = pItem.GetChildCount();
			ArrayList<JSTreeItemVlaue> nodes = new ArrayList<JSTreeItemVlaue>(nCount);
			for(int i=0;i<nCount;i++){
				TreeView.Tree_Item pTree = pItem.clildList.get(i);
				JSTreeItemVlaue jsValue = getJSTreeItem(pTree);
				jsValue.setTreeItem(pTree, pTree_);
				nodes.add(jsValue);
			}
			array = new NativeArray(nodes.toArray());
		}
		return array;
	}
	
	/**
	 * <p>
	 * 设置treeItem节点href属性值target属性值.
	 * "_blank","_self","_parent","_top"
	 * </p>
	 * @param sTarget -- treeItem节点href属性值target属性值
	 * 
	 **/
	public void jsSet_target(String sTarget){
		if(pItem!=null){
			pItem.target=Utils.getTargetTypebyString(sTarget);;
		}
	}
	/**
	 * <p>
	 * 获取treeItem节点href属性值target属性值.
	 * "_blank","_self","_parent","_top"
	 * </p>
	 * 
	 **/
	public String jsGet_target(){
		return (pItem!=null)?Utils.getTargetType(pItem.target):"";
	}
	
	/**
	 * <p>
	 * 设置treeItem节点herf地址
	 * </p>
	 * @param sHerf -- treeItem节点herf地址
	 * 
	 **/
	public void jsSet_href(String sHerf){
		if(pItem!=null){
			pItem.sHerf=sHerf;;
		}
	}
	
	/**
	 * <p>
	 * 获取treeItem节点herf地址
	 * </p>
	 * 
	 **/
	public String jsGet_href(){
		return (pItem!=null)?(pItem.sHerf==null?"":pItem.sHerf):"";
	}
	
	/**
	 * <p>
	 * 设置treeItem节点collapsehref地址
	 * </p>
	 * @param collapsehref -- treeItem节点collapsehref地址
	 * 
	 **/
	public void jsSet_collapsehref(String collapsehref){
		if(pItem!=null){
			pItem.collapsehref=collapsehref;
		}
	}
	
	/**
	 * <p>
	 * 获取treeItem节点collapsehref地址
	 * </p>
	 * 
	 **/
	public String jsGet_collapsehref(){
		return (pItem != null)?(pItem.collapsehref==null?"":pItem.collapsehref):"";
	}
	
	/**
	 * <p>
	 * 设置treeItem节点collapsetarget地址
	 * </p>
	 * @param collapsetarget -- treeItem节点collapsetarget地址
	 * 
	 **/
	public void jsSet_collapsetarget(String collapsetarget){
		if(pItem != null){
			pItem.collapsetarget = collapsetarget;
		}
	}
	
	/**
	 * <p>
	 * 获取treeItem节点collapseTarget地址
	 * </p>
	 * 
	 **/
	public String jsGet_collapsetarget(){
		String collapsetarget;
		if(pItem != null){
			collapsetarget = pItem.collapsetarget;
			// Anything outside the four names, compared ignoring case, becomes "_blank". For
			// example, null gives "_blank", "frame1" gives "_blank", and "_SELF" is returned as
			// "_SELF" with its case kept.
			if(collapsetarget == null || (!collapsetarget.equalsIgnoreCase("_blank") && !collapsetarget.equalsIgnoreCase("_self") && !collapsetarget.equalsIgnoreCase("_parent") && !collapsetarget.equalsIgnoreCase("_top"))){
				collapsetarget = "_blank";
			}
		}else{
		   collapsetarget = "";	
		}
		return collapsetarget;
	}

	/**
	 * <p>
	 * 设置TreeView的各种属性
	 * </p>
	 * @param Tree_Item itemNode -- TreeView的各种属性
	 * 
	 **/
	public void setTreeItem(TreeView.Tree_Item itemNode){
		// Rebinds only the item and leaves pTree_ untouched, so refreshes still go to the tree
		// attached earlier, if any.
		this.pItem=itemNode;
	}
	
	public void setTreeItem(TreeView.Tree_Item itemNode,TreeView pTreeView){
		this.pItem=itemNode;
		this.pTree_= pTreeView;
	}
	
	/**
	 * <p>
	 * 折叠某个节点
	 * </p>
	 * @param 无
	 * 
	 **/
	public void jsFunction_collapse() {
		if(pItem!=null){
			// A second argument of false limits the change to this item; collapseAll and expandAll
			// pass true. The tree is refreshed only when one is attached.
			pItem. SetDeploy(false,false);;
			if(pTree_!=null){
				pTree_.refresh();
			}
		}
	}
	
	/**
	 * <p>
	 * 展开某个节点
	 * </p>
	 * @param 无
	 * 
	 **/
	public void jsFunction_expand() {
		if(pItem!=null){
			pItem. SetDeploy(true,false);;
			if(pTree_!=null){
				pTree_.refresh();
			}
		}
	}
	
	/**
	 * <p>
	 * 折叠所有节点
	 * </p>
	 * @param 无
	 * 
	 **/
	public void jsFunction_collapseAll() {
		if(pItem!=null){
			pItem. SetDeploy(false,true);;
			if(pTree_!=null){
				pTree_.refresh();
			}
		}	
	}
	
	/**
	 * <p>
	 * 展开所有节点
	 * </p>
	 * @param 无
	 * 
	 **/
	public void jsFunction_expandAll() {
		if(pItem!=null){
			pItem. SetDeploy(true,true);;
			if(pTree_!=null){
				pTree_.refresh();
			}
		}	
	}
	
	/**
	 * <p>
	 * 获取同级下一个节点
	 * </p>
	 * @param 无
	 * 
	 **/
	public Object jsFunction_getNextSibling(){
		return null;
	}
	/**
	 * <p>
	 * 获取同级上一个节点
	 * </p>
	 * @param 无
	 * 
	 **/
	public Object jsFunction_getPreviousSibling(){
		return null;
	}
	
	/**
	 * <p>
	 * 移除treeItem的某个子节点
	 * </p>
	 * @param index -- 要移除的位置
	 * 
	 **/
	public void jsFunction_removeTreeItemAt(Object[] args){
		// Without a numeric first argument nothing happens. With one, the item removes the child
		// at that index, and the attached tree, if any, is refreshed even when pItem is null.
		Integer index = JSUtil.getParamInteger(args, 0);
		if(index != null){
			if(pItem != null){
				pItem.removeTreeItemAt(pItem, index);			
			}
			if(pTree_ != null){
				pTree_.refresh();
			}
		}
	}
	
	/**
	 * <p>
	 * 在TreeView的某个节点添加子节点
	 * </p>
	 * @param JSTreeItemVlaue -- 要添加的子节点
	 **/
	public void jsFunction_addTreeItem(Object[] args){
		// args[0] must be a JSTreeItemVlaue. Any other object throws ClassCastException, and an
		// empty argument array throws ArrayIndexOutOfBoundsException.
		JSTreeItemVlaue item = (JSTreeItemVlaue)args[0];
		if(item != null && item.pItem != null){
			// A child whose checkbox was never set from script takes this item's checkBoxType_.
			// jsSet_checkbox sets isJSSetCheckBox_ so that an explicit choice is kept.
			if(!item.pItem.isJSSetCheckBox_){
				item.pItem.checkBoxType_ = this.pItem.checkBoxType_;
			}
			pItem.addTreeItem(null, item.pItem);
			// Caching the passed wrapper under its item makes childNodes on this item return that
			// same object later.
			pItem.jsTreeItemMap_.put(item.pItem, item);
			if(pTree_ != null){
				pTree_.refresh();
			}
		}
	}
	
	/**
	 * The click methods forward this item to the attached TreeView and do nothing when no tree or
	 * item is bound.
	 */
	public void jsFunction_checkboxClick(){
		if(pItem != null && pTree_ != null){
			pTree_.checkboxClick(pItem);
		}
	}
	
	public void jsFunction_collapseClick(){
		if(pItem != null && pTree_ != null){
			pTree_.collapseClick(pItem);
		}
	}
	
	public void jsFunction_click(){
		if(pItem != null && pTree_ != null){
			pTree_.click(pItem);
		}
	}
	
	public void jsSet_isSelected(String isselected) {
		// Builds a TreeInfo, filled from the tree when one is attached, so that isHasCheckBox can
		// decide whether this item shows a checkbox.
		TreeView.TreeInfo info = new TreeView.TreeInfo();
		if(pTree_ != null){
			pTree_.getTreeInfo(info);
		}
		boolean isHasCheckbox = pItem.isHasCheckBox(info);
		// Only a case-insensitive "true" selects: "TRUE" gives true, while "yes" or null give
		// false. Items without a checkbox are left unchanged.
		boolean isSlect = "true".equalsIgnoreCase(isselected);
		if(pItem != null && isHasCheckbox){
			pItem.isCheckBox = isSlect;
		}
		
		if(pItem != null && pTree_ != null){
			if(isHasCheckbox){
				pTree_.setSelected(pItem, isSlect);
				pTree_.invalidate();
			}
		}
	}
	
	public boolean jsGet_isSelected(){
		return (pItem != null)?pItem.isCheckBox:false;
	}
	
	/**
	 * <p>
	 * 设置treeItem节点checkBoxHref地址
	 * </p>
	 * @param checkboxhref -- treeItem节点checkboxhref地址
	 * 
	 **/
	public void jsSet_checkboxhref(String checkboxhref){
		if(pItem!=null){
			pItem.checkBoxHref=checkboxhref;;
		}
	}
	
	/**
	 * <p>
	 * 获取treeItem节点iscollapse属性
	 * </p>
	 * 
	 **/
	public boolean jsGet_iscollapse(){
		return pItem.iscollapse;
	}

	/**
	 * <p>
	 * 设置treeItem节点iscollapse属性
	 * </p>
	 * 
	 **/
	public void jsSet_iscollapse(boolean iscollapse){
		// Refreshes only when the value actually changes, so assigning the current value does no
		// work.
		if(pItem.iscollapse != iscollapse){
			pItem.iscollapse = iscollapse;
			if(pTree_ != null){
				pTree_.refresh();
			}
		}
	}
	
	/**
	 * <p>
	 * 获取treeItem节点checkBox
	 * </p>
	 * 
	 **/
	public boolean jsGet_checkbox(){
		// Uses the same derivation as jsSet_isSelected: a default TreeInfo when no tree is
		// attached, otherwise the tree's own info.
		TreeView.TreeInfo info = new TreeView.TreeInfo();
		if(pTree_ != null){
			pTree_.getTreeInfo(info);
		}
		boolean isHasCheckbox = pItem.isHasCheckBox(info);
		if(pItem == null){
			isHasCheckbox = false;
		}
		return isHasCheckbox;
	}
	
	/**
	 * <p>
	 * 设置treeItem节点checkBox
	 * </p>
	 * @param ischeck -- treeItem节点checkbox
	 * 
	 **/
	public void jsSet_checkbox(boolean ischeck){
		// Setting isJSSetCheckBox_ stops a later addTreeItem on a tree or item from overwriting
		// this item's checkbox type.
		pItem.isJSSetCheckBox_=true;
		if(pItem!=null){
			pItem.setHasCheckBox(ischeck);
			if(pTree_!=null){
				pTree_.refresh();
			}
		}
	}
	
	/**
	 * <p>
	 * 获取treeItem节点checkBoxHref地址
	 * </p>
	 * 
	 **/
	public String jsGet_checkboxhref(){
		return (pItem != null)?pItem.checkBoxHref:"";
	}
	
	/**
	 * <p>
	 * 设置treeItem节点checkboxtarget属性
	 * </p>
	 * @param checkboxtarget -- treeItem节点checkboxtarget属性
	 * 
	 **/
	public void jsSet_checkboxtarget(String checkboxtarget){
		if(pItem!=null){
			pItem.checkBoxHrefTarget=checkboxtarget;;
		}
	}
	
	/**
	 * <p>
	 * 获取treeItem节点checkboxURLType属性
	 * 
	 **/
	public String jsGet_checkboxurltype(){
		return (pItem != null)?pItem.checkBoxHrefUrlType:"normal";
	}
	
	/**
	 * <p>
	 * 设置treeItem节点checkboxurltype属性
	 * </p>
	 * @param checkBoxHrefUrlType -- treeItem节点checkboxurltype属性
	 * 
	 **/
	public void jsSet_checkboxurltype(String checkBoxHrefUrlType){
		if(pItem!=null){
			pItem.checkBoxHrefUrlType=checkBoxHrefUrlType;;
		}
	}
	
	/**
	 * <p>
	 * 获取treeItem节点checkboxtarget属性
	 * 可选值有"_blank","_self","_parent","_top"
	 * </p>
	 * 
	 **/
	public String jsGet_checkboxtarget(){
		return (pItem!=null)?pItem.checkBoxHrefTarget:"_blank";
	}
	
	/**
	 * <p>
	 * 设置treeItem节点的ID
	 * </p>
	 * @param id -- treeItem节点的ID
	 * 
	 **/
	public void jsSet_id(String id){
		if(pItem!=null){
			pItem.sID=id;;
		}
	}
    
	public String getClassName(){
		return "TreeItem";
	}
	/**
	 * Initialised eagerly so that a wrapper created from script has an item to fill before it is
	 * added to a tree.
	 */
	public TreeView.Tree_Item pItem=new TreeView.Tree_Item();
	/**
	 * Tree to refresh after changes. When it is null, changes are stored on the item without any
	 * refresh.
	 */
	public TreeView pTree_;
	public String jsGet_objName(){
		return "treeitem";
	}
	
	/**
	 * <p>
	 * 获取treeItem节点style对象
	 * </p>
	 * 
	 **/
	public Object jsGet_style() {
		return super.jsGet_style();
	}
	
	public String toString(){
		return "Object TreeItem";
	}
	
	/**
	 * Only a TreeView is accepted and any other view is ignored. Unlike the other wrappers, this
	 * does not call super.setView.
	 */
	public void setView(View view) {
    	if(view instanceof TreeView)
    		pTree_ = (TreeView)view;
	}
}
