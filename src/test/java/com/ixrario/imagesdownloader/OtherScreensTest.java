/*
 * Covers the first-start conditions dialog, missing storage, the sort preference, the credits
 * tabs, help on each screen and the rating prompt. Activities are built directly with Robolectric,
 * and dialogs are read back as the latest one the shadows recorded. The rating checks depend on
 * the "apprater" preferences: daysPass moves the stored first-launch date back, and start
 * relaunches and returns the prompt only if it is showing.
 */
package com.ixrario.imagesdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.ListPreference;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 1 (first start), 14 (sort order), 15 (credits), 16 (help) and 18 (rating prompt). */
public class OtherScreensTest extends AppTestBase {

	@Test
	public void firstStartAsksForTheUsageConditions() throws Exception {
		SharedPreferences conditions = context().getSharedPreferences("conditions", 0);
		// Clearing the preferences undoes the "1" the shared set-up stores, so this start counts
		// as the first.
		conditions.edit().clear().commit();

		launch();
		// A first start with no address file writes a single sample address with count 0.
		assertEquals(Arrays.asList("http://www.example.com/images/sample.png|0"), readList());
		assertEquals("Usage conditions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", conditions.getString("CONDITIONS_SHOWED", "0"));
		// reset makes the null check below prove that the second launch showed no dialog at all.
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		conditions.edit().clear().commit();
		Activity refused = launch().get();
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Refusing the conditions closes the main screen.
		assertTrue(refused.isFinishing());
	}

	@Test
	public void withoutStorageTheAppSaysSoAndCloses() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity activity = launch().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No storage available: the app can't work and will close.", shadowOf(dialog).getMessage());
		// With storage removed, the app shows this message, and the negative button finishes the
		// activity.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void preferencesResortTheListOnReturn() throws Exception {
		// Counts 300, 100 and 200 give three distinct values, so each order is visible.
		writeList(base + "c.png|300", base + "a.png|100", base + "b.png|200");
		ImagesDownloader main = launch().get();
		// Each row holds a "tiposort" value and its expected rows: "2" gives c, b, a; "3" gives a,
		// b, c; "1" keeps the file order c, a, b.
		String[][] orders = { { "2", "c.png", "b.png", "a.png" }, { "3", "a.png", "b.png", "c.png" },
				{ "1", "c.png", "a.png", "b.png" } };
		for (String[] order : orders) {
			shadowOf(main).clickMenuItem(R.id.menu_preferences);
			Intent started = shadowOf(main).getNextStartedActivity();
			ImagesPreferences preferences = Robolectric.buildActivity(ImagesPreferences.class, started).setup().get();
			((ListPreference) preferences.findPreference("tiposort")).setValue(order[0]);
			preferences.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Robolectric does not return results itself, so the preference screen's result is
			// handed to the main screen, which then re-sorts.
			shadowOf(main).receiveResult(started, shadowOf(preferences).getResultCode(), null);

			assertEquals(Arrays.asList(order[1] + ": To be downloaded", order[2] + ": To be downloaded",
					order[3] + ": To be downloaded"), rows(main));
		}
	}

	static String page(Credits credits) {
		ViewGroup pages = (ViewGroup) credits.findViewById(R.id.main_layout2);
		// Each tab puts exactly one WebView into the container; the page is the HTML it loaded
		// last.
		assertEquals(1, pages.getChildCount());
		return shadowOf((WebView) pages.getChildAt(0)).getLastLoadData().data;
	}

	@Test
	public void creditsShowsEachAssetInItsTab() throws Exception {
		ImagesDownloader main = launch().get();
		shadowOf(main).clickMenuItem(R.id.menu_info);
		Credits credits = Robolectric.buildActivity(Credits.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ActionBar bar = credits.getSupportActionBar();

		assertEquals(3, bar.getTabCount());
		assertTrue(page(credits).contains("<h3>Images Downloader</h3>"));
		// Selecting a tab replaces the page with that tab's content.
		bar.selectTab(bar.getTabAt(1));
		assertTrue(page(credits).contains("<h3>Changes</h3>"));
		bar.selectTab(bar.getTabAt(2));
		assertTrue(page(credits).contains("<h3>Contacts</h3>"));
	}

	static void assertHelp(Activity activity, int menu, int title, int text) {
		// Opens help from the menu and compares title and text with the string resources; OK must
		// close the dialog.
		shadowOf(activity).clickMenuItem(menu);
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(title), ((TextView) help.findViewById(R.id.title)).getText().toString());
		assertEquals(activity.getString(text), ((TextView) help.findViewById(R.id.tv01)).getText().toString());
		help.findViewById(R.id.dialogButtonOK).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void eachScreenHasItsHelp() throws Exception {
		writeList();
		ImagesDownloader main = launch().get();
		// An empty list shows a different help text than a list with addresses.
		assertHelp(main, R.id.menu_help, R.string.help_main_page_title, R.string.help_main_page_empty);

		writeList(base + "a.png|0");
		main = launch().get();
		assertHelp(main, R.id.menu_help, R.string.help_main_page_title, R.string.help_main_page);
		assertHelp(Robolectric.buildActivity(ImageShow.class).setup().get(), R.id.menu_help,
				R.string.help_image_show_title, R.string.help_image_show);
		assertHelp(Robolectric.buildActivity(PilotList.class).setup().get(), R.id.menu_help,
				R.string.help_pilot_list_title, R.string.help_pilot_list);
		// The edit screen needs its "operation" extra to start.
		assertHelp(Robolectric.buildActivity(PilotEdit.class, new Intent().putExtra("operation", "add")).setup().get(),
				R.id.menu_help, R.string.help_pilot_edit_title, R.string.help_pilot_edit);
	}

	/** Starts the main screen as a new start; returns the rating prompt, if one showed. */
	static AlertDialog start() {
		// Clearing the recorded dialogs keeps a prompt from an earlier start from being returned.
		ShadowAlertDialog.reset();
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog still showing counts, so one already dismissed reads as no prompt.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static void daysPass(int days) {
		SharedPreferences rater = context().getSharedPreferences("apprater", 0);
		// Each day is 86400000 ms taken off the stored first-launch date; the long literal keeps
		// days from 25 up from overflowing int, since 25 × 86400000 = 2160000000.
		rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - days * 86400000L).commit();
	}

	@Test
	public void ratingPromptFromTheThirdStartThreeDaysOn() throws Exception {
		writeList(base + "a.png|0", base + "b.png|0", base + "c.png|0");
		// The first start never prompts; after three days the second still doesn't; the third
		// start does.
		assertNull(start());
		daysPass(3);
		assertNull(start());
		AlertDialog prompt = start();
		assertEquals("Rate Images Downloader", shadowOf(prompt).getTitle());

		// Neutral defers: the next two starts stay silent, and after three more days the prompt
		// returns.
		answer(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(prompt.isShowing());
		assertNull(start());
		assertNull(start());
		daysPass(3);
		Activity main = launch().get();
		answer(DialogInterface.BUTTON_POSITIVE);
		// Yes opens the store page for the app with ACTION_VIEW.
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ixrario.imagesdownloader", store.getDataString());

		// After Yes, no later start prompts, however many days pass.
		for (int i = 0; i < 3; i++) {
			daysPass(3);
			assertNull(start());
		}
	}

	@Test
	public void ratingPromptNoStopsItAndTwoImagesNeverAsk() throws Exception {
		writeList(base + "a.png|0", base + "b.png|0");
		// With two addresses, no number of starts or days brings the prompt.
		for (int i = 0; i < 3; i++) {
			daysPass(3);
			assertNull(start());
		}
		state.images.clear();
		writeList(base + "a.png|0", base + "b.png|0", base + "c.png|0");
		start();
		daysPass(3);
		start();
		start();
		// With three addresses the third start prompts; No stops every later prompt.
		answer(DialogInterface.BUTTON_NEGATIVE);
		for (int i = 0; i < 3; i++) {
			daysPass(3);
			assertNull(start());
		}
	}
}
