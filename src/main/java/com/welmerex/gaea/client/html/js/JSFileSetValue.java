/*
 * Exposes a file set view to scripts: setView binds the FileSetView, and the getters, setters and
 * functions then read or change that view directly. Items are handed out as fresh JSFileItemValue
 * wrappers built on each request, so wrappers are not kept between calls, but edits made through
 * them still reach the underlying items. Expanding and collapsing flip the view's isExpandable
 * flag and then ask the view to lay itself out again.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.view.FileSetView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSFileSetValue extends JSCtrlValue
{

	private static final long serialVersionUID = -9214932046018504923L;
	private FileSetView fileSetView;
	
    /**
     * The view is stored both by the base class and here as a FileSetView, so it must be a
     * FileSetView or the cast fails; the other members assume this call has already been made.
     */
    public void setView(View view) {
        super.setView(view);
        fileSetView = (FileSetView) view;
    }
	    
	    public String jsGet_id()
	    {
	    	return fileSetView.getId();
	    }
	    
	    public String jsGet_name()
	    {
	    	return fileSetView.getName();
	    }
	    
	    //FileSetItem
	    public Object jsGet_items(){
			// A null or empty file list yields an empty script array, not null.
			int size = 0;
			if (this.fileSetView.files!=null&&this.fileSetView.files.size()> 0) {
				size = this.fileSetView.files.size();
			} 
			NativeArray na = null;
			if (size>0) {
			 
			 ArrayList list = new ArrayList(size);	
				for (int i = 0; i < size; i++) {
					JSFileItemValue jsValue = new JSFileItemValue();
					
					jsValue.setItemValue(this.fileSetView.files.get(i));
					list.add(jsValue);
				}
				na = new NativeArray(list);
			} else {
				na = new NativeArray(new ArrayList());
			}
			return na;
		}

	    
	    public void jsSet_caption(String caption){
	    	this.fileSetView.caption = caption;
	    }
	    
	    public String jsGet_caption(){
	    	return this.fileSetView.getCaption();
	    }
	    
	    public void jsSet_disabled(boolean disabled){
	    	this.fileSetView.setDisabled(disabled);
	    }
	    
	    public boolean jsGet_disabled(){
	    	return this.fileSetView.getDisabled();
	    }
	    
		public Object jsFunction_getSelectedItem() {
			// Returns a wrapper around whatever getCurItem gives as long as the file list exists,
			// and null only when the list itself is null.
			if(this.fileSetView.files!=null){
				JSFileItemValue itemValue = new JSFileItemValue();
				FileSetView.FileSetItem item = this.fileSetView.getCurItem();
				itemValue.setItemValue(item);
				return itemValue;
			}
			
			return null;
		}
		
		public Object jsFunction_getItemById(Object[] args){
			// A missing first argument returns null at once; otherwise items are scanned in order,
			// skipping null items and null ids, and the first id equal to the argument wins. For
			// ids ["a", null, "b"] and argument "b", index 1 is skipped and the wrapper for index
			// 2 is returned; no match returns null.
			String itemId = JSUtil.getParamString(args, 0);
			if(itemId==null){
				return null;
			}
			
			int size = 0;
			if (this.fileSetView.files!=null&&this.fileSetView.files.size()> 0) {
				size = this.fileSetView.files.size();
			}
			JSFileItemValue jsiValue;
			if(size>0){
				FileSetView.FileSetItem fsi;
				for(int i=0;i<size;i++){
					jsiValue = new JSFileItemValue();
					fsi = this.fileSetView.files.get(i);
					if(fsi==null || fsi.id==null){
						continue;
					}
					if(fsi.id.equals(itemId)){
						jsiValue.setItemValue(fsi);
						return jsiValue;
					}
				}
			}
			
			return null;
		}
		
	    public String getClassName()
	    {
	        return "JSFileSetValue";
	    }
		public String jsGet_className(){
			return this.fileSetView.getCssClassName();
		}
		
		public void jsSet_className(String name){
			this.fileSetView.setCssClassName(name);
		}
		
	    public String jsGet_objName()
	    {
	        return "fileset";
	    }
	    
	    
	    public  Object jsGet_style() {
			return super.jsGet_style();
		}
	    

	    public void jsFunction_blur(){
	    }
		public void jsFunction_focus(){
		}
		
		public void jsFunction_expand(){
			// Acts only when the state actually changes, so a second expand does nothing; the
			// event marks both width and height as changed so the layout is recomputed in both
			// directions.
			if(!this.fileSetView.isExpandable){
				
				this.fileSetView.isExpandable= true;
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth =true;
				prefEvent.changHeight= true;
				this.fileSetView.preferenceChanged(prefEvent);
				
			}
		   
		}
		
		public void jsFunction_collapse(){
			// Mirrors expand: only an expanded view is collapsed, followed by the same
			// width-and-height relayout request.
			if(this.fileSetView.isExpandable){
			    this.fileSetView.isExpandable= false;
			    
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth =true;
				prefEvent.changHeight= true;
				this.fileSetView.preferenceChanged(prefEvent);
			
			}
		}
}
