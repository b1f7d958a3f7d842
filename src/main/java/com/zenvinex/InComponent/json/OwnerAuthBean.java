package com.zenvinex.InComponent.json;

import java.util.ArrayList;

/**
 * One authorisation an owner gave this user, as OwnerAuthResponseJson parses it.
 */
public class OwnerAuthBean {
	private String serialNumber;
	private String ownerUsername;
	private String ownerName;
	private int numberOfPeople;
	private int addrType;
	private String addr;
	private String remark;
	private int effective;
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

	public int getNumberOfPeople() {
		return numberOfPeople;
	}

	public void setNumberOfPeople(int numberOfPeople) {
		this.numberOfPeople = numberOfPeople;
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
