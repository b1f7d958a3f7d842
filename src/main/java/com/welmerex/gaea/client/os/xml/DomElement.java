package com.welmerex.gaea.client.os.xml;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One element of a parsed XML tree: its name, attributes (kept in document order), trimmed text
 * and child elements.
 */
public class DomElement
{
    public String name_ = "";
    public String text_ = "";
    public HashMap<String, String> attributes_ = new LinkedHashMap<String, String>();
    public ArrayList<DomElement> childElements_ = new ArrayList<DomElement>();
    public DomElement pParent_;

    public DomElement(DomElement parent)
    {
        pParent_ = parent;
    }

    public String getName()
    {
        return name_;
    }

    public String getText()
    {
        return text_ == null ? "" : text_;
    }

    public void setText(String text)
    {
        text_ = text;
    }

    /** A missing attribute reads as "", so callers can compare the result at once. */
    public String getAttribute(String name)
    {
        String value = attributes_.get(name);
        return value == null ? "" : value;
    }

    public void setAttribute(String name, String value)
    {
        attributes_.put(name, value);
    }

    public void removeAttribute(String name)
    {
        attributes_.remove(name);
    }

    /** The first child with this name, or null. */
    public DomElement selectChildNode(String name)
    {
        for (DomElement child : childElements_)
        {
            if (child.name_.equals(name))
            {
                return child;
            }
        }
        return null;
    }

    /** Every child with this name, in document order; empty when there is none. */
    public ArrayList<DomElement> selectChildNodes(String name)
    {
        ArrayList<DomElement> list = new ArrayList<DomElement>();
        for (DomElement child : childElements_)
        {
            if (child.name_.equals(name))
            {
                list.add(child);
            }
        }
        return list;
    }

    public int getElementCount()
    {
        return childElements_.size();
    }

    public DomElement getElement(int index)
    {
        return childElements_.get(index);
    }

    public void removeChild(DomElement child)
    {
        if (childElements_.remove(child))
        {
            child.pParent_ = null;
        }
    }

    public String toXml()
    {
        StringBuilder sb = new StringBuilder();
        appendXml(sb);
        return sb.toString();
    }

    private void appendXml(StringBuilder sb)
    {
        sb.append('<').append(name_);
        for (Map.Entry<String, String> attr : attributes_.entrySet())
        {
            sb.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue())).append('"');
        }
        if (getText().length() == 0 && childElements_.isEmpty())
        {
            sb.append("/>");
            return;
        }
        sb.append('>').append(escape(getText()));
        for (DomElement child : childElements_)
        {
            child.appendXml(sb);
        }
        sb.append("</").append(name_).append('>');
    }

    private static String escape(String s)
    {
        if (s == null)
        {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Writes the element as a UTF-8 XML file; false when the file cannot be written. */
    public boolean toXmlFile(String path)
    {
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(path);
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + toXml()).getBytes("UTF-8"));
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /** Drops the whole subtree so its parts can be collected. */
    public void release()
    {
        for (DomElement child : childElements_)
        {
            child.release();
        }
        childElements_.clear();
        attributes_.clear();
        pParent_ = null;
    }
}
