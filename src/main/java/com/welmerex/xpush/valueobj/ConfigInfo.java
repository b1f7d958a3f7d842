package com.welmerex.xpush.valueobj;

/**
 * Push-client settings: the management server, the device identity and the poll settings.
 */
public class ConfigInfo {
	public String serverIp;
	public int serverPort;
	public boolean finishSetup;
	public String esn;
	public String imsi;
	public String msisdn;
	public String username;
	public boolean enablePoll;
	/** Minutes between two poll checks. */
	public int pollInterval = 5;
}
