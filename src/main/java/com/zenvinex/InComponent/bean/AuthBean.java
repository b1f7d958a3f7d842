package com.zenvinex.InComponent.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A serial number with its authorisation window, as reported to the page: toString is its JSON
 * object.
 */
public class AuthBean {
	private final String serialNumber;
	private final long startTime;
	private final long endTime;

	public AuthBean(String serialNumber, long startTime, long endTime) {
		this.serialNumber = serialNumber;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("serialNumber", serialNumber == null ? "" : serialNumber);
			json.put("startTime", startTime);
			json.put("endTime", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
