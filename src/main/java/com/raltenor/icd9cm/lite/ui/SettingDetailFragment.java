package com.raltenor.icd9cm.lite.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.phone.SettingsActivity;

/**
 * The detail pane of the tablet settings: one settings page at a time, the general page first.
 */
public class SettingDetailFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The general page is shown until another page is chosen.
		addPreferencesFromResource(R.xml.settings_general);
	}

	/**
	 * Shows a settings page; Type numbers it as SettingsActivity does, for the lite rules.
	 */
	public void ShowPage(int xml, int Type) {
		// The old preferences are removed first; otherwise the new page would be added below them.
		getPreferenceScreen().removeAll();
		addPreferencesFromResource(xml);
		SettingsActivity.ApplyLiteRules(getActivity(), getPreferenceScreen(), Type);
	}
}
