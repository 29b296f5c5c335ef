/*
 * Static helpers over the app's SQLite code database: checking and rebuilding it, full-text search
 * for result lists and for system search suggestions, loading ICD rows, and writing favorites,
 * notes and view history. Each database access builds its own SQLiteDBHelper, opens a database and
 * closes it before returning. Many methods first call ValidateDatabase, which opens the database
 * one more time and may show an error dialog. Search runs in two steps: GetSearchCondition turns
 * typed text into an "icdkey in (...)" clause using the icdsearch table, and query or GetICDList
 * then applies that clause to the main table. UpgradeDatabase keeps user data across a rebuild by
 * saving favorites and notes into shared string settings, replacing the database, and writing the
 * data back.
 */
package com.raltenor.icd9cm.lite.database;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class DBManager{
	
	
	/**
	 * Tells GetICDList which row limit to use. Search and AutoSuggest read their limits from
	 * settings, History is fixed at 10, and Browse, Favorites and Detail get 1000.
	 */
	public enum SourceType
	{
		Browse,
		Favorites,
		History,
		Search,
		Detail,
		AutoSuggest
	}

	/**
	 * Opening a readable database makes the helper set DBError if something goes wrong. If an
	 * exception occurs while DBError is empty, the method returns false with no dialog. If DBError
	 * is set, its text is shown in an alert and the method returns false. The outer catch turns
	 * any other failure, such as a dialog that cannot be shown from this context, into false.
	 */
	public static boolean ValidateDatabase(Context context) {
		boolean r = false;
		try {
			SQLiteDBHelper dbh = new SQLiteDBHelper(context);
			try {
				SQLiteDatabase db = dbh.getReadableDatabase();
				db.close();
			}
			catch (final Exception e) {
				if (dbh.DBError.length() == 0)
					return false;
			}
			if (dbh.DBError.length() > 0) {
				final AlertDialog.Builder alertbox = new AlertDialog.Builder(
						context);
				alertbox.setMessage(dbh.DBError);
				alertbox.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface arg0,
									final int arg1) {
							}
						});
				alertbox.show();
			}
			else
				r = true;
		}
		catch (final Exception e) {
		}
		return r;
	}
	
	/**
	 * The order matters here. CopyDatabase deletes the current database, so favorites and notes
	 * must be saved to settings before it runs and written back after it.
	 */
	public static void UpgradeDatabase(Context context)
	{
		BackupFavorites(context);
		BackupNotes(context);
		CopyDatabase(context);
		RestoreFavorites(context);
		RestoreNotes(context);
	}
	
	/**
	 * Deletes the database through the helper and opens it again. An exception is swallowed here;
	 * any DBError it leaves is reported by the next ValidateDatabase call.
	 */
	public static void CopyDatabase(Context context)
	{
		SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		try {
			dbh.deletDatabase();
			SQLiteDatabase db = dbh.getReadableDatabase();
			db.close();
		}
		catch (final Exception e) {
			if (dbh.DBError.length() == 0)
				return;
		}
	}
	/**
	 * Only rows with a non-null detailmode are saved. Codes are stored as one comma-joined string
	 * behind a "-1" placeholder, for example "-1,250.00,401.9".
	 */
	public static void BackupFavorites(Context context) {
		SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		SQLiteDatabase db = dbh.getReadableDatabase();
		final Cursor cursor = db.query("ICD", new String[] {
					"ICDCode"
			},
			"favorite=1 AND not  detailmode is null", null, null, null,
			"", "");
		String Favorites="-1";
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			Favorites +=","+IsNull(cursor.getString(0));
		cursor.close();
		db.close();
		Util.setSharedString(context, "backup_favorites", Favorites);
	}
	
	
	/**
	 * Existing favorites are cleared first, so after this method only the backed-up codes are
	 * marked. Each code is looked up again by ICDCode, because row keys in the rebuilt database
	 * may differ from the old ones. The "-1" placeholder entry goes through the same lookup.
	 */
	public static void RestoreFavorites(Context context) {
		clearfavorites(context);
		String Favorites=Util.getSharedString(context, "backup_favorites", "-1");
		String keys[]=Favorites.split(",");
        for (int ia=0;ia<keys.length;ia++)
        {
        	String ICDCode=keys[ia].toString();
        	// The code is escaped with sqlEscapeString because the condition is passed as raw SQL
        	// text.
        	ICD icd=GetICD(context, "ICDCode=" + DatabaseUtils.sqlEscapeString(ICDCode) + "  AND not  detailmode is null");
        	if (icd!=null)
        		SetFavoriteEx(context,icd.ICDKey, 1);
        }	
	}
	/**
	 * Runs before the database is replaced, so it reads the old database directly, without
	 * ValidateDatabase.
	 */
	public static void BackupNotes(Context context) {
		System.out.println("backup notes");
		SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		SQLiteDatabase db = dbh.getReadableDatabase();
		final Cursor cursor = db.query("ICD", new String[] {
					"ICDCode","Notes"
			},
			" not notes is null  AND not  detailmode is null", null, null, null,
			 "", "");
		String Favorites="-1@-1";
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
		{
			System.out.println("backup icd: "+IsNull(cursor.getString(0)) +" note: "+IsNull(cursor.getString(1)));
			// Each saved note is stored as "code@note" and entries are joined with commas; the note
			// is URI-encoded, so a "," or "@" in it can't split it. The first entry "-1@-1" is a
			// placeholder and matches no code.
			Favorites +=","+IsNull(cursor.getString(0)) +"@"+Uri.encode(IsNull(cursor.getString(1)));
		}	
		cursor.close();
		db.close();
		Util.setSharedString(context, "backup_notes", Favorites);
	}
	
	/**
	 * Notes are cleared first. Each saved "code@note" entry is split, the note is URI-decoded, and
	 * the note is written back through SetNotesEx, which also rebuilds the search text for that
	 * row.
	 */
	public static void RestoreNotes(Context context) {
		clearnotes(context);
		String Favorites=Util.getSharedString(context, "backup_notes", "-1");
		System.out.println("restore all: "+Favorites);
		String keys[]=Favorites.split(",");
        for (int ia=0;ia<keys.length;ia++)
        {
        	// The limit of 2 keeps an empty note as an empty second part.
        	String []arr=keys[ia].toString().split("@", 2);
        	System.out.println("restore data: "+keys[ia].toString());
        	String ICDCode=arr[0].toString();
        	String notes=Uri.decode(arr[1].toString());
        	ICD icd=GetICD(context, "ICDCode=" + DatabaseUtils.sqlEscapeString(ICDCode) + "  AND not  detailmode is null");
        	System.out.println("restore icd: "+ICDCode+" note: "+notes);
        	if (icd!=null)
        		SetNotesEx(context,icd,icd.ICDKey, notes);
        }	
	}
	
	/**
	 * Sets Notes to null on every row that has one. Only the ICD table is changed here; the
	 * ICDSearch text is left as it is.
	 */
	private static void clearnotes(Context context) {
		  if ( ValidateDatabase(context))
		  {
		   		SQLiteDBHelper dbh=new SQLiteDBHelper(context);
		   		SQLiteDatabase db= dbh.getWritableDatabase();
		   		ContentValues vals=new ContentValues();
		  		 vals.putNull("Notes");
		  		 db.update("ICD", vals, "not Notes is null", null); 
		  		db.close();
		   }	
	}
	
	/**
	 * Returns a WHERE fragment listing the matching keys. For example, hits 12 and 34 give "
	 * icdkey in (-1,12,34 ) ". The leading -1 keeps the IN list valid when nothing matches. The
	 * search flag chooses which setting decides the column (FullSearch or FullSuggest) and which
	 * limit applies (SearchLimit or SuggestLimit).
	 */
	public static String GetSearchCondition(Context context, String query, boolean search,int type)
	{
		String searchlistCond;
		String nots=" icdkey in (-1";
		SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		SQLiteDatabase db = dbh.getReadableDatabase();
		// the search text is bound as the match argument
		if (search){
			if (!Util.getSharedBoolean(context, "FullSearch", true))
				searchlistCond="  simplesearch match (?) ";
			else
				searchlistCond="  fullsearch match (?)  ";
		} else{
			if (!Util.getSharedBoolean(context, "FullSuggest", true))
				searchlistCond="  simplesearch match (?) ";
			else
				searchlistCond="  fullsearch match (?)  ";
		}
			
		// A positive type narrows the hits to that type. Zero or a negative value means all types.
		if (type>0)
			searchlistCond+=" and type="+type+" ";
		
		
		String limit;
		if (search)
			limit=Util.getSharedString(context, "SearchLimit","10");
		else
		    limit=Util.getSharedString(context, "SuggestLimit","10");
		
		
		System.out.println(searchlistCond);
		// Appending "*" makes the match a prefix match, so "diab" is searched as "diab*".
		final Cursor cursor = db.query("icdsearch", new String[] {
					"ICDKey"
			},
			searchlistCond, new String[] { query + "*" }, null, null,
			null, limit);
		try {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				nots+=","+ Integer.toString(cursor.getInt(0));
			}
		} catch (SQLiteException e) {
			// a malformed match expression, such as an unbalanced quote, finds nothing
		}
		nots+=" ) ";
		cursor.close();
		db.close();
		return nots;
	}
	
	
	/**
	 * Builds the rows for system search suggestions. selectionArgs[0] holds the typed text, which
	 * becomes the key list used as the selection on qb. The two branches of the setting check
	 * differ only in spacing. Returns null when the database is not valid.
	 */
	public static MatrixCursor query(Context context, SQLiteQueryBuilder qb,Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,int type)	
	{
		Util.CheckInitSettings(context);
		if ( ValidateDatabase(context))
	    {

	    	String query = selectionArgs[0];
	    	String nots=query;
	    	if (!Util.getSharedBoolean(context, "FullSuggest", true))
	    		nots="   "+GetSearchCondition(context,query, false,type)+"   ";
	    	else
	    		nots="   "+GetSearchCondition(context,query, false,type)+"  ";
	   		String limit=Util.getSharedString(context, "SuggestLimit","10");
	  		SQLiteDBHelper dbh = new SQLiteDBHelper(context);
			SQLiteDatabase db = dbh.getReadableDatabase();
	    	Cursor dbResults = qb.query(db, projection, nots, null, null, null, sortOrder, limit);
				
			// Both arrays list the same suggestion columns in the same order, so index j reads the
			// same column from dbResults that is being filled in the output.
			String[] requestedColumns1 = new String[] { BaseColumns._ID,SearchManager.SUGGEST_COLUMN_TEXT_1,SearchManager.SUGGEST_COLUMN_TEXT_2,SearchManager.SUGGEST_COLUMN_ICON_1,
					SearchManager.SUGGEST_COLUMN_INTENT_DATA,SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,};
			String[] queryMappedColumns1 = new	String[]{ BaseColumns._ID,SearchManager.SUGGEST_COLUMN_TEXT_1,SearchManager.SUGGEST_COLUMN_TEXT_2,SearchManager.SUGGEST_COLUMN_ICON_1,
					SearchManager.SUGGEST_COLUMN_INTENT_DATA,SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA};
			MatrixCursor matrixCursor = new MatrixCursor( requestedColumns1 );
            // Check that the requested columns are available in the data
            for (int i = 0; i < queryMappedColumns1.length; i++)
            {
            	// Fails fast if the query builder's projection does not supply one of these
            	// columns by name.
            	if (dbResults.getColumnIndex(queryMappedColumns1[i]) == -1)
                    throw new IllegalArgumentException("Internal error: requested column '"
                            + queryMappedColumns1[i] + "' was not returned from the database.");

            }
            int rows = 0;
            while (dbResults.moveToNext())
            {
                    Vector<String> rowData = new Vector<String>(); // Internal temporary list for row
                    for (int j = 0; j < requestedColumns1.length; j++)
                    {
                            // The icon column holds the detail mode, not an image. It is replaced
                            // by a drawable URI chosen from the intent extra data flag (index 5)
                            // and the detail mode. For example, flag 1 with mode 2 gives icd10bg,
                            // flag 1 with any other mode gives icd10, flag 0 with mode 2 gives bg,
                            // and anything else gives white. Both values must parse as integers.
                            if (requestedColumns1[j].compareTo(SearchManager.SUGGEST_COLUMN_ICON_1)==0)
                            {
                            	// the icon is chosen from the extra data flag and the detail mode
                        		String DetailMode=dbResults.getString(dbResults.getColumnIndexOrThrow(queryMappedColumns1[j]));
    							if (Integer.parseInt(dbResults.getString(dbResults.getColumnIndexOrThrow(queryMappedColumns1[5])))==1)
    							{
    								if (Integer.parseInt(DetailMode)==2)
    								{
    									String myuri="android.resource://" +context.getPackageName( ) + "/"+R.drawable.icd10bg;

    		                            rowData.add(myuri);
    								}
    								else
    								{
    									String myuri="android.resource://" +context.getPackageName( ) + "/"+R.drawable.icd10;

    		                            rowData.add(myuri);
    								}
    							}
    							else if (Integer.parseInt(DetailMode)==2)
    							{
                        			String myuri="android.resource://" +context.getPackageName( ) + "/"+R.drawable.bg;
                 
                                    rowData.add(myuri);	
                        		}
    							else
    							{
                        			String myuri="android.resource://" +context.getPackageName( ) + "/"+R.drawable.white;
                 
                                    rowData.add(myuri);
    							}
                            }
                            else{
                            		String colVal=dbResults.getString(dbResults.getColumnIndexOrThrow(queryMappedColumns1[j]));
                                    rowData.add(colVal);
                            }
                    }
                    matrixCursor.addRow(rowData);
                    rows++;
            }
            dbResults.close();
            db.close();
    		return matrixCursor;

	    }
		return null;
	}
	

	
	/**
	 * Clears ViewDate and sets History to 0 on every viewed row. This is the reverse of
	 * SetRecentEx.
	 */
	private static void clearhistory(Context context) {
	   if ( ValidateDatabase(context))
	   {
	    			   SQLiteDBHelper dbh=new SQLiteDBHelper(context);
	        		   SQLiteDatabase db= dbh.getWritableDatabase();
	        		   ContentValues vals=new ContentValues();
	        		   vals.putNull("ViewDate");
	        		   vals.put("History", 0);
	        		   db.update("ICD", vals, "not ViewDate is null", null); 
	        		   db.close();
	   }
	 }
	
	/**
	 * When showalert is set, clearing happens only if the user taps Yes in a dialog that cannot be
	 * dismissed with back. The context is final so the listener can use it. Without showalert,
	 * history is cleared right away.
	 */
	public static void ClearHistoryEx(final Context context,boolean showalert)
	{
		if (showalert)
		{
		
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Are you sure you want to clear history?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	clearhistory(context);             
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
			clearhistory(context);
	}

	/**
	 * Resets every favorite to 0. RestoreFavorites relies on this to start from a clean set.
	 */
	private static void clearfavorites(Context context) {
	  if ( ValidateDatabase(context))
	  {
	    		   SQLiteDBHelper dbh=new SQLiteDBHelper(context);
	    		   
	    		   SQLiteDatabase db= dbh.getWritableDatabase();
	    		   ContentValues vals=new ContentValues();
	    		   vals.put("favorite", 0);
	    		   db.update("ICD", vals, "favorite=1", null);  
	    		   db.close();
	  }	
		
	}
	
	/**
	 * Uses the same confirm-or-clear pattern as ClearHistoryEx, applied to favorites.
	 */
	public static void ClearFavoritesEx(final Context context,boolean showalert)
	{
		if (showalert)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Are you sure you want to clear favorites?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	clearfavorites(context);         
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
			clearfavorites(context);
	}

	/**
	 * Wraps the search-mode key list in spaces so it can be placed inside a larger condition. The
	 * two branches differ only in padding.
	 */
	public static String GetSearchSql(Context context, String query, int type)
	{
		String nots="";
		if (!Util.getSharedBoolean(context, "FullSearch", true))
    		nots="   "+GetSearchCondition(context,query, true,type)+"   ";
    	else
    		nots="  " +GetSearchCondition(context,query, true,type)+"   ";
		return nots;
	}
	/**
	 * Returns true when at least one child row (Parent equal to this key) has a nonzero
	 * DetailMode. The limit of "1" means at most one row is fetched. An invalid database or any
	 * exception gives false.
	 */
	public static boolean IsDetailMode(Context context, int ICDKey){
		boolean detailmode = false;
		   if ( ValidateDatabase(context) )
		   try{
			   SQLiteDBHelper dbh=new SQLiteDBHelper(context);
			   SQLiteDatabase db= dbh.getReadableDatabase();   
			    final Cursor cursor = db.query("icd", new String[] { "ICDKey"}, "DetailMode<>0 and Parent="+ICDKey, null, null, null,null, "1");
			    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			    {
			    		cursor.close();
					    db.close();
			    		return true;
			    }
			    cursor.close();
				db.close();
			   }catch(Exception ex)
			   {
				    return false;
			   }
			   
			return detailmode;
	}
	
	/**
	 * Returns the siblings of the given code, meaning all rows that share its Parent, using the
	 * Browse limit. If the code is not found, parentkey stays -1 and the condition becomes
	 * "parent=-1". If several rows share the code, the last row's parent is used.
	 */
	public static List<ICD> GetICDList(Context context,String code) {
		List<ICD> actions=null;
		   if ( !ValidateDatabase(context) )
			   return new ArrayList<ICD>();
		   try{
			   SQLiteDBHelper dbh = new SQLiteDBHelper(context);
			    SQLiteDatabase db = dbh.getReadableDatabase();
			    final Cursor cursor = db.query("ICD", new String[] { "Parent"},"icdcode=?", new String[] { code }, null, null,null, "");
			    int parentkey=-1;
			    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			    {
					  parentkey=cursor.getInt(0);
				  
			    }
			    cursor.close();
				db.close();
				return GetICDList(context,"parent="+parentkey,null,SourceType.Browse,0);
			   }catch(Exception ex)
			   {
					   actions=new ArrayList<ICD>();
					   return  actions;
			   }
	}
	/**
	 * The condition is raw SQL and is used as given, plus a type filter when type is positive. A
	 * positive SortICD setting replaces a null sort with ICDDescription. The result is never null:
	 * an invalid database or any exception gives an empty list.
	 */
	public static List<ICD> GetICDList(Context context,String condition,String sort, SourceType source,int type) {
		List<ICD> actions=null;
		   if ( !ValidateDatabase(context) )
			   return new ArrayList<ICD>();
		   try{
			    SQLiteDBHelper dbh = new SQLiteDBHelper(context);
			    SQLiteDatabase db = dbh.getReadableDatabase();
		int SortICD=Util.getSharedInt(context, "SortICD",0);
		if (SortICD>0 && sort==null)
			sort="ICDDescription";
		String table="icd";
		String limit;
		// Search reads SearchLimit and AutoSuggest SuggestLimit. History is capped at 10 rows and
		// every other source at 1000.
		if (source==SourceType.Search)
			limit=Util.getSharedString(context, "SearchLimit","10");
		else if (source==SourceType.AutoSuggest)
			limit=Util.getSharedString(context, "SuggestLimit","10");
		else if (source==SourceType.History)
			limit="10";
		else
		    limit="1000";
			
		if (source==SourceType.AutoSuggest || source==SourceType.Search || condition.indexOf(" match ")<=0)
			table="icd";
		else if (source==SourceType.Detail)
			table="icd";
		
		
		if (type>0)
			condition+=" and type="+type;
		
		     // The column order here fixes the getInt and getString indexes below. Adding or
		     // moving a column means shifting every index after it, here and in GetICD.
		     final Cursor cursor = db.query(table, new String[] { "ICDKey","Parent","ICDCode","ICDDescription","ICDDetails","ICDLevel","ICDExeclude","ICDAKA","DetailMode","AllowSearch","ICDInclude","ICD10Code","ICD10Desc","ICD10Details","ICD10Rel","Favorite","type","Notes","New"},condition, null, null, null,sort, limit);
		   System.out.println(condition);
	          actions = new ArrayList<ICD>();
	          for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
	          {
	        	  ICD icd=new ICD();
	        	  icd.ICDKey=cursor.getInt(0);
	        	  icd.Parent=cursor.getInt(1);
	        	  icd.ICDCode=IsNull(cursor.getString(2));
	        	  icd.ICDDescription=IsNull(cursor.getString(3));
	        	  icd.ICDDetails=IsNull(cursor.getString(4));
	        	  icd.ICDLevel=cursor.getInt(5);
	        	  icd.ICDExeclude=IsNull(cursor.getString(6));
	        	  icd.ICDAKA=IsNull(cursor.getString(7));
	        	  icd.DetailMode=cursor.getInt(8);
	        	  icd.AllowSearch=cursor.getInt(9);
	        	  icd.ICDInclude=IsNull(cursor.getString(10));
	        	  icd.ICD10Code=IsNull(cursor.getString(11));
	        	  icd.ICD10Desc=IsNull(cursor.getString(12));
	        	  icd.ICD10Details=IsNull(cursor.getString(13));
	        	  icd.ICD10Rel=cursor.getInt(14);
	        	  icd.Favorite=cursor.getInt(15);
	        	  icd.type=cursor.getInt(16);
	        	  icd.Notes=IsNull(cursor.getString(17));
	        	  icd.IsNew=cursor.getInt(18);
	    		  actions.add(icd);
	    	  }
		    
       	  
	           // Close the Cursor.
	           cursor.close();
	           db.close();
	           
			   }catch(Exception ex)
			   {
					   actions=new ArrayList<ICD>();;
			   }
          return actions;
	  }
	  
	    /**
	     * Reads rows with the same column layout as GetICDList. If several rows match, the last
	     * one overwrites the earlier ones. If none match, the new ICD keeps its constructor values
	     * and is returned as non-null. The method returns null only when the database is invalid
	     * or an exception occurs.
	     */
	    public static ICD GetICD(Context context,String condition) {
			ICD icd =null;
			   if ( !ValidateDatabase(context) )
				   return icd;
			   try{
				    SQLiteDBHelper dbh=new SQLiteDBHelper(context);
				    SQLiteDatabase db= dbh.getReadableDatabase();
				    String table="icd";
				    final Cursor cursor = db.query(table, new String[] { "ICDKey","Parent","ICDCode","ICDDescription","ICDDetails","ICDLevel","ICDExeclude","ICDAKA","DetailMode","AllowSearch","ICDInclude","ICD10Code","ICD10Desc","ICD10Details","ICD10Rel","Favorite","type","Notes","New"},condition, null, null, null,null, null);	    
				    System.out.println(condition);
				   icd=new ICD();
				      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				      {
			        	  icd.ICDKey=cursor.getInt(0);
			        	  icd.Parent=cursor.getInt(1);
			        	  icd.ICDCode=IsNull(cursor.getString(2));
			        	  icd.ICDDescription=IsNull(cursor.getString(3));
			        	  icd.ICDDetails=IsNull(cursor.getString(4));
			        	  icd.ICDLevel=cursor.getInt(5);
			        	  icd.ICDExeclude=IsNull(cursor.getString(6));
			        	  icd.ICDAKA=IsNull(cursor.getString(7));
			        	  icd.DetailMode=cursor.getInt(8);
			        	  icd.AllowSearch=cursor.getInt(9);
			        	  icd.ICDInclude=IsNull(cursor.getString(10));
			        	  icd.ICD10Code=IsNull(cursor.getString(11));
			        	  icd.ICD10Desc=IsNull(cursor.getString(12));
			        	  icd.ICD10Details=IsNull(cursor.getString(13));
			        	  icd.ICD10Rel=cursor.getInt(14);
			        	  icd.Favorite=cursor.getInt(15);
			        	  icd.type=cursor.getInt(16);
			        	  icd.Notes=IsNull(cursor.getString(17));
			        	  icd.IsNew=cursor.getInt(18);
			      }
			    
		           // Close the Cursor.
		           cursor.close();
		           db.close();
		           
				   }catch(Exception ex)
				   {
						  
						  icd=null;
				   }
				   
		          return icd;
		  }
	    
	    /**
	     * Marks the row as viewed by setting History to 1 and a local time stamp. Because the
	     * fields are zero-padded and run from largest to smallest, the stamps sort as text in time
	     * order.
	     */
	    public static void SetRecentEx(final Context context,int ICDKey)
	    {
	    	if (ValidateDatabase(context))
			{
	       		   SQLiteDBHelper dbh=new SQLiteDBHelper(context);
	        		   SQLiteDatabase db= dbh.getWritableDatabase();
	        		   
	        		   
	        		   ContentValues vals=new ContentValues();
	        		   SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				       Date date = new Date();

	        		   vals.put("ViewDate", dateFormat.format(date));
	        		   vals.put("History", 1);
	        		   db.update("ICD", vals, "ICDKey="+ICDKey, null);   
	        		   db.close();
	        		   
			}	
	    }
	    
	    /**
	     * Saves the note on the ICD row and rebuilds both search columns in ICDSearch from the
	     * given icd's fields plus the note, so later searches can find text in the note. The icd
	     * passed in must describe the row with ICDKey. Any exception is swallowed, leaving
	     * whatever updates had already run.
	     */
	    public static void SetNotesEx(final Context context,ICD icd, int ICDKey, String Notes) {
	    	
	    	if (ValidateDatabase(context))
			{
	    		
		  		try{
		  		SQLiteDBHelper dbh=new SQLiteDBHelper(context);
		  		SQLiteDatabase db= dbh.getWritableDatabase();
	  		   
	  		   ContentValues vals=new ContentValues();
	  		   vals.put("Notes", Notes);
	  		 
	  		   db.update("ICD", vals, "ICDKey="+ICDKey, null);   
	  		   
	  		ContentValues valsSearch = new ContentValues();
	  		 
	  		valsSearch.put("SimpleSearch",icd.ICDCode+" "+icd.ICDDescription+" "+icd.ICDDetails+" "+Notes); 
	 		valsSearch.put("FullSearch",icd.ICDCode+" "+icd.ICDDescription+" "+icd.ICDDetails+icd.ICD10Code+" "+icd.ICD10Desc+" "+icd.ICDAdd+" "+icd.ICDAKA+" "+icd.ICDApp+" "+icd.ICDDRG+" "+Notes); 
	  		 String SearchCondition="ICDKey="+ICDKey; 
	  		 db.update("ICDSearch", valsSearch, SearchCondition, null);  
	  		  
	  		  
	    db.close();
		  		}catch(Exception ex){}
		  		
			}
	    }

	    /**
	     * Converts the key to text and passes it to SetFavorite.
	     */
	    public static void SetFavoriteEx(final Context context,int ICDKey,int favorite)
	    {
	       SetFavorite(context,Integer.toString(ICDKey), favorite);
	    }

	    /**
	     * The key text is inserted directly into the WHERE clause. A favorite value of 1 marks the
	     * row, and clearfavorites resets marked rows to 0.
	     */
	    public static  void SetFavorite(final Context context,String ICDKey,int favorite)
	    {
			if (ValidateDatabase(context))
			{
		        	   SQLiteDBHelper dbh=new SQLiteDBHelper(context);
		        		   SQLiteDatabase db= dbh.getWritableDatabase();
		        		   ContentValues vals=new ContentValues();
		        		   vals.put("favorite", favorite);
		        		   db.update("ICD", vals, "ICDKey="+ICDKey, null);  
		        		   db.close();
		        		   
			}			
	    }	    
	
	    /**
	     * Turns null column values into empty strings, so ICD fields and backup strings never
	     * contain null.
	     */
	    private static String IsNull(String str)
	    {
	    	if (str==null )
		     return "";
		    else 
		    	return str; 
	    }
}
