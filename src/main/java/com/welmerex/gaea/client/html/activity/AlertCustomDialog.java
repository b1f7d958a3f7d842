/*
 * A modal alert dialog that works out its own layout in pixels, highlights the button under the
 * finger, plays an exit animation and then runs the chosen action. loadXhtml reads the body/alert
 * markup: the type, the title, the msg text, nextaction links and hidden inputs. If the message is
 * empty it runs the next actions at once; otherwise create() computes the rectangles that
 * onCreate, paint and the touch handlers use. dispatchTouchEvent passes presses to
 * handlePenDownEvent and releases to handlePenUpEvent. After the exit animation, clickOkEvent or
 * clickCancelEvent posts the work to the open-page handler. The static alertMsg is shared by every
 * instance, so show() can skip a second dialog with the same message.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.OnConfigChangeModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.AlertCustomDialogLinearView;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;

/**
 * dialogview.
 *
 */
public class AlertCustomDialog extends AlertDialog  implements OnConfigChangeModeHandler{
   
    
    /**
     * When this is null or empty, create() replaces it: first with the specified app id, then the
     * home app id, then the active window's app id.
     */
    public String appId = ""; 
    public String okText = "";
    public String comfirmText = "";
    /**
     * Static, so it is shared by all dialogs. show() compares msg_ against it to skip showing a
     * duplicate, and cancel, cancelCustomDialog and dismiss reset it to "".
     */
    static String alertMsg = "";
    /**
     * Set only in onCreate and alertOnConfigurationChanged, so the touch handlers that use it
     * expect the dialog to have been created.
     */
    public AlertCustomDialogLinearView  alertlinear;
	
    /**
     * Taken from the last nextaction element loadXhtml sees and lower-cased. executeNextActions
     * reads it when it builds a form submission.
     */
    private String method_ ;
    public String charset_ ;
    /**
     * Created lazily, and only when a hidden input is found. Whether it is null decides if
     * executeNextActions submits a form or just opens links.
     */
    private LinkeHashMap data_ ;
    /**
     * fullMsg_ keeps the untruncated text once create() shortens msg_. shownMsg_ is that shortened
     * string, and code checks it by reference identity, not by equals.
     */
    private String fullMsg_;
    private String shownMsg_;
    
    public Context context_; 
    public String title_;
    public String msg_ ;
    /**
     * Set by handlePenDownEvent and cleared at the end of the exit animation. paintButton fills
     * the focused button with the click background colour.
     */
    public boolean isBtnOKFoucs_;
    public boolean isBtnCancelFoucs_;
    public boolean isSystemAlert = false;
    public String nextaction_="";
    public boolean isFaultAlert_ = false;
    public boolean isClientUpdate = false;
    public boolean show = false;
    /**
     * True from the start of the exit animation to its end. While it is set, handlePenUpEvent
     * ignores further releases, so one animation cannot be started twice.
     */
    boolean isStartAnimation = false;;
    public UIbase.AlertType iType_;
    private int titleFontSize;
    private int messageFontColor;
    Font messagefont;  
    private int fontSize;
    
    private Rect_ rect_;
    private Rect_  buttonBgrect_;
    private Rect_  titleRect_;
    private Rect_  messageRect_;
    private Rect_  okRect_;
    private Rect_  cancelRect_;
    private Rect_  titleTextRect;
    public Rect_   totalRc;
    
    private int titleFontColor;
    Font  titlefont;
    private int titleBackGroundCol;
    private int borderColor;
   
    private int buttonFontColor;
    private int buttonBackGroundColor;
    private int buttonClickBackGroundColor;
    
    private int backGroundColor;
    private int borderRadius;
    public int borderSize;	
	
    public boolean isLicenseShow_  = false;

    protected int clientWidth_;
    protected int clientHeight_;
    
    public boolean isFirstPage_  = false;
    public int faultCode = -1;
    public String cancelScript_ ="" ;
    View.OnClickListener listener_ ;
    
    private EventObj.ViewMargin viewMargin = new EventObj.ViewMargin();

	public EventObj.ViewPadding viewPadding = new EventObj.ViewPadding();
    /**
     * 100 is the default, and the skin may replace it. For ASK dialogs, 0 puts cancel on the left;
     * every other value puts OK on the left. Any value other than 100 flips which side paintButton
     * rounds when it highlights.
     */
    public int buttonLocation_ =  100;
    public Window pWindow_ = null;	
    public String pageLocation_ ;
    public String pushidentifier_;
    int screenAllWidth_;
    int screenAllHeight_ ;
     public JsCallBack callBackInfo_ = null;
     /**
      * One link per nextaction child, in document order. executeNextActions either opens them all
      * or takes the url and target of the last one.
      */
     public ArrayList<AttributeLink> nextActions_ ;
     
    /**
     * Type, message and title are given directly. No layout is computed until create() runs, which
     * happens in onCreate.
     */
    public AlertCustomDialog(Context context, UIbase.AlertType type, String message,  String title, String appid){
        super(context);
        context_ = context;
        title_ = title;
        msg_ = message;
        appId = appid;
        isBtnOKFoucs_ = false;
        isBtnCancelFoucs_ = false;
        isFaultAlert_ = false;
        iType_ = type;
        rect_ = new Rect_(0,0,0,0);
        buttonBgrect_ = new Rect_(0,0,0,0);
        titleRect_ = new Rect_(0,0,0,0);
        messageRect_ = new Rect_(0,0,0,0);
        okRect_ = new Rect_(0,0,0,0);
        cancelRect_ = new Rect_(0,0,0,0);
        titleTextRect = new Rect_();
        totalRc = new Rect_();
        
        isLicenseShow_  = false;
        isFirstPage_  = false;
        faultCode = -1;
        cancelScript_="";
        viewMargin = new EventObj.ViewMargin();
    	viewPadding = new EventObj.ViewPadding();
    	buttonLocation_ = 100;
    	pWindow_ = null;	
    	
    	callBackInfo_ = null;
    	nextActions_ = new  ArrayList<AttributeLink>();

    }
    
    /**
     * Leaves iType_, title_ and msg_ unset until loadXhtml or the caller fills them in. Every
     * other field is reset to the same values as in the first constructor.
     */
    public AlertCustomDialog(Context context,String appid) {
        super(context);
        context_ = context;
        appId = appid;
        isBtnOKFoucs_ = false;
        isBtnCancelFoucs_ = false;
        isFaultAlert_ = false;

        rect_ = new Rect_(0,0,0,0);
        buttonBgrect_ = new Rect_(0,0,0,0);
        titleRect_ = new Rect_(0,0,0,0);
        messageRect_ = new Rect_(0,0,0,0);
        okRect_ = new Rect_(0,0,0,0);
        cancelRect_ = new Rect_(0,0,0,0);
        titleTextRect = new Rect_();
        totalRc = new Rect_();
        
        isLicenseShow_  = false;
        isFirstPage_  = false;
        faultCode = -1;
        cancelScript_="";
        viewMargin = new EventObj.ViewMargin();
    	viewPadding = new EventObj.ViewPadding();
    	buttonLocation_ = 100;
    	pWindow_ = null;	
    	
    	callBackInfo_ = null;
    	nextActions_ = new  ArrayList<AttributeLink>();
    }
    
     /**
      * Looks only at direct children, not deeper descendants. It returns the first one whose name
      * matches exactly, case-sensitively, skips null children and null names, and returns null
      * when nothing matches.
      */
     private Element getElementByName(Element el, String name){
    	int cnt = el.getElementCount();
			for(int i = 0 ; i < cnt; i++){
				Element element = el.getElement(i);
				if(element == null || element.getName() == null){
					continue;
				}
				String nameele = element.getName();
				if(element != null && nameele.equals(name)){				
					return element;
				}
			}
    	
    	return null;
    }
    
    /**
     * Case-insensitive mapping. "error" and any unknown string both give ALERT_INFO, so only
     * "alarm" and "ask" give other types. The caller passes "" rather than null.
     */
    private  UIbase.AlertType getAlertType(String alertType ,Context context){
 	   if(alertType.equalsIgnoreCase("alert")){
		   return UIbase.AlertType.ALERT_INFO;
	   }else if(alertType.equalsIgnoreCase("alarm")){
		   return UIbase.AlertType.ALERT_ALARM;
	   }else if(alertType.equalsIgnoreCase("error")){
		   return UIbase.AlertType.ALERT_INFO;
	   }else if(alertType.equalsIgnoreCase("ask")){
		   return UIbase.AlertType.ALERT_ASK;
	   }else{
		   return UIbase.AlertType.ALERT_INFO;
	   }
    }
 
     
     /**
      * Parses the markup into a fresh HtmlDocument and delegates, always passing false for
      * isUnLoadJs.
      */
     public boolean loadXhtml(String xhtml,
             boolean isUnLoadJs, Context context, int width , int height) {
    	 HtmlDocument doc = new HtmlDocument(null);
         doc.loadXHtml(xhtml);
         return loadXhtml(doc,false,context,width,height);
     }   
   
   /**
    * Returns true only when a non-blank message was found and create() ran. A missing root, body
    * or alert returns false without doing anything. A missing or blank message runs the next
    * actions straight away and also returns false.
    */
   public boolean loadXhtml(HtmlDocument doc,
             boolean isUnLoadJs, Context context, int width , int height) {
    	   boolean ret= false ;
    	   
    	    Element pRootElem = doc.getRootElement();
    		if(pRootElem == null)
    			return false;

    		doc.setPage(null);
    		Element bodyEl = getElementByName(pRootElem, "body");
    		if(bodyEl == null){
    			return false;
    		}
    		Element alertEl = getElementByName(bodyEl, "alert");
    		if(alertEl == null){
    			return false;
    		}
    		// Attributes are looked up by numeric id with a default of "". Later string calls
    		// therefore never see null from these reads.
    		String iconType = alertEl.getAttributes().getAttribute_Str(314, "");
    		iType_ = getAlertType(iconType,context);
    		title_ = alertEl.getAttributes().getAttribute_Str(382, "");
    		
    		Element msgEl = null ;
    		
    		int cnt = alertEl.getElementCount();
    		// Walks the alert's direct children. A later msg replaces an earlier one, and every
    		// nextaction is appended. method_ and charset_ are overwritten each time, so the last
    		// nextaction sets them.
    		for(int i = 0 ; i < cnt; i++){
    			Element el = alertEl.getElement(i);
    			if(el == null || el.getName() == null){
    				continue;
    			}
    			if(el.getName().equals("msg")){
    				msgEl = el;
    			}
    			else if(el.getName().equals("nextaction")){    				
    				AttributeLink link = new AttributeLink();
    				String href = el.getAttributes().getAttribute_Str(216, "");
    				link.href_ = href.trim();
    				String target = el.getAttributes().getAttribute_Str(234, "");
    				link.target_ = Utils.getTargetTypebyString(target);

    				// Lower-cased so the later equalsIgnoreCase("post") check and the form fields
    				// see one consistent spelling.
    				method_ = el.getAttributes().getAttribute_Str(224, "");
    				if( method_.length() > 0 ){
    					method_ = method_.toLowerCase();
    				}
    				charset_ = el.getAttributes().getAttribute_Str(226, "");
    				
    				nextActions_.add(link);
    				
    			}else if(el.getName().equals("input")){
    				// Only inputs whose type is "hidden", ignoring case, are kept. Each one
    				// becomes a name/value entry that executeNextActions later sends as form data.
    				String Type = el.getAttributes().getAttribute_Str(204, "");
					if(Type.equalsIgnoreCase("hidden")){
						//根据name和value,初始化表单中的控件存储容器
						if( data_ == null ){
							data_ = new LinkeHashMap();
						}
						String name = el.getAttributes().getAttribute_Str(200, "");
						String value = el.getAttributes().getAttribute_Str(201, "");
						data_.put(name,value);
					}
    				
    			}
    		}
    		
    		// The message is the value of the first child of msg, trimmed by
    		// HtmlParser.trimStringBlank. A msg with no children counts as absent.
    		if( msgEl != null && msgEl.getElementCount() > 0 ){
    			Element textEl = msgEl.getElement(0);
    			msg_ = textEl.getAttributes().getAttribute_Str(201, "");
    			msg_ = HtmlParser.trimStringBlank(msg_);
		        // A message that is blank after trimming shows no dialog; the alert then acts only
		        // as a carrier for its next actions.
		        if ( msg_.length()  <= 0) {
		        	executeNextActions(context);		        	
		        }else{
		        	 create();
		        	 ret =true; 
		        }

    		}else{
    			executeNextActions(context);
    		}
			
    	   
    	   return ret;
					    
		}  	 
   
       
		/**
		 * The work is posted to the handler from Utils.getOpenPageHander and runs later, not
		 * inside this call. A JavaScript OK callback takes priority over the next actions, and an
		 * exception it throws is logged and not rethrown. Always returns true.
		 */
		public boolean clickOkEvent(){
			Utils.getOpenPageHander().post(new Runnable() {
				
				@Override
				public void run() {
					if( callBackInfo_ != null && callBackInfo_.okCallBackFun_ != null ){
						try{
							callBackInfo_.okCallBackFun_.call();
						}catch(Exception e){
							Log.e( e.getMessage() );
						}
					}else{
						executeNextActions( context_ );
					}
				}
			});


			return true;
		}
		
		/**
		 * Mirror of clickOkEvent: a JavaScript cancel callback if one is set, otherwise the cancel
		 * script. Posted to the same handler, and always returns true.
		 */
		public boolean clickCancelEvent(){
			Utils.getOpenPageHander().post(new Runnable() {
				
				@Override
				public void run() {
					if( callBackInfo_ != null && callBackInfo_.cancelCallBackFun_ != null ){
						try{
							callBackInfo_.cancelCallBackFun_.call();
						}catch(Exception e){
							Log.e( e.getMessage() );
						}
					}else{
						exeCancelScript();
					}
				}
			});
				return true;
		}
		
		/**
		 * Turns cancelScript_ into a full URL with Utils.getUrlPath and opens it with a blank
		 * target on the window's active page. Nothing happens when the script is empty or there is
		 * no window or active page.
		 */
		private void exeCancelScript(){
			if(this.cancelScript_!=null&&this.cancelScript_.length()>0){
				String srcipt = Utils.getUrlPath(this.appId, this.cancelScript_,this.pageLocation_ ,this.pushidentifier_,pWindow_); 
				AttributeLink link = new AttributeLink(srcipt,AttributeLink.TARGET_BLANK,this.appId);
				link.directcharset_ = this.charset_;
				if(pWindow_!=null&&pWindow_.getActivePage()!=null){
                	pWindow_.getActivePage().handleLinkOpen(link, null, false,this.context_);
		        } 
			}
		}

		/**
		 * Two modes. With hidden data it builds a SubmitFormEvent and posts it to the data-manager
		 * module. Without data it resolves and opens each nextaction link directly on the active
		 * page.
		 */
		public void executeNextActions( Context context ){
			if( data_ != null ){
				SubmitFormEvent event = new SubmitFormEvent();
				
				event.isNeedCloseNCView_ = true;
				event.url_ = "";
				event.enctype_="";
				event.charset_=this.charset_;
				event.method_ = method_;
    			if(appId != null){
    				event.appId_=appId;
    			}else{
    				event.appId_="";
    			}
				
				// After the loop, url and target come from the last link. With an empty list the
				// url stays "" and the target stays -1.
				short target = -1 ;
				for(int i = 0 ; i < nextActions_.size(); i++){
					AttributeLink link = nextActions_.get(i);
					event.url_ = link.href_;
					target = link.target_;
				}
				
				// The numeric target is turned back into its text form and sent as the "target"
				// entry of datas_.
				String targetText = Utils.getTargetType(target);
				event.datas_.put("target", targetText);
				
				if(event.url_ == null)
					event.url_ ="";
				// The url is appended and then deleted at once, leaving dd empty for reuse. Empty
				// enctype or anything but multipart/form-data gives code 1, multipart gives 2.
				// enctype_ was set to "" above, so the result here is 1.
				StringBuffer dd = new StringBuffer();
				dd.append(event.url_);
				dd.delete(0, dd.length());
				if(event.enctype_.length() <= 0) {
					dd.append(1);
				}else {
					if(event.enctype_.equalsIgnoreCase("multipart/form-data")){
						dd.append(2); 
					}else{
						dd.append(1);
					}
				}
				StringBuffer form_enctype = new StringBuffer(dd);
				dd.delete(0, dd.length());
				// Method code: empty or "post" gives 2, any other method gives 1. For example,
				// method_ "get" gives "1" and an absent method gives "2".
				if( event.method_.length() <= 0){
					dd.append(2);
				}else {
					if(event.method_.equalsIgnoreCase("post")){
						dd.append(2);
					}else{
						dd.append(1);
					}
				}
				StringBuffer form_method = new StringBuffer(dd);				
				dd.delete(0, dd.length());
				dd.append( event.charset_ ) ;
				if( dd.length() <= 0 ){
					dd.delete(0, dd.length());
					dd.append(this.charset_);
				}
				
				// formData_ always carries appid. The url, enctype, charset and method are added
				// only when non-empty; the enctype and method codes always are.
				event.formData_.put("appid", event.appId_);
				if(event.url_.length() > 0)
					event.formData_.put("url", event.url_);

				if(form_enctype.length() >0 )
					event.formData_.put("enctype", form_enctype.toString());
				if(event.charset_.length() > 0)
					event.formData_.put("charset", 	event.charset_);
				if(form_method.length() > 0)
					event.formData_.put("method", 	form_method.toString());
				// Each hidden field becomes "#name" in formData_. For example, a field "id" with
				// value "42" becomes "#id" → "42".
				for(int i = 0 ; i < data_.size(); i ++){
					String key = data_.keyAt(i);
					String value = data_.valueAt(i);
					StringBuffer keydata = new StringBuffer();
					keydata.append("#").append(key);
					StringBuffer valuedata = new StringBuffer();
					valuedata.append(value);
					// Values starting with "tempfilepath:" are treated as file uploads. 13 is the
					// length of that prefix, so the rest is the local path.
					if(valuedata.toString().startsWith("tempfilepath:")) {
						String value_ = valuedata.substring(13);
						File fi = new  File(value_);
	
						// For an existing file the entries go to specialFormData_. With key "doc"
						// and a 120-byte file, "@doc.filename" maps to the short file name and
						// "@doc.data=120" maps to the whole prefixed value.
						if(fi.exists()) {
							keydata.delete(0, keydata.length());
							keydata.append("@").append(key).append(".filename");
							String FileName =	Utils.getFileShortName(valuedata.toString());
							event.specialFormData_.put(keydata.toString(), FileName);
	
							keydata.delete(0, keydata.length());
							keydata.append(FileName);
	
							keydata.delete(0, keydata.length());
							keydata.append("@").append(key).append(".data=").append(fi.length());
							event.specialFormData_.put(keydata.toString(), valuedata.toString());
						}else {
							// A missing file still sends both upload keys, with an empty filename,
							// a size of 0 and empty values.
							String temp ="";
	
							keydata.delete(0, keydata.length());
							keydata.append("@").append(key).append(".filename");
							event.specialFormData_.put(keydata.toString(), temp);
	
							keydata.delete(0, keydata.length());
							keydata.append("@").append(key).append(".data=").append("0");
							event.specialFormData_.put(keydata.toString(), temp);
						}
	
					}else {
						event.formData_.put(keydata.toString(), value.toString());
					}
	
				}	 

				EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, event,context);
			}else{
			
				// Links with an empty href are skipped. The others are changed in place: resolved
				// to a full URL, prefixed with a scheme chosen by urltype_, and opened only when
				// the window has an active page.
				for(int i = 0 ; i < nextActions_.size(); i++){
					AttributeLink link = nextActions_.get(i);
					if(link.href_.length()>0){
						link.href_ = Utils.getUrlPath(appId, link.href_,pageLocation_ ,pushidentifier_,pWindow_) ; // 获取url全路径
						
						StringBuffer tmp = new StringBuffer();
						// Only the five listed url types get a "type:" prefix. For example,
						// "download" with href /f.zip becomes "download:" plus the resolved URL.
						// Other types keep the plain URL.
						if(link.urltype_.equalsIgnoreCase("preview")){
							tmp.append("preview").append(":").append(link.href_);
							link.href_ = tmp.toString();
						}else if(link.urltype_.equalsIgnoreCase("openfile")){
							tmp.append("openfile").append(":").append(link.href_);
							link.href_ = tmp.toString();
						}else if(link.urltype_.equalsIgnoreCase("download")){
							tmp.append("download").append(":").append(link.href_);
							link.href_ = tmp.toString();
						}else if(link.urltype_.equalsIgnoreCase("signature")){
							tmp.append("signature").append(":").append(link.href_);
							link.href_ = tmp.toString();
						}else if(link.urltype_.equalsIgnoreCase("signpreview")){
							tmp.append("signpreview").append(":").append(link.href_);
							link.href_ = tmp.toString();
						}

						link.appID_ = appId;
						// isFirstPage_ is passed through to the page's link handling. Here the
						// dialog's charset is attached directly to the link.
						if(pWindow_!=null&&pWindow_.getActivePage()!=null){
							link.directcharset_ = this.charset_;
		                	pWindow_.getActivePage().handleLinkOpen(link, null, isFirstPage_,context);
				        }
					}
				}
				
			
			}
		}
   
    /**
     * setContentView must come before findViewById. create() must run before the layout parameters
     * are set, because they take their size from rect_.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exmobi_alert_custom_dialog);
        // Runs even if loadXhtml already called create(), so the layout is computed again from the
        // current skin and screen.
        create();    
        setCanceledOnTouchOutside(false);
        alertlinear = (AlertCustomDialogLinearView) findViewById(R.id.exmobi_alert_customlinear);
     
        alertlinear.setAttribute(iType_,title_, msg_,this);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) alertlinear.getLayoutParams();
        param.width = rect_.width_;
        param.height = rect_.height_;
        alertlinear.setLayoutParams(param);
        
        Animation animation =  AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_scale_in);
        alertlinear.setAnimation(animation);  
        
    }

    /**
     * Draws the whole dialog with Graphic: background, title, message and buttons. The layout is
     * rebuilt only when both stored client dimensions differ from the screen fields, and those
     * fields are then recorded.
     */
    public void paint(Canvas canvas){
    	// A change in only one dimension, width or height, does not trigger a rebuild.
    	if(clientWidth_!=screenAllWidth_&&clientHeight_!=screenAllHeight_){
    		create();
    		clientWidth_ = screenAllWidth_;
    		clientHeight_ = screenAllHeight_;
    	}
    	
    	Graphic g = new Graphic(context_,screenAllWidth_,screenAllHeight_,canvas);
    	this.onPaintBackGround(g, context_);
    	Rect_ messageTextRect = new Rect_(this.messageRect_);
    	// ALERT_BLUE draws no title and moves the message up by half the title height into the
    	// space the title would have used.
    	if(iType_ ==UIbase.AlertType.ALERT_BLUE){
    		messageTextRect.y_ -= (titleTextRect.height_ / 2);
    	}else{
    		g.drawString(title_,titleFontColor, titleTextRect, 50, 50, titlefont, -1);
    	}
    	
    	
    	
    	g.drawMultiString(msg_,messageFontColor, messageTextRect, 0, 50, messagefont, -1,null);
		
		this.paintButton(g,context_);
    }
    
    /**
     * The full rect_ is filled with a rounded rectangle. Except for ALERT_BLUE, the title band is
     * drawn on top with half the corner radius, rounded on one side as given by DIRECTION_DOWN.
     */
    private void onPaintBackGround(Graphic g,Context context){
    	Rect_ bgRc_ = new Rect_(rect_);
    	g.drawRoundRect(bgRc_, backGroundColor, borderRadius, 0, Paint.Style.FILL); 
    	if(iType_ !=UIbase.AlertType.ALERT_BLUE){
    		g.drawHalfRoundRect(titleRect_, borderRadius/2, 0 , titleBackGroundCol ,Graphic.DIRECTION_DOWN,Paint.Style.FILL);
    	}
    }

   /**
    * A separator line is always drawn along the top edge of the button strip. Then each type draws
    * its own buttons and labels.
    */
   private void paintButton(Graphic g ,Context context) {
	   int x1 = buttonBgrect_.x_;
	   int x2 = buttonBgrect_.x_ + buttonBgrect_.width_;
	   int y = buttonBgrect_.y_;
	   g.drawHalfRoundRect(buttonBgrect_,borderRadius,0,buttonBackGroundColor,Graphic.DIRECTION_DOWN,Paint.Style.FILL);
	   g.drawLine(x1, y, x2, y, borderColor,borderSize);
       // Two-button layout: a vertical divider at the middle of the strip, an optional highlight
       // on the focused half, and both OK and cancel labels.
       if( iType_ == UIbase.AlertType.ALERT_ASK){
	 	   
	 	   x1 = buttonBgrect_.x_ +  buttonBgrect_.width_ /2;
	 	   x2 = x1;
	 	   y = buttonBgrect_.y_;
	 	   int y2 = y+ buttonBgrect_.height_;
	 	  // With the default buttonLocation_ of 100, OK is on the left, so its highlight rounds
	 	  // the left corner and cancel rounds the right. Other values swap the sides.
	 	  if(isBtnOKFoucs_){
	 		 int direction = Graphic.DIRECTION_LEFT;
             if(buttonLocation_!=100)direction = Graphic.DIRECTION_RIGHT;
	 		 g.drawDirectionHalfRoundRect(okRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN, direction, Paint.Style.FILL);
	 	  }
	 	 if(isBtnCancelFoucs_){
	 		 int direction =  Graphic.DIRECTION_RIGHT;
             if(buttonLocation_!=100)direction = Graphic.DIRECTION_LEFT;
	 		 g.drawDirectionHalfRoundRect(cancelRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN, direction, Paint.Style.FILL);
	 	  }

	 	   g.drawLine(x1, y,  x2, y2, borderColor,borderSize); 
 	   	   
 	   g.drawString(Utils.getString(R.string.exmobi_ok),  buttonFontColor, okRect_,50,50, titlefont, -1);
	   g.drawString(Utils.getString(R.string.exmobi_cancel),  buttonFontColor, cancelRect_,50,50, titlefont, -1);
       }else if(iType_ ==UIbase.AlertType.ALERT_BLUE){
    	   // Same two-button drawing as ASK, but create() always places cancel on the left for
    	   // this type.
    	   x1 = buttonBgrect_.x_ +  buttonBgrect_.width_ /2;
  	 	   x2 = x1;
  	 	   y = buttonBgrect_.y_;
  	 	   int y2 = y+ buttonBgrect_.height_;
  	 	   if(isBtnOKFoucs_){
  	 		 int direction = Graphic.DIRECTION_LEFT;
             if(buttonLocation_!=100)direction = Graphic.DIRECTION_RIGHT;
 	 		 g.drawDirectionHalfRoundRect(okRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN, direction, Paint.Style.FILL);
 	 	   }
  	 	  if(isBtnCancelFoucs_){
  	 		 int direction =  Graphic.DIRECTION_RIGHT;
             if(buttonLocation_!=100)direction = Graphic.DIRECTION_LEFT;
  	 		 g.drawDirectionHalfRoundRect(cancelRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN, direction, Paint.Style.FILL);
  	 	  }
  	 	  g.drawLine(x1, y,  x2, y2, borderColor,borderSize); 
	 	  // This overwrites buttonFontColor with light blue, and the value stays for every later
	 	  // paint of this dialog.
	 	  this.buttonFontColor = context_.getResources().getColor(R.color.exmobi_light_blue);
	  	  g.drawString(Utils.getString(R.string.exmobi_ok), buttonFontColor, okRect_,50,50, titlefont, -1);
		  g.drawString(Utils.getString(R.string.exmobi_cancel), buttonFontColor, cancelRect_,50,50, titlefont, -1);
       }else{
    	   // Single-button types: OK fills the whole strip, and its highlight uses the strip's
    	   // half-rounded shape.
    	   if(isBtnOKFoucs_){         	    
        	  g.drawHalfRoundRect(okRect_, borderRadius, 0, buttonClickBackGroundColor,Graphic.DIRECTION_DOWN,Paint.Style.FILL);
           }
    	   g.drawString(Utils.getString(R.string.exmobi_ok),  buttonFontColor, okRect_,50,50, titlefont, -1);
       }
	}
   
   /**
    * Builds the layout. It settles the app id, loads skin values and fonts, and records screen
    * metrics globally if they are unknown. It then sizes the title, message and button rectangles
    * relative to rect_ and sets rect_'s height to the content height.
    */
   public void create(){
	   
	   // Fallback order: the specified app id, then the home app id, then the active window's app
	   // id. Each is used only if it is non-empty or, for the window, present.
	   if(appId == null || appId.length() <= 0){
		   if( Global.getGlobal().specifiedAppid_!= null && Global.getGlobal().specifiedAppid_.length() > 0 ){
			   appId = Global.getGlobal().specifiedAppid_;
		   }else if ( Global.homeappid_ != null && Global.homeappid_.length() > 0 ){
			   appId = Global.homeappid_;
		   }else{
			   WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER); 
		   	   if(wmm!=null&&wmm.getActiveWindow()!=null){
		   		   Window window = wmm.getActiveWindow();
					appId = window.appId_;
				}
		   }
	   }
	   // Must run before the fonts and width are worked out. It sets the font sizes, and it resets
	   // viewMargin, which the width calculation subtracts.
	   loadSkinStyle();
	   
	   DisplayMetrics displayMetric = context_.getResources().getDisplayMetrics();
	   // These locals shadow the screenAllWidth_ and screenAllHeight_ fields, and this method
	   // leaves those fields unchanged.
	   int screenAllWidth_ = displayMetric.widthPixels;
	   int screenAllHeight_ = displayMetric.heightPixels;
	    
	   Graphic g = new Graphic(context_,screenAllWidth_,screenAllHeight_,null);
	   if(fontSize<=0)
		fontSize = 20;
		   
	   if(titleFontSize<=0)
		titleFontSize = 22;
		   
	    messagefont = ResMng.createInstance().getFont(8, fontSize);   
   		titlefont = ResMng.createInstance().getFont(8, titleFontSize);

		// Global screen data is filled in only when no screen width is known yet. deviceInc is the
		// diagonal in pixels over densityDpi: 1080×1920 at 480 dpi gives sqrt(4852800) ≈ 2202.9,
		// then 2202.9/480 ≈ 4.59.
		if(Global.getGlobal().getScreenWidth()<=0){
			Global.getGlobal().screenAllWidth_ = displayMetric.widthPixels;
		    Global.getGlobal().setScreenHeight(displayMetric.heightPixels);
		    Global.getGlobal().screenRealHeight = displayMetric.heightPixels;
		    Global.getGlobal().density = displayMetric.density;
		    Global.getGlobal().densityDpi = displayMetric.densityDpi;
		    Global.getGlobal().densityXdpi = displayMetric.xdpi;
		    Global.getGlobal().densityYdpi = displayMetric.ydpi;
		    Global.getGlobal().deviceInc = Math.sqrt( Global.getGlobal().screenAllWidth_*Global.getGlobal().screenAllWidth_
		    		+Global.getGlobal().screenRealHeight*Global.getGlobal().screenRealHeight )/Global.getGlobal().densityDpi;
		    
		}
		// The available width is the screen minus the side margins. The available height also
		// removes the task bar and 32 dp. The width is then capped, for example 1080 − 2×48 = 984
		// px against a cap of 1140 px keeps 984.
		int width = displayMetric.widthPixels - this.viewMargin.leftMargin - this.viewMargin.rightMargin; 
		int height = displayMetric.heightPixels - Global.getGlobal().taskBarHeight_ - Utils.changeDipToPx(32) ;
		int maxWidth;
		// The cap is 380 dp in portrait and 500 dp in landscape, chosen by the global landscape
		// flag, not by the measured dimensions.
		if (!Global.getGlobal().isLandscape) {
			// portrait
			maxWidth = Utils.changeDipToPx(380);
		} else {
			// landscape
			maxWidth = Utils.changeDipToPx(500);
		}
		rect_ = new Rect_(0 , 0, Math.min(width, maxWidth), height);
		
		titleTextRect.x_ = Utils.changeDipToPx(52);   // 28+24=52    
		titleTextRect.y_  = 0;
		titleTextRect.width_ = g.measureTextWidth(titlefont, title_);

		Typeface mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		TextPaint meaPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		Utils.getFontPaint(titlefont.size_, titlefont.style_, mTypeface, meaPaint);	
		Paint.FontMetrics fm =meaPaint.getFontMetrics();
		// Font height is descent minus top, rounded up. The title band is at least 42 dp tall, so
		// small fonts get a fixed band.
		int mFontHeight =(int)Math.ceil(fm.descent - fm.top + 0.5);
		titleTextRect.height_ = Math.max(Utils.changeDipToPx(42),mFontHeight);
		titleRect_  = new Rect_(Utils.changeDipToPx(24), 0,titleTextRect.width_+Utils.changeDipToPx(28)*2,Math.max(Utils.changeDipToPx(42), mFontHeight));
		// The message is as wide as the dialog minus a 24 dp inset on each side. Its height limit
		// is the available height minus the title band and two 48 dp allowances.
		int textWidth = rect_.width_ - Utils.changeDipToPx(24) *2; 		
		int measureHeight = g.measureTextHeight(messagefont, msg_,textWidth, -1, null);
		int maxMessageHeight = rect_.height_ - titleRect_.height_ - Utils.changeDipToPx(48) - Utils.changeDipToPx(48);
		
		messageRect_ = new Rect_(Utils.changeDipToPx(24),titleRect_.GetBottom()+Utils.changeDipToPx(24),textWidth,rect_.height_);
		// fullMsg_ is saved only when msg_ is not already the shortened copy, so running create()
		// again does not lose the original. The text is then cut with "..." to fit
		// maxMessageHeight and measured again.
		if( measureHeight > maxMessageHeight ){
			if(msg_ != shownMsg_)
				fullMsg_ = msg_;
			msg_ = g.getTextUnderHeight(msg_, "...", messagefont, 3, maxMessageHeight, textWidth, null);
			shownMsg_ = msg_;
			measureHeight = g.measureTextHeight(messagefont, msg_,textWidth, -1,null);
			messageRect_.height_ = measureHeight;
	    }else{
		   messageRect_.height_ = measureHeight;
	    }
		// The button strip starts 24 dp below the message, spans the full dialog width and is 48
		// dp tall.
		buttonBgrect_ = new Rect_(0,messageRect_.GetBottom()+Utils.changeDipToPx(24),rect_.width_,Utils.changeDipToPx(48));	
	
		// For ASK, a buttonLocation_ of 0 puts cancel on the left and OK on the right; any other
		// value reverses that. Each half is width/2, so with an odd width the last pixel falls
		// outside both.
		if( iType_ == UIbase.AlertType.ALERT_ASK){
			if(buttonLocation_==0){
				cancelRect_ = new Rect_(buttonBgrect_);
			    cancelRect_.width_ = buttonBgrect_.width_/2;
			    okRect_ = new Rect_(buttonBgrect_);
			    okRect_.x_ = cancelRect_.GetRight() ;
			    okRect_.width_ = buttonBgrect_.width_/2;
		    }else{
		    	okRect_ = new Rect_(buttonBgrect_);
		        okRect_.width_ = buttonBgrect_.width_/2;
		        cancelRect_ = new Rect_(buttonBgrect_);
		        cancelRect_.x_ = okRect_.GetRight() ;
		        cancelRect_.width_ = buttonBgrect_.width_/2;
		    }
		}else if( iType_ == UIbase.AlertType.ALERT_BLUE){
			cancelRect_ = new Rect_(buttonBgrect_);
		    cancelRect_.width_ = buttonBgrect_.width_/2;
		    okRect_ = new Rect_(buttonBgrect_);
		    okRect_.x_ = cancelRect_.GetRight() ;
		    okRect_.width_ = buttonBgrect_.width_/2;
		}else{
			// Single-button types: OK takes the whole strip and cancelRect_ gets a default Rect_,
			// which is what the pen handlers test against.
			okRect_ = new Rect_(buttonBgrect_);
	        cancelRect_ = new Rect_();
		}
	    
		// The total height is title + message + buttons + two 24 dp gaps, above the message and
		// above the buttons. It replaces the screen-based height used only for the limits above.
		int allHeight = buttonBgrect_.height_+messageRect_.height_+titleRect_.height_+Utils.changeDipToPx(24)*2;
		// rect_ is placed at the origin, so the offsets added below are zero. They keep every
		// child rectangle relative to rect_, which the touch coordinates are compared against.
		rect_.x_ = 0;
		rect_.y_ = 0;
		rect_.width_ = rect_.width_;
		rect_.height_ = allHeight;
		
		titleTextRect.y_ += rect_.y_ ;
		titleTextRect.x_+= rect_.x_ ;
		
		titleRect_.y_  +=  rect_.y_; 
		titleRect_.x_  +=  rect_.x_; 
		
		messageRect_.y_ +=  rect_.y_;
		messageRect_.x_ +=  rect_.x_;
		
		buttonBgrect_.y_ +=  rect_.y_;
		buttonBgrect_.x_ +=  rect_.x_;
		if(buttonLocation_ ==0){
			cancelRect_.y_ +=  rect_.y_;
			cancelRect_.x_ +=  rect_.x_;
			okRect_.y_ +=  rect_.y_;
			okRect_.x_ +=  rect_.x_;
	    }else{
	    	okRect_.y_+=rect_.y_;
			okRect_.x_ +=  rect_.x_;
			cancelRect_.y_ +=  rect_.y_;
			cancelRect_.x_ +=  rect_.x_;
	    }		

    }
   
   
    /**
     * Defaults are set first and then overridden by the skin info when it exists. This runs on
     * every create(), so a skin change shows up on the next layout.
     */
    public void loadSkinStyle(){
    	//默认值
    	messageFontColor = ResMng.DEFAULT_ALERT_FONT_COLOR;
    	titleFontSize =  ResMng.createInstance().getFontSize(Utils.changeDipToPx(22));
    	fontSize =  ResMng.createInstance().getFontSize(Utils.changeDipToPx(20));
    	titleFontColor=ResMng.DEFAULT_FONT_COLOR;
        buttonFontColor = ResMng.DEFAULT_FONT_COLOR;
    	titleBackGroundCol = ResMng.DEFAULT_ALERT_TITLE_BGCOLOR;
    	borderColor =  ResMng.DEFAULT_BORDER_COLOR;
    	buttonBackGroundColor = ResMng.DEFAULT_ALERT_BUTTON_BGCOLOR;
    	buttonClickBackGroundColor =  ResMng.DEFAULT_ALERT_BUTTON_CLICK_BGCOLOR;
    	backGroundColor =  ResMng.DEFAULT_ALERT_BGCOLOR;
    	borderRadius = Utils.changeDipToPx(10);
    	borderSize  = Utils.changeDipToPx(1) ;    	
    	// The skin control id and the per-property boolean flags are passed as given. When no skin
    	// info exists, every default above stays in force.
    	SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(705, appId,null);
    	if(info != null){
    		    titleBackGroundCol = info.cssTable.getTitleBackgroundColor(titleBackGroundCol, true);
				titleFontSize = info.cssTable.getTitleFontSize(titleFontSize,true);
				titleFontColor = info.cssTable.getTitleFontColor(titleFontColor, false);
				fontSize = info.cssTable.getFontSize(fontSize,true);
				borderSize = info.cssTable.getBorderSize(borderSize);		
				messageFontColor = info.cssTable.getColor(messageFontColor, false);
				backGroundColor = info.cssTable.getBackgroundColor(backGroundColor,true);				
				borderRadius = info.cssTable.getBorderRadius(borderRadius);	
				borderColor = info.cssTable.getBorderColor(borderColor, false);	
				buttonBackGroundColor = info.cssTable.getButtonBackGroundColor(buttonBackGroundColor, true);
				buttonFontColor =  info.cssTable.getButtonFontColor(buttonFontColor, false);
				buttonClickBackGroundColor = info.cssTable.getButtonBackGroundClickColor(buttonClickBackGroundColor, true);
				// The skin gives buttonLocation_ its own value, with 100 used as the fallback
				// instead of the current value.
				buttonLocation_ = info.cssTable.getButtonLocation(100);
		}
    
    	// Padding and margin are recreated with fixed dp values each time. Values set on
    	// viewMargin or viewPadding before create() are therefore replaced.
    	setDefaultPadding( );
    	setDefaultMargin();	
    }
    
    
    /**
     * 8 dp on every side.
     */
    private void setDefaultPadding(){
    	viewPadding = new EventObj.ViewPadding();
    	viewPadding.topPadding = Utils.changeDipToPx(8);
    	viewPadding.rightPadding = Utils.changeDipToPx(8);
    	viewPadding.bottomPadding = Utils.changeDipToPx(8);
    	viewPadding.leftPadding = Utils.changeDipToPx(8);
    }
    
    /**
     * 16 dp on every side. create() subtracts the left and right margins from the screen width.
     */
    private void setDefaultMargin(){
    	viewMargin = new EventObj.ViewMargin();
    	viewMargin.topMargin = Utils.changeDipToPx(16);
    	viewMargin.bottomMargin = Utils.changeDipToPx(16);
    	viewMargin.rightMargin = Utils.changeDipToPx(16);
    	viewMargin.leftMargin = Utils.changeDipToPx(16);
    }

    public void setNextaction(String nextaction) {
        nextaction_ = nextaction;
    }
    
    public void setFaultAlert(boolean isFaultAlert){
        isFaultAlert_ = isFaultAlert;
    }
       
    public String getNextaction(String nextaction) {
        return nextaction_;
    }
    
    /**
     * The stored listener is attached to alertlinear when OK is pressed in handlePenDownEvent, not
     * when this method is called.
     */
    public void setOkClickListener(View.OnClickListener listener)
    {           
    	listener_ = listener;           
    }
   
    public void setComfirmClickListener(View.OnClickListener listener)
    {

    }
    
    public void setCancelClickListener(View.OnClickListener listener)
    {

    }

    /**
     * The back key is consumed on both press and release, so back never closes the dialog; only
     * the buttons do.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode== KeyEvent.KEYCODE_BACK )
            return true;
        return super.onKeyDown(keyCode, event);
    }
    
   public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ( keyCode== KeyEvent.KEYCODE_BACK )
            return true;
        return super.onKeyUp(keyCode, event);
     
    }
    
   
    /**
     * Each press and release is turned into a pen event with integer coordinates, compared against
     * rectangles laid out from a 0,0 origin. The event still goes to super so the views receive
     * it. Moves are ignored.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	final int eventAction = ev.getAction();
    	 switch (eventAction & MotionEvent.ACTION_MASK) 
    	 {
          case MotionEvent.ACTION_DOWN:
          {	
        	 PenDownEvent penDownEvent = new PenDownEvent();
             penDownEvent.x_ = (int)ev.getX();
             penDownEvent.y_ = (int)ev.getY();
             handlePenDownEvent(penDownEvent);
             break;
          }
             
          case MotionEvent.ACTION_UP: 
          {
          	MotionEvent ev1 = ev;
        	PenUpEvent penUpEvent = new PenUpEvent();
            penUpEvent.x_ = (int)ev1.getX();
            penUpEvent.y_ = (int)ev1.getY();
            handlePenUpEvent(penUpEvent);
          	break;
          }    
          case MotionEvent.ACTION_MOVE:
          {
            break;
          }  
    	 }
    	 return super.dispatchTouchEvent(ev);
    }
   
    /**
     * The first show always displays the dialog. Later calls display it again only when the shared
     * alertMsg is empty or holds a different message. Each display registers the dialog for
     * configuration-change callbacks on pWindow_.
     */
    public void show() {
          
    	if(!show){
    		super.show();
    		if(pWindow_!=null && pWindow_.onconfigList!=null){
        		pWindow_.onconfigList.add(this);
        	}
    		show = true;
        	alertMsg = msg_;
    		
    	}else{
    		// This suppresses a second display of the same message while one is on screen, across
    		// all instances.
    		if(alertMsg ==null || alertMsg.length()<=0 ||!this.msg_.equals(alertMsg) ){
    			super.show();
    			if(pWindow_!=null && pWindow_.onconfigList!=null){
            		pWindow_.onconfigList.add(this);
            	}
        		show = true;
        		alertMsg  = msg_;
    		}
    	}  
    }
    
    /**
     * Besides cancelling, this removes the dialog from the window manager's custom-dialog list and
     * clears the shared message, so the same text can be shown again.
     */
    public void cancel() {
        super.cancel();
        WinManagerModule module = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        if(module!=null && module.customDialogList_!=null && module.customDialogList_.contains(this)){
    		 module.customDialogList_.remove(this);
        }
        show = false;
        alertMsg = "";
    }

    /**
     * Like cancel, but it leaves the window manager's custom-dialog list untouched.
     */
    public void cancelCustomDialog() {
        super.cancel();
        show = false;
        alertMsg = "";
    }    
    
    /**
     * Also unregisters from pWindow_'s configuration-change list, which show() added it to.
     */
    public void dismiss() {
        super.dismiss();
        show = false;
        alertMsg = "";
        if( pWindow_ != null && pWindow_.onconfigList != null ){
		    if( pWindow_.onconfigList.contains(this) ){
		    	pWindow_.onconfigList.remove(this) ;
		    }
		}
    }
    public void hide(){
    	super.hide();
    	
    }
    
    //抬起时播放退出动画，动画结束后处理按钮点击
    public boolean handlePenUpEvent(final PenUpEvent event){
    	
    	// Acts only on a release inside the OK or cancel rectangle and only when no exit animation
    	// is running. Everything else waits for onAnimationEnd and uses the release coordinates
    	// captured in event.
    	if(!isStartAnimation){
    		//如果为按钮区域抬起事件，则不进行阻止
		    if(this.okRect_.contains(event.x_, event.y_) || this.cancelRect_.contains(event.x_, event.y_)){
		    	 // The listener is attached after the animation starts. That is enough because the
		    	 // animation's callbacks are delivered when the view draws, after this method
		    	 // returns.
		    	 Animation animation =  AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_scale_out);
		    	 alertlinear.startAnimation(animation);  
		    	 final AlertCustomDialog dialog1 = this;
		    	 animation.setAnimationListener(new Animation.AnimationListener(){
		    							@Override
		    							public void onAnimationStart(Animation animation) {
		    								isStartAnimation = true;
		    							}
		    							
		    							@Override
		    							public void onAnimationRepeat(Animation animation) {
		    								
		    							}
		    							
		    							@Override
		    				            public void onAnimationEnd(Animation animation) {
		    							    // The focus flags are cleared before the dialog
		    							    // closes, so a later paint shows no highlighted
		    							    // button.
		    							    isStartAnimation = false;
		    								isBtnOKFoucs_ = false;
	    				                    isBtnCancelFoucs_ = false;

		    								if( UIbase.AlertType.ALERT_ALARM ==iType_ ){
		    									//do nothing
		    								}else if(UIbase.AlertType.ALERT_INFO ==iType_) {
		    	    							//do nothing
		    	    						}
		    								// The active window is marked whenever the exit
		    								// animation ends, whichever button was hit.
		    								WinManagerModule module = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		    								if(module!=null&&module.getActiveWindow()!=null){
    	    						    		Window window = module.getActiveWindow();
    	    						    		window.isShowAppUdataAlert = true;
    	    						    	}
		    	    						   		                    
		    	    						// Cancel is checked first and only for two-button
		    	    						// types. The dialog closes before the cancel callback
		    	    						// or script is posted.
		    	    						if ((UIbase.AlertType.ALERT_ASK == iType_ || iType_ ==UIbase.AlertType.ALERT_BLUE) &&
		    	    								cancelRect_.contains(event.x_, event.y_)) {
		    	    							dialog1.cancel();
		    	    							
		    	    							if(module!=null && module.customDialogList_!=null && module.customDialogList_.contains(this)){
		    	    					    		 module.customDialogList_.remove(this);
		    	    					        }	
		    	    							clickCancelEvent();
		    	    							Utils.processSelfOpenPage();
	    	    						    	
		    	    						}else if (okRect_.contains(event.x_,event.y_)) {
		    	    							// For OK, closing is posted to the view, so it runs
		    	    							// after this callback. clickOkEvent and
		    	    							// processSelfOpenPage run first in this pass.
		    	    							alertlinear.post( new Runnable() {
	    	    						    		@Override
	    	    						    		public void run() {
	    	    						    			dialog1.cancel();
	    	    						    		}
	    	    								});
	    	    						    	     	    						    	
	    	    						    	clickOkEvent();
	    	    						    	Utils.processSelfOpenPage();
	    	    						    }else{
	    	    						    	// Reached when the release was inside cancelRect_ of
	    	    						    	// a single-button type.
	    	    						    	Utils.processSelfOpenPage();
	    	    						    	dialog1.cancel();	
	    	    						    }		                    	
	    				            }
	    				        });    		    
		
		    }
    	
    	}
    	return true; 
    }

    //按下时高亮所点按钮
    public boolean handlePenDownEvent(PenDownEvent event){
    	
    	// Cancel is checked first, and only for two-button types, because single-button types keep
    	// a default cancelRect_. A press on cancel also plays the sound effect.
    	if( (UIbase.AlertType.ALERT_ASK ==iType_ || iType_ ==UIbase.AlertType.ALERT_BLUE) &&
				cancelRect_.contains(event.x_, event.y_)){
    		GaeaMain.getInstance().playSoundEffect();
    		isBtnCancelFoucs_ = true;
        	isBtnOKFoucs_ = false;
    	}else if(this.okRect_.contains(event.x_, event.y_)){
    		// A press on OK focuses it and attaches the stored OK listener to alertlinear.
    		isBtnCancelFoucs_ = false;
            isBtnOKFoucs_ = true;
		    if( UIbase.AlertType.ALERT_ASK ==iType_ || iType_ ==UIbase.AlertType.ALERT_BLUE) {
		    	alertlinear.setOnClickListener(listener_);
			}else{
				alertlinear.setOnClickListener(listener_);
			}
    	   
    	}  
    
    	
    	// A redraw is requested for every press, including presses outside both buttons, which
    	// leave the focus flags unchanged.
    	alertlinear.postInvalidate();
    	return true; 
    }

	@Override
	public void alertOnConfigurationChanged() {
		 // The full message is restored from fullMsg_, because create() may have replaced
		 // msg_ with a shortened copy. The layout is then rebuilt for the new screen size.
		 if(msg_ == shownMsg_ && fullMsg_ != null)
			 msg_ = fullMsg_;
     	 // The rest repeats onCreate after setContentView: the layout is recomputed, the existing
     	 // view is looked up again and resized to the new rect_, and the scale-in animation is
     	 // set.
     	 create();   
     	 setCanceledOnTouchOutside(false);
         alertlinear = (AlertCustomDialogLinearView) findViewById(R.id.exmobi_alert_customlinear);
         
         alertlinear.setAttribute(iType_,title_, msg_,this);
         FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) alertlinear.getLayoutParams();
         param.width = rect_.width_;
         param.height = rect_.height_;
         alertlinear.setLayoutParams(param);
         
         Animation animation =  AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_scale_in);
         alertlinear.setAnimation(animation);  
		
	}
}
