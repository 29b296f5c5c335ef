/*
 * Keeps a launch count, the first launch time and a never-again flag in the "apprater"
 * preferences. Each app_launched call updates them. Once both the count and the elapsed time reach
 * their limits, it shows a dialog whose Rate button opens the store page; choosing Rate or No
 * stops further prompts.
 */
package com.raltenor.icd9cm.lite.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, once the app has been used often enough for long enough, asks the user to
 * rate it in the store.
 */
public class AppRater {

	private static final String PREFS = "apprater";
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context, String appTitle, String appPackageName) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		if (prefs.getBoolean("dontshowagain", false))
			return;

		SharedPreferences.Editor editor = prefs.edit();
		// This launch is counted too, so the seventh call with no flag set is the first one that
		// can prompt.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no launch was stored yet, so the first call records the current time.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		// The count is saved before the prompt check, so it holds whether or not the dialog shows.
		editor.commit();

		// The 24L keeps the product in long; 3 days is 259,200,000 ms. Once both limits are met,
		// every later launch shows the dialog until the flag is set.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
			showRateDialog(context, prefs, appTitle, appPackageName);
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs,
			String appTitle, final String appPackageName) {
		// "Remind me later" only closes the dialog and leaves the flag unset.
		new AlertDialog.Builder(context)
				.setTitle("Rate " + appTitle)
				.setMessage("If you enjoy using " + appTitle
						+ ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate " + appTitle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + appPackageName)));
						neverAgain(prefs);
					}
				})
				.setNeutralButton("Remind me later", null)
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						neverAgain(prefs);
					}
				})
				.show();
	}

	private static void neverAgain(SharedPreferences prefs) {
		prefs.edit().putBoolean("dontshowagain", true).commit();
	}
}
