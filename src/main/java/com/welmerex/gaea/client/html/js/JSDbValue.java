/*
 * Exposes a SQL database to page scripts as a scriptable object whose class name is DB. Each
 * jsFunction_ method reads its arguments by count, builds a SQL string and hands it to the
 * BasicDataBase held in database_. open replaces the current handle, closing the old one unless
 * DataBaseManager reports it as the content database. Most other methods check isOpen first and
 * return false or an empty array when nothing is open. query turns each data row after the header
 * row into one script object through the page's script context, and onDestroy and close release
 * the handle under the same content-database check.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDbValue extends ScriptableObject {
	private static final long serialVersionUID = 7184917521283517643L;
	/**
	 * Page that owns this object; it supplies the appid used by open and the script context used
	 * by query, and it is null after onDestroy.
	 */
	public HtmlPage page_;
	/**
	 * Current database handle, which may be DataBaseManager's content database, so every close is
	 * guarded by isContentDb.
	 */
	public BasicDataBase database_;

	public JSDbValue() {

	}

	/**
	 * Script-side constructor: database_ is still null here, so it always starts with a fresh,
	 * unopened BasicDataBase, and args are not read.
	 */
	public JSDbValue(JSWindowValue thisGlob, Object[] args) {
		// 构造方法
		glob_ = thisGlob;
		page_ = glob_.getPageWindow();
		if (database_ == null) {
			database_ = new BasicDataBase();
		}
	}
	
	/**
	 * Closes the handle only when it is not the content database, so a shared content database
	 * stays open, then drops both references so this object no longer reaches the page or the
	 * database.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(database_!=null && !DataBaseManager.createInstance(null).isContentDb(database_)){
			database_.close();
		}
		database_ = null;
		page_ = null;
	}

	/**
	 * Wraps an existing handle without opening or closing it.
	 */
	public JSDbValue(JSWindowValue thisGlob, BasicDataBase database) {
		// 构造方法
		glob_ = thisGlob;
		page_ = glob_.getPageWindow();
		database_ = database;
	}

	public void setDataBase(BasicDataBase database) {
		database_ = database;
	}
	
	/**
	 * Closing the old handle and installing a new BasicDataBase first means a failed open leaves
	 * this object closed rather than still pointing at the previous database.
	 */
	public boolean jsFunction_open(Object[] args) {
		colseDb();
		database_ = new BasicDataBase();

		String dbId = new String();// 数据库名称
		String path = "";// 可选，数据库路径
		String pwd = "";
		String appid = "";
		// appid defaults to the page's appid and is kept only in the two-argument form.
		if (page_ != null) {
			appid = page_.appid_;
		}
		switch (args.length) {
		// One argument gives a name only, opened with an empty appid; two arguments give a name
		// and a path, opened under the page's appid; any other count leaves the name empty.
		case 1:
			dbId = JSUtil.getParamString(args, 0);
			appid = "";
			break;
		case 2:
			dbId = JSUtil.getParamString(args, 0);
			path = JSUtil.getParamString(args, 1);
			break;
		default:
			break;
		}
		
		BasicDataBase db = getDataBase();
		boolean res = db.open(dbId, true, path, pwd, appid);
		// On failure the new handle is closed (unless it is the content database) so isOpen
		// reports false afterwards.
		if(!res){
			colseDb();
		}
		return res;
	}

	public boolean jsFunction_isOpen() {
		return isOpen();
	}

	public boolean jsFunction_close() {
		colseDb();
		return true;
	}

	/**
	 * Builds create table name(col1,col2,...) from a name and an array of column definitions, and
	 * runs it without checking isOpen first.
	 */
	public boolean jsFunction_createTable(Object[] args) {
		
		String tbName = new String();//表名
		
		StringBuffer cols_str = new StringBuffer();//表列
		
		switch(args.length){
		
		case 2:
			tbName = JSUtil.getParamString(args, 0);
			NativeArray cols_ = JSUtil.getParamArray(args, 1);
			for(int i =0; i < cols_.getLength();i++){
				// Array entries must be strings; null or empty entries are not appended.
				String co = (String) cols_.get(i);
				if(co == null || co.length() <= 0) continue;
				cols_str.append(co);
				if(i != cols_.getLength() - 1){
					cols_str.append(',');
				}
			}
			break;
		default:
			
			break;
		}
		StringBuffer tmp = new StringBuffer();
		tmp.append("create table ");
		tmp.append(tbName);
		tmp.append("(");
		tmp.append(cols_str);
		tmp.append(");");
		String sql = tmp.toString();
		BasicDataBase db = getDataBase();
		return db.executeUpdate(sql);
	}

	/**
	 * With exactly one argument this builds drop table name; any other count leaves the name
	 * empty; isOpen is not checked.
	 */
	public boolean jsFunction_dropTable(Object[] args) {
		
		String tbName = "";//表名
		switch(args.length){
		case 1:
			tbName = JSUtil.getParamString(args, 0);
			break;
		default:
			break;
		}
		StringBuffer tmp = new StringBuffer();
		tmp.append("drop table ");
		tmp.append(tbName);
		tmp.append(';');
		String sql  = tmp.toString();
		BasicDataBase db = getDataBase();
		return db.executeUpdate(sql);
	}

	/**
	 * Returns false without touching the database when none is open.
	 */
	public boolean jsFunction_isTableExist(Object[] args) {
		boolean res = false;
		if (isOpen()) {
			
			String tbName = "";//表名
			int argc = args.length;
			switch(argc){
			case 1:
				tbName = JSUtil.getParamString(args, 0);
				break;
			default:
				break;
			}
			BasicDataBase db = getDataBase();
			res = db.isTableExist(tbName);
		}
		return res;
	}

	/**
	 * Runs select * on the table and returns only row 0 of the result, the row that query also
	 * uses as column names.
	 */
	public Object jsFunction_getTableCols(Object[] args) {
		boolean res = false;
		if (isOpen()) {

			String tbName = "";// 表名
			switch (args.length) {
			case 1:
				tbName = JSUtil.getParamString(args, 0);
				break;
			default:
				break;
			}
			StringBuffer tmp = new StringBuffer();
			tmp.append("select * from ");
			tmp.append(tbName);
			tmp.append(';');
			String sql = tmp.toString();
			ArrayList<String[]> list = database_.executeQuery(sql);
			
			ArrayList<Object> _vector = new ArrayList<Object>();
			if (list.size() > 0) {
				String[] cols = list.get(0);
				for (int i = 0; i < cols.length; i++) {
					String s = cols[i];
					_vector.add(s);
				}
			}
			return new NativeArray(_vector);
		}
		// When no database is open the script receives false instead of an array.
		return res;
	}

	/**
	 * Builds alter table T add column C TYPE, plus default V when a non-empty fourth argument is
	 * given; e.g. ("t","age","int","0") gives alter table t add column age int default 0;.
	 */
	public boolean jsFunction_addCol(Object[] args) {
		boolean res = false;
		if (isOpen()) {

			String tbName = "";// 表名
			String colName = "";// 列名
			String colType = "";// 列类型
			String coldefaultvalue = "";// 列默认值
			switch (args.length) {
			case 3:
				tbName = JSUtil.getParamString(args, 0);
				colName = JSUtil.getParamString(args, 1);
				colType = JSUtil.getParamString(args, 2);
				break;
			case 4:
				tbName = JSUtil.getParamString(args, 0);
				colName = JSUtil.getParamString(args, 1);
				colType = JSUtil.getParamString(args, 2);
				coldefaultvalue = JSUtil.getParamString(args, 3);
				break;
			default:
				break;
			}
			StringBuffer tmp = new StringBuffer();
			tmp.append("alter table ");
			tmp.append(tbName);
			tmp.append(" add column");
			tmp.append(' ').append(colName);
			tmp.append(' ').append(colType);

			// The default value is appended as written, without quotes, so a text default must
			// carry its own.
			if (coldefaultvalue != null && coldefaultvalue.length() > 0) {
				tmp.append(' ').append("default " + coldefaultvalue);
			}

			tmp.append(';');

			String sql = tmp.toString();
			BasicDataBase db = getDataBase();
			res = db.executeUpdate(sql);
		}
		return res;
	}

	/**
	 * Builds alter table T drop column C; with an argument count other than two, both names stay
	 * empty.
	 */
	public boolean jsFunction_delCol(Object[] args) {
		boolean res = false;
		if (isOpen()) {

			String tbName = "";// 表名
			String colName = "";// 列名
			switch (args.length) {
			case 2:
				tbName = JSUtil.getParamString(args, 0);
				colName = JSUtil.getParamString(args, 1);
				break;
			default:
				break;
			}
			StringBuffer tmp = new StringBuffer();
			tmp.append("alter table ");
			tmp.append(tbName);
			tmp.append(" drop column");
			tmp.append(' ').append(colName);
			tmp.append(';');

			String sql = tmp.toString();
			BasicDataBase db = getDataBase();
			res = db.executeUpdate(sql);
		}
		return res;
	}

	/**
	 * Same argument rules and default handling as addCol, with modify column in place of add
	 * column.
	 */
	public boolean jsFunction_mdfCol(Object[] args) {
		boolean res = false;
		if (isOpen()) {

			String tbName = "";// 表名
			String colName = "";// 列名
			String colType = "";// 列类型
			String coldefaultvalue = "";// 列默认值
			switch (args.length) {
			case 3:
				tbName = JSUtil.getParamString(args, 0);
				colName = JSUtil.getParamString(args, 1);
				colType = JSUtil.getParamString(args, 2);
				break;
			case 4:
				tbName = JSUtil.getParamString(args, 0);
				colName = JSUtil.getParamString(args, 1);
				colType = JSUtil.getParamString(args, 2);
				coldefaultvalue = JSUtil.getParamString(args, 3);
				break;
			default:
				break;
			}
			StringBuffer tmp = new StringBuffer();
			tmp.append("alter table ");
			tmp.append(tbName);
			tmp.append(" modify column");
			tmp.append(' ').append(colName);
			tmp.append(' ').append(colType);

			if (coldefaultvalue != null && coldefaultvalue.length() > 0) {
				tmp.append(' ').append("default " + coldefaultvalue);
			}
			tmp.append(';');

			String sql = tmp.toString();
			BasicDataBase db = getDataBase();
			res = db.executeUpdate(sql);
		}
		return res;
	}

	/**
	 * Returns an empty array when the page, its script or an open database is missing.
	 */
	public Object jsFunction_query(Object[] args) {
		ArrayList<Object> result = new ArrayList<Object>();
		if (page_ == null) {
			return new NativeArray(result);
		}
		JScript js_ = page_.js_;
		if(js_ == null){
			return new NativeArray(result);
		}
		if (isOpen()) {
			String sql = "";// sql语句
			switch (args.length) {
			case 1:
				sql = JSUtil.getParamString(args, 0);
				break;
			default:
				break;
			}
			ArrayList<String[]> list = database_.executeQuery(sql);
			// Row 0 holds the column names, so a result with only that row yields an empty array.
			if (list.size() > 1) {
				String[] columnName = list.get(0);
				for (int i = 1; i < list.size(); i++) {
					String[] cols = list.get(i);
					JSONObject jsobj = new JSONObject();
					for (int j = 0; j < cols.length; j++) {
						String s = cols[j];
						// Null cells become empty strings and line breaks are removed before
						// Utils.string2Json is applied to each cell.
						if (s == null) {
							s = "";
						} else {
							s = s.replace("\n", "").replace("\r", "");
						}
						s = Utils.string2Json(s);
						try {
							// Keys come from the header row by position; a duplicate column name
							// keeps only the last value, since JSONObject.put overwrites.
							jsobj.put(columnName[j], s);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}
					// The row's JSON text is handed to the page's script context, whose
					// callFunction result is what the script receives for that row.
					NativeJson JSON = new NativeJson(jsobj.toString(), 0);
					Object object = js_.getContext().callFunction(
							JSON.jsonString_);
					result.add(object);
				}
			}
			return new NativeArray(result);
		}
		return new NativeArray(result);
	}

	public boolean jsFunction_execute(Object[] args) {
		boolean res = false;
		if (isOpen()) {
			String sql = "";// sql语句
			switch (args.length) {
			case 1:
				sql = JSUtil.getParamString(args, 0);
				break;
			default:
				break;
			}
			BasicDataBase db = getDataBase();
			res = db.executeUpdate(sql);
		}
		return res;
	}

	// 执行多条sql语句
	public boolean jsFunction_executes(Object[] args) {
		// Runs each statement in order and stops at the first failure, returning false; earlier
		// statements stay applied because no transaction is used, and an empty array returns
		// false.
		boolean res = false;
		if (isOpen()) {
			ArrayList<String> sqlArr = new ArrayList<String>();
			switch (args.length) {
			case 1:
			{
				// The argument must be a script array of strings; any other type throws
				// ClassCastException back to the script.
				NativeArray sqls = (NativeArray) args[0];
				for (int i = 0; i < sqls.getLength(); i++) {
					String str = (String) sqls.get(i);
					sqlArr.add(str);
				}
				break;
			}
			default:
				break;
			}
			BasicDataBase db = getDataBase();
			res = false;
			for (int i = 0; i < sqlArr.size(); i++) {
				String str = sqlArr.get(i);
				res = db.executeUpdate(str);
				if (!res){
					break;
				}
			}
		}

		return res;
	}

	// 事务处理
	public boolean jsFunction_transaction(Object[] args) {
		// Same statement list as executes, but inside a transaction: setTransactionSuccessful is
		// called only when every statement succeeds, and commitTransaction always ends the
		// transaction.
		boolean res = false;
		if (isOpen()) {
			ArrayList<String> sqlArr = new ArrayList<String>();
			switch (args.length) {
			case 1: 
			{
				NativeArray sqls = (NativeArray) args[0];
				for (int i = 0; i < sqls.getLength(); i++) {
					String str = (String) sqls.get(i);
					sqlArr.add(str);
				}
				break;
			}
			default:
				break;
			}
			BasicDataBase db = getDataBase();
			// An empty array still begins and ends a transaction, is never marked successful, and
			// returns false.
			db.beginTransaction();
			res = false;
			for (int i = 0; i < sqlArr.size(); i++) {
				String str = sqlArr.get(i);
				res = db.executeUpdate(str);
				if (!res)
					break;
			}
			if (res)
				db.setTransactionSuccessful();
			db.commitTransaction();
		}
		return res;
	}

	//插入一条记录，如果没执行过 open方法或指定的数据库没有数据表，返回false
	public boolean jsFunction_insert(Object[] args) {
		// Builds insert into T(c1,c2) values('v1','v2'); with each value quoted and its single
		// quotes doubled, e.g. the value it's becomes 'it''s'.
		boolean res = false;
		if (!isOpen()) {
			return res;
		}
		String tableName = "";
		ArrayList<String> colNames = new ArrayList<String>();
		ArrayList<String> colValues = new ArrayList<String>();
		switch (args.length) {
		case 3: {
			tableName = JSUtil.getParamString(args, 0);
			NativeArray sqls = (NativeArray) args[1];
			for (int i = 0; i < sqls.getLength(); i++) {
				String str = (String) sqls.get(i);
				colNames.add(str);
			}
			NativeArray sqls_values = (NativeArray) args[2];
			for (int i = 0; i < sqls_values.getLength(); i++) {
				String str = (String) sqls_values.get(i);
				colValues.add(str);
			}
			break;
		}
		default:
			break;
		}
		StringBuffer tmp = new StringBuffer();
		tmp.append("insert into ");
		tmp.append(tableName);
		tmp.append("(");
		for(int i=0;i<colNames.size();i++){
			String str = colNames.get(i);
			tmp.append(str);
			if (i != colNames.size() - 1) {
				tmp.append(',');
			}
		}
		tmp.append(") ");
		tmp.append("values(");
		for (int i = 0; i < colValues.size(); i++) {
			String str = colValues.get(i);
			// Every value is written as a string literal, whatever the column type.
			tmp.append('\'');
			tmp.append(escapeLiteral(str));
			tmp.append('\'');
			if (i != colValues.size() - 1) {
				tmp.append(',');
			}
		}
		tmp.append(");");
		String sql = tmp.toString();
		BasicDataBase db = getDataBase();
		res = db.executeUpdate(sql);
		return res;
	}

	//修改记录，如果没执行过 open方法或指定的数据库没有数据表，返回false
	public boolean jsFunction_update(Object[] args) {
		// With five arguments this builds update T set c1='v1',... where k1='w1' and k2='w2'; a
		// column name with no matching value is written bare, and an empty condition array leaves
		// no where clause, so every row is updated.
		boolean res = false;

		if (!isOpen()) {
			return res;
		}
		String tableName = "";
		ArrayList<String> colNames = new ArrayList<String>();
		ArrayList<String> colValues = new ArrayList<String>();
		ArrayList<String> optionColNames = new ArrayList<String>();
		ArrayList<String> optionColValues = new ArrayList<String>();
		switch (args.length) {
		case 5:
		{
			tableName = JSUtil.getParamString(args, 0);
			NativeArray sqls = (NativeArray) args[1];
			for (int i = 0; i < sqls.getLength(); i++) {
				String str = (String) sqls.get(i);
				colNames.add(str);
			}
			NativeArray sqls_values = (NativeArray) args[2];
			for (int i = 0; i < sqls_values.getLength(); i++) {
				String str = (String) sqls_values.get(i);
				colValues.add(str);
			}
			NativeArray optionColName = (NativeArray) args[3];
			for (int i = 0; i < optionColName.getLength(); i++) {
				String str = (String) optionColName.get(i);
				optionColNames.add(str);
			}
			NativeArray optionColValue = (NativeArray) args[4];
			for (int i = 0; i < optionColValue.getLength(); i++) {
				String str = (String) optionColValue.get(i);
				optionColValues.add(str);
			}
			break;
		}
		default:
			break;
		}
		StringBuffer tmp = new StringBuffer();
		tmp.append("update ");
		tmp.append(tableName);
		tmp.append(" set ");
		for(int i=0;i<colNames.size();i++){
			String str = colNames.get(i);
			tmp.append(str);
			if(i>=0&&i<colValues.size()){
				String value = colValues.get(i);
				tmp.append("='");
				tmp.append(escapeLiteral(value));
				tmp.append("'");
			}
			if (i != colNames.size() - 1) {
				tmp.append(',');
			}
		}
		if(optionColNames.size()>0){
			tmp.append(" where ");
			for(int i=0;i<optionColNames.size();i++){
				String str = optionColNames.get(i);
				tmp.append(str);
				if(i>=0&&i<optionColValues.size()){
					String value = optionColValues.get(i);
					tmp.append("='");
					tmp.append(escapeLiteral(value));
					tmp.append("'");
				}
				// The and separator is placed by the count of condition values; with two names and
				// two values it yields k1='a' and k2='b'.
				if (i != optionColValues.size() - 1) {
					tmp.append(" and ");
				}
			}
		}
		tmp.append(";");
		String sql = tmp.toString();
		BasicDataBase db = getDataBase();
		res = db.executeUpdate(sql);
		return res;
	}

	/**
	 * Builds delete from T where k1='w1' and ...; an empty condition-name array leaves no where
	 * clause, so every row of the table is deleted.
	 */
	public boolean jsFunction_deleteData(Object[] args) {
		boolean res = false;
		if (isOpen()) {
			String tableName = new String();
			ArrayList<String> optionColNames = new ArrayList<String>();
			ArrayList<String> optionColValues = new ArrayList<String>();
			switch (args.length) {
			case 3:
			{
				tableName = JSUtil.getParamString(args, 0);
				NativeArray optionColName = (NativeArray) args[1];
				for (int i = 0; i < optionColName.getLength(); i++) {
					String str = (String) optionColName.get(i);
					optionColNames.add(str);
				}
				NativeArray optionColValue = (NativeArray) args[2];
				for (int i = 0; i < optionColValue.getLength(); i++) {
					String str = (String) optionColValue.get(i);
					optionColValues.add(str);
				}
				break;
			}
			default:
			break;
			}
			StringBuffer tmp = new StringBuffer();
			tmp.append("delete from ");
			tmp.append(tableName);
			if(optionColNames.size()>0){
				tmp.append(" where ");
				for (int i = 0; i < optionColNames.size(); i++) {
					String str = optionColNames.get(i);
					tmp.append(str);
					if(i>=0&&i<optionColValues.size()){
						String value = optionColValues.get(i);
						tmp.append("='");
						tmp.append(escapeLiteral(value));
						tmp.append("'");
					}
					if (i != optionColValues.size() - 1) {
						tmp.append(" and ");
					}
				}
			}
			tmp.append(";");
			String sql = tmp.toString();
			BasicDataBase db = getDataBase();
			res = db.executeUpdate(sql);
		}
		return res;
	}
	
	/**
	 * Doubles single quotes so a value stays inside its quoted literal; null passes through and
	 * StringBuffer appends it as the text null, giving 'null'.
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * Creates an unopened handle on demand so callers never get null; it does not open it.
	 */
	private BasicDataBase getDataBase(){
		if(database_==null){
			database_ = new BasicDataBase();
		}
		return database_;
	}
	public boolean isOpen(){
		// False when no handle exists yet.
		return database_!=null?database_.isOpen():false;
	}
	
	/**
	 * Unlike onDestroy, this keeps the reference after closing, so isOpen can still be asked and
	 * open can replace it.
	 */
	public void colseDb() {
		boolean flg = DataBaseManager.createInstance(null).isContentDb(database_);
		if(!flg) {
			if (database_!=null) {
				database_.close();	
			}	
		}
	}
	// 类名
	@Override
	public String getClassName() {
		// Script-visible class name; jsGet_objName supplies the lowercase instance name.
		return "DB";
	}

	public String jsGet_objName() {
		return "db";
	}
}
