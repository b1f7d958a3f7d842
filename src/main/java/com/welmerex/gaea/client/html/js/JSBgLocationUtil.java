package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.xloc.http.HttpThread;
import com.welmerex.xloc.http.event.ReqUploadXlocLogEvt;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.XLocConfig;

import org.mozilla.javascript.ScriptableObject;

/**
 * Script object ("BgLocationUtil") of the background location service: it names the location
 * task's owner in the service's settings and uploads the service's log.
 */
public class JSBgLocationUtil extends ScriptableObject {

	private static final long serialVersionUID = 112312321322L;

	public JSBgLocationUtil() {
	}

	public JSBgLocationUtil(JSWindowValue win) {
		this.glob_ = win;
	}

	@Override
	public String getClassName() {
		return "JSBgLocationUtil";
	}

	@Override
	public void onDestroy() {
		glob_ = null;
	}

	/** The running location service picks the saved owner up from its settings. */
	public void setTask(String ecId, String userId, Context context) {
		XLocConfig config = XLocConfig.loadSetting(context);
		config.ecid = ecId;
		config.userid = userId;
		config.saveSetting();
	}

	public void uploadXlocLog(String uploadUrl, int isOnlyWifi, int type, Context context) {
		ReqUploadXlocLogEvt req = new ReqUploadXlocLogEvt(uploadUrl, type, isOnlyWifi,
				LocTaskInfo.xlocPath + LocTaskInfo.xlocFileName1);
		req.mcontext = context;
		new HttpThread(null, req).start();
	}
}
