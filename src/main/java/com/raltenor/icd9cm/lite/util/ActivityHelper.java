package com.raltenor.icd9cm.lite.util;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;

/**
 * Sets up the action bar of the activity it belongs to: its title, its colour and the up/home
 * affordance. An activity whose theme has no action bar is left alone.
 */
public class ActivityHelper {

	private final Activity mActivity;

	public ActivityHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * A null title keeps the current one and a colour of 0 keeps the theme's colour.
	 */
	public void setupActionBar(String title, int color) {
		if (title != null)
			setActionBarTitle(title);
		if (color != 0)
			setActionBarColor(color);
	}

	public void setActionBarTitle(String title) {
		ActionBar actionBar = mActivity.getActionBar();
		if (actionBar != null)
			actionBar.setTitle(title);
	}

	public void setActionBarColor(int color) {
		ActionBar actionBar = mActivity.getActionBar();
		if (actionBar != null)
			actionBar.setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * The home screen has nowhere to go up to.
	 */
	public void setupHomeActivity() {
		setHomeAsUp(false);
	}

	/**
	 * Every other screen shows the up affordance.
	 */
	public void setupSubActivity() {
		setHomeAsUp(true);
	}

	/**
	 * The up affordance closes the screen.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is taken; false lets the activity handle every other item.
		if (item.getItemId() != android.R.id.home)
			return false;
		// Finishing, rather than starting a screen, sends the user back to whichever screen opened
		// this one.
		mActivity.finish();
		return true;
	}

	private void setHomeAsUp(boolean enabled) {
		ActionBar actionBar = mActivity.getActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(enabled);
	}
}
