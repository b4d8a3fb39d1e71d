/*
 * Shows every stored dice action as a grid of cards and lets the user add, edit, remove, clear or
 * restore them. onCreate gets the shared DiceActionManager, inflates the layout, wires the three
 * buttons, then builds a new grid adapter from the manager's current list. That same sequence is
 * run again on resume and after each confirmation, so the grid is rebuilt from storage after every
 * change. Adding and editing hand off to ActionEdit through the SELECTED_ACTION_ID preference.
 * doAdd, doClearAll and doRestore are static and take the activity and manager as arguments
 * instead of using this instance's fields.
 */
package com.garvira.tzdice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvira.tzdice.model.DiceAction;
import com.garvira.tzdice.model.DiceActionManager;

import java.util.List;

public class ActionSetting extends Activity implements View.OnClickListener
{
	private static final String TAG = "TZDice: ActionSetting";
	
	private LinearLayout basicContainer, backgroundImageContainer;
	private GridView actoinSettingGV;
	private Button addBtn, clearBtn, restoreBtn;
	
	private DiceActionManager actionManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The manager is obtained before any view work because prepareViews reads the action list
		// from it; onDestroy closes its database.
		actionManager = DiceActionManager.getInstance(this);
        setContentView(R.layout.action_setting_grid);
        
        findViews();
        
        setListeners();
        
        prepareViews();
	}
	
	@Override
    public void onResume()
    {
    	super.onResume();
        // Running onCreate again re-inflates the layout, finds the views, re-registers the
        // listeners and builds a new adapter from a fresh getActionList(), so actions saved in
        // ActionEdit appear on return.
        onCreate(null);
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		actionManager.closeDB();
	}
	
	private void findViews()
	{
		basicContainer = (LinearLayout) findViewById(R.id.basic_container);
		backgroundImageContainer = (LinearLayout) findViewById(R.id.background_image_container);
		actoinSettingGV = (GridView) findViewById(R.id.action_setting_grid);
		addBtn = (Button) findViewById(R.id.add_action_btn);
		clearBtn = (Button) findViewById(R.id.clear_all_action_btn);
		restoreBtn = (Button) findViewById(R.id.restore_action_btn);
	}
	
	private void prepareViews()
	{
		basicContainer.setBackgroundColor(Setting.getBackgroundColor(this));
		backgroundImageContainer.setBackgroundResource(Setting.getBackgroundPictureId(this));
		// setBackgroundResource may leave no drawable, so the alpha is applied only when one
		// exists.
		if (backgroundImageContainer.getBackground() != null)
		{ backgroundImageContainer.getBackground().setAlpha(Constants.ALPHA_BG_PIC); }
		setTitle(getText(R.string.app_name)+" "+getText(R.string.app_version_name)+" - "+getText(R.string.action_setting_title));
		
		List<DiceAction> actionList = actionManager.getActionList();
		// A new adapter is built each time, holding the list exactly as it was read here.
		actoinSettingGV.setAdapter(new ActionSettingAdapter(this, actionList));
	}
	
	private void setListeners()
	{
		addBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		restoreBtn.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.add_action_btn:
			doAdd(this, actionManager);
			break;
		case R.id.clear_all_action_btn: 
			// doClearAll has already shown the dialog, but the listener still takes effect because
			// dismissal only happens after the user answers.
			doClearAll(this, actionManager).setOnDismissListener(rebuildOnDismiss);
			break;
		case R.id.restore_action_btn: 
			doRestore(this, actionManager).setOnDismissListener(rebuildOnDismiss);
			break;
		}
	}
	
	// The screen is rebuilt once a confirmation closes, so the grid shows what the answer did.
	private final DialogInterface.OnDismissListener rebuildOnDismiss = new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{ onCreate(null); }
	};
	
	/**
	 * Builds one card per action and binds tap to edit and long press to remove for that card's
	 * action.
	 */
	private class ActionSettingAdapter extends BaseAdapter
	{
		private Context mContext;
		private List<DiceAction> actionList;
		
		public ActionSettingAdapter(Context c, List<DiceAction> actionList)
		{
			mContext = c;
			this.actionList = actionList;
		}
		
		@Override
		public int getCount()
		{
			// A null list is treated as empty, so the grid shows no cards rather than failing.
			return actionList == null ? 0 : actionList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the boxed position, not the DiceAction; callers needing the action must
			// index the list.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final DiceAction action =  actionList.get(position);
			// Every call inflates a new card and does not reuse convertView.
			View actionView = LayoutInflater.from(mContext).inflate(R.layout.action_widget_01, null);
			
			ImageView actionPicIV = (ImageView) actionView.findViewById(R.id.action_setting_pic);
			actionPicIV.setBackgroundResource(action.getPictureId());
			
			TextView actionStatusTV = (TextView) actionView.findViewById(R.id.action_setting_status);
			actionStatusTV.setText(action.getStatus());
			
			TextView actionNameTV = (TextView) actionView.findViewById(R.id.action_setting_name);
			actionNameTV.setText(action.getName());
			
			TextView actionDescriptionTV = (TextView) actionView.findViewById(R.id.action_setting_description);
			actionDescriptionTV.setText(action.getDescription());
			
			ImageView dicePicIV = (ImageView) actionView.findViewById(R.id.action_dice_pic);
			dicePicIV.setImageResource(action.getDiceType().getDicePicId());
			// The die image is drawn faint, with ALPHA_DICE_BG at 70 on the 0 to 255 scale.
			dicePicIV.setAlpha(Constants.ALPHA_DICE_BG);
			
			actionView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					doEdit(action);
				}
			});
			actionView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					doRemove(action);
					// Returning true consumes the long press, so the tap handler does not also
					// fire.
					return true;
				}
			});
			
			return actionView;
		}
	}
	
	private void doEdit(DiceAction diceAction)
	{
		Editor pref_editor = getSharedPreferences(Constants.PREF, 0).edit();
		// commit() writes synchronously, so the id is stored before ActionEdit starts and reads
		// preferences.
		pref_editor.putLong(Constants.SELECTED_ACTION_ID, diceAction.getId()).commit();
		startActivity(new Intent(this, ActionEdit.class));
	}
	
	public static void doAdd(final Activity activity, final DiceActionManager actionManager)
	{
		int max;
		// The limit comes from resources and depends on the pro flag; for example, if the count
		// already equals max, only a toast is shown and ActionEdit is not opened.
		if (activity.getResources().getBoolean(R.bool.app_version_pro))
		{  max = activity.getResources().getInteger(R.integer.app_action_maximum_pro); }
		else
		{ max = activity.getResources().getInteger(R.integer.app_action_maximum); }
		
		if (actionManager.getActionNumber() < max)
		{
			Editor pref_editor = activity.getSharedPreferences(Constants.PREF, 0).edit();
			// NEW_ACTION_ID replaces any previously selected id, so ActionEdit is not left
			// pointing at an older action.
			pref_editor.putLong(Constants.SELECTED_ACTION_ID, Constants.NEW_ACTION_ID).commit();
			activity.startActivity(new Intent(activity, ActionEdit.class));
		}
		else
		{ Toast.makeText(activity, R.string.msg_action_maximum_reach, Toast.LENGTH_SHORT).show(); }
	}
	
	private void doRemove(final DiceAction diceAction)
	{
		new AlertDialog.Builder(this)
			.setTitle(R.string.label_warning)
			.setMessage(R.string.msg_remove_action)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Removes the action and then rebuilds the screen at once, because this dialog
					// has no dismiss listener.
					actionManager.removeAction(diceAction);
					onCreate(null);
				};
			})
			.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{}
			})
			.show();
	}
	
	/**
	 * Every action is deleted only if the user confirms. show() returns before the user answers,
	 * so this method does not refresh the caller's view; it returns the dialog, whose dismissal can.
	 */
	public static AlertDialog doClearAll(final Activity activity, final DiceActionManager actionManager)
	{
		return new AlertDialog.Builder(activity)
			.setTitle(R.string.label_warning)
			.setMessage(R.string.msg_clear_all_action)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{ actionManager.removeAllActions(); };
			})
			.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{}
			})
			.show();
	}
	
	public static AlertDialog doRestore(final Activity activity, final DiceActionManager actionManager)
	{
		return new AlertDialog.Builder(activity)
			.setTitle(R.string.label_warning)
			.setMessage(R.string.msg_restore_action)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// All actions are cleared before the defaults are added, so any changed or
					// extra actions are replaced by the manager's default set.
					actionManager.removeAllActions();
					actionManager.addActions(actionManager.getDefaultDiceActions());
				};
			})
			.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{}
			})
			.show();
	}
}
