/*
 * Opens the settings from the home screen's vendors button and walks through its pages. page
 * clicks a key on the main screen and takes the page that click starts. answer presses one of the
 * main screen's panel buttons, then one button of the alert it raises. The tests check which keys
 * each page holds, that list settings in shared preferences change the browse list, that the three
 * panel buttons do nothing on a negative answer and act on a positive one, and that an extra-large
 * landscape screen shows the pages and their detail side by side.
 */
package com.raltenor.icd9cm.lite.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raltenor.icd9cm.lite.Device;
import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.database.DBManager;
import com.raltenor.icd9cm.lite.database.ICD;
import com.raltenor.icd9cm.lite.tablet.SettingsMultiActivity;
import com.raltenor.icd9cm.lite.ui.SettingDetailFragment;
import com.raltenor.icd9cm.lite.ui.SettingFragment;
import com.raltenor.icd9cm.lite.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Activity home;

	@Before
	public void setUp() {
		Device.setUp();
		home = Device.home();
	}

	private PreferenceActivity settings() {
		home.findViewById(R.id.home_btn_vendors).performClick();
		// The click only starts the settings activity; Device.next gives back the activity it
		// started, cast because the phone settings are a PreferenceActivity.
		return (PreferenceActivity) Device.next(home);
	}

	@SuppressWarnings("deprecation")
	private static PreferenceActivity page(PreferenceActivity main, String key) {
		PreferenceScreen screen = main.getPreferenceScreen();
		// Calls the tree-click handler directly with the preference for the key, and that handler
		// opens the page as a new activity.
		main.onPreferenceTreeClick(screen, screen.findPreference(key));
		return (PreferenceActivity) Device.next(main);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void eachPageShowsItsKeysWithTheLiteRules() {
		PreferenceActivity main = settings();
		// Five entries match the five pages opened below, and the button panel shows under them.
		assertEquals(5, main.getPreferenceScreen().getPreferenceCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.pnlButtons).getVisibility());

		assertNotNull(page(main, "settings_general").findPreference("DefaultScreen"));
		PreferenceActivity list = page(main, "settings_list");
		assertNotNull(list.findPreference("SortICD"));
		// Some keys are left off these pages entirely rather than disabled: a null result means
		// findPreference found no such key.
		assertNull(list.findPreference("ICDHelpType"));
		PreferenceActivity search = page(main, "settings_search");
		// The search keys stay listed, but FullSearch is disabled and FullSuggest's summary marks
		// it as premium.
		assertFalse(search.findPreference("FullSearch").isEnabled());
		assertEquals("Premium version", search.findPreference("FullSuggest").getSummary());
		PreferenceActivity viewer = page(main, "settings_viewer");
		assertNotNull(viewer.findPreference("ViewerSepia"));
		assertNull(viewer.findPreference("ViewerDetails"));
		PreferenceActivity share = page(main, "settings_export");
		assertNotNull(share.findPreference("EmailMyNote"));
		assertNull(share.findPreference("EmailICD10"));
	}

	@Test
	public void changedListSettingsChangeTheBrowseList() {
		// With sort order 1, 390-459 comes first, where the default order in BrowseTest starts
		// with 001-139; row 3 is 35-39 in both orders.
		Util.setSharedString(home, "SortICD", "1");
		Util.setSharedBoolean(home, "ShowICDIcons", false);
		home.findViewById(R.id.home_btn_schedule).performClick();
		ListView list = (ListView) Device.next(home).findViewById(android.R.id.list);

		assertEquals("390-459", ((ICD) list.getAdapter().getItem(0)).ICDCode);
		assertEquals("35-39", ((ICD) list.getAdapter().getItem(3)).ICDCode);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.icon).getVisibility());
	}

	/**
	 * button is the child index inside pnlButtons and which is a DialogInterface button constant.
	 * The idle call lets the chosen action finish before the caller reads the database or
	 * preferences.
	 */
	private static void answer(Activity settings, int button, int which) {
		((ViewGroup) settings.findViewById(R.id.pnlButtons)).getChildAt(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		Device.idle();
	}

	@Test
	public void clearAndRestoreAskFirstThenAct() {
		// One favorite, one history row and a search limit of 25 give each of the three panel
		// buttons something to undo.
		DBManager.SetFavoriteEx(home, 22, 1);
		DBManager.SetRecentEx(home, 23);
		Util.setSharedString(home, "SearchLimit", "25");
		Activity settings = settings();

		// A negative answer to each of the three prompts must leave the favorite, the history row
		// and the limit untouched.
		answer(settings, 0, DialogInterface.BUTTON_NEGATIVE);
		answer(settings, 1, DialogInterface.BUTTON_NEGATIVE);
		answer(settings, 2, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, DBManager.GetICD(home, "ICDKey=22").Favorite);
		assertEquals(1, DBManager.GetICDList(home, " History=1 ", null, DBManager.SourceType.History, 0).size());
		assertEquals("25", Util.getSharedString(home, "SearchLimit", ""));

		// Positive answers clear the favorite and every view date, and put the search limit back
		// to its first-launch value of 10.
		answer(settings, 0, DialogInterface.BUTTON_POSITIVE);
		answer(settings, 1, DialogInterface.BUTTON_POSITIVE);
		answer(settings, 2, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, DBManager.GetICD(home, "ICDKey=22").Favorite);
		assertEquals(0, DBManager.GetICDList(home, " not viewdate is null ", null, DBManager.SourceType.History, 0).size());
		assertEquals("10", Util.getSharedString(home, "SearchLimit", ""));
	}

	/**
	 * An xlarge-land screen makes the same vendors button start SettingsMultiActivity. The page
	 * list sits in the list fragment id and the detail in the viewer fragment id, and the detail
	 * starts on the general page.
	 */
	@SuppressWarnings("deprecation")
	@Config(qualifiers = "xlarge-land")
	@Test
	public void aTabletShowsThePagesInTwoPanes() {
		home.findViewById(R.id.home_btn_vendors).performClick();
		Intent intent = shadowOf(home).peekNextStartedActivity();
		assertEquals(SettingsMultiActivity.class.getName(), intent.getComponent().getClassName());
		Activity settings = Device.next(home);
		SettingFragment pages = (SettingFragment) settings.getFragmentManager().findFragmentById(R.id.ICDListFragment);
		SettingDetailFragment detail = (SettingDetailFragment) settings.getFragmentManager().findFragmentById(R.id.ICDViewerFragment);
		assertNotNull(detail.findPreference("DefaultScreen"));

		// Clicking the list page in the left pane swaps the detail to the list keys, so the
		// general key DefaultScreen is gone from it.
		pages.onPreferenceTreeClick(pages.getPreferenceScreen(), pages.findPreference("settings_list"));
		assertNotNull(detail.findPreference("SortICD"));
		assertNull(detail.findPreference("ICDHelpType"));
		assertNull(detail.findPreference("DefaultScreen"));
	}
}
