/*
 * Runs the main dice screen. The user sets a die face count, times and offset, then rolls with the
 * Roll button, a long click on a die, or a shake. All of these edit one shared DiceAction,
 * currentAction. updateStatus runs after every click and long click and clamps times and offset
 * against the stored limits. Each roll or spoken line becomes a new DiceRecord built from the
 * template currentRecord; it is handed to the list adapter and its text is appended to a log
 * buffer. onCreate must run findViews, prepareViews and setListeners in that order, and onResume
 * re-reads settings, rebuilds the action buttons and refreshes the views.
 */
package com.garvira.tzdice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvira.common.sensor.AccelerometerListener;
import com.garvira.common.sensor.AccelerometerManager;
import com.garvira.common.utils.StringUtils;
import com.garvira.common.utils.TZUtils;
import com.garvira.common.utils.TimeUtils;
import com.garvira.tzdice.model.DiceAction;
import com.garvira.tzdice.model.DiceActionManager;
import com.garvira.tzdice.model.DiceRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Main dice simulator screen.
 */
public class TZDice extends Activity implements View.OnClickListener, View.OnLongClickListener, AccelerometerListener {

    /**
     * Log tag; the only use here is the verbose message in onCreate.
     */
    private static final String TAG = "TZDice:main";

    // data
    // current action instance
    private DiceAction currentAction      = new DiceAction();

    // current record template
    private DiceRecord  currentRecord     = new DiceRecord(Constants.RecordType.Roll);
    /**
     * Plain-text history shown by openLogDialog; doRoll and doSay each append one
     * newline-terminated line to it.
     */
    private StringBuffer logBuffer        = new StringBuffer();

    // check language changes after returning from setting screen
    private String      currentLocale     = "";
    /**
     * Set to true in onResume when the stored locale differed from currentLocale and the screen
     * was rebuilt, false otherwise.
     */
    private boolean     isLocaleChanged   = false;
    /**
     * Passed to startActivityForResult in doRecordMic; onActivityResult only handles results that
     * carry this code.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

    // Basic views

    private LinearLayout basicContainer;
    // separate container holding the background picture
    private LinearLayout backgroundImageContainer;

    /**
     * The times, offset and action-list panels are kept mutually exclusive: opening one of them
     * through its toggle method first hides whichever of the other two is visible.
     */
    private LinearLayout timesContainer;
    private LinearLayout offsetContainer;

    /**
     * Toggled together with rollContainer, so the say input and the roll area trade places.
     */
    private LinearLayout sayContainer;

    // Action dice list container
    private ScrollView  actionListContainer;
    /**
     * Holds one ImageButton per stored action and is rebuilt from scratch by
     * addDiceActionToLayout.
     */
    private LinearLayout actionListLayout;

    /**
     * Set in onCreate. It supplies the stored action list, the action count and roll results, and
     * its database is closed in onDestroy.
     */
    private DiceActionManager actionManager;

    private LinearLayout rollContainer;
    private TableLayout diceTable;
    private ListView    recordLV;
    /**
     * Owns the records shown in recordLV; doRoll and doSay add to it, and clearRollResult empties
     * it.
     */
    private DiceRecordAdapter recordAdapter;

    private Button      rollBtn;
    private EditText sayET;
    
    private ImageButton actionIBtn;
    private ImageButton offsetIBtn;
    private ImageButton timesIBtn;
    private ImageButton clearIBtn;
    private ImageButton diceIBtn;
    private ImageButton shakeCtrlIBtn;
    private ImageButton userProfileIBtn;
    private ImageButton logIBtn;

    /**
     * A click on one of these steps the value by one, while a long click jumps straight to the
     * limit from settings.
     */
    private ImageButton offsetPlusIBtn;
    private ImageButton offsetMinusIBtn;
    private ImageButton timesPlusIBtn;
    private ImageButton timesMinusIBtn;

    /**
     * Text is rewritten by updateStatus. A click toggles the offset panel and a long click resets
     * the offset to its default.
     */
    private TextView    offsetResultView;
    private ImageButton     speakBtn;
    private TextView    timesResultView;
    private TextView    statusView;

    /**
     * Each view's tag is parsed as the die's face count. The selected die is drawn fully opaque
     * and the rest are dimmed.
     */
    private ImageView   d4IView, d6IView, d8IView, d10IView, d12IView, d20IView, d100IView;
    
    /**
     * A long click here starts speech recognition through doRecordMic.
     */
    private ImageView   micIView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        // Applied before setContentView, so the layout is inflated after the locale stored in
        // Setting has been set.
        TZUtils.changeLocale(this, Setting.getLocal(this));
        actionManager = DiceActionManager.getInstance(this);
        setContentView(R.layout.main);
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must come first, because prepareViews and setListeners use the view fields it fills.
        findViews();
        prepareViews();
        setListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops shake events while the screen is paused; onResume registers the listener again.
        AccelerometerManager.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Accelerometer
        AccelerometerManager.configure(Setting.getShakeSensitivity(this), TimeUtils.SECOND_OF_NANO);
        AccelerometerManager.startListening(this, this);
        
        // Rebuilt each time so the buttons match the manager's current list after coming back from
        // another screen.
        addDiceActionToLayout();

        // prepareViews records the locale during onCreate, so the first resume matches. A later
        // mismatch calls onCreate(null), which re-applies the locale, re-inflates the layout and
        // replaces every view field. The rest of this method then works on the new views.
        if (!currentLocale.equals(Setting.getLocal(this))) {
             currentLocale = Setting.getLocal(this);
             onCreate(null);
             isLocaleChanged = true;
        } else {
             isLocaleChanged = false;
        }
        // check user profile picture id on resuming
        int currentUserProfilePicId = Setting.getUserProfilePicId(this);
        // The template record takes the stored profile picture id. Every later record copies it
        // from there.
        if (currentRecord.getUserProfileId() != currentUserProfilePicId) {
            currentRecord.setUserProfileId(currentUserProfilePicId);
        }
        // check background color on resuming
        int currentBGColor = Setting.getBackgroundColor(this);
        basicContainer.setBackgroundColor(currentBGColor);
        // also check background picture
        int currentBGPicId = Setting.getBackgroundPictureId(this);
        // getBackground can return null after this call, which is why it is checked before the
        // alpha is applied.
        backgroundImageContainer.setBackgroundResource(currentBGPicId);
        if (backgroundImageContainer.getBackground() != null) {
            backgroundImageContainer.getBackground().setAlpha(Constants.ALPHA_BG_PIC);
        }
        
        // Runs last, so the dice, shake icon, list and title reflect the settings just read.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the sensor only when it is still registered, for example after a destroy that did
        // not follow onPause.
        if (AccelerometerManager.isListening()) {
            AccelerometerManager.stopListening();
        }
        // After this call, nothing on this screen should touch actionManager's database.
        actionManager.closeDB();
    }

    /* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu from xml resource
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
    
    /**
     * Clearing first stops the items from being added a second time on top of those inflated by
     * onCreateOptionsMenu.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // clear the menu before inflating the elements again
        menu.clear();
        // Inflate the menu from xml resource
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }


    /* Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the four menu ids handled here. Other ids give false and are not
        // passed to the superclass.
        boolean result = false;
        switch (item.getItemId()) {
        case R.id.menu_setting:
            startActivity(new Intent(this, Setting.class));
            result = true;
            break;
        case R.id.menu_help:
            startActivity(new Intent(this, Help.class));
            result = true;
            break;
        case R.id.menu_about:
            startActivity(new Intent(this, About.class));
            result = true;
            break;
        case R.id.menu_exit:
            finish();
            result = true;
            break;
        default:
            break;
        }
        return result;
    }


    /**
     * Re-applies the current settings to the views. It is called from prepareViews, from onResume
     * and after an action button is tapped.
     */
    public void refresh() {

        // reselect the dice of the current action
        selectDice(currentAction.getDice());

        String currentName = Setting.getUsername(this);

        // refresh shake status
        if (Setting.getShake(this)) {
            shakeCtrlIBtn.setImageResource(R.drawable.shake_on);
        } else {
            shakeCtrlIBtn.setImageResource(R.drawable.shake_off);
        }

        // check if the username has changed
        if (!StringUtils.isEmpty(currentName) || !currentName.equals(currentRecord.getUsername())) {
            currentRecord.setUsername(currentName);
        }

        // update list view with log data
        recordAdapter.refresh();
        
        // update status bar
        updateStatus();
    }


    private void findViews() {
        // basic containers
        basicContainer = (LinearLayout) findViewById(R.id.basic_container);
        backgroundImageContainer = (LinearLayout) findViewById(R.id.background_image_container);

        timesContainer = (LinearLayout) findViewById(R.id.times_container);
        offsetContainer = (LinearLayout) findViewById(R.id.offset_container);
        actionListContainer = (ScrollView) findViewById(R.id.action_list_container);
        actionListLayout = (LinearLayout)findViewById(R.id.action_list_layout);
        
        sayContainer = (LinearLayout) findViewById(R.id.say_container);
        rollContainer = (LinearLayout)findViewById(R.id.roll_container);
        diceTable = (TableLayout)findViewById(R.id.dice_table);
        recordLV = (ListView)findViewById(R.id.record);

        rollBtn = (Button)findViewById(R.id.roll_btn);
        speakBtn = (ImageButton)findViewById(R.id.speak_btn);
        sayET = (EditText)findViewById(R.id.say_et);
        
        actionIBtn = (ImageButton)findViewById(R.id.action_btn);
        offsetIBtn = (ImageButton)findViewById(R.id.action_offset_btn);
        timesIBtn = (ImageButton)findViewById(R.id.times_btn);
        clearIBtn = (ImageButton)findViewById(R.id.clear_btn);
        diceIBtn = (ImageButton)findViewById(R.id.dice_btn);
        shakeCtrlIBtn = (ImageButton)findViewById(R.id.shake_control_btn);
        userProfileIBtn = (ImageButton)findViewById(R.id.user_profile_btn);
        logIBtn = (ImageButton)findViewById(R.id.log_btn);

        offsetPlusIBtn = (ImageButton)findViewById(R.id.offset_plus_btn);
        offsetMinusIBtn = (ImageButton)findViewById(R.id.offset_minus_btn);
        timesPlusIBtn = (ImageButton)findViewById(R.id.times_plus_btn);
        timesMinusIBtn = (ImageButton)findViewById(R.id.times_minus_btn);

        offsetResultView = (TextView)findViewById(R.id.offset_result);
        timesResultView = (TextView)findViewById(R.id.times_result);

        statusView = (TextView)findViewById(R.id.status_bar);

        d4IView = (ImageView)findViewById(R.id.d4_iv);
        d6IView = (ImageView)findViewById(R.id.d6_iv);
        d8IView = (ImageView)findViewById(R.id.d8_iv);
        d10IView = (ImageView)findViewById(R.id.d10_iv);
        d12IView = (ImageView)findViewById(R.id.d12_iv);
        d20IView = (ImageView)findViewById(R.id.d20_iv);
        d100IView = (ImageView)findViewById(R.id.d100_iv);

        micIView = (ImageView)findViewById(R.id.voice_img);

    }

    private void prepareViews() {
        // Remembered so onResume can detect a language change made in the settings screen.
        currentLocale = Setting.getLocal(this);

        // set the default background color of the basic container
        basicContainer.setBackgroundColor(Setting.getBackgroundColor(this));
        // make the background picture semi-transparent
        backgroundImageContainer.getBackground().setAlpha(Constants.ALPHA_BG_PIC);
        // set titlebar text
        setTitle(getText(R.string.app_name) + " " + getText(R.string.app_version_name));


        // hide all containers in default
        offsetContainer.setVisibility(View.GONE);
        // All three panels start hidden and are only shown through their toggle methods.
        timesContainer.setVisibility(View.GONE);
        actionListContainer.setVisibility(View.GONE);

        // set default dice number
        currentAction.setDice(Setting.getDefaultDice(this));
        // set default dice view selected
        selectDice(currentAction.getDice());

        // set default username
        currentRecord.setUsername(Setting.getUsername(this));
        // set default profile picture data
        currentRecord.setUserProfileId(Constants.USE_RPROFILE_PIC_ID_DEF);

        // Makes the toolbar and Roll button backgrounds semi-transparent over the screen
        // background.
        actionIBtn.getBackground().setAlpha(Constants.ALPHA_SEMITRANSPARENT);
        offsetIBtn.getBackground().setAlpha(Constants.ALPHA_SEMITRANSPARENT);
        timesIBtn.getBackground().setAlpha(Constants.ALPHA_SEMITRANSPARENT);
        clearIBtn.getBackground().setAlpha(Constants.ALPHA_SEMITRANSPARENT);
        diceIBtn.getBackground().setAlpha(Constants.ALPHA_SEMITRANSPARENT);
        shakeCtrlIBtn.getBackground().setAlpha(Constants.ALPHA_SEMITRANSPARENT);
        userProfileIBtn.getBackground().setAlpha(Constants.ALPHA_SEMITRANSPARENT);
        logIBtn.getBackground().setAlpha(Constants.ALPHA_SEMITRANSPARENT);
        rollBtn.getBackground().setAlpha(Constants.ALPHA_SEMITRANSPARENT);
        
        // initialize the listview for records
        prepareRecordListView();
        
        // Also called on every resume; each call clears the layout first.
        addDiceActionToLayout();

        // refresh by setting data
        refresh();
    }
    
    private void prepareRecordListView() {
        recordAdapter = new DiceRecordAdapter(this);
        recordLV.setAdapter(recordAdapter);
    }
    
    /**
     * Starts with removeAllViews because it runs on every resume; without that, the action buttons
     * would pile up each time.
     */
    private void addDiceActionToLayout() {
        // 1. remove all children
        actionListLayout.removeAllViews();
        
        // 2. inflate the action list to layout
        for (final DiceAction diceAction: actionManager.getActionList()) {
            // Each button captures its own final diceAction for the listeners below.
            ImageButton diceActionIBtn = new ImageButton(this);
            diceActionIBtn.setImageResource(diceAction.getPictureId());
            diceActionIBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            diceActionIBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads this action into currentAction through updateCurrentAction. refresh
                    // then reselects its die view and updates the title.
                    updateCurrentAction(diceAction);
                    refresh();
                }
            });
            // enter action settings screen directly from dice action list
            diceActionIBtn.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    // A long click on any action button opens the action settings screen.
                    startActivity(new Intent(TZDice.this, ActionSetting.class));
                    return true;
                }
            });
            actionListLayout.addView(diceActionIBtn);
        }
    }

    // set the click and long click listeners for buttons and dice views
    private void setListeners() {

        rollBtn.setOnClickListener(this);
        speakBtn.setOnClickListener(this);
        offsetPlusIBtn.setOnClickListener(this);
        offsetMinusIBtn.setOnClickListener(this);
        timesPlusIBtn.setOnClickListener(this);
        timesMinusIBtn.setOnClickListener(this);

        diceIBtn.setOnClickListener(this);
        offsetIBtn.setOnClickListener(this);
        timesIBtn.setOnClickListener(this);
        actionIBtn.setOnClickListener(this);
        shakeCtrlIBtn.setOnClickListener(this);
        userProfileIBtn.setOnClickListener(this);
        logIBtn.setOnClickListener(this);
        clearIBtn.setOnClickListener(this);

        offsetResultView.setOnClickListener(this);
        timesResultView.setOnClickListener(this);

        // dice view click listeners
        d4IView.setOnClickListener(this);
        d6IView.setOnClickListener(this);
        d8IView.setOnClickListener(this);
        d10IView.setOnClickListener(this);
        d12IView.setOnClickListener(this);
        d20IView.setOnClickListener(this);
        d100IView.setOnClickListener(this);

        // dice view long click listeners
        d4IView.setOnLongClickListener(this);
        d6IView.setOnLongClickListener(this);
        d8IView.setOnLongClickListener(this);
        d10IView.setOnLongClickListener(this);
        d12IView.setOnLongClickListener(this);
        d20IView.setOnLongClickListener(this);
        d100IView.setOnLongClickListener(this);

        // left buttons long click listeners to reset to default value
        offsetPlusIBtn.setOnLongClickListener(this);
        offsetMinusIBtn.setOnLongClickListener(this);
        timesPlusIBtn.setOnLongClickListener(this);
        timesMinusIBtn.setOnLongClickListener(this);
        offsetIBtn.setOnLongClickListener(this);
        timesIBtn.setOnLongClickListener(this);
        diceIBtn.setOnLongClickListener(this);

        actionIBtn.setOnLongClickListener(this);

        // long click listener for Roll
        rollBtn.setOnLongClickListener(this);
        speakBtn.setOnLongClickListener(this);
        micIView.setOnLongClickListener(this);

        offsetResultView.setOnLongClickListener(this);
        timesResultView.setOnLongClickListener(this);
        
        // Configure SensorManager by judging shake sensivitity by settings
        if (AccelerometerManager.isSupported(this)) {
            // Registers only when the device reports an accelerometer. onResume configures and
            // starts listening again without that check.
            AccelerometerManager.startListening(this, this);
            // set shake sensitivity
            AccelerometerManager.configure(Setting.getShakeSensitivity(this), TimeUtils.SECOND_OF_NANO);
        }
    }


    /**
     * Returns true for every view, so the long click is consumed and no click follows it.
     */
    @Override
    public boolean onLongClick(View v) {

        // set default action parameter value by long click
        switch (v.getId()) {
        case R.id.d4_iv:
        case R.id.d6_iv:
        case R.id.d8_iv:
        case R.id.d10_iv:
        case R.id.d12_iv:
        case R.id.d20_iv:
        case R.id.d100_iv:
            // The tag must be a String of digits, such as "20" for d20; otherwise the cast or
            // parseInt throws. A long click on a die both selects it and rolls it at once.
            selectDice(Integer.parseInt((String)v.getTag()));
            doRoll(currentAction);
            break;
        case R.id.dice_btn:
            selectDice(Setting.getDefaultDice(this));
            break;
        case R.id.action_btn:
            openActionDialog();
            break;
        case R.id.times_btn:
        case R.id.times_result:
            // The times button and times text share this reset; their offset counterparts do the
            // same for the offset just below.
            currentAction.setTimes(Constants.DEFAULT_TIMES);
            break;
        case R.id.action_offset_btn:
        case R.id.offset_result:
            currentAction.setOffset(Constants.DEFAULT_OFFSET);
            break;
        case R.id.times_plus_btn:
            // The plus and minus long clicks jump to the stored maximum, or to the lower limit or
            // minimum, rather than stepping.
            currentAction.setTimes(Setting.getTimesMaximum(this));
            break;
        case R.id.times_minus_btn:
            currentAction.setTimes(Constants.OPT_TIMES_LOWER_LIMIT);
            break;
        case R.id.offset_plus_btn:
            currentAction.setOffset(Setting.getOffsetMaximum(this));
            break;
        case R.id.offset_minus_btn:
            currentAction.setOffset(Setting.getOffsetMinmum(this));
            break;
        case R.id.roll_btn:
            // Swaps the roll area and the say area, then shows a tip.
            toggleRollContainer();
            Toast.makeText(this, R.string.tip_002, Toast.LENGTH_SHORT).show();
            break;
        case R.id.voice_img:
            doRecordMic();
            break;
        case R.id.speak_btn:
            toggleSaycontainer();
            Toast.makeText(this, R.string.tip_001, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
        // default
        updateStatus();
        return true;
    }
    

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
        case R.id.d4_iv:
        case R.id.d6_iv:
        case R.id.d8_iv:
        case R.id.d10_iv:
        case R.id.d12_iv:
        case R.id.d20_iv:
        case R.id.d100_iv:
            // A plain click only selects the die; rolling needs the Roll button, a long click on
            // the die or a shake.
            selectDice(Integer.parseInt((String)v.getTag()));
            break;
        case R.id.dice_btn:
            toggleDiceTable();
            break;
        case R.id.action_btn:
            // With no stored actions, the list would be empty, so the click goes straight to
            // ActionSetting instead.
            if (actionManager.getActionNumber() == 0) { // check dice action instance number
                startActivity(new Intent(this, ActionSetting.class));
            } else {
                toggleActionListContainer();
            }
            break;
        case R.id.times_btn:
            toggleTimesContainer();
            break;
        case R.id.action_offset_btn:
            toggleOffsetContainer();
            break;
        case R.id.user_profile_btn: // go to gridView of user's profile photo
            openUserProfileScreen();
            break;
        case R.id.log_btn: // show the log dialog
            openLogDialog(); 
            break;
        case R.id.shake_control_btn:
            switchShake();
            break;
        case R.id.clear_btn: // clear all the records in the result list
            clearRollResult();
            break;
        case R.id.times_plus_btn:
            // The new value is clamped at once by setTimes. For example, with a stored maximum of
            // 10, pressing plus at 10 gives 11, which checkTimes sets back to 10.
            setTimes(currentAction.getTimes() + 1);
            break;
        case R.id.times_result:
            toggleTimesContainer();
            break;
        case R.id.times_minus_btn:
            // Stepping below 1 is caught by checkTimes: times 1 minus one gives 0, and 0 is reset
            // to OPT_TIMES_LOWER_LIMIT.
            setTimes(currentAction.getTimes() - 1);
            break;
        case R.id.offset_plus_btn:
            setOffset(currentAction.getOffset() + 1);
            break;
        case R.id.offset_result:
            toggleOffsetContainer();
            break;
        case R.id.offset_minus_btn:
            // Clamped by checkOffset against the stored minimum, so repeated presses stop at that
            // minimum.
            setOffset(currentAction.getOffset() - 1);
            break;
        case R.id.roll_btn:
            doRoll(currentAction);
            break;
        case R.id.speak_btn:
            doSay();
            break;
        default:
            break;
        }
        // real time status updater
        updateStatus();
    }
    

    private void switchShake() {
        // Flips the stored flag, then reads it back to pick the icon and the message.
        Setting.setShake(this, !Setting.getShake(this));

        if (Setting.getShake(this)) {
            shakeCtrlIBtn.setImageResource(R.drawable.shake_on);
            Toast.makeText(this, R.string.msg_function_shake_on, Toast.LENGTH_SHORT).show();
        } else {
            shakeCtrlIBtn.setImageResource(R.drawable.shake_off);
            Toast.makeText(this, R.string.msg_function_shake_off, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Public entry that stores the offset and clamps it at once to the stored minimum and maximum.
     */
    public void setOffset(int offset) {
        this.currentAction.setOffset(offset);
        checkOffset();
    }


    /**
     * Public entry that stores the count of times and clamps it at once.
     */
    public void setTimes(int times) {
        this.currentAction.setTimes(times);
        checkTimes();
    }

    /**
     * ALPHA_SELECTED (255) draws a dice view fully opaque, and ALPHA_UNSELECTED (100) dims it.
     */
    public void selectAllDices(boolean isSelected) {
        if (isSelected) {
            d4IView.setAlpha(Constants.ALPHA_SELECTED);
            d6IView.setAlpha(Constants.ALPHA_SELECTED);
            d8IView.setAlpha(Constants.ALPHA_SELECTED);
            d10IView.setAlpha(Constants.ALPHA_SELECTED);
            d12IView.setAlpha(Constants.ALPHA_SELECTED);
            d20IView.setAlpha(Constants.ALPHA_SELECTED);
            d100IView.setAlpha(Constants.ALPHA_SELECTED);
        } else {
            d4IView.setAlpha(Constants.ALPHA_UNSELECTED);
            d6IView.setAlpha(Constants.ALPHA_UNSELECTED);
            d8IView.setAlpha(Constants.ALPHA_UNSELECTED);
            d10IView.setAlpha(Constants.ALPHA_UNSELECTED);
            d12IView.setAlpha(Constants.ALPHA_UNSELECTED);
            d20IView.setAlpha(Constants.ALPHA_UNSELECTED);
            d100IView.setAlpha(Constants.ALPHA_UNSELECTED);
        }
    }

    /**
     * Toggles the view visibility and adds a fading effect when animation is enabled in the settings.
     * 
     * @param v
     * @param invisibleOrGone
     */
    public void toggleViewsVisibility(View v, int invisibleOrGone) {
        // The fade-in is loaded only when animation is enabled, and startAnimation runs under the
        // same check, so a null animation is never started. The animation is started before the
        // visibility changes.
        Animation fadeEffect = null; // for both fade-in and fade-out
        int target = 0;
        switch(v.getVisibility()) {
        case View.VISIBLE:
            target = invisibleOrGone;
            fadeEffect = AnimationUtils.loadAnimation(this, R.anim.fadeout);
            break;
        case View.INVISIBLE:
        case View.GONE:
            target = View.VISIBLE;
            if (Setting.getAnimation(this)) {
                fadeEffect = AnimationUtils.loadAnimation(this, R.anim.fadein);
            }
            break;
        default:
            return;
        }
        // first set animation
        if (Setting.getAnimation(this)) {
            v.startAnimation(fadeEffect);
        }      
        // then change the visibility
        v.setVisibility(target);
    }

    /**
     * Checking others' visibility.
     * 
     * If they are visible, set the others' visibility to the specified one.
     * 
     * @param invisibleOrGone
     * @param otherViews
     */
    private void checkAndSetOtherContainerVisibility(int invisibleOrGone, View... otherViews) {
        // Hides only views that are currently visible, and does so at once, without the fade used
        // by toggleViewsVisibility.
        for (View otherView: otherViews) {
            if (otherView.getVisibility() == View.VISIBLE) {
                otherView.setVisibility(invisibleOrGone);
            }
        }
    }
    
    private void toggleDiceTable() {
        toggleViewsVisibility(diceTable, View.GONE);
    }

    /**
     * Toggles each view separately. If the roll area is visible and the say area gone, they swap;
     * if both are visible, both hide.
     */
    private void toggleRollContainer() {
        toggleViewsVisibility(rollContainer, View.GONE);
        toggleViewsVisibility(sayContainer, View.GONE);
    }

    /**
     * Performs the same two toggles as toggleRollContainer in reverse order, with the same result.
     */
    private void toggleSaycontainer() {
        toggleViewsVisibility(sayContainer, View.GONE);
        toggleViewsVisibility(rollContainer, View.GONE);
    }
    
    private void toggleOffsetContainer() {
        // Hides the other two panels first, so at most one of the three is visible after the
        // toggle.
        checkAndSetOtherContainerVisibility(View.GONE, timesContainer, actionListContainer);

        toggleViewsVisibility(offsetContainer, View.GONE);
    }

    private void toggleTimesContainer() {
        checkAndSetOtherContainerVisibility(View.GONE, offsetContainer, actionListContainer);

        toggleViewsVisibility(timesContainer, View.GONE);
    }
    
    private void toggleActionListContainer() {
        checkAndSetOtherContainerVisibility(View.GONE, timesContainer, offsetContainer);
        
        toggleViewsVisibility(actionListContainer, View.GONE);
    }

    private void openUserProfileScreen() {
        Intent intent = new Intent(this, UserProfilePicGrid.class);
        startActivity(intent);
    }

    /**
     * Shows the buffer as it stands when the dialog opens; later rolls are not added to an open
     * dialog.
     */
    private void openLogDialog() {
        new AlertDialog.Builder(this)
        .setIcon(R.drawable.log)
        .setTitle(R.string.logdialog_title)
        .setMessage(logBuffer.toString())
        .setPositiveButton(R.string.label_ok, null).show();
    }

    /**
     * Pre-fills the current action name. OK stores whatever was typed, even an empty string, and
     * refreshes the title; Cancel changes nothing.
     */
    private void openActionDialog() {

        // create an edit text as the editable field inside the dialog
        final EditText input = new EditText(this);
        input.setText(currentAction.getName());

        new AlertDialog.Builder(this)
        .setIcon(R.drawable.action)
        .setTitle(R.string.actiondialog_title)
        .setMessage(R.string.actiondialog_message)
        // add the editText field instance as the content view
        .setView(input)
        // click event for ok button
        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString();
                    currentAction.setName(value);
                    updateStatus();
                }
            })
               // click event for cancel button
               .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            }).show();
    }


    /**
     * Any face count is stored, even one without a view. For example, 3 dims all seven dice yet
     * sets the die to 3, so getCurrentDiceView later returns null.
     */
    private void selectDice(int diceNumber) {
        // 1. deselect all dice views
        selectAllDices(false);
        // 2. then select the single one
        switch (diceNumber) {
        case 4: d4IView.setAlpha(Constants.ALPHA_SELECTED); break;
        case 6: d6IView.setAlpha(Constants.ALPHA_SELECTED); break;
        case 8: d8IView.setAlpha(Constants.ALPHA_SELECTED); break;
        case 10: d10IView.setAlpha(Constants.ALPHA_SELECTED); break;
        case 12: d12IView.setAlpha(Constants.ALPHA_SELECTED); break;
        case 20: d20IView.setAlpha(Constants.ALPHA_SELECTED); break;
        case 100: d100IView.setAlpha(Constants.ALPHA_SELECTED); break;
        default: break;
        }
        // change diceNumber global variable
        currentAction.setDice(diceNumber);
    }


    /**
     * Empties only the adapter's list; logBuffer is left as it is.
     */
    private void clearRollResult() {
        // remove all records from the list
        recordAdapter.clearRecords();
    }

    /**
     * Clamps before displaying, so the times and offset fields always show values within the
     * current limits.
     */
    private void updateStatus() {
        // check times & offset first
        checkTimes();
        checkOffset();
        offsetResultView.setText(Integer.toString(currentAction.getOffset()));
        timesResultView.setText(Integer.toString(currentAction.getTimes()));

        // set own title text
        setTitle(new StringBuilder(getResources().getString(R.string.app_name))
        .append(" ")
        .append(getResources().getString(R.string.app_version_name))
        .append(" - ")
        .append(currentRecord.getUsername())
        .append(" ")
        .append(currentAction.toString())
        .toString());
    }

    /**
     * Anything above the stored maximum is set to that maximum. Zero or a negative count becomes
     * OPT_TIMES_LOWER_LIMIT; for example, 0 becomes that limit.
     */
    private void checkTimes() {
        if (currentAction.getTimes() > Setting.getTimesMaximum(this)) {
            currentAction.setTimes(Setting.getTimesMaximum(this));
        } else if (currentAction.getTimes() <= 0) {
            currentAction.setTimes(Constants.OPT_TIMES_LOWER_LIMIT);
        }
    }

    private void checkOffset() {
        // For example, with a stored range of -5 to 5, an offset of 7 becomes 5 and -8 becomes -5.
        if (currentAction.getOffset() > Setting.getOffsetMaximum(this)) {
            currentAction.setOffset(Setting.getOffsetMaximum(this));
        } else if (currentAction.getOffset() < Setting.getOffsetMinmum(this)) {
            currentAction.setOffset(Setting.getOffsetMinmum(this));
        }
    }


    private void doAnimation() {
        // The null check covers a face count with no matching view, in which case the roll goes
        // ahead without animation.
        if (getCurrentDiceView() != null) {
            getCurrentDiceView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        }
    }

    private void doSoundEffect() {
        Music.play(this, R.raw.dice,false);
    }

    private void doVibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
    }

    /**
     * The animation, sound and vibration are each gated by their own setting. The recorded result
     * does not depend on them.
     */
    private void doRoll(DiceAction diceAction) {
        // do roll
        if (Setting.getAnimation(this)) {
            doAnimation();
        }

        if (Setting.getSoundEffect(this)) {
            doSoundEffect();
        }

        if (Setting.getVibrate(this)) {
            doVibrate();
        }

        // A fresh record for each roll, filled from the template and then forced to the Roll type,
        // so the entries in the list are separate objects.
        DiceRecord newRecord = new DiceRecord(Constants.RecordType.Roll);
        newRecord.copy(currentRecord);
        newRecord.setType(Constants.RecordType.Roll);
        // The manager gets both the action and the new record; the record's content afterwards is
        // what the log receives below.
        actionManager.generateDiceActionResult(diceAction, newRecord);

        // store into the record list of the current screen
        recordAdapter.addRecord(newRecord);

        // append to the log buffer shown in the log dialog
        logBuffer.append(newRecord.getContent()).append("\n");

    }
    
    private void doRecordMic(){

        //---check if speech recognition is present---
        PackageManager pm = getPackageManager();
        // Asks the package manager whether any activity handles speech recognition, so the app
        // does not start an intent nothing can receive.
        List<ResolveInfo> activities = pm.queryIntentActivities(
            new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
            // Build an intent to launch the speech recognizer
            Intent intent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Specify the 'free-form' language model we want to use
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Specify what 'text' the activity prompts next to mic.
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getResources().getText(R.string.recognizer_content));
            // Activate the speech recognition by calling startActivityForResult
            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
        } else {
            // With no recognizer installed, the user only sees this message.
            Toast.makeText(this, getResources().getString(R.string.msg_rocognizer_not_present), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful result for the voice request; a cancelled or failed
        // recognition leaves the text field unchanged.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK){
            // the strings the recognizer thought it heard
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // join all recognized candidates into one StringBuffer
            StringBuffer voiceStr = new StringBuffer();
            // The candidates are joined without separators: "roll" and "role" become "rollrole" in
            // the text field.
            for (String str : matches) {
                voiceStr.append(str);
            }
            // Once the conversion is complete, place that string inside the EditText view
            sayET.setText(voiceStr);
        }
        // Called for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void doSay() {
        String sayStr = sayET.getText().toString();

        // Empty input is ignored, so no record or log line is created.
        if (!StringUtils.isEmpty(sayStr)) {

            DiceRecord newRecord = new DiceRecord(Constants.RecordType.Speak);
            newRecord.copy(currentRecord);
            newRecord.setType(Constants.RecordType.Speak);
            newRecord.setContent(sayStr);
            
            recordAdapter.addRecord(newRecord);
            
            // append to the log buffer shown in the log dialog
            logBuffer.append(currentRecord.getUsername()).append(": ").append(sayStr).append("\n");
            
        }
    }
    
    private void updateCurrentAction(DiceAction diceAction) {
        // Loads the tapped action's die, times, offset and name into currentAction through
        // DiceAction.copy.
        currentAction.copy(diceAction);
    }

    // get current appropriate dice view
    private View getCurrentDiceView() {
        // Returns null for any face count other than the seven shown dice.
        ImageView currentDiceView = null;
        switch (currentAction.getDice()) {
        case 4: currentDiceView = d4IView; break;
        case 6: currentDiceView = d6IView; break;
        case 8: currentDiceView = d8IView; break;
        case 10: currentDiceView = d10IView; break;
        case 12: currentDiceView = d12IView; break;
        case 20: currentDiceView = d20IView; break;
        case 100: currentDiceView = d100IView; break;
        default: break;
        }
        return currentDiceView;
    }
    
    @Override
    public void onAccelerationChanged(float x, float y, float z) {
    }

    @Override
    public void onShake(float force) {
        // The listener stays registered when shaking is off; this check alone decides whether a
        // shake rolls.
        if (Setting.getShake(this)) {
            doRoll(currentAction);
        }
    } 
    
}
