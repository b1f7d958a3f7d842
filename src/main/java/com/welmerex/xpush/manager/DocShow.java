/*
 * Opens pushed documents. It repeatedly fetches the document list, marks each document read, reads
 * that document's metainfo.xml from the push file area and turns it into a form-submit event. The
 * event goes to the message manager when the target app is installed; otherwise the document's
 * progress entry is dropped and a toast is shown. The state it works on is the Services document
 * manager, the Services progress list and the isbusy flag that keeps the outer loop running.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.manager.ExMobiMessageManager;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.xml.XmlNode;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.DocInfo;
import com.welmerex.xpush.valueobj.PushProgressInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocShow {

	public static final String tag = "DocShow";

	/**
	 * Set when a batch starts and cleared only when a fresh fetch of the document list comes back
	 * empty.
	 */
	private boolean isbusy = false;

	public DocShow() {
	}

	/**
	 * Opening starts straight from the constructor, so building this object runs the whole loop
	 * before returning.
	 */
	public DocShow(DocInfo doc, Context context) {
		openGaeaFormDoc(doc, context);
	}

	public void openMailFormDoc(DocInfo doc) {
        
	}

	/**
	 * Synchronized so that two calls on the same instance cannot run the loop at once; the docinfo
	 * argument is not read, because every document comes from the fetched list.
	 */
	public synchronized void openGaeaFormDoc(DocInfo docinfo, Context context) {
		List<DocInfo> list = Services.docMng.getDocInfoList(" ", -1);

		if (list != null && list.size() > 0) {
			isbusy = true;
			// Each pass handles the whole current list and then re-fetches it; the loop ends only
			// when the re-fetch yields null or an empty list.
			while (isbusy) {
				Iterator<DocInfo> itr = list.iterator();
				while (itr.hasNext()) {
					DocInfo doc = itr.next();

					// 更新已读状态
					Services.docMng.setReaded(doc.docId, true);

					// parser
					String dstPath = Global.getFileRootPath() + "newpushfile/" + doc.docId + "/metainfo.xml";
					XmlNode docxml = null;
					// A document is passed over when the SD card is unavailable or its
					// metainfo.xml is missing or empty, even though it has already been marked
					// read.
					if (Services.envMng.isSdcardAvaible()) {
						File f_servicexml = new File(dstPath);
						if (f_servicexml != null && f_servicexml.exists() && f_servicexml.length() > 0) {
							docxml = new XmlNode();
							try {
								docxml.loadXml(DomParser.getFileInputString(dstPath).getBytes("UTF-8"));
							} catch (UnsupportedEncodingException e) {
								Log.e("ChannelMng", "Parse xml fail:" + DomParser.getFileInputString(dstPath));
							}

							Element root = docxml.root_;
							NodeList typeNode = root.getElementsByTagName("doc");
							String type = typeNode.item(0).getAttributes().getNamedItem("type").getNodeValue();

							// The condition is true for any type other than "html", including
							// "form_gaea".
							if ("form_gaea".equals(type) || "html".equals(type) == false) {

								NodeList urlNode = (root).getElementsByTagName("url");
								NodeList cookiesnode = (root).getElementsByTagName("cookies");
								NodeList appidnode = (root).getElementsByTagName("appid");

								NodeList methodnode = (root).getElementsByTagName("method");
								NodeList charsetnode = (root).getElementsByTagName("charset");
								NodeList paramnode = (root).getElementsByTagName("param");
								String urltmp = "";

								// Joins the text of every child of the first url element, so a URL
								// split across several text or CDATA nodes comes out whole; with
								// no url element the URL stays empty.
								for (int i = 0; urlNode.getLength() > 0 && i < urlNode.item(0).getChildNodes().getLength(); i++) {
									urltmp = urltmp + urlNode.item(0).getChildNodes().item(i).getNodeValue();
								}
								String setmethod = "";
								String cookies = "";
								String appid = "";
								String enctype = "";
								if (methodnode.getLength() > 0 && methodnode.item(0).getFirstChild() != null) {
									setmethod = methodnode.item(0).getFirstChild().getNodeValue();
								}
								if (cookiesnode.getLength() > 0 && cookiesnode.item(0).getFirstChild() != null) {
									cookies = cookiesnode.item(0).getFirstChild().getNodeValue();
									// A non-blank cookie string gets "; path=/" appended, so "a=1"
									// becomes "a=1; path=/".
									if (cookies.trim().length() != 0) {
										cookies = cookies + "; path=/";
									}
								}
								if (appidnode.getLength() > 0 && appidnode.item(0).getFirstChild() != null) {
									appid = appidnode.item(0).getFirstChild().getNodeValue();
								}
								if (charsetnode.getLength() > 0 && charsetnode.item(0).getFirstChild() != null) {
									enctype = charsetnode.item(0).getFirstChild().getNodeValue();
								}
								SubmitFormEvent event = new SubmitFormEvent();
								event.url_ = urltmp;
								event.enctype_ = "application/x-www-form-urlencode";
								event.charset_ = enctype;
								event.method_ = setmethod;
								event.appId_ = appid.toLowerCase();
								event.target_ = 1;
								event.pushidentifier_ = Utils.getPushidentifier();

								// An empty appid ends the whole method, leaving any remaining
								// documents and any later passes unprocessed.
								if (event.appId_.length() <= 0) {
									return;
								}
								if (event.url_.length() > 0) {
									event.formData_.add("url", event.url_);
								}
								if (event.charset_.trim().length() > 0) {
									event.formData_.add("charset", event.charset_);
								}

								// enctype_ is set just above to the urlencoded value, so this
								// chain sends "1" here; "2" would be sent only for
								// multipart/form-data.
								if (event.enctype_.length() <= 0) {
									event.formData_.add("enctype", "1");
								} else if (event.enctype_.equalsIgnoreCase("multipart/form-data")) {
									event.formData_.add("enctype", "2");
								} else {
									event.formData_.add("enctype", "1");
								}
								// Method code "2" is sent for a case-insensitive "post" and "1"
								// for anything else, including an empty method.
								if (event.method_.length() <= 0) {
									event.formData_.add("method", "1");
								} else if (event.method_.equalsIgnoreCase("post")) {
									event.formData_.add("method", "2");
								} else {
									event.formData_.add("method", "1");
								}
								event.formData_.add("#c_Set-Cookie", cookies);

								for (int i = 0; i < paramnode.getLength(); i++) {
									// Each param's first attribute value becomes the field name
									// with a "#" prefix; a param with no attribute is skipped,
									// and one with no text sends an empty value.
									if (paramnode.item(i).getAttributes().getLength() == 0) {
										continue;
									}
									event.formData_.add("#" + paramnode.item(i).getAttributes().item(0).getNodeValue(),
											paramnode.item(i).getFirstChild() == null ? "" : paramnode.item(i).getFirstChild().getNodeValue());
								}
								event.isPushOpen = true;
								SubmitFormEvent gaeaEvent = event;
								// Checking the app can also trigger an unsubscribe for the appid
								// inside isHasApp.
								if (isHasApp(gaeaEvent.appId_)) {
									for (int i = 0; Services.progressinfolist != null && i < Services.progressinfolist.size(); i++) {
										PushProgressInfo pushinfo = Services.progressinfolist.get(i);
										if (Long.toString(doc.docId).equals(pushinfo.id)) {
											// Restarts the timing of the matching progress entry
											// and moves it to stage 4 before the request is handed
											// off.
											Services.progressinfolist.get(i).starttime = System.currentTimeMillis();
											Services.progressinfolist.get(i).progressclass = 4;
										}
									}

									new ExMobiMessageManager().handleHttpReqEvent(gaeaEvent, context, doc.title, null, doc.docType, doc.docId, doc.updated, doc.channelId);
								} else {
									for (int i = 0; Services.progressinfolist != null && i < Services.progressinfolist.size(); i++) {
										PushProgressInfo pushinfo = Services.progressinfolist.get(i);
										if (Long.toString(doc.docId).equals(pushinfo.id)) {
											// Entries whose id matches this docId are removed, so
											// a document whose app is missing no longer shows as
											// in progress.
											Services.progressinfolist.remove(i);
										}
									}
									Toast.makeText(context, R.string.exmobi_eventbroadcast_noapp, Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}
				//list 为空时再退出，否则重新执行一次while
				List<DocInfo> listtmp = Services.docMng.getDocInfoList(" ", -1);
				if (listtmp == null || listtmp.size() <= 0) {
					isbusy = false;
				} else {
					list = listtmp;
				}
			}
		}

	}

	/**
	 * Matches the appid case-insensitively against the local service list. When nothing matches,
	 * it calls aotoUnSubscribes for that appid on the top activity before returning false. A null
	 * or blank appid returns false without either step.
	 */
	public boolean isHasApp(String appid) {
		if (appid != null && appid.trim().length() != 0) {
			ArrayList<AppDataInfo> installedAppList = SrvManager.getLocalServiceList();
			for (int i = 0; i < installedAppList.size(); i++) {
				if (appid.equalsIgnoreCase(installedAppList.get(i).appid_)) {
					return true;
				}
			}
			WizardSubscribePage page = new WizardSubscribePage(GaeaMain.getTopActivity());
			page.aotoUnSubscribes(GaeaMain.getTopActivity(), appid);
			
			return false;
		}
		return false;
	}
}
