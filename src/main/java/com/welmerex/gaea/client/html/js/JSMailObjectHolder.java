/*
 * Builds an Android send intent from mail fields and launches it from the top activity, so an
 * installed mail app can compose the message. Each setter keeps the raw text in a public field for
 * script getters, and writes the matching intent extra; recipient strings are split on ';'. The
 * intent is created once and reused, so extras set earlier persist. mailShow launches the intent
 * in whatever state the setters and the attachment list have left it.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;

/**
 * 类功能描述：真正发起email的类 
* 
 */
public class JSMailObjectHolder {
	/**
	 * attachments holds file Uris, and attachmentsStr holds the matching paths exactly as the
	 * script gave them; JSMailObjectValue fills both.
	 */
	public ArrayList<Uri> attachments = new ArrayList<Uri>();
	public ArrayList<String> attachmentsStr = new ArrayList<String>();
	public String mailTo_;
	public String mailCc_;
	public String mailBcc_;
	public String mailSubject_;
	public String mailBody_;
	private Intent email_ = new Intent(Intent.ACTION_SEND);
	public JSMailObjectHolder(){
		email_.setType("text/plain");
	}
	public void setMailTo(String to){
		mailTo_ = to;
		// For example, "a;b;" becomes {"a","b"}, because split drops trailing empty strings; a
		// null argument throws NullPointerException.
		String[] tempTo = to.split(";");
		email_.putExtra(android.content.Intent.EXTRA_EMAIL, tempTo);
	}
	public void setMailCc(String cc){
		mailCc_ = cc;
		String[] tempCc = cc.split(";");
		email_.putExtra(android.content.Intent.EXTRA_CC, tempCc);
	}
	public void setMailBcc(String bcc){
		mailBcc_ = bcc;
		String[] tempBcc = bcc.split(";");
		email_.putExtra(android.content.Intent.EXTRA_BCC, tempBcc);
	}
	public void setMailSubject(String subject){
		mailSubject_ = subject;
		email_.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	}
	public void setMailBody(String body){
		mailBody_ = body;
		email_.putExtra(android.content.Intent.EXTRA_TEXT, body);
	}
	public void mailShow(){
		Activity act = GaeaMain.getTopActivity();
		// With any attachment, the action becomes SEND_MULTIPLE and the Uri list goes in as
		// EXTRA_STREAM; the second setType call leaves the type as message/rfc822.
		if(attachments.size()>0){
			email_.setAction(Intent.ACTION_SEND_MULTIPLE);
			email_.setType("image/*");
			email_.setType("message/rfc822");
			email_.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
		}
		// When there is no top activity, nothing is launched and nothing is logged.
		if(act!=null){
			try{
			    //添加启动标记值
			    final int FLAG_ACTIVITY_RESET_TASK_IF_NEEDED = 0x00200000;//  Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
			    final int FLAG_ACTIVITY_NEW_TASK = 0x10000000;//  Intent.FLAG_ACTIVITY_NEW_TASK
			    
			    // The new flags are ORed onto the existing ones, so flags already on the intent
			    // are kept.
			    int existingFlags = email_.getFlags();
			    existingFlags = (existingFlags | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			    existingFlags = (existingFlags | FLAG_ACTIVITY_NEW_TASK);
			    email_.setFlags(existingFlags);
				act.startActivity(email_);
			}catch (Exception e) {
				Log.e("JSMailObjectHolder Show: " + e.getMessage());
			}
		}
	}
}
