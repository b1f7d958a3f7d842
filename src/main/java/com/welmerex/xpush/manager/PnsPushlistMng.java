/*
 * Parses a PNS push-list XML reply into result fields and a list of PnsMessageinfo. Each push
 * child of the root gives one message. Each message's msgcontent holds a second XML document,
 * parsed on its own, which supplies the title, appid, page, channel, operator, identifier and
 * parameter. Results accumulate in the public fields, and maxid records the largest pushid seen.
 */
package com.welmerex.xpush.manager;

import com.welmerex.gaea.client.util.xml.XmlNode;
import com.welmerex.gaea.client.util.xml.XmlNodeList;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.valueobj.PnsMessageinfo;

import java.util.ArrayList;

public class PnsPushlistMng
{
	public String resultcode = "";
	public String msg = "";
	/**
	 * True after a successful parse; false when the XML does not load or an exception occurs while
	 * items are read.
	 */
	protected boolean isValid = true;
	/**
	 * Stays "false" unless the root carries a non-empty hasmore attribute.
	 */
	public String hasmore = "false";
	/**
	 * Not reset between calls, so parsing again on the same object keeps the higher of the old and
	 * new maxima.
	 */
	public long maxid = 0;
	/**
	 * Also not cleared on reparse, so a second call appends to the existing entries.
	 */
	public ArrayList<PnsMessageinfo> infoList = new ArrayList<PnsMessageinfo>(0);

	public boolean parserResponse(String xml)
	{

		XmlNode xmlnode = new XmlNode();

		if (!xmlnode.loadXml(xml))
		{
			isValid = false;
			return isValid;
		}
		try
		{
			resultcode = xmlnode.selectSingleNodeText("resultcode");
			msg = xmlnode.selectSingleNodeText("msg");

			// A non-blank resultcode marks a status reply: it counts as valid and no push items
			// are read.
			if (resultcode.trim().length() > 0)
			{
				isValid = true;
				return isValid;
			}

			String hasMore = xmlnode.root_.getAttribute("hasmore");
			if (hasMore != null && hasMore.length() > 0)
			{
				hasmore = hasMore;
				Log.i("hasmore====" + hasmore);
			}

			if (xmlnode != null)
			{
				XmlNodeList nodeList = xmlnode.selectChildNodes("push");
				int len = 0;
				if (nodeList != null)
				{
					len = nodeList.count();
				}
				for (int i = 0; i < len; i++)
				{
					XmlNode nodeItem = nodeList.get(i);
					PnsMessageinfo message = new PnsMessageinfo();
					if (nodeItem != null)
					{
						XmlNode pushid = nodeItem.selectSingleNode("pushid");
						if (pushid != null)
						{
							message.msgid = pushid.getText();
							// pushid must be numeric. Ids 12, 40 and 7 leave maxid at 40. A
							// non-numeric id throws, which ends the parse as invalid and leaves
							// the earlier messages in the list.
							if (maxid < Long.parseLong(message.msgid))
							{
								maxid = Long.parseLong(message.msgid);
							}
						}
						XmlNode hasattach = nodeItem.selectSingleNode("hasattach");
						if (hasattach != null)
						{
							message.hasattach = hasattach.getText();
						}
						XmlNode msgcontent = nodeItem.selectSingleNode("msgcontent");
						if (msgcontent.getChildNodeList().getLength() > 0)
						{
							Log.i("msgcontent.getCDATA()==" + msgcontent.getCDATA());
							XmlNode pushmess = new XmlNode();
							// The CDATA of msgcontent is itself XML; if it fails to load, the
							// message keeps only its pushid and hasattach.
							if (pushmess.loadXml(msgcontent.getCDATA()))
							{

								XmlNode pagetitle = pushmess.selectSingleNode("title");
								if (pagetitle != null)
								{
									message.title = pagetitle.getText();
									Log.i("title====" + message.title);
								}

								XmlNode pageappid = pushmess.selectSingleNode("appid");
								if (pageappid != null)
								{
									message.appid = pageappid.getText();
									Log.i("appid====" + message.appid);
								}

								XmlNode pagenode = pushmess.selectSingleNode("page");
								if (pagenode != null)
								{
									message.pageUrl = pagenode.getText();
									Log.i("page====" + message.pageUrl);
								}

								XmlNode channelId = pushmess.selectSingleNode("channelid");
								if (channelId != null)
								{
									message.channelid = channelId.getText();
									Log.i("channelId====" + message.channelid);
								}

								XmlNode operator = pushmess.selectSingleNode("operator");
								if (operator != null)
								{
									message.operator = operator.getText();
									Log.i("operator====" + message.operator);
								}

								XmlNode identifier = pushmess.selectSingleNode("identifier");
								if (identifier != null)
								{
									message.identifier = identifier.getText();
									Log.i("identifier====" + message.identifier);
								}

								XmlNode parameter = pushmess.selectSingleNode("parameter");
								if (parameter != null)
								{
									message.parameter = parameter.getText();
									Log.i("parameter====" + message.parameter);
								}
								// For a message without attachments, the page URL is replaced by
								// the title.
								if (message.hasattach != null && "false".equals(message.hasattach))
								{
									message.pageUrl = message.title;
								}

							}

						}
					}

					// A message is added even when its node or inner fields are missing, so
					// infoList holds one entry per push node.
					infoList.add(message);
				}
			}

			isValid = true;
		}
		catch (Exception e)
		{
			isValid = false;
			return isValid;
		}

		return isValid;
	}
}
