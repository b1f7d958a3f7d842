package com.welmerex.xloc.http.event;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.XLocConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 请求基类 所有xloc模块请求都从这里继承. The type code tells the requests apart; the body is
 * the JSON built by getEventJson.
 */
public class XLocEvent {
	protected int type_;
	public String taskid_ = "";
	public int reporttype_ = 0;
	public String reportid = "";
	public String statusnotify_ = "";
	public ArrayList<LocItemDetail> locList = new ArrayList<LocItemDetail>();
	/** The body last built by getEventJson. */
	public String xmlContent = "";
	public Context mcontext;

	public XLocEvent(int type) {
		type_ = type;
	}

	public int getType() {
		return type_;
	}

	/**
	 * The task, the report and each location of locList; key is the encrypted device and user
	 * identity of the stored configuration, when a context is set.
	 */
	public String getEventJson() {
		JSONObject json = new JSONObject();
		try {
			if (mcontext != null) {
				json.put("key", XLocConfig.loadSetting(mcontext).getKey());
			}
			json.put("taskid", taskid_);
			json.put("reportid", reportid);
			json.put("type", reporttype_);
			JSONArray list = new JSONArray();
			for (int i = 0; locList != null && i < locList.size(); i++) {
				LocItemDetail item = locList.get(i);
				JSONObject loc = new JSONObject();
				loc.put("type", item.type);
				loc.put("cellid", item.cellid);
				loc.put("lac", item.lac);
				loc.put("radiotype", item.radiotype);
				loc.put("bssid", item.bssid);
				loc.put("longitude", item.longitude);
				loc.put("latitude", item.latitude);
				loc.put("accuracy", item.accuracy);
				loc.put("address", item.address);
				loc.put("province", item.province);
				loc.put("city", item.city);
				loc.put("district", item.district);
				loc.put("street", item.street);
				loc.put("updatetime", item.updatetime);
				loc.put("netopen", item.netopen);
				loc.put("gpsopen", item.gpsopen);
				loc.put("ltype", item.ltype);
				loc.put("battery", item.batterystatus);
				loc.put("startuptime", item.startuptime);
				list.put(loc);
			}
			json.put("locations", list);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return xmlContent;
		}
		xmlContent = json.toString();
		return xmlContent;
	}
}
