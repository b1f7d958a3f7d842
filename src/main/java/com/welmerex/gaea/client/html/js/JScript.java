/*
 * Sets up a JavaScript context for one HtmlPage, builds its global window object, registers the
 * page's script-facing classes into that global, and then runs scripts and script callbacks
 * against it. The constructor enters the context and fills the global, so every other member works
 * on state made there. parseScript evaluates page source in the global. The callJSFunction
 * overloads queue their calls on Utils.openPageHander, while the callUIJSFunction overloads run
 * theirs at once in the caller. onDestroyed posts the context exit to the same handler and tears
 * down the window object, and all of these share js_context_, glob_ and pWindow_.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.SpiderMonkey;

/**
 * js translate
 * 
 * 
 */
public class JScript 
{
    /**
     * global obj
     */
    public JSWindowValue glob_;
    
    /**
     * js core object
     */
    public Context js_context_;
    
    public JSWindowValue parentGlob_;
    
    /**
     * html page current
     */
    private HtmlPage pWindow_;
    
    /**
     * constructor
     * 
     * 
     */
    public JScript(HtmlPage pWndow)
    {
        // pWindow_ must be set before initDefineFunction runs, because it is passed as the window
        // object's constructor argument and every call method later tests it before running
        // script.
        pWindow_ = pWndow;
        // All engine setup happens inside the constructor, so a JScript is ready for parseScript
        // and the call methods as soon as it exists, unless setup threw and was only logged.
        initDefineFunction();
    }
    



    private void initDefineFunction()
    {
        // Runs for every new JScript, ahead of Context.enter, so whatever engine setup it performs
        // is in place before this instance's context exists.
        SpiderMonkey.gInstance.Init();
        try
        {
            // The context entered here is kept in js_context_ and is the one that every later
            // evaluateString and callFunction uses, and that onDestroyed finally posts to
            // Context.exit.
            js_context_ = Context.enter();
        	// Builds the standard objects with a JSWindowValue as the global scope, giving it the
        	// page as its only constructor argument; the cast holds because the requested global
        	// class is JSWindowValue. Every defineClass call below attaches to this global, so it
        	// must come first.
        	glob_ = (JSWindowValue)js_context_.initStandardObjects(new Object[]{pWindow_},JSWindowValue.class,JSWindowValue.class.getName());
        	
        	// Registrations that pass a string bind the class to that script name, so JSGpsValue
        	// is reached from script as Gps and JSProgressBar as ProgressBar; renaming the string
        	// changes what page scripts must write.
        	ScriptableObject.defineClass(glob_,JSWindowCopyValue.class,"JSWindowCopyValue");
        	ScriptableObject.defineClass(glob_,JSGpsValue.class,"Gps");
        	ScriptableObject.defineClass(glob_,JSProgressBar.class,"ProgressBar");
        	ScriptableObject.defineClass(glob_,JSMailObjectValue.class,"MailObject");
            ScriptableObject.defineClass(glob_,JSTimeWindowValue.class,"TimeWindow");
            ScriptableObject.defineClass(glob_,JSCameraWindowValue.class,"CameraWindow");
            
            ScriptableObject.defineClass(glob_, JSLocationValue.class,"Location");
            ScriptableObject.defineClass(glob_, XMLHttpRequest.class,"XMLHttpRequest");
            ScriptableObject.defineClass(glob_, JSAppManagerValue.class, "AppManager"); 
            ScriptableObject.defineClass(glob_, JSBaiduLocation.class, "BaiduLocation"); 
            // From here on, calls without a string leave the script-side name to defineClass
            // itself, so changing one of these Java class names can change what scripts see.
            ScriptableObject.defineClass(glob_, JSTouchIdUtil.class); 
            ScriptableObject.defineClass(glob_, JSXhsUaaManager.class); 
            ScriptableObject.defineClass(glob_, JSDecodeUtil.class); 
            ScriptableObject.defineClass(glob_, JSBaiduVoiceUtil.class); 
            ScriptableObject.defineClass(glob_, JSQqUtil.class); 
            ScriptableObject.defineClass(glob_, JSWeixinUtil.class); 
            ScriptableObject.defineClass(glob_, JSImUtil.class); 
            ScriptableObject.defineClass(glob_, JSLogValue.class);
            ScriptableObject.defineClass(glob_, JSUtil.class);
            ScriptableObject.defineClass(glob_, JSUtil2.class);
            ScriptableObject.defineClass(glob_, JSWeiboUtil.class);
            ScriptableObject.defineClass(glob_, JSUaaManager.class);
            ScriptableObject.defineClass(glob_, JSBgServiceUtil.class);
            ScriptableObject.defineClass(glob_, JSBaiduPushUtil.class);
            ScriptableObject.defineClass(glob_, JSBaidumapUtil.class);
            ScriptableObject.defineClass(glob_, JSConsoleValue.class);
            ScriptableObject.defineClass(glob_, JSImageUtil.class);
            ScriptableObject.defineClass(glob_, JSAlipayUtil.class);
            ScriptableObject.defineClass(glob_, JSUppayUtil.class);
            ScriptableObject.defineClass(glob_, JSBgLocationUtil.class);
            ScriptableObject.defineClass(glob_, JSDocumentValue.class);
            ScriptableObject.defineClass(glob_, JSLocalCacheValue.class);
            ScriptableObject.defineClass(glob_, JSCacheValue.class);
            ScriptableObject.defineClass(glob_, JSAnchorValue.class);
            ScriptableObject.defineClass(glob_, JSButtonValue.class);
            ScriptableObject.defineClass(glob_, JSCheckBoxValue.class);
            // The script name here is DataBase, which scripts must use as written, not a name
            // built from the Java class JSDateBaseValue.
            ScriptableObject.defineClass(glob_, JSDateBaseValue.class, "DataBase");
            ScriptableObject.defineClass(glob_, JSDivValue.class);
            ScriptableObject.defineClass(glob_, JSEDivValue.class);
            ScriptableObject.defineClass(glob_, JSScrollValue.class);
            ScriptableObject.defineClass(glob_, JSHdivValue.class);
            ScriptableObject.defineClass(glob_, JSHLayoutValue.class);
            ScriptableObject.defineClass(glob_, JSXMLElementValue.class, "XMLElement");
            ScriptableObject.defineClass(glob_, JSFormValue.class);
            ScriptableObject.defineClass(glob_, JSHiddenValue.class);
            ScriptableObject.defineClass(glob_, JSImgValue.class);        
            ScriptableObject.defineClass(glob_, JSInputTextValue.class);
            ScriptableObject.defineClass(glob_, JSAnimationMenuValue.class);
            ScriptableObject.defineClass(glob_, JSOptionValue.class, "Option");
            ScriptableObject.defineClass(glob_, JSRadioButtonValue.class);
            ScriptableObject.defineClass(glob_, JSSelectValue.class);
            ScriptableObject.defineClass(glob_, JSESelectValue.class);
            ScriptableObject.defineClass(glob_, JSTextAreaValue.class);
            ScriptableObject.defineClass(glob_, JSXMLAttributeValue.class, "XMLAttribute");
            ScriptableObject.defineClass(glob_, JSXMLDocumentValue.class, "XMLDocument");
            ScriptableObject.defineClass(glob_, JSArrayList.class, "ArrayList");
            ScriptableObject.defineClass(glob_, JSHashMap.class, "HashMap");
            ScriptableObject.defineClass(glob_, JSToastValue.class, "Toast");
            ScriptableObject.defineClass(glob_, JSHandSignValue.class);
            ScriptableObject.defineClass(glob_, JSHandWritingValue.class);
            ScriptableObject.defineClass(glob_, JSFileValue.class, "File");
            
            ScriptableObject.defineClass(glob_, JSDateViewValue.class);
            ScriptableObject.defineClass(glob_, JSTimeValue.class);
            ScriptableObject.defineClass(glob_, JSCameraValue.class);
            ScriptableObject.defineClass(glob_, JSFileSetValue.class);
            ScriptableObject.defineClass(glob_, JSFileItemValue.class);
            ScriptableObject.defineClass(glob_, JSMarqueeValue.class);
            ScriptableObject.defineClass(glob_, JSListItemValue.class);
            ScriptableObject.defineClass(glob_, JSBodyValue.class);
            ScriptableObject.defineClass(glob_, JSInputFileValue.class);
            ScriptableObject.defineClass(glob_, JSTreeValue.class);
            // Scripts reach JSTreeItemVlaue only by the name TreeItem; the Java class name as
            // written never appears on the script side.
            ScriptableObject.defineClass(glob_, JSTreeItemVlaue.class, "TreeItem");
            ScriptableObject.defineClass(glob_, JSTreeMenuItemValue.class);
            ScriptableObject.defineClass(glob_, JSStyleValue.class);
            ScriptableObject.defineClass(glob_, JSVcardValue.class, "Vcard");
            ScriptableObject.defineClass(glob_, JSVcardPhoneInfoValue.class, "PhoneInfo");
            ScriptableObject.defineClass(glob_, JSVcardEmailInfoValue.class, "EmailInfo");
            ScriptableObject.defineClass(glob_, JSVcardGroupInfoValue.class, "GroupInfo");
            ScriptableObject.defineClass(glob_, JSCallRecordValue.class, "CallRecord");
            ScriptableObject.defineClass(glob_, JSCacheInfoValue.class, "CacheInfo");
            ScriptableObject.defineClass(glob_, JSSettingInfo.class, "SettingInfo");
            
            ScriptableObject.defineClass(glob_, JSApplicationValue.class, "ApplicationInfo");
            ScriptableObject.defineClass(glob_, JSRegisterInfo.class, "RegisterInfo");
            ScriptableObject.defineClass(glob_, JSDownloadInfo.class, "DownloadInfo");
            ScriptableObject.defineClass(glob_, JsonArray.class, "JsonArray");
            ScriptableObject.defineClass(glob_, JSPushInfo.class, "PushInfo");
            ScriptableObject.defineClass(glob_, JSDirectPushInfo.class, "DirectPushInfo");
            ScriptableObject.defineClass(glob_, JSCellIdInfo.class, "CellIdInfo");
            ScriptableObject.defineClass(glob_, JSRecordWindowValue.class, "Record");
            ScriptableObject.defineClass(glob_, JSHtmlViewValue.class);
            ScriptableObject.defineClass(glob_, JSWebviewViewValue.class);
            ScriptableObject.defineClass(glob_, JSAutocompleteTextValue.class);        
            ScriptableObject.defineClass(glob_, JSAudioPlayerValue.class,"AudioPlayer"); 
            
            ScriptableObject.defineClass(glob_, JSAlbumValue.class); 
            ScriptableObject.defineClass(glob_, JSPhotoValue.class, "Photo");
            ScriptableObject.defineClass(glob_, JSSlidingItemValue.class);        
            ScriptableObject.defineClass(glob_, JSSlidingContainerValue.class); 
            ScriptableObject.defineClass(glob_, JSScrollpictureValue.class);
            ScriptableObject.defineClass(glob_, JSAudioPlayViewValue.class);
            
            ScriptableObject.defineClass(glob_, JSSlidingItemInfo.class, "SlidingItem");
            ScriptableObject.defineClass(glob_, JSPushParamInfo.class, "PushParamInfo");
            ScriptableObject.defineClass(glob_, JSPushManager.class, "PushManager");
            ScriptableObject.defineClass(glob_, JSFileChoiceValue.class, "FileChoice");
            ScriptableObject.defineClass(glob_, JSImageChoiceValue.class, "ImageChoice");
            ScriptableObject.defineClass(glob_, JSPhoneRecordValue.class, "PhoneRecord");
            ScriptableObject.defineClass(glob_, JSPushServiceInfoValue.class, "PushServiceInfo");
            ScriptableObject.defineClass(glob_, JSPushTypeInfoValue.class, "PushTypeInfo");
            ScriptableObject.defineClass(glob_, JSChannelInfo.class, "ChannelInfo");
            
            ScriptableObject.defineClass(glob_, JSBaidumapValue.class);
            ScriptableObject.defineClass(glob_, JSGmapInfo.class, "GmapInfo");
            ScriptableObject.defineClass(glob_, JSAjaxValue.class, "Ajax");
            ScriptableObject.defineClass(glob_, JSDirectAjaxValue.class, "DirectAjax");
            ScriptableObject.defineClass(glob_, JSTcpSocketValue.class, "TcpSocket");
            ScriptableObject.defineClass(glob_, JSDirectDownloadValue.class, "DirectDownload");
            ScriptableObject.defineClass(glob_, JSDirectFormSubmitValue.class, "DirectFormSubmit");
            ScriptableObject.defineClass(glob_, JSFormSubmitValue.class, "FormSubmit");
            ScriptableObject.defineClass(glob_, JSDbValue.class, "DB");
            // This one line holds two registrations, JSDbCipher as DbCipher followed by
            // JSContextmenuValue with no name, so an edit to either must keep both statements.
            ScriptableObject.defineClass(glob_, JSDbCipher.class, "DbCipher");            ScriptableObject.defineClass(glob_, JSContextmenuValue.class);
            ScriptableObject.defineClass(glob_, JSListViewValue.class);
            ScriptableObject.defineClass(glob_, JSListDataProviderValue.class);
            ScriptableObject.defineClass(glob_, JSItemValue.class);            
            ScriptableObject.defineClass(glob_, JSTableValue.class);            
            ScriptableObject.defineClass(glob_, JSTableStyleValue.class);            
            ScriptableObject.defineClass(glob_, JSTableRowValue.class, "TableRow");            
            ScriptableObject.defineClass(glob_, JSTableCellValue.class, "TableCell");            
            ScriptableObject.defineClass(glob_, JSHeaderValue.class);            
            ScriptableObject.defineClass(glob_, JSFooterValue.class);            
            ScriptableObject.defineClass(glob_, JSSwitchValue.class);            
            
            ScriptableObject.defineClass(glob_, JSSliderValue.class);
            ScriptableObject.defineClass(glob_, JSBgServiceStatus.class);
            ScriptableObject.defineClass(glob_, JSToggleValue.class);
            ScriptableObject.defineClass(glob_, JSPrinterValue.class);
            ScriptableObject.defineClass(glob_,JSHwDecodeValue.class);
            ScriptableObject.defineClass(glob_, JSLeftContainerValue.class);
            ScriptableObject.defineClass(glob_, JSRightContainerValue.class);
            ScriptableObject.defineClass(glob_, JSFixValue.class);            
            // The script name given here is the same text as the Java class name, JSFormResponse,
            // unlike most named registrations, which drop the JS prefix.
            ScriptableObject.defineClass(glob_, JSFormResponse.class, "JSFormResponse");
            ScriptableObject.defineClass(glob_, JSListItemOneline.class);
            ScriptableObject.defineClass(glob_, JSListItemTwoline.class);
            ScriptableObject.defineClass(glob_, JSSliplistItemView.class);
            ScriptableObject.defineClass(glob_, JSPageView.class);
            ScriptableObject.defineClass(glob_, JSResponseInfoValue.class);
            ScriptableObject.defineClass(glob_, JSDecodeValue.class, "Decode");
            ScriptableObject.defineClass(glob_, JSPhotoUploadValue.class);
            ScriptableObject.defineClass(glob_,JSTitleBar.class);
          
            ScriptableObject.defineClass(glob_, JSMenubarViewValue.class);  
            ScriptableObject.defineClass(glob_, JSTabbarValue.class);
            ScriptableObject.defineClass(glob_, JSGridValue.class);
            ScriptableObject.defineClass(glob_, JSMapMark.class,"MapMark");
            ScriptableObject.defineClass(glob_, JSWeiboInfo.class,"WeiboInfo");
            ScriptableObject.defineClass(glob_,JSGaodeMapValue.class);
            ScriptableObject.defineClass(glob_,JSTabbarCellValue.class,"Tab");
            ScriptableObject.defineClass(glob_,JSMenubarMenuValue.class,"MenubarMenu");
            ScriptableObject.defineClass(glob_,JSGridCellValue.class,"GridCell");
            ScriptableObject.defineClass(glob_,JSDragRefreshValue.class);
            // As with JSFormResponse, the script name keeps the JS prefix, so scripts write
            // JSAddrInfo rather than AddrInfo.
            ScriptableObject.defineClass(glob_,JSAddrInfo.class,"JSAddrInfo");
            ScriptableObject.defineClass(glob_,JSParameterInfo.class,"ParameterInfo");
            ScriptableObject.defineClass(glob_,JSDialogValue.class);
            ScriptableObject.defineClass(glob_,JSRecordValue.class);
            ScriptableObject.defineClass(glob_,JSHtmlGroupValue.class);
            ScriptableObject.defineClass(glob_,JSIndexbarValue.class);
            ScriptableObject.defineClass(glob_, JSNativeComponentValue.class); 
            ScriptableObject.defineClass(glob_, JSNativeHtml5ComponentValue.class); 
            ScriptableObject.defineClass(glob_, JSEFontValue.class); 
            
            ScriptableObject.defineClass(glob_, JSWeixinInfo.class, "WeixinInfo"); 
            
            ScriptableObject.defineClass(glob_, JSPluginManager.class); 
            ScriptableObject.defineClass(glob_, JSPluginInfo.class, "PluginInfo"); 
            ScriptableObject.defineClass(glob_, JSSangforInfo.class, "SangforInfo"); 
            ScriptableObject.defineClass(glob_, JSHtmlValue.class); 
            ScriptableObject.defineClass(glob_, JSSideMenuValue.class);
            ScriptableObject.defineClass(glob_, JSHwCardUtil.class);
            ScriptableObject.defineClass(glob_, JSImgroupChatValue.class);
            ScriptableObject.defineClass(glob_, JSImChatValue.class);
			ScriptableObject.defineClass(glob_, JSImNotifyValue.class);
			ScriptableObject.defineClass(glob_, JSBaiduTtsUtil.class);
			ScriptableObject.defineClass(glob_,JSMeChatUtil.class);
			ScriptableObject.defineClass(glob_, JSBaiduNavigationUtil.class);	
			ScriptableObject.defineClass(glob_,JSMplusUtil.class);
			ScriptableObject.defineClass(glob_,JSToggleSetValue.class);
            ScriptableObject.defineClass(glob_, JSMobSmsUtil.class);
            
            ScriptableObject.defineClass(glob_, JSSyncMailInfo.class, "SyncMailInfo");
            ScriptableObject.defineClass(glob_, JSSyncStatusInfo.class, "SyncStatusInfo");
            ScriptableObject.defineClass(glob_, JSSetMailInfo.class, "SetMailInfo");
            ScriptableObject.defineClass(glob_, JSMailManagerValue.class, "MailManager");
            ScriptableObject.defineClass(glob_, JSPushMailUtil.class);
            ScriptableObject.defineClass(glob_, JSDrawUtil.class);
            ScriptableObject.defineClass(glob_, JSBaiduMtjUtil.class);
            ScriptableObject.defineClass(glob_, JSUmengMtjUtil.class);
            ScriptableObject.defineClass(glob_, JSAccessAuthUtil.class);
            ScriptableObject.defineClass(glob_, JSGeeUtil.class);
            ScriptableObject.defineClass(glob_, JSFhMtjUtil.class);
            ScriptableObject.defineClass(glob_, JSFhImUtil.class);
            ScriptableObject.defineClass(glob_, JSFHImgroupChatValue.class);
            ScriptableObject.defineClass(glob_, JSFHImChatValue.class);
            ScriptableObject.defineClass(glob_, JSAppUtil.class);
        }
        catch (Exception e) 
        {
            // Any exception stops the registration run at that class; the classes registered
            // before it stay, and the ones after it are missing. If enter or initStandardObjects
            // threw, glob_ stays null, a case onDestroyed tests for. Only the message is logged,
            // not the stack.
            Log.e(e.getMessage());
        }
    }
    
    public Context getContext()
    {
    	return js_context_;
    }
    
    /**
     * getGlobalObj and getWindowValue return the same glob_ object, one typed as a plain
     * Scriptable for engine calls and one as JSWindowValue for its window methods.
     */
    public Scriptable getGlobalObj()
    {
        return glob_;
    }
    
    public JSWindowValue getWindowValue()
    {
    	return glob_;
    }
    public void onDestroyed()
    {
    	try {
        	// Context exit is posted to Utils.openPageHander, the same handler the callJSFunction
        	// overloads post to, rather than run in the caller, while glob_.onDestroyed below is
        	// called directly.
        	Utils.openPageHander.post(new Runnable()
            {
                public void run() 
                {
                	Context.exit(js_context_);
                }
            });
            // glob_ is null when initStandardObjects failed during construction, and then there is
            // no window object to tear down.
            if(glob_!=null){
            	glob_.onDestroyed();
            }
        } catch (Exception e) {
            // Failures in posting or in the window teardown are logged by message and not
            // rethrown, so callers of onDestroyed never see them.
            Log.e(e.getMessage());
        }
    }
    
    /**
     * Returns false only when function is null. Otherwise it returns true as soon as the call is
     * posted, before the script runs, so true says nothing about whether the script later
     * succeeded. The same object array is handed to function.call when the runnable runs.
     */
    public boolean callJSFunction(final Function function, final Object[] object) 
    {
    	if(function == null){
    		return false;
    	}
    	
    	 Utils.openPageHander.post(new Runnable()
         {
             public void run() 
             {
            	 try {
                     try {
                 		// pWindow_ is tested when the posted runnable runs, not when it is posted,
                 		// so the test reflects the page at call time.
                 		if(pWindow_!=null){
                         function.call(object);
                 		}
                     } catch (Exception e) {
                         // Script errors are caught inside the runnable and logged twice, first as
                         // the whole exception and then by its message; they never reach the code
                         // that posted the call.
                         Log.e("call js error = " + e);
                         Log.e(e.getMessage());
                     }
                 } finally {
                     
                 }
             }
         });
    	return true;
    }
    
    /**
     * Same contract as callJSFunction with a Function, but the function runs at once in the
     * calling thread and finishes before this returns. It returns true even when the script threw,
     * because the error is only logged.
     */
    public boolean callUIJSFunction(final Function function, final Object[] object) 
    {
    	if(function == null){
    		return false;
    	}
    	 try {
             try {
             		if(pWindow_!=null){
                     // A null pWindow_ skips the call silently, and the method still returns true.
                     function.call(object);
             		}
             } catch (Exception e) {
                 Log.e("call js error = " + e);
                 Log.e(e.getMessage());
             }
         } finally {
             
         }
    	
    	
    	return true;
    }
    /**
     * Looks the function up by name through js_context_.callFunction when the posted runnable
     * runs. There is no check on functionName, and the method returns true once the call is
     * posted, whatever the script later does.
     */
    public boolean callJSFunction(final String functionName) 
    {
    	 Utils.openPageHander.post(new Runnable()
         {
             public void run() 
             {
                 try {
                     try {
                 		if(pWindow_!=null){
                         js_context_.callFunction(functionName);
                 		}
                     } catch (Exception e) {
                         Log.e("call js error = " + e);
                         Log.e(e.getMessage());
                     }
                 } finally {
                     
                 }
             }
         });
    	 return true;
    }
    
    /**
     * Runs the named function at once in the caller through js_context_.callFunction, with no
     * arguments passed. It returns true whether the call ran, was skipped because pWindow_ was
     * null, or threw and was logged.
     */
    public boolean callUIJSFunction(final String functionName) 
    {
    	 try {
             try {
             		if(pWindow_!=null){
                     js_context_.callFunction(functionName);
             		}
             } catch (Exception e) {
                 Log.e("call js error = " + e);
                 Log.e(e.getMessage());
             }
         } finally {
             
         }
    	 return true;
    }
    /**
     * The queued, by-name form that also passes arguments; object goes to callFunction unchanged
     * when the runnable runs, and the method returns true once the call is posted.
     */
    public boolean callJSFunction(final String functionName, final Object[] object) 
    {
    	 Utils.openPageHander.post(new Runnable()
         {
             public void run() 
             {
                 try {
                     try {
                 		if(pWindow_!=null){
                         js_context_.callFunction(functionName,object);
                 		}
                     } catch (Exception e) {
                         Log.e("call js error = " + e);
                         Log.e(e.getMessage());
                     }
                 } finally {
                     
                 }
             }
         });
    	return true;
    }
    
    /**
     * load js script function
     */
    public boolean parseScript(String script,boolean lock)
    {
    	// result becomes true only after evaluateString returns without an exception. The value
    	// the script produces is discarded, so callers learn only whether evaluation succeeded.
    	boolean result = false;
        try 
        {
            js_context_.evaluateString(glob_, script, "", 0);
        	result = true;
        }
        catch (Exception e) 
        {
            Log.e(e.getMessage());
        }
        return result;
    }

    public boolean parseScript(String script,boolean lock,View canvas)
    {
        try 
        {
            // scripts passing "this" get the view's script value as "this"
            if (script.contains("(this") || script.contains(",this")) {
                // For example, source such as doSelect(this) or show(a,this) takes this branch. It
                // is evaluated with an extra value, made by glob_.getDocument().createNewValue
                // from the page and canvas, that stands for this; source such as alert(1) takes
                // the plain branch below.
                js_context_.evaluateString(glob_, script, "", 0,
                        glob_.getDocument().createNewValue(pWindow_, canvas));
            } else {
                // Same evaluation as the two-argument parseScript, with no view value attached.
                js_context_.evaluateString(glob_, script, "", 0);
            }
            // Returns true only when evaluation finished without an exception; after a logged
            // exception, control falls through to return false.
            return true;
        }
        catch (Exception e) 
        {
            Log.e(e.getMessage());
        }
        return false;
    }
}
