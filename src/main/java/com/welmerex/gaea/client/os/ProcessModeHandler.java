package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.core.event.EventObj;

/**
 * A view or activity that owns a native system view (input, web view, keyboard) and takes back
 * its results and events.
 */
public interface ProcessModeHandler
{
    void processModeEvent(String event, Object param, int requestId);

    boolean handleEvent(EventObj msg);

    int getViewType();
}
