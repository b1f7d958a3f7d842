package com.welmerex.upload.model;

/**
 * One upload task: a row of bgservicetab, plus the display type of the server's reply and the
 * progress shown in the task list. A task still waiting has a result other than "0" or "1".
 */
public class UpTaskDetailItem {
	public String id = "";
	public String name = "";
	public String type = "";
	public int status;
	public String starttime = "";
	public String endtime = "";
	/** "0" success, "1" failure. */
	public String result = "";
	public String resultText = "";
	/** "1" when the task may only upload over Wi-Fi, else "0". */
	public String isUseWifi = "";
	/** JSON text: url, queryUrl, jobName, data, isOnlyWifi, requestHeader, isNotify. */
	public String params = "";
	public String formsubmitid = "";
	public String isNotify = "";
	public int showtype;
	public String sendsize = "";
	public String totalsize = "";
	public int rate;

	@Override
	public String toString() {
		return "id=" + id + ", name=" + name + ", type=" + type + ", status=" + status
				+ ", starttime=" + starttime + ", endtime=" + endtime + ", result=" + result
				+ ", resultText=" + resultText + ", isUseWifi=" + isUseWifi + ", params=" + params
				+ ", formsubmitid=" + formsubmitid + ", isNotify=" + isNotify;
	}
}
