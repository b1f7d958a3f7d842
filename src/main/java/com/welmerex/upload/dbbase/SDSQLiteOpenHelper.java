package com.welmerex.upload.dbbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.welmerex.gaea.client.os.Global;

import java.io.File;

/**
 * An SQLiteOpenHelper whose database file lies in the client's own storage (data/db/ under the
 * file root); the context resolves the absolute path as it is.
 */
public abstract class SDSQLiteOpenHelper extends SQLiteOpenHelper {

	public SDSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, databaseFile(name), factory, version);
	}

	private static String databaseFile(String name) {
		File file = new File(Global.getFileRootPath() + "data/db/" + name);
		file.getParentFile().mkdirs();
		return file.getAbsolutePath();
	}
}
