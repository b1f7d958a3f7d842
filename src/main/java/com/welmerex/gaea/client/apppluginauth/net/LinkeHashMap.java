/*
 * Keeps string key/value pairs in insertion order in a list and allows duplicate keys. Every
 * lookup scans the list from the start, and the first match wins. put and add append entries, the
 * index accessors read by position, and the key lookups compare either exactly (containsKey,
 * getValueByKey) or ignoring case (get, keyNumber, getValuesByKey). Missing entries give "" from
 * most accessors but null from getKey and getValue.
 */
package com.welmerex.gaea.client.apppluginauth.net;

import java.util.ArrayList;
import java.util.List;

public class LinkeHashMap {
   
	/**
	 * Entries are never merged: put("a","1") then put("a","2") stores two entries, and get("a")
	 * returns "1".
	 */
	private  ArrayList<DataInfo> keyList_ = new ArrayList<DataInfo>();
	
	//任何引用为null
	public boolean containsKey(String key){
		if (key ==null || keyList_ == null)
			return false;
		for (int i=0;i< keyList_.size() ;i++){
			DataInfo info = keyList_.get(i);
			if (info != null){
				if ((info.key_ !=  null) && (info.key_.equals(key)))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * A null or empty key is dropped without notice; a null value is stored as is.
	 */
	public void put(String key, String value){
		if ((key == null) || (key.length() <= 0))
			return;
		
		DataInfo data = new DataInfo();
		data.key_=key;
		data.value_=value;
		keyList_.add(data);
	}
	
	/**
	 * Stores the int as decimal text, e.g. 100 is stored as "100".
	 */
	public void put(String key, int command){
		String value_ = String.valueOf(command);
		put(key,value_);
	}
	
	/**
	 * An index outside 0..size-1 yields "" instead of throwing.
	 */
	public String keyAt(int index){
		if (index<0 || index >=keyList_.size())
			return "";
		DataInfo info = keyList_.get(index);
		if (info != null){
			return info.key_;
		}
		return "";
	}
	
	public String valueAt(int index){
		if (index<0 || index >=keyList_.size())
			return "";
		DataInfo info = keyList_.get(index);
		if (info != null){
			return info.value_;
		}
		return "";
	}
	
	public  void remove(int index){
		if (index<0 || index >=keyList_.size())
			return;
		keyList_.remove(index);
	}
	
	public int size(){
		return keyList_.size();
	}
	
	/**
	 * Case-insensitive; the first match wins and no match yields "".
	 */
	public String get(String key) {
		DataInfo info = null;
		for (int i = 0; i < keyList_.size(); i++) {
			info = keyList_.get(i);
			if (info.key_.equalsIgnoreCase(key)) {
				return info.value_;
			}
		}
		return "";
	}
	
	
	public  void clear() {
		keyList_.clear();
	}
	
	/**
	 * Unlike put, this accepts an empty key but rejects a null value.
	 */
	public void add(String key, String value){
		if ((key!=null) && (value!=null))
			keyList_.add(new DataInfo(key,value));
	}
	
	/**
	 * Out-of-range indexes give null here, where keyAt gives "".
	 */
	public String getKey(int index) {
		if ((index < 0)||(keyList_ == null)||(index>=keyList_.size()))
			return null;
		return keyList_.get(index).key_;
	}
	
	public String getValue(int index) {
		if ((index < 0)||(keyList_ == null)||(index>=keyList_.size()))
			return null;
		return keyList_.get(index).value_;
	}
	
	/**
	 * Exact match, and key must be non-null because equals is called on it.
	 */
	public String getValueByKey(String key) {
		int sz = keyList_.size();
		for (int i = 0; i < sz; i++) {
			if (key.equals(keyList_.get(i).key_)) {
				return getValue(i);
			}
		}
		return "";
	}
	
	/**
	 * Case-insensitive count, e.g. keys "Id", "ID", "x" give 2 for "id".
	 */
	public int keyNumber(String key) {
		int number = 0;
		int sz = keyList_.size();
		for (int i = 0; i < sz; i++) {
			String tempkey = keyList_.get(i).key_;
			if (key.equalsIgnoreCase(tempkey)) {
				number++;
			}
		}
		return number;
	}
	
	/**
	 * Gathers every case-insensitive match in insertion order and turns each double quote in a
	 * value into a single quote, so a"b becomes a'b.
	 */
	public List<Object> getValuesByKey( String key) {
		List<Object> result = new ArrayList<Object>();
		for (DataInfo info : keyList_) {
			if (info.key_.equalsIgnoreCase(key)) {
				result.add(info.value_.replace("\"", "\'"));
			}
		}
		return result;
	}
	
	/**
	 * Mutable pair; the no-argument constructor starts both fields as "".
	 */
	static public class DataInfo {
		public String key_;
		public String value_;

		public DataInfo() {
			key_ = "";
			value_ = "";
		}

		public DataInfo(String setKey, String setValue) {
			key_ = setKey;
			value_ = setValue;
		}

	}
	
}
