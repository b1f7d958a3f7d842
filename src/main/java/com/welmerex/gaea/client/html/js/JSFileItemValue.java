/*
 * Wraps one FileSetView.FileSetItem for scripts, reading and writing its fields directly so script
 * changes show up on the item the file set holds.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.FileSetView;

public class JSFileItemValue extends JSCtrlValue {
	
	private static final long serialVersionUID = -4155866863178546706L;

	private FileSetView.FileSetItem fileItem;
	
	/**
	 * Must be called before any property is read or written, because every accessor dereferences
	 * the stored item.
	 */
	public void setItemValue(FileSetView.FileSetItem fsi) {
		fileItem = fsi;
	}
	
	/**
	 * The field is assigned directly, so the change is visible through every wrapper of the same
	 * item.
	 */
	public void jsSet_options(String options){
		fileItem.options= options;
	}
	public String jsGet_options(){
		return fileItem.options;
	}
	
	public void jsSet_href(String href){
		fileItem.href = href;
	}
	public String jsGet_href(){
		return fileItem.href;
	}
	
	public String jsGet_id(){
		return fileItem.getId();
	}
	
	public String jsGet_name()
	{
		return fileItem.getName();
	}
	
	public void jsSet_text(String s)
	{
		fileItem.text= s;
	}
	
	public String jsGet_text()
	{
		return fileItem.getText();
	}
	
	  public  String getClassName()
	    {
	        return "JSFileItemValue";
	    }
	  
	    public String jsGet_objName()
	    {
	        return "fileitem";
	    }
	    
	    public  Object jsGet_style() {
			return super.jsGet_style();
		}
	    
	    public  String toString()
		{
	    	return "object fileitem";
		}
}
