/*
 * Backs the script "DataBase" class, with each call delegated to one BasicDataBase. The script
 * constructor takes a database left waiting in JSUtil.tempDataBase, or creates a new one. Scripts
 * call db_open, then run queries, updates and transactions, then db_close. Query and update call
 * openDb themselves when the database reports it is not open. onDestroy closes it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSDateBaseValue extends ScriptableObject{
	private static final long serialVersionUID = 7184917521283517643L;
	/**
	 * Handed to Java callers through getDataBase; the script constructor leaves it non-null.
	 */
	public BasicDataBase database_;

	public JSDateBaseValue(){
	}
	
	public JSDateBaseValue(JSWindowValue glob, Object[] params){
		glob_ = glob;
		// The waiting database is taken and the static slot is cleared, so it is used only once
		// and the next construction creates its own.
		if(JSUtil.tempDataBase!=null){
			database_ = JSUtil.tempDataBase;
			JSUtil.tempDataBase = null;
		}
		if(database_ == null) database_ = new BasicDataBase();
	}
	
	public void onDestroy(){
		super.onDestroy();
		if(database_!=null)
			database_.close();
	}
	
	/**
	 * 打开数据库 create: true/false 
	 * 数据库名,不需要带.db后缀,数据库文件会存放在当前应用程序目录夏 
	 * 如:openDB("demo",true); 
	 * 参数3，数据库所在目录，例如 /app/test/
	 * 参数4:数据库密钥
	 */
	public boolean jsFunction_db_open(Object[] params){
		boolean flag = false;
		String dbName = JSUtil.getParamString(params, 0);
		Boolean create = JSUtil.getParamBoolean(params, 1);
		// The name and the create flag are required; if either is missing, the method returns
		// false without touching the database.
		if(dbName==null || create==null){
			return false;
		}
		String dbPath = JSUtil.getParamString(params, 2);
		String dbKey = JSUtil.getParamString(params, 3);
		String appid = Global.getGlobal().currentApp_;
		// A missing path becomes empty. A given path is trimmed and resolved against the current
		// app, the page's location and the page's push identifier. Then double slashes and
		// backslashes are normalized, so "a//b\c" becomes "a/b/c".
		if (dbPath==null) {
			dbPath="";
		}
		else
		{
			dbPath = dbPath.trim();
			HtmlPage page=this.glob_.getPageWindow();
			String prefixu = page.pageLocation_;
			String prefixp = page.pushidentifier_;
			
			dbPath = Utils.getFileFullPath(appid, dbPath, prefixu,prefixp);
			dbPath=dbPath.replace("//", "/").replace("\\", "/");
		}
		// A missing key becomes an empty string; a given key is trimmed.
		if(dbKey==null){
			dbKey = "";
		}else {
			dbKey = dbKey.trim();
		}
		
		flag = database_.open(dbName, create, dbPath, dbKey,appid);
		return flag;
	}

	/**
	 * 设置/修改数据的密钥
	 */
	public boolean jsFunction_db_rekey(Object[] params) {
		boolean isOk = false;
		String newKey = JSUtil.getParamString(params, 0);
		if(newKey!=null){
			isOk=database_.rekey(newKey);
		}
		return isOk;
	}
	
	/**
	 * 数据库关闭
	 */
	public void jsFunction_db_close(){
		database_.close();
	}
	
	/**
	 * 执行查询语句DataBase.executeQuery("sql语句"); 
	 * 返回一个数组
	 * for(var i in db_result)
     *     alert(db_result[i][0]); 
	 */
	public Object jsFunction_db_executeQuery(Object[] params){
        // Each row of strings becomes an inner array, so column j of row i is result[i][j]. A
        // missing SQL string yields an empty array rather than null.
        NativeArray myarray;
        String sql = JSUtil.getParamString(params, 0);
        if(sql!=null){
        	if(!database_.isOpen()){
        		database_.openDb();
        	}
        	ArrayList<String[]> result = database_.executeQuery(sql);
            myarray = new NativeArray();
            for(int i=0;i<result.size();i++){
                String[] temp = result.get(i);
                NativeArray r = new NativeArray(temp);
                myarray.arrayList_.add(r);
            }
        }
        else{
        	myarray = new NativeArray();
        }
        return myarray;
	}
	
	/**
	 * 执行更新语句if(DataBase.executeUpdate("sql语句"))
	 * 返回布尔值
	 */
	public boolean jsFunction_db_executeUpdate(Object[] params){
		boolean isOk = false;
		String sql = JSUtil.getParamString(params, 0);
		if(sql!=null){
        	if(!database_.isOpen()){
        		database_.openDb();
        	}
			isOk=database_.executeUpdate(sql);
		}
		return isOk;
	}
	
	/**
	 * 设置超时时间
	 */
	public void jsFunction_db_setTimeOut(Object[] params){
		Integer timeout = JSUtil.getParamInteger(params, 0);
		if(timeout!=null){
			database_.setTimeOut(timeout);
		}
	}
	
	/**
	 * 数据库中表是否存在
	 */
	public boolean jsFunction_db_isTableExist(Object[] params){
		boolean isOk = false;
		String tbName = JSUtil.getParamString(params, 0);
		if(tbName!=null){
			isOk=database_.isTableExist(tbName);
		}
		return isOk;
	}
	
	/**
	 * 开始事务
	 */
	public boolean jsFunction_db_beginTransaction(){
		// Returns true without checking the outcome.
		database_.beginTransaction();
		return true;
	}
	
	/**
	 * 事务提交
	 */
	public boolean jsFunction_db_commitTransaction(){
		// The transaction is marked successful and then committed, in that order; true is returned
		// without checking either call.
		database_.setTransactionSuccessful();
		database_.commitTransaction();
		return true;
	}
	
	
	public  BasicDataBase getDataBase(){
		return database_;
	}
	
	public String getClassName() {
        return "DataBase";
    }
	
	public String jsGet_objName()	
	{
		return "database";
	}
}
