/*
 * Exposes a menubar view to scripts as "menubar". setView keeps the view cast to MenubarView, and
 * the menu lookups build a new JSMenubarMenuValue for each match, sharing the cell object held in
 * subMenus_ so that script edits reach the view. The innerHTML setter and append change the markup
 * through the view, and append also keeps the view's innerHtml text in step.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSMenubarViewValue extends JSCtrlValue {

	private static final long serialVersionUID = -8901961756329001225L;
	
	private MenubarView menubar;

	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast fails for any view that is not a MenubarView, and every other member reads
		// menubar, so setView must run first.
		menubar = (MenubarView) view;
	}

	public int jsGet_selectedIndex() {
		return menubar.selectedIndex;
	}
	
	//设置选中菜单，设置为-1时不显示渐变色底
	public void jsSet_selectedIndex(int index){
		menubar.setSelectIndex(index);
	}
	
	public Object jsFunction_getMenus() {
		ArrayList<MenubarView.MenuBarCell> cellList = menubar.subMenus_;

		// Each call builds new wrappers, so two calls return different objects that share the same
		// cells; for three cells the array holds indexes 0, 1 and 2.
		ArrayList<Object> nodes = new ArrayList<Object>(cellList.size());
		for (int i = 0; i < cellList.size(); i++) {
			JSMenubarMenuValue jsValue = new JSMenubarMenuValue();
			MenubarView.MenuBarCell cell = cellList.get(i);
			jsValue.index_=i;
			jsValue.cell_ = cell;
			jsValue.menubarView_ = menubar;
			
			nodes.add(jsValue);
		}
		return new NativeArray(nodes);
	}

	// 根据菜单ID获取每个菜单对象
	public Object jsFunction_getMenu(Object[] args) {
		JSMenubarMenuValue jsValue = null;
		String id = JSUtil.getParamString(args, 0);
		if (id == null || id.length() < 0) {
			// A missing id gives null to the script.
			return jsValue;
		}
		ArrayList<MenubarView.MenuBarCell> cellList = menubar.subMenus_;
		for (int i = 0; i < cellList.size(); i++) {
			MenubarView.MenuBarCell cell_ = cellList.get(i);
			// The first cell whose id matches, ignoring case, wins; when nothing matches, null is
			// returned.
			if (cell_.id_.equalsIgnoreCase(id)) {
				jsValue = new JSMenubarMenuValue();
				
				jsValue.index_=i;
				jsValue.cell_ = cell_;
				jsValue.menubarView_ = menubar;
				return jsValue;

			}
		}
		return jsValue;
	}

	// 根据菜单索引获取每个菜单对象
	public Object jsFunction_getMenuByIndex(Object[] args) {
		JSMenubarMenuValue jsValue = null;
		String index = JSUtil.getParamString(args, 0);
		if (index == null) {
			return jsValue;
		}
		// Text that is not a number becomes -1, which no index matches, so null is returned; for
		// example "2" returns the third cell.
		int index_ = Utils.parseToInt(index, -1);

		ArrayList<MenubarView.MenuBarCell> cellList = menubar.subMenus_;
		for (int i = 0; i < cellList.size(); i++) {
			MenubarView.MenuBarCell cell_ = cellList.get(i);
			if (i == index_) {
				jsValue = new JSMenubarMenuValue();
				
				jsValue.index_=i;
				jsValue.cell_ = cell_;
				jsValue.menubarView_ = menubar;
				return jsValue;

			}
		}
		return jsValue;
	}

	// 动态改变菜单的 innerHTML
	public void jsSet_innerHTML(String innerhtml) {
		menubar.innerHTML(innerhtml);
	}

	public boolean jsFunction_append(Object[] args) {
		String _htmlcode = JSUtil.getParamString(args, 0);// 要生成的html代码
		Integer _pos = JSUtil.getParamInteger(args, 1);// 插入的位置 -1
														// 根结点之后(默认)；0:父节点的最后一个视图
														// 1:父节点的第一个视图
		if(_pos==null || _pos==0){
			menubar.innerHtml = menubar.getinnerHTML()+_htmlcode ;
			_pos=-1;
		}
		if(_pos==1){
			menubar.innerHtml = _htmlcode+menubar.getinnerHTML() ;
			_pos=0;
		}
		return menubar.appendHTML(_htmlcode, _pos);
	}

	// 获取菜单的 innerHTML
	public String jsGet_innerHTML() {
		return menubar.getinnerHTML();
	}

	public String jsGet_id() {
		return menubar.getId();
	}

	/************************************************** 固定属性，系统调用 *******************************************************/
	public String jsGet_objName() {
		return "menubar";
	}

	@Override
	public String getClassName() {
		return "JSMenubarViewValue";
	}

}
