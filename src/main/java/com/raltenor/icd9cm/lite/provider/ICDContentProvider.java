/*
 * Serves search suggestions. Each query records the typed text in the static field, then asks
 * DBManager to run a query on the icd table. Its suggestion columns are renamed from table columns
 * through the projection map, so the search dialog reads the names it expects. Writes are accepted
 * but change nothing.
 */
package com.raltenor.icd9cm.lite.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.raltenor.icd9cm.lite.database.DBManager;

import java.util.HashMap;

/**
 * Answers the search dialog's suggestions from the icd table. It is read-only.
 */
public class ICDContentProvider extends ContentProvider {

	/**
	 * The text typed last; the search list reads it when a suggestion is picked.
	 */
	public static String query;

	/**
	 * The suggestion columns asked for, in the order the returned cursor has them.
	 */
	private static final String[] COLUMNS = new String[] { BaseColumns._ID,
			SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
			SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
			SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA };

	/**
	 * Keys are the names in COLUMNS. The query builder swaps each one for its "column AS name"
	 * value, so each name in COLUMNS needs an entry here.
	 */
	private static final HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>();
	static {
		PROJECTION_MAP.put(BaseColumns._ID, "ICDKey AS " + BaseColumns._ID);
		PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_1,
				Note.Notes.TITLE + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);
		PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_2,
				Note.Notes.TEXT + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_2);
		PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_ICON_1,
				"DetailMode AS " + SearchManager.SUGGEST_COLUMN_ICON_1);
		PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA,
				Note.Notes.NOTE_ID + " AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA);
		PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
				"ICD10Rel AS " + SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The first selection argument is the typed text. It is stored before the query runs, so
		// the search list can read it once a suggestion is picked.
		query = selectionArgs[0];
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("icd");
		qb.setProjectionMap(PROJECTION_MAP);
		return DBManager.query(getContext(), qb, uri, COLUMNS, selection, selectionArgs,
				sortOrder, 0);
	}

	@Override
	public String getType(Uri uri) {
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	/**
	 * Nothing is written: insert returns no URI, and delete and update report zero rows.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
