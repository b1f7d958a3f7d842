package com.welmerex.gaea.client.core.event;

public class RecordingParams {
	
	/**
	 * 录音源
	 */
	public int audioSource = 4;
	/**
	 * 录音模式
	 */
	public int audioFormat = 2;
	
	/**
	 * 编码 
	 */
	public int audioEncoder = 3;
	
	/**
	 * 频道数   单频道
	 */
	public int audioChannels = 1;
	
	
	//phoneModel: 手机型号   versionRelease：发布版本   phoneBrand: 手机品牌
	public String phoneModel = "", versionRelease = "", phoneBrand = "";
	
	/**
	 * Arguments are stored as given, so a null overrides the "" defaults; the audio fields keep
	 * their initial values.
	 */
	public RecordingParams(String phoneModel, String versionRelease, String phoneBrand){
		//手机型号
		this.phoneModel = phoneModel;
		//版本信息
		this.versionRelease = versionRelease;
		//手机品牌
		this.phoneBrand = phoneBrand;
	}
}
