/*
 * Gives scripts a key/value cache kept in a local database file, with lookup by exact key, lookup
 * by substring, overwrite, remove and clear. The database is opened lazily by setValue or getCache
 * with a create-table statement and shared through cache_. onDestroy and release close it and drop
 * the reference, so the next getCache reopens it. Each script method returns early when its
 * argument count or null checks fail.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.db.CacheDataBase;

import java.util.ArrayList;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;

/**
 *<p/>
 * Cache对象接口 cache.getCache/cache.getCaches/cache.setCache/cache.remove/cache.clear
 */
public class JSCacheValue extends JSCtrlValue {
	private static final long serialVersionUID = -3534683584478246201L;
	private static String CACHE_DB_NAME = "cacheData.db";
	private static String CACHE_TABLE_NAME = "cacheData";
	private static String CACHE_TABLE_UID = "uid";
	private static String CACHE_TABLE_KEY = "url";
	private static String CACHE_TABLE_VALUE = "value";
	/**
	 * Null until first opened and again after closing; the script methods reach it only through
	 * getCache.
	 */
	private CacheDataBase cache_ = null;
	public JSCacheValue() {
		
	}
	public JSCacheValue(JSWindowValue window,Object[] args) {
	}
	
	public void setValue(HtmlPage window){
		window_ =window;
		if (cache_ == null) {
			cache_ = new CacheDataBase();
			String sql = String
					.format("create table %s( %s integer primary key autoincrement, %s TEXT, %s TEXT )",
							CACHE_TABLE_NAME, CACHE_TABLE_UID,
							CACHE_TABLE_KEY, CACHE_TABLE_VALUE);
			cache_.open(CACHE_DB_NAME, sql);
		}
	}
	
	//getCache
	public String jsFunction_getCache(Object[] args) {
		String result = null;
		if(args.length != 1 || args[0] == null )
			return result;
		String key =Context.toString(args[0]);
		if (key != null && !"".equals(key.trim())) {
			// 转义单引号，防止拼接SQL被注入
			String sql = String.format("select %s from %s where %s='%s'",
					CACHE_TABLE_VALUE, CACHE_TABLE_NAME, CACHE_TABLE_KEY, key.replace("'", "''"));
			result = getCache().executeQuery(sql);
		} else {
			result = "";
		}
		return result;
	}
	
	//getCaches
	public Object jsFunction_getCaches(Object[] args) {
		Object result = null;
		if(args.length != 1 || args[0] == null )
			return result;
		String key =Context.toString(args[0]);
		if (key != null && !"".equals(key.trim())) {	
			ArrayList<JSCacheInfoValue> arr = new ArrayList<JSCacheInfoValue>();
			// 转义单引号，防止拼接SQL被注入
			String sql = "select "+CACHE_TABLE_KEY+","+CACHE_TABLE_VALUE
					+" from "+CACHE_TABLE_NAME+" where "+CACHE_TABLE_KEY+" like '%"+key.replace("'", "''")+"%'";
			ArrayList<String[]> value=getCache().executeQuerys(sql);
			for(int i=0;i<value.size();i++){
				JSCacheInfoValue cacheInfo = new JSCacheInfoValue();
				cacheInfo.jsSet_key(value.get(i)[0]) ;
				cacheInfo.jsSet_value(value.get(i)[1]);
				arr.add(cacheInfo);
			}
			result = new NativeArray(arr.toArray()); 
		} else {
			result = "";
		}
		return result;
	}
	
	//setCache
	public void jsFunction_setCache(Object[] args) {
		if(args.length != 2 || args[0] == null || args[1] == null)
			return;
		String key = Context.toString(args[0]);
		String value = Context.toString(args[1]);
		String[] bindObject ={key};
		String sql = "delete from " + CACHE_TABLE_NAME + " where "
				+ CACHE_TABLE_KEY + "=?";
		getCache().executeUpdate1(sql, bindObject);

			String[] bindObject1 = new String[]{key,value};
			sql = "insert into " + CACHE_TABLE_NAME + "(" + CACHE_TABLE_KEY
					+ ", " + CACHE_TABLE_VALUE + ") values (?,?)";
			getCache().executeUpdate1(sql, bindObject1);
	}

	//remove
	public boolean jsFunction_remove(Object[] args) {
		boolean result=true;
		if(args.length != 1 || args[0] == null)
			return false;
		String key=Context.toString(args[0]);
		String[] bindObject={key};
		String sql="delete from " + CACHE_TABLE_NAME + " where "
				+ CACHE_TABLE_KEY + "=?";
		getCache().executeUpdate1(sql,bindObject);
		return result;
	}
	
	//clear
	public boolean jsFunction_clear() {
		boolean result=true;
		String sql="delete from " + CACHE_TABLE_NAME;
		getCache().executeUpdate(sql);
		return result;
	}
	
	@Override
	public String getClassName() {
		return "JSCacheValue";
	}
	
	public String jsGet_objName() {
		return "cache";
	}
	/**
	 * Opens the database on first use, passing open the create-table statement for an
	 * autoincrement uid with text key and value columns.
	 */
	public CacheDataBase getCache(){
		if(cache_ == null){
			cache_ = new CacheDataBase();
			String sql = String
					.format("create table %s( %s integer primary key autoincrement, %s TEXT, %s TEXT )",
							CACHE_TABLE_NAME, CACHE_TABLE_UID,
							CACHE_TABLE_KEY, CACHE_TABLE_VALUE);
			cache_.open(CACHE_DB_NAME, sql);
		}
		return cache_;
	}
	public String toString(){
		return "[Object cache]";
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(cache_!=null){
			cache_.closeDB();
		}
		cache_=null;
	}
	@Override
	public void release() {
		super.release();
		if(cache_!=null){
			cache_.closeDB();
			cache_=null;
		}
	}
}
