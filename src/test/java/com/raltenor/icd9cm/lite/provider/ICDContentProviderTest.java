/*
 * Queries the app's suggestion provider through the content resolver, the way the search box
 * would, with the typed text both in the URI path and as the selection argument. The tests check
 * the suggestion columns and icons for one prefix, the SuggestLimit cap, and that a lone quote
 * yields no rows. setUp starts the home screen before each query.
 */
package com.raltenor.icd9cm.lite.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import com.raltenor.icd9cm.lite.Device;
import com.raltenor.icd9cm.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ICDContentProviderTest {

	@Before
	public void setUp() {
		Device.setUp();
		Device.startHome();
	}

	private static Cursor suggest(String typed) {
		Uri uri = Uri.parse("content://" + ICDContentProvider.class.getName() + "/"
				+ SearchManager.SUGGEST_URI_PATH_QUERY + "/" + typed);
		// The selection string only holds the placeholder that the typed text in selectionArgs
		// fills.
		return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, " ?",
				new String[] { typed }, null);
	}

	private static String column(Cursor cursor, String name) {
		return cursor.getString(cursor.getColumnIndexOrThrow(name));
	}

	@Test
	public void aTypedPrefixGetsSuggestionRowsWithTheirIcons() {
		Cursor cursor = suggest("hypert");

		// The provider keeps the last typed text in its static query field, and SearchTest relies
		// on that field when a suggestion is picked.
		assertEquals("hypert", ICDContentProvider.query);
		assertEquals(4, cursor.getCount());
		assertTrue(cursor.moveToPosition(2));
		assertEquals("401.9", column(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1));
		assertEquals("Unspecified essential hypertension", column(cursor, SearchManager.SUGGEST_COLUMN_TEXT_2));
		assertEquals("33", column(cursor, SearchManager.SUGGEST_COLUMN_INTENT_DATA));
		// Rows 2 and 0 carry different icon resources, and the icon column ends with the drawable
		// id.
		assertTrue(column(cursor, SearchManager.SUGGEST_COLUMN_ICON_1).endsWith("/" + R.drawable.icd10bg));
		assertTrue(cursor.moveToPosition(0));
		assertTrue(column(cursor, SearchManager.SUGGEST_COLUMN_ICON_1).endsWith("/" + R.drawable.bg));
	}

	@Test
	public void suggestionsStopAtTheSuggestLimit() {
		// A limit of 2 cuts the four hypert rows down to two.
		com.raltenor.icd9cm.lite.util.Util.setSharedString(RuntimeEnvironment.getApplication(), "SuggestLimit", "2");
		assertEquals(2, suggest("hypert").getCount());
	}

	@Test
	public void anUnbalancedQuoteGetsNoSuggestions() {
		assertEquals(0, suggest("\"hypert").getCount());
	}
}
