package com.welmerex.xpush.framework.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.welmerex.gaea.client.os.Global;

import java.io.File;

/**
 * Opens a database kept in the client's own storage (data/db/ under the file root) rather than
 * in the application's database folder. The one handle is shared by both getters until close.
 */
public class SDSQLiteOpenHelper {
	private final String name;
	private final CursorFactory factory;
	private final int version;
	private SQLiteDatabase database;

	public SDSQLiteOpenHelper(String name, CursorFactory factory, int version) {
		this.name = name;
		this.factory = factory;
		this.version = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (database != null && database.isOpen()) {
			return database;
		}
		File file = new File(Global.getFileRootPath() + "data/db/" + name);
		file.getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(file, factory);
		if (database.getVersion() == 0) {
			database.setVersion(version);
		}
		return database;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	public synchronized void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = null;
	}
}
