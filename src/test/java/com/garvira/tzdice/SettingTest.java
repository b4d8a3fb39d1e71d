/*
 * Drives the settings screen under Robolectric as a user would, and checks that each choice
 * reaches the getters of Setting and, for the limits, the main screen and the action editor. A new
 * controller is built for every test, since JUnit makes a fresh instance per test. The helpers
 * find a preference's row in the list, tap it, pick a list item in the dialog that opens or type
 * into its text box and press a button. They idle the looper after each step so dialogs and posted
 * work are done.
 */
package com.garvira.tzdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
	private final Setting setting = controller.get();

	/** The position in the list of the entry with this key. */
	private int position(String key) {
		ListAdapter adapter = setting.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Compares by identity, so the match is the very Preference object that findPreference
			// returns.
			if (setting.findPreference(key) == adapter.getItem(i)) {
				return i;
			}
		}
		throw new AssertionError("no entry " + key);
	}

	/** The row that shows the entry with this key. */
	private View row(String key) {
		ListView list = setting.getListView();
		return list.getAdapter().getView(position(key), null, list);
	}

	/** Taps the entry with this key, as a user taps a row of the list. */
	private AlertDialog tap(String key) {
		int i = position(key);
		setting.getListView().performItemClick(row(key), i, i);
		shadowOf(setting.getMainLooper()).idle();
		// For entries that open no dialog this returns whichever dialog opened last, so callers of
		// such taps ignore the result.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void choose(String key, int item) {
		tap(key).getListView().performItemClick(null, item, item);
		shadowOf(setting.getMainLooper()).idle();
	}

	private void type(String key, String text) {
		AlertDialog dialog = tap(key);
		View view = shadowOf(dialog).getView();
		(view instanceof EditText ? (EditText) view : (EditText) view.findViewById(android.R.id.edit)).setText(text);
		press(dialog, Dialog.BUTTON_POSITIVE);
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(setting.getMainLooper()).idle();
	}

	@Test
	public void defaultDiceTitleFollowsTheChoice() {
		assertEquals("Default dice: D6", setting.findPreference("Default_Dice").getTitle().toString());
		// Item 5 of the dice list is D20, stored as 20 and shown in the entry's title.
		choose("Default_Dice", 5);
		assertEquals("Default dice: D20", setting.findPreference("Default_Dice").getTitle().toString());
		assertEquals(20, Setting.getDefaultDice(app));
	}

	@Test
	public void limitsAreKeptInRangeAndClampTheMainScreenAndTheEditor() {
		// Times_Maximum is pulled down to 100, text that is no number keeps 100, and 3 then shows
		// in the row's widget.
		type("Times_Maximum", "500");
		assertEquals(100, Setting.getTimesMaximum(app));
		type("Times_Maximum", "many");
		assertEquals(100, Setting.getTimesMaximum(app));
		type("Times_Maximum", "3");
		assertEquals("3", ((TextView) row("Times_Maximum").findViewById(R.id.preference_number_widget_tv)).getText().toString());
		type("Offset_Minimum", "-200");
		assertEquals(-100, Setting.getOffsetMinmum(app));
		type("Offset_Maximum", "4");

		TZDice dice = Robolectric.buildActivity(TZDice.class).setup().get();
		// A long press on a plus button drives the value to its limit, so the title shows 3 times
		// and +4 once the limits are 3 and 4.
		dice.findViewById(R.id.times_plus_btn).performLongClick();
		dice.findViewById(R.id.offset_plus_btn).performLongClick();
		assertTrue(dice.getTitle().toString().endsWith(" 3D6+4"));
		ActionEdit edit = Robolectric.buildActivity(ActionEdit.class).setup().get();
		// The editor's bars count from their lower end: times 1..3 gives max 2, and offset -100..4
		// gives max 104.
		assertEquals(2, ((SeekBar) edit.findViewById(R.id.action_edit_times)).getMax());
		assertEquals(104, ((SeekBar) edit.findViewById(R.id.action_edit_offset)).getMax());
	}

	@Test
	public void localeChangeRetitlesThisScreen() {
		choose("Locale", 1);
		assertEquals("zh_TW", Setting.getLocal(app));
		// The screen's title and entry titles switch to the chosen locale at once on the same
		// activity, and the list still holds 19 rows.
		assertEquals("TZ骰子 1.0 - 設定", setting.getTitle().toString());
		assertEquals("預設骰子: D6", setting.findPreference("Default_Dice").getTitle().toString());
		assertEquals(19, setting.getListView().getAdapter().getCount());
	}

	@Test
	public void choicesReachTheSettingsThatTheScreensRead() {
		type("Username", "bob");
		choose("Text_Size", 2);
		// Item 2 of text size stores 20 and item 0 of shake sensitivity stores 1E-7; the three
		// switches are tapped once each.
		choose("Shake_Sensitivity", 0);
		tap("Shake");
		tap("Sound_Effect");
		tap("Animation");
		assertEquals("bob", Setting.getUsername(app));
		assertEquals(20f, Setting.getTextSize(app), 0f);
		assertEquals(1E-7f, Setting.getShakeSensitivity(app), 0f);
		assertFalse(Setting.getShake(app));
		assertTrue(Setting.getSoundEffect(app));
		assertFalse(Setting.getAnimation(app));
	}

	@Test
	public void backgroundColourAndPictureAreStoredAndShown() {
		type("Desktop_Background_Color", "#FF112233");
		assertEquals(0xFF112233, Setting.getBackgroundColor(app));
		// Text that Color.parseColor rejects leaves the stored colour as it was.
		type("Desktop_Background_Color", "blue-ish");
		assertEquals(0xFF112233, Setting.getBackgroundColor(app));
		// Items 2 and 3 follow the picture list's order: the dragon picture, then the clear entry
		// stored as 0.
		choose("Background_Picture", 2);
		assertEquals(R.drawable.background_dragon, Setting.getBackgroundPictureId(app));
		choose("Background_Picture", 3);
		assertEquals(0, Setting.getBackgroundPictureId(app));
	}

	@Test
	public void profileEntryOpensThePickerAndShowsTheStoredPicture() {
		tap("User_Profile");
		assertEquals(UserProfilePicGrid.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		Setting.setUserProfilePicId(app, R.drawable.user_profile_004);
		// After the stored picture changes, pausing and resuming the screen must redraw the
		// profile widget with it.
		controller.pause().resume();
		ImageView widget = (ImageView) row("User_Profile").findViewById(R.id.preference_userprofile_widget_iv);
		assertEquals(R.drawable.user_profile_004, shadowOf(widget.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void actionEntriesOpenTheActionScreensAndAskBeforeClearingOrRestoring() {
		tap("Action_Setting");
		assertEquals(ActionSetting.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		tap("Action_Create");
		assertEquals(ActionEdit.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		DiceActionManager manager = DiceActionManager.getInstance(app);
		press(tap("Action_Restore"), Dialog.BUTTON_POSITIVE);
		assertEquals(5, manager.getActionNumber());
		// Five more make ten, and at ten Action_Create refuses with the maximum message instead of
		// starting the editor.
		for (int i = 0; i < 5; i++) {
			manager.addAction(new DiceAction());
		}
		tap("Action_Create");
		assertEquals(null, shadowOf(setting).getNextStartedActivity());
		assertEquals(setting.getString(R.string.msg_action_maximum_reach), ShadowToast.getTextOfLatestToast());

		// Clearing asks first: no keeps all ten, and yes removes every action.
		press(tap("Action_Clean_All"), Dialog.BUTTON_NEGATIVE);
		assertEquals(10, manager.getActionNumber());
		press(tap("Action_Clean_All"), Dialog.BUTTON_POSITIVE);
		assertEquals(0, manager.getActionNumber());
	}
}
