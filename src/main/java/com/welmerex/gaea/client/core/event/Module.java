/*
 * Base type for event-handling modules: by default it handles no event and reports id -1. The
 * constants give each module's position in EventManager's list.
 */
package com.welmerex.gaea.client.core.event;

import android.content.Context;

public class Module
{
	public final static short MODULE_INVALID = -1;
	public final static short MODULE_WINMANAGER = 0;
	public final static short MODULE_DATAMANAGER = 1;
	public final static short MODULE_LOGICMANAGER = 2;
	public final static short MODULE_CONNECT = 3;
	public final static short MODULE_PLUGINMANAGER = 4;
	public final static short MODULE_PUSH = 5;

	public boolean handleEvent(EventObj msg, Context context) {
		return false;
	}

	public short getModuleId() {
		return -1;
	}

	public void setTimer(int timerID, Object dlg, int time, boolean periodic) {

	}

	public void stopTimer(int timerID) {

	}

	/**
	 * Stamps msg with this module's id as its source, then posts it to dstModule through
	 * EventManager; dstModule must be a registered index.
	 */
	public void aSend(int dstModule, EventObj msg, Context context) {
		msg.srcModule_ = getModuleId();
		EventManager.getInstance().postEvent(dstModule, msg, context);
	}
}
