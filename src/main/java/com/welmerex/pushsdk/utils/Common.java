/*
 * Static helpers for the SDK's server traffic. They build request header maps from device data
 * held by Global, parse XML result replies into ResultMsg, build the TCP push client id string and
 * pull the host out of the PNS URL. setCommonHeader reads the Global singleton's fields, so
 * Global.init should run first; otherwise imsi may be put as null and esn left out. The client id
 * takes the saved ESN preference first, then the telephony device id, then a hash of the Wi-Fi MAC
 * or of ANDROID_ID.
 */
package com.welmerex.pushsdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welmerex.pushsdk.event.ResultMsg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 通用的函数集合
 */

public class Common {

	public static final String tag = "Common";

	// get the device information and version information
	public static void setCommonHeader(LinkedHashMap<String, String> map, Context context) {
		String head_imsi = Global.getGlobal().imsi_;
		
		// An empty imsi is replaced only when the lowercased model contains "sdk". Otherwise the
		// null or empty value is put as it is.
		if (head_imsi == null || head_imsi.length() == 0) {
			if (Global.getGlobal() != null
					&& Global.getGlobal().phoneModel_ != null
					&& Global.getGlobal().phoneModel_.toLowerCase()
							.contains("sdk")) {
				head_imsi = "100000000000004";
			}
		}

		map.put("imsi", head_imsi);
		
		// esn
		
		String head_esn = Global.getGlobal().imei_;
		
		// esn is added only when non-empty, so the map may lack that key rather than hold a blank.
		if (head_esn != null && head_esn.length() > 0) {
			map.put("esn", head_esn);
		}

		String packageName = getPackageName(context);
		Log.d("PackageName = "+packageName);
		
		map.put("maxdocid", "0");

		map.put("Content-Type", "text/xml;charset=UTF-8");
		map.put("applicationid", packageName);
		map.put("ostype", "android");
	}
	
	/*
	 * 客户端ID, 取不到时使用包名
	 */
	private static String getPackageName(Context context) {
		// Starts with the app package name. If the named class is present, its static
		// getClientID() result replaces it. Any of the four caught reflective failures leaves the
		// package name in place, and a null from the call is returned as null.
		String pnameString = "";
		pnameString = context.getPackageName();
		try {
			Class<?> clazz_util = Class.forName("com.welmerex.gaea.client.util.Utils");
			Method getClientID = clazz_util.getDeclaredMethod("getClientID");
			getClientID.setAccessible(true);
			pnameString =(String)getClientID.invoke(null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return pnameString;
	}

	/**
	 * Joins only the direct TEXT_NODE children, so text in nested elements and in CDATA sections
	 * is skipped; for example, <a>x<b>y</b>z</a> gives "xz".
	 */
	public static String getXmlNodeText(Element node) {
		NodeList nodelist = node.getChildNodes();// 得到节点的所有子节点
		int nodelistlen = nodelist.getLength();
		StringBuffer nodetext = new StringBuffer();
		for (int i = 0; i < nodelistlen; i++) {
			if (nodelist.item(i).getNodeType() == Node.TEXT_NODE)
				nodetext.append(nodelist.item(i).getNodeValue());
		}
		return nodetext.toString();
	}

	/**
	 * getElementsByTagName returns only elements. Each match appends its own text, so two
	 * matches are joined together.
	 */
	public static String getChildElementText(Element parent, String name,
			String def) {
		// Matches include all descendants in document order, not just direct children.
		NodeList ele_list = parent.getElementsByTagName(name);
		if (ele_list == null || ele_list.getLength() == 0) {
			return def;
		}
		int nodelistlen = ele_list.getLength();
		StringBuffer str_tmp = new StringBuffer();
		for (int i = 0; i < nodelistlen; i++) {
			if (ele_list.item(i).getNodeType() == Node.ELEMENT_NODE)
				str_tmp.append(getXmlNodeText((Element) ele_list.item(i)));
			else
				str_tmp.append(def);
		}
		return str_tmp.toString();
	}

	/**
	 * Returns null in several cases: the string is null or not well-formed XML, resultcode or msg
	 * is missing or has no child, or resultcode is not an integer. Callers cannot tell these
	 * apart. For example, <r><resultcode>0</resultcode><msg>ok</msg></r> gives resultCode 0 and
	 * msg "ok".
	 */
	public static ResultMsg parseResultMsg(String str) {
		ResultMsg ret = new ResultMsg();
		Element root;
		DocumentBuilder docBuilder;
		DocumentBuilderFactory dbfactory;
		Document doc;
		try {
			str = str.trim();
			InputStream inputstream = new ByteArrayInputStream(
					str.getBytes("UTF-8"));
			dbfactory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE, 防止外部实体注入
			try {
				dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性时忽略
			}
			dbfactory.setIgnoringElementContentWhitespace(true);
			docBuilder = dbfactory.newDocumentBuilder();
			doc = docBuilder.parse(inputstream);
			root = doc.getDocumentElement();
		} catch (Exception e) {
			android.util.Log.e("xml", "Parse xml fail:" + str);
			return null;
		}
		String tmp = "1";
		try {
			// Only the first resultcode and msg elements are read, each through its first child
			// node.
			tmp = root.getElementsByTagName("resultcode").item(0)
					.getFirstChild().getNodeValue();
			ret.msg = root.getElementsByTagName("msg").item(0).getFirstChild()
					.getNodeValue();
			ret.resultCode = Integer.parseInt(tmp);
		} catch (Exception e) {
			android.util.Log.e("xml", "Parse resultcode fail:" + tmp);
			return null;
		}
		return ret;
	}
	/**
	 * Returns imei|imsi|phone|clientid|wifi|cmcc, where the phone field is always empty and the
	 * last two fields are fixed text. For example, imei 123456789012345, no SIM and client id
	 * com.example.app give "123456789012345|||com.example.app|wifi|cmcc".
	 */
	public static String getTCPPushclientID(Context context){
		String pnameid = "";
		TelephonyManager tmManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String imei_ = "";
		
		String esnset = (String)Utils.getPreference(context, context.getApplicationInfo().packageName+"_p_esninfo", "");
		
		// A non-blank saved value under the package name plus "_p_esninfo" overrides the telephony
		// device id.
		if(TextUtils.isEmpty(esnset) || esnset.trim().length() ==0){
			imei_ = tmManager.getDeviceId();
		}else {
			imei_ = esnset;
		}
		
		if (imei_ == null || imei_.length() == 0) {
			String mac = getDeviceMac(context);
			// A missing MAC or the fixed 02:00:00:00:00:00 value is replaced by ANDROID_ID when
			// that is non-empty. Otherwise the MAC text is hashed as it is.
			if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (!TextUtils.isEmpty(androidId)) {
					mac = androidId;
				}
			}
			// The fallback id is the first 15 hex chars of the MD5 of the MAC, or of ANDROID_ID
			// when the MAC is unusable.
			imei_ = Utils.md5(mac).substring(0, 15);
		}
		
		if(imei_ == null){
			imei_ = "";
		}
		
		
		String phoneNum_ = "";

		String imsi_ = tmManager.getSubscriberId();
		if (imsi_ == null)
			imsi_ = "";
		
		String packageName = getPackageName(context);
		Log.d("PackageName = "+packageName+"  imei="+imei_+"  imsi_="+imsi_);
		pnameid = imei_+"|"+imsi_+"|"+phoneNum_+"|"
				+packageName+"|wifi|cmcc";
		
		
		
		return pnameid;
	}

	/**
	 * On first use, the URL is loaded from the package-named preferences into Services.pushPNSUrl.
	 * An empty stored value caches "", so the preference is read again on each call.
	 */
	public static String getTCPPushPNSHost(Context context){
		String url = "";
		if(Services.pushPNSUrl == null || Services.pushPNSUrl.length() <= 0){
			url = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
					.getString("pushPNSUrl", "");

			Services.pushPNSUrl = url;
		}
		String host = "";
		if(Services.pushPNSUrl != null && Services.pushPNSUrl.length()>0){
			int serverpos = Services.pushPNSUrl.indexOf("//");
			String strtmp = Services.pushPNSUrl.substring(serverpos+2);
			int portpos = strtmp.indexOf(":");
			host = strtmp.substring(0,portpos);
		}
		return host;
	}
	
	/**
	 * Returns null for a null context and a non-null string otherwise;
	 * Global.getDeviceMac(Context) uses the same steps.
	 */
	public static String getDeviceMac(Context context) {
		String deviceMac_ = null;
		if (context != null) {

			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			deviceMac_ = info.getMacAddress();
			
			if(deviceMac_ == null){
				deviceMac_ = "";
			}
		}
		return deviceMac_;
	}
}
