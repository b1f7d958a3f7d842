/*
 * Wraps one ListItem for scripts, reading href, id, checked and value straight from the item's
 * fields and writing checked and value back to them. Both constructors leave item null, so setItem
 * must be called before any accessor.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.listview.ListItem;

import org.mozilla.javascript.ScriptableObject;

/**
 * listview 的js对象
 */
public class JSItemValue extends ScriptableObject {

	private static final long serialVersionUID = 9158604322406301029L;
	private ListItem item = null;

	public JSItemValue() {
	}

	public JSItemValue(JSWindowValue pagewin_, Object[] param) {
	}

	public void setItem(ListItem item) {
		this.item = item;
	}

	public String jsGet_objName() {
		return "item";
	}

	public String jsGet_href() {
		return item.href_;
	}

	public String jsGet_id() {
		return item.id;
	}

	public boolean jsGet_checked() {
		return item.checked;
	}

	public void jsSet_checked(boolean checked) {
		item.checked = checked;
	}

	public String jsGet_value() {
		return item.value;
	}

	public void jsSet_value(String value) {
		// Both fields receive the same string.
		item.value = value;
		item.setValue = value;// 如果js层手动修改item的值，那么此值必须保存；否则下次刷新时，会使用databinding的值对其覆盖

	}

	public String getClassName() {
		return "JSItemValue";
	}

}
