/*
 * Wraps an ArrayList of XmlNode values and adds, clears, reads by index and counts them without
 * failing when the list is null.
 */
package com.welmerex.gaea.client.util.xml;

import java.util.ArrayList;

public class XmlNodeList {
    public ArrayList<XmlNode> nodes = null;

    public XmlNodeList() {
        this.nodes = new ArrayList<XmlNode>();
    }

    public void add(XmlNode value) {
        if (this.nodes != null) {
            this.nodes.add(value);
        }
    }

    public void clear() {
        if (this.nodes != null) {
            this.nodes.clear();
        }
    }

    /**
     * Returns null instead of throwing when the index is outside 0 to count()-1; for example,
     * get(3) on a list of three nodes returns null.
     */
    public XmlNode get(int i) {
        if ((this.nodes == null) || (i < 0) || (i >= this.count())) {
            return null;
        }

        return this.nodes.get(i);
    }

    public int count() {
        return (this.nodes != null) ? this.nodes.size() : 0;
    }

}
