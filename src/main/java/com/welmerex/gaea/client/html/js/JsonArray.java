package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script-side JSON array wrapping an org.json JSONArray, exposed to scripts as "JsonArray"; the
 * array counterpart of Json.
 */
public class JsonArray extends ScriptableObject {

	private static final long serialVersionUID = 7605811341100817562L;

	private JSONArray array = new JSONArray();

	public JsonArray() {
	}

	public JsonArray(JSWindowValue window) {
		glob_ = window;
	}

	/** A first argument holding JSON array text fills the array. */
	public JsonArray(JSWindowValue window, Object[] args) {
		glob_ = window;
		String text = JSUtil.getParamString(args, 0);
		if (text != null) {
			jsFunction_parse(text);
		}
	}

	public void setJsonArray(JSONArray a) {
		array = a;
	}

	/** Keeps the old contents when the text is not a JSON array. */
	public boolean jsFunction_parse(String text) {
		try {
			array = new JSONArray(text);
			return true;
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return false;
		}
	}

	public void jsFunction_put(Object value) {
		array.put(value);
	}

	/** null for an index out of range; nested objects and arrays come back wrapped. */
	public Object jsFunction_get(int index) {
		Object value = array.opt(index);
		if (value instanceof JSONObject) {
			Json json = new Json();
			json.setJosn((JSONObject) value);
			return json;
		} else if (value instanceof JSONArray) {
			JsonArray child = new JsonArray(glob_);
			child.setJsonArray((JSONArray) value);
			return child;
		}
		return value;
	}

	public int jsFunction_length() {
		return array.length();
	}

	@Override
	public String getClassName() {
		return "JsonArray";
	}

	public String jsFunction_toString() {
		return array.toString();
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
