/*
 * Opens a hand-signature drawing screen from a page script and returns before the drawing is done.
 * setView casts the bound view to DragRefresh and keeps it in a field, and every jsGet_, jsSet_
 * and jsFunction_ member then reads or writes that one object. setView must run before any other
 * member, because they all dereference the cached field with no null check.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.DragRefresh;
import com.welmerex.gaea.client.html.view.View;

public class JSDragRefreshValue extends JSCtrlValue {

    private static final long serialVersionUID = -6737448892369068828L;
    private DragRefresh dragRefresh ;
    
    public void setView(View _view) {
        super.setView(_view);
        dragRefresh = (DragRefresh)_view;
        
    }
    public void jsSet_disabled(boolean _disabled) {
        dragRefresh.setDisabled(_disabled) ;
        
    }

    public boolean jsGet_disabled() {
        return dragRefresh.getDisabled() ;
        
    }
    
    /**
     * Hides the refresh area on the view; it takes no display value from the script.
     */
    public void jsFunction_setDisplay(){
        dragRefresh.hideRefreshArea() ;
    }
    
    public void jsFunction_drag(){
        dragRefresh.drag() ;
    }
    
    public String jsGet_id() {
        return dragRefresh.id_ ;
    }

    public String jsGet_objName() {
        return "dragrefresh";
    }
    
    /**
     * The three caption properties read and write the view's public caption fields directly, with
     * no checks, so a null caption is stored as given.
     */
    public String jsGet_dragCaption(){
        return dragRefresh.dragcaption  ;
    }
    
    public void jsSet_dragCaption(String _dragcaption){
        dragRefresh.dragcaption = _dragcaption ;
    }
    public String jsGet_releaseCaption(){
        return dragRefresh.releasecaption  ;
    }
    
    public void jsSet_releaseCaption(String _releasecaption){
        dragRefresh.releasecaption = _releasecaption ;
    }
    public String jsGet_refreshCaption(){
        return dragRefresh.refreshcaption  ;
    }
    
    public void jsSet_refreshCaption(String _refreshcaption){
        dragRefresh.refreshcaption = _refreshcaption ;
    }
    
    public String getClassName() {
        return "JSDragRefreshValue";
    }

}
