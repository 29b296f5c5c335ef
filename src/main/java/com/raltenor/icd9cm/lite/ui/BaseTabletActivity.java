package com.raltenor.icd9cm.lite.ui;

import android.app.Activity;
import android.view.MenuItem;

import com.raltenor.icd9cm.lite.util.ActivityHelper;

/**
 * A tablet screen built of platform fragments declared in its layout, with its action bar helper.
 */
public abstract class BaseTabletActivity extends Activity {

	private ActivityHelper mActivityHelper;

	/**
	 * The helper is made on first use, so there is one per activity; the platform sees only the
	 * items the helper does not take.
	 */
	public ActivityHelper getActivityHelper() {
		if (mActivityHelper == null)
			mActivityHelper = new ActivityHelper(this);
		return mActivityHelper;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getActivityHelper().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
