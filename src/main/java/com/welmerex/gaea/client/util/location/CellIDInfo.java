/*
 * Plain record for one serving or neighbouring cell: identifiers, radio type and, for CDMA,
 * base-station coordinates; toString gives a one-line log form.
 */
package com.welmerex.gaea.client.util.location;

public class CellIDInfo {
	public int cellId;
	// 移动国家代码
	public String mobileCountryCode ="";
	// 移动网络编号
	public String mobileNetworkCode="";
	// 位置区域码
	public int locationAreaCode;
	public String radioType="";//{gsm,cdma}
	public double cdmaLatitude=0;
	public double cdmaLongitude=0;
	/**
	 * Raw integer coordinates as reported by the CDMA base station, set through setData; GSM
	 * entries leave them at 0.
	 */
	public long Latitude=0;
	public long Longitude=0;
	
	public void setData(long baseStationLatitude, long baseStationLongitude){
		this.Latitude = baseStationLatitude;
		this.Longitude = baseStationLongitude;
	}
	@Override
	public String toString(){
		return "cellId="+cellId+"  mobileCountryCode="+mobileCountryCode+"  mobileNetworkCode="+mobileNetworkCode+"  locationAreaCode="+locationAreaCode+" radioType="+radioType+" latitude="+Latitude+ " Longitude="+Longitude;
	}
}
