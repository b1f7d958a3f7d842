/*
 * Keeps two registries of TimerInfo entries and routes set, fire and kill events to them by ID
 * range: system timers use IDs 1000–1999 and normal timers use 3000–9999. handleSetTimerEvent
 * starts a timer and records it unless its ID is already listed. handleOnTimerEvent finds the
 * fired ID and dispatches it to the active window, its view, a page invalidation or a data-manager
 * request, then re-arms or drops the entry. handleKillTimerEvent stops timers by ID, stops all
 * non-toast normal timers, or stops everything. Every list access goes through helpers that lock
 * that list's own monitor and log rather than throw.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GetClientStartupImageEvent;
import com.welmerex.gaea.client.core.event.GetLicenseEvent;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ToastView;
import com.welmerex.gaea.client.os.TimerInfo;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;

/**
 * Timer manager class.
 */
public class TimeManager
{

    public static final String   TAG            = "timeManager"; 
    /**
     * Zero-length arrays used only as monitors: sysTimerLock guards systemTimeList and customLock
     * guards normalTimeList, each held only around a single add, get or remove in the helper
     * methods.
     */
    private final Object[] sysTimerLock = new Object[0];
    private byte[] customLock = new byte[0];

    private ArrayList<TimerInfo> systemTimeList = new ArrayList<TimerInfo>();
    private ArrayList<TimerInfo> normalTimeList = new ArrayList<TimerInfo>();

    /**
     * Created on the first getInstance call and set back to null by exit, so the call after exit
     * builds a fresh instance with empty lists and reset ID counters.
     */
    public static TimeManager   gInstance;
    


    // socket timeout IDs: 2000 - 2999
    private int                  socketTimeOutID = 2000;
    // normal timer IDs: 3000 - 9999
    private int                  normalTimeID    = 3000;

    public static TimeManager getInstance()
    {
        if(gInstance == null)
        {
            gInstance = new TimeManager();
        }
        return gInstance;
    }

    public static void exit()
    {
        gInstance = null;
    }
    
    /**
     * Drops every entry from both lists without calling killTimer or stopTimer on them, unlike the
     * KILLALLTIME path of handleKillTimerEvent.
     */
    public void clearTimeManager(){
        systemTimeList.clear();
        normalTimeList.clear();
    }

    /**
     * Returns the current counter and then advances it, wrapping after 9999: the call that returns
     * 9999 leaves the counter at 3000. It does not check whether the returned ID is still
     * registered.
     */
    public int getTimeID()
    {
        int timeid = normalTimeID;
        normalTimeID++;
        if(normalTimeID > 9999)
        {
            normalTimeID = 3000;
        }
        return timeid;
    }

    /**
     * Same wrapping scheme over 2000–2999; IDs in this range fall outside both ranges that the
     * set, fire and kill handlers act on.
     */
    public int getSocketTimeOutID()
    {
        int timeid = socketTimeOutID;
        socketTimeOutID++;
        if(socketTimeOutID > 2999)
        {
            socketTimeOutID = 2000;
        }
        return timeid;
    }

    /**
     * Always returns true; an ID that is in neither range, or that is not listed, is ignored.
     */
    public boolean handleOnTimerEvent(OnTimerEvent event)
    {
        // Event: system time ID 1000-1999
        int timerID = event.timerID_;

        // System Timer: 1000 - 1999
        if (timerID >= 1000
                && timerID <= 1999)
        {
            // Only the first system entry with a matching ID is handled, and then the method
            // returns.
            for (int i = 0; i < systemTimeList.size(); i++)
            {
                TimerInfo timeInfo = getTimerInfo(i, true);
                if (timeInfo != null 
                        && timeInfo.timeID_ == timerID)
                {
                    // IDs 1001 and 1002 go to the active window. If the window manager module is
                    // absent, the entry is removed and killed whatever its loop flag.
                    if( timeInfo.timeID_ == 1001 
                            || timeInfo.timeID_ == 1002 )
                    {
                        WinManagerModule wmg = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);

                        if(wmg == null)
                        {
                            removeTimerInfo(i, true);
                            timeInfo.killTimer();

                            return true;
                        }

                        // System time event causes window's onTimer process
                        Window win = wmg.getActiveWindow();
                        if(win != null)
                        {
                            win.onTimer(timeInfo.timeID_);
                        }
                    }
                    else if( timeInfo.timeID_ == 1004 )
                    {
                        // The view is notified only while its page is active. Clearing isLoop_
                        // makes this ID one-shot, so the check below removes it even if it was set
                        // as looping.
                        if(timeInfo.pView_ != null && timeInfo.pView_.getPage().isPageactive)
                        {
                            timeInfo.pView_.onTimer(timeInfo.timeID_);
                        }
                        timeInfo.isLoop_ = false;
                    }
                    else if( timeInfo.timeID_ == 1003)
                    {
                        // Each firing starts a new thread to invalidate the page with a null
                        // rectangle, so the handler does not wait for the redraw.
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                EventObj.InvalidatePageEvent invalidateEvent = new EventObj.InvalidatePageEvent();
                                invalidateEvent.rc = null;
                                GaeaMain.getInstance().invalidate(invalidateEvent);
                            }
                        }.start();
                        // Only ID 1003 re-arms itself in this method; other looping system entries
                        // stay listed, but setTimer is not called for them here.
                        if(timeInfo.isLoop_)
                        {
                            timeInfo.setTimer();
                        }
                    }
                    else if( timeInfo.timeID_ == 1005)
                    {
                        GetClientStartupImageEvent ev = new GetClientStartupImageEvent();
                        EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, ev, GaeaMain.getContext());
                    }
                    else if( timeInfo.timeID_ == 1006)
                    {
                        GetLicenseEvent ev = new GetLicenseEvent();
                        EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, ev, GaeaMain.getContext());
                    }

                    // One-shot system entries leave the list here; killTimer is not called on this
                    // path.
                    if (!timeInfo.isLoop_)
                    {
                        removeTimerInfo(i, true);
                    }
                    return true;
                }
            }
        }
        if (timerID >= 3000 && timerID <= 9999)
        {
            // First pass: notifies the view of every entry with this ID, and stops at the first
            // one-shot match after telling its view to stop the timer.
            for (int i = 0; i < normalTimeList.size(); i++)
            {
                TimerInfo timeInfo = getTimerInfo(i, false);
                if (timeInfo.timeID_ == timerID)
                {
                    if (timeInfo.pView_ != null)
                    {
                        timeInfo.pView_.onTimer(timerID);
                    }
                    if (!timeInfo.isLoop_)
                    {
                        if (timeInfo.pView_ != null)
                        {
                            timeInfo.pView_.stopTimer(timerID);
                        }
                        break;
                    }
                }
            }
            // Second pass: removes and kills the first one-shot match and returns; each looping
            // match is re-armed. For example, a looping 3005 gets onTimer, then setTimer, and
            // stays listed.
            for (int i = 0; i < normalTimeList.size(); i++)
            {
                TimerInfo timeInfo = getTimerInfo(i, false);
                if (timeInfo != null 
                        && timeInfo.timeID_ == timerID 
                        && !timeInfo.isLoop_)
                {
                    removeTimerInfo(i, false);
                    timeInfo.killTimer();
                    return true;
                }
                else if(timeInfo.timeID_ == timerID
                        && timeInfo.isLoop_ )
                {
                    timeInfo.setTimer();
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Always returns true. While the active window shows an alert page, kill requests of every
     * level are ignored and all timers keep running.
     */
    public boolean handleKillTimerEvent(KillTimerEvent event)
    {
        EventObj.KILLTIMELEVEL level = event.level_;
        int timerID = event.timerID_;

        WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
                .getModule(Module.MODULE_WINMANAGER);

        if (wmg != null && wmg.getActiveWindow() != null)
        {
            Window window = wmg.getActiveWindow();
            HtmlPage page = window.getActivePage();

            if (page != null && page.isAlertPage_)
            {
                return true;
            }
        }

        // KILLTIMEBYIDONLY
        if (level == EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLTIMEBYIDONLY)
        {
            // Removes and kills only the first entry with this ID; an ID outside both ranges falls
            // through to the final return with no effect.
            if (timerID >= 1000
                    && timerID <= 1999)
            {
                for (int i = 0; i < systemTimeList.size(); i++)
                {
                    TimerInfo timeInfo = getTimerInfo(i, true);
                    if (timeInfo.timeID_ == timerID)
                    {
                        Log.i( TAG, "Start killTimer,timerID = " + timerID);

                        removeTimerInfo(i, true);
                        timeInfo.killTimer();
                        return true;
                    }
                }
                return true;
            }
            if (timerID >= 3000 && timerID <= 9999)
            {
                for (int i = 0; i < normalTimeList.size(); i++)
                {
                    TimerInfo timeInfo = getTimerInfo(i, false);
                    if (timeInfo != null && timeInfo.timeID_ == timerID)
                    {
                        Log.i( TAG, "Start killTimer,timerID = " + timerID);

                        removeTimerInfo(i, false);
                        timeInfo.killTimer();
                        return true;
                    }
                }
                return true;
            }
        }
        // KILLALLNORMALTIME
        else if (level == EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLALLNORMALTIME)
        {
            // Entries whose view is a ToastView, and entries with no view, survive; system timers
            // are not touched at this level.
            for (int i = 0; i < normalTimeList.size(); i++)
            {
                TimerInfo timeInfo = getTimerInfo(i, false);
                if (timeInfo != null && timeInfo.pView_ != null && !(timeInfo.pView_ instanceof ToastView))
                {
                    timeInfo.pView_.stopTimer(timeInfo.timeID_);
                    timeInfo.killTimer();
                    normalTimeList.remove(timeInfo);
                    // the next entry has moved into this slot
                    i--;
                }
            }
        }
        // KILLALLTIME
        else if (level == EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLALLTIME)
        {
            // Entries with a view get stopTimer and killTimer, and their view reference is
            // dropped. Both lists are then emptied, so system timers and view-less normal timers
            // are removed without killTimer.
            for (int i = 0; i < normalTimeList.size(); i++)
            {
                TimerInfo timeInfo = getTimerInfo(i, false);
                if (timeInfo != null && timeInfo.pView_ != null)
                {
                    timeInfo.pView_.stopTimer(timeInfo.timeID_);
                    timeInfo.killTimer();
                    timeInfo.pView_ = null;
                }
            }
            normalTimeList.clear();
            systemTimeList.clear();
        }
        return true;
    }

    /**
     * A duplicate ID is a no-op that keeps the existing entry with its old interval and loop flag.
     * The timer is started before it is added to its list.
     */
    public boolean handleSetTimerEvent(SetTimerEvent event)
    {
        int timerID = event.timerID_;

        if (timerID >= 1000 && timerID <= 1999)
        {
            for (int i = 0; i < systemTimeList.size(); i++)
            {
                TimerInfo info = getTimerInfo(i, true);
                if (info != null && info.timeID_ == timerID)
                {
                    return true;
                }
            }

            // After adding a system timer, execution falls through to the normal-range check,
            // which cannot match an ID in 1000–1999, and reaches the final return.
            TimerInfo timeInfo = new TimerInfo();
            timeInfo.isLoop_ = event.isLoop_;
            timeInfo.timeinterval_ = event.timeinterval_;
            timeInfo.pView_ = event.pView_;
            timeInfo.timeID_ = event.timerID_;

            timeInfo.setTimer();
            addTimerInfo(timeInfo, true);
        }

        if (timerID >= 3000 && timerID <= 9999)
        {
            for (int i = 0; i < normalTimeList.size(); i++)
            {
                TimerInfo info = getTimerInfo(i, false);
                if (info != null && info.timeID_ == timerID)
                {
                    return true;
                }
            }

            TimerInfo timeInfo = new TimerInfo();
            timeInfo.isLoop_ = event.isLoop_;
            timeInfo.timeinterval_ = event.timeinterval_;
            timeInfo.pView_ = event.pView_;
            timeInfo.timeID_ = event.timerID_;
            timeInfo.setTimer();
            addTimerInfo(timeInfo, false);
            return true;
        }
        return true;
    }

    /**
     * Exceptions are logged and swallowed, so a failed add leaves a started timer that is not
     * listed.
     */
    private void addTimerInfo(TimerInfo timeInfo, boolean isSysTimer)
    {
        try
        {
            if (!isSysTimer)
            {
                synchronized(customLock)
                {
                    normalTimeList.add(timeInfo);
                }  
            }
            else
            {
                synchronized (sysTimerLock)
                {
                    systemTimeList.add(timeInfo);
                }
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "addTimerInfo() "  + e.getMessage() );
        }
    }

    /**
     * Returns null when the index is out of range, because the exception is caught and logged;
     * callers that skip the null check would then fail on the field access.
     */
    private TimerInfo getTimerInfo(int index, boolean isSysTimer)
    {
        TimerInfo info = null;
        try
        {
            if (isSysTimer)
            {
                synchronized(sysTimerLock)
                {
                    info = systemTimeList.get(index);
                }
            }
            else
            {
                synchronized(customLock)
                {
                    info = normalTimeList.get(index);
                }

            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getTimerInfo() "  + e.getMessage() );
            info = null;
        }

        return info;
    }

    /**
     * Removes by index, so callers must pass the index they just read from; an out-of-range index
     * is only logged.
     */
    private void removeTimerInfo(int index, boolean isSysTimer)
    {
        try
        {
            if (isSysTimer)
            {
                synchronized (sysTimerLock)
                {
                    systemTimeList.remove(index);
                }
            }
            else
            {
                synchronized(customLock)
                {
                    normalTimeList.remove(index);  
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "removeTimerInfo() "  + e.getMessage() );
        }
    }

}
