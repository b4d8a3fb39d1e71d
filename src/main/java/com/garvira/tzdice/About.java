/*
 * Shows the app's about screen. The title and body text are assembled from string resources, and
 * three buttons close the screen, open the homepage in a viewer, or start an email with device
 * details appended. onCreate must find the views before it attaches listeners and fills in text,
 * since both of those steps use the fields that findViews sets.
 */
package com.garvira.tzdice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvira.common.utils.TZUtils;

public class About extends Activity implements View.OnTouchListener,View.OnClickListener {
	private TextView content;
	private Button feedbackBtn;
	private Button homepageBtn;
	private Button okBtn;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.about);
	  
	  findViews();
	  setListeners();
	  prepareViews();
    }
	
	private void findViews() {
		content = (TextView) findViewById(R.id.about_content);
		feedbackBtn = (Button) findViewById(R.id.feedback_btn);
		homepageBtn = (Button) findViewById(R.id.homepage_btn);
		okBtn = (Button) findViewById(R.id.ok_btn);
	}
	
	private void setListeners() {
		content.setOnTouchListener(this);
		feedbackBtn.setOnClickListener(this);
		homepageBtn.setOnClickListener(this);
	    okBtn.setOnClickListener(this);
	}
	
	private void prepareViews() {
		setTitle(getText(R.string.about_title) + " " + getText(R.string.app_version_name));
		// The about_msg format receives its five arguments in this order: version name, author,
		// art designer, email and homepage URI.
		String formatResult = String.format(getResources().getString(R.string.about_msg), 
				getResources().getString(R.string.app_version_name),
				getResources().getString(R.string.app_author),
				getResources().getString(R.string.app_art_designer),
				getResources().getString(R.string.app_email),
				getResources().getString(R.string.uri_homepage));
		content.setText(
				new StringBuilder().append(formatResult ).append("\n")
				.append(getResources().getString(R.string.about_translation))
				.append("\n\n")
				.append(getResources().getString(R.string.about_acknowledgement))
				.append("\n")
				.toString()
				);
	}
	
	/**
	 * Consumes every touch on the content text, the only view given this listener, so those
	 * touches go no further.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			finish();
			break;
		case R.id.feedback_btn:
			openEmail();
			break;
		case R.id.homepage_btn:
			openHomepage();
			break;
		}
	}
	
	private void openHomepage() {
		Uri uri = Uri.parse( getString(R.string.uri_homepage) );
		Intent intent = new Intent( Intent.ACTION_VIEW, uri );
		startActivity(intent);
	}
	
	/**
	 * Builds an ACTION_SEND intent with one recipient, a subject, and a body that ends with
	 * getSystemInfo. It then lets the user pick the mail app through a chooser.
	 */
	private void openEmail() {
		/* Create the Intent */
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		
		/* Fill it with Data */
		emailIntent.setType("text/plain");
		// EXTRA_EMAIL expects a String array, and concatenating with "" turns the CharSequence
		// resource into a String.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"" + getText(R.string.app_email)});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getText(R.string.about_email_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getText(R.string.about_email_content) + "\n\n" + getSystemInfo());
		
		/* Send it off to the Activity-Chooser */
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	
	/**
	 * Returns a block that starts with a divider line, followed by app version, device model,
	 * Android release and screen size written as width x height, for example 480x800.
	 */
	public String getSystemInfo() {
		StringBuffer str = new StringBuffer();
		int [] resolution = TZUtils.getDeviceResolution(this);

		str.append("\n----")
		   .append("\ntzDice Version:").append(getText(R.string.app_version_name))
		   .append("\nDevice: ").append(Build.MODEL)
		   .append("\nAndroid Version: ").append(Build.VERSION.RELEASE)
		   .append("\nScreen Resolution: ").append(resolution[0]+"x"+resolution[1]);
		
		return str.toString();
	}
}
