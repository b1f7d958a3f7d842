package com.welmerex.gaea.client.html.js;

/**
 * Start and end of a route handed to an outside navigation app; coordType names the coordinate
 * system of the points (for example "gcj02").
 */
public class NaviInfo {
	public String start_lat;
	public String start_lon;
	public String end_lat;
	public String end_lon;
	public String end_name;
	public String coordType;
}
