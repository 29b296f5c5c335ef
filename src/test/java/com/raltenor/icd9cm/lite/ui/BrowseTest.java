/*
 * Walks the browse path from the home screen down to the three 250 codes and into the code viewer.
 * The viewer's page is read from the last HTML it loaded into its WebView, through the shadow. The
 * tests cover the list and page contents, the viewer settings, the star and history as stored in
 * the database, the filter box, paging, code links, the history list, and how touches are routed
 * in the viewer header. browseToDiabetes also pins the chapter order that the row indexes depend
 * on.
 */
package com.raltenor.icd9cm.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenor.icd9cm.lite.Device;
import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.database.DBManager;
import com.raltenor.icd9cm.lite.phone.ICDListActivity;
import com.raltenor.icd9cm.lite.phone.ICDViewerActivity;
import com.raltenor.icd9cm.lite.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private Activity home;

	@Before
	public void setUp() {
		Device.setUp();
		home = Device.home();
	}

	/** Home, Browse, then the chapter, block and category rows down to the list of 250. */
	private Activity browseToDiabetes() {
		Activity chapters = Device.browse(home);
		assertEquals("001-139 240-279 390-459 35-39", Device.codes(Device.list(chapters)));
		// Row 1 of the chapters is 240-279, and the two zeros pick the first block and then the
		// first category, down to the 250 codes.
		return Device.browse(home, 1, 0, 0);
	}

	private static String page(Activity viewer) {
		// The viewer fills its page through loadData, so the last load holds the HTML it shows.
		return shadowOf((WebView) viewer.findViewById(R.id.webView1)).getLastLoadData().data;
	}

	@Test
	public void browseDownToACodeShowsItsPage() {
		Activity codes = browseToDiabetes();
		assertEquals(3, Device.list(codes).getAdapter().getCount());
		// A positive height shows that the list was laid out, not only filled.
		assertTrue(Device.list(codes).getHeight() > 0);
		Device.clickRow(Device.list(codes), 0);
		Activity viewer = Device.next(codes);

		assertTrue(viewer instanceof ICDViewerActivity);
		assertTrue(((View) viewer.findViewById(R.id.webView1).getParent()).getHeight() > 0);
		assertEquals("250.00", ((TextView) viewer.findViewById(R.id.session_title)).getText().toString());
		// The title and pager place the chosen row within its list of three: row 0 is 250.00,
		// shown as 1 of 3.
		assertEquals("1 of 3", ((TextView) viewer.findViewById(R.id.lblPages)).getText().toString());
		assertTrue(page(viewer).contains("type II or unspecified type, not stated as uncontrolled"));
	}

	@Test
	public void viewerPageFollowsViewerSettingsAndStarAndHistoryReachTheDatabase() {
		// The viewer settings turn on details and sepia and set ViewerExeclude to false. The
		// checks below expect a Details heading with a link to 250.01, no Excludes text or E11.9,
		// and the sepia background colour.
		Util.setSharedBoolean(home, "ViewerDetails", true);
		Util.setSharedBoolean(home, "ViewerExeclude", false);
		Util.setSharedBoolean(home, "ViewerSepia", true);
		Activity codes = browseToDiabetes();
		Device.clickRow(Device.list(codes), 0);
		Activity viewer = Device.next(codes);

		String page = page(viewer);
		assertTrue(page.contains("<h4>Details</h4>"));
		assertTrue(page.contains("250.01.htm"));
		assertFalse(page.contains("Excludes"));
		assertFalse(page.contains("E11.9"));
		assertTrue(page.contains("background-color:#F4ECD8"));
		// Viewing alone writes one history row but no favorite; key 22 is 250.00.
		assertEquals(0, DBManager.GetICD(home, "ICDKey=22").Favorite);
		assertEquals(1, DBManager.GetICDList(home, " History=1 ", null, DBManager.SourceType.History, 0).size());

		((CompoundButton) viewer.findViewById(R.id.star_button)).performClick();
		// Each star click flips the favorite, so two clicks land back on 0.
		assertEquals(1, DBManager.GetICD(home, "ICDKey=22").Favorite);
		((CompoundButton) viewer.findViewById(R.id.star_button)).performClick();
		assertEquals(0, DBManager.GetICD(home, "ICDKey=22").Favorite);
	}

	@Test
	public void filterBoxNarrowsAndHighlightsTheRows() {
		Activity codes = browseToDiabetes();
		((EditText) codes.findViewById(R.id.txt_filter_box)).setText("250.01");
		ListView list = Device.list(codes);
		// The adapter narrows only after setText returns, so the test waits for the single row
		// instead of asserting at once.
		Device.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("250.01", Device.codes(list));
		TextView label = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.label);
		// Six characters cover the whole code 250.01 in the label, and one colour span marks the
		// match there.
		assertEquals(1, ((Spanned) label.getText()).getSpans(0, 6, ForegroundColorSpan.class).length);
	}

	@Test
	public void pagingWrapsAroundAndRecordsEachPageInHistory() {
		Activity codes = browseToDiabetes();
		Device.clickRow(Device.list(codes), 0);
		Activity viewer = Device.next(codes);
		TextView pages = (TextView) viewer.findViewById(R.id.lblPages);

		viewer.findViewById(R.id.btn_prev_page).performClick();
		// Prev from page 1 wraps to 3 of 3, which is 250.02, and next from page 3 wraps back to 1.
		assertEquals("3 of 3", pages.getText().toString());
		assertEquals("250.02", ((TextView) viewer.findViewById(R.id.session_title)).getText().toString());
		viewer.findViewById(R.id.btn_next_page).performClick();
		assertEquals("1 of 3", pages.getText().toString());
		viewer.findViewById(R.id.btn_next_page).performClick();
		assertEquals("2 of 3", pages.getText().toString());
		// The pages shown were 250.00, 250.02, 250.00 and 250.01. The repeat of 250.00 adds no
		// row, so there are three history rows.
		assertEquals(3, DBManager.GetICDList(home, " History=1 ", null, DBManager.SourceType.History, 0).size());
	}

	@Test
	public void aCodeLinkOpensThatCode() {
		Activity codes = browseToDiabetes();
		Device.clickRow(Device.list(codes), 0);
		Activity viewer = Device.next(codes);
		WebView web = (WebView) viewer.findViewById(R.id.webView1);

		// Feeds the viewer's WebView client a link to the 250.01 page, which must start a new
		// viewer for key 23.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/250.01.htm");
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(ICDViewerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(23, intent.getIntExtra("ICDKey", 0));
	}

	@Test
	public void historyListShowsTheViewedEntryInItsViewerPane() {
		Activity codes = browseToDiabetes();
		Device.clickRow(Device.list(codes), 1);
		Device.next(codes);
		// Viewing row 1 leaves one history entry. The map button opens the history as an
		// ICDListActivity, and a row click there fills the title within the same activity.
		home.findViewById(R.id.home_btn_map).performClick();
		Activity history = Device.next(home);

		assertTrue(history instanceof ICDListActivity);
		assertEquals(1, Device.list(history).getAdapter().getCount());
		Device.clickRow(Device.list(history), 0);
		assertEquals("250.01", ((TextView) history.findViewById(R.id.session_title)).getText().toString());
	}

	private static boolean touch(View view, float x, float y) {
		// The down event's return value says whether the view took the touch; the up event
		// completes the click, and idle lets its handler run.
		boolean down = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Device.idle();
		return down;
	}

	@Test
	public void theRightOfTheHeaderPassesTouchesToTheStar() {
		Activity codes = browseToDiabetes();
		Device.clickRow(Device.list(codes), 0);
		Activity viewer = Device.next(codes);
		View header = viewer.findViewById(R.id.header_session);
		// A fixed 1000 by 100 header puts the touch points at known places.
		header.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		header.layout(0, 0, 1000, 100);

		// The left point (100,10) leaves the star alone and (650,70) turns it on. (650,90) does
		// not turn it back off, so only part of the right side passes touches to the star.
		touch(header, 100, 10);
		assertEquals(0, DBManager.GetICD(home, "ICDKey=22").Favorite);
		touch(header, 650, 70);
		assertEquals(1, DBManager.GetICD(home, "ICDKey=22").Favorite);
		touch(header, 650, 90);
		assertEquals(1, DBManager.GetICD(home, "ICDKey=22").Favorite);
	}
}
