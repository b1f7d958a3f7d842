/*
 * Gives scripts an API over a ListView's data manager: adding, inserting, removing and looking up
 * items supplied as JSON text or as script objects. Script objects are converted with
 * Context.jsonToString and routed through the string-based appendItem and addItem, so JSON parsing
 * happens only in those two methods. Selection lookups use list.lastClickIndex. refreshData
 * schedules a relayout on the page handler and clears waitingForCallback three seconds later.
 * setList must be called first, since every member dereferences list without a null check.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.view.listview.ListItem;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * listview 的js对象
 * 
 */
public class JSListDataProviderValue extends ScriptableObject {
	private static final long serialVersionUID = 112316879315L;
	private ListView list;

	public void setList(ListView list) {
		this.list = list;
	}

	public String getClassName() {
		return "JSListDataProviderValue";
	}

	public String jsGet_objName() {
		return "listdata";
	}

	public void jsFunction_clear() {
		// 通知ListViewDataManager清除数据
		list.dataManager.clear();
	}

	/**
	 * Returns false when the argument is missing or is not a JSON object (the text is logged), for
	 * example "[1]"; returns true once the item is handed to the data manager.
	 */
	public boolean jsFunction_appendItem(Object[] args) {
		boolean ret = false;
		String item = JSUtil.getParamString(args, 0);
		if (item != null) {
			JSONObject json;
			try {
				json = new JSONObject(item);
			} catch (JSONException e) {
				Log.i("json parse error:" + item);
				return ret;
			}
			// 通知ListViewDataManager添加item
			list.dataManager.add(json);
			ret = true;
		}
		return ret;
	}


	/*
	 * 追加新的item数据（JSON Object类型）到当前列表的数据队列中
	 */
	public boolean jsFunction_appendItemObj(Object[] args) {
		// The result reflects only whether an exception escaped, for example from an empty args
		// array; the boolean from jsFunction_appendItem is not consulted.
		boolean ret = true;
		try {
			    String Ret=Context.jsonToString(args[0]);
			    jsFunction_appendItem(new Object[]{Ret});

		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	/*
	 * 批量追加新的item数据（JSON Object类型）到当前列表的数据队列中
	 */
	public boolean jsFunction_appendItemObjs(Object[] args) {
		// A missing or non-array argument returns true with nothing added; elements are converted
		// and appended one by one in array order.
		boolean ret = true;
		try {

			NativeArray array = JSUtil.getParamArray(args, 0);

			if(array==null){
				return ret;
			}
			
			String Ret=null;
			
			for (int i = 0; i < array.getLength(); i++) {
			    Object ent = array.get(i);
			    Ret = Context.jsonToString(ent);	    
			    jsFunction_appendItem(new Object[]{Ret});
			}
			
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	/*
	 * 插入新的item数据（JSON Object类型）到当前列表的数据队列的指定位置
	 */
	public boolean jsFunction_addItemObj(Object[] args) {
		// If the position argument is missing, nothing is inserted and true is still returned.
		boolean ret = true;
		try {
				Integer position = JSUtil.getParamInteger(args, 1);
			    
			    String Ret = Context.jsonToString(args[0]);
			    
			    if(Ret!=null&&position!=null){
				    jsFunction_addItem(new Object[]{Ret, position});
				}
			    

		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/*
	 * 批量追加新的item数据（JSON Object类型）到当前列表的数据队列的指定位置
	 */
	public boolean jsFunction_addItemObjs(Object[] args) {
		// Element i goes to position+i, so [a, b] at 3 puts a at 3 and b at 4. A null position
		// throws when unboxed inside the loop and returns false, but only if the array is
		// non-empty.
		boolean ret = true;
		try {

			    Integer position = JSUtil.getParamInteger(args, 1);
				NativeArray array = JSUtil.getParamArray(args, 0);

				if(array==null){
					return ret;
				}
				
			    String Ret=null;
			    
			    for (int i = 0; i < array.getLength(); i++) {
				    Object ent = array.get(i);
				    Ret = Context.jsonToString(ent);	    
				    jsFunction_addItem(new Object[]{Ret, position+i});
				}
			    
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Items are added one at a time, so for [{...}, 5] the first object stays added when
	 * getJSONObject(1) throws, and the call returns false.
	 */
	public boolean jsFunction_appendItems(Object[] args) {
		boolean ret = false;
		String items = JSUtil.getParamString(args, 0);
		if (items != null) {
			JSONArray json;
			try {
				json = new JSONArray(items);
				int len = json.length();
				for (int i = 0; i < len; i++) {
					// 通知ListViewDataManager添加item
					list.dataManager.add(json.getJSONObject(i));
				}
				ret = true;
			} catch (JSONException e) {
				Log.i("json parse error:" + items);
				return ret;
			}

		}
		return ret;
	}

	/**
	 * 刷新数据
	 * 
	 */
	public void jsFunction_refreshData() {
		// Both runnables run later on the page handler, so the flags change and the layout runs
		// after this method returns; the waiting flags are cleared before preferenceChanged so the
		// relayout does not see them set.
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				list.showWaitingAreaBottom = false;
				list.showWaitingAreaTop = false;
				list.releaseToFresh = false;

				// 重新编辑列表
				EventObj.PreferenceChangedEvent pevt = new EventObj.PreferenceChangedEvent();
				pevt.changWidth = true;
				pevt.changHeight = true;
				list.preferenceChanged(pevt);
			}
		});
		// 三秒后重置等待回调状态
		Utils.openPageHander.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 3000 ms after the call whether or not the refresh has finished.
				list.waitingForCallback = false;
			}
		}, 3000);
	}

	public boolean jsFunction_addItem(Object[] args) {
		boolean ret = true;
		String item = JSUtil.getParamString(args, 0);
		// The position must be present, because a null Integer throws from intValue below and that
		// throw is not caught.
		Integer position = JSUtil.getParamInteger(args, 1);
		JSONObject json;
		try {
			json = new JSONObject(item);
		} catch (JSONException e) {
			Log.i("json parse error:" + item);
			return false;
		}
		// 通知ListViewDataManager添加item
		list.dataManager.add(json, position.intValue());
		return ret;
	}

	public boolean jsFunction_addItems(Object[] args) {
		boolean ret = true;
		String items = JSUtil.getParamString(args, 0);
		// Items go to position, position+1 and so on; objects added before a parse failure stay
		// added while the call returns false.
		Integer position = JSUtil.getParamInteger(args, 1);
		JSONArray json;
		try {
			json = new JSONArray(items);
			int len = json.length();
			for (int i = 0; i < len; i++) {
				// 通知ListViewDataManager添加item
				list.dataManager.add(json.getJSONObject(i), position + i);
			}
		} catch (JSONException e) {
			Log.i("json parse error:" + items);
			return false;
		}
		return ret;
	}

	public boolean jsFunction_removeItem(Object[] args) {
		Integer positon = JSUtil.getParamInteger(args, 0);
		list.dataManager.remove(positon);
		return true;
	}

	public boolean jsFunction_removeItemById(Object[] args) {
		boolean ret = false;
		String id = JSUtil.getParamString(args, 0);
		// A missing id or any exception from the lookup or removal gives false.
		try {
			ListItem item = list.dataManager.getItemById(id);
			ret = list.dataManager.removeItem(item);
		} catch (Exception e) {
		}
		return ret;
	}

	public int jsFunction_getCount() {
		return list.dataManager.size();
	}

	public String jsFunction_getItem(Object[] args) {
		Integer positon = JSUtil.getParamInteger(args, 0);
		return list.dataManager.get(positon).toString();
	}

	public int jsFunction_getSelectedIndex() {
		// The last clicked row is treated as the selection.
		return list.lastClickIndex;
	}

	public String jsFunction_getSelectedId() {
		String id = null;
		// Any exception during the lookup leaves id null.
		try {
			id = list.dataManager.getItem(list.lastClickIndex).id;
		} catch (Exception e) {
		}
		return id;
	}

	public JSItemValue jsFunction_getSelectedItem() {
		JSItemValue item = null;
		// Returns null if the lookup throws; a lookup that returns null without throwing still
		// yields a wrapper around a null item.
		try {
			int index = list.lastClickIndex;
			ListItem tItem = list.dataManager.getItem(index);
			item = new JSItemValue();
			item.setItem(tItem);
		} catch (Exception e) {
		}
		return item;
	}

	public JSItemValue jsFunction_getItemById(Object[] args) {
		String id = JSUtil.getParamString(args, 0);
		JSItemValue item = null;
		try {
			ListItem tItem = list.dataManager.getItemById(id);
			item = new JSItemValue();
			item.setItem(tItem);
		} catch (Exception e) {
		}
		return item;
	}

	public void jsFunction_setTimeout(Object[] args) {
		Integer timeout = JSUtil.getParamInteger(args, 0);
		list.timeOut = timeout;
	}

}
