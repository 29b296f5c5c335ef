/*
 * Shows the app's settings as a tree of preference pages, with one activity class serving every
 * page. The main page is Type 0, which is also the default when no extra is given. Clicks on its
 * entries go through onPreferenceTreeClick, which starts a new SettingsActivity carrying a Type
 * from 1 to 5. onCreate reads that Type to pick the preference XML, the analytics page name and
 * the action bar title. After the XML is loaded, ApplyLiteRules strips or greys premium options
 * whenever Util.ISFullversion reports false.
 */
package com.raltenor.icd9cm.lite.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.database.DBUpdate;
import com.raltenor.icd9cm.lite.ui.BasePerfrenceActivity;
import com.raltenor.icd9cm.lite.util.AnalyticsUtils;
import com.raltenor.icd9cm.lite.util.Util;

public class SettingsActivity extends BasePerfrenceActivity {
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen prefScreen,
			Preference pref) {
		// The superclass result is ignored; this method's own return value alone says whether the
		// click was handled.
		super.onPreferenceTreeClick(prefScreen, pref);

		// Stays true only when one of the five known keys matches; any other key falls through to
		// false, so the click is reported as unhandled.
		boolean result = true;
		if (pref.getKey().equals("settings_general")) {
			// Each entry opens a fresh instance of this same activity, and onCreate branches on
			// the Type extra. For example, settings_search sends 3, which loads settings_search
			// and, in the lite edition, greys FullSuggest and FullSearch.
			Intent intent = new Intent(this, SettingsActivity.class);
			intent.putExtra("Title", "General Settings");
			intent.putExtra("Type", 1);
			startActivity(intent);
		} else if (pref.getKey().equals("settings_list")) {
			Intent intent = new Intent(this, SettingsActivity.class);
			intent.putExtra("Title", "ICD List Settings");
			intent.putExtra("Type", 2);
			startActivity(intent);
		} else if (pref.getKey().equals("settings_search")) {
			Intent intent = new Intent(this, SettingsActivity.class);
			intent.putExtra("Title", "Search Options");
			intent.putExtra("Type", 3);
			startActivity(intent);
		} else if (pref.getKey().equals("settings_export")) {
			Intent intent = new Intent(this, SettingsActivity.class);
			intent.putExtra("Title", "ICD Viewer settings");
			intent.putExtra("Type", 4);
			startActivity(intent);
		} else if (pref.getKey().equals("settings_viewer")) {
			Intent intent = new Intent(this, SettingsActivity.class);
			intent.putExtra("Title", "Share Settings");
			intent.putExtra("Type", 5);
			startActivity(intent);
		} else {
			result = false;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		Util.LoadAds(this);
		// A missing extra yields 0, which selects the main settings page in the final else branch.
		int Type = getIntent().getIntExtra("Type", 0);
		if (Type == 1) {
			AnalyticsUtils.getInstance(this).trackPageView(
					"/SingleGeneralSettings");
			addPreferencesFromResource(R.xml.settings_general);
			getActivityHelper().setupActionBar("General settings", 0xffa4c639);
		} else if (Type == 2) {
			AnalyticsUtils.getInstance(this).trackPageView("/SingleListSettings");
			addPreferencesFromResource(R.xml.settings_list);
			getActivityHelper().setupActionBar("ICD List settings", 0xffa4c639);
		} else if (Type == 3) {
			addPreferencesFromResource(R.xml.settings_search);
			AnalyticsUtils.getInstance(this).trackPageView(
					"/SingleSearchSettings");
			getActivityHelper().setupActionBar("Search options", 0xffa4c639);
		} else if (Type == 5) {
			addPreferencesFromResource(R.xml.settings_viewer);
			AnalyticsUtils.getInstance(this).trackPageView("/SingleViewerSettings");
			getActivityHelper()
					.setupActionBar("ICD Viewer settings", 0xffa4c639);
		} else if (Type == 4) {
			addPreferencesFromResource(R.xml.settings_export);
			AnalyticsUtils.getInstance(this).trackPageView("/SingleExportSettings");
			getActivityHelper().setupActionBar("Share settings", 0xffa4c639);
		} else {
			AnalyticsUtils.getInstance(this).trackPageView("/SingleMainSettings");
			getActivityHelper().setupActionBar("Settings", 0xffa4c639);
			((LinearLayout) findViewById(R.id.pnlButtons))
					.setVisibility(View.VISIBLE);
			addPreferencesFromResource(R.xml.settings);
		}
		// Must follow addPreferencesFromResource, because the rules look preferences up by key in
		// the loaded screen. Types 0 and 1 match no rule, so their pages are left as loaded.
		ApplyLiteRules(this, getPreferenceScreen(), Type);
	}

	/**
	 * The lite edition removes or greys the premium options of the settings page of the given
	 * Type, on the phone screen and in the tablet's detail pane alike.
	 */
	public static void ApplyLiteRules(Context context, PreferenceScreen screen, int Type) {
		// Each branch acts only when Util.ISFullversion is false, so the full edition keeps every
		// option. The list settings page removes the ICDHelpType choice from icdlistcategory.
		if (Type == 2) {
			if (!Util.ISFullversion(context)) {
				ListPreference ICDHelpType = (ListPreference) screen.findPreference("ICDHelpType");
				PreferenceCategory icdlistcategory = (PreferenceCategory) screen.findPreference("icdlistcategory");
				icdlistcategory.removePreference(ICDHelpType);
			}
		} else if (Type == 3) {
			// Search options stay on screen but are disabled, and their summary is replaced by
			// "Premium version" rather than being removed.
			if (!Util.ISFullversion(context)) {
				CheckBoxPreference FullSuggest = (CheckBoxPreference) screen.findPreference("FullSuggest");
				FullSuggest.setEnabled(false);
				FullSuggest
						.setSummary("Premium version");
				CheckBoxPreference FullSearch = (CheckBoxPreference) screen.findPreference("FullSearch");
				FullSearch.setEnabled(false);
				FullSearch.setSummary("Premium version");
			}
		} else if (Type == 5) {
			if (!Util.ISFullversion(context)) {
				// Viewer page (Type 5): five checkboxes, from ViewerDetails to ViewerICD10, are
				// removed from viewerdatacategory.
				PreferenceCategory Viewerdatacategory = (PreferenceCategory) screen.findPreference("viewerdatacategory");
				CheckBoxPreference ViewerDetails = (CheckBoxPreference) screen.findPreference("ViewerDetails");
				Viewerdatacategory.removePreference(ViewerDetails);
				CheckBoxPreference ViewerExeclude = (CheckBoxPreference) screen.findPreference("ViewerExeclude");
				Viewerdatacategory.removePreference(ViewerExeclude);
				CheckBoxPreference ViewerInclude = (CheckBoxPreference) screen.findPreference("ViewerInclude");
				Viewerdatacategory.removePreference(ViewerInclude);
				CheckBoxPreference ViewerAKA = (CheckBoxPreference) screen.findPreference("ViewerAKA");
				Viewerdatacategory.removePreference(ViewerAKA);
				CheckBoxPreference ViewerICD10 = (CheckBoxPreference) screen.findPreference("ViewerICD10");
				Viewerdatacategory.removePreference(ViewerICD10);
			}
		} else if (Type == 4) {
			if (!Util.ISFullversion(context)) {
				// Share page (Type 4): mirrors the viewer branch, using the Email-prefixed keys in
				// emaildatacategory.
				PreferenceCategory Emaildatacategory = (PreferenceCategory) screen.findPreference("emaildatacategory");
				CheckBoxPreference EmailDetails = (CheckBoxPreference) screen.findPreference("EmailDetails");
				Emaildatacategory.removePreference(EmailDetails);
				CheckBoxPreference EmailExeclude = (CheckBoxPreference) screen.findPreference("EmailExeclude");
				Emaildatacategory.removePreference(EmailExeclude);
				CheckBoxPreference EmailInclude = (CheckBoxPreference) screen.findPreference("EmailInclude");
				Emaildatacategory.removePreference(EmailInclude);
				CheckBoxPreference EmailAKA = (CheckBoxPreference) screen.findPreference("EmailAKA");
				Emaildatacategory.removePreference(EmailAKA);
				CheckBoxPreference EmailICD10 = (CheckBoxPreference) screen.findPreference("EmailICD10");
				Emaildatacategory.removePreference(EmailICD10);
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupHomeActivity();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returns true whatever the superclass returns, so the options menu is displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void onClearHistoryClick(View v) {
		// Each clear handler logs its analytics event before doing the work, so the click is
		// recorded even if the clear call throws.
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
	}
}
