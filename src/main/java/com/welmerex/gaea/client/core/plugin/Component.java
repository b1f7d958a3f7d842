/*
 * Wraps one native plugin object (the peer) and drives it through Java reflection. loadMethods
 * looks up the peer's public methods once, by name and exact signature, and each wrapper below
 * then forwards to the matching handle. Required handles are looked up without a guard, so a
 * missing one makes loadMethods throw. Optional handles stay null, and their wrappers skip the
 * call. ComponentFactory must call loadMethods before _sys_initComponent, and release ends the
 * peer's life. The helper_ methods let the peer reach back into the hosting page for URL
 * resolution, a per-component cache, script calls and the view's value.
 */
package com.welmerex.gaea.client.core.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSCacheValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.Method;
import java.util.Map;

import org.mozilla.javascript.NativeJson;

public class Component {
	static String TAG = "Client-Component";
    ComponentFactory factory;
    /**
     * Non-null from construction until release. The null check at the top of each forwarding
     * wrapper turns calls after release into no-ops that return null, false or nothing.
     */
    Object peer;
    /**
     * Passed, together with activity, into the peer's context object by
     * ComponentFactory.createComponentContext.
     */
    String appId;
    Context activity;
    /**
     * Filled by loadMethods. The handles looked up outside a try block are non-null once
     * loadMethods returns; the rest may be null when the peer lacks that exact signature.
     */
    Method method_sys_initComponent;
    Method method_init;
    Method method_release;
    Method method_getView;
    Method method_call;
    Method method_setProjectName;
    Method method_set;
    Method method_get;
    Method method_addChildElement;
    Method method_handleReceiver;
    Method method_onActivityResult;
    Method method_onActivityRequestAndResult;
    Method method_onStart;
    Method method_onStop;
    Method method_onResume;
    Method method_setVisibility;
    Method method_onPause;
    Method method_onKeyUp;
    Method method_onKeyDown;
    Method method_getNativeView;
    /**
     * Host view whose page supplies the app id, page location, push identifier, window and script
     * engine used by the helper_ methods.
     */
    NativeComponentView view;
    /**
     * Created on first use by getCacheDatabase and cleared by release.
     */
    JSCacheValue cache_;

    protected Component(ComponentFactory factory, Object peer, String appId, NativeComponentView view, Context acitity) throws Exception {
        this.factory = factory;
        this.peer = peer;
        this.appId = appId;
        this.view = view;
        this.activity = acitity;
    }

    /**
     * Class.getMethod matches only public methods, inherited ones included, whose parameter types
     * equal the given classes exactly. For example, a peer that declares setVisibility(int)
     * instead of setVisibility(Integer) is not found.
     */
    void loadMethods() throws Exception {
        Class<?> clazz = peer.getClass();
        // init internal handler
        method_sys_initComponent = clazz.getMethod("_sys_initComponent", new Class[]{Object.class});
        method_sys_initComponent.setAccessible(true);
        
        // init method
        method_init = clazz.getMethod("init", new Class[]{});
        method_init.setAccessible(true);

        // release method
        method_release = clazz.getMethod("release", new Class[]{});
        method_release.setAccessible(true);

        // getView method
        method_getView = clazz.getMethod("getView", new Class[]{});
        method_getView.setAccessible(true);
        
        // getNativeView method (optional)
        try {
        	 // Unlike the later optional lookups, a failure here is swallowed without logging,
        	 // which leaves method_getNativeView null.
        	 method_getNativeView = clazz.getMethod("getNativeView", new Class[] {View.class});
            method_getNativeView.setAccessible(true);
        } catch (Exception e) {
        	
        }

        // setProjectName method
        method_setProjectName = clazz.getMethod("setProjectName", new Class[]{String.class});
        method_setProjectName.setAccessible(true);
        
        // set method
        method_set = clazz.getMethod("set", new Class[]{String.class, String.class});
        method_set.setAccessible(true);
        
        // get method
        method_get = clazz.getMethod("get", new Class[]{String.class});
        method_get.setAccessible(true);

        // addChildElement method
        method_addChildElement = clazz.getMethod("addChildElement", new Class[]{String.class, Object.class});
        method_addChildElement.setAccessible(true);

        // call method
        method_call = clazz.getMethod("call", new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class});
        method_call.setAccessible(true);
        
        // From here on, each optional lookup has its own try block. A missing method only logs and
        // leaves that handle null, and the remaining lookups still run.
        try {
        	// handleReceiver method
        	method_handleReceiver = clazz.getMethod("handleReceiver", new Class[]{Context.class, Intent.class});
        	method_handleReceiver.setAccessible(true);
        	
        } catch (Exception ex) {
        	Log.e(ex.getMessage());
        }
        
        try {
        	// onActivityResult method
        	method_onActivityResult = clazz.getMethod("onActivityResult", new Class[]{Integer.class, Object.class});
        	method_onActivityResult.setAccessible(true);
        	
        } catch (Exception ex) {
        	Log.e(ex.getMessage());
        }
        
        try {
        	// onActivityResult method with request and result code
        	method_onActivityRequestAndResult = clazz.getMethod("onActivityResult", new Class[]{Integer.class, Integer.class, Object.class});
        	method_onActivityRequestAndResult.setAccessible(true);
        	
        } catch (Exception ex) {
        	Log.e(ex.getMessage());
        }
        
        try {
        	// onStart method
        	method_onStart = clazz.getMethod("onStart", new Class[]{});
        	method_onStart.setAccessible(true);
        	
        } catch (Exception ex) {
        	Log.e(ex.getMessage());
        }
        
        try {
        	// onStop method
        	method_onStop = clazz.getMethod("onStop", new Class[]{});
        	method_onStop.setAccessible(true);
        	
        } catch (Exception ex) {
        	Log.e(ex.getMessage());
        }
        
        try {
        	// onResume method
        	method_onResume = clazz.getMethod("onResume", new Class[]{});
        	method_onResume.setAccessible(true);
        	
        } catch (Exception ex) {
        	Log.e(ex.getMessage());
        }
        
        try {
        	// setVisibility method
        	method_setVisibility = clazz.getMethod("setVisibility", new Class[]{Integer.class});
        	method_setVisibility.setAccessible(true);
        	
        } catch (Exception ex) {
        	Log.e(ex.getMessage());
        }
        
        try {
        	// onPause method
        	method_onPause = clazz.getMethod("onPause", new Class[]{});
        	method_onPause.setAccessible(true);
        	
        } catch (Exception ex) {
        	Log.e(ex.getMessage());
        }
        
        try {
            // onKeyUp method
            method_onKeyUp = clazz.getMethod("onKeyUp", new Class[]{Integer.class, KeyEvent.class});
            method_onKeyUp.setAccessible(true);

        } catch (Exception e) {
        	Log.e("=====Component====", "getMethod(onKeyUp) fail");
        }
        
        try {
            // onKeyDown method
            method_onKeyDown = clazz.getMethod("onKeyDown", new Class[]{Integer.class, KeyEvent.class});
            method_onKeyDown.setAccessible(true);

        } catch (Exception e) {
        	Log.e("=====Component====", "getMethod(onKeyDown) fail");
        }
    }

    /**
     * Depends on loadMethods having run, because method_sys_initComponent is set only there.
     * Unlike the other wrappers, reflection failures here propagate to the caller.
     */
    public void _sys_initComponent() throws Exception {
        Object context = factory.createComponentContext(this);
        // A null context means the factory could not build one. Throwing here makes
        // ComponentFactory discard the whole component.
        if (context == null) {
            throw new Exception("Can not init component");
        } else {
       	    method_sys_initComponent.invoke(peer, new Object[]{context});
        }
    }

    /**
     * A failure inside the peer arrives wrapped in InvocationTargetException and is only logged,
     * so the caller cannot tell whether init succeeded.
     */
    public void init() {
         if (peer != null) {
        	Log.d(TAG, "call native component init");
        	
        	try {
                method_init.invoke(peer, new Object[]{});
            } catch (Exception e) {
            	Log.e(TAG, "component init fail", e);
            	Log.e(e.getMessage());
            }
         }
    }

    /**
     * The cache is released even if the peer's release threw. Because peer is cleared at the end,
     * a second call does nothing.
     */
    public void release() {
         if (peer != null) {
        	Log.d(TAG, "call native component release");
            try {
                method_release.invoke(peer, new Object[]{});
            } catch (Exception e) {
            	Log.e(e.getMessage());            	
            }
            
            if (cache_ != null) {
                try {
                	cache_.release();
                	cache_ = null;
                } catch (Exception e) {
                	Log.e(TAG, "component release fail", e);
                	Log.e(e.getMessage());
                }
            }
            
            peer = null;
         }
      }

    /**
     * Returns null when released, when the peer's getView throws, or when its result is not a
     * View, since the ClassCastException is caught as well.
     */
    public View getView() {
        if (peer == null)
            return null;

        try {
            Object obj = method_getView.invoke(peer, new Object[]{});
            return (View) obj;
        } catch (Exception e) {
        	Log.e(TAG, "component getView fail", e);
        	Log.e(e.getMessage());
        }
        return null;
    }
    
    /**
     * When the peer has no getNativeView(View), the null handle makes invoke throw
     * NullPointerException. That lands in the catch, and the method returns null.
     */
    public View getNativeView(View view) {
        if (peer == null)
            return null;

        try {
            Object obj = method_getNativeView.invoke(peer, new Object[] {view});
            return (View) obj;
        } catch (Exception e) {
        	Log.e(TAG, "component getNativeView fail", e);
        	Log.e(e.getMessage());
        }
        return null;
    }

    public void setProjectName(String projectName) {
    	if (peer == null) {
        	return;
    	}
        
    	 Log.d(TAG, "call native component setProjectName (" + projectName + ")");
       	try {
             method_setProjectName.invoke(peer, new Object[]{projectName});
        } catch (Throwable e) {
            Log.e(TAG, "component setProjectName fail", e);
            Log.e(e.getMessage());
        }
    }
    
    public void set(String key, String value) {
    	if (peer == null) {
        	return;
    	}
    	
    	Log.d(TAG, "call native component set " + key + "=" + value);
       	 try {
             method_set.invoke(peer, new Object[]{key, value});
        } catch (Throwable e) {
            Log.e(TAG, "component set fail", e);
            Log.e(e.getMessage());
        }
    }
    
    /**
     * Null means released, failed, or a null value from the peer. A non-String return ends in a
     * caught ClassCastException and also yields null.
     */
    public String get(String key) {
    	if (peer == null) {
        	return null;
    	}
    	
    	Log.d(TAG, "call native component get " + key);
       	 try {
             return (String) method_get.invoke(peer, new Object[]{key});
        } catch (Throwable e) {
            Log.e(TAG, "component get fail", e);
            Log.e(e.getMessage());
        }
        
       	return null;
    }
    
    public void handleReceiver(Context context,Intent intent) {
    	if (peer == null) {
            return;
        }

    	try {
    		if (method_handleReceiver != null) {
    			method_handleReceiver.invoke(peer, new Object[]{context, intent});
            	
    		}
        } catch (Throwable e) {
            Log.e(TAG, "component onActivityResult fail", e);
            Log.e(e.getMessage());
        }
    }
    
    /**
     * Forwards to both peer overloads when they exist. The two-argument one receives requestCode
     * and data but not resultCode; the three-argument one receives all three. Separate try blocks
     * let the second call run even when the first throws.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (peer == null) {
        	return;
    	}
    	
    	try {
    		if (method_onActivityResult != null) {
    			method_onActivityResult.invoke(peer, new Object[]{requestCode, data});
            	
    		}
        } catch (Throwable e) {
            Log.e(TAG, "component onActivityResult fail", e);
            Log.e(e.getMessage());
        }
    	
    	try {
    		if (method_onActivityRequestAndResult != null) {
    			method_onActivityRequestAndResult.invoke(peer, new Object[]{requestCode, resultCode, data});
            	
    		}
        } catch (Throwable e) {
            Log.e(TAG, "component onActivityResult fail", e);
            Log.e(e.getMessage());
        }
    }
    
    public void onStart() {
    	if (peer == null) {
        	return;
    	}

       	try {
       		if (method_onStart != null) {
       			method_onStart.invoke(peer, new Object[]{});
        	
       		}
        } catch (Throwable e) {
            Log.e(TAG, "component onStart fail", e);
            Log.e(e.getMessage());
        }
    }
    
    public void onStop() {
    	if (peer == null) {
        	return;
    	}

       	try {
       		if (method_onStop != null) {
       			method_onStop.invoke(peer, new Object[]{});
        	
       		}
        } catch (Throwable e) {
            Log.e(TAG, "component onStop fail", e);
            Log.e(e.getMessage());
        }
    }
    
    /**
     * The int is autoboxed to Integer to match the Integer parameter looked up in loadMethods. A
     * peer without setVisibility(Integer) is skipped silently.
     */
    public void setVisibility(int visibility) {
    	if (peer == null) {
        	return;
    	}

       	try {
       		if (method_setVisibility != null) {
       			method_setVisibility.invoke(peer, new Object[]{visibility});
        	
       		}
        } catch (Throwable e) {
            Log.e(TAG, "component onResume fail", e);
            Log.e(e.getMessage());
        }
    }
    
    public void onResume() {
    	if (peer == null) {
        	return;
    	}

       	try {
       		if (method_onResume != null) {
       			method_onResume.invoke(peer, new Object[]{});
        	
       		}
        } catch (Throwable e) {
            Log.e(TAG, "component onResume fail", e);
            Log.e(e.getMessage());
        }
    }
    
    public void onPause() {
    	if (peer == null) {
        	return;
    	}

       	try {
       		if (method_onPause != null) {
       			method_onPause.invoke(peer, new Object[]{});
        	
       		}
        } catch (Throwable e) {
            Log.e(TAG, "component onPause fail", e);
            Log.e(e.getMessage());
        }
    }
    
    /**
     * Returns the peer's Boolean result. It returns false when released, when the peer lacks
     * onKeyUp(Integer, KeyEvent), when the call throws, or when the peer returns null or a
     * non-Boolean.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (peer == null) {
            return false;
        }

       	try {
       		if (method_onKeyUp != null) {
               Object obj = method_onKeyUp.invoke(peer, new Object[]{keyCode, event});
                if (obj != null && obj instanceof Boolean) {
                    return (Boolean) obj;
                }
       		}
        } catch (Throwable e) {
            Log.e(TAG, "component onPause fail", e);
            Log.e(e.getMessage());
        }
        return false;
    }
    
    /**
     * Same result rules as onKeyUp, using the onKeyDown(Integer, KeyEvent) handle.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (peer == null) {
            return false;
        }

       	try {
       		if (method_onKeyDown != null) {
               Object obj = method_onKeyDown.invoke(peer, new Object[]{keyCode, event});
                if (obj != null && obj instanceof Boolean) {
                    return (Boolean) obj;
                }
       		}
        } catch (Throwable e) {
            Log.e(TAG, "component onPause fail", e);
            Log.e(e.getMessage());
        }
        return false;
    }

    /**
     * The map is passed as the peer's Object parameter. The handle is required, so the call is
     * skipped only after release.
     */
    public void addChildElement(String tagName, Map<String, String> attrsMap) {
       	if (peer != null) {
       		try {
       			method_addChildElement.invoke(peer, new Object[]{tagName, attrsMap});
       		} catch (Throwable e) {
       			Log.e(TAG, "component addChildElement fail", e);
           		Log.e(e.getMessage());
       		}
        }
    }

    /**
     * Spreads params over the peer's fixed eight-String call signature. For example, {"play", "a"}
     * becomes {"play", "a", null, null, null, null, null, null}, and entries past the eighth are
     * dropped. An empty array returns an empty string while a released component returns null, so
     * callers can tell the two apart.
     */
    public String call(String params[]) {
        if (peer == null)
            return null;
        
        if (params.length == 0) {
        	Log.e(TAG, "must give a function name in parameter");
        	return "";
        }

        // the native call method always takes eight string arguments
        Object obj[] = new Object[8];
        for (int i = 0; i < 8 && i < params.length; i++) {
            obj[i] = params[i];
        }

        try {
            // A non-String result from the peer ends in a caught ClassCastException and gives
            // null.
            return (String) this.method_call.invoke(peer, obj);
        } catch (Throwable e) {
            Log.e(TAG, "component call fail", e);
            Log.e(e.getMessage());
        }

        return null;
    }
    
    /**
     * Resolves ref to a URL through the page's app id, location, push identifier and window, then
     * loads it as a Drawable with the application context. Unlike the forwarding wrappers, it does
     * not check peer.
     */
    public Drawable helper_getImage(String ref) {
 		String imgUrl = Utils.getUrlPath(view.getPage().appid_, ref, view.getPage().pageLocation_, view.getPage().pushidentifier_, view.getPage().pWindow_);
         return FileUtils.getDrawable(imgUrl, GaeaMain.context_);
    }
    
    /**
     * Same resolution as helper_getImage, but returns the resolved path instead of loading it.
     */
    public String helper_getRealpathOfUri(String ref) {
 		return Utils.getUrlPath(view.getPage().appid_, ref, view.getPage().pageLocation_, view.getPage().pushidentifier_, view.getPage().pWindow_);
    }
    
    /**
     * Lazily creates one cache bound to the view's page and reuses it on later calls until release
     * clears it. If creation throws, the error is logged and whatever cache_ holds at that point,
     * possibly null, is returned.
     */
    private JSCacheValue getCacheDatabase()
	{
    	try {
    		if (cache_ != null) {
        		return cache_;
        	}
    		
    		cache_ = new JSCacheValue();
        	cache_.setValue(view.getPage());
    	} catch (Exception ex) {
    		Log.e(TAG, "get Cache Database fail", ex);
    		Log.e(ex.getMessage());
    	}
		
		return cache_;
	}
    
    /**
     * Unlike the get and remove helpers, this one checks neither peer nor the returned cache and
     * has no catch, so exceptions reach the caller. After release it creates a fresh cache,
     * because cache_ is null again.
     */
    public void helper_setCacheItem(String key, String value) {
    	JSCacheValue cache = getCacheDatabase();
    	cache.jsFunction_setCache(new Object[] { key, value });
    }
    
    /**
     * Returns null when released or when the lookup throws.
     */
    public String helper_getCacheItem(String key) {
    	if (peer == null) {
    		return null;
    	}
    	
    	try{
    		JSCacheValue cache = getCacheDatabase();
            return cache.jsFunction_getCache(new Object[] { key });
    	} catch (Exception ex) {
    		Log.e(TAG, "get Cache Item fail", ex);
    		Log.e(ex.getMessage());
    	}
    	
    	return null;
    }
    
    /**
     * Does nothing after release. A failed removal is only logged.
     */
    public void helper_removeCacheItem(String key) {
    	if (peer == null) {
    		return;
    	}
    	
    	try {
    		JSCacheValue cache = getCacheDatabase();
            cache.jsFunction_remove(new Object[] { key });
    	} catch (Exception ex) {
    		Log.e(TAG, "remove Cache Item fail", ex);
    		Log.e(ex.getMessage());
    	}
    }
    
    /**
     * view is declared as NativeComponentView, so the instanceof test passes whenever view is
     * non-null. Any exception from closing the window is discarded without logging.
     */
    public void helper_closeWindow() {
       	if (peer == null || view == null)
           return;
       	
       	try {
       		if (view instanceof NativeComponentView) {
       			NativeComponentView nativeComponentView = view;
       			nativeComponentView.getPage().closeWindow(GaeaMain.getContext(), true);
       		}
        } catch (Exception ex) {
        	
        }
    }
    
    /**
     * Resolves the script through the view's URL path rules, wraps it as a link with target _blank
     * under the page's app id, and lets the page open it. It returns handleLinkOpen's result; an
     * empty or null script, a released or viewless component, or an exception gives false.
     */
    public boolean helper_callJsScript(String jsScript) {
    	if (peer == null || view == null || jsScript == null)
            return false;
    	
    	try {
    		if (jsScript !=null && jsScript.length() > 0) {
                String onclick = view.getUrlPath(jsScript);
                HtmlPage page = view.getPage();
               String target="_blank";
                AttributeLink link = new AttributeLink(onclick, target, page.appid_);
                return page.handleLinkOpen(link, view, false, GaeaMain.context_);
            }
        } catch (Exception ex) {
        	Log.e(TAG, "call jsScript fail", ex);
    		Log.e(ex.getMessage());
        }
    	
    	return false;
    }
    
    /**
     * Wraps the json string in a NativeJson and passes it as the single argument of the named
     * function in the page's script engine. Nothing happens when the page has no script engine or
     * the function name is null or empty.
     */
    public void helper_callJsFunctionScript(String functionName, String json) {
    	if (peer == null || view == null)
            return;
    	
    	try {
    		JScript js = view.getPage().getJS();
    		if (js != null) {
    			if (functionName !=null && functionName.length() > 0) {
    				NativeJson jsonObject = new NativeJson(json, 0);
	    			js.callJSFunction(functionName, new Object[] {jsonObject});
	    		}
    		}
       		
        } catch (Exception ex) {
        	Log.e(TAG, "call jsScript fail", ex);
    		Log.e(ex.getMessage());
        }
    }
    
    public void helper_setValue(String value) {
    	if (peer == null || view == null)
            return;
    	
    	try {
    		view.setValue(value);
        } catch (Exception ex) {
        	Log.e(TAG, "call setValue fail", ex);
    		Log.e(ex.getMessage());
        }
    }
    
    /**
     * Returns an empty string, not null, when released, when there is no view, or when the view's
     * getValue throws.
     */
    public String helper_getValue() {
    	String value = "";
    	if (peer == null || view == null)
            return value;
    	
    	try {
    		value = view.getValue();
        } catch (Exception ex) {
        	Log.e(TAG, "call setValue fail", ex);
    		Log.e(ex.getMessage());
        }
    	
    	return value;
    }
    
    /**
     * The code is stored on the view only while the component is live and attached to a view.
     */
    public void helper_setRequestCode(Integer requestCode) {
    	if (peer == null || view == null)
            return;
    	
    	try {
    		view.setRequestCode(requestCode);
        } catch (Exception ex) {
        	Log.e(TAG, "call setRequestCode fail", ex);
    		Log.e(ex.getMessage());
        }
    }
    
    /**
     * Returns path unchanged when released, when there is no view, or when resolution throws, so
     * callers get their input back instead of null.
     */
    public String helper_getAbsolutePath(String path) {
    	if (peer == null || view == null)
            return path;
    	
    	try {
    		path = view.getUrlPath(path);
        } catch (Exception ex) {
        	Log.e(TAG, "call getAbsolutePath fail", ex);
    		Log.e(ex.getMessage());
        }
    	
    	return path;
    }
}
