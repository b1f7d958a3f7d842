/*
 * Script toast object: the constructor with arguments builds a ToastView on the top activity and
 * binds it as this control's view. setText, setDuration and setStyle configure it, and show posts
 * init followed by show to a shared handler. The toast must be built through that constructor
 * before any function is called, since the no-argument constructor leaves toast null.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.ToastView;
import com.welmerex.gaea.client.util.Utils;

public class JSToastValue extends JSCtrlValue{
    private static final long serialVersionUID = 1123123341315L;
    private ToastView toast;
    
    
    public JSToastValue(){
        
    }
    
    public JSToastValue(JSWindowValue obj,Object[] params){
        glob_ = obj;
        toast = new ToastView(null,GaeaMain.getTopActivity());
        // Binding the toast as this control's view lets the inherited jsGet_style used by setStyle
        // work on it.
        super.setView(toast);
    }

    @Override
    public String getClassName() {
        return "Toast";
    }

    public String jsGet_objName() {
        return "toast";
    }
    
    //设置消息
    public void jsFunction_setText(Object[] params){
        String text = JSUtil.getParamString(params, 0);
        toast.setText(text);
    }
    
    //设置时间
    public void jsFunction_setDuration(Object[] params){
       Integer time = JSUtil.getParamInteger(params, 0);
       // A null result leaves the current duration unchanged.
       if(time!=null)
           toast.setDuration(time);
    }
    
    //显示
    public void jsFunction_show(Object[] params){
        // The work is posted to the shared handler, so it runs on that handler's thread rather
        // than the script's. init runs before every show.
        Utils.openPageHander.post(new Runnable()
        {
            public void run() {
                toast.init();
                toast.show();
            }
        });

    }
    
    //设置style
    public void jsFunction_setStyle(Object[] params){
        String style = JSUtil.getParamString(params, 0);
        if(style!=null){
            JSStyleValue jsStyle = (JSStyleValue) super.jsGet_style();
            if(jsStyle!=null&&this.toast!=null){
                jsStyle.setStyle(style, false,true);
            }
        }
    }
    
    
}
