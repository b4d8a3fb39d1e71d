/*
 * Edits one dice action, new or existing, and saves it through DiceActionManager. onCreate loads
 * the action named by the SELECTED_ACTION_ID preference, or builds a default one, and then fills
 * the widgets. After that, every widget listener writes straight into the in-memory action and
 * redraws the status text, so doSave reads everything from that one object. The picture choice
 * round-trips through ActionPicGrid and the SELECTED_PIC_ID preference, which onResume reads back.
 * Nothing reaches the database until Save passes the name check.
 */
package com.garvira.tzdice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garvira.common.utils.StringUtils;
import com.garvira.common.utils.TZUtils;
import com.garvira.tzdice.model.DiceAction;
import com.garvira.tzdice.model.DiceActionManager;

public class ActionEdit extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener{
	private static final String TAG = "TZDice: ActionEdit";
	private LinearLayout basicContainer, backgroundImageContainer;
	private ImageButton actionPicIBtn;
	private TextView actionStatusTV; 
	private EditText actionNameET, actionDescriptionET;
	private Spinner actionDiceSpinner;
	private SeekBar actionTimesSeekBar, actionOffsetSeekBar, actionThresholdSeekBar;
	private CheckBox actionHasThresholdCB;
	private Button actionSaveBtn, actionCancelBtn;
	
	private DiceAction action;
	private DiceActionManager actionManager;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actionManager = DiceActionManager.getInstance(this);
		// NEW_ACTION_ID, whether stored or used as the default when the key is absent, means the
		// screen was opened to add an action.
		long selectedActionId = getSharedPreferences(Constants.PREF, 0).getLong(Constants.SELECTED_ACTION_ID, Constants.NEW_ACTION_ID);
		if (selectedActionId != Constants.NEW_ACTION_ID) {
			// get the action that is requested to edit
			action = actionManager.getAction(selectedActionId);
		} else {
			// create a new one action since it's called from add
			action = new DiceAction();
			action.setPictureId(Constants.DEF_PIC_ID);
			action.setDice(Setting.getDefaultDice(this)); 
		}
		
		if (action != null ) {
			// Constants.SELECTED_PIC_ID carries the picked picture from ActionPicGrid to this screen.
			// Seeding it with this action's picture stops onResume from applying a value left over
			// from an earlier edit.
			getSharedPreferences(Constants.PREF, 0).edit()
	    	.putInt(Constants.SELECTED_PIC_ID, action.getPictureId()).commit();
		}
		
		setContentView(R.layout.action_edit);
		findViews();
	
		// Listeners are attached before prepareViews, so the programmatic setProgress and
		// setChecked calls there also run the listener methods and copy the same values back into
		// the action.
		setListeners();
		
		prepareViews();
		refresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs right after onCreate and again on return from ActionPicGrid, which stores the
		// tapped picture's resource id under SELECTED_PIC_ID before it finishes.
		action.setPictureId(getSharedPreferences(Constants.PREF, 0).getInt(Constants.SELECTED_PIC_ID, Constants.DEF_PIC_ID));
		refresh();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The database of the shared manager obtained in onCreate is closed when this screen is
		// destroyed.
		actionManager.closeDB();
	}
	
	private void findViews() {
		basicContainer = (LinearLayout) findViewById(R.id.basic_container);
		backgroundImageContainer = (LinearLayout) findViewById(R.id.background_image_container);
		actionPicIBtn = (ImageButton) findViewById(R.id.action_edit_pic_btn);
		actionStatusTV = (TextView) findViewById(R.id.action_edit_status);
		actionNameET = (EditText) findViewById(R.id.action_edit_name);
		actionDescriptionET = (EditText) findViewById(R.id.action_edit_description);
		actionDiceSpinner = (Spinner) findViewById(R.id.action_edit_dice);
		actionTimesSeekBar = (SeekBar) findViewById(R.id.action_edit_times);
		actionOffsetSeekBar = (SeekBar) findViewById(R.id.action_edit_offset);
		actionHasThresholdCB = (CheckBox) findViewById(R.id.action_edit_has_threshold);
		actionThresholdSeekBar = (SeekBar) findViewById(R.id.action_edit_threshold);
		actionSaveBtn = (Button) findViewById(R.id.action_edit_save_btn);
		actionCancelBtn = (Button) findViewById(R.id.action_edit_cancel_btn);
	}
	
	private void prepareViews() {
		basicContainer.setBackgroundColor(Setting.getBackgroundColor(this));
		backgroundImageContainer.setBackgroundResource(Setting.getBackgroundPictureId(this));
		if (backgroundImageContainer.getBackground() != null) {
			backgroundImageContainer.getBackground().setAlpha(Constants.ALPHA_BG_PIC);
		}
		
		setTitle(getText(R.string.app_name) + " " + getText(R.string.app_version_name) + " - " + getText(R.string.action_edit_title));
		actionPicIBtn.setImageResource(action.getPictureId());
		actionStatusTV.setText(action.getStatus());
		actionNameET.setText(action.getName());
		actionDescriptionET.setText(action.getDescription());

		// Dice
		String[] diceArray = this.getResources().getStringArray(R.array.dice_value); 
		// Selects the index whose dice_value entry equals the action's dice. If none matches, the
		// spinner keeps its current selection.
		for (int i=0; i< diceArray.length; i++) {
			if (action.getDice() == Integer.parseInt(diceArray[i])) {
				actionDiceSpinner.setSelection(i);
			}
		}
		
		// setMax also fires onProgressChanged, with the bar's old progress, so the values are read
		// before any max changes.
		int times = action.getTimes(), offset = action.getOffset(), threshold = action.getThreshold();
		// Times
		actionTimesSeekBar.setMax(Setting.getTimesMaximum(this) - 1);
		// Progress 0 stands for 1 time, so the top of the bar is the maximum. With a maximum of
		// 10, max is 9 and times 3 sits at progress 2.
		actionTimesSeekBar.setProgress(times -1);
		
		// Offset
		actionOffsetSeekBar.setMax(Setting.getOffsetMaximum(this) - Setting.getOffsetMinmum(this));
		// Progress counts up from the minimum offset. With minimum -5 and maximum 5, the bar runs
		// from 0 to 10 and offset 0 sits at progress 5.
		actionOffsetSeekBar.setProgress(offset - Setting.getOffsetMinmum(this));
		
		// Threshold
		actionHasThresholdCB.setChecked(action.isHasThreshold());
		actionThresholdSeekBar.setEnabled(action.isHasThreshold());
		// The threshold ranges from 0 up to the dice value itself.
		actionThresholdSeekBar.setMax(action.getDice());
		actionThresholdSeekBar.setProgress(threshold);
	}
	
	private void setListeners() {
		actionPicIBtn.setOnClickListener(this);
		actionHasThresholdCB.setOnCheckedChangeListener(this);
		actionDiceSpinner.setOnItemSelectedListener(this);
		
		actionTimesSeekBar.setOnSeekBarChangeListener(this);
		actionOffsetSeekBar.setOnSeekBarChangeListener(this);
		actionThresholdSeekBar.setOnSeekBarChangeListener(this);
		actionSaveBtn.setOnClickListener(this);
		actionCancelBtn.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_edit_pic_btn: {
			Intent i = new Intent(this, ActionPicGrid.class);
			startActivity(i);
			break;
		}
		case R.id.action_edit_save_btn: 
			doSave();
			break;
		case R.id.action_edit_cancel_btn:
			// Cancel finishes without saving, so changes held only in the in-memory action are
			// dropped.
			finish();
			break;
		}
	}
	
	private void refresh() {
		actionPicIBtn.setImageResource(action.getPictureId());
		updateStatus();
	}
	
	private void updateStatus() {
		actionStatusTV.setText(action.getStatus());
	}
	
	private void doSave() {
		// conditionCheck shows the toast itself when the name is empty, with the label of the name
		// field filled into the message.
		if ( TZUtils.conditionCheck(this, !StringUtils.isEmpty(actionNameET.getText().toString()), R.string.msg_check_text_is_empty, R.string.action_edit_name) ) {
			action.setName(actionNameET.getText().toString().trim());
			action.setDescription(actionDescriptionET.getText().toString().trim());
			// An id of 0 marks an action not yet stored, so it is added. Any other id updates the
			// existing record.
			if (action.getId() == 0) {
				actionManager.addAction(action);
				Toast.makeText(this, R.string.msg_add_action_success, Toast.LENGTH_SHORT).show();
			} else {
				actionManager.updateAction(action);
				Toast.makeText(this, R.string.msg_upgrade_action_success, Toast.LENGTH_SHORT).show();
			}
			finish();
		} else {
			// Name is empty, move focus
			actionNameET.requestFocus();
		}
	}
	
	/*
	 * start: onSeekBarChangeListener
	 */
	
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.action_edit_times:
			// These reverse the mappings in prepareViews: times = progress + 1, offset = minimum +
			// progress, threshold = progress.
			action.setTimes(progress + 1);
			break;
		case R.id.action_edit_offset:
			action.setOffset(Setting.getOffsetMinmum(this) + progress);
			break;
		case R.id.action_edit_threshold:
			action.setThreshold(progress);
			break;
		}
		// Also runs for programmatic progress changes, which keeps the status text in step with
		// the action.
		updateStatus();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/*
	 * end: onSeekBarChangeListener
	 */
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only enables or disables the threshold bar. The stored threshold value is left as it is.
		action.setHasThreshold(isChecked);
		actionThresholdSeekBar.setEnabled(isChecked);
		Log.i(TAG, action.toString());
		updateStatus();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		String [] diceArray = this.getResources().getStringArray(R.array.dice_value);
		String selectedVal = diceArray[actionDiceSpinner.getSelectedItemPosition()];
		// The spinner also reports the selection it shows when first laid out, which is no change.
		if (action.getDice() == Integer.parseInt(selectedVal)) {
			return;
		}
		action.setDice(Integer.parseInt(selectedVal));
		action.setThreshold(0); // reset the threshold
		// Setting progress to 0 before changing the max means setMax never has to clamp an old
		// progress that lies above the new dice value.
		actionThresholdSeekBar.setProgress(action.getThreshold());
		actionThresholdSeekBar.setMax(action.getDice());
		updateStatus();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
