/*
 * Mutable record of one download's progress and state, with helpers that set or test the type_
 * code and a method that formats the byte counts for display.
 */
package com.welmerex.gaea.client.manager;

import com.welmerex.gaea.client.os.AppDataInfo;

import java.math.BigDecimal;

public class DownLoadInfo {

	public long lastMillisecond=-1;
	public String speedStr="";
	public long lastSize=-1;
	public long cacheBytes = 0;
	public long totalBytes_ = 0;
	public long currentBytes_ = 0;
	public String updateTime_ ="";
	public int type_ = 0;// 0:下载中 1:下载完成 2：暂停下载 3:安装中 4:等待下载
	public String filePath_ = "";
	public String fileName_ = "";
	public String url_ = "";
	public int transId_ = -1;
	public boolean isPause_ =false;
	public AppDataInfo appinfo;
	public double downloadSpeed;
	public String cid_;
	
	public void downloadComplete(){
		type_ =1;	
	}
	
	public boolean isInstallIng(){
		boolean isInstall=false;
		if(type_ ==3){
			isInstall =true;
		}
		return isInstall;
	}
	
	public boolean isWaitToDownload(){
		boolean isWaitDownload=false;
		if(type_ ==4){
			isWaitDownload =true;
		}
		return isWaitDownload;
	}
	
	public void startInstall(){
		type_ =3;
   	}
	
	public void startDownload (){
		type_ =0;
  	}
	
	/**
	 * Sets state 2, the paused code.
	 */
	public void pausenstall (){
		type_ =2;
	}
	
	/**
	 * 下载进度描述
	 */
	public String getProgressInfo(){
		// Equal counts show only the total, in M above 1048576 bytes and in K otherwise: e.g.
		// 2097152 bytes gives 2.00M, and 0 of 0 gives 0.00K. Unequal counts both show in K, e.g.
		// 512000 of 1024000 gives 500.00 / 1000.00 K.
		String progress ="";
		if(currentBytes_ == totalBytes_){
			if(totalBytes_ >1024*1024){
				BigDecimal b_total = new BigDecimal((double)totalBytes_/1024/1024).setScale(2, BigDecimal.ROUND_HALF_UP);
				progress =  b_total +"M";
			}else{
				BigDecimal b_total = new BigDecimal((double)totalBytes_ /1024).setScale(2, BigDecimal.ROUND_HALF_UP);
				progress =  b_total +"K";
			}
		}else{
		    BigDecimal b_cur = new BigDecimal((double)currentBytes_ /1024).setScale(2, BigDecimal.ROUND_HALF_UP);
		    BigDecimal b_total = new BigDecimal((double)totalBytes_ /1024).setScale(2, BigDecimal.ROUND_HALF_UP);
			progress = b_cur +" / "+ b_total +" K"; 
		}
		
		return progress;
	}
}
