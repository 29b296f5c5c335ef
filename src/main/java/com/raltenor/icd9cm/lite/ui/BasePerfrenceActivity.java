/*
 * Gives each settings screen one ActivityHelper, made on first use.
 */
package com.raltenor.icd9cm.lite.ui;

import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.raltenor.icd9cm.lite.util.ActivityHelper;

/**
 * A settings screen, with its action bar helper.
 */
public abstract class BasePerfrenceActivity extends PreferenceActivity {

	private ActivityHelper mActivityHelper;

	public ActivityHelper getActivityHelper() {
		if (mActivityHelper == null)
			mActivityHelper = new ActivityHelper(this);
		return mActivityHelper;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper sees menu presses first, so home/up finishes the screen before the framework
		// handles it.
		return getActivityHelper().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
