package com.zenvinex.InComponent.json;

import java.util.ArrayList;

/**
 * One authorisation this user gave a visitor, as AuthVisitorResponseJson parses it.
 */
public class AuthVisitorBean {
	private String serialNumber;
	private String ownerUsername;
	private String ownerName;
	private int addrType;
	private String addr;
	private String remark;
	private int status;
	private long time;
	private String serialNumAdamin;
	private ArrayList<AuthMsgBean> authMsgBeans = new ArrayList<AuthMsgBean>();

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getOwnerUsername() {
		return ownerUsername;
	}

	public void setOwnerUsername(String ownerUsername) {
		this.ownerUsername = ownerUsername;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public int getAddrType() {
		return addrType;
	}

	public void setAddrType(int addrType) {
		this.addrType = addrType;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getSerialNumAdamin() {
		return serialNumAdamin;
	}

	public void setSerialNumAdamin(String serialNumAdamin) {
		this.serialNumAdamin = serialNumAdamin;
	}

	public ArrayList<AuthMsgBean> getAuthMsgBeans() {
		return authMsgBeans;
	}

	public void setAuthMsgBeans(ArrayList<AuthMsgBean> authMsgBeans) {
		this.authMsgBeans = authMsgBeans;
	}
}
