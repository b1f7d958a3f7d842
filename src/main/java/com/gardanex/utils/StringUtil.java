package com.gardanex.utils;

public final class StringUtil {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
