/*
 * Gives scripts a MailObject whose properties and show() go to a single static JSMailObjectHolder
 * shared by every instance. The first instance built with the window constructor creates the
 * holder. The setters ignore null or empty strings, so a field that has been set cannot be cleared
 * from script. The getters return "" only when no holder exists; otherwise they return the stored
 * value, which may be null. setAttachments resolves each path against the page before storing it
 * as a file Uri.
 */
package com.welmerex.gaea.client.html.js;

import android.net.Uri;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;

import org.mozilla.javascript.NativeArray;

/**
 * js对象值，mailobject对象
 *
 */

public class JSMailObjectValue extends JSCtrlValue {
	private static final long serialVersionUID = 6817678403194331774L;
	/**
	 * This is static, so recipients, body and attachments set through one MailObject are seen by
	 * every other MailObject.
	 */
	public static JSMailObjectHolder mailobjectholder = null;

	public JSMailObjectValue(){
		
	}
	
	public JSMailObjectValue(JSWindowValue wdinowval,Object[] params){
		// Only the first construction creates the holder; later ones reuse it without clearing
		// anything.
		if(mailobjectholder==null){
			mailobjectholder = new JSMailObjectHolder();
		}
		glob_ = wdinowval;
	}
	
	public String jsGet_to(){
		return (mailobjectholder==null)? "": mailobjectholder.mailTo_;
	}
	
	public void jsSet_to(String to){
		if(mailobjectholder!=null && to!=null && to.length()>0){
			mailobjectholder.setMailTo(to);
		}
	}
	
	public String jsGet_cc(){
		return (mailobjectholder==null)? "": mailobjectholder.mailCc_;
	}
	
	public void jsSet_cc(String cc){
		if(mailobjectholder!=null && cc!=null && cc.length()>0){
			mailobjectholder.setMailCc(cc);
		}
	}
	
	public String jsGet_bcc(){
		return (mailobjectholder==null)? "": mailobjectholder.mailBcc_;
	}
	
	public void jsSet_bcc(String bcc){
		if(mailobjectholder!=null && bcc!=null && bcc.length()>0){
			mailobjectholder.setMailBcc(bcc);
		}
	}
	
	public String jsGet_subject(){
		return (mailobjectholder==null)? "": mailobjectholder.mailSubject_;
	}
	
	public void jsSet_subject(String subject){
		if(mailobjectholder!=null && subject!=null && subject.length()>0){
			mailobjectholder.setMailSubject(subject);
		}
	}
	
	public String jsGet_body(){
		return (mailobjectholder==null)? "": mailobjectholder.mailBody_;
	}
	
	public void jsSet_body(String body){
		if(mailobjectholder!=null && body!=null && body.length()>0){
			mailobjectholder.setMailBody(body);
		}
	}
	
	public void jsFunction_show(){
		if(mailobjectholder!=null){
			mailobjectholder.mailShow();
		}
	}
	
	@Override
	public String getClassName() {
		return "MailObject";
	}
	
	public void jsFunction_setAttachments(Object[] params){
		// This requires a holder and a bound window, because mailobjectholder and glob_ are
		// dereferenced without a check.
		NativeArray ndaray = JSUtil.getParamArray(params, 0);
		mailobjectholder.attachments.clear();
		HtmlPage htmlPage=glob_.getPageWindow();
		mailobjectholder.attachmentsStr.clear();
		mailobjectholder.attachments.clear();
		for (int i = 0;i<ndaray.getLength();i++) {
			Object json=ndaray.get(i);
			String option=json.toString();
			// Empty entries are skipped, so the string list and the Uri list stay the same length
			// and in the same order.
			if(option.length() >0) {
				mailobjectholder.attachmentsStr.add(option);
				// The path is resolved using the page's appid_ and pageLocation_, so a relative
				// name is completed to a full file path before being wrapped as a Uri.
				option=Utils.getFileFullPath(htmlPage.appid_, option, htmlPage.pageLocation_, "");
				Uri uri = Uri.fromFile(new File(option));
				mailobjectholder.attachments.add(uri);
			}
		}
	}
	
	public NativeArray jsFunction_getAttachments(){
		NativeArray ayyay=new NativeArray();
		// Returns the paths exactly as the script passed them, not the resolved full paths.
		ayyay.arrayList_.addAll(mailobjectholder.attachmentsStr);
		return ayyay;
	}
}
