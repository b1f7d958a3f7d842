package com.zenvinex.InComponent.json;

import java.util.ArrayList;

/**
 * One authorisation a manager gave this user, as ManagerAuthResponseJson parses it.
 */
public class ManagerAuthBean {
	private String serialNumber;
	private String authName;
	private String managerUsername;
	private String managername;
	private int addrType;
	private String addr;
	private long time;
	private long startTime;
	private long endTime;
	private int effective;
	private ArrayList<AuthMsgBean> authMsgBeans = new ArrayList<AuthMsgBean>();

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public String getManagerUsername() {
		return managerUsername;
	}

	public void setManagerUsername(String managerUsername) {
		this.managerUsername = managerUsername;
	}

	public String getManagername() {
		return managername;
	}

	public void setManagername(String managername) {
		this.managername = managername;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getEffective() {
		return effective;
	}

	public void setEffective(int effective) {
		this.effective = effective;
	}

	public ArrayList<AuthMsgBean> getAuthMsgBeans() {
		return authMsgBeans;
	}

	public void setAuthMsgBeans(ArrayList<AuthMsgBean> authMsgBeans) {
		this.authMsgBeans = authMsgBeans;
	}
}
