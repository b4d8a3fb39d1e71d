/*
 * Keeps one SQLite file holding a single table of autoincrement ids and text content; every
 * subclass shares it, as name, version and schema are private constants. open must run before
 * deleteAll or any entry method, since only it sets db.
 */
package com.garvira.common.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Base of the record adapters: opens, closes and empties the record table. Subclasses write the
 * entry methods.
 */
public abstract class DBAdapter {

	private static final String DATABASE_NAME = "tzdice_record.db";

	/**
	 * Raising this drops and recreates the table through onUpgrade, losing every stored row.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_TABLE = "recordtable";

	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
		+ " (_id integer primary key autoincrement, content text);";

	private final SQLiteOpenHelper dbHelper;

	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		dbHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(DATABASE_CREATE);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}
		};
	}

	/**
	 * getWritableDatabase creates the file and runs onCreate on first use; returning this lets a
	 * caller chain open with another call.
	 */
	public DBAdapter open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Returns false when the table was already empty.
	 */
	public boolean deleteAll() {
		// A null where clause deletes every row, and delete returns how many it removed.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	public abstract long insertEntry(Object object);

	public abstract boolean removeEntry(Object object);

	public abstract Object getEntry(long rowIndex);

	public abstract boolean updateEntry(Object object);

	public abstract List<Object> getAllEntries();
}
