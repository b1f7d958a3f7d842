package com.welmerex.xloc.location;

import android.content.Context;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * <li>Description: 获取基站信息</li>
 * @ClassName: CellIDInfoManager
 */

public class CellIDInfoManager {
	private static CellIDInfoManager instance = new CellIDInfoManager();
	private ArrayList<CellIDInfo> CellID = new ArrayList<CellIDInfo>();
	private TelephonyManager manager;
	private GsmCellLocation gsm;
	private CdmaCellLocation cdma;
	private String mcc, mnc;
	private int lac;

	public CellIDInfoManager() {

	}

	public static synchronized CellIDInfoManager getCellInstance() {

		return instance;
	}

	/**
	 * 获取基站信息
	 * @param context
	 * @return
	 */
	public ArrayList<CellIDInfo> getCellIDInfo(Context context) {
		manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager == null) {
			return null;
		}
		CellLocation.requestLocationUpdate();
		CellIDInfo cell = new CellIDInfo();
		CellLocation location = manager.getCellLocation();
		if (location == null) {
			return null;
		}
		if (location instanceof GsmCellLocation) {
			gsm = (GsmCellLocation) location;
			lac = gsm.getLac();
			String operator = "";
			if (manager != null) {
				operator = manager.getNetworkOperator();
			}

			if (operator != null) {
				if (operator.length() >= 3) {
					mcc = operator.substring(0, 3);
				}
				if (operator.length() >= 5) {
					mnc = operator.substring(3);
				}

			}
			if (mcc == null || "".equals(mcc)) {
				mcc = "460";
			}

			if (mnc == null || "".equals(mnc)) {
				TelephonyManager tManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imsi = tManager.getSubscriberId();
				if (imsi == null) {
					imsi = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
				}
				if (imsi != null && imsi.startsWith("460")) {
					mnc  = imsi.substring(3, 5);
				} 
 
			}

			cell.cellId = gsm.getCid();
			cell.mobileCountryCode = this.mcc;
			cell.mobileNetworkCode = this.mnc;
			cell.locationAreaCode = this.lac;
			cell.radioType = "gsm";
			CellID.clear();
			CellID.add(cell);
			List<NeighboringCellInfo> list = manager.getNeighboringCellInfo();
			if (list == null) {

				return CellID;
			}
			int size = list.size();

			for (int i = 0; i < size; i++) {
				CellIDInfo neighbor = new CellIDInfo();
				neighbor.cellId = list.get(i).getCid();
				neighbor.mobileCountryCode = this.mcc;
				neighbor.mobileNetworkCode = this.mnc;
				neighbor.locationAreaCode = this.lac;
				CellID.add(neighbor);
			}

		} else if (location instanceof CdmaCellLocation) {
			cdma = (CdmaCellLocation) location;

			int sid = cdma.getSystemId();
			int bsid = cdma.getBaseStationId();
			int nid = cdma.getNetworkId();
			if (bsid < 0) {
				return null;
			}

			CellIDInfo info = new CellIDInfo();
			info.cellId = bsid;
			info.locationAreaCode = nid;
			String operator = "";
			if (manager != null) {
				operator = manager.getNetworkOperator();
			}
			if (operator != null && operator.length() >= 3) {
				mcc = operator.substring(0, 3);
			}
			mcc = "460";

			info.mobileCountryCode = mcc;
			info.mobileNetworkCode = String.valueOf(sid);
			info.radioType = "cdma";
			info.setData(cdma.getBaseStationLatitude(),
					cdma.getBaseStationLongitude());
			CellID.clear();
			CellID.add(info);

		}
		return CellID;
	}
}
