package com.welmerex.gaea.client.os.xml;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;

/**
 * Builds DomElement trees from XML text, files and "assets:/" paths. Each parse returns the root
 * element, or null when the input is missing or not well formed; parseXmlDocumentText throws then.
 */
public class DomParser
{
    private final static String ASSETS_PREFIX = "assets:/";

    public static DomElement parseXmlText(String xml)
    {
        try
        {
            return parseXmlDocumentText(xml);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * A whole document given as text; its root element comes back. Text that is missing, has no
     * element, is not well formed, has a second root element or leaves an element open throws
     * IllegalArgumentException.
     */
    public static DomElement parseXmlDocumentText(String xml)
    {
        DomElement root = null;
        DomElement current = null;
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            StringBuilder text = new StringBuilder();
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
            {
                if (type == XmlPullParser.START_TAG)
                {
                    DomElement element = new DomElement(current);
                    element.name_ = parser.getName();
                    for (int i = 0; i < parser.getAttributeCount(); i++)
                    {
                        element.attributes_.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    if (current == null)
                    {
                        if (root != null)
                        {
                            throw new IllegalArgumentException("second root element: " + element.name_);
                        }
                        root = element;
                    }
                    else
                    {
                        current.text_ = text.toString().trim();
                        current.childElements_.add(element);
                    }
                    text.setLength(0);
                    current = element;
                }
                else if (type == XmlPullParser.TEXT && current != null)
                {
                    text.append(parser.getText());
                }
                else if (type == XmlPullParser.END_TAG && current != null)
                {
                    if (current.text_.length() == 0)
                    {
                        current.text_ = text.toString().trim();
                    }
                    text.setLength(0);
                    current = current.pParent_;
                }
            }
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("not well formed XML: " + e.getMessage(), e);
        }
        if (root == null || current != null)
        {
            throw new IllegalArgumentException(root == null ? "no XML element" : "element left open: " + current.name_);
        }
        return root;
    }

    /** path is "assets:/..." for a file packed with the client, otherwise a file path. */
    public static DomElement parseXmlFile(String path, Context context)
    {
        String xml = readText(path, context);
        return xml == null ? null : parseXmlText(xml);
    }

    /** The file's text as UTF-8, or "" when it cannot be read. */
    public static String getFileInputString(String path)
    {
        String text = readText(path, null);
        return text == null ? "" : text;
    }

    private static String readText(String path, Context context)
    {
        if (path == null)
        {
            return null;
        }
        InputStream in = null;
        try
        {
            if (path.startsWith(ASSETS_PREFIX) && context != null)
            {
                in = context.getAssets().open(path.substring(ASSETS_PREFIX.length()));
            }
            else
            {
                in = new FileInputStream(path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            String text = out.toString("UTF-8");
            // A byte order mark is not part of the document.
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}
