package com.welmerex.xloc.model;

import android.content.Context;

import org.mozilla.javascript.Function;

/**
 * One location fix (a row of locationinfotab) and, while it travels to the upload, the
 * script callback and flags of the request that asked for it.
 */
public class LocItemDetail {
	public int _id;
	public String applicationid = "";
	/** cellid, gps, baidu or gaode. */
	public String type = "";
	public int reporttype;
	public String reportid = "";
	public String cellid = "";
	public String radiotype = "";
	public String bssid = "";
	public String lac = "";
	public String longitude = "";
	public String latitude = "";
	public String address = "";
	public String city = "";
	public String province = "";
	public String district = "";
	public String street = "";
	public String updatetime = "";
	public String accuracy = "";
	public String netopen = "";
	public String gpsopen = "";
	public String ltype = "";
	public String batterystatus = "";
	public String startuptime = "";

	public String taskId = "";
	public Context mContext;
	public Function callBack_;
	public boolean isPushLoc_;
	public boolean isBaiduLocSucess;
	public boolean isGpsLocSucess;

	@Override
	public String toString() {
		return "type=" + type + ", reporttype=" + reporttype + ", reportid=" + reportid
				+ ", cellid=" + cellid + ", lac=" + lac + ", radiotype=" + radiotype + ", bssid=" + bssid
				+ ", longitude=" + longitude + ", latitude=" + latitude + ", accuracy=" + accuracy
				+ ", address=" + address + ", updatetime=" + updatetime + ", netopen=" + netopen
				+ ", gpsopen=" + gpsopen + ", ltype=" + ltype + ", battery=" + batterystatus
				+ ", startuptime=" + startuptime;
	}
}
