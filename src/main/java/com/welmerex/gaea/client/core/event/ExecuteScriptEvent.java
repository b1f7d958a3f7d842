package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.export.ExMobiEngineListener;

/** A script or command for the logic module (module 2), such as "script:exit" or "open:<path>". */
public class ExecuteScriptEvent extends EventObj
{
    public String script_ = "";
    public String appId = "";
    public String appId_ = "";
    public HtmlPage page;
    public String style = "";
    public String directCharset = "";
    public String fileName = "";
    public LinkeHashMap postParam;
    public ExMobiEngineListener listener;
    public boolean isShowSDKStupAppProcess = true;
    public boolean isBgUpdateApp;
    public boolean isNewWindow_;
    public int openType_;
    public int pageType_;
    public String pageLocation_ = "";

    public ExecuteScriptEvent()
    {
        super(2);
    }
}
