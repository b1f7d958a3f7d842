/*
 * Wraps a database cipher engine class found by name: the constructor creates one instance through
 * reflection, and each method forwards to the same-named method on that instance. The class object
 * and the instance sit in fields that every call shares, so the wrapper must be constructed before
 * any operation is forwarded. Failures are logged and turned into default results: false for the
 * boolean calls and null for the list calls. encryptDb is the only static entry point and needs no
 * instance.
 */
package com.welmerex.gaea.export.cipherdb;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ExmobiSdkCipherdbEngine {
	public String TAG = "ExmobiSdkCipherdbEngine";

	public HtmlPage page_;
	public Context mContext;

	/**
	 * Stays null when the class cannot be found; every instance method except initCipherDataBase
	 * checks it and then returns its default result.
	 */
	Class<?> localClass = null;
	
	/**
	 * Stays null when construction fails; invoking an instance method on a null receiver throws
	 * inside each try, so the calls then return their defaults.
	 */
	Object instance = null;
	

	public ExmobiSdkCipherdbEngine(HtmlPage page) {
		page_ = page;
		
		String classpath = "com.welmerex.exmobi.sdk.dbcipher.SdkDBCipherEngine";
		// Each step has its own guard, so a missing class or constructor leaves the fields null
		// instead of making construction fail.
		try {
			localClass = Class.forName(classpath);
			} catch (ClassNotFoundException e) {
			Log.e(e.getMessage());
			}
		
		Constructor<?> localConstructor = null;
		try {
			if (localClass != null) {
				// getConstructor finds only a public no-argument constructor.
				localConstructor = localClass.getConstructor();
			}
		} catch (NoSuchMethodException e) {
			Log.e(e.getMessage());
		}
		
		if (localConstructor != null) {
			try {
				instance = localConstructor.newInstance();
			} catch (IllegalArgumentException e) {
				Log.e(e.getMessage());
			} catch (InstantiationException e) {
				Log.e(e.getMessage());
			} catch (IllegalAccessException e) {
				Log.e(e.getMessage());
			} catch (InvocationTargetException e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	public void initCipherDataBase(Context context){
		try {
			// There is no localClass check here, so a missing class raises NullPointerException,
			// which the catch logs under the open message.
			Method method = localClass.getMethod("initCipherDataBase",
					new Class[] {Context.class});
			method.setAccessible(true);
			method.invoke(instance, new Object[] { context });
		} catch (Exception e) {
			Log.e(TAG, "===== open fail====");
		}
	}
	
	/**
	 * 打开加密数据库
	 */
	public boolean open(String databaseName, String path,String key) {
		boolean result = false;
		try {
			if (localClass != null) {
				Method method = localClass.getMethod("open",
						new Class[] { Context.class, String.class, String.class,String.class });
				method.setAccessible(true);
				// The context comes from GaeaMain rather than from the caller.
				Object boolObj = method.invoke(instance, new Object[] { GaeaMain.getContext(), databaseName, path, key });

				// A null or non-Boolean return leaves result false, so false covers both a failed
				// open and a failed reflective call.
				if (boolObj != null && boolObj instanceof Boolean) {
					result = (Boolean) boolObj;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "===== open fail====");
			Log.e(e.getMessage());
		}
		return result;
	}

	
	/**
	 * 加密数据库是否已打开
	 */
	public Boolean isOpen() {
		// The primitive result is boxed, so this Boolean method never returns null.
		boolean result = false;
		try {
			if (localClass != null) {
				Method method = localClass.getMethod("isOpen",
						new Class[] {  });
				method.setAccessible(true);
				Object boolObj = method.invoke(instance, new Object[] {  });

				if (boolObj != null && boolObj instanceof Boolean) {
					result = (Boolean) boolObj;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "===== isOpen fail====");
		}
		return result;
	}
	
	
	
	/**
	 * 改变数据库key值
	 */
	public boolean reKey(String newKey) {
		boolean result = false;
		try {
			if (localClass != null) {
				Method method = localClass.getMethod("reKey",
						new Class[] {String.class});
				method.setAccessible(true);
				Object boolObj = method.invoke(instance, new Object[] { newKey });

				if (boolObj != null && boolObj instanceof Boolean) {
					result = (Boolean) boolObj;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "===== setKey fail====");
		}
		return result;
	}
	
	/**
	 * 关闭加密数据库
	 */
	public boolean close() {
		boolean result = false;
		try {
			if (localClass != null) {
				Method method = localClass.getMethod("close",
						new Class[] {  });
				method.setAccessible(true);
				Object boolObj = method.invoke(instance, new Object[] {  });

				if (boolObj != null && boolObj instanceof Boolean) {
					result = (Boolean) boolObj;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "===== close fail====");
		}
		return result;
	}
	
	
	
	/**
	 * 删除加密数据库中表
	 */
	public boolean dropTable(String tableName) {
		boolean result = false;
		try {
			if (localClass != null) {
				Method method = localClass.getMethod("dropTable",
						new Class[] {String.class});
				method.setAccessible(true);
				Object boolObj = method.invoke(instance, new Object[] { tableName });

				if (boolObj != null && boolObj instanceof Boolean) {
					result = (Boolean) boolObj;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "===== dropTable fail====");
		}
		return result;
	}
	
	/**
	 * 加密数据库中表是否存在
	 */
	public boolean isTableExist(String tableName) {
		boolean result = false;
		try {
			if (localClass != null) {
				Method method = localClass.getMethod("isTableExist",
						new Class[] {String.class});
				method.setAccessible(true);
				Object boolObj = method.invoke(instance, new Object[] { tableName });

				if (boolObj != null && boolObj instanceof Boolean) {
					result = (Boolean) boolObj;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "===== isTableExist fail====");
		}
		return result;
	}
	
	
	/**
	 * 解密数据库中表的所有列
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<String[]> getTableCols(String tableName) {
		// Failure or a missing engine gives null, not an empty list.
		ArrayList<String[]> result = null;
		try {
			if (localClass != null) {
				Method method = localClass.getMethod("getTableCols",
						new Class[] {String.class});
				method.setAccessible(true);
				Object rusultObj = method.invoke(instance, new Object[] { tableName });

				// Only the list type is checked and its elements are not, so a list holding
				// anything other than String[] shows up as a ClassCastException where the caller
				// reads an element.
				if (rusultObj != null && rusultObj instanceof ArrayList) {
					result = (ArrayList<String[]>) rusultObj;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "===== getTableCols fail====");
		}
		return result;
	}

	
	/**
	 * 查询解密数据库
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<String[]> query(String sql) {
		// As with getTableCols, null rather than an empty list marks a failed query.
		ArrayList<String[]> result = null;
		try {
			if (localClass != null) {
				Method method = localClass.getMethod("query",
						new Class[] { String.class });
				method.setAccessible(true);
				Object rusultObj = method.invoke(instance, new Object[] { sql });

				if (rusultObj != null && rusultObj instanceof ArrayList) {
					result = (ArrayList<String[]>) rusultObj;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "===== sql fail====");
		}
		return result;
	}
	
	/**
	 * 执行单条解密数据库操作
	 */
	public Boolean execute(String sql) {
		boolean result = false;
		try {
			if (localClass != null) {
				Method method = localClass.getMethod("execute",
						new Class[] { String.class });
				method.setAccessible(true);
				Object boolObj = method.invoke(instance, new Object[] { sql });

				if (boolObj != null && boolObj instanceof Boolean) {
					result = (Boolean) boolObj;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "===== isTableExist fail====");
		}
		return result;
	}
	
	/**
	 * 开启事务
	 */
	@SuppressWarnings("unchecked")
	public boolean transaction(ArrayList<String> sqls) {
		boolean result = false;
		try {
			if (localClass != null) {
				// getMethod matches the exact parameter type, so the target must declare
				// ArrayList, not List.
				Method method = localClass.getMethod("transaction",
						new Class[] {ArrayList.class});
				method.setAccessible(true);
				Object boolObj = method.invoke(instance, new Object[] { sqls });

				if (boolObj != null && boolObj instanceof Boolean) {
					result = (Boolean) boolObj;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "===== transaction fail====");
		}
		return result;
	}

	public static boolean encryptDb(Context context, String originDbPath,
			String encryptDbPath, String password) {

		boolean res = false;
		try {
			// The class is resolved again here and the instance fields are not used, so this works
			// without constructing the wrapper.
			String classpath = "com.welmerex.exmobi.sdk.dbcipher.SdkDBCipherEngine";

			Class<?> localClass = Class.forName(classpath);

			Method method = localClass.getMethod(
					"encrypt",
					new Class[] { Context.class, String.class, String.class,
							String.class });
			method.setAccessible(true);
			// The Class object is passed as the receiver, which Java ignores when encrypt is
			// static.
			Object obj = method.invoke(localClass, new Object[] { context,
					originDbPath, encryptDbPath, password });

			// A failed call or a non-Boolean result leaves res false.
			if (obj != null && obj instanceof Boolean) {
				res = (Boolean) obj;
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

		return res;
	}
}
