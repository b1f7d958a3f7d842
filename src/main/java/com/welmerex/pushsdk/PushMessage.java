package com.welmerex.pushsdk;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A message from a vendor push channel, relayed in the "pushmessageinfo" extra. messageeven
 * tells what happened: 1 pass-through message, 2 notification clicked, 3 notification arrived.
 */
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String messageinfo;
	private String from;
	private int messageeven;
	private int notifyid;
	private boolean supportNotificationArrived;
	private HashMap<String, String> customParams = new HashMap<String, String>();

	public String getMessageinfo() {
		return messageinfo;
	}

	public void setMessageinfo(String messageinfo) {
		this.messageinfo = messageinfo;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getMessageeven() {
		return messageeven;
	}

	public void setMessageeven(int messageeven) {
		this.messageeven = messageeven;
	}

	public int getNotifyid() {
		return notifyid;
	}

	public void setNotifyid(int notifyid) {
		this.notifyid = notifyid;
	}

	public boolean isSupportNotificationArrived() {
		return supportNotificationArrived;
	}

	public void setSupportNotificationArrived(boolean supportNotificationArrived) {
		this.supportNotificationArrived = supportNotificationArrived;
	}

	public HashMap<String, String> getCustomParams() {
		return customParams;
	}

	@Override
	public String toString() {
		return "from=" + from + ", messageeven=" + messageeven + ", notifyid=" + notifyid + ", messageinfo=" + messageinfo;
	}
}
