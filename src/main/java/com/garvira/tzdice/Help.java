/*
 * Shows the help layout with the user's chosen background color and picture and a title built from
 * app name, version and the help label. Touch and click callbacks are implemented, but
 * setListeners registers nothing and the callbacks do nothing.
 */
package com.garvira.tzdice;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class Help extends Activity implements View.OnTouchListener, View.OnClickListener
{
	private static final String TAG = "TZDice: Help";
	
	private View basicContainer;
	private LinearLayout  backgroundImageContainer;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.help);
	    
	    findViews();
	    
	    setListeners();

		prepareViews();
	}

	private void findViews()
	{
		basicContainer = findViewById(R.id.basic_container);
		backgroundImageContainer = (LinearLayout) findViewById(R.id.background_image_container);

	}
	
	private void setListeners()
	{
	}
	
	private void prepareViews()
	{
		basicContainer.setBackgroundColor(Setting.getBackgroundColor(this));
		backgroundImageContainer.setBackgroundResource(Setting.getBackgroundPictureId(this));
		// setBackgroundResource may leave no drawable, so the alpha is set only when one exists.
		if (backgroundImageContainer.getBackground() != null)
		{ backgroundImageContainer.getBackground().setAlpha(Constants.ALPHA_BG_PIC); }
		setTitle(getText(R.string.app_name)+" "+getText(R.string.app_version_name)+" - "+getText(R.string.help_title));
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning false leaves the touch event unconsumed for the view's own handling.
		return false;
	}
	
	@Override
	public void onClick(View v)
	{
	}
	
}
