/*
 * Shows a splash layout, then opens the main TZDice activity after a delay chosen by a boolean
 * resource. onCreate sets up the views and then starts a background thread that sleeps until the
 * delay has passed. The thread's finally block starts TZDice with a fade transition unless the
 * splash is already finishing, and then finishes the splash in every case.
 */
package com.garvira.tzdice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Splash extends Activity {
	private static final String TAG = "TZDice:splash";

	private View basicContainer;
	private LinearLayout backgroundImageContainer;
	private ImageView ratingSymbolIV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		findViews();
		prepareViews();
		setListeners();

		Thread splashThread = new Thread() {

			@Override
			public void run() {
				int waited = 0;
				int SPLASH_DISPLAY_LENGHT = 0;
				if (getResources().getBoolean(R.bool.app_version_korea)) {
					SPLASH_DISPLAY_LENGHT = Constants.SPLASH_SHOW_TIME_KOREA;
				} else {
					SPLASH_DISPLAY_LENGHT = Constants.SPLASH_SHOW_TIME;
				}

				try {
					// Sleeps in 100 ms steps, so the wait is the delay rounded up to a multiple of
					// 100. For example, a delay of 250 sleeps three times, for 300 ms in total.
					while (waited < SPLASH_DISPLAY_LENGHT) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					Log.e(TAG, "Splash screen has been interrupted:"
							+ e.getMessage());

				} finally {
					// In finally, so the main screen opens even when the wait is interrupted, but
					// not once the user has left the splash with back.
					if (!isFinishing()) {
						startActivity(new Intent(Splash.this, TZDice.class));

						overridePendingTransition(R.anim.fadein, R.anim.hold);
					}
					finish();
				}
			}
		};
		splashThread.start();
	}

	private void findViews() {
		basicContainer = findViewById(R.id.basic_container);
		backgroundImageContainer = (LinearLayout) findViewById(R.id.splash_image_container);
		ratingSymbolIV = (ImageView) findViewById(R.id.splash_rating_symbol);
	}

	private void prepareViews() {
		setTitle(getText(R.string.app_name) + " "
				+ getText(R.string.app_version_name));
		// The Korea build flag also swaps the rating symbol image.
		if ((getResources().getBoolean(R.bool.app_version_korea))) {
			ratingSymbolIV.setImageResource(R.drawable.korea_rating_symbol_all);
		}
	}

	private void setListeners() {
	}

}
