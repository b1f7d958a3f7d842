/*
 * Script wrapper for a TitleBarView: setView casts and stores the view, and properties read or
 * change its id, name, CSS class, title, left and right button captions, icons, link targets and
 * hide flags. Icon getters read attribute-set entries by numeric key, trimmed and defaulting to
 * "". Icon setters go through the view's change methods instead. Title, caption and hide-flag
 * setters write the view's public fields directly and then call invalidate so the bar is redrawn.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TitleBarView;
import com.welmerex.gaea.client.html.view.View;

public class JSTitleBar extends JSCtrlValue{

    private static final long serialVersionUID = 6502758085784080365L;

    /**
     * Null until setView is called.
     */
    private TitleBarView titleBar;

    public void setView(View view){
        super.setView(view);
        titleBar = (TitleBarView)view;
    }

    //id
    public String jsGet_id(){
        return titleBar.getId();
    }
    
    //name
    public String jsGet_name(){
        return titleBar.getName();
    }

    public String getClassName() {
        return "JSTitleBar";
    }
    
    //className
    public String jsGet_className() {
        return titleBar.getCssClassName();
    }

    public void jsSet_className(String className) {
        titleBar.setCssClassName(className); 
    }

    public String jsGet_objName() {
        return "titlebar";
    }
    
    public Object jsGet_style(){
        return super.jsGet_style();
    }
    
    //icon-img
    public String jsGet_icon(){ 
        // A missing attribute gives "", and surrounding whitespace is trimmed from any value.
        return titleBar.set.getAttribute_Str(258,"").trim();
    }
    
    public void jsSet_icon(String icon){
        // Setting goes through the view's change method rather than the attribute set the getter
        // reads.
        titleBar.changeIcon(icon);
    }
    
    //cliked icon-img
    public String jsGet_clickicon(){
        return titleBar.set.getAttribute_Str(279,"").trim();
    }
    
    public void jsSet_clickicon(String icon){
        titleBar.changeClickIcon(icon);
    }

    //right-icon-img
    public String jsGet_ricon(){
        return titleBar.set.getAttribute_Str(277,"").trim();
    }

    public void jsSet_ricon(String icon){
        titleBar.changeRicon(icon);
    }

    //cliked right-icon-img
    public String jsGet_clickricon(){
        return titleBar.set.getAttribute_Str(278,"").trim();
    }
    
    public void jsSet_clickricon(String icon){
        titleBar.changeClickRicon(icon);
    }

    //title
    public String jsGet_title(){
        return titleBar.title;
    }
    
    public void jsSet_title(String title){
        // Writing the field alone does not redraw; invalidate asks the view to draw again with the
        // new text.
        titleBar.title = title;
        titleBar.invalidate();
    }

    //iconhref
    public String jsGet_iconhref(){
        // iconhref maps to the left button's link and riconhref to the right one.
        return titleBar.getLeftBtnHref();
    }
    
    public void jsSet_iconhref(String iconhref){
        titleBar.setLeftBtnHref(iconhref);
    }
    
    //riconhref
    public String jsGet_riconhref(){
        return titleBar.getRightBtnHref();
    }
    
    public void jsSet_riconhref(String iconhref){
        titleBar.setRighrBtnHref(iconhref);
    }
    
    //caption
    public String jsGet_caption(){
        // caption is the left button's text and rcaption the right one's; both setters invalidate
        // to redraw.
        return titleBar.leftBtnText;
    }
    
    public void jsSet_caption(String caption){
        titleBar.leftBtnText = caption;
        titleBar.invalidate();
    }
   
    //rcaption
    public String jsGet_rcaption(){
        return titleBar.rightBtnText;
    }
    
    public void jsSet_rcaption(String caption){
        titleBar.rightBtnText = caption;
        titleBar.invalidate();
    }
    
    //左侧按钮ishideicon
    public boolean jsGet_ishideicon(){
        // ishideicon controls the left icon and ishidericon the right; each setter invalidates so
        // the change shows.
        return titleBar.isHideIcon;
    }
    
    public void jsSet_ishideicon(boolean ishideicon){
        titleBar.isHideIcon = ishideicon;
        titleBar.invalidate();
    }
    
    //右侧按钮ishidericon
    public boolean jsGet_ishidericon(){
        return titleBar.isHideRicon;
    }
    
    public void jsSet_ishidericon(boolean ishidericon){
        titleBar.isHideRicon = ishidericon;
        titleBar.invalidate();
    }
}
