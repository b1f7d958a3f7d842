/*
 * Gives scripts a Vector-like list object named "ArrayList", backed by a java.util.ArrayList. Each
 * jsFunction_ method takes its arguments from the Object[] that Rhino passes and reads indexes
 * through JSUtil.getParamInteger. Most methods skip the operation when that returns null. Lookups
 * with a missing or null argument return false or -1 without searching.
 */
package com.welmerex.gaea.client.html.js;

import java.util.ArrayList;

import org.mozilla.javascript.ScriptableObject;

public class JSArrayList extends ScriptableObject
{
    private static final long serialVersionUID = 112312321315L;
    
    private ArrayList<Object> arrayList = new ArrayList<Object>(4);
    
	public JSArrayList()
	{
		super(); 
	}

	@Override
	public String getClassName()
	{
		 return "ArrayList";
	}

	/**
	 * Only a single non-null argument is added; calls with null or with more or fewer arguments
	 * are ignored, so this path never stores null.
	 */
	public void jsFunction_addElement(Object[] params){
		if(params.length == 1 && params[0] != null)
		{
			arrayList.add(params[0]);
		}
	}
	
	/**
	 * Reports the element count, or 4 when the list is empty, which matches the initial capacity
	 * given to arrayList.
	 */
	public int jsFunction_capacity(){
		return arrayList.size() >0 ? arrayList.size() : 4;
	}
	
	public boolean jsFunction_contains(Object[] params){
		boolean contains = false;
		if(params.length == 1 && params[0] != null)
		{
			contains = arrayList.contains(params[0]);
		}
		
		return contains;
	}
	
	public Object jsFunction_elementAt(Object[] params){
		Object object = null;
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index != null){
			// A null index returns null; an index outside 0..size-1 makes ArrayList.get throw
			// IndexOutOfBoundsException.
			object = arrayList.get(index);
		}
        return object;
	}
	
	public boolean jsFunction_ensureCapacity(Object[] params){
		boolean result = false;
		Integer minCapacity = JSUtil.getParamInteger(params, 0);
		if(minCapacity != null && minCapacity > 0)
		{
			this.arrayList.ensureCapacity(minCapacity);
			result = true;
		}
		return result;
	}
	
	public int jsFunction_indexOf(Object[] params){
		int indexInt = -1;
		if(params.length == 1 && params[0] != null)
		{
			indexInt = this.arrayList.indexOf(params[0]);
		} 
		return indexInt;
	}
	
	/**
	 * Arguments are (element, index), with the index second, the same order as setElementAt.
	 */
	public void jsFunction_insertElementAt(Object[] params){
		if(params.length == 2)
		{
			Integer index = JSUtil.getParamInteger(params, 1);		
			this.arrayList.add(index, params[0]);
		}
	}
	
	public boolean jsFunction_isEmpty(){
		return this.arrayList.isEmpty();
	}
	
	public int jsFunction_lastIndexOf(Object[] params){
		int indexInt = -1;
		if(params.length == 1 && params[0] != null)
		{
			indexInt = this.arrayList.lastIndexOf(params[0]);
		} 
		return indexInt;
	}

	public void jsFunction_clear(){
		this.arrayList.clear();
	}
	
	public void jsFunction_removeElementAt(Object[] params){
		Integer index = JSUtil.getParamInteger(params, 0);
		// remove by position; out-of-range indexes are ignored
		if(index != null && index >= 0 && index < this.arrayList.size()){
			this.arrayList.remove(index.intValue());
		}
	}
	
	public void jsFunction_setElementAt(Object[] params){
		if(params.length == 2){
			Integer index = JSUtil.getParamInteger(params, 1);		
			if(index != null){
				this.arrayList.set(index, params[0]);
			}
		}
	}
	
	public void jsFunction_setSize(Object[] params){
		Integer newSize = JSUtil.getParamInteger(params, 0);
		if(newSize != null){
			this.arrayList.ensureCapacity(newSize);
		}
	}
	
	public int jsFunction_size(){
		return this.arrayList.size();
	}
	
	public String jsFunction_toString(){
	     return this.toString();
	}
	
	@Override
	public String toString(){
		int length = this.arrayList.size();
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<length; i++)
		{
			sb.append(this.arrayList.get(i));			 
			if(i!=length-1)
			{
			    sb.append(",");
			}
		}
		return sb.toString();
	}
	
}
