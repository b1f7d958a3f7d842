package com.welmerex.gaea.client.os.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * A SQLite database file of the client or of one app. An empty path puts the file under
 * <root>/data/db/; "sys:" at the start of a path stands for <root>. executeQuery gives the column
 * names as row 0 and the records from row 1 on. The key is not applied: android's
 * SQLite has no encryption.
 */
public class BasicDataBase
{
    private SQLiteDatabase db_;
    private String dbFilePath_;
    private boolean create_;

    public boolean open(String name, boolean create, String path, String key, String appid)
    {
        close();
        if (name == null || name.length() == 0)
        {
            return false;
        }
        String dir = path == null ? "" : path.replace('\\', '/');
        if (dir.length() == 0)
        {
            dir = Global.getFileRootPath() + "data/db/";
        }
        else if (dir.startsWith("sys:"))
        {
            dir = Global.getFileRootPath() + dir.substring(4);
        }
        if (!dir.endsWith("/"))
        {
            dir += "/";
        }
        // A bare name such as "demo" is stored as demo.db.
        String fileName = name.indexOf('.') < 0 ? name + ".db" : name;
        dbFilePath_ = (dir + fileName).replace("//", "/");
        create_ = create;
        return openDb();
    }

    /** Opens again the file that the last open named. */
    public boolean openDb()
    {
        if (dbFilePath_ == null)
        {
            return false;
        }
        if (isOpen())
        {
            return true;
        }
        File file = new File(dbFilePath_);
        if (!file.exists())
        {
            if (!create_)
            {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists())
            {
                parent.mkdirs();
            }
        }
        try
        {
            db_ = SQLiteDatabase.openDatabase(dbFilePath_, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            return true;
        }
        catch (Exception e)
        {
            Log.e("BasicDataBase open " + dbFilePath_ + ": " + e.getMessage());
            db_ = null;
            return false;
        }
    }

    public boolean isOpen()
    {
        return db_ != null && db_.isOpen();
    }

    public void close()
    {
        if (db_ != null)
        {
            try
            {
                db_.close();
            }
            catch (Exception e)
            {
            }
            db_ = null;
        }
    }

    /** Changing the key needs an encrypting SQLite, which android does not have. */
    public boolean rekey(String key)
    {
        return false;
    }

    public void setTimeOut(Integer milliseconds)
    {
        if (isOpen() && milliseconds != null)
        {
            Cursor c = null;
            try
            {
                c = db_.rawQuery("PRAGMA busy_timeout = " + milliseconds.intValue(), null);
                c.moveToFirst();
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }
            }
        }
    }

    /** Runs one statement, or each of several separated by ";"; false when one fails. */
    public boolean executeUpdate(String sql)
    {
        if (!isOpen() || sql == null)
        {
            return false;
        }
        try
        {
            for (String statement : splitStatements(sql))
            {
                db_.execSQL(statement);
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e("BasicDataBase executeUpdate: " + e.getMessage());
            return false;
        }
    }

    /** Row 0 holds the column names, the rows after it the records; empty on failure. */
    public ArrayList<String[]> executeQuery(String sql)
    {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        if (!isOpen() || sql == null)
        {
            return rows;
        }
        Cursor c = null;
        try
        {
            c = db_.rawQuery(sql, null);
            rows.add(c.getColumnNames());
            int columns = c.getColumnCount();
            while (c.moveToNext())
            {
                String[] row = new String[columns];
                for (int i = 0; i < columns; i++)
                {
                    row[i] = c.getString(i);
                }
                rows.add(row);
            }
        }
        catch (Exception e)
        {
            Log.e("BasicDataBase executeQuery: " + e.getMessage());
            rows.clear();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return rows;
    }

    public boolean isTableExist(String tableName)
    {
        if (!isOpen() || tableName == null)
        {
            return false;
        }
        Cursor c = null;
        try
        {
            c = db_.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?", new String[] { tableName });
            return c.moveToFirst() && c.getInt(0) > 0;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }

    public void beginTransaction()
    {
        if (isOpen())
        {
            db_.beginTransaction();
        }
    }

    public void setTransactionSuccessful()
    {
        if (isOpen() && db_.inTransaction())
        {
            db_.setTransactionSuccessful();
        }
    }

    public void commitTransaction()
    {
        if (isOpen() && db_.inTransaction())
        {
            db_.endTransaction();
        }
    }

    /** Splits at ";" outside quoted text and drops empty pieces. */
    private static ArrayList<String> splitStatements(String sql)
    {
        ArrayList<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < sql.length(); i++)
        {
            char ch = sql.charAt(i);
            if (quote != 0)
            {
                if (ch == quote)
                {
                    quote = 0;
                }
            }
            else if (ch == '\'' || ch == '"')
            {
                quote = ch;
            }
            else if (ch == ';')
            {
                addStatement(list, sb);
                continue;
            }
            sb.append(ch);
        }
        addStatement(list, sb);
        return list;
    }

    private static void addStatement(ArrayList<String> list, StringBuilder sb)
    {
        String statement = sb.toString().trim();
        if (statement.length() > 0)
        {
            list.add(statement);
        }
        sb.setLength(0);
    }
}
