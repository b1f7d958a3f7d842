/*
 * Carries what is needed to show one alert: its type, title, message, follow-up action, cancel
 * script and a JavaScript callback handle. The constructor sets those six from its arguments and
 * resets the remaining alert id, app id, page type and category flags.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.os.UIbase;

public class AlertShowEvent extends EventObj
{
    public String msg_;
    public String title_;
    public UIbase.AlertType itype_;
    public String nextaction_;
    public JsCallBack callBackInfo_;
    public int alertId_;
    public String appId;
    public String cancelScript_;
    public int pagetype;   // -1，非系统弹出框  2，代表安全弹出框    
    public boolean isSysAlert;// 系统弹出框
    public boolean isFaultAlert;// 系统弹出框故障弹出框
    public boolean isClientUpdate;//升级客户端弹出框
    public boolean isAppUpdate;//系统弹出框应用更新弹出框
    
    public AlertShowEvent(UIbase.AlertType type, String title, String msg,
            String nextaction, String cancelscript, JsCallBack callBackInfo)
    {
        super(33);
        
        msg_ = msg;
        title_ = title;
        itype_ = type;
        nextaction_ = nextaction;
        callBackInfo_ = callBackInfo;
        
        // Everything else starts neutral: alert id 0, an empty app id, page type -1 (a non-system
        // alert, per the field comment) and all four category flags false. Callers set only the
        // ones that apply after construction.
        alertId_ =0;
        appId = "";
        cancelScript_ = cancelscript;
        pagetype = -1;
        isSysAlert = false;
        isFaultAlert = false;
        isClientUpdate =false;
        isAppUpdate=false;
    }

}
