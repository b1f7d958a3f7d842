/*
 * Turns a server JSON reply into a status, result text and a list of ManagerAuthBean, each holding
 * the manager's authorization window and per-door AuthMsgBean entries with device ids and ability
 * flags. Parsing logs counts as it goes; a JSONException is printed, logged and swallowed, and the
 * partly filled object is returned.
 */
package com.zenvinex.InComponent.json;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerAuthResponseJson
{
	
	private ArrayList<ManagerAuthBean> managerAuthBeans;
	private int status;
	private String result;
	private final static String TAG = "ManagerAuthResponseJson";


	public ManagerAuthResponseJson() {
		super();
		managerAuthBeans = new ArrayList<ManagerAuthBean>();
	}

	/**
	 * Null input gives null. The bean list is attached only after the whole data array parses, so
	 * a failure in any entry leaves the empty list from the constructor, while status and result,
	 * read first, keep their values.
	 */
	public static ManagerAuthResponseJson parse(JSONObject jsonObject){
		if (jsonObject == null){
			return null;
		}else {
			ManagerAuthResponseJson reponseJson = new ManagerAuthResponseJson();
			try {
				reponseJson.setStatus(jsonObject.getInt("status"));
				reponseJson.setResult(jsonObject.getString("result"));
				JSONArray dataJSONArray = jsonObject.getJSONArray("data");
				Log.e("wrtshenzhen", "dataJSONArray.length():" + dataJSONArray.length());
				ArrayList<ManagerAuthBean> beens = new ArrayList<>();
				for (int i=0 ; i<dataJSONArray.length(); i++){
					JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);
					ManagerAuthBean bean = new ManagerAuthBean();
					bean.setSerialNumber(dataJSONObject.getString("serialNumber"));
					bean.setAuthName(dataJSONObject.getString("authName"));
					bean.setManagerUsername(dataJSONObject.getString("managerUsername"));
					bean.setManagername(dataJSONObject.getString("managername"));
					bean.setAddrType(dataJSONObject.getInt("addrType"));
					bean.setAddr(dataJSONObject.getString("addr"));
					bean.setTime(dataJSONObject.getLong("time"));
					bean.setStartTime(dataJSONObject.getLong("startTime"));
					bean.setEndTime(dataJSONObject.getLong("endTime"));
					// Read once and reused below so each door entry carries the same effective
					// value as its authorization.
					int status = dataJSONObject.getInt("status");
					bean.setEffective(status);
					ArrayList<AuthMsgBean> authMsgBeen = new ArrayList<>();
					JSONArray jsonArray = dataJSONObject.getJSONArray("authMsgs");
					for (int j=0; j<jsonArray.length(); j++){
						JSONObject jo = jsonArray.getJSONObject(j);
						AuthMsgBean au = new AuthMsgBean();
						au.setName(jo.getString("name"));
						au.setDoorId(jo.getString("doorId"));
						au.setAuthMsg(jo.getString("authMsg"));
						au.setSn(jo.getString("sn"));
						au.setGs_mac(jo.getString("gs_mac"));
						// Each ability flag is copied as the int the server sends; this code does
						// not interpret its values.
						au.setFaceauth_able(jo.getInt("faceauth_able"));
						au.setBt_able(jo.getInt("bt_able"));
						au.setPwd_able(jo.getInt("pwd_able"));
						au.setQrcode_able(jo.getInt("qrcode_able"));
						au.setRemote_able(jo.getInt("remote_able"));
						Log.e("wrtshenzhen", "remote_able:" + jo.getInt("remote_able"));
						// Manager entries get -1 as the open limit and 0 used, where visitor
						// entries copy real counts from the reply; start and end times stay on the
						// ManagerAuthBean and are left 0 here.
						au.setOpenNumber(-1);
						au.setUsedOpenNumber(0);
						au.setEffective(status);
						authMsgBeen.add(au);
					}
					bean.setAuthMsgBeans(authMsgBeen);
					beens.add(bean);
					

				}
				Log.e("wrtshenzhen", "管理员授权列表：" + beens.size());
				reponseJson.setManagerAuthBeans(beens);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("wrtshenzhen", "JSONException：" + e);
			}
			return reponseJson;
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ArrayList<ManagerAuthBean> getManagerAuthBeans() {
		return managerAuthBeans;
	}

	public void setManagerAuthBeans(ArrayList<ManagerAuthBean> managerAuthBeans) {
		this.managerAuthBeans = managerAuthBeans;
	}
}
