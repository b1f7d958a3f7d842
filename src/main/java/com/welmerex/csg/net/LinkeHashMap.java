package com.welmerex.csg.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  <p>
 *  文件名称:LinkeHashMap.java
 *  </p>
 *  <p>
 *  文件描述: 客户端与服务端的交易数据存放类
 *  </p>
 */
public class LinkeHashMap {

	/**
	 * 存储交易数据的对象
	 */
	private ArrayList<DataInfo> keyList_ = new ArrayList<DataInfo>();

	public LinkeHashMap() {
	}

	/**
	 * 
	 * <p>
	 * 函数介绍: 判断key值是否存在
	 * </p>
	 * <p>
	 * 参数说明：key--key值
	 * </p>
	 * <p>
	 * 返回类型：true--存在，false--不存在
	 * </p>
	 */
	public boolean containsKey(String sKey) {
		// Returns false for a null key rather than throwing.
		if (sKey == null || keyList_ == null) {
			return false;
		}

		boolean bRet = false;
		int nSize = keyList_.size();
		for (int i = 0; i < nSize; ++i) {
			DataInfo data = keyList_.get(i);
			// Match is case-sensitive, unlike get, keyNumber and getValuesByKey, so
			// containsKey("ID") can be false while get("ID") finds "id".
			if (data != null && data.key_ != null && data.key_.equals(sKey)) {
				bRet = true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * 
	 * <p>
	 * 函数介绍: 将整数value转为字符串后追加key-value值
	 * </p>
	 * <p>
	 * 参数说明：key--key值; value:追加的value值
	 * </p>
	 * <p>
	 * 返回类型：空
	 * </p>
	 */
	public void put(String sKey, int nValue) {
		String sValue = String.valueOf(nValue);
		put(sKey, sValue);
	}

	/**
	 * 
	 * <p>
	 * 函数介绍: 在末尾追加key-value值，key为空时忽略
	 * </p>
	 * <p>
	 * 参数说明：key--key值; value:追加的value值
	 * </p>
	 * <p>
	 * 返回类型：空
	 * </p>
	 */
	public void put(String sKey, String sValue) {
		// Entries are always appended, never replaced, so duplicate keys are kept in insertion
		// order. A null value is accepted.
		if (sKey == null || sKey.length() <= 0) {
			return;
		}

		DataInfo data = new DataInfo();
		data.key_ = sKey;
		data.value_ = sValue;
		keyList_.add(data);
	}

	/**
	 * 
	 * <p>
	 * 函数介绍: 获取某位置处的key值
	 * </p>
	 * <p>
	 * 参数说明：index--所需key值的位置，如果未找到相应的值则返回"";
	 * </p>
	 * <p>
	 * 返回类型：对应位置处的key值
	 * </p>
	 */
	public String keyAt(int nIndex) {
		String sRet = "";
		// An out-of-range index returns "", whereas getKey returns null for the same index.
		if (nIndex < 0 || nIndex >= keyList_.size()) {
			return sRet;
		}

		DataInfo data = keyList_.get(nIndex);
		if (data != null) {
			sRet = data.key_;
		}

		return sRet;
	}

	/**
	 * 
	 * <p>
	 * 函数介绍: 获取某位置处的value值
	 * </p>
	 * <p>
	 * 参数说明：index--所需value值的位置，如果未找到相应的值则返回"";
	 * </p>
	 * <p>
	 * 返回类型：对应位置处的value值
	 * </p>
	 */
	public String valueAt(int nIndex) {
		String sRet = "";
		if (nIndex < 0 || nIndex >= keyList_.size()) {
			return sRet;
		}

		DataInfo data = keyList_.get(nIndex);
		if (data != null) {
			sRet = data.value_;
		}

		return sRet;
	}

	/**
	 * 
	 * <p>
	 * 函数介绍: 删除指定位置的元素
	 * </p>
	 * <p>
	 * 返回类型：空
	 * </p>
	 */
	public void remove(int nIndex) {
		if (nIndex < 0 || nIndex >= keyList_.size()) {
			return;
		}

		keyList_.remove(nIndex);
	}

	/**
	 * 
	 * <p>
	 * 函数介绍: 返回总的元素个数
	 * </p>
	 */
	public int size() {
		return keyList_.size();
	}

	/**
	 * 
	 * <p>
	 * 函数介绍: 获取指定key值所对应的value值
	 * </p>
	 * <p>
	 * 参数说明：key--key值
	 * </p>
	 * <p>
	 * 返回类型：value--返回值，如果没有则返回""
	 * </p>
	 */
	public String get(String sKey) {
		String sValue = "";

		int nSize = keyList_.size();
		for (int i = 0; i < nSize; ++i) {
			DataInfo data = keyList_.get(i);
			// Case-insensitive, and the first match wins. With duplicate keys, later entries are
			// reachable only by index or through getValuesByKey.
			if (data.key_.equalsIgnoreCase(sKey)) {
				sValue = data.value_;
				break;
			}
		}

		return sValue;
	}

	/***
	 * 清除mapping
	 */
	public void clear() {
		keyList_.clear();
	}

	/**
	 * 将指定内容添加到列表的末尾
	 * */
	public void add(String sKey, String sValue) {
		// Unlike put, an empty key is accepted here but a null value is not.
		if (sKey == null || sValue == null) {
			return;
		}

		keyList_.add(new DataInfo(sKey, sValue));
	}

	public String getKey(int nIndex) {
		String sKey = null;
		// Returns null, not "", when the index is out of range.
		if (0 <= nIndex && null != keyList_ && nIndex < keyList_.size()) {
			sKey = keyList_.get(nIndex).key_;
		}
		return sKey;
	}

	public String getValue(int nIndex) {
		String sValue = null;
		if (0 <= nIndex && null != keyList_ && nIndex < keyList_.size()) {
			sValue = keyList_.get(nIndex).value_;
		}
		return sValue;
	}

	/**
	 * 指定key，返回value值
	 * */
	public String getValueByKey(String key) {
		String value = "";
		int size = keyList_.size();
		for (int i = 0; i < size; i++) {
			// Case-sensitive, and key must not be null.
			if (key.equals(keyList_.get(i).key_)) {
				value = getValue(i);
				break;
			}
		}
		return value;
	}

	/**
	 * 指定key的个数
	 * */
	public int keyNumber(String key) {
		int number = 0;
		int size = keyList_.size();
		for (int i = 0; i < size; i++) {
			String tempkey = keyList_.get(i).key_;
			// Counts every case-insensitive match. Key must not be null.
			if (key.equalsIgnoreCase(tempkey)) {
				number += 1;
				continue;
			}
		}
		return number;
	}

	/**
	 * 存储数据的内部类
	 */
	public static class DataInfo {
		// Key值
		public String key_ = "";
		public String value_ = "";

		public DataInfo() {

		}

		public DataInfo(String sKey, String sValue) {
			key_ = sKey;
			value_ = sValue;
		}
	}

	/**
	 * 
	 * <p>
	 * 函数介绍: 获取指定key值所对应的全部value值（双引号替换为单引号）
	 * </p>
	 * <p>
	 * 参数说明：key--key值
	 * </p>
	 * <p>
	 * 返回类型：value列表，如果没有则返回空列表
	 * </p>
	 * 
	 * @return List<Object>
	 */
	public List<Object> getValuesByKey(String sKey) {
		List<Object> valueList = new ArrayList<Object>();

		for (DataInfo node : keyList_) {
			if (node.key_.equalsIgnoreCase(sKey)) {
				String s = node.value_;
				// Each double quote becomes a single quote, e.g. a"b becomes a'b. Values must not
				// be null.
				s = s.replace("\"", "'");
				valueList.add(s);
			}
		}

		return valueList;
	}

};
