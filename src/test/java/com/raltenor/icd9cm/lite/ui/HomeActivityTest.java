/*
 * Starts the home screen under different first-run conditions and checks what each launch does.
 * This covers copying the database to external storage and writing default preferences, the
 * one-time what's-new dialog, the error when storage is missing, and upgrading an old database
 * version. It also covers the default screen opened at launch and the schedule of the rate prompt.
 * Calling Device.setUp and then Device.startHome again within a test relaunches on the preferences
 * and database that the earlier launch left.
 */
package com.raltenor.icd9cm.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.raltenor.icd9cm.lite.Device;
import com.raltenor.icd9cm.lite.database.DBManager;
import com.raltenor.icd9cm.lite.phone.ICDListActivity;
import com.raltenor.icd9cm.lite.util.AppRater;
import com.raltenor.icd9cm.lite.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	@Test
	public void firstLaunchCopiesDatabaseWritesDefaultsAndShowsWhatsNewOnce() {
		HomeActivity home = Device.startHome().get();

		File db = new File(Environment.getExternalStorageDirectory(), "external_sd/icd92011lite/icd92011");
		// A non-empty file at this path shows that the copy ran; the flag and defaults below are
		// written on the same launch.
		assertTrue(db.length() > 0);
		assertTrue(Util.getSharedBoolean(home, "savedatabase", false));
		assertEquals("10", Util.getSharedString(home, "SearchLimit", ""));
		assertEquals("2.0", Util.getSharedString(home, "DatabaseVersion", ""));
		List<Dialog> dialogs = Device.dialogs();
		assertEquals(1, dialogs.size());
		assertTrue(Device.texts(dialogs.get(0).getWindow().getDecorView()).get(0).startsWith("What is new"));
		assertTrue(Device.texts(home.getWindow().getDecorView()).containsAll(
				List.of("Browse", "Search", "Favorites", "Settings", "History", "About")));

		dialogs.get(0).dismiss();
		// A second launch after dismissing the dialog must show no dialog at all.
		Device.setUp();
		Device.startHome();
		assertEquals(0, Device.dialogs().size());
	}

	@Test
	public void withoutStorageTheFirstRunSaysSo() {
		// With storage removed, the flag stays false and an alert opens instead of the what's-new
		// dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		HomeActivity home = Device.startHome().get();

		assertFalse(Util.getSharedBoolean(home, "savedatabase", false));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertTrue(Device.texts(error.getWindow().getDecorView()).get(0).startsWith("No space available"));
	}

	@Test
	public void anOldDatabaseIsUpgradedKeepingFavoritesAndNotes() {
		HomeActivity home = Device.startHome().get();
		DBManager.SetFavoriteEx(home, 22, 1);
		// An empty note, a note with punctuation, a favorite and a history row are all set up
		// before faking version 1.0.
		DBManager.SetNotesEx(home, DBManager.GetICD(home, "ICDKey=22"), 22, "");
		DBManager.SetNotesEx(home, DBManager.GetICD(home, "ICDKey=23"), 23, "check HbA1c, then 6.5@lab");
		DBManager.SetRecentEx(home, 24);
		Util.setSharedString(home, "DatabaseVersion", "1.0");

		Device.setUp();
		// Relaunching on version 1.0 upgrades it to 2.0, keeps the favorite and the non-empty
		// note, and leaves no history rows.
		Device.startHome();
		assertEquals("2.0", Util.getSharedString(home, "DatabaseVersion", ""));
		assertEquals(1, DBManager.GetICD(home, "ICDKey=22").Favorite);
		assertEquals("check HbA1c, then 6.5@lab", DBManager.GetICD(home, "ICDKey=23").Notes);
		assertEquals(0, DBManager.GetICDList(home, " History=1 ", null, DBManager.SourceType.History, 0).size());
	}

	@Test
	public void theDefaultScreenOpensItsListAtLaunch() {
		// types[screen] is the Type extra expected for DefaultScreen values 1 to 3; index 0 is
		// unused because screen 0 opens nothing.
		int[] types = { -1, 0, 2, 1 };
		for (int screen = 0; screen <= 3; screen++) {
			Device.setUp();
			// Both keys are written before the launch so the home screen finds them when it
			// starts.
			Util.setSharedString(RuntimeEnvironment.getApplication(), "DefaultValueUpdated", "1");
			Util.setSharedString(RuntimeEnvironment.getApplication(), "DefaultScreen", Integer.toString(screen));
			HomeActivity home = Device.startHome().get();
			Intent intent = shadowOf(home).getNextStartedActivity();
			if (screen == 0) {
				assertNull(intent);
				continue;
			}
			assertEquals(ICDListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(types[screen], intent.getIntExtra("Type", -1));
		}
	}

	@Test
	public void theRatePromptComesAfterEnoughLaunchesAndDaysAgainAfterLaterAndNeverAfterRate() {
		HomeActivity home = Device.startHome().get();
		SharedPreferences rater = home.getSharedPreferences("apprater", 0);
		// With 5 launches recorded and a first launch four days ago, the first call below shows no
		// prompt and the second one does.
		rater.edit().putLong("launch_count", 5).putLong("date_firstlaunch",
				System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();

		AppRater.app_launched(home, "ICD", home.getPackageName());
		assertNotRated();
		AppRater.app_launched(home, "ICD", home.getPackageName());
		// Neutral defers the prompt, so the next call shows it again; positive then opens the
		// market page for this package.
		answerRate(DialogInterface.BUTTON_NEUTRAL);
		AppRater.app_launched(home, "ICD", home.getPackageName());
		answerRate(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + home.getPackageName(),
				shadowOf(home).getNextStartedActivity().getDataString());

		// After rating, no further prompt appears, and the launch count has gone from 5 to 8 over
		// four calls.
		AppRater.app_launched(home, "ICD", home.getPackageName());
		assertNotRated();
		assertEquals(8, rater.getLong("launch_count", 0));
	}

	private static void answerRate(int button) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(button).performClick();
		Device.idle();
		assertFalse(prompt.isShowing());
	}

	/**
	 * Only an AlertDialog counts as the rate prompt, so other dialogs still open are ignored.
	 */
	private static void assertNotRated() {
		for (Dialog dialog : Device.dialogs())
			assertFalse(dialog instanceof AlertDialog);
	}
}
