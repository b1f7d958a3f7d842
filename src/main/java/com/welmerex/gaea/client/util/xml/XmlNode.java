package com.welmerex.gaea.client.util.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/** An element of a parsed XML document, with lookups by tag name below it. */
public class XmlNode {
    public Element root_;

    public XmlNode() {
    }

    public XmlNode(Element element) {
        root_ = element;
    }

    public boolean loadInputStream(InputStream in) {
        if (in == null) {
            return false;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(in);
            root_ = doc.getDocumentElement();
            return root_ != null;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean loadXml(byte[] xml) {
        return xml != null && loadInputStream(new ByteArrayInputStream(xml));
    }

    public boolean loadXml(String xml) {
        if (xml == null) {
            return false;
        }
        try {
            return loadXml(xml.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            return false;
        }
    }

    /** Elements of this name anywhere below this node. */
    public NodeList getNodeList(String name) {
        return root_.getElementsByTagName(name.trim());
    }

    public NodeList getChildNodeList() {
        return root_.getChildNodes();
    }

    /** The first element of this name below this node, or null. */
    public XmlNode selectSingleNode(String name) {
        if (root_ == null) {
            return null;
        }
        NodeList list = root_.getElementsByTagName(name.trim());
        return list.getLength() > 0 ? new XmlNode((Element) list.item(0)) : null;
    }

    public String selectSingleNodeText(String name) {
        XmlNode node = selectSingleNode(name);
        return node == null ? "" : node.getText();
    }

    public XmlNodeList selectChildNodes(String name) {
        XmlNodeList result = new XmlNodeList();
        if (root_ == null) {
            return result;
        }
        NodeList list = root_.getElementsByTagName(name.trim());
        for (int i = 0; i < list.getLength(); i++) {
            result.add(new XmlNode((Element) list.item(i)));
        }
        return result;
    }

    public String getText() {
        return root_ == null ? "" : root_.getTextContent();
    }

    /** The value of an attribute; "" when absent. */
    public String getAttribute(String name) {
        return root_ == null ? "" : root_.getAttribute(name);
    }

    /** The text of the CDATA sections directly in this node. */
    public String getCDATA() {
        StringBuffer s = new StringBuffer();
        NodeList children = root_.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.CDATA_SECTION_NODE) {
                s.append(n.getNodeValue());
            }
        }
        return s.length() > 0 ? s.toString() : getText();
    }
}
