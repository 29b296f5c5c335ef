/*
 * Static helpers shared by the app's screens: an edition check based on the package name, a banner
 * ad for the lite edition, seeding of default preferences, simple dialogs, screen launches, and
 * typed read/write wrappers. All preference access goes through the default SharedPreferences of
 * the given context, so values written by RestoreSettingsDefault are the same ones read back by
 * getSharedString, getSharedInt and getSharedBoolean. CheckInitSettings seeds defaults once by
 * checking a marker key, and ClearSettings lets the user rerun the same reset after confirming.
 * Integer settings are kept as strings so that getSharedInt and setSharedInt agree on one stored
 * form.
 */
package com.raltenor.icd9cm.lite.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.database.DBManager;
import com.raltenor.icd9cm.lite.phone.AboutActivity;
import com.raltenor.icd9cm.lite.phone.ICDListActivity;
import com.raltenor.icd9cm.lite.phone.SettingsActivity;
import com.raltenor.icd9cm.lite.tablet.SettingsMultiActivity;

/**
 * Holds no state of its own; every method is static and works only through the Context it is given
 * and the default preferences file.
 */
public class Util {
	
	public static void CheckDatabaseFiles(Activity context) {
		// Delegates entirely to DBManager, which receives the activity as its context.
		DBManager.ValidateDatabase(context);
	}
	
	/**
	 * Treats the app as the full edition when the lowercased package name has no "lite" (indexOf
	 * gives -1) or has it only at the very start (index 0). For example,
	 * "com.raltenor.icd9cm.lite" has "lite" at index 20, so this returns false and the lite paths
	 * are taken.
	 */
	public static boolean ISFullversion(Context context) {
		if (context.getPackageName().toLowerCase().indexOf("lite") <= 0)
			return true;
		else
			return false;

	}

	public static void LoadAds(Activity context) {

		// Full-edition builds never add a banner.
		if (!Util.ISFullversion(context)) {
			LinearLayout layout = (LinearLayout) context
					.findViewById(R.id.adlinearLayout);
			// Screens without a view with id adlinearLayout are skipped silently, so callers can
			// use this on any layout.
			if (layout != null) {
				// Create the adView
                AdView adView;
                // Honeycomb and later get the larger IAB banner size; older platforms get the
                // standard banner.
                if (UIUtils.isHoneycomb()) {
                    adView = new AdView(context, AdSize.IAB_BANNER,
                            "YOUR_AD_UNIT_ID");
                } else {
                    adView = new AdView(context, AdSize.BANNER,
                            "YOUR_AD_UNIT_ID");
                }

				// The view is attached before loadAd is called, so the ad fills a view that is
				// already in the layout.
				layout.addView(adView);

				// Initiate a generic request to load it with an ad
				AdRequest request = new AdRequest();
				// With testing false, the request asks for live ads rather than test ads.
				request.setTesting(false);
				adView.loadAd(request);
			}
		}
	}

	/**
	 * The context is final because both anonymous click listeners capture it.
	 */
	public static void ClearSettings(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the back key cannot dismiss the dialog; the user has to choose Yes or
		// No.
		builder.setMessage(
				"Are you sure you want to restore to default settings?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") DialogInterface dialog,
							@SuppressWarnings("unused") int id) {

						// Overwrites every default key for the current edition, including keys the
						// user changed, in the same way as the first-run seeding.
						Util.RestoreSettingsDefault(context);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							@SuppressWarnings("unused") int id) {
						// Closes the dialog and leaves all settings as they were.
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public static void CheckInitSettings(Context context) {
		// When the key is missing, the fallback "0" is returned, so on a fresh install the
		// defaults are seeded.
		String DefaultValueUpdated = getSharedString(context,
				"DefaultValueUpdated", "0");
		// Any stored value other than "0" counts as already initialized, so later calls do
		// nothing.
		if (DefaultValueUpdated.equals("0")) {

			// update values
			setSharedString(context, "DefaultValueUpdated", "1");
			// The marker key is not among the keys written by RestoreSettingsDefault, so the reset
			// leaves it at "1".
			RestoreSettingsDefault(context);
		}
	}

	/**
	 * Each setter call opens its own editor and commits it synchronously, so this method makes one
	 * disk commit per key.
	 */
	public static void RestoreSettingsDefault(Context context) {

		// The lite branch turns FullSearch and FullSuggest off and turns off most Viewer and Email
		// detail sections. Of those sections, only the note, my-note and the first exclude flag
		// stay on. The full branch turns all of them on.
		if (!Util.ISFullversion(context)) {

			setSharedString(context, "DefaultScreen", "0");

			setSharedString(context, "ICDFilter", "0");

			setSharedString(context, "SearchLimit", "10");
			setSharedBoolean(context, "FullSearch", false);

			setSharedString(context, "SuggestLimit", "5");
			setSharedBoolean(context, "FullSuggest", false);

			setSharedString(context, "SortICD", "0");
			setSharedBoolean(context, "ShowICDIcons", true);
			setSharedBoolean(context, "ICDDescMultiline", true);

			setSharedString(context, "ICDHelpType", "0");

			setSharedBoolean(context, "ViewerSepia", false);
			setSharedBoolean(context, "ViewerTitleBar", true);
			setSharedBoolean(context, "ViewerExeclude", true);

			setSharedBoolean(context, "ViewerDetails", false);
			setSharedBoolean(context, "ViewerInclude", false);
			setSharedBoolean(context, "ViewerAKA", false);
			setSharedBoolean(context, "ViewerICD10", false);
			setSharedBoolean(context, "ViewerNote", true);

			setSharedBoolean(context, "EmailExeclude", false);

			setSharedBoolean(context, "EmailDetails", false);
			setSharedBoolean(context, "EmailInclude", false);
			setSharedBoolean(context, "EmailAKA", false);
			setSharedBoolean(context, "EmailICD10", false);
			setSharedBoolean(context, "EmailNote", true);
			setSharedBoolean(context, "EmailMyNote", true);
			setSharedBoolean(context, "ViewerMyNote", true);

			setSharedBoolean(context, "ViewerAdd", false);
			setSharedBoolean(context, "ViewerApp", false);
			setSharedBoolean(context, "ViewerDrg", false);
			setSharedBoolean(context, "ViewerExeclude1", false);
			setSharedBoolean(context, "EmailAdd", false);
			setSharedBoolean(context, "EmailApp", false);
			setSharedBoolean(context, "EmailDrg", false);
			setSharedBoolean(context, "EmailExeclude1", false);

			setSharedBoolean(context, "newversion", true);
			setSharedString(context, "DatabaseVersion", "2.0");

			setSharedBoolean(context, "SearchBar", true);
			setSharedBoolean(context, "FilterBar", true);

		}

		else {
			setSharedString(context, "DefaultScreen", "0");

			setSharedString(context, "ICDFilter", "0");

			setSharedString(context, "SearchLimit", "10");
			setSharedBoolean(context, "FullSearch", true);

			setSharedString(context, "SuggestLimit", "5");
			setSharedBoolean(context, "FullSuggest", true);

			setSharedString(context, "SortICD", "0");
			setSharedBoolean(context, "ShowICDIcons", true);
			setSharedBoolean(context, "ICDDescMultiline", true);

			setSharedString(context, "ICDHelpType", "0");

			setSharedBoolean(context, "ViewerSepia", false);
			setSharedBoolean(context, "ViewerTitleBar", true);
			setSharedBoolean(context, "ViewerExeclude", true);

			setSharedBoolean(context, "ViewerDetails", true);
			setSharedBoolean(context, "ViewerInclude", true);
			setSharedBoolean(context, "ViewerAKA", true);
			setSharedBoolean(context, "ViewerICD10", true);
			setSharedBoolean(context, "ViewerNote", true);

			setSharedBoolean(context, "EmailExeclude", true);

			setSharedBoolean(context, "EmailDetails", true);
			setSharedBoolean(context, "EmailInclude", true);
			setSharedBoolean(context, "EmailAKA", true);
			setSharedBoolean(context, "EmailICD10", true);
			setSharedBoolean(context, "EmailNote", true);
			setSharedBoolean(context, "ViewerAdd", true);
			setSharedBoolean(context, "ViewerApp", true);
			setSharedBoolean(context, "ViewerDrg", true);
			setSharedBoolean(context, "ViewerExeclude1", true);
			setSharedBoolean(context, "EmailAdd", true);
			setSharedBoolean(context, "EmailApp", true);
			setSharedBoolean(context, "EmailDrg", true);
			setSharedBoolean(context, "EmailExeclude1", true);

			setSharedBoolean(context, "EmailMyNote", true);
			setSharedBoolean(context, "ViewerMyNote", true);
			setSharedBoolean(context, "newversion", true);

			setSharedString(context, "DatabaseVersion", "2.0");
			setSharedBoolean(context, "SearchBar", true);
			setSharedBoolean(context, "FilterBar", true);
		}

		// This runs after either branch, so "2.0" is the stored DatabaseVersion whichever edition
		// ran.
		setSharedString(context, "DatabaseVersion", "2.0");

	}

	public static void ShowAlert(Context context, String alert) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
		alertbox.setMessage(alert);

		// The listener is empty because pressing a dialog button dismisses the dialog by itself.
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(@SuppressWarnings("unused") DialogInterface arg0,
					@SuppressWarnings("unused") int arg1) {
			}
		});

		alertbox.show();
	}

	// *******************************************************************************************************
	// ************************************************** Home *********************************************
	// *******************************************************************************************************
	public static void goHome(@SuppressWarnings("unused") Context context) {
	}

	// *******************************************************************************************************
	// ************************************************** Search *******************************************
	// *******************************************************************************************************
	public static void goSearch(Activity context) {

		// The null initial query, false for selecting it, and false for global search open this
		// app's own search UI with an empty app-data bundle instead of the system-wide search.
		context.startSearch(null, false, Bundle.EMPTY, false);
	}

	// *******************************************************************************************************
	// ************************************************** Browse *******************************************
	// *******************************************************************************************************
	public static void goBrowse(Context context) {

		// ICDListActivity is launched with a display title and a numeric Type. Browse uses 0,
		// History 1 and Favorites 2, and the Type chooses which list is shown.
		Intent intent = new Intent(context, ICDListActivity.class);
		intent.putExtra("Title", "Browse");
		intent.putExtra("Type", 0);
		context.startActivity(intent);

	}

	// *******************************************************************************************************
	// ************************************************** favorites
	// *************************************************
	// *******************************************************************************************************
	public static void goFavorites(Context context) {

		Intent intent = new Intent(context, ICDListActivity.class);
		intent.putExtra("Title", "Favorites");
		// Type 2 marks the favorites list, unlike 0 for browse and 1 for history.
		intent.putExtra("Type", 2);
		context.startActivity(intent);

	}

	// *******************************************************************************************************
	// ************************************************** SettingsViewer
	// **************************************************
	// *******************************************************************************************************

	public static void goSettingsViewer(Context context) {
		// Only the custom action string sets this launch apart from goSearch/goList settings and
		// from the plain goSettings launch.
		Intent intent = new Intent(context, SettingsActivity.class);
		intent.setAction("android.intent.action.Viewer");
		context.startActivity(intent);

	}

	// *******************************************************************************************************
	// ************************************************** SettingsSearch
	// ***************************************************
	// *******************************************************************************************************

	public static void goSettingsSearch(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		// The "Search" action names which settings section SettingsActivity is asked for.
		intent.setAction("android.intent.action.Search");
		context.startActivity(intent);

	}

	// *******************************************************************************************************
	// ************************************************** SettingsList
	// ****************************************************
	// *******************************************************************************************************

	public static void goSettingsList(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		// The "List" action asks for the list-display settings section.
		intent.setAction("android.intent.action.List");
		context.startActivity(intent);

	}

	// *******************************************************************************************************
	// ************************************************** Settings *****************************************
	// *******************************************************************************************************
	public static void goSettings(Context context) {
		// Only tablets running Honeycomb or later get the multi-pane settings screen; phones and
		// older tablets get the single-pane SettingsActivity.
		if (!UIUtils.isHoneycombTablet(context)) {
			Intent intent = new Intent(context, SettingsActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, SettingsMultiActivity.class);
			context.startActivity(intent);
		}
	}

	// *******************************************************************************************************
	// ************************************************** About *********************************************
	// *******************************************************************************************************
	public static void goAbout(Context context) {

		Intent intent = new Intent(context, AboutActivity.class);
		intent.putExtra("Title", "About");
		// This Type is 1 too, like History, but it goes to AboutActivity, so the two values do not
		// clash.
		intent.putExtra("Type", 1);
		context.startActivity(intent);

	}

	// *******************************************************************************************************
	// ************************************************** History *****************************************
	// *******************************************************************************************************

	public static void goHistory(Context context) {
		Intent intent = new Intent(context, ICDListActivity.class);
		intent.putExtra("Title", "History");
		intent.putExtra("Type", 1);
		context.startActivity(intent);

	}

	public static String getSharedString(Context context, String key,
			String DefaultValue) {

		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// SharedPreferences.getString throws ClassCastException if the key holds a non-string
		// value, such as a boolean written by setSharedBoolean.
		return app_preferences.getString(key, DefaultValue);
	}

	public static void setSharedString(Context context, String key,
			String Value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(key, Value);
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}

	public static int getSharedInt(Context context, String key, int DefaultValue) {
		int value = 0;
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Ints are read as strings, which matches the form setSharedInt writes and the string
		// values used for keys such as SearchLimit ("10").
		String setting = app_preferences.getString(key,
				Integer.toString(DefaultValue));

		// Preset so that a value that cannot be parsed falls back to the caller's default.
		value = DefaultValue;

		try {
			// For example, a stored "10" gives 10, while "abc" or an empty string raises
			// NumberFormatException and the method returns DefaultValue.
			value = Integer.parseInt(setting);
		} catch (@SuppressWarnings("unused") NumberFormatException e) {
		}
		return value;
	}

	public static void setSharedInt(Context context, String key, int Value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Stored as a string, the form getSharedInt and the list preferences read.
		editor.putString(key, Integer.toString(Value));
		editor.commit();
	}

	public static boolean getSharedBoolean(Context context, String key,
			boolean DefaultValue) {
		boolean value = false;
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Returns DefaultValue only when the key is absent; a key holding a string makes
		// getBoolean throw ClassCastException.
		value = app_preferences.getBoolean(key, DefaultValue);

		return value;
	}

	public static void setSharedBoolean(Context context, String key,
			boolean Value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Booleans are stored natively, not as strings, so they must be read back with
		// getSharedBoolean.
		editor.putBoolean(key, Value);
		editor.commit();
	}

}
