/*
 * Routes events to a list of modules, where a module's id is its position in the list. init
 * registers five modules in an order that matches Module's MODULE_* ids 0 to 4, then posts an
 * InitEvent to each one. The lookup methods differ only in what they do when no module is found.
 * clearEventModules disposes the active page, sends every module an ExitEvent and empties the
 * list; after that, lookups find nothing until init runs again.
 */
package com.welmerex.gaea.client.core.event;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.data.DataManagerModule;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.core.plugin.PluginManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;

import java.util.ArrayList;

public class EventManager
{
    public final static int       EVENT_MODULE        = 1;
    public final static int       EVENT_SETTIMER      = 2;
    public final static int       EVENT_KILLTIMER     = 3;
    public final static int       EVENT_SCREENCHANGED = 4;
    public final static int       EVENT_KILLALLTIMER = 5;
    public final static int       EVENT_TIMER = 6;
    
    /**
     * The list index is the module id, so the order of the adds in init must stay in step with the
     * Module constants.
     */
    private ArrayList<Module>     mModules            = new ArrayList<Module>(7);
    public static EventManager eManagerInstance;
    
    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static final EventManager getInstance(){
        if(eManagerInstance == null){
           eManagerInstance = new EventManager();
        }
        return eManagerInstance;
     }
    
    /**
     * A bounds-checked lookup: an id below 0, or at or above the list size, returns null instead
     * of throwing. For example, id 7 with five modules gives null.
     */
    public Module AlertType(short moduleId)
    {
        if (moduleId < 0 || moduleId >= mModules.size())
        {
            return null;
        }
        
        return mModules.get(moduleId);
    }
    
    public boolean processSystemEvent(int command, boolean param, short moduleId){
    	return false;
    };
    
    public boolean postEvent(int moduleId, EventObj msg,Context context)
    {
        // Returns false when no module is found; otherwise returns whatever the module's
        // handleEvent reports.
        Module module = getModule((short)moduleId);
        if (null == module)
        {
            return false;
        }
        
        return module.handleEvent(msg,context);
    }
    
    public boolean sendEvent(short moduleId, EventObj msg,Context context)
    {
        
        Module module = getModule(moduleId);
        // A missing module is treated as fatal here: the client exit runs before false is
        // returned.
        if (null == module)
        {
            GaeaMain.getInstance().exitExMobi(context, false);
            return false;
        }
        return module.handleEvent(msg,context);
        
    }
    
    public boolean handleEvent(short s, EventObj msg,Context context)
    {
        Module module = getModule(s);
        boolean result = false;
        if(module != null){
        	result = module.handleEvent(msg,context);
        }
        return result;
    }
    
    /**
     * Returns null only when the list is empty. When modules are present, an id outside 0..size-1
     * makes ArrayList.get throw IndexOutOfBoundsException, so callers must pass a registered id.
     */
    public Module getModule(int moduleId)
    {
        Module module = null;
        
        if (mModules.size() > 0)
        {
            module = mModules.get(moduleId);
        }
        
        return module;
    }
    
    public void setTimer(int killId, int type, Object param, int time,
            boolean periTimer)
    {
    }
    
    public void init(Context context)
    {
        mModules.add(new WinManagerModule());
        mModules.add(new DataManagerModule());
        mModules.add(new LogicManagerModule());
        mModules.add(new ConnectModule());
        mModules.add(new PluginManager());
        
        int modulesSize = mModules.size();
        // Modules are initialised in registration order, so module 0 gets its InitEvent before
        // module 1, and so on.
        for (int i = 0; i < modulesSize; i++)
        {
            InitEvent msg = new InitEvent(null);
            postEvent(i, msg,context);
        }
    }
    
    // 退出客户端
    public void exitClient(Context context)
    {
        clearEventModules(context);
        GaeaMain.getInstance().exitExMobi(context, false);
    }
    
    public void clearEventModules(Context context)
    {
    	// This lookup must run before mModules is cleared below; with an empty list, getModule
    	// returns null and the page teardown is skipped.
    	WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(
    	        Module.MODULE_WINMANAGER);
        if (wmg != null)
        {
            // Only the active page of the first window is disposed and removed from the screen.
            if (wmg.windows_ != null && wmg.windows_.size() > 0)
            {
                Window window = wmg.windows_.get(0);
                HtmlPage page = window.getActivePage();
                if (page != null)
                {
                	page.dispose();
                	GaeaMain.getInstance().removeHtmlPageScreenView(page);
                }
            }
        }
        
        int modulesSize = mModules.size();
        for (int i = 0; i < modulesSize; i++)
        {
            ExitEvent msg = new ExitEvent(6);
            
            mModules.get(i).handleEvent(msg,context);
        }
        // After this, postEvent and handleEvent return false and sendEvent triggers the exit,
        // until init is called again.
        mModules.clear();
    }
}
