/*
 * Shows settings in two panes: a SettingFragment list and a SettingDetailFragment that displays
 * the chosen page. onCreate links the list to the detail pane after inflating the layout. The
 * click handlers log analytics, then clear history, favorites or settings.
 */
package com.raltenor.icd9cm.lite.tablet;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.database.DBUpdate;
import com.raltenor.icd9cm.lite.ui.BaseTabletActivity;
import com.raltenor.icd9cm.lite.ui.SettingDetailFragment;
import com.raltenor.icd9cm.lite.ui.SettingFragment;
import com.raltenor.icd9cm.lite.util.AnalyticsUtils;
import com.raltenor.icd9cm.lite.util.Util;

public class SettingsMultiActivity extends BaseTabletActivity {
	private FragmentManager mFragmentManager;
	private SettingFragment settingFragment;
	private SettingDetailFragment settingdetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_setting);
		AnalyticsUtils.getInstance(this).trackPageView("/SettingsMultiView");
		getActivityHelper().setupActionBar("Settings", 0xffffcf53);
		Util.LoadAds(this);

		mFragmentManager = getFragmentManager();
		// Both fragments come from the layout inflated above, so these lookups must follow
		// setContentView. SetViewer then lets the list drive the detail pane.
		settingFragment = (SettingFragment) mFragmentManager
				.findFragmentById(R.id.ICDListFragment);
		settingdetailFragment = (SettingDetailFragment) mFragmentManager
				.findFragmentById(R.id.ICDViewerFragment);
		settingFragment.SetViewer(settingdetailFragment);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void onClearHistoryClick(View v) {
		AnalyticsUtils.getInstance(this).trackEvent("Settings", "Click", "ClearHistory", 0);
		DBUpdate.ClearHistory(this, true);
	}

	public void onClearFavoritesClick(View v) {
		AnalyticsUtils.getInstance(this).trackEvent("Settings", "Click", "ClearFavorites", 0);
		DBUpdate.ClearFavorites(this, true);
	}

	public void onClearSettingsClick(View v) {
		AnalyticsUtils.getInstance(this).trackEvent("Settings", "Click", "RestoreDefaultSettings", 0);
		Util.ClearSettings(this);
		// After settings are cleared, the detail pane is emptied and refilled from the general
		// settings XML, so it shows the reset values instead of stale ones.
		settingdetailFragment.getPreferenceScreen().removeAll();
		settingdetailFragment.addPreferencesFromResource(R.xml.settings_general);
	}
}
