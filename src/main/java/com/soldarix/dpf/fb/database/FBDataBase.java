package com.soldarix.dpf.fb.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldarix.dpf.fb.data.FBAccount;

/**
 * Local store of the Facebook accounts: one row per user, with its access token.
 */
public class FBDataBase {
	private static final String DATABASE_NAME = "fb_account_db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "fb_account_table";

	private final DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, auth TEXT,"
					+ " full_name TEXT, selected INTEGER, selected_for_user_list INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * @param context the context
	 */
	public FBDataBase(Context context) {
		mDbHelper = new DatabaseHelper(context);
	}

	/** Opens the database for reading and writing. */
	public void open() {
		mDb = mDbHelper.getWritableDatabase();
	}

	/** Closes the database. */
	public void close() {
		mDbHelper.close();
	}

	/**
	 * @param values the columns user_id, auth, full_name, selected, selected_for_user_list
	 * @return the id of the new row, or -1 on failure
	 */
	public long insert(ContentValues values) {
		return mDb.insert(TABLE_NAME, null, values);
	}

	/**
	 * @param userId the user whose rows go
	 * @return the number of rows deleted
	 */
	public long delete(String userId) {
		return mDb.delete(TABLE_NAME, "user_id=?", new String[] { userId });
	}

	/**
	 * @return the selected account added last, or null when there is none
	 */
	public FBAccount getUserAccount() {
		Cursor c = mDb.query(TABLE_NAME, new String[] { "user_id", "auth", "full_name" },
				"selected=?", new String[] { "1" }, null, null, "_id DESC", "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			FBAccount account = new FBAccount();
			account.setUserID(c.getString(0));
			account.setAuth(c.getString(1));
			account.setDisplayName(c.getString(2));
			return account;
		} finally {
			c.close();
		}
	}
}
