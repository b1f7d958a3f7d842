/*
 * Exposes a context-menu view to scripts through Rhino's jsGet_/jsSet_/jsFunction_ naming, so each
 * script property or call reads or edits the wrapped ContextMenuView directly. setView must run
 * first, because it binds both the base style wrapper and the typed menu reference that the other
 * members use. Options from script are bound to this menu before insertion. open() chooses a
 * display path from showType: a popup page posted as an event, a positioned pop menu, or a list
 * menu.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSContextmenuValue extends JSCtrlValue{
	private static final long serialVersionUID = -972856913765716163L;
	
	/**
	 * Typed reference to the same view passed to the base setView; it stays null until setView
	 * runs.
	 */
	private ContextMenuView contextMenuView;

	public String jsGet_id(){
		return contextMenuView.id_;
	}
	
	@Override
	public void setView(View v) {
		super.setView(v);
		contextMenuView=(ContextMenuView)v;
	}

	/**
	 * When no view is bound or the title is null or empty, this falls back to a string resource,
	 * so scripts always get a label.
	 */
	public String jsGet_title() {
		if(contextMenuView!=null
				&& contextMenuView.title!=null 
				&& contextMenuView.title.length()>0)
			return contextMenuView.title;
		return Utils.getString(R.string.exmobi_pleaseselect);
	}
	
	/**
	 * Null or empty values are ignored. Otherwise the attribute set and the title field are both
	 * updated, so they keep the same value.
	 */
	public void jsSet_title(String val){
		if(contextMenuView!=null 
				&& val!=null
				&& val.length()>0){
			AttributeSet as=contextMenuView.getAttributes();
			as.setAttribute(382,val);
			contextMenuView.title=val;
		}
	}
	
	public int jsGet_length(){
		return contextMenuView.itemList!=null?contextMenuView.itemList.size():0;
	}
	
	/**
	 * New wrappers are built on every read and each is bound to this menu, so the array is a
	 * snapshot: pushing onto it from script does not add menu items.
	 */
	public Object jsGet_options(){
		if(contextMenuView.itemList==null)
			return null;
		
		int len=contextMenuView.itemList.size();
		ArrayList<Object> jsOpts = new ArrayList<Object>(len);
		for(int i=0; i<len; i++){
			Option opt=contextMenuView.itemList.get(i);
			JSOptionValue jop=new JSOptionValue();
			jop.setOption(opt);
			jop.setContextMenuView(contextMenuView);
			jsOpts.add(jop);
		}
		return new NativeArray(jsOpts);
	}
	
	/**
	 * One argument appends at index -1 and two arguments insert at the given index. Any other
	 * argument count does nothing.
	 */
	public void jsFunction_add(Object[] params){
		if(params.length==1){
			JSOptionValue opt=(JSOptionValue)params[0];
			opt.setContextMenuView(contextMenuView);
			contextMenuView.add(opt.getView(),-1);
		}
		else if(params.length==2){
			JSOptionValue opt=(JSOptionValue)params[0];
			opt.setContextMenuView(contextMenuView);
			int index=-1;
			try{
				// The index is parsed as a Double and then truncated, so 2.7 becomes 2. An
				// unparsable index is logged and leaves -1.
				String indexStr = JSUtil.getParamString(params, 1);
				index=(int)Double.parseDouble(indexStr);
			}catch(Exception e){
				Log.e("JSContextmenuValue", "jsFunction_add() "+e.getMessage());
			}
			contextMenuView.add(opt.getView(),index);
		}
	}
	
	public void jsFunction_adds(Object[] params){
		// Returns without changes when no array is obtained from the first argument.
		NativeArray items = JSUtil.getParamArray(params, 0);
		if(items==null){
			return;
		}

		if(params.length==1){
			for(int i=0;i<items.getLength();i++){
				Object tmp = items.get(i);
				JSOptionValue opt=(JSOptionValue)tmp;
				opt.setContextMenuView(contextMenuView);
				contextMenuView.add(opt.getView(),-1);
			}
		}
		else if(params.length==2){
			Integer index = JSUtil.getParamInteger(params, 1);
			if(index==null){
				index=-1;
			}
			for(int i=0;i<items.getLength();i++){
				Object tmp = items.get(i);
				JSOptionValue opt=(JSOptionValue)tmp;
				opt.setContextMenuView(contextMenuView);
				// The index is incremented after each insert so the array keeps its order:
				// starting at 2 with three items puts them at 2, 3 and 4.
				contextMenuView.add(opt.getView(),index++);
			}
		}
	}
	
	/**
	 * The first argument names the element the "menu" style anchors to; the other styles ignore
	 * it. An empty menu opens nothing.
	 */
	public void jsFunction_open(Object[] params){
		String id_=JSUtil.getParamString(params, 0);
		ContextMenuView cpr=contextMenuView;
	    HtmlPage pvlw=cpr.getPage();
	    if(cpr.itemList.size()>0){
	    	if(cpr.showType.equalsIgnoreCase("normal")){
	    		int selectMenuSize = cpr.itemList.size();
				// The popup is described as markup built from the menu's items, title and
				// animation flag, and it is drawn by whatever handles the posted event.
				String xhtml=cpr.getPopMenuXml(
						cpr.itemList,
						cpr.title, 
						cpr.isanimator);
				
				PopupPageEvent event = new PopupPageEvent();
				event.isNeedDrawRoundRect_ = true;
				event.xhtml = xhtml;
				//是选择框就模态化处理
				event.isNewWindow = false;
				event.isSys_ = true;
				event.target = 1;
				event.selectMenuSize = selectMenuSize;
				//取出皮肤
				cpr.loadPopSkinStyle();
				
				Utils.getPopPageRect(event.client, 
						selectMenuSize, 
						-1, false, null,pvlw);
		    
				// Clicks go to the page's click module when one is set, and otherwise to this menu
				// view.
				if(pvlw.clickModule_!=null){
					event.clickModule_ = pvlw.clickModule_;
				}
				else{
					event.clickModule_ = cpr;
				}
				event.pageType_ = 5;
				EventManager.getInstance().postEvent(
						0, 
						event, 
						GaeaMain.getContext());
	    	}
	    	else {
	    		if(cpr.showType.equalsIgnoreCase("menu")){
		    		if(id_!=null){
		    			// The anchor's rectangle is copied and its origin is moved to the
		    			// element's absolute position, so the menu is placed where the element
		    			// sits. If the id is missing or not found, the previous rectangle is kept.
		    			View view=pvlw.getElementById(id_);
						if(view!=null){
							Location abslout=view.getAbsPosition();
							cpr.viewRc = new Rect_(view.viewRc);
							cpr.viewRc.x_=abslout.x_;
							cpr.viewRc.y_=abslout.y_;
						}
		    		}
		    		cpr.getPopMenuPosition();
					cpr.initPopMenuRc();
		    	}
				else{
					cpr.initListMenu();
				}
				// The menu is recorded on the page before it is shown, so the page holds the menu
				// that is on screen.
				pvlw.currentShowContextMenu = cpr;
				cpr.ShowContextMenu();
	    	}
	    }
	}
	
	public void jsFunction_remove(Object[] params){
		Integer index = JSUtil.getParamInteger(params, 0);
		// Does nothing when no integer index is obtained.
		if(index!=null){
			contextMenuView.remove(index);
		}
	}
	
	public void jsFunction_removeAll(){
		contextMenuView.clear();
	}
	
	public String getClassName() {
		return "JSContextmenuValue";
	}
	
	public String jsGet_objName()	
	{
		return "contextmenu";
	}
}
