/*
 * Static helpers for the push client. They build the common HTTP header set from device, config
 * and network state, read text and result codes out of DOM responses, and derive the TCP push
 * client id and server host. setCommonHeader also writes the chosen imsi and esn into
 * SystemProperty's static fields. getTCPPushPNSHost fills Services' push settings from
 * SharedPreferences when the URL is not yet loaded.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.logupload.ums.common.CommonUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.valueobj.ConfigInfo;
import com.welmerex.xpush.valueobj.ResultMsg;
import com.welmerex.xpush.valueobj.SystemProperty;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Common {
    public static final String tag = "Common";

    /**
     * Returns with headers untouched if the config cannot be read. Otherwise it overwrites each
     * key set below in the caller's map.
     */
    public static void setCommonHeader(LinkedHashMap<String, String> headers, Context context) {
        ConfigInfo configinfo;
        try {
            configinfo = Services.configMng.getConfig();
        } catch (Exception e) {
            return;
        }
        String msisDn = Global.getOaSetInfo().userPhoneNum_;
        if ((msisDn == null || msisDn.length() == 0) && Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")) {
        }
        String imsi = Global.getGlobal().imsi_;
        // On a device whose model name contains sdk and which reports no imsi, a fixed value is
        // used so that case still sends one.
        if ((imsi == null || imsi.length() == 0) && Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")) {
            imsi = "100000000000004";
        }
        SystemProperty.imsi = imsi;
        headers.put("imsi", SystemProperty.imsi);
        SystemProperty.esn = Global.getGlobal().imei_;
        // The device IMEI wins; the config esn is used only when the IMEI is null or empty.
        if (SystemProperty.esn != null && SystemProperty.esn.length() > 0) {
            headers.put("esn", SystemProperty.esn);
        } else {
            headers.put("esn", configinfo.esn);
        }
        headers.put("mac", Global.getGlobal().getDeviceMac(context));
        headers.put("Accept-Language", Global.getGlobal().getLanguage(context));
        headers.put("maxdocid", "" + Services.docMng.getMaxDocId());
        headers.put("Content-Type", "text/xml;charset=UTF-8");
        headers.put("applicationid", Utils.getClientID());
        headers.put("ostype", "android");
        String netsate = "mobile";
        // getTCPPushclientID also maps the check with 1 to wifi; anything else is reported as
        // mobile. clientip thus reads as the network name, "=", and the address from
        // Utils.getNetIp.
        if (NetworkUtil.isNetworkAvailable(context, true, 1)) {
            netsate = "wifi";
        }
        headers.put("network", netsate);
        String ipaddr = Utils.getNetIp();
        headers.put("clientip", netsate + "=" + ipaddr);
        String appidentifier = context.getApplicationInfo().packageName;
        headers.put("appidentifier", appidentifier);
    }

    /**
     * Concatenates only direct child text nodes (DOM node type 3), so <a>x<b>y</b>z</a> gives xz;
     * nested element text and CDATA sections are left out.
     */
    public static String getXmlNodeText(Element element) {
        NodeList childs = element.getChildNodes();
        int size = childs.getLength();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (childs.item(i).getNodeType() == 3) {
                sb.append(childs.item(i).getNodeValue());
            }
        }
        return sb.toString();
    }

    /**
     * Joins the direct text of every descendant with the tag, in document order: two msg elements
     * holding a and b give ab. Returns defval when none is found.
     */
    public static String getChildElementText(Element element, String tagName, String defval) {
        NodeList list = element.getElementsByTagName(tagName);
        if (list != null && list.getLength() != 0) {
            int size = list.getLength();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (list.item(i).getNodeType() == 1) {
                    sb.append(getXmlNodeText((Element) list.item(i)));
                } else {
                    sb.append(defval);
                }
            }
            defval = sb.toString();
        }
        return defval;
    }

    /**
     * Reads the first resultcode and msg elements. It returns null on any failure: unparsable or
     * null input, either element missing or empty, or a non-numeric code. Callers must handle
     * null.
     */
    public static ResultMsg parseResultMsg(String responseXml) {
        ResultMsg result = new ResultMsg();
        String resultcode = "1";
        try {
            responseXml = responseXml.trim();
            InputStream inputstream = new ByteArrayInputStream(responseXml.getBytes("UTF-8"));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setIgnoringElementContentWhitespace(true);
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document document = docBuilder.parse(inputstream);
            Element root = document.getDocumentElement();
            try {
                resultcode = root.getElementsByTagName("resultcode").item(0).getFirstChild().getNodeValue();
                String msg = root.getElementsByTagName("msg").item(0).getFirstChild().getNodeValue();
                result.msg = msg;
                result.resultCode = Integer.parseInt(resultcode);
                return result;
            } catch (Exception ex2) {
                Log.e("xml", "Parse resultcode fail:" + resultcode);
                return null;
            }
        } catch (Exception ex) {
            Log.e("xml", "Parse xml fail:" + responseXml);
            return null;
        }
    }

    /**
     * Builds imei|imsi|phone|clientId|network followed by a fixed suffix. A missing imei becomes
     * empty, and imsi tries android_id before becoming empty. A null phone number appears as the
     * text null.
     */
    public static String getTCPPushclientID(Context context) {
        TelephonyManager tmManager = (TelephonyManager) context.getSystemService("phone");
        String imei_ = tmManager.getDeviceId();
        if (imei_ == null) {
            imei_ = "";
        }
        String mobile_ = "";
        if (Global.getOaSetInfo() != null) {
            mobile_ = Global.getOaSetInfo().userPhoneNum_;
        }
        String imsi_ = tmManager.getSubscriberId();
        if (imsi_ == null) {
            imsi_ = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        if (imsi_ == null) {
            imsi_ = "";
        }
        String netReason = "";
        // Mobile data is checked first, so when both report available the mobile network type is
        // used.
        if (NetworkUtil.isNetworkAvailable(context, true, 0)) {
            netReason = CommonUtil.getNetworkType(context);
        } else if (NetworkUtil.isNetworkAvailable(context, true, 1)) {
            netReason = "wifi";
        }
        return imei_ + "|" + imsi_ + "|" + mobile_ + "|" + Utils.getClientID() + "|" + netReason + "|cmcc";
    }

    public static String getTCPPushPNSHost(Context context) {
        String host = "";
        if (Services.pushPNSUrl == null || Services.pushPNSUrl.length() <= 0) {
            SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), 0);
            Services.pushServerVersion = settings.getString("pushServerVersion", "");
            Services.pushPNSUrl = settings.getString("pushPNSUrl", "");
            Services.pushSubscribed = settings.getBoolean("pushSubscribed", false);
        }
        if (Services.pushPNSUrl != null && Services.pushPNSUrl.length() > 0) {
            int hi = Services.pushPNSUrl.indexOf("//");
            host = Services.pushPNSUrl.substring(hi + 2);
            int si = host.indexOf(":");
            if (si != -1) {
                host = host.substring(0, si);
            }
        }
        return host;
    }
}
