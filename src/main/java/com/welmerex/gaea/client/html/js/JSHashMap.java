/*
 * Wraps a java.util.HashMap as a Rhino object whose script class name is HashMap. Each script
 * method maps onto the matching map call, and keys and values are returned to scripts as
 * NativeArray copies. Only the (win, params) constructor allocates the backing map, and it ignores
 * both arguments.
 */
package com.welmerex.gaea.client.html.js;

import java.util.HashMap;
import java.util.Iterator;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSHashMap extends ScriptableObject{
	private static final long serialVersionUID = 112312321316L;
	public HashMap<Object, Object>  hashmap;
	
	public JSHashMap(){}
	
	public JSHashMap(JSWindowValue win,Object[] params){
		hashmap = new HashMap<Object, Object>();
	}
	
	public String getClassName() {
		return "HashMap";
	}
	
	public void jsFunction_clear(){
		hashmap.clear();
	}
	
	public boolean jsFunction_contains(Object[] agrs){
		// The script-side contains tests values, not keys; containsKey is the key test.
		return hashmap.containsValue(agrs[0]);
	}
	
	public boolean jsFunction_containsKey(Object[] agrs){
		return hashmap.containsKey(agrs[0]);
	}
	
	public Object jsFunction_elements(){
		return new NativeArray(hashmap.values().toArray());
	}
	
	public Object jsFunction_get(Object[] args){
		return hashmap.get(args[0]);
	}
	
	public boolean jsFunction_isEmpty(){
		return hashmap.isEmpty();
	}
	
	public Object jsFunction_keys(){
		return new NativeArray(hashmap.keySet().toArray());
	}
	
	public Object jsFunction_put(Object[] args){
		// Stores only when exactly two arguments are given and returns the previous value for that
		// key, or null; any other count changes nothing and returns null.
		if(args.length==2){
			return hashmap.put(args[0], args[1]);
		}else{
			return null;
		}
	}
	
	public Object jsFunction_remove(Object[] args){
		return hashmap.remove(args[0]);
	}
	
	public int jsFunction_size(){
		return hashmap.size();
	}
	
	public String jsFunction_toString(){
		return this.toString();
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer(); 
		Iterator<Object> it = hashmap.keySet().iterator();
		sb.append("{");
		while(it.hasNext()){
			Object o = it.next();
			sb.append(o.toString()+":"+hashmap.get(o));
			sb.append(",");
		}
		sb.append("}");
		// 去掉最后一个逗号
		if(!hashmap.isEmpty()){
			// The trailing comma sits just before the closing brace, so length-2 targets it:
			// "{a:1,}" has length 6, index 4 is the comma, and the result is "{a:1}".
			sb.deleteCharAt(sb.length()-2);
		}
		return sb.toString(); 
	}

}
