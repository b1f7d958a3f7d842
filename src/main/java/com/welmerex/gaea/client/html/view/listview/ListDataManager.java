/*
 * Keeps the rows of a list as an ordered ArrayList of ListItem wrappers around JSONObjects. Rows
 * can be looked up by index, by listid, or by the decimal string of the JSON's hashCode, and
 * ListViewAdapter reads and annotates these wrappers while it binds and lays out rows.
 */
package com.welmerex.gaea.client.html.view.listview;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 列表数据管理类
 * @see ListViewAdapter
 */
public class ListDataManager {
	private ArrayList<ListItem> mItemss;

	public ListDataManager() {
		mItemss = new ArrayList<ListItem>();
	}

	public void clear() {
		mItemss.clear();
	}

	public void add(JSONObject item) {
		ListItem listItem = new ListItem();
		listItem.json = item;
		mItemss.add(listItem);
	}

	/**
	 * An out-of-range position makes ArrayList throw, and the item is then appended at the end;
	 * for example, position 7 on a three-item list, or any negative position, adds at index 3.
	 */
	public void add(JSONObject item, int position) {
		ListItem listItem = new ListItem();
		listItem.json = item;
		try {
			mItemss.add(position, listItem);
		} catch (IndexOutOfBoundsException e) {
			mItemss.add(listItem);
		}
	}

	public void remove(int positon) {
		if (positon < mItemss.size()) {
			mItemss.remove(positon);
		}
	}

	public boolean removeItem(ListItem item) {
		return mItemss.remove(item);
	}

	public int size() {
		return mItemss.size();
	}

	/**
	 * Positions at or past the end yield null instead of throwing.
	 */
	public JSONObject get(int position) {
		return position >= mItemss.size() ? null : mItemss.get(position).json;
	}

	public ListItem getItem(int position) {
		return position >= mItemss.size() ? null : mItemss.get(position);
	}

	/**
	 * The id argument must be non-null because equals is called on it.
	 */
	public ListItem getItemById(String id) {
		for (ListItem listItem : mItemss) {
			if (id.equals(listItem.id)) {
				return listItem;
			}
		}
		return null;
	}

	/**
	 * Matches the decimal string of the wrapped JSON's hashCode, which is the same key the adapter
	 * uses for hrefList entries and resizeListitem.
	 */
	public ListItem getItemByHashCode(String hashcode) {
		for (ListItem listItem : mItemss) {
			if (hashcode.equals("" + listItem.json.hashCode())) {
				return listItem;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, so changes made by the caller alter this manager.
	 */
	public ArrayList<ListItem> getmItemss() {
		return mItemss;
	}

	public void release() {
		mItemss.clear();
		mItemss = null;
	}
}
