/*
 * Keeps string key/value pairs in insertion order in one ArrayList with no hashing. Every lookup
 * is a linear scan, and duplicate keys stay as separate entries. Index accessors and key searches
 * read the same list, so remove(index) shifts the positions of all later entries.
 */
package com.welmerex.gaea.client.os;

import java.util.ArrayList;
import java.util.List;

public class LinkeHashMap {
	private ArrayList<DataInfo> keyList_;

	public LinkeHashMap() {
		keyList_ = new ArrayList<DataInfo>();
	}

	/**
	 * Case-sensitive exact match, unlike get, keyNumber and getValuesByKey, which ignore case.
	 */
	public boolean containsKey(String key) {
		if (key == null || keyList_ == null) {
			return false;
		}
		boolean hasKey = false;
		for (int i = 0; i < keyList_.size(); i++) {
			DataInfo info = keyList_.get(i);
			if (info != null && info.key_ != null
					&& info.key_.equals(key)) {
				hasKey = true;
				break;
			}
		}
		return hasKey;
	}

	/** 在链表的尾部插入一个元素 */
	public void put(String key, String value) {
		// Null or empty keys are silently dropped. An existing entry with the same key is not
		// replaced; the new pair is appended.
		if (key == null || key.length() <= 0) {
			return;
		}
		DataInfo data = new DataInfo();
		data.key_ = key;
		data.value_ = value;
		keyList_.add(data);
	}

	public void put(String key, int command) {
		String value_ = String.valueOf(command);
		put(key, value_);
	}

	public String keyAt(int index) {
		DataInfo info = null;
		if (index < 0 || index >= keyList_.size()) {
			// An out-of-range index gives an empty string here, whereas getKey and getValue return
			// null.
			return "";
		}
		info = keyList_.get(index);
		if (info != null) {
			return info.key_;
		}
		return "";
	}

	public String valueAt(int index) {
		DataInfo info = null;
		if (index < 0 || index >= keyList_.size()) {
			return "";
		}
		info = keyList_.get(index);
		if (info != null) {
			return info.value_;
		}
		return "";
	}

	/** 移除index处的元素 */
	public void remove(int index) {
		if (index < 0 || index >= keyList_.size()) {
			return;
		}
		keyList_.remove(index);
	}

	/** 获取结点个数 */
	public int size() {
		return this.keyList_.size();
	}

	public String get(String key) {
		String value = "";
		for (int i = 0; i < keyList_.size(); i++) {
			DataInfo info = keyList_.get(i);
			// Returns the value of the first case-insensitive match; with no match or a null key,
			// the result is an empty string.
			if (info.key_.equalsIgnoreCase(key)) {
				value = info.value_;
				break;
			}
		}
		return value;
	}

	public void clear() {
		keyList_.clear();
	}

	public static class DataInfo {
		public String key_;
		public String value_;

		public DataInfo() {
			key_ = "";
			value_="";
		}

		public DataInfo(String setKey ,String setValue) {
			key_ = setKey;
			value_ = setValue;
		}
	}

	public void add(String key, String value) {
		// Unlike put, this accepts an empty key but rejects a null value.
		if (key == null || value == null || this.keyList_ == null) {
			return;
		}

		this.keyList_.add(new DataInfo(key, value));
	}
	public String getKey(int index) {
		if (index < 0 || this.keyList_ == null || index >= this.keyList_.size()) {
			return null;
		}
		DataInfo info = this.keyList_.get(index);
		return info.key_;
	}
	public String getValue(int index) {
		if (index < 0  ||  this.keyList_ == null || index >= this.keyList_.size()) {
			return null;
		}
		DataInfo info = this.keyList_.get(index);
		return info.value_;
	}

	public String getValueByKey(String key) {
		String str  ="";
		int sz = keyList_.size();
		for (int i = 0; i < sz; i++) {
			// Case-sensitive, and the first match wins; key must be non-null.
			if (key.equals(keyList_.get(i).key_)) {
				return getValue(i);
			}
		}
		return str;
	}

	/**根据key获取对应数量 ***/
	public  int keyNumber(String key){
		int number = 0;
		String tempkey =  null;
		int sz = keyList_.size();
		for (int i = 0; i < sz; i++) {
			tempkey = keyList_.get(i).key_;
			// key must be non-null. The count ignores case, so after put("A", ...) and put("a",
			// ...), keyNumber("a") is 2.
			if(key.equalsIgnoreCase(tempkey)){
				number++;
			}
		}
		return  number;
	}

	public List<Object> getValuesByKey(String key) {
		ArrayList<Object> result = new ArrayList<Object>();
		for (DataInfo info : keyList_) {
			if (info.key_.equalsIgnoreCase(key)) {
				// Double quotes in each returned value become single quotes; the stored values are
				// unchanged.
				result.add(info.value_.replace("\"", "'"));
			}
		}
		return result;
	}

}
