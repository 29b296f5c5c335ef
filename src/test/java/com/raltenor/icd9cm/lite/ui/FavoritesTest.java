/*
 * Covers favorites, history, notes and sharing, all reached from the list of 250 codes. longPress
 * opens a row's quick-action popup by calling the list's long-click listener with the row position
 * as the id, clicks the action whose title matches, and expects the popup to close. setUp keeps
 * the home controller so the home screen can be paused and resumed, which refreshes its favorites
 * and history tabs. It also dismisses the first dialog the launch opened.
 */
package com.raltenor.icd9cm.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltenor.icd9cm.lite.Device;
import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.database.DBManager;
import com.raltenor.icd9cm.lite.phone.ICDViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private ActivityController<HomeActivity> homeController;
	private Activity home;

	@Before
	public void setUp() {
		Device.setUp();
		homeController = Device.startHome();
		home = homeController.get();
		Device.dialogs().get(0).dismiss();
	}

	/** Home, Browse and down to the list of the 250 codes. */
	private Activity diabetesCodes() {
		return Device.browse(home, 1, 0, 0);
	}

	private static void longPress(ListView list, int position, String action) {
		View row = list.getAdapter().getView(position, null, list);
		// The listener must report the long click as handled, and the position doubles as the id
		// argument.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, position));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup track = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		// Every child with the given title is clicked. A title with no match leaves the popup
		// showing, so the next assert fails.
		for (int i = 0; i < track.getChildCount(); i++)
			if (((TextView) track.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(action))
				track.getChildAt(i).performClick();
		assertFalse(popup.isShowing());
		Device.idle();
	}

	@Test
	public void starredCodesShowInFavoritesAndOnTheHomeTab() {
		Activity codes = diabetesCodes();
		longPress(Device.list(codes), 0, "Favorite");
		// Rows 0 and 2 become favorites, and the starred list shows them in that order.
		longPress(Device.list(codes), 2, "Favorite");

		home.findViewById(R.id.home_btn_starred).performClick();
		assertEquals("250.00 250.02", Device.codes(Device.list(Device.next(home))));
		// Pausing and resuming the home screen reloads its favorites tab, which must match the
		// starred list.
		homeController.pause().resume();
		ListView tab = (ListView) home.findViewById(R.id.tab_favorites).findViewById(android.R.id.list);
		assertEquals("250.00 250.02", Device.codes(tab));

		// A second Favorite action on the same row takes the favorite off again.
		longPress(Device.list(codes), 0, "Favorite");
		assertEquals(0, DBManager.GetICD(home, "ICDKey=22").Favorite);
	}

	@Test
	public void aQuickActionOnAFilteredRowActsOnThatRow() {
		Activity codes = diabetesCodes();
		((EditText) codes.findViewById(R.id.txt_filter_box)).setText("250.02");
		ListView list = Device.list(codes);
		Device.waitFor(() -> list.getAdapter().getCount() == 1);
		longPress(list, 0, "Favorite");
		// Row 0 of the filtered list is 250.02, key 24. The action must follow the filtered row,
		// not row 0 of the full list, key 22.
		assertEquals(1, DBManager.GetICD(home, "ICDKey=24").Favorite);
		assertEquals(0, DBManager.GetICD(home, "ICDKey=22").Favorite);
	}

	@Test
	public void viewedCodesShowInHistoryNewestFirst() throws InterruptedException {
		Activity codes = diabetesCodes();
		longPress(Device.list(codes), 0, "View");
		Device.next(codes);
		// Keeps the two views apart in time so their view dates differ and the newest-first order
		// is fixed.
		Thread.sleep(1100);
		longPress(Device.list(codes), 2, "View");
		Device.next(codes);

		home.findViewById(R.id.home_btn_map).performClick();
		Activity history = Device.next(home);
		assertEquals("250.02 250.00", Device.codes(Device.list(history)));
		homeController.pause().resume();
		ListView tab = (ListView) home.findViewById(R.id.tab_history).findViewById(android.R.id.list);
		// Row 1 of the tab is the older view, 250.00 at key 22, and the click opens the list with
		// that key selected and Type 1.
		Device.clickRow(tab, 1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(22, intent.getIntExtra("SelectedKey", 0));
		assertEquals(1, intent.getIntExtra("Type", 0));
	}

	@Test
	public void aSavedNoteShowsOnThePageAndIsFoundBySearchWhileCancelKeepsIt() {
		Activity codes = diabetesCodes();
		Device.clickRow(Device.list(codes), 1);
		Activity viewer = Device.next(codes);
		assertTrue(viewer instanceof ICDViewerActivity);

		shadowOf(viewer).clickMenuItem(R.id.menu_notes);
		Dialog notes = Device.dialogs().get(0);
		((EditText) notes.findViewById(R.id.EditText01)).setText("insulin pump\nreview");
		// The newline is stored and shown on the page as <br>, and the editor shows it as a
		// newline again when reopened.
		notes.findViewById(R.id.btn_save).performClick();
		assertFalse(notes.isShowing());
		String page = shadowOf((WebView) viewer.findViewById(R.id.webView1)).getLastLoadData().data;
		assertTrue(page.contains("insulin pump<br>review"));

		shadowOf(viewer).clickMenuItem(R.id.menu_notes);
		notes = Device.dialogs().get(0);
		assertEquals("insulin pump\nreview", ((EditText) notes.findViewById(R.id.EditText01)).getText().toString());
		((EditText) notes.findViewById(R.id.EditText01)).setText("changed");
		// Cancel discards the edit, so the stored note stays as it was saved.
		notes.findViewById(R.id.btn_cancel).performClick();

		assertEquals("insulin pump<br>review", DBManager.GetICD(home, "ICDKey=23").Notes);
		// Search now finds the code by its note, and the diabetes search still returns the same
		// three codes.
		assertEquals(1, DBManager.GetICDList(home, DBManager.GetSearchSql(home, "insulin", 0), null,
				DBManager.SourceType.Search, 0).size());
		assertEquals(3, DBManager.GetICDList(home, DBManager.GetSearchSql(home, "diabetes", 0), null,
				DBManager.SourceType.Search, 0).size());
	}

	@Test
	public void shareSendsTheEntryFromTheMenuAndTheQuickAction() {
		Activity codes = diabetesCodes();
		// The quick action wraps a SEND intent in a chooser. The subject starts with the code and
		// title, and the text holds the description without the Excludes text.
		longPress(Device.list(codes), 0, "Share");
		Intent chooser = shadowOf(codes).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("250.00 Diabetes mellitus"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("not stated as uncontrolled"));
		assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).contains("Excludes"));

		Device.clickRow(Device.list(codes), 0);
		Activity viewer = Device.next(codes);
		// The viewer's share menu sends the same kind of chooser, whose text includes the code.
		shadowOf(viewer).clickMenuItem(R.id.menu_share);
		send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("250.00"));
	}
}
