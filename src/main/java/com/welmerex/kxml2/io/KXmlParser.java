package com.welmerex.kxml2.io;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * The platform's XML pull parser (kXML, from Xml.newPullParser) with the character offsets
 * HtmlParser stores on each element: after next(), start is where the current event began in the
 * input and end is where it ended, so the text between them is the tag or text just read.
 */
public class KXmlParser {

	public int start;
	public int end;

	private final XmlPullParser parser = Xml.newPullParser();

	/** Offset of the first character of each line of the input. */
	private final ArrayList<Integer> lineStarts = new ArrayList<Integer>();

	public KXmlParser() {
		try {
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		} catch (XmlPullParserException e) {
			// the platform parser keeps its default
		}
	}

	public void setInput(Reader reader) throws XmlPullParserException {
		StringBuilder text = new StringBuilder();
		char[] buf = new char[4096];
		try {
			for (int n; (n = reader.read(buf)) > 0;) {
				text.append(buf, 0, n);
			}
		} catch (IOException e) {
			throw new XmlPullParserException(e.toString());
		}
		lineStarts.clear();
		lineStarts.add(0);
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lineStarts.add(i + 1);
			}
		}
		start = 0;
		end = 0;
		parser.setInput(new StringReader(text.toString()));
	}

	public int next() throws XmlPullParserException, IOException {
		int type = parser.next();
		start = end;
		end = position();
		return type;
	}

	public String getName() {
		return parser.getName();
	}

	public String getText() {
		return parser.getText();
	}

	public int getAttributeCount() {
		return parser.getAttributeCount();
	}

	public String getAttributeName(int index) {
		return parser.getAttributeName(index);
	}

	public String getAttributeValue(int index) {
		return parser.getAttributeValue(index);
	}

	/** Offset of the next unread character, from the parser's line and column. */
	private int position() {
		int line = parser.getLineNumber() - 1;
		int column = parser.getColumnNumber() - 1;
		if (line < 0 || line >= lineStarts.size()) {
			return end;
		}
		return lineStarts.get(line) + Math.max(column, 0);
	}
}
