/*
 * Checks the Help and About screens and the options menu under Robolectric. Help must paint the
 * stored background colour and picture and show its title and help text. About must show its
 * credits, finish on OK, send feedback through a mail chooser and open the homepage in a browser.
 * MenuManager must start Setting, Help and About for their items and decline the exit item.
 */
package com.garvira.tzdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.garvira.tzdice.menu.MenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

	@Test
	public void helpShowsItsTextOverTheChosenBackground() {
		// Colour and picture are stored before the screen is built, so the screen built next can
		// pick them up.
		Setting.setBackgroundColor(RuntimeEnvironment.getApplication(), 0xff224466);
		Setting.setBackgroundPictureId(RuntimeEnvironment.getApplication(), R.drawable.background_dragon);
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		assertEquals(0xff224466, ((ColorDrawable) help.findViewById(R.id.basic_container).getBackground()).getColor());
		assertEquals(R.drawable.background_dragon, shadowOf(help.findViewById(R.id.background_image_container).getBackground()).getCreatedFromResId());
		assertTrue(help.getTitle().toString().endsWith(help.getString(R.string.help_title)));
		ArrayList<View> shown = new ArrayList<View>();
		// Finding the long offset-minus label exactly once shows that the help text lists that
		// button.
		help.getWindow().getDecorView().findViewsWithText(shown, help.getString(R.string.btn_offset_minus_long), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
	}

	@Test
	public void aboutShowsTheVersionAndCreditsAndOkCloses() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		String content = ((TextView) about.findViewById(R.id.about_content)).getText().toString();
		// The content must open with fixed lines for version, author, art and mail, with the
		// acknowledgement text somewhere after them.
		assertTrue(content, content.startsWith("Version 1.0\nAuthor: TZDice team\nArt: TZDice team\nMail: feedback@example.com\n"));
		assertTrue(content.contains(about.getString(R.string.about_acknowledgement)));
		about.findViewById(R.id.ok_btn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackMailsWithTheDeviceInformationAndHomepageOpensTheBrowser() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		about.findViewById(R.id.feedback_btn).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real mail intent in EXTRA_INTENT; its body must end with the
		// device information, whose last line gives the screen size as width x height.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.endsWith(about.getSystemInfo()) && about.getSystemInfo().matches("(?s).*Screen Resolution: \\d+x\\d+"));

		about.findViewById(R.id.homepage_btn).performClick();
		Intent browse = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://example.com/", browse.getDataString());
	}

	@Test
	public void menuManagerOpensSettingHelpAndAboutOnly() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Class<?>[] screens = {Setting.class, Help.class, About.class};
		int[] items = {R.id.menu_setting, R.id.menu_help, R.id.menu_about};
		// Each of the three items must be handled, returning true, and must start its own screen.
		for (int i = 0; i < 3; i++) {
			assertTrue(MenuManager.onOptionsItemSelected(activity, new RoboMenuItem(items[i])));
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// The exit item is not handled here: it returns false and starts no activity.
		assertFalse(MenuManager.onOptionsItemSelected(activity, new RoboMenuItem(R.id.menu_exit)));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
