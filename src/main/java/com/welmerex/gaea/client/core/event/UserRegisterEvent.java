package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import org.mozilla.javascript.Function;

public class UserRegisterEvent extends EventObj
{
    public String userName = "";
    public String userPhone = "";
    public String userEc = "";
    public boolean isShowProcessBar = true;
    public HtmlPage page;
    public Function successFunction;
    public Function fileFailFunction;
    public JSResponseInfoValue jsRspInfo;

    public UserRegisterEvent()
    {
        super(73);
    }
}
