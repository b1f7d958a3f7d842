/*
 * Exposes Weibo login, logout, sharing and user-info lookup to Rhino-hosted JavaScript. Each
 * jsFunction_ method parses a JSON options argument, stores the script's callback in an instance
 * field and starts a Weibo SDK call. The SDK listener later reports back through
 * WeiboBindCallBack, WeiboSendCallBack or getUserInfoCallBack with a JSON object whose errCode is
 * 0 or -1. The access token and the share API are static fields of JSWeiboInfo, so all instances
 * share one login state and one lazily created share API. All three share methods report through
 * the single shareCallBackFun, so whichever share result arrives goes to the callback of the most
 * recent share call.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * Rhino scriptable host object; getClassName supplies the name that scripts see.
 */
public class JSWeiboUtil extends ScriptableObject  {
	
	private static final long serialVersionUID = 112312321313L;

	/**
	 * App key and redirect URL used for every AuthInfo and for creating the share API. Both start
	 * empty, are filled from Global settings by the window constructor, and can be overridden per
	 * login call.
	 */
	private String SINA_CONSUMER_KEY = "";
	private String SINA_REDIRECT_URL = "";    
   
    public final static int AuthCode=32973;
    /**
     * Script callbacks, one per operation kind; each new call of that kind replaces the stored
     * function before the SDK result arrives.
     */
    public Function loginCallFun,shareCallBackFun,getUserInfoCallFun,logoutCallFun;
    public static Function successCallFun;
    public static Function errorCallFun;  
    public JSWeiboUtil(){
    	
    } 
    
    /**
     * Loads the key and redirect URL from the global settings, and registers this instance with
     * the top activity only when that activity is a GaeaAndroid.
     */
    public JSWeiboUtil(JSWindowValue pwin)
    {
    	this.glob_ = pwin;
    	this.SINA_CONSUMER_KEY = Global.getOaSetInfo().sina_key;
    	this.SINA_REDIRECT_URL = Global.getOaSetInfo().sina_url;
    	
    	Activity activity = GaeaMain.getTopActivity();
    	if (activity instanceof GaeaAndroid) {
    		((GaeaAndroid) activity).registerSinaWeibo(this);
		}
    }   
    
    /**
     * Keeps only the window; the key and redirect URL stay empty unless a login call supplies
     * them, and nothing is registered with the activity.
     */
    public JSWeiboUtil(JSWindowValue pwin, Object[] params)
    {
    	this.glob_ = pwin; 
    }    

	public String getClassName()
	{
		return "JSWeiboUtil";
	}
	
	/*
	 * json param:{"appKey":"******","redirectUrl":"******"}
	 * return:{"errCode":0,"token":"******", "expires":"******","uid":"******"}
	 */
	public void jsFunction_login(Object[] obj){	
		initWeibo();
		// One argument means callback only; two mean options, then callback. Any other count
		// leaves the previously stored loginCallFun in place.
		if(obj.length == 0x1){
			loginCallFun = JSUtil.getParamFunction(obj, 0x0);;
		}
		else if(obj.length == 0x2){
			String json = Context.jsonToString(obj[0x0]);
			JSONObject jsonobj = null;
			if(json != null && json.length() > 0){
				try{
					jsonobj = new JSONObject(json);
				}catch(JSONException e){}
				
			}
			if(jsonobj != null){
				try{
					// getString throws for a missing key, so a missing appKey also skips reading
					// redirectUrl. Only non-empty values replace the current settings.
					String appKey = jsonobj.getString("appKey");
					if(appKey != null && appKey.length() > 0){
						SINA_CONSUMER_KEY = appKey;
					}
					String redirectUrl = jsonobj.getString("redirectUrl");
					if(redirectUrl != null && redirectUrl.length()>0){
						SINA_REDIRECT_URL = redirectUrl;
					}
				}catch(JSONException e){
					Log.e(e.getMessage());
				}
			}
			loginCallFun = JSUtil.getParamFunction(obj, 0x1);
		}
		
    	// A saved token that is still valid is reported as success at once, with no SSO round
    	// trip.
    	JSWeiboInfo.accessToken = AccessTokenKeeper.readAccessToken(GaeaMain.getTopActivity());
        //如果授权信息有效，直接回调
        if (JSWeiboInfo.accessToken.isSessionValid()) {
        	WeiboBindCallBack(0x0);

        } 
        else {
        	// Otherwise SSO authorization starts; the handler is kept in mSsoHandler so
        	// onActivityResult can hand it the activity result.
        	AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(),SINA_CONSUMER_KEY,SINA_REDIRECT_URL,"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        	mSsoHandler = new SsoHandler(GaeaMain.getTopActivity(), weiboauth);
        	mSsoHandler.authorize(new AuthListener());
        } 
	}
	
	SsoHandler mSsoHandler; 
	
	/**
     * 授权回调
     *
     */
    class AuthListener implements WeiboAuthListener {
    	
        /**
         * A valid parsed token becomes the shared token, is persisted and is reported with errCode
         * 0. An invalid one is reported as -1 without token fields.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (JSWeiboInfo.accessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), JSWeiboInfo.accessToken);
                WeiboBindCallBack(0x0);

            } else {             
                WeiboBindCallBack(-0x1);
            }
        }

        /**
         * Cancellation and SDK exceptions both report errCode -1 with no token data.
         */
        @Override
        public void onCancel() {
        	WeiboBindCallBack(-0x1);   
        }

        @Override
        public void onWeiboException(WeiboException e) {
			WeiboBindCallBack(-0x1);
        }
    }
    
    
    /**
     * Completes an SSO login by passing the activity result to the pending handler; it does
     * nothing until a login has started SSO.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(mSsoHandler != null){
			mSsoHandler.authorizeCallBack(requestCode,resultCode,data);
		}
	}
    
    /*
	 * return:{"errCode":0}
	 */
    public void jsFunction_logout(Object[] obj){
    	// Clears both the in-memory and the persisted token, then reports errCode 0 with no
    	// condition attached.
    	logoutCallFun = JSUtil.getParamFunction(obj, 0x0);
    	JSWeiboInfo.accessToken = null;
    	AccessTokenKeeper.clear(GaeaMain.getTopActivity());
    	
    	JSONObject jsonObj=new JSONObject();
		try{jsonObj.put("errCode",0);}catch(JSONException e){}		
		NativeJson object= new NativeJson(jsonObj.toString());
		try{
			if(logoutCallFun!=null){
				Object[] obj2={object};
				logoutCallFun.call(obj2);
			}
		}catch(Exception e){
			Log.e(e.getMessage());
		}
    }
    
    /**
     * Creates the share API if needed, so this check works even before any other Weibo call.
     */
    public boolean jsFunction_isWeiboInstalled(){
    	initWeibo();
    	return JSWeiboInfo.mWeiboShareAPI.isWeiboAppInstalled();
    }
    
    /*
	 * json param:{"text":"******"}
	 */
    public void jsFunction_shareText(Object[] obj){
    	initWeibo();
    	
    	String text="";
    	
    	// text stays empty when the first argument is not parseable JSON or lacks "text"; the
    	// request is still sent.
    	String json=Context.jsonToString(obj[0x0]);
		JSONObject jsonObj=null;
		if(json!=null&&json.length()>0){
			try{
				jsonObj = new JSONObject(json);
			}catch(JSONException e){}
		}
		
		if(jsonObj!=null){
			try{text=jsonObj.getString("text");}catch(JSONException e){Log.e(e.getMessage());}
		}
		 
		shareCallBackFun = JSUtil.getParamFunction(obj, 0x1);
		
		// The token is captured now and read inside the Runnable; with no token, an empty string
		// is sent.
		final Oauth2AccessToken accessToken = JSWeiboInfo.accessToken;
		
		final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
    	// The current time in milliseconds, as a string, serves as the request's transaction id.
    	request.transaction = String.valueOf(System.currentTimeMillis());
    	WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
    	TextObject textObject = new TextObject();
    	textObject.text = text;
    	weiboMessage.textObject = textObject;

    	request.multiMessage = weiboMessage;
    	
    	final AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(),SINA_CONSUMER_KEY,SINA_REDIRECT_URL,"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Runnable r =new Runnable(){
			@Override
			public void run() {
				String token = "";
				if(accessToken != null){
					token = accessToken.getToken();
				}
				JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(),request, weiboauth, token,
						new WeiboAuthListener() {
							@Override
							public void onWeiboException(WeiboException arg0) {
								Log.e(arg0.getMessage());
								WeiboSendCallBack(-0x1,arg0.getMessage());
							}

							// A completed send returns a token bundle. A valid token replaces and
							// persists the shared token and reports success; otherwise -1 is
							// reported with a fixed message.
							@Override
							public void onComplete(Bundle bundle) {
								JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
								if (JSWeiboInfo.accessToken.isSessionValid()) {
									AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), JSWeiboInfo.accessToken);
									WeiboSendCallBack(0x0,"");
								} 
								else {
									WeiboSendCallBack(-0x1,"授权无效，请登录!");
								}
							}

							@Override
							public void onCancel() {
								WeiboSendCallBack(-0x1,"取消分享");
							}
						});
			}
		};		

		// Unlike the image and news shares, this request is sent from a Runnable posted to
		// Utils.openPageHander, not from a new thread.
		Utils.openPageHander.post(r);	
		
		new Thread( new Runnable(){
				@Override
				public void run() {
				}
			}).start();
    }
    
    /*
	 * json param:{"imgPath":"******"}
	 */
    public void jsFunction_shareImage(Object[] obj){
    	initWeibo();
    	
    	String imgPath="";
    	
    	String json=Context.jsonToString(obj[0x0]);
		JSONObject jsonObj=null;
		if(json!=null&&json.length()>0){
			try{
				jsonObj = new JSONObject(json);
			}catch(JSONException e){}
		}
		
		if(jsonObj!=null){
			try{imgPath=jsonObj.getString("imgPath");}catch(JSONException e){Log.e(e.getMessage());}
		}
		 
		shareCallBackFun = JSUtil.getParamFunction(obj, 0x1);
		final Oauth2AccessToken accessToken = JSWeiboInfo.accessToken;
		final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
    	request.transaction = String.valueOf(System.currentTimeMillis());
    	WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
    	
    	String appid = Global.getGlobal().currentApp_;
    	HtmlPage currentPage = Utils.getPageButAlertPage();
		// The path is resolved against the current app and page. An image is attached only when
		// the resolved path names an existing file; otherwise an empty message is sent.
		imgPath = Utils.getFileFullPath(appid, imgPath, currentPage.pageLocation_,currentPage.pushidentifier_);
		File f = new File(imgPath);
		if(!TextUtils.isEmpty(imgPath)&&f.isFile()){			
			Bitmap bitmap = FileUtils.getBitmap(imgPath,GaeaMain.getTopActivity());
			ImageObject imageObject=new ImageObject();
	    	imageObject.setImageObject(bitmap);
	    	weiboMessage.imageObject = imageObject;			
		}
		request.multiMessage = weiboMessage;	
	
		final AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(),SINA_CONSUMER_KEY,SINA_REDIRECT_URL,"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// sendRequest runs on a new background thread; the listener reports through
		// WeiboSendCallBack in the same way as the text share.
		new Thread( new Runnable(){
			@Override
			public void run() {
				String token = "";
				if(accessToken != null){
					token = accessToken.getToken();
				}
				JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(),request, weiboauth, token,
					new WeiboAuthListener() {
						@Override
						public void onWeiboException(WeiboException arg0) {
							Log.e(arg0.getMessage());
							WeiboSendCallBack(-0x1,arg0.getMessage());
						}
						@Override
						public void onComplete(Bundle bundle) {
							JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
							// Here the parsed token is null-checked before its validity is read.
							if (JSWeiboInfo.accessToken != null && JSWeiboInfo.accessToken.isSessionValid()) {
								AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), JSWeiboInfo.accessToken);
								WeiboSendCallBack(0x0,"");
							} 
							else {
								WeiboSendCallBack(-0x1,"授权无效，请登录!");
							}
						}
						
						@Override
						public void onCancel() {
							WeiboSendCallBack(-0x1,"取消分享");
						}
					});
			}
		}).start();	
		
    }
    
    /*
	 * json param:{"url":"******","title":"******","description":"******","imgPath":"******"}
	 */
    public void jsFunction_shareNews(Object[] obj){
    	initWeibo();
    	
    	String json=Context.jsonToString(obj[0x0]);
		JSONObject jsonObj=null;
		if(json != null && json.length()>0){
			try{
				jsonObj = new JSONObject(json);
			}catch(JSONException e){
			}
		}
		// When the options are missing or unparseable, nothing is sent and the callback is not
		// stored. Inside, each field defaults to empty on its own when its key is absent.
		if(jsonObj != null){
			String url = "";
			String title = "";
			String description = "";
			String imgPath = "";
			
			try{url = jsonObj.getString("url");}catch(JSONException e){Log.e(e.getMessage());}
			try{title = jsonObj.getString("title");}catch(JSONException e){Log.e(e.getMessage());}
			try{description = jsonObj.getString("description");}catch(JSONException e){Log.e(e.getMessage());}
			try{imgPath = jsonObj.getString("imgPath");}catch(JSONException e){Log.e(e.getMessage());}
			
			shareCallBackFun = JSUtil.getParamFunction(obj, 0x1);
			
			final Oauth2AccessToken accessToken = JSWeiboInfo.accessToken;
			
			final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	    	request.transaction = String.valueOf(System.currentTimeMillis());
	    	WeiboMultiMessage weiboMessage = new WeiboMultiMessage();    	
	    	// The webpage object carries the link, title, description and a thumbnail built by
	    	// getWebpageObj.
	    	weiboMessage.mediaObject = getWebpageObj(url,title,description,imgPath);
	    	// When the Weibo app is not installed, the title is also sent as a plain text object.
	    	if(!jsFunction_isWeiboInstalled()){
	    		TextObject textObject = new TextObject();
	    		textObject.text = title;
	    		weiboMessage.textObject = textObject;
	    	}
	    	
	    	String appid = Global.getGlobal().currentApp_;
	    	HtmlPage currentPage = Utils.getPageButAlertPage();
			// The same image file is attached again at full size, but only if it exists and
			// FileUtils decodes it to a non-null bitmap.
			String imgFullPath = Utils.getFileFullPath(appid, imgPath, currentPage.pageLocation_,currentPage.pushidentifier_);
			File f=new File(imgFullPath);
			if(!TextUtils.isEmpty(imgFullPath)&&f.isFile()){			
				Bitmap bitmap = FileUtils.getBitmap(imgFullPath,GaeaMain.getTopActivity());
				if(bitmap != null){
					ImageObject imageObject=new ImageObject();
			    	imageObject.setImageObject(bitmap);
			    	weiboMessage.imageObject = imageObject;
				}			
			}	    	
			request.multiMessage = weiboMessage;
		
			// sendRequest runs on a new background thread with the token captured above.
			final AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(),SINA_CONSUMER_KEY,SINA_REDIRECT_URL,"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			new Thread( new Runnable(){
				@Override
				public void run() {
					String token = "";
					if(accessToken != null){
						token = accessToken.getToken();
					}
					JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(),request, weiboauth, token,
						new WeiboAuthListener() {
							@Override
							public void onWeiboException(WeiboException arg0) {
								Log.e(arg0.getMessage());
								WeiboSendCallBack(-0x1,arg0.getMessage());
							}
							@Override
							public void onComplete(Bundle bundle) {			
								JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
								if (JSWeiboInfo.accessToken != null && JSWeiboInfo.accessToken.isSessionValid()) {
									AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), JSWeiboInfo.accessToken);
									WeiboSendCallBack(0x0,"");
								} 
								else {
									WeiboSendCallBack(-0x1,"授权无效，请登录!");
								}
							}
							
							@Override
							public void onCancel() {
								WeiboSendCallBack(-0x1,"取消分享");
							}
						});
				}
			}).start();			
		}
    }
    
    /**
     * Builds the link card for shareNews under a fresh GUID. The thumbnail comes from the resolved
     * image file when it exists; a fixed default text is also set.
     */
    private WebpageObject getWebpageObj(String url,String title,String description,String imgPath){
    	WebpageObject mediaObject = new WebpageObject();
	    mediaObject.identify = Utility.generateGUID();
	    mediaObject.title = title;
	    mediaObject.description = description;
	    
	    String appid = Global.getGlobal().currentApp_;
    	HtmlPage currentPage = Utils.getPageButAlertPage();
		String fileFullPath = Utils.getFileFullPath(appid, imgPath, currentPage.pageLocation_,currentPage.pushidentifier_);
		File f=new File(fileFullPath);
		if(!TextUtils.isEmpty(fileFullPath)&&f.isFile()){				
			Bitmap bitmap = FileUtils.getBitmap(fileFullPath, GaeaMain.getTopActivity());
			mediaObject.setThumbImage(bitmap);	
		}
		else{
			// With no usable image file, a blank 50x50 ARGB bitmap is used as the thumbnail.
			Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888); 
			mediaObject.setThumbImage(bitmap);	
		}
	    mediaObject.actionUrl = url;
	    mediaObject.defaultText = "分享的文字";
	    
	    return mediaObject;
    }
    
    /*
	 * json param:{"uid":"******","appKey":"******"}
	 * return: the user info response with "errCode" added
	 */
    public void jsFunction_getUserInfo(Object[] obj){
    	initWeibo();
    	
    	// The callback is stored before the token check, so the -1 path below still reaches the
    	// script.
    	String json=Context.jsonToString(obj[0x0]);
    	getUserInfoCallFun = JSUtil.getParamFunction(obj, 0x1);
    	JSONObject jsonObj=null;
    	
    	if(json != null && json.length()>0){
			try{
				jsonObj = new JSONObject(json);
			}catch(JSONException e){
			}
		}
    	
    	// With no shared token, the call reports -1 at once; getUserInfoCallBack then sends just
    	// {"errCode":-1}.
    	if(JSWeiboInfo.accessToken != null){
    		String uid = JSWeiboInfo.accessToken.getUid();
    		String appKey = SINA_CONSUMER_KEY;    		
        	// Options override the defaults, and empty values fall back. For example, {"uid":""}
        	// gives the token's uid, while {"uid":"123"} queries user 123 under SINA_CONSUMER_KEY.
        	if(jsonObj!=null){
        		try{uid = jsonObj.getString("uid");}catch(JSONException e){Log.e(e.getMessage());}
        		try{appKey = jsonObj.getString("appKey");}catch(JSONException e){}
    		}   		
         	if(uid.length() == 0){
    			uid = JSWeiboInfo.accessToken.getUid();
    		}   
         	if(appKey.length() == 0){
    			appKey = SINA_CONSUMER_KEY;
    		}
         	UsersAPI mUsersAPI = new UsersAPI(GaeaMain.getContext(),appKey, JSWeiboInfo.accessToken);         
         	// The uid string is parsed as a decimal long for the users API call, whose result
         	// comes back through mListener.
         	long uuid = Long.parseLong(uid);
         	mUsersAPI.show(uuid, mListener);
    	}
    	else{
    		getUserInfoCallBack(-0x1,"");
    	}
    }
    
    /**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener mListener = new RequestListener() {
        // A non-empty response is forwarded with errCode 0; getUserInfoCallBack merges errCode
        // into the response JSON.
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {  
            	 getUserInfoCallBack(0x0,response);
            }
        }
        
        @Override
        public void onWeiboException(WeiboException e) { 
        	getUserInfoCallBack(-0x1,"");
        }
    };
    
    /**
     * Creates and registers the shared share API once, with the key current at that moment. Later
     * key changes made by login do not recreate it.
     */
    void initWeibo(){
    	if(JSWeiboInfo.mWeiboShareAPI == null){
    		JSWeiboInfo.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(GaeaMain.getContext(), SINA_CONSUMER_KEY);
    		JSWeiboInfo.mWeiboShareAPI.registerApp();
    	}
    }
    
    //微博登录回调
    public void WeiboBindCallBack(int status){
    	// On success the result also carries token, expires and uid, read from the shared token.
    	// Any other status sends only errCode.
    	JSONObject jsonObj=new JSONObject();
		try{jsonObj.put("errCode",status);}catch(JSONException e){}
		if(status == 0x0){
			try{jsonObj.put("token",JSWeiboInfo.accessToken.getToken());}catch(JSONException e){}
			try{jsonObj.put("expires",JSWeiboInfo.accessToken.getExpiresTime());}catch(JSONException e){}
			try{jsonObj.put("uid",JSWeiboInfo.accessToken.getUid());}catch(JSONException e){}
		}		
		NativeJson object= new NativeJson(jsonObj.toString());
		try{
			// Exceptions thrown by the script callback are logged, not propagated to the SDK
			// listener.
			if(loginCallFun!=null){
				Object[] obj={object};
				loginCallFun.call(obj);
			}
		}catch(Exception e){
			Log.e(e.getMessage());
		}
    }
    
    /**
     * Time of the last delivered success; -1 means none has been delivered yet.
     */
    long lastTime = -1L;

    //微博分享回调  
    public void WeiboSendCallBack(int status,String errMsg){
    	// Only successes are throttled. After a success at t=5000 ms, one at 5600 is dropped (600
    	// < 1000), while one at 6200 is delivered and sets lastTime to 6200. Errors always pass
    	// through and never update lastTime.
    	if(status == 0x0){
    		long current = System.currentTimeMillis();
	    	if(lastTime != -1L && (current-lastTime) < 1000L){
	    		//一秒内不执行第二次回调
	    		return;
	    	}
	    	lastTime = current;
    	}
    	
    	JSONObject jsonObj=new JSONObject();
		try{jsonObj.put("errCode",status);}catch(JSONException e){}
		// errMsg is added only for failures; a success result is just {"errCode":0}.
		if(status != 0x0){
			try{jsonObj.put("errMsg",errMsg);}catch(JSONException e){}
		}
		NativeJson object= new NativeJson(jsonObj.toString());
		try{
			if(shareCallBackFun!=null){
				Object[] obj={object};
				shareCallBackFun.call(obj);
			}
		}catch(Exception e){
			Log.e(e.getMessage());
		}
    }
    
    //微博获取用户信息回调    
    public void getUserInfoCallBack(int status,String result){
    	// The result string is parsed as the base object. For example, {"id":1} with status 0
    	// becomes {"id":1,"errCode":0}. An empty or invalid result is logged, and the empty object
    	// is kept, so only errCode is sent.
    	JSONObject jsonObj=new JSONObject();
    	try {
			jsonObj = new JSONObject(result);
		} catch (JSONException e1) {
			Log.e(e1.getMessage());
		}
		try{jsonObj.put("errCode",status);}catch(JSONException e){}		
		NativeJson object= new NativeJson(jsonObj.toString());
		try{
			if(getUserInfoCallFun!=null){
				Object[] obj={object};
				getUserInfoCallFun.call(obj);
			}
		}catch(Exception e){
			Log.e(e.getMessage());
		}
    }
}
