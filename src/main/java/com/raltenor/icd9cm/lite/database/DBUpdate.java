package com.raltenor.icd9cm.lite.database;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

/**
 * The user's changes to the database. Each one is handed to a DBMessage of its type, with a
 * copy of the entry that carries the values given here, so that later changes the caller makes
 * to its own entry do not reach the database.
 */
public class DBUpdate {

	public enum MSGType {
		UpdateHistory, UpdateFavorite, UpdateNotes, ClearHistory, ClearFavorites
	}

	public static void SetFavorite(Context context, ICD icd, int ICDKey, int favorite) {
		// The new value goes into the copy, so the caller's entry keeps its old favorite.
		ICD update = Copy(icd);
		update.Favorite = favorite;
		Send(context, MSGType.UpdateFavorite, update, ICDKey);
	}

	public static void SetRecent(Context context, ICD icd, int ICDKey) {
		Send(context, MSGType.UpdateHistory, Copy(icd), ICDKey);
	}

	public static void SetNotes(Context context, ICD icd, int ICDKey, String notes) {
		ICD update = Copy(icd);
		update.Notes = notes;
		Send(context, MSGType.UpdateNotes, update, ICDKey);
	}

	/**
	 * With showalert the user is asked first.
	 */
	public static void ClearHistory(Context context, boolean showalert) {
		// Without the alert an empty entry and key 0 are sent, since Send always takes an entry
		// and a key.
		if (showalert)
			DBManager.ClearHistoryEx(context, true);
		else
			Send(context, MSGType.ClearHistory, new ICD(), 0);
	}

	public static void ClearFavorites(Context context, boolean showalert) {
		if (showalert)
			DBManager.ClearFavoritesEx(context, true);
		else
			Send(context, MSGType.ClearFavorites, new ICD(), 0);
	}

	/**
	 * The message carries the type's ordinal as what and ICDKey as arg1, so reordering MSGType
	 * changes the number each type is sent with.
	 */
	private static void Send(Context context, MSGType type, ICD icd, int ICDKey) {
		DBMessage handler = new DBMessage(Looper.getMainLooper(), context, type);
		// Handled at once, so the change is in the database when the caller reloads its list.
		handler.dispatchMessage(Message.obtain(handler, type.ordinal(), ICDKey, 0, icd));
	}

	/**
	 * Only the fields listed here are copied; any other field of ICD keeps the value a new ICD
	 * starts with.
	 */
	private static ICD Copy(ICD icd) {
		ICD copy = new ICD();
		copy.ICDKey = icd.ICDKey;
		copy.ICDCode = icd.ICDCode;
		copy.ICDDescription = icd.ICDDescription;
		copy.ICDDetails = icd.ICDDetails;
		copy.ICDAdd = icd.ICDAdd;
		copy.ICDApp = icd.ICDApp;
		copy.ICDDRG = icd.ICDDRG;
		copy.ICDAKA = icd.ICDAKA;
		copy.ICD10Code = icd.ICD10Code;
		copy.ICD10Desc = icd.ICD10Desc;
		copy.Favorite = icd.Favorite;
		copy.Notes = icd.Notes;
		return copy;
	}
}
