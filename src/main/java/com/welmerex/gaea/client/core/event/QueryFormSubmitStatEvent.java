package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.os.LinkeHashMap;
import org.mozilla.javascript.Function;

public class QueryFormSubmitStatEvent extends EventObj
{
    public LinkeHashMap params_ = new LinkeHashMap();
    public int cmd_;
    public int dlgId_;
    public LinkeHashMap formData_;
    public LinkeHashMap specialFormData_;
    public String formId = "";
    public HtmlPage htmlPage;
    public boolean isHideProcessBar;
    public JSFormResponse pCallBack_;
    public int connectTimeout;
    public String progressFunction = "";
    public Function progressWebFunction;
    public int sumbitFlag;

    public QueryFormSubmitStatEvent()
    {
        super(76);
    }
}
