/*
 * Keeps the app's user settings in the default SharedPreferences and shows the screen that edits
 * them. Static getters and setters let other classes read and write each key without an instance.
 * The screen loads its entries from R.xml.setting and finds them by the same key constants, so
 * what the user edits there is what the getters return. onCreate builds the screen in a fixed
 * order: inflate the entries, look them up, set titles and numeric bounds, then attach listeners.
 * List changes go to onPreferenceChange, and clicks on the action entries go to static
 * ActionSetting helpers that share one DiceActionManager, whose database is closed in onDestroy.
 */
package com.garvira.tzdice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garvira.common.utils.TZUtils;
import com.garvira.tzdice.model.DiceActionManager;
import com.garvira.tzdice.preference.NumberPreference;
import com.garvira.tzdice.preference.UserProfilePreference;

public class Setting extends PreferenceActivity implements OnPreferenceChangeListener, OnPreferenceClickListener {
    private static final String TAG = "TZDice:setting";

    private static final String OPT_DICE = "Default_Dice";
    /**
     * Kept as a string because the dice entry is a ListPreference, which stores its selected value
     * as a String; getDefaultDice parses it to an int.
     */
    private static final String OPT_DICE_DEF = "6";

    private static final String OPT_TIMES_MAXIMUM = "Times_Maximum";
    private static final int OPT_TIMES_MAXIMUM_DEF = 10;

    private static final String OPT_OFFSET_MAXIMUM = "Offset_Maximum";
    private static final int OPT_OFFSET_MAXIMUM_DEF = 15;

    private static final String OPT_OFFSET_MINIMUM = "Offset_Minimum";
    private static final int OPT_OFFSET_MINIMUM_DEF = -15;

    private static final String OPT_DESKTOP_BACKGROUND_COLOR = "Desktop_Background_Color";
    private static final int OPT_DESKTOP_BACKGROUND_COLOR_DEF = 0x3500ffff;

    private static final String OPT_DESKTOP_BACKGROUND_PIC = "Background_Picture";
    private static final int OPT_DESKTOP_BACKGROUND_PIC_DEF = R.drawable.background_pic_01;

    private static final String OPT_LOCALE = "Locale";
    private static final String OPT_LOCALE_DEF = "en_US";

    private static final String OPT_SOUND_EFFECT = "Sound_Effect";
    private static final boolean OPT_SOUND_EFFECT_DEF = false;

    private static final String OPT_ANIMATION = "Animation";
    private static final boolean OPT_ANIMATION_DEF = true;

    private static final String OPT_VIBRATE = "Vibrate";
    private static final boolean OPT_VIBRATE_DEF = false;

    private static final String OPT_TEXT_SIZE = "Text_Size";
    /**
     * Stored as a string like the dice value, and parsed to a float by getTextSize, so 16.0 when
     * unset.
     */
    private static final String OPT_TEXT_SIZE_DEF = "16";

    private static final String OPT_SHAKE = "Shake";
    private static final boolean OPT_SHAKE_DEF = true;

    private static final String OPT_SHAKE_SENSITIVITY = "Shake_Sensitivity";
    /**
     * Read back with Float.parseFloat, which accepts the trailing f suffix, so the default parses
     * as 3E-7.
     */
    private static final String OPT_SHAKE_SENSITIVITY_DEF = "3E-7f";

    private static final String OPT_USERPROFILE = "User_Profile";
    private static final int OPT_USERPROFILE_DEF = R.drawable.user_profile_000;

    private static final String OPT_USERNAME = "Username";
    private static final String OPT_USERNAME_DEF = "username";

    /**
     * The four action keys are never read as stored values; they only name clickable entries that
     * onPreferenceClick dispatches on.
     */
    private static final String OPT_ACTION_CLEAN_ALL = "Action_Clean_All";

    private static final String OPT_ACTION_CREATE = "Action_Create";

    private static final String OPT_ACTION_RESTORE = "Action_Restore";

    private static final String OPT_ACTION_SETTING = "Action_Setting";

    /**
     * Get the Id of current user profile.
     * @param ctx context
     * @return the user profile's ID.
     */
    public static int getUserProfilePicId(Context ctx) {
        int ret;
        // If the key holds a value of another type, getInt throws ClassCastException. The catch
        // logs it, overwrites the key with the default and returns that default, so later reads
        // succeed without repeating the recovery.
        try {
            ret = PreferenceManager.getDefaultSharedPreferences(ctx).getInt(OPT_USERPROFILE,
                    OPT_USERPROFILE_DEF);
        } catch (ClassCastException ex) {
            Log.e(TAG, ex.getMessage());
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(OPT_USERPROFILE,
                    OPT_USERPROFILE_DEF).commit();
            ret = OPT_USERPROFILE_DEF;
        }
        return ret;
    }

    /**
     * Written with commit, which saves synchronously, so a read right after this returns newId.
     */
    public static void setUserProfilePicId(Context ctx, int newId) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(OPT_USERPROFILE, newId)
                .commit();
    }

    public static String getUsername(Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getString(OPT_USERNAME, OPT_USERNAME_DEF);
    }

    public static boolean getShake(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(OPT_SHAKE, OPT_SHAKE_DEF);
    }

    public static void setShake(Context context, boolean isShake) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor ed = pref.edit();
        ed.putBoolean(OPT_SHAKE, isShake);
        ed.commit();
    }

    public static float getShakeSensitivity(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike the other parsed getters, this one has no ClassCastException recovery, so a
        // non-string value under this key propagates to the caller.
        return Float.parseFloat(pref.getString(OPT_SHAKE_SENSITIVITY, OPT_SHAKE_SENSITIVITY_DEF));
    }

    public static boolean getVibrate(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(OPT_VIBRATE, OPT_VIBRATE_DEF);
    }

    public static boolean getAnimation(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(OPT_ANIMATION, OPT_ANIMATION_DEF);
    }

    public static boolean getSoundEffect(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(OPT_SOUND_EFFECT, OPT_SOUND_EFFECT_DEF);
    }

    public static int getDefaultDice(Context context) {
        int ret;
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // The stored value is a string such as "12" and is parsed to an int. The catch only
            // covers a key saved under another type: it rewrites "6" and returns 6.
            ret = Integer.parseInt(pref.getString(OPT_DICE, OPT_DICE_DEF));
        } catch (ClassCastException ex) {
            Log.e(TAG, ex.getMessage());
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(OPT_DICE,
                    OPT_DICE_DEF).commit();
            ret = Integer.parseInt(OPT_DICE_DEF);
        }
        return ret;
    }

    public static int getTimesMaximum(Context context) {
        int ret;
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Same reset-on-wrong-type recovery as getUserProfilePicId; returns 10 when the key
            // was never set.
            ret = pref.getInt(OPT_TIMES_MAXIMUM, OPT_TIMES_MAXIMUM_DEF);
        } catch (ClassCastException ex) {
            Log.e(TAG, ex.getMessage());
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(OPT_TIMES_MAXIMUM,
                    OPT_TIMES_MAXIMUM_DEF).commit();
            ret = OPT_TIMES_MAXIMUM_DEF;
        }
        return ret;
    }

    public static int getOffsetMaximum(Context context) {
        int ret;
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Same recovery pattern; defaults to 15.
            ret = pref.getInt(OPT_OFFSET_MAXIMUM, OPT_OFFSET_MAXIMUM_DEF);
        } catch (ClassCastException ex) {
            Log.e(TAG, ex.getMessage());
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(OPT_OFFSET_MAXIMUM,
                    OPT_OFFSET_MAXIMUM_DEF).commit();
            ret = OPT_OFFSET_MAXIMUM_DEF;
        }
        return ret;
    }

    public static int getOffsetMinmum(Context context) {
        int ret;
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Same recovery pattern; defaults to -15, so an unset minimum is the negative of an
            // unset maximum.
            ret = pref.getInt(OPT_OFFSET_MINIMUM, OPT_OFFSET_MINIMUM_DEF);
        } catch (ClassCastException ex) {
            Log.e(TAG, ex.getMessage());
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(OPT_OFFSET_MINIMUM,
                    OPT_OFFSET_MINIMUM_DEF).commit();
            ret = OPT_OFFSET_MINIMUM_DEF;
        }
        return ret;
    }

    public static String getLocal(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns en_US when unset; changeLocal compares this stored code with the newly chosen
        // one.
        return pref.getString(OPT_LOCALE, OPT_LOCALE_DEF);
    }

    public static float getTextSize(Context context) {
        float ret;
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // The value is stored as a string and parsed here; a wrong-typed key is reset to "16"
            // and 16.0 is returned.
            ret = Float.parseFloat(pref.getString(OPT_TEXT_SIZE, OPT_TEXT_SIZE_DEF));
        } catch (ClassCastException ex) {
            Log.e(TAG, ex.getMessage());
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(OPT_TEXT_SIZE,
                    OPT_TEXT_SIZE_DEF).commit();
            ret = Float.parseFloat(OPT_TEXT_SIZE_DEF);
        }
        return ret;
    }

    public static int getBackgroundColor(Context context) {
        int ret;
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Same recovery pattern as the other int getters, returning
            // OPT_DESKTOP_BACKGROUND_COLOR_DEF after resetting the key.
            ret = pref.getInt(OPT_DESKTOP_BACKGROUND_COLOR, OPT_DESKTOP_BACKGROUND_COLOR_DEF);
        } catch (ClassCastException ex) {
            Log.e(TAG, ex.getMessage());
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    OPT_DESKTOP_BACKGROUND_COLOR, OPT_DESKTOP_BACKGROUND_COLOR_DEF).commit();
            ret = OPT_DESKTOP_BACKGROUND_COLOR_DEF;
        }
        return ret;
    }

    public static void setBackgroundColor(Context context, int newColor) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                OPT_DESKTOP_BACKGROUND_COLOR, newColor).commit();
    }

    public static int getBackgroundPictureId(Context context) {
        int ret;
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Holds a drawable resource id; the default is R.drawable.background_pic_01.
            ret = pref.getInt(OPT_DESKTOP_BACKGROUND_PIC, OPT_DESKTOP_BACKGROUND_PIC_DEF);
        } catch (ClassCastException ex) {
            Log.e(TAG, ex.getMessage());
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    OPT_DESKTOP_BACKGROUND_PIC, OPT_DESKTOP_BACKGROUND_PIC_DEF).commit();
            ret = OPT_DESKTOP_BACKGROUND_PIC_DEF;
        }
        return ret;
    }

    public static void setBackgroundPictureId(Context context, int newPicId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                OPT_DESKTOP_BACKGROUND_PIC, newPicId).commit();
    }

    /**
     * Obtained in onCreate, passed to the ActionSetting helpers on each action click, and released
     * with closeDB in onDestroy.
     */
    private DiceActionManager actionManager;

    private Preference actionViewListPref;

    private Preference actionCreatePref;
    private Preference actionCleanAllPref;

    private Preference actionRestorePref;

    /**
     * These preference fields are assigned in findViews and stay null until onCreate has run it.
     */
    private ListPreference defaultDiceLP;
    private ListPreference localeLP;

    private NumberPreference timesMaxPref;
    private NumberPreference offsetMaxPref;
    private NumberPreference offsetMinPref;

    private UserProfilePreference userProfilePref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionManager = DiceActionManager.getInstance(this);
        Log.v(TAG, "onCreate");
        // Must come before findViews, since findPreference only finds entries that are already
        // inflated; prepareViews and setListensers then dereference the fields findViews assigned.
        addPreferencesFromResource(R.xml.setting);
        findViews();
        prepareViews();
        setListensers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile picture id can change while this screen is paused, for example through
        // UserProfilePicGrid writing it with setUserProfilePicId, so the entry is refreshed on
        // each resume.
        userProfilePref.refresh();
        setTitle(getText(R.string.app_name) + " " + getText(R.string.app_version_name) + " - "
                + getText(R.string.setting_title));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database that onCreate opened through DiceActionManager.getInstance.
        actionManager.closeDB();
    }

    private void findViews() {
        defaultDiceLP = (ListPreference) findPreference(OPT_DICE);
        localeLP = (ListPreference) findPreference(OPT_LOCALE);
        actionViewListPref = findPreference(OPT_ACTION_SETTING);
        actionCreatePref = findPreference(OPT_ACTION_CREATE);
        actionCleanAllPref = findPreference(OPT_ACTION_CLEAN_ALL);
        actionRestorePref = findPreference(OPT_ACTION_RESTORE);
        timesMaxPref = (NumberPreference) findPreference(OPT_TIMES_MAXIMUM);
        offsetMaxPref = (NumberPreference) findPreference(OPT_OFFSET_MAXIMUM);
        offsetMinPref = (NumberPreference) findPreference(OPT_OFFSET_MINIMUM);
        userProfilePref = (UserProfilePreference) findPreference(OPT_USERPROFILE);
    }

    private void prepareViews() {
        setTitle(getText(R.string.app_name) + " " + getText(R.string.app_version_name) + " - "
                + getText(R.string.setting_title));
        // Shows the saved dice value in the title on first display; later changes update it
        // through onPreferenceChange.
        changeDefaultDiceListPreference(Integer.parseInt(defaultDiceLP.getValue()));
        // Sets the lower and upper bounds of the three numeric entries from Constants.
        timesMaxPref.setMax(Constants.OPT_TIMES_UPPER_LIMIT);
        timesMaxPref.setMin(Constants.OPT_TIMES_LOWER_LIMIT);
        offsetMaxPref.setMax(Constants.OPT_OFFSET_MAX_UPPER_LIMIT);
        offsetMaxPref.setMin(Constants.OPT_OFFSET_MAX_LOWER_LIMIT);
        offsetMinPref.setMax(Constants.OPT_OFFSET_MIN_UPPER_LIMIT);
        offsetMinPref.setMin(Constants.OPT_OFFSET_MIN_LOWER_LIMIT);
    }

    private void setListensers() {
        // Only the dice and locale lists get a change listener, so onPreferenceChange only ever
        // sees these two keys.
        defaultDiceLP.setOnPreferenceChangeListener(this);
        localeLP.setOnPreferenceChangeListener(this);
        actionViewListPref.setOnPreferenceClickListener(this);
        actionCreatePref.setOnPreferenceClickListener(this);
        actionCleanAllPref.setOnPreferenceClickListener(this);
        actionRestorePref.setOnPreferenceClickListener(this);
    }

    private void changeDefaultDiceListPreference(int currentDice) {
        // For example, with currentDice 20 both the title and the dialog title read the default
        // dice title followed by ": D20".
        defaultDiceLP.setTitle(getText(R.string.default_dice_title) + ": D" + currentDice);
        defaultDiceLP.setDialogTitle(getText(R.string.default_dice_title) + ": D" + currentDice);
    }

    private void changeLocal(String localeCode) {
        Log.i(TAG, "locale code is " + localeCode);
        String currentLocale = getLocal(this);
        // The change listener runs before the new value is saved, so getLocal still returns the
        // old code. Picking the code already in use, such as en_US while en_US is stored, does
        // nothing.
        if (!currentLocale.equals(localeCode)) {
            // Saves the new code first, so the rebuilt screen and later getLocal calls see it.
            localeLP.setValue(localeCode);
            TZUtils.changeLocale(this, localeCode);
            // Re-runs onCreate so the whole screen is built again with strings in the new locale.
            onCreate(null);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Stays false for any other key, which rejects that change so it is not saved.
        boolean ret = false;
        String key = preference.getKey();
        Log.i(TAG, newValue.toString());
        if (key.equals(OPT_DICE)) {
            changeDefaultDiceListPreference(Integer.parseInt((String) newValue));
            // Returning true lets the ListPreference store the new value.
            ret = true;
        } else if (key.equals(OPT_LOCALE)) {
            changeLocal((String) newValue);

            ret = true;
        }
        return ret;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Calling equals on the constant avoids an exception when a preference has no key.
        if (OPT_ACTION_SETTING.equals(key)) {
            startActivity(new Intent(this, ActionSetting.class));
        } else if (OPT_ACTION_CREATE.equals(key)) {
            ActionSetting.doAdd(this, actionManager);
        } else if (OPT_ACTION_CLEAN_ALL.equals(key)) {
            ActionSetting.doClearAll(this, actionManager);
        } else if (OPT_ACTION_RESTORE.equals(key)) {
            ActionSetting.doRestore(this, actionManager);
        }
        // Returns false for every key, so the click is not reported as handled.
        return false;
    }
}
