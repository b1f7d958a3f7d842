/*
 * Exposes one application's AppDataInfo record to Rhino scripts as read-only properties under the
 * class name "ApplicationInfo". Most getters return a field of info_ unchanged. The status getter
 * maps the setup enum to a word. The three image getters rewrite relative "apps" paths against
 * Global.fileRootPath_ and store the rewritten path back into info_. The no-argument constructor
 * leaves info_ null, so jsConstructor or the two-argument constructor must run before any getter.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;

import java.io.File;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSApplicationValue extends ScriptableObject
{
    private static final long serialVersionUID = -4102694498485789185L;
    
    /**
     * Read by every getter; jsConstructor replaces it with a fresh AppDataInfo rather than
     * clearing it.
     */
    public AppDataInfo info_;

    public JSApplicationValue()
    {
		super();
	}

    public JSApplicationValue(JSWindowValue window, Object[] params)
    {
    	glob_ = window;
    	info_=new AppDataInfo();   	
	}
	
    public void jsConstructor(Scriptable scope)
	{
		info_=new AppDataInfo(); 	 
	}
	
   @Override
	public String getClassName()
	{
		 return "ApplicationInfo";
	}
   
   public String jsGet_objName(){
		return "applicationinfo";
	}
   
   /**
    * NOTSETUP gives "unsetup", NEEDUPDATE and HIGHVERSION both give "update", and SETUPED gives
    * "setup"; LOCALSETUPED and any value no branch matches keep the initial "local".
    */
   public String jsGet_status()
   {   
	   String status = "local";
	   if(info_.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP)
	   {
		   status = "unsetup";
	   }
	   else if(info_.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE)
	   {
		   status = "update";
	   }
	   else if(info_.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED)
	   {
		   status = "setup";
	   }
	   else if(info_.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION){
		   status = "update";
	   }
	   else if(info_.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED){
		   status = "local";
	   }
	   
       return status;
   }
   
   public String jsGet_type()
   {
	   return info_.type_;
   }
   
   public String jsGet_appid()
   {
	   return info_.appid_;
   }
   
   public String jsGet_appname()
   {
	   return info_.name_;
   }
   
   public String jsGet_description()
   {
	   return info_.description_;
   }
   
   public String jsGet_localVersion()
   {
	   return info_.version_;
   }
   
   public String jsGet_serverVersion()
   {
	   return info_.serversion_;
   }
   
   public String jsGet_date()
   {
	   return info_.date_;
   }
   
   /**
    * The rewritten path is written back, so later calls see the prefixed form and do not prefix it
    * again.
    */
   public String jsGet_homepageSrc(){
	   info_.homeurl_ = changResUrlToSysUrl(info_.homeurl_);
	   return info_.homeurl_;
   }
   
   public String jsGet_vendorUrl()
   {
	   return info_.href_;
   }
   
   public String jsGet_vendorEmail()
   {
	   return info_.email_;
   }
   
   /**
    * Each access flag is a constant here and is not read from info_.
    */
   public boolean jsGet_accessNetwork(){
	   return true;
   }
   
   public boolean jsGet_accessGps(){
	   return true;
   }
   
   public boolean jsGet_accessCamera(){
	   return true;
   }
   
   public String jsGet_accessCertificate(){
	   return null;
   }
   
   public String jsGet_iconMain(){
	   info_.centerImage_ = changResUrlToSysUrl(info_.centerImage_);
	   return info_.centerImage_;
   } 
   
   /**
    * If the icon file is missing, the default image path is stored in info_ in its place, so later
    * calls return the default path.
    */
   public String jsGet_iconLogo(){
	   info_.icon_ = changResUrlToSysUrl(info_.icon_);
	   File f_icon=new File(info_.icon_);
	   if(!f_icon.exists())
	   {
		   info_.icon_="./image/default_desktopview.png";
	   }
	   return info_.icon_;
   }
   
   public String jsGet_iconSelectedLogo(){
	   info_.selecticon_ = changResUrlToSysUrl(info_.selecticon_);
	   return info_.selecticon_;
   } 
   
   public String jsGet_size(){
	   return info_.appSizeDescription_;
   }
   
   /**
    * Only paths starting with "apps" are prefixed; for example "apps/demo/icon.png" becomes
    * Global.fileRootPath_ followed by "apps/demo/icon.png", and any other path is returned as is.
    * url must not be null, since startsWith is called on it.
    */
   private String changResUrlToSysUrl(String url){
	   String changedUrl = url;
	   if(url.startsWith("apps"))
	   {
		   changedUrl = Global.fileRootPath_ + url;
	   }
	   return changedUrl;
   }
}
