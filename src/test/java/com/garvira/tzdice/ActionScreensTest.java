/*
 * Checks the action list and action editor screens end to end under Robolectric. The grid must
 * draw each stored action, the add button and cell taps must open the editor, saving must write
 * through DiceActionManager, and removing, clearing and restoring must go through yes/no dialogs.
 * Helpers build a screen, render one grid cell, open the editor from the intent the list started
 * and answer the latest dialog, idling the looper so posted work finishes before the asserts.
 */
package com.garvira.tzdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvira.tzdice.model.DiceAction;
import com.garvira.tzdice.model.DiceActionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionScreensTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final DiceActionManager manager = DiceActionManager.getInstance(app);
	/**
	 * A sample with every field set: dice 20, 2 times, offset 3 and threshold 12, so its status
	 * reads "2D20+3 >=12" and its cell shows the D20 picture.
	 */
	private final DiceAction bow = new DiceAction("Bow", "far", R.drawable.action_pic_005, 20, 2, 3, true, 12);

	private ActionSetting list() {
		return Robolectric.buildActivity(ActionSetting.class).setup().get();
	}

	/**
	 * Asks the grid's adapter for the view at that position, which is what the grid would show
	 * there.
	 */
	private View cell(ActionSetting screen, int position) {
		GridView grid = (GridView) screen.findViewById(R.id.action_setting_grid);
		return grid.getAdapter().getView(position, null, grid);
	}

	/**
	 * Idles the main looper after setup so anything the editor posts while starting has run before
	 * the test reads its fields.
	 */
	private ActionEdit open(Intent intent) {
		ActionEdit edit = Robolectric.buildActivity(ActionEdit.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return edit;
	}

	/**
	 * Clicks yes or no on the dialog opened last, then idles the looper so anything the click
	 * posts has run before the next assert.
	 */
	private void confirm(boolean yes) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(yes ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void gridShowsTheStoredActions() {
		manager.addAction(bow);
		View cell = cell(list(), 0);
		assertEquals("Bow", text(cell, R.id.action_setting_name));
		assertEquals("2D20+3 >=12", text(cell, R.id.action_setting_status));
		assertEquals("far", text(cell, R.id.action_setting_description));
		assertEquals(R.drawable.d20, shadowOf(((ImageView) cell.findViewById(R.id.action_dice_pic)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void addOpensANewActionUntilTheLimit() {
		ActionSetting screen = list();
		screen.findViewById(R.id.add_action_btn).performClick();
		ActionEdit edit = open(shadowOf(screen).getNextStartedActivity());
		assertEquals("1D6", text(edit.getWindow().getDecorView(), R.id.action_edit_status));
		((EditText) edit.findViewById(R.id.action_edit_name)).setText(" Punch ");
		edit.findViewById(R.id.action_edit_save_btn).performClick();
		assertEquals("Punch 1D6", manager.getActionList().get(0).toString());
		assertEquals(app.getString(R.string.msg_add_action_success), ShadowToast.getTextOfLatestToast());

		// Nine more make ten stored actions, at which point the add button starts no activity and
		// shows the maximum message.
		for (int i = 1; i < 10; i++) {
			manager.addAction(new DiceAction());
		}
		screen.findViewById(R.id.add_action_btn).performClick();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		assertEquals(app.getString(R.string.msg_action_maximum_reach), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingACellEditsThatActionAndSaveUpdatesIt() {
		manager.addAction(bow);
		ActionSetting screen = list();
		cell(screen, 0).performClick();
		ActionEdit edit = open(shadowOf(screen).getNextStartedActivity());
		assertEquals("Bow", text(edit.getWindow().getDecorView(), R.id.action_edit_name));
		assertEquals("far", text(edit.getWindow().getDecorView(), R.id.action_edit_description));
		assertEquals("2D20+3 >=12", text(edit.getWindow().getDecorView(), R.id.action_edit_status));
		// Position 5 of the dice spinner is D20; position 2, chosen below, is D8.
		assertEquals(5, ((Spinner) edit.findViewById(R.id.action_edit_dice)).getSelectedItemPosition());
		assertTrue(((CheckBox) edit.findViewById(R.id.action_edit_has_threshold)).isChecked());

		((Spinner) edit.findViewById(R.id.action_edit_dice)).setSelection(2);
		// A spinner reports its new selection through a posted message, so the looper must run
		// before the status text follows it.
		ShadowLooper.idleMainLooper();
		((SeekBar) edit.findViewById(R.id.action_edit_times)).setProgress(3);
		((SeekBar) edit.findViewById(R.id.action_edit_offset)).setProgress(10);
		((SeekBar) edit.findViewById(R.id.action_edit_threshold)).setProgress(5);
		((EditText) edit.findViewById(R.id.action_edit_name)).setText("Crossbow");
		// The expected status shows how the bars map to values: times progress 3 gives 4, offset
		// progress 10 gives -5, and threshold progress 5 gives 5.
		assertEquals("4D8-5 >=5", text(edit.getWindow().getDecorView(), R.id.action_edit_status));
		edit.findViewById(R.id.action_edit_save_btn).performClick();
		assertTrue(edit.isFinishing());
		// Saving an edited action keeps its id, so it is updated in place and the count stays at
		// one.
		assertEquals("Crossbow 4D8-5 >=5", manager.getAction(bow.getId()).toString());
		assertEquals(1, manager.getActionNumber());
	}

	@Test
	public void emptyNameIsRefusedAndCancelStoresNothing() {
		// A null intent opens the editor on a new action.
		ActionEdit edit = open(null);
		edit.findViewById(R.id.action_edit_save_btn).performClick();
		assertEquals("Name is empty", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		((EditText) edit.findViewById(R.id.action_edit_name)).setText("Kick");
		// Cancel drops the typed name: the editor finishes and nothing is stored.
		edit.findViewById(R.id.action_edit_cancel_btn).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(0, manager.getActionNumber());
	}

	@Test
	public void pictureIsPickedInTheGrid() {
		ActivityController<ActionEdit> controller = Robolectric.buildActivity(ActionEdit.class).setup();
		ActionEdit edit = controller.get();
		edit.findViewById(R.id.action_edit_pic_btn).performClick();
		ActionPicGrid picker = Robolectric.buildActivity(ActionPicGrid.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.action_pic_grid);
		assertEquals(25, grid.getAdapter().getCount());
		grid.getAdapter().getView(3, null, grid).performClick();
		assertTrue(picker.isFinishing());
		// The editor is paused and resumed as on return from the picker; after that the test
		// expects cell 3's picture, action_pic_042, on the button and in the saved action.
		controller.pause().resume();
		assertEquals(R.drawable.action_pic_042, shadowOf(((ImageButton) edit.findViewById(R.id.action_edit_pic_btn)).getDrawable()).getCreatedFromResId());
		((EditText) edit.findViewById(R.id.action_edit_name)).setText("Zap");
		edit.findViewById(R.id.action_edit_save_btn).performClick();
		assertEquals(R.drawable.action_pic_042, manager.getActionList().get(0).getPictureId());
	}

	@Test
	public void removeClearAllAndRestoreAskFirstAndTheGridFollows() {
		manager.addAction(bow);
		manager.addAction(new DiceAction());
		ActionSetting screen = list();
		cell(screen, 0).performLongClick();
		// Each long press asks first: no leaves both actions, while yes removes the first and the
		// grid shrinks with it.
		confirm(false);
		assertEquals(2, manager.getActionNumber());
		cell(screen, 0).performLongClick();
		confirm(true);
		assertEquals(1, manager.getActionNumber());
		assertEquals(1, ((GridView) screen.findViewById(R.id.action_setting_grid)).getAdapter().getCount());

		// After restoring, the grid holds five actions; clear all then empties it only on yes.
		screen.findViewById(R.id.restore_action_btn).performClick();
		confirm(true);
		assertEquals(5, ((GridView) screen.findViewById(R.id.action_setting_grid)).getAdapter().getCount());
		screen.findViewById(R.id.clear_all_action_btn).performClick();
		confirm(false);
		assertEquals(5, manager.getActionNumber());
		screen.findViewById(R.id.clear_all_action_btn).performClick();
		confirm(true);
		assertEquals(0, ((GridView) screen.findViewById(R.id.action_setting_grid)).getAdapter().getCount());
	}
}
