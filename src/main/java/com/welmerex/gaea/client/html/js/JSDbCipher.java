/*
 * Exposes an encrypted database engine to page scripts as a scriptable object, and forwards each
 * script call to one engine instance that is created with the page. Opening reads a database name,
 * folder and key from a JSON-like argument. It rejects names that resolve outside the app's files
 * directory, and it may copy a bundled database file into a system data folder before the engine
 * opens it. The asynchronous open runs the engine on a new thread and hands an errCode object to a
 * script callback through a handler post. onDestroy closes the engine and then clears the engine
 * and page references.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.cipherdb.ExmobiSdkCipherdbEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDbCipher extends ScriptableObject {

	private static final long serialVersionUID = 7184917521283517643L;
	/**
	 * Set only by the two-argument constructor and cleared by onDestroy, so it must be non-null
	 * before any jsFunction_ method runs, because they dereference it directly.
	 */
	public ExmobiSdkCipherdbEngine gInstance_=null;
	/**
	 * Set from openAsyn's second argument and read by the worker thread when the open finishes, so
	 * it holds whichever callback was set last.
	 */
	Function CallBack = null;
	
	/**
	 * the window of the page's global object
	 */
	public HtmlPage page_;
	
	public JSDbCipher(){
		
	}
	
	public JSDbCipher(JSWindowValue _glob, Object[] vars) {

		glob_ = _glob;
		page_ = glob_.getPageWindow();
		gInstance_ = new ExmobiSdkCipherdbEngine(page_);
		// The engine is initialised with the application context before any open call reaches it.
		gInstance_.initCipherDataBase(GaeaMain.getContext().getApplicationContext());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (gInstance_ != null) {
			gInstance_.close();
		}
		// Cleared after close so the destroyed object no longer holds the engine or the page.
		gInstance_ = null;
		page_ = null;
	}
	

	/**
	 * Returns false when the name escapes the files directory; otherwise returns the engine's open
	 * result. Any missing name, path or key is logged and left as an empty string.
	 */
	public boolean jsFunction_open(Object[] args) {
		String appid = "";
		if(page_ != null) {
			appid = page_.appid_;
		}
		String databaseName = "";
		String path = "";
		String key = "";
		
		if(null != args && args.length > 0) {
			
			// The script value is turned into JSON text so JSONObject can parse it. Each field is
			// read in its own try, so one missing field does not discard the others.
			String params = Context.jsonToString(args[0]);
			JSONObject json = null;
			try {
				json = new JSONObject(params);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			if(json != null) {
				try {
					databaseName = json.getString("name");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				try {
					path = json.getString("path");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				try {
					key  = json.getString("key");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
			}
		}
		
		String sysDataPath = GaeaMain.getContext().getFilesDir().getAbsoluteFile() + "/";
		
		// Only the name is checked, against the files directory. For example, the name "../x.db"
		// resolves above that directory, so the call returns false.
		if(!isInDirectory(sysDataPath, databaseName)) {
			return false;
		}
		
		// A blank path falls back to the default folder data/db/ under the files directory.
		if("".equals(path.trim())) {
			path = GaeaMain.getContext().getFilesDir().getAbsoluteFile()+"/data"+"/db/";
		} else {
			if(!path.endsWith("/")) {
				path = path + "/";
			}
			
			// Utils.getFilePath resolves the path for this appid. A null or empty result also
			// falls back to the default folder.
			path = Utils.getFilePath(appid, path, "");
			
			if(path != null && path.length()>0) {
				// tmpPath is the database in the app's own folder. rootParent is the file root
				// with "projectName/" removed, and swapping it for sysDataPath moves the path
				// under the files directory. For example, root "/r/p/" with project "p" gives
				// rootParent "/r/", so "/r/p/db/" becomes "<files>/p/db/".
				if(path.startsWith(Global.getFileRootPath())) {
					String tmpPath = path + "/" + databaseName;
					String rootParent = Global.getFileRootPath().replace(AppConstant.getProjectName(GaeaMain.getContext())+"/", "");
					path = path.replace(rootParent, sysDataPath);
					//tmpPath是应用R文件夹下的数据库 path是系统路径的数据库路径， 将tmpPath文件复制到path路径下，如果存在则不复制
					try {
						File tmpdbFile = new File(tmpPath);
						File newdbFile = new File(path+"/"+databaseName);
						if(tmpdbFile !=null && tmpdbFile.exists()) {
							// The bundled file is copied only when no copy exists yet, so an
							// existing database is kept as it is. A copy failure is logged and the
							// open still goes ahead.
							if(newdbFile!=null && !newdbFile.exists()) {
								FileUtils.copyFile(tmpdbFile, newdbFile);
							}
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			} else {
				path = GaeaMain.getContext().getFilesDir().getAbsoluteFile()+"/data"+"/db/";
			}
		}
		
		return gInstance_.open(databaseName, path, key);
	}
	
	/**
	 * Works like open but returns nothing. The callback receives {errCode: 0} on success or
	 * {errCode: -1} on failure, and a rejected name reports -1 without starting a thread.
	 */
	public void jsFunction_openAsyn(Object[] args) {
	
		String appid = "";
		if(page_ != null) {
			appid = page_.appid_;
		}
		String databaseName = "";
		String path = "";
		String key = "";
		
		if(null != args && args.length > 0) {
			
			String params = Context.jsonToString(args[0]);
			JSONObject json = null;
			try {
				json = new JSONObject(params);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			if(json != null) {
				try {
					databaseName = json.getString("name");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				try {
					path = json.getString("path");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				try {
					key  = json.getString("key");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
			}
			
			if(args.length > 1) {
				// The second argument, if present, becomes the completion callback.
				CallBack = JSUtil.getParamFunction(args, 1);
			}
		}
		
		String sysDataPath = GaeaMain.getContext().getFilesDir().getAbsoluteFile() + "/";
		
		if(!isInDirectory(sysDataPath, databaseName)) {
			JSONObject errObj = new JSONObject();
			try {
				errObj.put("errCode", -1);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			openAsynCallBack(errObj.toString(), CallBack);
			return;
		}
		
		if("".equals(path.trim())) {
			path = GaeaMain.getContext().getFilesDir().getAbsoluteFile()+"/data"+"/db/";
		} else {
			if(!path.endsWith("/")) {
				path = path + "/";
			}
			
			path = Utils.getFilePath(appid, path, "");
			
			if(path != null && path.length()>0) {
				if(path.startsWith(Global.getFileRootPath())) {
					String tmpPath = path + "/" + databaseName;
					String rootParent = Global.getFileRootPath().replace(AppConstant.getProjectName(GaeaMain.getContext())+"/", "");
					path = path.replace(rootParent, sysDataPath);
					//tmpPath是应用R文件夹下的数据库 path是系统路径的数据库路径， 将tmpPath文件复制到path路径下，如果存在则不复制
					try {
						File tmpdbFile = new File(tmpPath);
						File newdbFile = new File(path+"/"+databaseName);
						if(tmpdbFile !=null && tmpdbFile.exists()) {
							if(newdbFile!=null && !newdbFile.exists()) {
								FileUtils.copyFile(tmpdbFile, newdbFile);
							}
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			} else {
				path = GaeaMain.getContext().getFilesDir().getAbsoluteFile()+"/data"+"/db/";
			}
		}
		
		// Final copies let the anonymous Runnable capture the resolved values.
		final String mDatabaseName = databaseName;
		final String mDbPath = path;
		final String mKey = key;
		
		try {
			new Thread(new Runnable() {
	
				@Override
				public void run() {
					// The open runs off the calling thread on the same engine instance that the
					// synchronous methods use.
					boolean res = gInstance_.open(mDatabaseName, mDbPath, mKey);
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("errCode", res?0:-1);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					openAsynCallBack(jsonObj.toString(),CallBack);
				}
			}).start();;
		} catch (Exception e){
	
		}
		
	}
	
	    /**
	     * Posting to the handler makes the callback run on that handler's thread. The JSON text is
	     * wrapped in a NativeJson and passed as the only argument, and a null callback means the
	     * result is dropped.
	     */
	    public void openAsynCallBack(final String json,final Function cb) {
		Utils.getOpenPageHander().post(new Runnable() {
			@Override
			public void run() {
				if(cb!=null) {
					NativeJson object = new NativeJson(json);
					try {
						if (cb != null) {
							Object[] obj = { object };
							cb.call( obj);
						}
					}catch(Exception e) {
						Log.e(e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Canonicalising both paths resolves ".." and links before the comparison. The separator-ended
	 * prefix stops "/f2/x" from matching base "/f". A target equal to the base, such as an empty
	 * name, counts as inside, and an I/O error counts as outside.
	 */
	private static boolean isInDirectory(String dir, String name) {
		try {
			File base = new File(dir).getCanonicalFile();
			String basePath = base.getPath();
			String targetPath = new File(base, name).getCanonicalFile().getPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			Log.e(e.getMessage());
			return false;
		}
	}

	public boolean jsFunction_close() {
		return gInstance_.close();
	}
	
	/**
	 * A missing or empty key returns false without calling the engine.
	 */
	public boolean jsFunction_reKey(Object[] args) {
		
		boolean result = false;
		
		if(null != args && args.length > 0) {
			String newKey = JSUtil.getParamString(args, 0);
			if(null != newKey && newKey.length() > 0) {
				result = gInstance_.reKey(newKey);
			}
		}
		
		return result;
	}
	
	public boolean jsFunction_isOpen(Object[] args) {
		return gInstance_.isOpen();
	}
	
	/**
	 * A missing or empty table name returns false without calling the engine.
	 */
	public boolean jsFunction_dropTable(Object[] args) {
		
		boolean result = false;
		
		if(null != args && args.length > 0) {
			String tableName = JSUtil.getParamString(args, 0);
			if(null != tableName && tableName.length() > 0) {
				result = gInstance_.dropTable(tableName);
			}
		}
		
		return result;
	}

	/**
	 * A missing or empty table name returns false without calling the engine.
	 */
	public boolean jsFunction_isTableExist(Object[] args) {
		
		boolean result = false;
		
		if(null != args && args.length > 0) {
			String tableName = JSUtil.getParamString(args, 0);
			if(null != tableName && tableName.length() > 0) {
				result = gInstance_.isTableExist(tableName);
			}
		}
		
		return result;
	}

	/**
	 * Only the first row of the engine's result is used, as the list of column names. The result
	 * is an empty array when there is no name or no rows.
	 */
	public Object jsFunction_getTableCols(Object[] args) {
		ArrayList<String[]> list = null;
		if(null != args && args.length > 0) {
			String tableName = JSUtil.getParamString(args, 0);
			if(null != tableName && tableName.length() > 0) {
				list = gInstance_.getTableCols(tableName);
			}
		}
		
		ArrayList<Object> result = new ArrayList<Object>();
		
		if(null != list && list.size()>0) {
			
			String[] cols = list.get(0);
			for(String s : cols) {
				result.add(s);
			}		
		}
		
		return new NativeArray(result);
	}
	
	/**
	 * Returns an empty array when the page or its script engine is absent. In the engine's result,
	 * row 0 holds the column names and rows 1 onward hold values, so at least two rows are needed
	 * to produce any object.
	 */
	public Object jsFunction_query(Object[] args) {
		ArrayList<Object> result = new ArrayList<Object>();
		
		if(null == page_) {
			return new NativeArray(result);
		}
	
		JScript js_ = page_.js_;
		if(null == js_) {
			return new NativeArray(result);
		}
		
		ArrayList<String[]> list = null;
		if(null != args && args.length > 0) {
			String sql = JSUtil.getParamString(args, 0);
			if(null != sql && sql.length() > 0) {
				list = gInstance_.query(sql);
			}
		}
	
		if(null != list && list.size()>1) {
			
			String[] keys = list.get(0);
			
			for(int i=1; i<list.size(); i++) {	
			
				String[] cols = list.get(i);
				JSONObject jsobj = new JSONObject();
				
				for(int j=0; j<cols.length; j++) {
					String s = cols[j];
					String value = "";
					if(s != null) {
						// Line breaks are stripped and the value is escaped by string2Json. A null
						// cell becomes an empty string, and every value is stored as a string.
						value = s.replace("\n", "").replace("\r", "");
					} 
					value = Utils.string2Json(value);
					
					try {
						// The key is the header name at the same column index.
						jsobj.put(keys[j], value);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				
				NativeJson JSON = new NativeJson(jsobj.toString(), 0);
				// The row's JSON text is evaluated in the page's script context to produce a
				// script object.
				Object object = js_.getContext().callFunction(JSON.jsonString_);
				result.add(object);
			}
		}
		
		return new NativeArray(result);
	}
	
	public boolean jsFunction_execute(Object[] args) {
		boolean result = false;
		
		if(null != args && args.length > 0) {
			String sql = JSUtil.getParamString(args, 0);
			if(null != sql && sql.length() > 0) {
				result = gInstance_.execute(sql);
			}
		}
		
		return result;
	}

	/**
	 * With one argument, each element of the array is cast to String and the strings run as one
	 * transaction. With any other argument count, an empty list is passed to the engine.
	 */
	public boolean jsFunction_transaction(Object[] args) {
		ArrayList<String> sqls = new ArrayList<String>();
		
		int count = args.length;
		switch(count) {
		case 1: {
			
			NativeArray sqlsArr = (NativeArray)args[0];
			
			for(int i=0; i<sqlsArr.getLength(); i++) {
				String sql = (String)sqlsArr.get(i);
				sqls.add(sql);
			}
			
			break;
		}
		case 2: {
			break;
		}
		}
		
		return gInstance_.transaction(sqls);
	}
	
	
	/**
	 * Scripts see the class under this name.
	 */
	@Override
	public String getClassName() {
		return "DbCipher";
	}
	
	/**
	 * The objName property reads "dbcipher".
	 */
	public String jsGet_objName() {
		return "dbcipher";
	}
}
