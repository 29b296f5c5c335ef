/*
 * Gives each fragment screen one ActivityHelper, made on first use.
 */
package com.raltenor.icd9cm.lite.ui;

import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.raltenor.icd9cm.lite.util.ActivityHelper;

/**
 * A screen built of support fragments, with its action bar helper.
 */
public abstract class BaseActivity extends FragmentActivity {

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
