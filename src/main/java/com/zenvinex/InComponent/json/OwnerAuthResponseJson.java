/*
 * Turns a JSON response object into an OwnerAuthResponseJson holding a status code, a result
 * string and a list of OwnerAuthBean records, each with its own list of AuthMsgBean entries. parse
 * reads the top-level status and result, then walks the data array. For each entry it reads the
 * owner fields, the entry's status, time window and open counts, and copies those shared values
 * into every AuthMsgBean built from that entry's authMsgs array. A missing key or wrong type stops
 * parsing at that point, and the partly filled object is still returned.
 */
package com.zenvinex.InComponent.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerAuthResponseJson {
	private int status;
	private String result;
	/**
	 * Starts empty, so a parse that fails part way still yields an empty list rather than null.
	 */
	private ArrayList<OwnerAuthBean> ownerAuthBeans = new ArrayList<OwnerAuthBean>();
	
	/**
	 * Returns null only for null input; otherwise it returns a non-null object, even after a
	 * JSONException.
	 */
	public static OwnerAuthResponseJson parse(JSONObject jsonObject){
		if(jsonObject==null){
			return null;
		}
		OwnerAuthResponseJson reponseJson=new OwnerAuthResponseJson();
		try {
			reponseJson.setStatus(jsonObject.getInt("status"));
			reponseJson.setResult(jsonObject.getString("result"));
			JSONArray dataJSONArray=jsonObject.getJSONArray("data");
			ArrayList<OwnerAuthBean> arrayList=new ArrayList<OwnerAuthBean>();
			for (int i = 0; i < dataJSONArray.length(); i++) {
				JSONObject dataJSONObject=dataJSONArray.getJSONObject(i);
				OwnerAuthBean ownerAuthBean=new OwnerAuthBean();
				ownerAuthBean.setSerialNumber(dataJSONObject.getString("serialNumber"));
				ownerAuthBean.setOwnerUsername(dataJSONObject.getString("ownerUsername"));
				ownerAuthBean.setOwnerName(dataJSONObject.getString("ownerName"));
				ownerAuthBean.setNumberOfPeople(dataJSONObject.getInt("numberOfPeople"));
				ownerAuthBean.setAddrType(dataJSONObject.getInt("addrType"));
				ownerAuthBean.setAddr(dataJSONObject.getString("addr"));
				ownerAuthBean.setRemark(dataJSONObject.getString("remark"));
				// The entry's status key is stored as effective on both the owner bean and each of
				// its messages.
				int effective=dataJSONObject.getInt("status");
				ownerAuthBean.setEffective(effective);
				long startTime=dataJSONObject.getLong("startTime");
				long endTime=dataJSONObject.getLong("endTime");
				int openNumber=dataJSONObject.getInt("openNumber");
				int usedOpenNumber=dataJSONObject.getInt("usedOpenNumber");
				ArrayList<AuthMsgBean> authMsgList = new ArrayList<AuthMsgBean>();
				JSONArray jsonArray = dataJSONObject.getJSONArray("authMsgs");
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jo = jsonArray.getJSONObject(j);
					AuthMsgBean authMsgBean = new AuthMsgBean();
					authMsgBean.setName(jo.getString("name"));
					authMsgBean.setDoorId(jo.getString("doorId"));
					authMsgBean.setAuthMsg(jo.getString("authMsg"));
					// Per-entry values are copied into each message, so an entry with two authMsgs
					// gives two beans with the same openNumber, effective, time window and
					// usedOpenNumber.
					authMsgBean.setOpenNumber(openNumber);
					authMsgBean.setEffective(effective);
					authMsgBean.setStartTime(startTime);
					authMsgBean.setEndTime(endTime);
					authMsgBean.setUsedOpenNumber(usedOpenNumber);
					authMsgList.add(authMsgBean);
				}
				ownerAuthBean.setAuthMsgBeans(authMsgList);
				arrayList.add(ownerAuthBean);
			}
			// Set only after every entry parses; on an exception the status and result read so far
			// stay set, but the bean list remains the initial empty one.
			reponseJson.setOwnerAuthBeans(arrayList);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reponseJson;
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
	public ArrayList<OwnerAuthBean> getOwnerAuthBeans() {
		return ownerAuthBeans;
	}
	public void setOwnerAuthBeans(ArrayList<OwnerAuthBean> ownerAuthBeans) {
		this.ownerAuthBeans = ownerAuthBeans;
	}
}
