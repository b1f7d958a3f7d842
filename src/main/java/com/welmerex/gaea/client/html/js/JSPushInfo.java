/*
 * Read-only script view of one push message. Its getters read the public DocInfo in pushInfo,
 * which both constructors leave as a fresh instance. Some properties are aliases of one field, and
 * a few are derived rather than copied.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.xpush.valueobj.DocInfo;

import org.mozilla.javascript.ScriptableObject;

public class JSPushInfo extends ScriptableObject {

	private static final long serialVersionUID = 1117211799187911059L;
	public DocInfo pushInfo = new DocInfo();

	public JSPushInfo() {
	}

	/**
	 * The window and parameters are ignored.
	 */
	public JSPushInfo(JSWindowValue glob, Object[] params) {
	}

	@Override
	public String getClassName() {
		return "PushInfo";
	}

	public String jsGet_objName() {
		return "pushinfo";
	}

	public String jsGet_rid() {
		return pushInfo.rid;
	}

	public String jsGet_doctype() {
		// Returns the same document type whatever pushInfo holds.
		return "form_gaea";
	}

	public String jsGet_channel() {
		return pushInfo.channelId;
	}

	/**
	 * channel and channelid both return channelId, just as updated and updatetime both return
	 * updated.
	 */
	public String jsGet_channelid() {
		return pushInfo.channelId;
	}

	public String jsGet_docid() {
		// String.valueOf turns docId into text; a docId of 42 reads as "42".
		return String.valueOf(pushInfo.docId);
	}

	public String jsGet_title() {
		return pushInfo.title;
	}

	public boolean jsGet_isread() {
		return pushInfo.readed;
	}

	public String jsGet_updated() {
		return pushInfo.updated;
	}

	public String jsGet_updatetime() {
		return pushInfo.updated;
	}

	public String jsGet_appid() {
		return pushInfo.appid;
	}

	public String jsGet_identifier() {
		return pushInfo.identifier;
	}

	public String jsGet_operator() {
		return pushInfo.operator;
	}

	public String jsGet_parameter() {
		return pushInfo.parameter;
	}

	public boolean jsGet_hasattach() {
		// True only when docType holds "true" in any letter case, such as "TRUE"; any other value,
		// including null, gives false.
		return "true".equalsIgnoreCase(pushInfo.docType);
	}

	public String jsGet_nextaction() {
		// The next action is the message's url field.
		return pushInfo.url;
	}
}
