/*
 * Handles an options-menu selection by starting the settings, help or about activity with the
 * given context. Returns true when the item was one of those three, and false otherwise.
 */
package com.garvira.tzdice.menu;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.garvira.tzdice.About;
import com.garvira.tzdice.Help;
import com.garvira.tzdice.R;
import com.garvira.tzdice.Setting;

public class MenuManager {

	public static boolean onOptionsItemSelected(final Context context, MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_setting:
			Intent settingCategoryIntent = new Intent(context,Setting.class);
			context.startActivity(settingCategoryIntent);
			break;
		case R.id.menu_help:
			Intent helpIntent = new Intent(context, Help.class);
			context.startActivity(helpIntent);
			break;
		case R.id.menu_about:
			Intent aboutIntent = new Intent(context, About.class);
			context.startActivity(aboutIntent);
			break;
		default:
			// False tells the calling activity the item was not handled here, so it can fall back
			// to its own or default handling.
			result = false;
			break;
		}

		return result;
	}

}
