/*
 * Turns a server JSON reply into a status, result text and a list of AuthVisitorBean, each
 * carrying AuthMsgBean entries for its doors. parse is the only method that fills it; the
 * constructor just starts an empty list. A missing key or wrong type stops parsing with a
 * JSONException that is printed and swallowed, and the partly filled object is still returned.
 */
package com.zenvinex.InComponent.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthVisitorResponseJson {
	
	private ArrayList<AuthVisitorBean> authVisitorBeen;
	
	private int status;
	private String result;


	public AuthVisitorResponseJson() {
		super();
		authVisitorBeen = new ArrayList<AuthVisitorBean>();
	}

	/**
	 * Null input gives null. Beans are collected in a local list and attached only after every
	 * entry parses, so one bad entry leaves the list empty while status and result, read first,
	 * stay set.
	 */
	public static AuthVisitorResponseJson parse(JSONObject jsonObject){
		if (jsonObject == null){
			return null;
		}else {
			AuthVisitorResponseJson reponseJson = new AuthVisitorResponseJson();
			try {
				reponseJson.setStatus(jsonObject.getInt("status"));
				reponseJson.setResult(jsonObject.getString("result"));
				JSONArray dataJSONArray = jsonObject.getJSONArray("data");
				ArrayList<AuthVisitorBean> beens = new ArrayList<>();
				for (int i=0 ; i<dataJSONArray.length(); i++){
					JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);
					AuthVisitorBean visitorBean = new AuthVisitorBean();
					visitorBean.setSerialNumber(dataJSONObject.getString("serialNumber"));
					//获取访客的用户名
					visitorBean.setOwnerUsername(dataJSONObject.getString("visitorUsername"));
					// Owner name is not read from the reply; an empty string keeps it non-null.
					visitorBean.setOwnerName("");
					visitorBean.setAddrType(dataJSONObject.getInt("addrType"));
					visitorBean.setAddr(dataJSONObject.getString("addr"));
					visitorBean.setRemark(dataJSONObject.getString("remark"));
					visitorBean.setStatus(dataJSONObject.getInt("status"));
					visitorBean.setTime(dataJSONObject.getLong("time"));
					visitorBean.setSerialNumAdamin(dataJSONObject.getString("serialNumberOfMgr"));
					int status = dataJSONObject.getInt("status");
					int openNumber = dataJSONObject.getInt("openNumber");
					int usedOpenNumber = dataJSONObject.getInt("usedOpenNumber");
					long stime = dataJSONObject.getLong("startTime");
					long etime = dataJSONObject.getLong("endTime");
					// Every door entry gets the visitor record's status, open limits and time
					// window: openNumber 5 and usedOpenNumber 2 on a record with two doors yield
					// two entries, each with 5 and 2.
					ArrayList<AuthMsgBean> authMsgBeen = new ArrayList<>();
					JSONArray jsonArray = dataJSONObject.getJSONArray("authMsgs");
					for (int j=0; j<jsonArray.length(); j++){
						JSONObject jo = jsonArray.getJSONObject(j);
						AuthMsgBean au = new AuthMsgBean();
						au.setName(jo.getString("name"));
						au.setDoorId(jo.getString("doorId"));
						au.setOpenNumber(openNumber);
						au.setUsedOpenNumber(usedOpenNumber);
						au.setEffective(status);
						au.setStartTime(stime);
						au.setEndTime(etime);
						authMsgBeen.add(au);
					}
					visitorBean.setAuthMsgBeans(authMsgBeen);
					beens.add(visitorBean);
				}
				reponseJson.setAuthVisitorBeen(beens);
			} catch (JSONException e) {
				e.printStackTrace();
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

	public ArrayList<AuthVisitorBean> getAuthVisitorBeen() {
		return authVisitorBeen;
	}

	public void setAuthVisitorBeen(ArrayList<AuthVisitorBean> authVisitorBeen) {
		this.authVisitorBeen = authVisitorBeen;
	}
}
