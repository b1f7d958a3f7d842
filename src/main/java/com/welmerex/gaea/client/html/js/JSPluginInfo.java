/*
 * Read-only script view of one plugin's description, where each getter returns a field of the
 * PluginInfo in plguinInfo_. JSPluginManager fills that PluginInfo from a plugin config file
 * before handing the wrapper to scripts.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.PluginInfo;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSPluginInfo extends ScriptableObject {
	/**
	 * Left null by the no-argument constructor, so getters throw until this field is assigned.
	 */
	public PluginInfo plguinInfo_;
	public JSPluginInfo() {

	}

	public JSPluginInfo(JSWindowValue glob_, Object[] args) {
		super();
		this.glob_ = glob_;
		plguinInfo_ = new PluginInfo();
	}

	/**
	 * Rhino calls this when a script uses new, giving a PluginInfo whose fields are at their
	 * defaults.
	 */
	public void jsConstructor(Scriptable map) {
		plguinInfo_ = new PluginInfo();
	}

	@Override
	public String getClassName() {
		return "PluginInfo";
	}

	public String jsGet_version() {
		return plguinInfo_.version;
	}

	public String jsGet_type() {
		return plguinInfo_.type;
	}

	public String jsGet_factoryname() {
		return plguinInfo_.factoryname;
	}

	public String jsGet_description() {
		return plguinInfo_.description;
	}

	public String jsGet_date() {
		return plguinInfo_.date;
	}

	public String jsGet_vendor() {
		return plguinInfo_.vendor;
	}

	public String jsGet_url() {
		return plguinInfo_.url;
	}

	public String jsGet_email() {
		return plguinInfo_.email;
	}
	

	public String jsGet_objName() {
		return plguinInfo_.objName;
	}

}
