package com.welmerex.xpush.valueobj;

/**
 * A push type the client registers for, with its parameter.
 */
public class PushTypeInfo {
	public String type;
	public String parameter;
}
