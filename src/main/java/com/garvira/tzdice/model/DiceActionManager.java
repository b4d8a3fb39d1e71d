/*
 * Single shared object that rolls dice for an action and stores actions through
 * DiceActionDBAdapter. Each persistence method opens the adapter, performs one operation and
 * closes it again, so no handle stays open between calls. getInstance passes the latest caller's
 * context to setContext, which also builds a new adapter. String resources and database access
 * therefore follow the most recent context. generateDiceActionResult writes both the display text
 * and the numeric total into a DiceRecord.
 */
package com.garvira.tzdice.model;

import android.content.Context;

import com.garvira.common.utils.RandomUtils;
import com.garvira.tzdice.Constants;
import com.garvira.tzdice.R;
import com.garvira.tzdice.database.DiceActionDBAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton controller class to handle all details of the dice action model.
 */
public class DiceActionManager {

	private Context context;

	private DiceActionDBAdapter dbAdapter;

	private static DiceActionManager instance;

	private List<DiceAction> defaultDiceActions = new ArrayList<DiceAction>();

	private DiceActionManager(Context context) {
		this.context = context;
		this.dbAdapter = new DiceActionDBAdapter(context);
	}

	/**
	 * Even when the instance already exists, setContext swaps in the new context and a new
	 * adapter.
	 */
	public static DiceActionManager getInstance(Context context) {
		if (instance != null) {
			instance.setContext(context);
			return instance;
		} else {
			instance = new DiceActionManager(context);
			return instance;
		}
	}
	
	/**
	 * Rolls the action's die getTimes() times and fills the record. For example, with times 2,
	 * dice 6 and offset 2, rolls of 3 and 5 give outcome 8, list "3, 5" and result "10".
	 */
	public void generateDiceActionResult(DiceAction diceAction, DiceRecord diceRecord){
		assert diceRecord.getType() == Constants.RecordType.Roll;
		
		// Generate dice roll result
		String rollResultString = null;
		// Only exactly one roll uses the single-result format; any other times value takes the
		// multi-roll branch.
		if (diceAction.getTimes() == 1) {
			int randomInt = RandomUtils.getRandomInt(1, diceAction.getDice() + 1);
			String rollResultStringFormat = context.getResources().getString(R.string.roll_result_single);
			rollResultString = String.format(rollResultStringFormat, diceRecord.getUsername(), diceAction.getTimes(),
					diceAction.getDice(), diceAction.getFormattedOffset(true), diceAction.getName(), randomInt,
					diceAction.getFormattedOffset(true));
			
			// The stored result includes the offset, while the formatted text shows the raw roll
			// followed by the formatted offset.
			diceRecord.setResult("" + (diceAction.getOffset() + randomInt));
		} else {
			int[] randomInts = RandomUtils.getRandomInts(1, diceAction.getDice() + 1, diceAction.getTimes());
			int outcome = 0;
			// Collects the individual rolls as a comma-separated list, adding the separator only
			// between values, while summing them into outcome.
			StringBuffer separator = new StringBuffer();
			for (int i = 0; i < randomInts.length; i++) {
				separator.append(randomInts[i]);
				outcome += randomInts[i];
				if (i != randomInts.length - 1)
					separator.append(", ");
			}
			String rollResultStringFormat = context.getResources().getString(R.string.roll_result_mutli);
			rollResultString = String.format(rollResultStringFormat, diceRecord.getUsername(), diceAction.getTimes(),
					diceAction.getDice(), diceAction.getFormattedOffset(true), diceAction.getName(), outcome,
					diceAction.getFormattedOffset(true), separator.toString());
			
			diceRecord.setResult("" + (diceAction.getOffset() + outcome));
		}
		
		diceRecord.setContent(rollResultString);
	}

	public int getActionNumber() {
		// Loads every row from the database just to count them.
		return getActionList().size();
	}

	public List<DiceAction> getActionList() {
		List<DiceAction> actionList = dbAdapter.open().getAllEntries();
		dbAdapter.close();
		return actionList;
	}

	/**
	 * Clears and rebuilds the same list object on each call, so repeated calls never duplicate
	 * entries. A list returned earlier changes when this is called again.
	 */
	public List<DiceAction> getDefaultDiceActions() {
		// Generate the default dice actions accordingly.
		defaultDiceActions.clear();

		defaultDiceActions.add(new DiceAction(getText(R.string.action_1_name), getText(R.string.action_1_description),
				R.drawable.action_pic_001, 4, 1, 0, false, 0));
		defaultDiceActions.add(new DiceAction(getText(R.string.action_2_name), getText(R.string.action_2_description),
				R.drawable.action_pic_031, 6, 1, 0, false, 0));
		defaultDiceActions.add(new DiceAction(getText(R.string.action_3_name), getText(R.string.action_3_description),
				R.drawable.action_pic_071, 8, 1, 0, false, 0));
		defaultDiceActions.add(new DiceAction(getText(R.string.action_4_name), getText(R.string.action_4_description),
				R.drawable.action_pic_042, 10, 1, 2, false, 0));
		defaultDiceActions.add(new DiceAction(getText(R.string.action_5_name), getText(R.string.action_5_description),
				R.drawable.action_pic_058, 100, 2, 0, false, 0));

		return defaultDiceActions;
	}

	public void setContext(Context context) {
		this.context = context;
		// Later database calls use this new adapter.
		this.dbAdapter = new DiceActionDBAdapter(context);
	}

	private String getText(int resId) {
		return context.getResources().getString(resId);
	}

	public void closeDB() {
		dbAdapter.close();
	}

	public void removeAllActions() {
		this.dbAdapter.open().deleteAll();
		this.dbAdapter.close();
	}

	public void addActions(List<DiceAction> diceActionList) {
		this.dbAdapter.open().insertEntries(diceActionList);
		this.dbAdapter.close();
	}

	public void addAction(DiceAction diceAction) {
		// insertEntry also writes the generated row id back into diceAction.
		this.dbAdapter.open().insertEntry(diceAction);
		this.dbAdapter.close();
	}

	public void updateAction(DiceAction diceAction) {
		this.dbAdapter.open().updateEntry(diceAction);
		this.dbAdapter.close();
	}

	public void removeAction(DiceAction diceAction) {
		this.dbAdapter.open().removeEntry(diceAction);
		this.dbAdapter.close();
	}

	public DiceAction getAction(long rowIndex) {
		// Null when no row has this id.
		DiceAction diceAction = this.dbAdapter.open().getEntry(rowIndex);
		this.dbAdapter.close();
		return diceAction;
	}
}
