/*
 * Stores DiceAction objects as rows of one SQLite table and converts between rows and objects. A
 * caller must call open() before any entry method and close() afterwards, because the db field
 * holds the handle between those two calls. DBHelper creates the table the first time the database
 * is opened, and it drops and recreates the table when the version changes. Reads go through
 * convertRecordToDiceAction, which reads each column by its position. Writes go through
 * convertDiceActionToContentValue, which leaves out _id so SQLite assigns it.
 */
package com.garvira.tzdice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garvira.tzdice.model.DiceAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Database adapter for {@link DiceAction} object.
 */
public class DiceActionDBAdapter {
	public static final String KEY_ID = "_id";

	public static final String KEY_NAME = "name";

	public static final String KEY_DESCRIPTION = "discription";

	public static final String KEY_PICTUREID = "pictureid";

	public static final String KEY_DICE = "dice";

	public static final String KEY_TIMES = "times";

	public static final String KEY_OFFSET = "offset";

	public static final String KEY_HASTHRESHOLD = "hasthreshold";

	public static final String KEY_THRESHOLD = "THRESHOLD";

	/**
	 * The order here must match the *_COLUMN indices below, because every query selects
	 * ALL_COLUMNS and convertRecordToDiceAction reads cursor fields by position; reordering one
	 * without the other shifts every field.
	 */
	public static final String[] ALL_COLUMNS = new String[] { KEY_ID, KEY_NAME, KEY_DESCRIPTION, KEY_PICTUREID,
			KEY_DICE, KEY_TIMES, KEY_OFFSET, KEY_HASTHRESHOLD, KEY_THRESHOLD };

	/**
	 * Positions of each column within ALL_COLUMNS, used as cursor indices.
	 */
	public static final int KEY_COLUMN = 0;

	public static final int NAME_COLUMN = 1;

	public static final int DESCRIPTION_COLUMN = 2;

	public static final int PICTUREID_COLUMN = 3;

	public static final int DICE_COLUMN = 4;

	public static final int TIMES_COLUMN = 5;

	public static final int OFFSET_COLUMN = 6;

	public static final int HASTHRESHOLD_COLUMN = 7;

	public static final int THRESHOLD_COLUMN = 8;

	private static final String TAG = "TZDice:TZDiceDBAdapter";

	private static final String DATABASE_NAME = "tzdice.db";

	private static final String DATABASE_TABLE = "actiontable";

	/**
	 * Raising this number makes DBHelper.onUpgrade run, which drops the table and every stored
	 * action with it.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " ("
		+ KEY_ID + " integer primary key autoincrement, "
		+ KEY_NAME + " text not null, "
		+ KEY_DESCRIPTION + " text, "
		+ KEY_PICTUREID + " interger, "
		+ KEY_DICE + " interger nut null, "
		+ KEY_TIMES + " integer nut null, "
		+ KEY_OFFSET + " integer nut null, "
		+ KEY_HASTHRESHOLD + " integer, "
		+ KEY_THRESHOLD + " integer);";

	private final Context context;

	private DBHelper dbHelper;

	private SQLiteDatabase db;

	public DiceActionDBAdapter(Context context) {
		this.context = context;
		// Building the helper does not open the database file; that happens only in open().
		this.dbHelper = new DBHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Tries for a writable handle and falls back to a read-only one if SQLite cannot open for
	 * writing, in which case later inserts, updates and deletes fail. Returns this so calls can
	 * chain, as in open().getAllEntries().
	 */
	public DiceActionDBAdapter open() throws SQLException {
		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			Log.e(TAG, ex.getMessage());
			db = dbHelper.getReadableDatabase();
		}
		return this;
	}

	/**
	 * Closes the handle but keeps the reference, so open() must be called again before any further
	 * entry method.
	 */
	public void close() {
		if (db != null) {
			db.close();
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {
		private static final String TAG = "TZDice: DBHelper";

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper calls this only when the database file has no schema yet.
			Log.i(TAG, "create db using SQL: " + DATABASE_CREATE);
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// Drop first, then onCreate rebuilds the table at the new version.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}

	}

	// Insert a new dice action
	public long insertEntry(DiceAction diceAction) {
		assert diceAction != null;
		ContentValues newValues = convertDiceActionToContentValue(diceAction);
		// insert returns the new row id, or -1 if the insert fails, and either value is written
		// back into the object.
		long newId = db.insert(DATABASE_TABLE, null, newValues);
		diceAction.setId(newId);
		return newId;
	}

	public void insertEntries(List<DiceAction> diceActionList) {
		// A null or empty list is rejected here only when assertions are enabled; otherwise an
		// empty list inserts nothing and a null list throws in the loop.
		assert diceActionList != null && diceActionList.size() != 0;
		for (DiceAction diceAction : diceActionList) {
			insertEntry(diceAction);
		}
	}

	public boolean deleteAll() {
		// True only if at least one row was removed, so an already empty table gives false.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	// Remove a dice action entry
	public boolean removeEntry(DiceAction diceAction) {
		return this.removeEntry(diceAction.getId());
	}

	// Remove a dice action entry
	public boolean removeEntry(long rowIndex) {
		// The numeric id is concatenated into the clause, for example "_id=5", which needs no
		// quoting because rowIndex is a long.
		String where = KEY_ID + "=" + rowIndex;
		return db.delete(DATABASE_TABLE, where, null) > 0;
	}

	// Get a dice action item by id
	public DiceAction getEntry(long rowIndex) {
		String where = KEY_ID + "=" + rowIndex;
		// _id is the primary key, so at most one row comes back.
		Cursor cursor = db.query(true, DATABASE_TABLE, ALL_COLUMNS, where, null, null, null, null, null);
		DiceAction diceAction = null;
		// With no matching row the method returns null.
		if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
			diceAction = convertRecordToDiceAction(cursor);
		}
		cursor.close();
		return diceAction;
	}

	// Change an existing row to be equal to new data.
	public boolean updateEntry(DiceAction diceAction) {
		assert diceAction.getId() > 0;
		return this.updateEntry(diceAction.getId(), diceAction);
	}

	// Change an existing row to be equal to new data.
	public boolean updateEntry(long rowIndex, DiceAction diceAction) {
		// Every column except _id is overwritten; rowIndex, not the id stored in diceAction, picks
		// the row.
		ContentValues newValues = convertDiceActionToContentValue(diceAction);
		String where = KEY_ID + "=" + rowIndex;
		return db.update(DATABASE_TABLE, newValues, where, null) > 0;
	}

	// Return all action items in the database
	public List<DiceAction> getAllEntries() {
		Cursor cursor = getAllDiceActionCursor();
		List<DiceAction> resultList = new ArrayList<DiceAction>();
		// An empty table yields an empty list, never null, plus a warning in the log.
		if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
			DiceAction diceAction = null;
			do {
				diceAction = convertRecordToDiceAction(cursor);
				resultList.add(diceAction);
			} while (cursor.moveToNext());
		} else {
			Log.w(TAG, "No dice action found in table");
		}
		cursor.close();
		return resultList;
	}

	/**
	 * The caller owns the returned cursor and must close it; no sort order is given.
	 */
	public Cursor getAllDiceActionCursor() {
		return db.query(DATABASE_TABLE, ALL_COLUMNS, null, null, null, null, null);
	}

	private DiceAction convertRecordToDiceAction(Cursor cursor) {
		DiceAction diceAction = new DiceAction();
		diceAction.setId(cursor.getLong(KEY_COLUMN));
		diceAction.setName(cursor.getString(NAME_COLUMN));
		diceAction.setDescription(cursor.getString(DESCRIPTION_COLUMN));
		diceAction.setPictureId(cursor.getInt(PICTUREID_COLUMN));
		diceAction.setDice(cursor.getInt(DICE_COLUMN));
		diceAction.setTimes(cursor.getInt(TIMES_COLUMN));
		diceAction.setOffset(cursor.getInt(OFFSET_COLUMN));
		// Only a stored 1 maps to true; any other number gives false.
		diceAction.setHasThreshold(cursor.getInt(HASTHRESHOLD_COLUMN) == 1);
		diceAction.setThreshold(cursor.getInt(THRESHOLD_COLUMN));
		return diceAction;
	}

	private ContentValues convertDiceActionToContentValue(DiceAction diceAction) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, diceAction.getName());
		values.put(KEY_DESCRIPTION, diceAction.getDescription());
		values.put(KEY_PICTUREID, diceAction.getPictureId());
		values.put(KEY_DICE, diceAction.getDice());
		values.put(KEY_TIMES, diceAction.getTimes());
		values.put(KEY_OFFSET, diceAction.getOffset());
		// The flag is stored as the text "1" or "0"; the column's integer affinity turns it into 1
		// or 0, which is what the read side compares against.
		values.put(KEY_HASTHRESHOLD, diceAction.isHasThreshold() ? "1" : "0");
		values.put(KEY_THRESHOLD, diceAction.getThreshold());
		return values;
	}

}
