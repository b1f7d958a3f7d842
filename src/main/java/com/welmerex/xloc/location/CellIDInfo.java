package com.welmerex.xloc.location;

/**
 * <li>Description: 封装小区数据</li>
 * @ClassName: CellIDInfo
 */
public class CellIDInfo {
	/** GSM小区编号 */
	public int cellId = -1;
	/** 移动设备国家号码 */
	public String mobileCountryCode = "";
	/** 移动设备网络号码 */
	public String mobileNetworkCode = "";
	/** 位置区域代码 */
	public int locationAreaCode;
	/** 网络类型 */
	public String radioType = "";
	/** CDMA维度 */
	public long CdmaLatitude = 0;
	/** CDMA经度 */
	public long CdmaLongitude = 0;
	/** Gsm维度 */ 
	public long Latitude = 0;
	/** Gsm经度 */
	public long Longitude = 0;

	/**
	 * CDMA小区基站信息
	 * @param Latitude
	 * @param Longitude
	 */
	public void setData(long Latitude, long Longitude) {
		this.CdmaLatitude = Latitude;
		this.CdmaLongitude = Longitude;
	}
	public String toString() {

		return "  cellId:" + cellId + "  mobileCountryCode:"
				+ mobileCountryCode + "  mobileNetworkCode:"
				+ mobileNetworkCode + "  locationAreaCode :" + locationAreaCode
				+ "  radioType :" + radioType + "  latitude :" + Latitude
				+ "  Longitude :" + Longitude
				+ "\r\n";
	}

	public boolean equals(CellIDInfo lastInfo) {

		return (lastInfo != null && lastInfo.cellId > 0
				&& lastInfo.cellId == cellId
				&& lastInfo.mobileCountryCode.length() > 0
				&& lastInfo.mobileCountryCode
						.equalsIgnoreCase(this.mobileCountryCode)
				&& lastInfo.mobileNetworkCode.length() > 0
				&& lastInfo.mobileNetworkCode
						.equalsIgnoreCase(this.mobileNetworkCode)
				&& lastInfo.radioType.length() > 0 && lastInfo.radioType
					.equalsIgnoreCase(radioType));
	}

}
