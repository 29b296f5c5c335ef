package com.raltenor.icd9cm.lite.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.raltenor.icd9cm.lite.database.SQLiteDBHelper;

/**
 * First-run load: the database is copied from the assets off the main thread while the progress
 * dialog shows; any storage error is then shown to the user.
 */
public class MyTask extends AsyncTask<Void, Void, Void> {

	private final ProgressDialog progress;
	private final Activity activity;

	public MyTask(ProgressDialog progress, Activity activity) {
		this.progress = progress;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		progress.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Opening the database through the helper is the work of this task, done off the main
		// thread. The handle is closed at once.
		SQLiteDatabase db = new SQLiteDBHelper(activity).getReadableDatabase();
		if (db != null)
			db.close();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		progress.dismiss();
		// This runs on the main thread after the progress dialog is gone, so any error shown is
		// not hidden behind it.
		Util.CheckDatabaseFiles(activity);
	}
}
