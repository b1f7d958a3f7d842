package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.export.ExMobiEngineListener;
import java.util.ArrayList;
import org.mozilla.javascript.Function;

/** A server response that the connect module hands back to the module that asked. */
public class GaeaRspEvent extends EventObj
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
    public String charset_ = "";
    public LinkeHashMap hashMap_ = new LinkeHashMap();
    public boolean isBgUpdateApp;
    public boolean isShowSDKStupAppProcess = true;
    public ExMobiEngineListener listener;
    public boolean isMobileArkAPPUdate;
    public int recvBytes_;
    public int lParam_;
    public int wParam_;
    public String mark = "";
    public boolean isHtmlGroupReq;
    public String htmlGroupxhtml_ = "";
    public boolean isHomepageUseNet_;
    public boolean isDefaultLatestClient_;
    public boolean isPreview;
    public String signatureStyle = "";
    public boolean isSignaturePrivew;
    public boolean isShowProcessBar;
    public View ctrlView_;
    public ArrayList<String> changlist_;
    public String filename_ = "";
    public Object pEvent_;

    public GaeaRspEvent()
    {
        super(45);
    }
}
