/*
 * Stores cached page data in the PageDataInfoTab table of a BasicDataBase by building SQL strings
 * and running them through executeUpdate or executeQuery. CacheDataInfo carries the columns of one
 * row in and out, and result rows are read from index 1 onward, with the columns at fixed
 * positions. createTable also purges rows whose updatetime is older than the configured number of
 * cache days. insert and upDate stamp the current date string, so that purge treats those rows as
 * fresh.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.Date;

public class CacheManager
{
	private static CacheManager gInstance_;
	public static String TABLENAME_PAGEDATAINFOTAB="PageDataInfoTab";
	private BasicDataBase sysDb_;

	/**
	 * A null sysDb leaves sysDb_ unset, and the methods that run SQL then dereference a null
	 * field.
	 */
	public CacheManager(BasicDataBase sysDb)
	{
		if (sysDb != null)
		{
			sysDb_ = sysDb;
		}
	}

	/**
	 * Only the database passed on the first call is kept; the argument is ignored on every later
	 * call.
	 */
	public static CacheManager getInstance(BasicDataBase sysDb)
	{
		if (gInstance_ == null)
		{
			gInstance_ = new CacheManager(sysDb);
		}
		return gInstance_;
	}

	/**
	 * Delegates to sysDb_, so a batch of statements can be wrapped between this call and
	 * commitTransaction.
	 */
	public void beginTransaction()
	{
		sysDb_.beginTransaction();
	}

	public void commitTransaction()
	{
		sysDb_.commitTransaction();
	}

	/**
	 * Escapes single quotes so a value can be embedded in a quoted SQL literal.
	 */
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 缓存数据信息
	 */
	public static class CacheDataInfo
	{
		/**
		 * Each field holds one column, url through updatetime, of a single row without its uid;
		 * all fields default to empty strings.
		 */
		public String url_ = "";
		public String key_ = "";
		public String id_ = "";
		public String type_ = "";
		public String value_ = "";
		public String updateTime_ = ""; 
	}

	/**
	 * 删除缓存数据
	 * @param info
	 * @return
	 */
	public boolean deleteData(CacheDataInfo info)
	{
		String SQL = getDeleteSQL(info.url_, info.key_, info.id_);
		return sysDb_.executeUpdate(SQL);
	}

	/**
	 * 删除缓存SQl
	 * @param url
	 * @param key
	 * @param id
	 * @return
	 */
	public String getDeleteSQL(String url, String key, String id)
	{
		// The condition is built from key and id, and id adds an and-clause only when it is
		// non-empty. For example, key k and id 7 give: delete from PageDataInfoTab where key = 'k'
		// and id = '7' ;
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("delete");
		tmpSql.append(" from ");
		tmpSql.append(TABLENAME_PAGEDATAINFOTAB);
		tmpSql.append(" ");
		tmpSql.append("where ");
		if (key != null && key.length() > 0)
		{
			tmpSql.append("key = '");
			tmpSql.append(escapeSql(key)).append("' ");
		}
		if (id != null && id.length() > 0)
		{
			tmpSql.append("and ");
			tmpSql.append("id = '");
			tmpSql.append(escapeSql(id)).append("' ");
		}
		tmpSql.append(";");
		return tmpSql.toString();
	}

	/**
	 * 创建表格的方法
	 * @return
	 */
	public boolean createTable()
	{
		StringBuffer tmp = new StringBuffer();
		String SQL;
		tmp.append("create table ");
		tmp.append(TABLENAME_PAGEDATAINFOTAB);
		tmp.append("(");
		// uid is an autoincrement primary key, so it sits at column 0 of a query row and url
		// through updatetime follow at columns 1 to 6.
		tmp.append("uid INTEGER primary key autoincrement").append(',');
		tmp.append("url TEXT").append(',');
		tmp.append("key nvarchar(100)").append(',');
		tmp.append("id nvarchar(100)").append(',');
		tmp.append("type nvarchar(100)").append(',');
		tmp.append("value TEXT").append(',');
		tmp.append("updatetime nvarchar(30)");
		tmp.append(")");
		SQL = tmp.toString();
		// flag reports only whether the create statement succeeded; the purge below runs either
		// way.
		boolean flag = sysDb_.executeUpdate(SQL);
		
		int day = Global.getOaSetInfo().pageDataCacheDay_;
		// For example, 3 days gives 259200 seconds. A day count of 0 or less makes maxAgeSeconds
		// non-positive, which disables the purge.
		int maxAgeSeconds = day * 24 * 60 * 60;
		int nowSeconds = Utils.getSeconds();
		
		String selectSql = new String("select * from PageDataInfoTab;");
		ArrayList<String[]> list = sysDb_.executeQuery(selectSql);
		// Index 0 of the executeQuery result is skipped, as it is in query and in isExist, which
		// treats a size of 1 as no match.
		for (int i = 1; i < list.size(); i++)
		{
			String [] item = list.get(i);
			CacheDataInfo data = new CacheDataInfo();
			data.url_ = item[1];
			data.key_ = item[2];
			data.id_ = item[3];
			data.type_ = item[4];
			data.value_ = item[5];
			data.updateTime_ = item[6];
			Date tmpDate = Utils.parseStringToDate(data.updateTime_);
			// updatetime is parsed to a Date and converted from milliseconds to seconds. With a
			// 3-day limit, a row last updated 300000 seconds ago exceeds 259200 and is deleted by
			// its key and id.
			long updateSeconds = tmpDate.getTime() / 1000;
			if (nowSeconds - updateSeconds > maxAgeSeconds && maxAgeSeconds > 0)
			{
				this.deleteData(data);
			}
		}

		return flag;
	} 

	/**
	 * 更新数据
	 * @param info
	 * @return
	 */
	public boolean upDate(CacheDataInfo info)
	{
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("UPDATE ");
		tmpSql.append(TABLENAME_PAGEDATAINFOTAB);
		tmpSql.append(" ");
		// Overwrites value and refreshes updatetime, which resets the row's age for the purge in
		// createTable. Rows are matched on key and id, as in getDeleteSQL.
		tmpSql.append("SET value='").append(escapeSql(info.value_)).append("' ");
		tmpSql.append(" ,updatetime='").append(Utils.getDateString())
				.append("' ");
		tmpSql.append("where ");
		if (info.key_ != null && info.key_.length() > 0)
		{
			tmpSql.append("key = '");
			tmpSql.append(escapeSql(info.key_)).append("' ");
		}
		if (info.id_ != null && info.id_.length() > 0)
		{
			tmpSql.append("and ");
			tmpSql.append("id = '");
			tmpSql.append(escapeSql(info.id_)).append("' ");
		}
		tmpSql.append(";");
		String sql = tmpSql.toString();
		return sysDb_.executeUpdate(sql);
	}

	/**
	 * 创建一个查询的SQL语句
	 * @param url
	 * @param key
	 * @param id
	 * @return
	 */
	public String getQuerySQL(String url, String key, String id)
	{
		// Builds the same key and id condition as getDeleteSQL; both query and isExist run it.
		StringBuffer sb = new StringBuffer();
		sb.append("select * from ");
		sb.append(TABLENAME_PAGEDATAINFOTAB);
		sb.append(" where ");
		if (key != null && key.length() > 0)
		{
			sb.append("key = '");
			sb.append(escapeSql(key)).append("' ");
		}
		if (id != null && id.length() > 0)
		{
			sb.append("and id = '");
			sb.append(escapeSql(id)).append("' ");
		}
		sb.append(';');
		return sb.toString();
	}

	/**
	 * 根据指定的key，id查询满足条件的数据
	 * @param url
	 * @param key
	 * @param id
	 * @return
	 */
	public ArrayList<CacheDataInfo> query(String url, String key, String id)
	{
		String SQL = getQuerySQL(url, key, id);
		ArrayList<String[]> list = sysDb_.executeQuery(SQL);
		ArrayList<CacheDataInfo> caches = new ArrayList<CacheDataInfo>();
		// Each row after index 0 becomes a CacheDataInfo, filled from columns 1 to 6.
		for (int i = 1; i < list.size(); i++)
		{
			String [] item = list.get(i);
			CacheDataInfo data = new CacheDataInfo();
			data.url_ = item[1];
			data.key_ = item[2];
			data.id_ = item[3];
			data.type_ = item[4];
			data.value_ = item[5];
			data.updateTime_ = item[6];
			caches.add(data);
		}
		return caches;
	}

	/**
	 * 添加数据
	 * @param info
	 * @return
	 */
	public boolean insert(CacheDataInfo info)
	{
		// Writes every column except uid, which the database assigns, and stamps updatetime with
		// the current date string. Nothing checks for an existing row with the same key and id.
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("insert into ");
		tmpSql.append(TABLENAME_PAGEDATAINFOTAB);
		tmpSql.append("(url,key,id,type,value,updatetime) values(");
		tmpSql.append('\'').append(escapeSql(info.url_)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.key_)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.id_)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.type_)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.value_)).append('\'');
		tmpSql.append(",").append('\'').append(Utils.getDateString())
				.append('\'');
		tmpSql.append(");");
		String sql = tmpSql.toString();
		return sysDb_.executeUpdate(sql);
	}
	
	/**
	 * 清除所有的缓存数据
	 * @return
	 */
	public boolean clearAllData()
	{
		// Removes every row but keeps the table.
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("delete ");
		tmpSql.append("from ");
		tmpSql.append(TABLENAME_PAGEDATAINFOTAB);
		tmpSql.append(";");
		String sql = tmpSql.toString();
		return sysDb_.executeUpdate(sql);
	}

	/**
	 * 判断某个数据是否存在
	 * @param url
	 * @param key
	 * @param id
	 * @return
	 */
	public boolean isExist(String url, String key, String id)
	{
		String SQL = getQuerySQL(url, key, id);
		ArrayList<String[]> list = sysDb_.executeQuery(SQL);
		// More than one entry means at least one row past index 0 matched; a null result counts as
		// absent.
		return list != null && list.size() > 1;
	}

}
