package com.welmerex.xloc.model;

/**
 * A location task as the server sends it: its ids, the frequency of each location source and
 * of the reports, and the days, hours and dates it runs.
 */
public class TaskInfo {
	public String id = "";
	public String taskid = "";
	public String cellidfrequence = "";
	public String gpsfrequence = "";
	public String baidufrequence = "";
	public String gaodefrequence = "";
	public String wififrequence = "";
	public String reportfrequence = "";
	public String weekfilter = "";
	public String timefilter = "";
	public String startdate = "";
	public String enddate = "";
	public String reportid = "";
	public String gpstimeout = "";
}
