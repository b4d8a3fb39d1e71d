/*
 * Single shared holder of a DiceRecordDBAdapter. getInstance updates only the context on later
 * calls, so the adapter stays the one built with the first context. removeAllActions opens the
 * adapter, runs deleteAll and closes it.
 */
package com.garvira.tzdice.model;

import android.content.Context;

import com.garvira.tzdice.database.DiceRecordDBAdapter;

public class DiceRecordManager {

	private Context context;

	private static DiceRecordManager instance;

	private DiceRecordDBAdapter dbAdapter;

	private DiceRecordManager(Context context) {
		this.context = context;
		this.dbAdapter = new DiceRecordDBAdapter(context);
	}

	public static DiceRecordManager getInstance(Context context) {
		if (instance != null) {
			instance.setContext(context);
			return instance;
		} else {
			instance = new DiceRecordManager(context);
			return instance;
		}
	}

	/**
	 * Unlike DiceActionManager.setContext, this leaves the adapter unchanged.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public void closeDB() {
		dbAdapter.close();
	}

	public void removeAllActions() {
		this.dbAdapter.open().deleteAll();
		this.dbAdapter.close();
	}

}
