/*
 * Drives the search list activity through the intents that start it. query wraps the typed text in
 * an ACTION_SEARCH intent, and search points any intent at ICDListActivity and runs it through its
 * full setup. It then lets queued work finish so the list is filled before the asserts read it.
 * Each test starts from a fresh home screen and covers one case: the searchable metadata, the
 * highlighting, the diagnosis and procedure segment, empty results, or opening from a picked
 * suggestion.
 */
package com.raltenor.icd9cm.lite.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenor.icd9cm.lite.Device;
import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.provider.ICDContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Activity home;

	@Before
	public void setUp() {
		Device.setUp();
		home = Device.startHome().get();
	}

	private Activity search(Intent intent) {
		intent.setClass(home, ICDListActivity.class);
		Activity activity = Robolectric.buildActivity(ICDListActivity.class, intent).setup().get();
		// The asserts read the adapter right after this returns, so the pending work has to run
		// first or the list could still be empty.
		Device.idle();
		return activity;
	}

	private Activity query(String text) {
		return search(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, text));
	}

	@Test
	public void dashboardSearchOpensTheAppsSearchableSearch() throws Exception {
		home.findViewById(R.id.home_btn_sessions).performClick();

		int searchable = home.getPackageManager().getActivityInfo(
				new ComponentName(home, ICDListActivity.class), PackageManager.GET_META_DATA)
				.metaData.getInt("android.app.searchable");
		assertEquals(R.xml.searchable, searchable);
		XmlResourceParser xml = home.getResources().getXml(searchable);
		// Skips the document start and anything else before the root element, because attributes
		// can only be read once the parser stands on a start tag.
		while (xml.next() != XmlResourceParser.START_TAG)
			;
		String ns = "http://schemas.android.com/apk/res/android";
		assertEquals(ICDContentProvider.class.getName(), xml.getAttributeValue(ns, "searchSuggestAuthority"));
		assertEquals(Intent.ACTION_VIEW, xml.getAttributeValue(ns, "searchSuggestIntentAction"));
	}

	@Test
	public void aQueryListsItsMatchesHighlighted() {
		Activity result = query("diabetes");

		assertEquals("250.00 250.01 250.02", Device.codes(Device.list(result)));
		TextView data = (TextView) Device.list(result).getAdapter().getView(0, null, Device.list(result)).findViewById(R.id.data);
		// One colour span within the first eight characters of the first row's data text marks the
		// matched word.
		assertEquals(1, ((Spanned) data.getText()).getSpans(0, 8, ForegroundColorSpan.class).length);
	}

	@Test
	public void theSegmentNarrowsTheMatchesByType() {
		Activity result = query("heart");
		// Unfiltered, the heart matches mix one diagnosis, 402.90, with two procedures, and each
		// radio button then keeps only its own kind.
		assertEquals("402.90 36.10 37.22", Device.codes(Device.list(result)));

		result.findViewById(R.id.rd_button_diagnosis).performClick();
		assertEquals("402.90", Device.codes(Device.list(result)));
		result.findViewById(R.id.rd_button_procedures).performClick();
		assertEquals("36.10 37.22", Device.codes(Device.list(result)));
	}

	@Test
	public void aQueryWithNoMatchOrAnUnbalancedQuoteShowsAnEmptyList() {
		assertEquals(0, Device.list(query("zzzz")).getAdapter().getCount());
		// A lone opening quote must give an empty list, the same as a word with no match, rather
		// than an error.
		assertEquals(0, Device.list(query("\"diab")).getAdapter().getCount());
	}

	@Test
	public void pickingASuggestionOpensTheSearchListWithItsRowSelected() {
		// The VIEW intent carries only the row id 33, which is the 401.9 row of the hypert
		// suggestions. The typed text therefore comes from the static query field that a
		// suggestion lookup sets, and the test sets that field directly.
		ICDContentProvider.query = "hypert";
		Activity result = search(new Intent(Intent.ACTION_VIEW, Uri.parse("33")));

		ListView list = Device.list(result);
		assertEquals("401.0 401.1 401.9 402.90", Device.codes(list));
		// Row 2 of the four matches is 401.9, so the picked row is checked and its code shows as
		// the title.
		assertTrue(list.isItemChecked(2));
		assertEquals("401.9", ((TextView) result.findViewById(R.id.session_title)).getText().toString());
	}
}
