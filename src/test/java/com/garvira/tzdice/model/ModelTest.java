/*
 * Tests DiceActionManager directly with the Robolectric application context. The roll helper
 * builds a Roll record for "ann", and generateDiceActionResult fills in the record's content line
 * and its numeric result. Other tests use the same manager instance to add, update, list and
 * remove stored actions and to load the default actions. The last test checks that clearing
 * records on DiceRecordManager throws nothing.
 */
package com.garvira.tzdice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.garvira.tzdice.Constants;
import com.garvira.tzdice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final DiceActionManager manager = DiceActionManager.getInstance(context);

	/**
	 * Each call makes a new record, so results never carry over between rolls.
	 */
	private DiceRecord roll(DiceAction action) {
		DiceRecord record = new DiceRecord(Constants.RecordType.Roll);
		record.setUsername("ann");
		manager.generateDiceActionResult(action, record);
		return record;
	}

	@Test
	public void singleRollPrintsTheDieAndAddsTheOffsetToTheResult() {
		Set<Integer> seen = new HashSet<Integer>();
		// Three hundred rolls of 1D6+3: the content shows the raw face and then "+3", and the
		// result adds them, so a raw face of 4 gives "Hit: 4+3" and the result "7".
		for (int i = 0; i < 300; i++) {
			DiceRecord record = roll(new DiceAction("Hit", "", R.drawable.action_pic_001, 6, 1, 3, false, 0));
			Matcher m = Pattern.compile("ann rolls 1D6\\+3 Hit: (\\d+)\\+3").matcher(record.getContent());
			assertTrue(record.getContent(), m.matches());
			int raw = Integer.parseInt(m.group(1));
			assertEquals(Integer.toString(raw + 3), record.getResult());
			seen.add(raw);
		}
		// every face from 1 to 6 comes up, and no other
		assertEquals(Set.of(1, 2, 3, 4, 5, 6), seen);
	}

	@Test
	public void multiRollListsEachDieAndSumsThem() {
		// Three d4 faces are listed, their sum follows "=", and the result subtracts 2; for
		// example (2, 4, 1) = 7-2 gives the result "5".
		DiceRecord record = roll(new DiceAction("Fire", "", R.drawable.action_pic_001, 4, 3, -2, false, 0));
		Matcher m = Pattern.compile("ann rolls 3D4-2 Fire: \\((\\d), (\\d), (\\d)\\) = (\\d+)-2").matcher(record.getContent());
		assertTrue(record.getContent(), m.matches());
		int sum = 0;
		for (int i = 1; i <= 3; i++) {
			int die = Integer.parseInt(m.group(i));
			assertTrue(die >= 1 && die <= 4);
			sum += die;
		}
		assertEquals(sum, Integer.parseInt(m.group(4)));
		assertEquals(Integer.toString(sum - 2), record.getResult());
	}

	/**
	 * ShadowCloseGuard is active only for this test, so unclosed cursors or databases show up as
	 * errors at the end.
	 */
	@Test
	@Config(shadows = ShadowCloseGuard.class)
	public void actionsAreStoredUpdatedListedAndRemoved() {
		// A threshold of 12 with hasThreshold set to true adds " >=12" to toString.
		DiceAction action = new DiceAction("Bow", "far", R.drawable.action_pic_005, 20, 2, -1, true, 12);
		manager.addAction(action);
		DiceAction stored = manager.getAction(action.getId());
		assertEquals("Bow 2D20-1 >=12", stored.toString());
		assertEquals("far", stored.getDescription());
		assertEquals(R.drawable.action_pic_005, stored.getPictureId());

		stored.setName("Longbow");
		// Turning the threshold off drops the " >=12" part once the action is stored again.
		stored.setHasThreshold(false);
		manager.updateAction(stored);
		assertEquals("Longbow 2D20-1", manager.getAction(action.getId()).toString());

		// A new DiceAction with no arguments prints as "1D6", and after the removal it is the only
		// action left.
		manager.addAction(new DiceAction());
		assertEquals(2, manager.getActionNumber());
		manager.removeAction(stored);
		assertNull(manager.getAction(action.getId()));
		assertEquals("1D6", manager.getActionList().get(0).toString());

		manager.removeAllActions();
		assertEquals(0, manager.getActionNumber());
		// every cursor and database that the calls opened is closed again
		assertEquals(0, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void defaultsAreTheFiveNamedActions() {
		// The defaults are five actions in a fixed order: index 3 is the action_4 name with
		// 1D10+2, and index 4 has the status "2D100".
		manager.addActions(manager.getDefaultDiceActions());
		List<DiceAction> list = manager.getActionList();
		assertEquals(5, list.size());
		assertEquals(context.getString(R.string.action_4_name) + " 1D10+2", list.get(3).toString());
		assertEquals("2D100", list.get(4).getStatus());
	}

	@Test
	public void recordsCanBeClearedOnAFreshInstall() {
		// The test passes as long as clearing all records throws nothing when no records exist
		// yet.
		DiceRecordManager.getInstance(context).removeAllActions();
	}
}
