/*
 * Script-visible contact record exposed as class Vcard, with string fields, a copied group entry,
 * and lists of phone and email entries. Scripts read and write fields through the jsGet_ and
 * jsSet_ accessors. Java code appends entries with setPhones and setEmails, while the script
 * setters replace the list contents. Lists reach scripts as NativeArray objects built from fresh
 * array copies, so changing such an array leaves the record unchanged.
 */
package com.welmerex.gaea.client.html.js;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSVcardValue extends ScriptableObject {
	private static final long serialVersionUID = -5378614890024798722L;
	private String id = "";
	private String name = "";
	private String phone = "";
	private String mobile = "";
	private String address = "";
	private String email = "";
	private String birthday = "";	//生日
	private String company = "";
	private String surname = "";
	public JSVcardGroupInfoValue groupInfo = null;
	public ArrayList<JSVcardPhoneInfoValue> phones = new ArrayList<JSVcardPhoneInfoValue>();
	public ArrayList<JSVcardEmailInfoValue> emails = new ArrayList<JSVcardEmailInfoValue>();

	public JSVcardValue() {
	}

	public JSVcardValue(JSWindowValue globValue, Object[] args) {
	}

	public String jsGet_id() {
		return id;
	}

	public void jsSet_id(String id_) {
		this.id = id_;
	}

	public String jsGet_name() {
		return name;
	}

	public void jsSet_name(String name_) {
		// Null or empty names are ignored, so setting "" keeps the previous name instead of
		// clearing it.
		if (name_ !=null && name_.length() >0) {
			this.name = name_;			
		}
	}

	/**
	 * Returns an empty string, whatever jsSet_surname stored.
	 */
	public String jsGet_surname() {
		return "";
	}

	public void jsSet_surname(String name_) {
		if (name_ !=null && name_.length() >0) {
			this.surname = name_;			
		}
	}

	public void jsSet_birthday(String birthday_) {
		this.birthday = birthday_;
	}

	public String jsGet_birthday() {
		return birthday;
	}

	public void jsSet_company(String company_) {
		this.company = company_;
	}

	public String jsGet_company() {
		return company;
	}

	public String jsGet_mobile() {
		return mobile;
	}

	public void jsSet_mobile(String mobile_) {
		this.mobile = mobile_;
	}

	/**
	 * The group is copied field by field into a new object, so later changes to the script's
	 * object do not reach this record. A null argument keeps the current group.
	 */
	public void jsSet_groupInfo(JSVcardGroupInfoValue info) {
		if(info != null){
			this.groupInfo = new JSVcardGroupInfoValue();
			this.groupInfo.jsSet_id(info.jsGet_id());
			this.groupInfo.jsSet_name(info.jsGet_name());
			this.groupInfo.jsSet_isSystem(info.jsGet_isSystem());
		}
	}

	public Object jsGet_groupInfo() {
		return this.groupInfo;
	}

	public void jsSet_phone(String phone_) {
		this.phone = phone_;
	}

	public String jsGet_phone() {
		return phone;
	}

	public String jsGet_address() {
		return address;
	}

	public void jsSet_address(String address_) {
		this.address = address_;
	}

	public String jsGet_email() {
		return email;
	}

	public void jsSet_email(String email_) {
		this.email = email_;
	}

	/**
	 * Appends rather than replaces: two calls with two phones each leave four entries. Null or
	 * empty lists are ignored.
	 */
	public void setPhones(ArrayList<JSVcardPhoneInfoValue> phoneInfo) {
		if(phoneInfo != null&&phoneInfo.size()>0){
			this.phones.addAll(phoneInfo);
		}
	}

	/**
	 * Replaces the list with the elements of a script array, casting each element to
	 * JSVcardPhoneInfoValue. A non-array value leaves the list unchanged.
	 */
	public void jsSet_phones(Object phoneInfos) {
		if(phoneInfos != null&&phoneInfos instanceof NativeArray){
			NativeArray na=(NativeArray)phoneInfos;
			long len=na.getLength();
			phones.clear();
			for(int i=0; i< len; i++){
				JSVcardPhoneInfoValue item = (JSVcardPhoneInfoValue) na.get(i);
				phones.add(item);
			}
		}
	}

	public Object jsGet_phones() {
		return new NativeArray(this.phones.toArray());
	}

	public void setEmails(ArrayList<JSVcardEmailInfoValue> emailInfo) {
		if(emailInfo != null&&emailInfo.size()>0){
			emails.addAll(emailInfo);
		}
	}

	/**
	 * Same rules as jsSet_phones, applied to the email entries.
	 */
	public void jsSet_emails(Object emailInfos) {
		if(emailInfos != null&&emailInfos instanceof NativeArray){
			NativeArray na=(NativeArray)emailInfos;
			long len=na.getLength();
			this.emails.clear();
			for(int i=0; i< len; i++){
				JSVcardEmailInfoValue item=(JSVcardEmailInfoValue)na.get(i);
				this.emails.add(item);
			}
		}
	}

	public Object jsGet_emails() {
		return new NativeArray(this.emails.toArray());
	}

	public String getClassName() {
		return "Vcard";
	}

	public String jsGet_objName() {
		return "vcard";
	}

}
