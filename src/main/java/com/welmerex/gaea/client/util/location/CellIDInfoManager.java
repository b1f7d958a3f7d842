/*
 * Collects the device's current cell, plus any GSM neighbouring cells, into a list of CellIDInfo
 * records through one shared instance. getCellIDInfo checks the coarse-location permission first,
 * requesting it and returning null if it is missing. Otherwise it clears and refills the shared
 * list and returns that same list, which getCellID also exposes. The list and the cached lac, mcc
 * and mnc fields are instance state reused across calls, so each call overwrites the previous
 * result.
 */
package com.welmerex.gaea.client.util.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CellIDInfoManager {

	private TelephonyManager manager;
	private GsmCellLocation gsm;
	private CdmaCellLocation cdma;
	private int lac;
	private String mcc;
	private String mnc;
	
	/**
	 * Shared result list; getCellIDInfo clears it after each passed permission check, so a caller
	 * holding an earlier reference sees it change.
	 */
	private ArrayList<CellIDInfo> CellID = new ArrayList<CellIDInfo>();

	private static CellIDInfoManager cellInstance = new CellIDInfoManager();

	public static synchronized CellIDInfoManager getCellInstance() {
		return cellInstance;
	}

	public ArrayList<CellIDInfo> getCellIDInfo(Context context) {
		if(ContextCompat.checkSelfPermission(GaeaMain.getContext(),
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(GaeaMain.getTopActivity(),new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},1);
			// Returns null rather than an empty list when permission is missing; the permission
			// request completes asynchronously, so a later call is needed.
			return null;
		}
		CellID.clear();
		manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(!"eg968b".equalsIgnoreCase(Global.getGlobal().getPhoneModel())){
			CellLocation.requestLocationUpdate();
		}
		CellIDInfo info = new CellIDInfo();
		CellLocation location = manager.getCellLocation();

		if (location == null) {
			// A null location returns null, but the list was already cleared, so getCellID now
			// yields an empty list.
			return null;
		}
		if (location instanceof GsmCellLocation) {
			gsm = (GsmCellLocation) location;
			lac = gsm.getLac();
			// The network operator string is split as three digits of country code followed by a
			// two- or three-digit network code; a shorter string makes substring throw.
			mcc = manager.getNetworkOperator().substring(0, 3);// 国家代码
			mnc = manager.getNetworkOperator().substring(3);// 网络代码
			info.cellId = gsm.getCid();
			info.mobileCountryCode = mcc;
			info.mobileNetworkCode = mnc;
			info.locationAreaCode = lac;
			info.radioType = "gsm";
			CellID.add(info);
			Log.i(info.toString());
			//获取邻区基站信息 
			List<NeighboringCellInfo> infoLists = manager.getNeighboringCellInfo(); 
			int size = infoLists == null ? 0 : infoLists.size();
			for (int i = 0; i < size; i++) { 
				// Neighbour entries copy the serving cell's mcc, mnc and lac, and leave radioType
				// empty.
				info=new CellIDInfo();
				info.cellId=infoLists.get(i).getCid(); 
				info.mobileCountryCode=mcc;
				info.mobileNetworkCode=mnc;
				info.locationAreaCode=lac;
				CellID.add(info); 
			} 
			return CellID;
		} else if (location instanceof CdmaCellLocation) {
			cdma = (CdmaCellLocation) location;
			int systemId = cdma.getSystemId();
			int baseStationId = cdma.getBaseStationId();
			int networkId = cdma.getNetworkId();
			info = new CellIDInfo();
			info.cellId = baseStationId;//注意字段的对应关系
			info.locationAreaCode = networkId;
			//此处的国家代码为中国的mcc
			mcc = "460";
			info.mobileCountryCode = mcc;
			info.mobileNetworkCode = String.valueOf(systemId);
			info.radioType = "cdma";
			// Raw CDMA coordinates are divided by 14400 (3600*4) to get degrees; for example,
			// 1440000 becomes 100.0.
			info.cdmaLatitude = cdma.getBaseStationLatitude()*1.0/(3600*4);
			info.cdmaLongitude = cdma.getBaseStationLongitude()*1.0/(3600*4);
			info.setData(cdma.getBaseStationLatitude(), cdma.getBaseStationLongitude());
			CellID.add(info);
			return CellID;
		}
		// Any other CellLocation type returns the list empty.
		return CellID;
	}
	
	public ArrayList<CellIDInfo> getCellID() {
		return CellID;
	}
}
