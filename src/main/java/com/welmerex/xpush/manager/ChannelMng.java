/*
 * Reads channel and subscription data from the t_channel, t_subscription and t_apptochannel tables
 * and converts the XML parameter lists stored in them. getSubscribedChannels joins each
 * subscription row with the channel of the same id from getChannels, and it sets maxdocid in
 * t_syspara to 0 when nothing matches. setSubscribed writes a subscription back, turning parameter
 * maps into XML through getXmlOfSubParams. On failure, the parsers for stored XML log the error
 * and return what they have. parseBCSChannelInfos instead reads a channel list from raw bytes, and
 * it logs and rethrows.
 */
package com.welmerex.xpush.manager;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.framework.util.XmlUtil;
import com.welmerex.xpush.valueobj.ChannelInfo;
import com.welmerex.xpush.valueobj.SubscribeInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ChannelMng {
    ChannelMng() {
    }

    /**
     * Builds one ChannelInfo per t_channel row, in query order, with columns taken by position
     * from the SELECT. A null query result gives an empty list.
     */
    public List<ChannelInfo> getChannels() {
        Database db = new Database();
        List<String[]> arrs = db.querys("SELECT channelid, name, logofile, params FROM t_channel;", null);
        List<ChannelInfo> channels = new ArrayList<>();
        for (int i = 0; arrs != null && i < arrs.size(); i++) {
            String[] arr = arrs.get(i);
            ChannelInfo channel = new ChannelInfo();
            channel.id = arr[0];
            channel.name = arr[1];
            channel.logofile = arr[2];
            String xml = arr[3];
            channel.params = parseChannelParams(xml);
            channels.add(channel);
        }
        return channels;
    }

    /**
     * Each param element anywhere under the root becomes a map with key, name and type in that
     * order. DOM getAttribute returns an empty string for a missing attribute, so every map has
     * all three keys: <params><param key="a" name="b"/></params> gives [{key=a, name=b, type=}]. A
     * parse failure is logged and gives an empty list.
     */
    private List<LinkedHashMap<String, String>> parseChannelParams(String xml) {
        List<LinkedHashMap<String, String>> channels = new ArrayList<>();
        try {
            // The declaration is prepended so the stored fragment is read as UTF-8. A null xml
            // becomes the text "null" here and fails to parse.
            xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml;
            InputStream inputstream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setIgnoringElementContentWhitespace(true);
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document document = docBuilder.parse(inputstream);
            Element root = document.getDocumentElement();
            NodeList params = root.getElementsByTagName("param");
            for (int i = 0; i < params.getLength(); i++) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                Element ele = (Element) params.item(i);
                String key = ele.getAttribute("key");
                String name = ele.getAttribute("name");
                String type = ele.getAttribute("type");
                if (key != null) {
                    map.put("key", key);
                }
                if (name != null) {
                    map.put("name", name);
                }
                if (type != null) {
                    map.put("type", type);
                }
                channels.add(map);
            }
            return channels;
        } catch (SAXException e) {
            Log.e("ChannelMng", "Parse xml fail:" + xml);
            return channels;
        } catch (ParserConfigurationException e) {
            Log.e("ChannelMng", "Parse xml fail:" + xml);
            return channels;
        } catch (IOException e) {
            Log.e("ChannelMng", "Parse xml fail:" + xml);
            return channels;
        }
    }

    /**
     * Linear scan that returns the first channel whose id equals channelid, skipping null entries
     * and null ids. It returns null when nothing matches or channels is null.
     */
    private static ChannelInfo findChannelInfo(List<ChannelInfo> channels, String channelid) {
        ChannelInfo channelInfo = null;
        int i = 0;
        while (true) {
            if (channels == null || i >= channels.size()) {
                break;
            }
            ChannelInfo ci = channels.get(i);
            if (ci == null || ci.id == null || !ci.id.equals(channelid)) {
                i++;
            } else {
                channelInfo = ci;
                break;
            }
        }
        return channelInfo;
    }

    /**
     * Reads the sub_params column the same way parseChannelParams reads channel params: one map
     * per param element, and an empty list on failure.
     */
    private static List<LinkedHashMap<String, String>> parseSubParams(String xml) {
        List<LinkedHashMap<String, String>> params = new ArrayList<>();
        try {
            xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml;
            InputStream inputstream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setIgnoringElementContentWhitespace(true);
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document document = docBuilder.parse(inputstream);
            Element root = document.getDocumentElement();
            NodeList paramnodes = root.getElementsByTagName("param");
            for (int i = 0; i < paramnodes.getLength(); i++) {
                LinkedHashMap<String, String> param = new LinkedHashMap<>();
                Element ele = (Element) paramnodes.item(i);
                String key = ele.getAttribute("key");
                String name = ele.getAttribute("name");
                String type = ele.getAttribute("type");
                if (key != null) {
                    param.put("key", key);
                }
                if (name != null) {
                    param.put("name", name);
                }
                if (type != null) {
                    param.put("type", type);
                }
                params.add(param);
            }
            return params;
        } catch (SAXException e) {
            Log.e("ChannelMng", "Parse xml fail:" + xml);
            return params;
        } catch (ParserConfigurationException e) {
            Log.e("ChannelMng", "Parse xml fail:" + xml);
            return params;
        } catch (IOException e) {
            Log.e("ChannelMng", "Parse xml fail:" + xml);
            return params;
        }
    }

    /**
     * A subscription is kept only when its channel still exists in t_channel. Channel fields that
     * are null stay at SubscribeInfo's defaults.
     */
    public List<SubscribeInfo> getSubscribedChannels() {
        List<ChannelInfo> channels = getChannels();
        Database db = new Database();
        List<String[]> arrs = db.querys("SELECT channelid, sub_params FROM t_subscription;", null);
        List<SubscribeInfo> sublist = new ArrayList<>();
        if (arrs != null) {
            for (String[] arr : arrs) {
                String channelId = arr[0];
                String params = arr[1];
                ChannelInfo channelInfo = findChannelInfo(channels, channelId);
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                if (channelInfo != null) {
                    if (channelInfo.id != null) {
                        subscribeInfo.channelId = channelInfo.id;
                    }
                    if (channelInfo.name != null) {
                        subscribeInfo.name = channelInfo.name;
                    }
                    if (channelInfo.logofile != null) {
                        subscribeInfo.logofile = channelInfo.logofile;
                    }
                    if (channelInfo.params != null) {
                        subscribeInfo.channelParams = channelInfo.params;
                    }
                    subscribeInfo.subParams = parseSubParams(params);
                    sublist.add(subscribeInfo);
                }
            }
        }
        // With no matching subscription, every row of t_syspara gets maxdocid 0.
        if (sublist == null || sublist.size() <= 0) {
            db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{0});
        }
        return sublist;
    }

    /**
     * Every entry of every map becomes its own param element, with the entry key as key and the
     * value passed through XmlUtil.appendXmlText as name. Example: [{city=Paris}] gives
     * <params><param key="city"  name="Paris" /></params>. A map shaped like parseSubParams
     * output, {key=a, name=b}, yields two elements: key="key" name="a" and key="name" name="b". A
     * null list gives <params></params>.
     */
    private static String getXmlOfSubParams(List<LinkedHashMap<String, String>> subParams) {
        StringBuilder xml = new StringBuilder();
        xml.append("<params>");
        for (int i = 0; subParams != null && i < subParams.size(); i++) {
            Map<String, String> map = subParams.get(i);
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                xml.append("<param key=\"").append(entry.getKey()).append("\" ");
                xml.append(" name=\"");
                XmlUtil.appendXmlText(xml, entry.getValue());
                xml.append("\" />");
            }
        }
        xml.append("</params>");
        return xml.toString();
    }

    /**
     * True whenever db.query returns a row array for the id.
     */
    public boolean isSubscribed(String channelId) {
        Database db = new Database();
        String[] arr = db.query("SELECT channelid FROM t_subscription WHERE channelid=?;", new String[]{channelId});
        return arr != null;
    }

    /**
     * Deleting before inserting keeps at most one row per channel and replaces the earlier params;
     * the return value is always 0.
     */
    public int setSubscribed(String channelId, List<LinkedHashMap<String, String>> subParams) {
        String xmlOfSubParams = getXmlOfSubParams(subParams);
        Database db = new Database();
        db.update("DELETE FROM t_subscription WHERE channelid=?;", new Object[]{channelId});
        db.update("INSERT INTO  t_subscription(channelid, sub_params) VALUES(?, ?);", new Object[]{channelId, xmlOfSubParams});
        return 0;
    }

    /**
     * Returns the raw rows for the given app, each holding one channel id.
     */
    public List<String[]> isAppToChannel(String appid) {
        Database db = new Database();
        return db.querys("SELECT channelid FROM t_apptochannel WHERE appid=? ;", new String[]{appid});
    }

    /**
     * Parses the bytes as given, with no declaration added.
     */
    public static List<ChannelInfo> parseBCSChannelInfos(byte[] xml) throws Exception {
        List<ChannelInfo> channels = new ArrayList<>();
        Element root;
        try {
            InputStream inputstream = new ByteArrayInputStream(xml);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setIgnoringElementContentWhitespace(true);
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document document = docBuilder.parse(inputstream);
            root = document.getDocumentElement();
        } catch (Exception ex) {
            Log.e("xpush", "parseBCSChannelInfos Parse xml fail:" + xml);
            throw ex;
        }
        NodeList paramnodes = root.getElementsByTagName("channel");
        for (int i = 0; i < paramnodes.getLength(); i++) {
            Element ele = (Element) paramnodes.item(i);
            ChannelInfo channel = new ChannelInfo();
            channel.id = ele.getAttribute("id");
            // A blank id attribute falls back to the element's first child value, so
            // <channel>news</channel> gives news. With neither, getFirstChild returns null and the
            // call throws.
            if (channel.id == null || channel.id.trim().length() < 1) {
                channel.id = ele.getFirstChild().getNodeValue();
            }
            channel.name = ele.getAttribute("name");
            channel.description = ele.getAttribute("description");
            channel.subscribe = ele.getAttribute("subscribed");
            // isSubscribed comes from the selected attribute, while subscribed decides isFixed.
            channel.isSubscribed = "true".equals(ele.getAttribute("selected"));
            // A missing attribute already reads as an empty string, so isFixed is true only when
            // subscribed is exactly "true".
            if (channel.subscribe == null) {
                channel.subscribe = "false";
            }
            channel.isFixed = "true".equals(channel.subscribe);
            channels.add(channel);
        }
        return channels;
    }
}
