/*
 * Holds one location task's settings and moves them between XML files, a TaskInfo and an encoded
 * key string. loadSetting opens the config at the system path, falls back to the SD path, and
 * hands the stream to parseConfigXml. parseConfigXml overwrites defaults only for elements that
 * are present, then reads the isopenlbs switch from sys/setting.xml. saveSetting writes the same
 * element names back to both paths so that a later load restores them. setAppInfo copies task
 * fields in from a TaskInfo. getKey joins device and user fields with bars and passes the result
 * through KAesUtil.encrypt and Utils.base64Encode.
 */
package com.welmerex.xloc.model;

import android.content.Context;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.xml.XmlNode;
import com.welmerex.xloc.location.Log;

import java.io.InputStream;

public class XLocConfig {
	public String ecid = "";

	/** 用户名 */
	public String userid = "";

	/** 超时时间 */
	public int timeout = 15;
	
	/**
	 * 定位模式
	 */
	public int locationtype = 1;
	public int gpsForce = 1;
	/**
	 * 网络模式
	 */
	public int netForce = 1;
	/**
	 * 任务id
	 */
	public String id = "";
	/**
	 * 任务频率
	 */
	public String cellidfrequence = "";
	public String gpsfrequence = "";
	public String baidufrequence = "";
	public String gaodefrequence = "";
	public String reportfrequence = "";
	/**
	 * 星期过滤器
	 */
	public String weekfilter = "1111111";
	/**
	 * 时间过滤器，竖线分割时间段，例：00002400
	 */
	public String timefilter = "00002400";
	
	/**
	 * The timefilter string split at each bar. parseConfigXml always keeps it in step with
	 * timefilter, and setAppInfo does so only when the incoming filter is non-null.
	 */
	public String[] timefilters = new String[]{"00002400"};

	/**
	 * 定位开始时间
	 */
	public String startdate = "";
	/**
	 * 定位结束时间
	 */
	public String enddate = "";
	/**
	 * 任务汇报id
	 */
	public String reportid ="";
	/**
	 * 任务支持id，用于区分不同任务
	 */
	public String taskid = "";
	/**
	 * 超时时间
	 */
	public String gpstimeout = "";
	/**
	 * Numeric values taken from the matching cellidtime, baidutime, gaodetime, gpstime and
	 * uploadtime elements; they stay 0 until set.
	 */
	public long cellidtime = 0;
	public long baidutime = 0;
	public long gaodetime = 0;
	public long gpstime = 0;
	public long uploadtime = 0;
	
	/**
	 * Not part of the task XML: parseConfigXml sets it from the isopenlbs entry of
	 * sys/setting.xml, and saveSetting never writes it.
	 */
	public boolean isUseLoc = true;
	
	public int notification = 0;
	
	public String notificationTitle = "";
	
	public String notificationDescription = "";

	public String queryTaskUrl = "";

	public String confirmTaskUrl = "";

	public String uploadUrl = "";

	/**
	 * Reassigns the values the field initializers already give, so a new instance matches the one
	 * loadSetting returns when no config file opens.
	 */
	public XLocConfig() {
		taskid = "";
		ecid ="";
		userid ="";
		timeout =15;
		notificationTitle = "";
		notificationDescription = "";
	}

	/**
	 * Compares only taskid, ecid, userid and timeout, ignoring frequencies, filters and URLs. Its
	 * XLocConfig parameter makes it an overload of Object.equals, reached only when the argument
	 * is statically an XLocConfig. A null info throws NullPointerException.
	 */
	public boolean equals(XLocConfig info) {
		return taskid.equals(info.taskid) && ecid.equals(info.ecid)
				&& userid.equals(info.userid) && timeout == info.timeout;
	}

	/**
	 * Starts from a fresh instance, so any element missing from the stream keeps its default. If
	 * the stream does not load, the defaults come back and loadLocSetting is skipped, leaving
	 * isUseLoc true.
	 */
	public static XLocConfig parseConfigXml(Context context,
			InputStream inStream) {
		XLocConfig appinfo = new XLocConfig();
		XmlNode xmlnode = new XmlNode();
		boolean res = xmlnode.loadInputStream(inStream);
		if (res) {
			// The three URLs are attributes of the root element rather than children, mirroring
			// the opening tag that saveSetting writes.
			appinfo.queryTaskUrl = xmlnode.getAttribute("querytaskUrl");
			appinfo.confirmTaskUrl = xmlnode.getAttribute("confirmtaskUrl");
			appinfo.uploadUrl = xmlnode.getAttribute("uploadurl");
			
			
			XmlNode node = xmlnode.selectSingleNode("taskid");
			if (node != null) {
				appinfo.taskid = node.getText();
			}

			node = xmlnode.selectSingleNode("ecid");
			if (node != null) {
				appinfo.ecid = node.getText();
			}
			
			node = xmlnode.selectSingleNode("userid");
			if (node != null) {
				appinfo.userid = node.getText();
			}
			node = xmlnode.selectSingleNode("timeout");
			if (node != null) {
				// The second argument to each parse call equals the field's initial value: 15 for
				// timeout, 0 for the times, and 1 for the mode switches below.
				appinfo.timeout = Utils.parseToInt(node.getText(),15);
			}
			node = xmlnode.selectSingleNode("cellidtime");
			if (node != null) {
				appinfo.cellidtime = Utils.parseToLong(node.getText(),0);
			}
			node = xmlnode.selectSingleNode("gpstime");
			if (node != null) {
				appinfo.gpstime = Utils.parseToLong(node.getText(),0);
			}
			node = xmlnode.selectSingleNode("baidutime");
			if (node != null) {
				appinfo.baidutime = Utils.parseToLong(node.getText(),0);
			}
			node = xmlnode.selectSingleNode("gaodetime");
			if (node != null) {
				appinfo.gaodetime = Utils.parseToLong(node.getText(),0);
			}
			node = xmlnode.selectSingleNode("uploadtime");
			if (node != null) {
				appinfo.uploadtime = Utils.parseToLong(node.getText(),0);
			}
			
			node = xmlnode.selectSingleNode("locationtype");
			if (node != null) {
				appinfo.locationtype = Utils.parseToInt(node.getText(),1);
			}
			 node = xmlnode.selectSingleNode("gpsforce");
			if (node != null) {
				appinfo.gpsForce = Utils.parseToInt(node.getText(),1);
			}
			 node = xmlnode.selectSingleNode("netforce");
			if (node != null) {
				appinfo.netForce = Utils.parseToInt(node.getText(),1);
			}
			 node = xmlnode.selectSingleNode("cellidfrequence");
			if (node != null) {
				appinfo.cellidfrequence = node.getText();
			}
			
			node = xmlnode.selectSingleNode("baidufrequence");
			if (node != null) {
				appinfo.baidufrequence = node.getText();
			}
			
			
			node = xmlnode.selectSingleNode("gaodefrequence");
			if (node != null) {
				appinfo.gaodefrequence = node.getText();
			}
			
			
			node = xmlnode.selectSingleNode("gpsfrequence");
			if (node != null) {
				appinfo.gpsfrequence = node.getText();
			}
			
			node = xmlnode.selectSingleNode("reportfrequence");
			if (node != null) {
				appinfo.reportfrequence = node.getText();
			}
			
			node = xmlnode.selectSingleNode("weekfilter");
			if (node != null) {
				appinfo.weekfilter = node.getText();
			}
			
			node = xmlnode.selectSingleNode("timefilter");
			if (node != null) {
				appinfo.timefilter = node.getText();
				// split takes a regex, so the bar is escaped; e.g. "08001200|13001800" yields two
				// entries. The raw string is also kept, because saveSetting writes timefilter and
				// not the array.
				appinfo.timefilters = node.getText().split("\\|");
			}
			
			node = xmlnode.selectSingleNode("startdate");
			if (node != null) {
				appinfo.startdate = node.getText();
			}
			
			
			node = xmlnode.selectSingleNode("enddate");
			if (node != null) {
				appinfo.enddate = node.getText();
			}
			
			node = xmlnode.selectSingleNode("reportid");
			if (node != null) {
				appinfo.reportid = node.getText();
			}
			
			node = xmlnode.selectSingleNode("gpstimeout");
			if (node != null) {
				appinfo.gpstimeout = node.getText();
			}
			
			node = xmlnode.selectSingleNode("notification");
			if (node != null) {
				appinfo.notification = Utils.parseToInt(node.getText(),0);
			}
			node = xmlnode.selectSingleNode("notificationtitle");
			if (node != null) {
				appinfo.notificationTitle = node.getText();
			}
			
			node = xmlnode.selectSingleNode("notificationdescription");
			if (node != null) {
				appinfo.notificationDescription = node.getText();
			}
			//是否关闭或开启定位，从客户端配置获取
			loadLocSetting(context, appinfo);
		}
		return appinfo;
	}
	/**
	 * Leaves appinfo untouched when setting.xml cannot be parsed. Otherwise isUseLoc is true when
	 * isopenlbs is absent. When it is present, the value is Boolean.valueOf of its text, which is
	 * true only for "true" in any letter case.
	 */
	private static void loadLocSetting(Context ctx, XLocConfig appinfo){
		boolean isUseLoc = true;
		String rulesPath = Utils.getSysFilePath("sys", "setting.xml");
			DomElement rulesNode = DomParser
					.parseXmlFile(rulesPath, ctx);
			if (null != rulesNode) {
				DomElement jpushEnabledDom = rulesNode
						.selectChildNode("isopenlbs");
				if (null != jpushEnabledDom) {
					isUseLoc = Boolean.valueOf(jpushEnabledDom.getText());
				}
				appinfo.isUseLoc = isUseLoc;
				Log.debugMessageLoc("isUseLoc="+isUseLoc);
			}
	}
	/**
	 * 从本地读取配置
	 */
	public static XLocConfig loadSetting(Context context) {
		// Tries the system path first and opens the SD path only when that stream is null; when
		// both are null a default instance comes back.
		String configpath = LocTaskInfo.getSysConfigPath();
		Log.e("@@@@@@@@@@@@@@@@@@ configpath="+configpath);
		InputStream inStream = FileUtils.getFileInputStream(configpath,
				context);
		if (null == inStream) {
			configpath = LocTaskInfo.getSDConfigPath();
			Log.debugMessageLoc("SD上寻找配置文件  configpath ="+configpath);
			inStream = FileUtils.getFileInputStream(configpath,
			context);
			if(null == inStream){
				Log.debugMessageLoc("获取配置文件失败！！");
				return new XLocConfig();
			}else{
				return parseConfigXml(context, inStream);
			}
		}else {
			return parseConfigXml(context, inStream);
		}
	}

	/**
	 * 保存到本地配置文件
	 */
	public boolean saveSetting() {
		boolean res = true;
		// Writes nothing and returns false while AppConstant.openLbs is off.
		if (!AppConstant.openLbs) {
			return false;
		}
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
		xml.append("<config ");
		xml.append("querytaskUrl=\"").append(Utils.escapexml(queryTaskUrl))
				.append("\"");
		xml.append(" confirmtaskUrl=\"")
				.append(Utils.escapexml(confirmTaskUrl)).append("\"");
		xml.append(" uploadurl=\"").append(Utils.escapexml(uploadUrl))
				.append("\"");
		xml.append(">\r\n");

		// Element names match those parseConfigXml selects, so saving and then loading restores
		// these fields. id, isUseLoc and timefilters are not written; timefilters is rebuilt from
		// timefilter on load.
		xml.append("<taskid>").append(taskid).append("</taskid>\r\n");
		xml.append("<userid>").append(userid).append("</userid>\r\n");
		xml.append("<timeout>").append(timeout).append("</timeout>\r\n");
		xml.append("<ecid>").append(ecid).append("</ecid>\r\n");
		xml.append("<cellidtime>").append(cellidtime).append("</cellidtime>\r\n");
		xml.append("<gpstime>").append(gpstime).append("</gpstime>\r\n");
		xml.append("<baidutime>").append(baidutime).append("</baidutime>\r\n");
		xml.append("<gaodetime>").append(gaodetime).append("</gaodetime>\r\n");
		xml.append("<uploadtime>").append(uploadtime).append("</uploadtime>\r\n");
		xml.append("<locationtype>").append(locationtype).append("</locationtype>\r\n");
		xml.append("<gpsforce>").append(gpsForce).append("</gpsforce>\r\n");
		xml.append("<netforce>").append(netForce).append("</netforce>\r\n");
		xml.append("<cellidfrequence>").append(cellidfrequence).append("</cellidfrequence>\r\n");
		xml.append("<gpsfrequence>").append(gpsfrequence).append("</gpsfrequence>\r\n");
		xml.append("<baidufrequence>").append(baidufrequence).append("</baidufrequence>\r\n");
		xml.append("<gaodefrequence>").append(gaodefrequence).append("</gaodefrequence>\r\n");
		xml.append("<reportfrequence>").append(reportfrequence).append("</reportfrequence>\r\n");
		xml.append("<weekfilter>").append(weekfilter).append("</weekfilter>\r\n");
		xml.append("<timefilter>").append(timefilter).append("</timefilter>\r\n");
		xml.append("<startdate>").append(startdate).append("</startdate>\r\n");
		xml.append("<enddate>").append(enddate).append("</enddate>\r\n");
		xml.append("<reportid>").append(reportid).append("</reportid>\r\n");
		xml.append("<gpstimeout>").append(gpstimeout).append("</gpstimeout>\r\n");
		xml.append("<notification>").append(notification).append("</notification>\r\n");
		xml.append("<notificationtitle>").append(notificationTitle).append("</notificationtitle>\r\n");
		xml.append("<notificationdescription>").append(notificationDescription).append("</notificationdescription>\r\n");
		
		xml.append("</config>");
		// The same text goes to the system path first, then to the SD path, the order in which
		// loadSetting looks for it.
		String path = LocTaskInfo.getSysConfigPath();
		Log.e("@@@@@@@@@@@@@@@@@@ seve config  path==="+path);

		res = FileUtils.writeFile(path, xml.toString());
		if (!res) {
			Log.debugMessageLoc("failed to write loc config file to phone!");
		}

		path = LocTaskInfo.getSDConfigPath();
		res = FileUtils.writeFile(path, xml.toString());
		if (!res) {
			Log.debugMessageLoc("failed to write loc config file!");
		}
		// Reflects only the SD write; a failed system-path write is logged but does not change the
		// result.
		return res;
	}
	
	/**
	 * Overwrites the task fields from info and leaves the identity, URL, timing, mode and
	 * notification fields as they are. A null info changes nothing.
	 */
	public void setAppInfo(TaskInfo info){
		if(null != info){
			
			this.taskid = info.taskid;
			this.id = info.id;
			this.cellidfrequence = info.cellidfrequence;
			this.baidufrequence = info.baidufrequence;
			this.gaodefrequence = info.gaodefrequence;
			this.gpsfrequence = info.gpsfrequence;
			this.reportfrequence = info.reportfrequence;
			this.weekfilter = info.weekfilter;
			this.timefilter = info.timefilter;
			// When the incoming timefilter is null, timefilter becomes null while timefilters
			// keeps its previous array.
			if (null != info.timefilter) {
				this.timefilters = info.timefilter.split("\\|");
			}
			this.startdate = info.startdate;
			this.enddate = info.enddate;
			this.reportid = info.reportid;
			this.taskid = info.taskid;
			this.gpstimeout = info.gpstimeout;
		}
	}
	
	/**
	 * Combines LocTaskInfo's static device fields with this instance's ecid and userid, so the
	 * result changes whenever either of those changes.
	 */
	public String getKey(){
		String res = "";
		try {
			// imsi|imei|ecid|userid|clientversion|系统类型|系统版本|手机型号
			String s = LocTaskInfo.imsi_ + "|" + LocTaskInfo.imei_ + "|" + this.ecid + "|" + userid + "|" + LocTaskInfo.clientversion+
			"|"+ LocTaskInfo.os_+"|"+ LocTaskInfo.osversion_ +"|"+ LocTaskInfo.phoneModel_;
			// Both the key and the joined text are converted to UTF-8 bytes before
			// KAesUtil.encrypt, and Utils.base64Encode turns the resulting bytes into the returned
			// string.
			byte[] bb = KAesUtil.encrypt("YOUR_AES_KEY_16B".getBytes("UTF-8"), s.getBytes("UTF-8"));
			res = Utils.base64Encode(bb);
		} catch (Exception e) {
			Log.e(
					"jsFunction_aesbase64Encode() ",
					e);
			// Any exception, including an encoding or encryption failure, is logged and yields the
			// empty string, so callers receive "" instead of an exception.
			res = "";
		}
		return res;
	}
}
