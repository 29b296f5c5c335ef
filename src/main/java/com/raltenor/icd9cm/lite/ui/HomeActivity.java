/*
 * Runs the home screen. It builds Favorites and History tabs backed by ICDListFragment, starts the
 * database load or upgrade task, shows a what's-new dialog, redirects to a preferred start screen
 * and triggers the rating prompt. The static ISOnHold flag is shared by every instance in the
 * process and is false only until the first onCreate finishes or the first onPause. As a result,
 * the upgrade, dialog, redirect and rating steps run at most once per process.
 */
package com.raltenor.icd9cm.lite.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.util.AnalyticsUtils;
import com.raltenor.icd9cm.lite.util.AppRater;
import com.raltenor.icd9cm.lite.util.MyTask;
import com.raltenor.icd9cm.lite.util.MyUpgradeTask;
import com.raltenor.icd9cm.lite.util.Util;

public class HomeActivity extends BaseActivity implements PromotionDialog.ReadyListener {
	private static final String TAG_History = "history";
	private static final String TAG_Favorites = "favorites";
	private static final String TAG = "HomeActivity";
	private TabHost mTabHost;
	private ICDListFragment icdListHistory;
	private ICDListFragment icdListFavorites;
	private FragmentManager mFragmentManager;
	/**
	 * Static, so it survives activity recreation within the process.
	 */
	private static boolean ISOnHold = false;

	@Override
	public void onPause() {
		ISOnHold = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		// Because onCreate ends by setting ISOnHold, this also runs on the resume right after the
		// first creation, so the lists are loaded in both places.
		if (ISOnHold) {
			RefreshData();
		}
		super.onResume();
	}

	private void RefreshData() {
		// mTabHost is null on a layout without a tab host. The lists are only read once the
		// savedatabase flag is true.
		if (mTabHost != null
				&& Util.getSharedBoolean(this, "savedatabase", false)) {
			// Reload history and favorites lists
			icdListHistory.LoadHistory();
			icdListFavorites.LoadFavorites();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsUtils.getInstance(this).trackPageView("/HomeScreen");
		setContentView(R.layout.activity_home);
		// On phones we only want the main activity displaying there tabs,
		// no action bar
		getActivityHelper().setupActionBar(null, 0);
		Util.CheckInitSettings(this);
		Util.LoadAds(this);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		if (mTabHost != null) {
			mTabHost.setup();

			// Favorites is added first, so it is the tab shown initially.
			TabHost.TabSpec spec = mTabHost.newTabSpec(TAG_Favorites)
					.setIndicator(buildIndicator(R.string.session_favorites))
					.setContent(R.id.tab_favorites);
			mTabHost.addTab(spec);

			spec = mTabHost.newTabSpec(TAG_History)
					.setIndicator(buildIndicator(R.string.session_history))
					.setContent(R.id.tab_history);

			mTabHost.addTab(spec);
			mFragmentManager = getSupportFragmentManager();
			icdListHistory = (ICDListFragment) mFragmentManager
					.findFragmentById(R.id.fragment_ICDListFragment_History);
			icdListFavorites = (ICDListFragment) mFragmentManager
					.findFragmentById(R.id.fragment_ICDListFragment_Favorites);
			// Until savedatabase is true, the lists stay unloaded and the MyTask branch below runs
			// instead.
			if (Util.getSharedBoolean(this, "savedatabase", false)) {
				icdListHistory.LoadHistory();
				icdListFavorites.LoadFavorites();
			}
		}

		int DefScreen = Util.getSharedInt(this, "DefaultScreen", 0);
		int Type = 0;
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// Type stays 0 without extras; a non-zero Type suppresses the default-screen redirect
			// further down.
			Type = getIntent().getIntExtra("Type", 0);
		}
		// No saved database means MyTask loads it behind a progress dialog. Otherwise, a stored
		// DatabaseVersion other than "2.0" (default "0.9") starts MyUpgradeTask toward "2.0", but
		// only on the first creation in the process.
		if (!Util.getSharedBoolean(this, "savedatabase", false)) {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage("Loading App Database ...");

			// Let's do some background work...
			MyTask task = new MyTask(progress, this);
			task.execute();

		} else {
			String databaseVersion = Util.getSharedString(this,
					"DatabaseVersion", "0.9");
			if (!databaseVersion.equals("2.0") && !ISOnHold) {
				ProgressDialog progress = new ProgressDialog(this);
				progress.setMessage("Upgrade App Database ...");

				// Let's do some background work...
				MyUpgradeTask task = new MyUpgradeTask(progress, this, "2.0");
				task.execute();
			}
		}
		String OldVersion = Util.getSharedString(this, "AppVersion",
				"1.0");
		// A stored AppVersion other than "2.0" (default "1.0") shows the dialog. AppVersion is
		// written right after show(), not on dismissal, so the dialog is not offered again however
		// it is closed.
		if (!OldVersion.equals("2.0") && !ISOnHold) {
			PromotionDialog myDialog = new PromotionDialog(this, "", true, this);
			myDialog.title = "What is new in this version !";
			myDialog.name = "1.Updated to new ICD 9 2012 codes .\n2.Updated to the new ICD 9 PCS codes instead of old 2008 codes.\n3.Show all new codes with badge new , to allow easy identify the new and changed codes.\n4.Migrate all user favorites and custom notes from old ICD 9 2011 to ICD 9 2012.\n5.Improve the interface.\nIf you like ICD 9 2012 App, please rate it 5-stars in Android Market every time an update comes out! \nAs always, your 5-star ratings and reviews keep the updates coming! \nThanks for using ICD 9 Lite 2012 App!!!!! \n*****";
			myDialog.show();
			Util.setSharedString(getApplicationContext(), "AppVersion",
					"2.0");
		}
		if (Type == 0 && !ISOnHold) {
			// DefaultScreen 1, 2 and 3 open Browse, Favorites and History; 0 or any other value
			// keeps the home screen. For example, a stored 2 with no Type extra jumps straight to
			// Favorites.
			switch (DefScreen) {
			case 1:
				Util.goBrowse(this);
				break;
			case 2:
				Util.goFavorites(this);
				break;
			case 3:
				Util.goHistory(this);
				break;
			}
		}
		// On create rate the app
		if (!ISOnHold) {
			AppRater.app_launched(this, getString(R.string.app_name), getPackageName());
		}

		// Marks the one-time work as done for the rest of the process.
		ISOnHold = true;
	}

	private View buildIndicator(int textId) {
		// The tabs widget is passed only to supply layout parameters; attachToRoot is false
		// because the TabHost attaches the indicator itself.
		final TextView indicator = (TextView) getLayoutInflater().inflate(
				R.layout.tab_indicator, (ViewGroup) findViewById(android.R.id.tabs),
				false);
		indicator.setText(textId);
		return indicator;
	}

	@SuppressWarnings("unused")
	private void updateRefreshStatus(boolean refreshing) {
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupHomeActivity();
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

	@Override
	public void Yes() {
	}

	@Override
	public void No() {
	}
}
