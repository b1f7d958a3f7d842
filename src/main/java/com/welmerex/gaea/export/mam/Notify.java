/*
 * Holds one serializable notification: title, title head, push id and a type that defaults to
 * NORMAL. parse fills only the title and title head from a JSON string, so push id stays null and
 * type stays NORMAL unless set afterwards.
 */
package com.welmerex.gaea.export.mam;

import com.welmerex.gaea.client.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知信息
 */

public class Notify implements Serializable{
	
	public enum NOTIFY_TYPE{
		NORMAL,     //普通信息
		EVENT,      //事件信息
		ALARM       //报警信息
	};
	
	private NOTIFY_TYPE notifyType=NOTIFY_TYPE.NORMAL;
	
	private String pushid;
	private String title;
	private String titleHead;
	
	public String getTitleHead() {
		return titleHead;
	}
	public void setTitleHead(String titleHead) {
		this.titleHead = titleHead;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPushid() {
		return pushid;
	}
	public void setPushid(String pushid) {
		this.pushid = pushid;
	}
	
	public Notify(){
		
	}
	
	public static Notify parse(String data){
		Notify notify=null;
		// Returns null for empty input, invalid JSON, or JSON lacking "title" or "titlehead",
		// because getString throws JSONException on a missing key.
		if(StringUtils.isNotEmpty(data)){
			try{
				JSONObject obj=new JSONObject(data);
				notify=new Notify();
				notify.setTitle(obj.getString("title"));
				notify.setTitleHead(obj.getString("titlehead"));
			}catch(JSONException e){
				Log.e(e.getMessage());
				notify=null;
			}
		}
		return notify;
	}
	
	public NOTIFY_TYPE getNotifyType() {
		return notifyType;
	}
	public void setNotifyType(NOTIFY_TYPE notifyType) {
		this.notifyType = notifyType;
	}
}
