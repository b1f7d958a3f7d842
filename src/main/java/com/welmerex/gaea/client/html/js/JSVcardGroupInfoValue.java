/*
 * Script-visible value object for a contact group, holding an id, a name and a system flag,
 * exposed as class GroupInfo. Unlike the other contact entries, id and name start as null rather
 * than empty strings, and isSystem starts false.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSVcardGroupInfoValue extends ScriptableObject {
	private static final long serialVersionUID = -5378614890024798724L;
	private String id;
	private String name;
	private boolean isSystem;

	public JSVcardGroupInfoValue() {
	}

	/**
	 * The window value and arguments are ignored. Fields change only through the setters.
	 */
	public JSVcardGroupInfoValue(JSWindowValue globValue, Object[] args) {
	}

	public String jsGet_id() {
		return id;
	}

	public void jsSet_id(String id_) {
		this.id = id_;
	}

	public String jsGet_name() {
		return name;
	}

	public void jsSet_name(String name_) {
		this.name = name_;
	}

	public boolean jsGet_isSystem() {
		return isSystem;
	}

	public void jsSet_isSystem(boolean isSystem_) {
		this.isSystem = isSystem_;
	}

	public String getClassName() {
		return "GroupInfo";
	}

	public String jsGet_objName() {
		return "groupinfo";
	}
}
