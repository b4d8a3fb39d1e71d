/*
 * Subclass of the shared DBAdapter whose overridden entry methods do not touch the database. Each
 * one returns a constant: 0, false or null. Opening, closing and deleteAll come from DBAdapter.
 */
package com.garvira.tzdice.database;

import android.content.Context;

import com.garvira.common.database.DBAdapter;

import java.util.List;

public class DiceRecordDBAdapter extends DBAdapter {

	public DiceRecordDBAdapter(Context context) {
		super(context);
	}

	@Override
	public long insertEntry(Object object) {
		return 0;
	}

	@Override
	public boolean removeEntry(Object object) {
		return false;
	}

	@Override
	public Object getEntry(long rowIndex) {
		return null;
	}

	@Override
	public boolean updateEntry(Object object) {
		return false;
	}

	@Override
	public List<Object> getAllEntries() {
		// Callers receive null here, not an empty list.
		return null;
	}

}
