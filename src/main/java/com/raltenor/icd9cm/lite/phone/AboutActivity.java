/*
 * Shows the about screen. It logs a page view, shows the layout with the title from the intent's
 * "Title" extra, loads ads, and writes the installed version name into the title view.
 */
package com.raltenor.icd9cm.lite.phone;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.ui.BaseActivity;
import com.raltenor.icd9cm.lite.util.AnalyticsUtils;
import com.raltenor.icd9cm.lite.util.Util;

/**
 * The app's name, its version and what it does.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsUtils.getInstance(this).trackPageView("/About");
		setContentView(R.layout.activity_about);
		getActivityHelper().setupActionBar(getIntent().getStringExtra("Title"), 0);
		Util.LoadAds(this);
		String version;
		try {
			// The version name is read from the app's own package. If that package can't be found,
			// the view reads just "Version ".
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		((TextView) findViewById(R.id.title)).setText("Version " + version);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Turns on the up affordance. BaseActivity hands a press on it to ActivityHelper, which
		// finishes this screen.
		getActivityHelper().setupSubActivity();
	}
}
