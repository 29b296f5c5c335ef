package com.raltenor.icd9cm.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenor.icd9cm.lite.database.ICD;
import com.raltenor.icd9cm.lite.database.SQLiteDBHelper;
import com.raltenor.icd9cm.lite.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run: a phone with a mounted SD card that has free space, background
 * tasks run at once, and the texts a screen shows.
 */
public class Device {

	/** Call before each run, since SQLiteDBHelper keeps its state in static fields. */
	public static void setUp() {
		// Static state lasts between tests in one JVM, so this makes each test start as a first
		// run.
		SQLiteDBHelper.dbIsExist = false;
		ReflectionHelpers.setStaticField(HomeActivity.class, "ISOnHold", false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are 100000 blocks, with 90000 free and 90000 available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
		// doInBackground runs on the calling thread. onPostExecute still waits in the main looper
		// until idle() runs it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static ActivityController<HomeActivity> startHome() {
		// setup runs create, start and resume; idle then runs what was posted, such as task
		// results and dialogs.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		idle();
		return home;
	}

	/** The home screen after a first run, with its what's-new dialog closed. */
	public static HomeActivity home() {
		HomeActivity home = startHome().get();
		// This fails with an index error if no dialog is showing after the first start.
		dialogs().get(0).dismiss();
		return home;
	}

	/** Home, Browse, then a tap on each row given, one list after another. */
	public static Activity browse(Activity home, int... rows) {
		home.findViewById(R.id.home_btn_schedule).performClick();
		Activity list = next(home);
		// Each tap opens the next list; with no rows given, the first list is returned.
		for (int row : rows) {
			clickRow(list(list), row);
			list = next(list);
		}
		return list;
	}

	public static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** The codes of the list's rows, space separated. */
	public static String codes(ListView list) {
		StringBuilder codes = new StringBuilder();
		// Every adapter item must be an ICD, or the cast throws.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			codes.append(((ICD) list.getAdapter().getItem(i)).ICDCode).append(' ');
		return codes.toString().trim();
	}

	/** Starts the activity that from asked for last, as the system would. */
	public static Activity next(Activity from) {
		// This takes the intent off the queue, so a second call gets the next one. It fails if
		// from started nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The activity is built with the same intent, so its extras arrive as they would on a
			// device.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks row position of the list, as a tap would. */
	public static void clickRow(ListView list, int position) {
		// A fresh row view is made, and the position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Waits for work that another thread hands back to the main thread. */
	public static void waitFor(BooleanSupplier condition) {
		// The wait gives up after 10 seconds. It checks every 10 ms and idles the main looper in
		// between, so work handed back gets to run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is gone or invisible is skipped with all its children; empty texts are not
		// collected.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** The dialogs still showing, newest last. */
	public static List<Dialog> dialogs() {
		List<Dialog> shown = new ArrayList<Dialog>();
		// ShadowDialog keeps every dialog ever shown, so the isShowing check drops the ones
		// already closed.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				shown.add(dialog);
		return shown;
	}
}
