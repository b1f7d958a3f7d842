/*
 * Keeps a registry of native plugin factories keyed by plugin type and builds components from
 * them. loadNativeComponents loads a plugin's classes by name through loadJAR. loadJAR resolves
 * the factory class, its createComponent overloads and the stub context constructor, and registers
 * a ComponentFactory only if no step before the put throws. createComponentByType then looks up
 * the factory by type and hands it the app id recorded at the last successful load.
 */
package com.welmerex.gaea.client.core.plugin;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class PluginManager extends Module {
    /**
     * Keyed by the plugin type string. The same string is also the component type passed to the
     * factory's createComponent.
     */
    public HashMap<String, ComponentFactory> compMap;

	static String TAG = "PluginManager======";
	
	/**
	 * Overwritten on each successful load and shared by every later component, whichever factory
	 * creates it.
	 */
	private String currentAppId = "";
	
	public PluginManager() {
        compMap = new HashMap<String, ComponentFactory>();
    }
	
	@Override
	public short getModuleId() {
		return MODULE_PLUGINMANAGER;
	}

	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		
		// Event type 1 is matched but does nothing, and every event is reported as handled by
		// returning true.
		int eventid=msg.getEventType();
		switch(eventid)
		{
		case 1:
			
			break;
		}
		return true;
	}
	
    /**
     * Returns null when nothing is loaded, when no factory is registered under type, or when the
     * factory fails to build the component.
     */
    public Component createComponentByType(String type, NativeComponentView view, Context acitity) {
    	Component component = null;
        if (compMap.size() <= 0) {
        	Log.d(TAG, "Native component not loaded");
        } else {
        	ComponentFactory factory = compMap.get(type);
            if (factory != null) {
            	component = factory.createComponentByType(type, 
            			currentAppId, view, acitity);
            }
        }
        
        return component;
    }
    
    /**
     * Same lookup as the other overload; the tag is passed on to the factory's two-argument
     * createComponent.
     */
    public Component createComponentByType(String type, String tag, NativeComponentView view, Context acitity) {
    	Component component = null;
        if (compMap.size() <= 0) {
        	Log.d(TAG, "Native component not loaded");
        } else {
        	ComponentFactory factory = compMap.get(type);
            if (factory != null) {
            	component = factory.createComponentByType(type, tag, currentAppId, view, acitity);
            }
        }
        
        return component;
    }

    /**
     * A type already in compMap returns immediately, so currentAppId keeps the value from the
     * earlier load. A failed load leaves currentAppId unchanged as well.
     */
    public void loadNativeComponents(String appId, String eid) {

        if (compMap != null && compMap.size() > 0) {
        	if (compMap.containsKey(eid)) { // already loaded, do not reload
        		return;
        	}
        }
        
        if (loadJAR(eid)) {
        	currentAppId = appId;
        }
    }
    
    private boolean loadJAR(String type) {
		Class<?> clazz = null;
		
		try {
			// For example, type "x" loads com.zenvinex.x.ComponentFactory and
			// com.zenvinex.x.stub.ComponentContext.
			String basePackageName = "com.zenvinex." + type;		

			clazz = Class.forName(basePackageName + ".ComponentFactory");
			// getConstructor finds only a public no-argument constructor; without one the load
			// fails.
			Constructor constructor = clazz.getConstructor();
            Object instance = constructor.newInstance();

            Method createComponentMethod = null;
            try {
            	// getDeclaredMethod sees only methods declared on the factory class itself, not
            	// inherited ones. A missing overload stays null, and later creation through that
            	// overload returns null.
            	createComponentMethod = clazz.getDeclaredMethod("createComponent", new Class[]{String.class});
                createComponentMethod.setAccessible(true);
			} catch (Exception e) {
			}

            Method createComponentMethodTag = null;
            try {
            	createComponentMethodTag = clazz.getDeclaredMethod("createComponent", new Class[]{String.class, String.class});
            	createComponentMethodTag.setAccessible(true);
			} catch (Exception e) {
			}
            
            Class<?> componentContextClazz = Class.forName(basePackageName + ".stub.ComponentContext");
            // The context class must offer a public (Object, String, Context) constructor,
            // matching the arguments that ComponentFactory.createComponentContext passes.
            Constructor componentContextConstructor = componentContextClazz.getConstructor(Object.class, String.class, Context.class);
            
			ComponentFactory factory = new ComponentFactory();
            factory.instance = instance;
            factory.clazz = clazz;
            factory.createComponentMethod = createComponentMethod;
            factory.createComponentMethodTag = createComponentMethodTag;
            factory.componentContextClazz = componentContextClazz;
            factory.componentContextConstructor = componentContextConstructor;
            
            compMap.put(type, factory);
		} catch (Throwable ex) {
			Log.e(TAG, "Load JAR fail ", ex);
			return false;
		}
		
		return true;
    }
    
}
