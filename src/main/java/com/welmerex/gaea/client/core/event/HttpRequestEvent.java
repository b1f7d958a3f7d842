package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.net.Http;
import java.util.ArrayList;
import org.json.JSONObject;

/** A plain HTTP request from a page or manager; the connect module sends it as a GaeaReqEvent. */
public class HttpRequestEvent extends EventObj
{
    public LinkeHashMap httpHeader_ = new LinkeHashMap();
    public int cmd_;
    public String appid_ = "";
    public byte[] body_;
    public String severUrl_ = "";
    public Http.HttpMethod reqMethod_;
    public String htmlPageUniqueIdentifier_ = "";
    public int lParam_;
    public int wParam_;
    public String apn_ = "";
    public EventObj.ShowViewState showNCViewType_;
    public Module pCallBack_;
    public JSONObject requestData;
    public boolean isShowAppProgress = true;
    public ArrayList<String> changlist_;

    public HttpRequestEvent()
    {
        super(64);
    }

    /** Copies every field of the request, so the copy answers to the same page and callback. */
    public HttpRequestEvent(HttpRequestEvent src)
    {
        super(64);
        httpHeader_ = src.httpHeader_;
        cmd_ = src.cmd_;
        appid_ = src.appid_;
        body_ = src.body_;
        severUrl_ = src.severUrl_;
        reqMethod_ = src.reqMethod_;
        htmlPageUniqueIdentifier_ = src.htmlPageUniqueIdentifier_;
        lParam_ = src.lParam_;
        wParam_ = src.wParam_;
        apn_ = src.apn_;
        showNCViewType_ = src.showNCViewType_;
        pCallBack_ = src.pCallBack_;
        requestData = src.requestData;
        isShowAppProgress = src.isShowAppProgress;
        changlist_ = src.changlist_;
        srcModule_ = src.srcModule_;
        dlgid_ = src.dlgid_;
    }
}
