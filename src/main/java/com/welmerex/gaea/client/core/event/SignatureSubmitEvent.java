package com.welmerex.gaea.client.core.event;

public class SignatureSubmitEvent extends EventObj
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
    public String method_ = "";

    public SignatureSubmitEvent()
    {
        super(79);
    }
}
