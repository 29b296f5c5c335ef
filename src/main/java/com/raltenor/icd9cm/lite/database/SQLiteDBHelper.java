package com.raltenor.icd9cm.lite.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.StatFs;

import com.raltenor.icd9cm.lite.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteDBHelper extends SQLiteOpenHelper
{
	// default application folder
	private static String DB_PATH = "";
	private static String DBLocal_PATH = "";

	private static String DBExternal_PATH = "";
	// external SDCARD folder name
	private static String DB_EX_FOLDER_NAME = "icd92011lite";
	private static String DB_NAME = "icd92011";

	// Assets folder
	private static String ASSETS_DB_FOLDER = "db";
	private SQLiteDatabase myDataBase;
	public static boolean dbIsExist = false;


	private final Context myContext;
	public String DBError = "";
	private long DBSize = 20;
	private long DBLocalSpace = 0;
	private long DBExternalSpace = 0;
	private boolean ISExtrenalAvilable = false;

	public SQLiteDBHelper(Context context)
	{

		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// dbIsExist is static, so the folder search and space checks run only until one helper has
		// found the database in this process; later helpers reuse the static DB_PATH.
		if (dbIsExist == false)
		{
			DBLocal_PATH = "/data/data/" + context.getPackageName() + "/databases/";
			DBExternal_PATH = getExternalPath();

			DBLocalSpace = getLocalStorageSpace();
			DBExternalSpace = getExternalStorageSpace();
			ISExtrenalAvilable = hasStorage(true);

			// The local folder is checked before the SD card folder, so a copy in phone memory
			// wins when both exist.
			if (!checkDatabase(DBLocal_PATH))
			{
				if (!checkDatabase(DBExternal_PATH))
				{

					// External storage is chosen only when it is writable and has at least as much
					// free space as phone memory, for example 500 MB external against 300 MB
					// local.
					if (ISExtrenalAvilable && DBLocalSpace <= DBExternalSpace)
					{
						// Space values are whole megabytes, compared against DBSize of 20 MB.
						if (DBExternalSpace > DBSize)
						{
							DB_PATH = DBExternal_PATH;
							try
							{
								createDatabase();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}

						}
						else if (DBLocalSpace > DBSize)
						{
							DB_PATH = DBLocal_PATH;
							try
							{
								createDatabase();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						else
						{

							// An empty DB_PATH with a set DBError makes createDatabase skip all
							// copying from then on.
							DB_PATH = "";
							DBError ="No space available on SD Card or phone memory"+
									" ,minmum space required for application files " + Long.toString(DBSize) + " MB , try to free required space and run application again";
							System.out.println(DBError);
						}

					}
					else
					{
						if (DBLocalSpace > DBSize)
						{
							DB_PATH = DBLocal_PATH;
							try
							{
								createDatabase();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						else
						{

							DB_PATH = "";
							DBError ="No space available on SD Card or phone memory"+
									" ,minmum space required for application files " + Long.toString(DBSize) + " MB , try to free required space and run application again";
							System.out.println(DBError);
						}
					}

				}
				else
				{
					// database already on SDCARD
					DB_PATH = DBExternal_PATH;
					dbIsExist = true;
				}

			}
			else
			{
				// database already in DBLocal_PATH
				DB_PATH = DBLocal_PATH;
				dbIsExist = true;

			}

		}// if database is not exists

	}
	/*
	 * checks to see if there is external (removable) storage available.
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			return true;
		} else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			return true;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need to know is we can neither read nor write
			return false;
		}
	}

	/*
	 * returns the number of free megabytes on the External storage
	 * available.  The number will be 0 if external (removable) storage is not
	 * available.
	 */
	public static long getExternalStorageSpace() {
		long availableBlocks = 0;
		String sdcardpath = "";

		String ExternalStorageState = Environment.getExternalStorageState();
		// Read-only media counts as unavailable here and reports 0 MB.
		if (!ExternalStorageState.equals(Environment.MEDIA_MOUNTED)) {
			return 0;
		} else {
			try {

				File sdcard = Environment.getExternalStorageDirectory();
				sdcardpath = sdcard.getAbsolutePath();
				File dir = new File(sdcardpath);
				dir.mkdirs();
				StatFs stats = new StatFs(sdcard.getPath());
				long blockSize = stats.getBlockSize();
				long availBlocks = stats.getAvailableBlocks();
				// Free bytes are turned into whole megabytes rounding down, for example 5,000
				// blocks of 4,096 bytes give 19 MB.
				availableBlocks = (availBlocks * blockSize) / 1024 / 1024;
				return availableBlocks;
			} catch (IllegalArgumentException e) {
				return 0;
			}
		}
	}



	/*
	 * returns the number of free megabytes on the local phone storage.
	 */
	public static long getLocalStorageSpace() {
		long availableBlocks = 0;

		try {

			StatFs stats = new StatFs("/data");
			long blockSize = stats.getBlockSize();
			long availBlocks = stats.getAvailableBlocks();

			availableBlocks = (availBlocks * blockSize) / 1024 / 1024;

			return availableBlocks;
		} catch (IllegalArgumentException e) {
			return 0;
		}

	}
	/**
	 * get the application database folder on the external sdcard
	 */
	private static String getExternalPath() {

		String externalstoragepath = "";
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			// The folder is created up front so the later database copy can open its output file
			// there.
			externalstoragepath= sdcard.getAbsolutePath()+File.separator+"external_sd"+File.separator+DB_EX_FOLDER_NAME+File.separator ;
			File dir = new File(externalstoragepath);
			dir.mkdirs();
		} catch (Exception e) {
			externalstoragepath = "";
		}

		return externalstoragepath;
	}
	/**
	 * Copies the database from the assets if it does not exist yet,
	 * falling back to the local phone memory when copying fails.
	 * */
	public void createDatabase() throws IOException
	{

		if (dbIsExist == false)
		{
			// Any earlier space error blocks copying, so a failed space check is never retried
			// within the same helper.
			if ((DBError.length() == 0))
			{
				if (!checkDatabase())
				{
					boolean databasesaved=false;
					try
					{

						if (DBError.length() == 0)
						{

							this.copyDatabase();
							databasesaved=true;
						}

					}
					catch (IOException e)
					{
					}
					// When the first copy throws, the copy is tried again in phone memory,
					// provided it has more than DBSize free.
					if (!databasesaved)
						{
							try
							{
								if (DBLocalSpace > DBSize)
								{
									DB_PATH = DBLocal_PATH;
									this.copyDatabase();
								}
								else
								{

									DB_PATH = "";
									DBError ="No space available on phone memory"+
											" ,minmum space required for application files " + Long.toString(DBSize) + " MB , try to free required space and run application again";
									System.out.println(DBError);
								}
							}
							catch (IOException el)
							{
								System.out.println(el.getMessage());
								DBError ="The database could not be copied to phone memory: " + el.getMessage();
							}
						}

				}
			}
		}

	}

	/**
	 * checks that the database exists and can be opened in DB_PATH
	 */
	private boolean checkDatabase()
	{

		return checkDatabase(DB_PATH);

	}

	/**
	 * checks that the database exists and can be opened in the given folder
	 */
	private boolean checkDatabase(String Dir)
	{

		SQLiteDatabase checkDB = null;
		boolean Ok=false;
		try
		{
			String myPath = Dir + DB_NAME;

			try
			{

				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY
								| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				// Opening alone can succeed on an empty or foreign file, so querying the icd table
				// proves the schema is present; the key only has to be a valid number.
				Cursor c=checkDB.rawQuery("select * from icd where icdkey=-1000", null);
				c.close();
				checkDB.close();
				Ok=true;

			}
			catch (SQLiteException e)
			{
				// checkDB is null if openDatabase itself threw, so this close throws and lands in
				// the outer catch, which still returns false.
				checkDB.close();
				Ok= false;

			}
		}
		catch (Exception el)
		{

			System.out.println("check error");
		}

		return Ok;

	}



	public void deletDatabase() throws IOException
	{

		String outFileName = DB_PATH + DB_NAME;
		File file = new File(outFileName);
		file.delete();
		// Clearing the flag lets the next helper search and copy again.
		dbIsExist=false;

	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This was done by transferring bytestream.
	 * */
	public void copyDatabase() throws IOException
	{

		String[] dbFiles;
		OutputStream myOutput;
		// Every asset in the db folder is appended in list order into one output file, so the
		// database may be shipped split into parts whose names sort into the right order.
		dbFiles = myContext.getAssets().list(ASSETS_DB_FOLDER);
		int BuffSize = 1024;
		String outFileName = DB_PATH + DB_NAME;
		myOutput = new FileOutputStream(outFileName);
		for (int i = 0; i < dbFiles.length; i++)
		{
			InputStream myInput = myContext.getAssets().open(
					ASSETS_DB_FOLDER + "/" + dbFiles[i]);
			byte[] buffer = new byte[BuffSize];
			int length;
			while ((length = myInput.read(buffer)) > 0)
			{
				myOutput.write(buffer, 0, length);
			}
			myInput.close();
		}

		myOutput.flush();
		myOutput.close();
		// The flag is written only after all parts are flushed and closed, so a copy that throws
		// midway never sets it.
		Util.setSharedBoolean(myContext,"savedatabase",true);
	}

	public void openDatabase() throws SQLException
	{

		// Open the database
		String myPath = DB_PATH + DB_NAME;

		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY
						| SQLiteDatabase.NO_LOCALIZED_COLLATORS);


	}
	public void openDatabaseWrite() throws SQLException
	{

		// Open the database
		String myPath = DB_PATH + DB_NAME;

		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE| SQLiteDatabase.NO_LOCALIZED_COLLATORS);


	}
	@Override
	public synchronized void close()
	{

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	// create and open connection to database
	@Override
	public synchronized SQLiteDatabase getReadableDatabase()
	{

		// The database is copied if needed before every open; on failure null is returned, so
		// callers must check for null.
		try
		{
			createDatabase();
			openDatabase();

		}catch (android.database.SQLException sqle)
		{
			myDataBase = null;
		}
		catch (IOException e)
		{

			myDataBase = null;
		}
		return myDataBase;
	}
	// create and open connection to database
	@Override
	public synchronized SQLiteDatabase getWritableDatabase()
	{

		try
		{
			createDatabase();
			openDatabaseWrite();

		}catch (android.database.SQLException sqle)
		{
			myDataBase = null;
		}
		catch (IOException e)
		{

			myDataBase = null;
		}
		return myDataBase;
	}
}
