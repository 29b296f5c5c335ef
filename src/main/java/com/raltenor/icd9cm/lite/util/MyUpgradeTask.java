package com.raltenor.icd9cm.lite.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.raltenor.icd9cm.lite.database.DBManager;

/**
 * Replaces the database with the shipped one, keeping the user's favorites and notes, then
 * stores the new database version.
 */
public class MyUpgradeTask extends AsyncTask<Void, Void, Void> {

	private final ProgressDialog progress;
	private final Activity activity;
	private final String version;

	public MyUpgradeTask(ProgressDialog progress, Activity activity, String version) {
		this.progress = progress;
		this.activity = activity;
		this.version = version;
	}

	@Override
	protected void onPreExecute() {
		progress.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		DBManager.UpgradeDatabase(activity);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The stored version changes only after UpgradeDatabase has returned, on the main thread.
		Util.setSharedString(activity, "DatabaseVersion", version);
		progress.dismiss();
	}
}
