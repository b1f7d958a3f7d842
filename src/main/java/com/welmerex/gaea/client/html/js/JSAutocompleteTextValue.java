/*
 * Binds an InputAutoCompleteTextView to scripts under the class name "JSAutocompleteTextValue".
 * value, disabled, readonly, onchange and className read and write the view directly, while
 * options, add and remove manage its suggestion list. setView must run before any other member,
 * since every member goes through the cached view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.InputAutoCompleteTextView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSAutocompleteTextValue extends JSCtrlValue
{
    private static final long serialVersionUID = 9002820430218565883L;
    
	/**
	 * The view passed to setView, cast once so the getters need no cast; setView throws
	 * ClassCastException for any other view type.
	 */
	private InputAutoCompleteTextView autoCompleteTextView;

	@Override
	public void setView(View view)
	{
		super.setView(view);
		autoCompleteTextView = (InputAutoCompleteTextView) view;
	}

	public String jsGet_id()
	{
		return autoCompleteTextView.getID();
	}

	public String jsGet_name()
	{
		return autoCompleteTextView.getName();
	}
	
	public String jsGet_value()
	{
		return autoCompleteTextView.getValue();
	}

	public void jsSet_value(String value)
	{
		autoCompleteTextView.setValue(value);
	}
	
	public boolean jsGet_disabled()
	{
		return autoCompleteTextView.getDisabled();
	}

	public void jsSet_disabled(boolean disabled)
	{
		autoCompleteTextView.setDisabled(disabled);
	}
	
	public boolean jsGet_readonly()
	{
		return autoCompleteTextView.getReadOnly();
	}

	public void jsSet_readonly(boolean readOnly)
	{
		autoCompleteTextView.setReadOnly(readOnly);
	}
	
	public String jsGet_onchange() {
		return autoCompleteTextView.getOnchange();
	}

	public void jsSet_onchange(String onchange) {
		autoCompleteTextView.setOnchange(onchange);
	}
	
    /**
     * Each read wraps the view's options in a new NativeArray, so two reads give distinct script
     * objects.
     */
    public Object jsGet_options() {
		Object[] obj = autoCompleteTextView.getOptions();
		return new NativeArray(obj);
	}

	/**
	 * Only one or two arguments are handled; more are ignored, and a missing or null first
	 * argument returns at once. With one argument, either every element of a script array is added
	 * (each must be a String, since it is cast) or the text of a single value. With two, the text
	 * of the first is added at the option index given by the second, or -1 when that does not
	 * parse.
	 */
	public void jsFunction_add(Object[] params){
		int index = params.length;
		ArrayList<String> valueList = new ArrayList<String>();
		
		if( params == null || params.length <=0 || params[0] == null )
		{
			return;
		}
		// 当只有一个参数是，参数是数组，或者一个字符串
		if( index == 1)
		{
			if(params[0] instanceof NativeArray )
			{
				NativeArray strArr =(NativeArray)params[0]; 
				for(int i=0;i<strArr.getLength();i++)
				{
					String value = (String)strArr.get(i);
					valueList.add(value);	
				}
			}
			else
			{
				valueList.add(String.valueOf(params[0]));	
			}
			
			autoCompleteTextView.add(valueList);
		}
		//	当有两个参数时，第一个参数为字符串，第二个参数为int,为当前选难项添加一个字符串
		else if ( index == 2)
		{
			int indexOption = Utils.parseObjToInt(params[1], -1);
			autoCompleteTextView.add(
					String.valueOf(params[0]) == null ? "" : String
							.valueOf(params[0]), indexOption);
		}
	}
	
	/**
	 * A missing index leaves the list unchanged.
	 */
	public void jsFunction_remove(Object[] params){
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index != null){
			autoCompleteTextView.remove(index.intValue());
		}
	}
	
	public void jsFunction_removeall(){
		autoCompleteTextView.removeAll();
	}
	
	public void jsFunction_blur()
	{
		autoCompleteTextView.setFocus(false);
	}

	public void jsFunction_focus()
	{
		autoCompleteTextView.setFocus(true);
	}
	 
	@Override
	public String getClassName()
	{
		 return "JSAutocompleteTextValue";
	}
	
	public String jsGet_objName()
	{
		return "autocompletetext";
	}
	
	/**
	 * className is the view's CSS class name, not the Rhino class name returned by getClassName.
	 */
	public String jsGet_className()
	{
		return autoCompleteTextView.getCssClassName();
	}

	public void jsSet_className(String className)
	{
		this.autoCompleteTextView.setCssClassName(className);
	}
	
	@Override
	public Object jsGet_style()
	{		
		return super.jsGet_style();
	}
}
