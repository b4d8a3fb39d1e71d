/*
 * Drives the TZDice activity through Robolectric and checks what the user would see. Most tests
 * first seed shared preferences, Setting values or stored actions, then call start(), which builds
 * the activity and saves it in the controller and dice fields that every helper reads. The helpers
 * look views up by id and click or long-press them. The tests then check the title, view
 * visibility, adapter rows, toasts and the intents the activity starts. Settings written before
 * start() are read during setup, and changesMadeInSettingApplyOnReturn writes them between pause
 * and resume instead.
 */
package com.garvira.tzdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvira.tzdice.model.DiceAction;
import com.garvira.tzdice.model.DiceActionManager;
import com.garvira.tzdice.model.DiceRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TZDiceTest {
	/**
	 * The application's default shared preferences, which the activity reads; tests put string
	 * keys such as "Text_Size" and "Default_Dice" and boolean keys such as "Vibrate" here.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	/**
	 * Kept so a test can pause and resume the same activity, which makes it read changed settings
	 * again.
	 */
	private ActivityController<TZDice> controller;
	private TZDice dice;

	/**
	 * Runs setup, so the activity is created, started and resumed before any view is touched; call
	 * this before view, click, longClick, records or text.
	 */
	private TZDice start() {
		controller = Robolectric.buildActivity(TZDice.class).setup();
		dice = controller.get();
		return dice;
	}

	/**
	 * Returns null when the current layout has no view with this id; click and longClick would
	 * then throw a NullPointerException.
	 */
	private View view(int id) {
		return dice.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	private void longClick(int id) {
		view(id).performLongClick();
	}

	/**
	 * Casts the adapter of the list view with id record; every test that inspects rows relies on
	 * it being a DiceRecordAdapter.
	 */
	private DiceRecordAdapter records() {
		return (DiceRecordAdapter) ((ListView) view(R.id.record)).getAdapter();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void splashOpensTheDiceScreen() throws Exception {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Start.nextScreen polls up to 100 times at 100 ms each; if Splash starts nothing in that
		// time it returns null and the next line throws.
		Intent next = Start.nextScreen(splash);
		assertEquals(TZDice.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tapSelectsADieAndLongPressRollsIt() {
		start();
		click(R.id.d8_iv);
		// The selected die is drawn fully opaque (255) and the others are dimmed to 100.
		assertEquals(255, ((ImageView) view(R.id.d8_iv)).getImageAlpha());
		assertEquals(100, ((ImageView) view(R.id.d6_iv)).getImageAlpha());
		assertTrue(dice.getTitle().toString().endsWith("username 1D8"));
		// A tap only selects a die, so no row has been added yet.
		assertEquals(0, records().getCount());
		// A long press rolls that die at once (1D20), even though d8 is the selected die.
		longClick(R.id.d20_iv);
		assertTrue(records().getItem(0).getContent().startsWith("username rolls 1D20"));
	}

	@Test
	public void rollAddsARowWithNameAndPictureAndKeepsTwentyRows() {
		// The picture and the text size are stored before start() so that rows built later use
		// them.
		Setting.setUserProfilePicId(RuntimeEnvironment.getApplication(), R.drawable.user_profile_007);
		prefs.edit().putString("Text_Size", "20").commit();
		start();
		// The count starts at 1, so two plus taps make it 3, which is why the pattern expects 3D6
		// with three single-digit faces.
		click(R.id.times_plus_btn);
		click(R.id.times_plus_btn);
		click(R.id.roll_btn);
		DiceRecord record = records().getItem(0);
		assertTrue(record.getContent().matches("username rolls 3D6 : \\(\\d, \\d, \\d\\) = \\d+"));
		// Builds a fresh row with no view to recycle, so its header, content, result and picture
		// all come straight from the record.
		View row = records().getView(0, null, (ListView) view(R.id.record));
		assertEquals("username rolls", ((TextView) row.findViewById(R.id.record_header)).getText().toString());
		// The string preference "20" is expected to come back as a text size of exactly 20f.
		assertEquals(20f, ((TextView) row.findViewById(R.id.record_content)).getTextSize(), 0f);
		assertEquals(record.getResult(), ((TextView) row.findViewById(R.id.record_result_view)).getText().toString());
		assertEquals(R.drawable.user_profile_007, shadowOf(((ImageView) row.findViewById(R.id.record_user_profile_pic)).getDrawable()).getCreatedFromResId());
		// One roll plus 21 more makes 22 rolls, but the count stays at 20, so the list keeps at
		// most 20 rows.
		for (int i = 0; i < 21; i++) {
			click(R.id.roll_btn);
		}
		assertEquals(20, records().getCount());
	}

	@Test
	public void timesAndOffsetPanelsChangeTheValueWithinTheLimits() {
		start();
		assertEquals(View.GONE, view(R.id.times_container).getVisibility());
		click(R.id.times_btn);
		assertEquals(View.VISIBLE, view(R.id.times_container).getVisibility());
		// Opening the offset panel hides the times panel, so only one of the two is shown at a
		// time.
		click(R.id.action_offset_btn);
		assertEquals(View.GONE, view(R.id.times_container).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.offset_container).getVisibility());

		// Offset range traced: 0 minus one gives -1, a long press on plus jumps to the top limit
		// of 15 and a further tap stays there, a long press on minus jumps to -15, and a long
		// press on the offset button resets to 0.
		click(R.id.offset_minus_btn);
		assertEquals("-1", text(R.id.offset_result));
		longClick(R.id.offset_plus_btn);
		assertEquals("15", text(R.id.offset_result));
		click(R.id.offset_plus_btn);
		assertEquals("15", text(R.id.offset_result));
		longClick(R.id.offset_minus_btn);
		assertEquals("-15", text(R.id.offset_result));
		longClick(R.id.action_offset_btn);
		assertEquals("0", text(R.id.offset_result));

		// Times range traced: 1 is the floor, so minus leaves 1, a long press on plus jumps to the
		// cap of 10, and a long press on the result view resets to 1.
		click(R.id.times_minus_btn);
		assertEquals("1", text(R.id.times_result));
		longClick(R.id.times_plus_btn);
		assertEquals("10", text(R.id.times_result));
		click(R.id.times_plus_btn);
		assertEquals("10", text(R.id.times_result));
		longClick(R.id.times_result);
		assertEquals("1", text(R.id.times_result));
	}

	@Test
	public void diceButtonTogglesTheTableAndLongPressGoesBackToTheDefault() {
		prefs.edit().putString("Default_Dice", "12").commit();
		start();
		// A d4 is selected first, so the final title can only end in 1D12 if the long press really
		// restores the stored default.
		click(R.id.d4_iv);
		click(R.id.dice_btn);
		assertEquals(View.GONE, view(R.id.dice_table).getVisibility());
		click(R.id.dice_btn);
		assertEquals(View.VISIBLE, view(R.id.dice_table).getVisibility());
		longClick(R.id.dice_btn);
		assertTrue(dice.getTitle().toString().endsWith(" 1D12"));
	}

	@Test
	public void actionButtonOpensTheActionScreenWhileNoActionIsStored() {
		start();
		click(R.id.action_btn);
		assertEquals(ActionSetting.class.getName(), shadowOf(dice).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedActionsShowAndATapLoadsOne() {
		// Arguments as the title shows them: name, description, picture, 20 faces, 2 dice, offset
		// +1, no threshold, threshold 0, giving "Bow 2D20+1".
		DiceActionManager.getInstance(RuntimeEnvironment.getApplication())
				.addAction(new DiceAction("Bow", "", R.drawable.action_pic_005, 20, 2, 1, false, 0));
		start();
		click(R.id.action_btn);
		assertEquals(View.VISIBLE, view(R.id.action_list_container).getVisibility());
		LinearLayout list = (LinearLayout) view(R.id.action_list_layout);
		assertEquals(1, list.getChildCount());
		// A tap loads the stored action into the title; a long press opens ActionSetting for that
		// action.
		list.getChildAt(0).performClick();
		assertTrue(dice.getTitle().toString().endsWith("username Bow 2D20+1"));
		list.getChildAt(0).performLongClick();
		assertEquals(ActionSetting.class.getName(), shadowOf(dice).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressOnTheActionButtonRenamesTheCurrentAction() {
		start();
		longClick(R.id.action_btn);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is expected to be the name field itself.
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("Sneak");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work the positive button posted to the main looper before the title is read.
		shadowOf(dice.getMainLooper()).idle();
		assertTrue(dice.getTitle().toString().endsWith("username Sneak 1D6"));
	}

	@Test
	public void sayFieldSwapsInAndSpeakAddsItsText() {
		start();
		longClick(R.id.roll_btn);
		assertEquals("Long-press Say to roll again", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view(R.id.say_container).getVisibility());
		assertEquals(View.GONE, view(R.id.roll_container).getVisibility());
		// With the say field empty, Speak adds no row.
		click(R.id.speak_btn);
		assertEquals(0, records().getCount());
		((EditText) view(R.id.say_et)).setText("hello");
		click(R.id.speak_btn);
		assertEquals("hello", records().getItem(0).getContent());
		assertEquals(Constants.RecordType.Speak, records().getItem(0).getType());
		longClick(R.id.speak_btn);
		assertEquals("Long-press Roll to say something", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view(R.id.roll_container).getVisibility());
		assertEquals(View.GONE, view(R.id.say_container).getVisibility());
	}

	@Test
	public void microphoneWithoutARecognizerSaysSo() {
		start();
		// No recognizer is registered in the package manager here, so the app shows the
		// not-present toast instead of starting one.
		longClick(R.id.voice_img);
		assertEquals(dice.getString(R.string.msg_rocognizer_not_present), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void microphonePutsWhatTheRecognizerHeardIntoTheSayField() {
		// Registers a fake activity that answers ACTION_RECOGNIZE_SPEECH, so the long press starts
		// a recognizer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("speech", "speech.Recognizer"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
				new ComponentName("speech", "speech.Recognizer"), new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
		start();
		longClick(R.id.voice_img);
		Intent asked = shadowOf(dice).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// Both heard strings are expected in the field joined with no separator: "roll" and "dice"
		// become "rolldice".
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("roll", "dice")));
		shadowOf(dice).receiveResult(asked, Activity.RESULT_OK, heard);
		assertEquals("rolldice", ((EditText) view(R.id.say_et)).getText().toString());
	}

	@Test
	public void logShowsAllSinceStartAndClearEmptiesTheRows() {
		start();
		click(R.id.roll_btn);
		((EditText) view(R.id.say_et)).setText("hi");
		click(R.id.speak_btn);
		// Clear empties the rows but not the log, which keeps both entries with a trailing newline
		// each: the roll line, then "username: hi".
		click(R.id.clear_btn);
		assertEquals(0, records().getCount());
		click(R.id.log_btn);
		String log = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(log, log.matches("username rolls 1D6 : \\d\nusername: hi\n"));
	}

	@Test
	public void shakeButtonTurnsShakeRollingOnAndOff() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
		// Adds an accelerometer so the activity has a sensor to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start();
		// Shake rolling is on by default, so this first tap turns it off.
		click(R.id.shake_control_btn);
		assertFalse(Setting.getShake(dice));
		assertEquals(R.drawable.shake_off, shadowOf(((ImageView) view(R.id.shake_control_btn)).getDrawable()).getCreatedFromResId());
		assertEquals(dice.getString(R.string.msg_function_shake_off), ShadowToast.getTextOfLatestToast());
		shake(sensors, 5000);
		assertEquals(0, records().getCount());
		click(R.id.shake_control_btn);
		assertEquals(R.drawable.shake_on, shadowOf(((ImageView) view(R.id.shake_control_btn)).getDrawable()).getCreatedFromResId());
		// The events start at 7000 ms, after the earlier ones; with shaking back on, one shake
		// adds exactly one row.
		shake(sensors, 7000);
		assertEquals(1, records().getCount());
	}

	/**
	 * Sends two accelerometer events 20 ms apart, with x going from 0 to 15 while z holds 9.8; for
	 * ms = 5000 the timestamps are 5,020,000,000 and 5,040,000,000 ns.
	 */
	private void shake(SensorManager sensors, long ms) {
		for (float x : new float[] {0f, 15f}) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setTimestamp((ms += 20) * 1000000L).setValues(new float[] {x, 0f, 9.8f}).build());
		}
	}

	@Test
	public void rollPlaysTheSoundAndShakesTheDieWhenSetToDoSo() {
		prefs.edit().putBoolean("Sound_Effect", true).commit();
		// Every media source gets a 250 ms duration and no preparation delay, so the player can
		// reach STARTED at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
		ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
		// Saves the shadow of the player the app creates; a one-slot array is used because the
		// lambda can only capture an effectively final variable.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
		start();
		click(R.id.roll_btn);
		assertEquals(R.raw.dice, played[0].getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
		assertNotNull(view(R.id.d6_iv).getAnimation());
		click(R.id.times_btn);
		assertNotNull(view(R.id.times_container).getAnimation());
	}

	@Test
	public void rollVibratesOnlyWhileVibrateIsOn() {
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Activity.VIBRATOR_SERVICE);
		start();
		click(R.id.roll_btn);
		// Vibrate is off by default; setting it later with no restart shows the preference is read
		// on each roll.
		assertFalse(shadowOf(vibrator).isVibrating());
		prefs.edit().putBoolean("Vibrate", true).commit();
		click(R.id.roll_btn);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void profilePictureChosenInTheGridShowsOnLaterRows() {
		start();
		click(R.id.user_profile_btn);
		Intent grid = shadowOf(dice).getNextStartedActivity();
		assertEquals(UserProfilePicGrid.class.getName(), grid.getComponent().getClassName());
		UserProfilePicGrid picker = Robolectric.buildActivity(UserProfilePicGrid.class, grid).setup().get();
		android.widget.GridView gridView = (android.widget.GridView) picker.findViewById(R.id.user_profile_grid);
		// Taps the third cell (index 2), which is expected to pick user_profile_003 and finish the
		// picker.
		gridView.getAdapter().getView(2, null, gridView).performClick();
		assertTrue(picker.isFinishing());
		// Pause and resume make the dice screen read the newly chosen picture before the next
		// roll.
		controller.pause().resume();
		click(R.id.roll_btn);
		assertEquals(R.drawable.user_profile_003, records().getItem(0).getUserProfileId());
	}

	@Test
	public void menuOpensSettingHelpAndAboutAndExitCloses() {
		start();
		// The screens and items arrays are paired by index.
		Class<?>[] screens = {Setting.class, Help.class, About.class};
		int[] items = {R.id.menu_setting, R.id.menu_help, R.id.menu_about};
		for (int i = 0; i < 3; i++) {
			assertTrue(dice.onOptionsItemSelected(new RoboMenuItem(items[i])));
			assertEquals(screens[i].getName(), shadowOf(dice).getNextStartedActivity().getComponent().getClassName());
		}
		shadowOf(dice).clickMenuItem(R.id.menu_exit);
		assertTrue(dice.isFinishing());
	}

	@Test
	public void changesMadeInSettingApplyOnReturn() {
		start();
		// The activity is paused before the settings change so that resume applies them together.
		controller.pause();
		prefs.edit().putString("Username", "bob").putString("Locale", "zh_TW").commit();
		Setting.setBackgroundColor(dice, 0xff336699);
		// A background picture id of 0 is expected to leave the image container with no background
		// at all.
		Setting.setBackgroundPictureId(dice, 0);
		controller.resume();
		assertTrue(dice.getTitle().toString().endsWith("bob 1D6"));
		assertEquals("擲骰", ((TextView) view(R.id.roll_btn)).getText().toString());
		assertEquals(0xff336699, ((ColorDrawable) view(R.id.basic_container).getBackground()).getColor());
		assertNull(view(R.id.background_image_container).getBackground());
	}
}
