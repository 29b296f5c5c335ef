/*
 * Lists the settings pages from R.xml.settings. When one of the five page entries is clicked, it
 * asks the detail fragment set through SetViewer to show that page, numbered 1 to 5. SetViewer
 * must be called before any page entry is clicked; any other click goes to the framework.
 */
package com.raltenor.icd9cm.lite.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.raltenor.icd9cm.lite.R;

/**
 * The list pane of the tablet settings: the five pages; choosing one shows it in the detail
 * pane.
 */
public class SettingFragment extends PreferenceFragment {

	private SettingDetailFragment viewer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	public void SetViewer(SettingDetailFragment viewer) {
		this.viewer = viewer;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		if ("settings_general".equals(key))
			viewer.ShowPage(R.xml.settings_general, 1);
		else if ("settings_list".equals(key))
			viewer.ShowPage(R.xml.settings_list, 2);
		else if ("settings_search".equals(key))
			viewer.ShowPage(R.xml.settings_search, 3);
		else if ("settings_export".equals(key))
			viewer.ShowPage(R.xml.settings_export, 4);
		else if ("settings_viewer".equals(key))
			viewer.ShowPage(R.xml.settings_viewer, 5);
		else
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		// Returning true tells the framework the click is handled, so it opens nothing itself.
		return true;
	}
}
