package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.os.LinkeHashMap;
import org.mozilla.javascript.Function;

public class LogUpLoadRspEvent extends EventObj
{
    public String appid_ = "";
    public int command_;
    public int ct_;
    public byte[] body_;
    public int resultcode_;
    public LinkeHashMap hmHeader_ = new LinkeHashMap();
    public String tmpFilename_ = "";
    public byte[] pData_;
    public Module pCallBack_;
    public HtmlPage page;
    public Function successFunction;
    public Function failFunction;
    public JSResponseInfoValue jsRspInfo;

    public LogUpLoadRspEvent()
    {
        super(83);
    }
}
