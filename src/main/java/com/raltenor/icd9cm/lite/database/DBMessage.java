/*
 * Runs one database write per message on the looper given at construction; the type fixed for each
 * instance picks which DBManager call runs, and the message's ICD object supplies the key,
 * favorite flag or notes.
 */
package com.raltenor.icd9cm.lite.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DBMessage extends Handler
{
	private DBUpdate.MSGType msgtype;
	private Context context;
	public DBMessage(Looper looper,Context mcontext,DBUpdate.MSGType type)
	{
		super(looper);
		 this.context=mcontext;
		 this.msgtype=type;
	}
	@Override
	public void handleMessage(Message msg) {
		// process incoming messages here
		ICD action=null;
		// A null message falls back to a blank ICD, whose key and flags are 0.
		if (msg!=null)
		 action=(ICD)msg.obj;
		else
			action=new ICD();
		switch (msgtype) {
		case UpdateHistory:
			DBManager.SetRecentEx(context,action.ICDKey);
			break;
		case UpdateFavorite:
			DBManager.SetFavoriteEx(context,action.ICDKey,action.Favorite);
			break;
		case UpdateNotes:
			DBManager.SetNotesEx(context, action,action.ICDKey,action.Notes);
			break;
		case ClearHistory:
			DBManager.ClearHistoryEx(context, false);
			break;
		case ClearFavorites:
			DBManager.ClearFavoritesEx(context, false);
			break;
		}
	}
	
	
  }
