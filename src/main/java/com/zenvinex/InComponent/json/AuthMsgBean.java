/*
 * Mutable holder for one door entry of an authorization, filled by the parse methods of
 * AuthVisitorResponseJson and ManagerAuthResponseJson. The visitor parser copies the parent
 * authorization's status, open counts and time window into each entry and leaves the ability
 * flags, sn, gs_mac and authMsg at their defaults; the manager parser reads those from each entry
 * instead and fixes the counts. Neither parser sets managerUsername.
 */
package com.zenvinex.InComponent.json;

public class AuthMsgBean
{
	/**
	 * Holds the parent authorization's status value, copied unchanged by both parsers.
	 */
	private int effective;
	/**
	 * Copied from the parent's endTime by the visitor parser; the manager parser leaves it 0 and
	 * keeps times on ManagerAuthBean only.
	 */
	private long endTime;
	private long startTime;
	private String managerUsername;
	private int faceauth_able;
	private int remote_able;
	private int qrcode_able;
	private int pwd_able;
	private int bt_able;
	private int usedOpenNumber;
	/**
	 * The manager parser sets -1 here with usedOpenNumber 0; the visitor parser copies the
	 * server's openNumber.
	 */
	private int openNumber;
	private String authMsg;
	private String doorId;
	private String sn;
	private String gs_mac;
	private String name;
	
	

	public String getManagerUsername()
	{
		return managerUsername;
	}
	public void setManagerUsername(String managerUsername)
	{
		this.managerUsername = managerUsername;
	}
	public long getEndTime()
	{
		return endTime;
	}
	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}
	public long getStartTime()
	{
		return startTime;
	}
	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}
	public int getBt_able()
	{
		return bt_able;
	}
	public void setBt_able(int bt_able)
	{
		this.bt_able = bt_able;
	}
	public int getQrcode_able()
	{
		return qrcode_able;
	}
	public void setQrcode_able(int qrcode_able)
	{
		this.qrcode_able = qrcode_able;
	}
	public int getPwd_able()
	{
		return pwd_able;
	}
	public void setPwd_able(int pwd_able)
	{
		this.pwd_able = pwd_able;
	}
	public int getRemote_able()
	{
		return remote_able;
	}
	public void setRemote_able(int remote_able)
	{
		this.remote_able = remote_able;
	}
	public int getFaceauth_able()
	{
		return faceauth_able;
	}
	public void setFaceauth_able(int faceauth_able)
	{
		this.faceauth_able = faceauth_able;
	}
	public String getGs_mac()
	{
		return gs_mac;
	}
	public void setGs_mac(String gs_mac)
	{
		this.gs_mac = gs_mac;
	}
	public String getSn()
	{
		return sn;
	}
	public void setSn(String sn)
	{
		this.sn = sn;
	}
	public String getName()
	{
		return name;
	}
	public int getEffective()
	{
		return effective;
	}
	public void setEffective(int effective)
	{
		this.effective = effective;
	}
	public int getOpenNumber()
	{
		return openNumber;
	}
	public void setOpenNumber(int openNumber)
	{
		this.openNumber = openNumber;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getDoorId() {
		return doorId;
	}
	public void setDoorId(String doorId) {
		this.doorId = doorId;
	}
	public String getAuthMsg() {
		return authMsg;
	}
	public void setAuthMsg(String authMsg) {
		this.authMsg = authMsg;
	}
	public int getUsedOpenNumber()
	{
		return usedOpenNumber;
	}
	public void setUsedOpenNumber(int usedOpenNumber)
	{
		this.usedOpenNumber = usedOpenNumber;
	}
	
}
