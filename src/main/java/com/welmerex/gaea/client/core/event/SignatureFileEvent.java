package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.LinkeHashMap;

public class SignatureFileEvent extends EventObj
{
    public String url_ = "";
    public String appid_ = "";
    public String htmlPageUniqueIdentifier_ = "";
    public String fileName_ = "";
    public String pageNum_ = "";
    public String type_ = "";
    public String path_ = "";
    public String charset_ = "";
    public int target_;
    public boolean isShowNCView_;
    public boolean isNeedOpenNewPage_;
    public boolean isTextToImg_;
    public SubmitFormEvent subMitFormEvent_;
    public LinkeHashMap headerMaps_ = new LinkeHashMap();
    public boolean isSignaturePrivew;
    public HtmlPage page;
    public String style = "";

    public SignatureFileEvent()
    {
        super(78);
    }
}
