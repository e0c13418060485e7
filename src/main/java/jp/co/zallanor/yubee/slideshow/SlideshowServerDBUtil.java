/*
 * Keeps, per account, the photos chosen for a service's slideshow in SQLite and reads them back in
 * pages. All access goes through getDatabase, which shares one SQLiteOpenHelper per database file
 * among all instances through a static map. Every query and delete is scoped by where(), whose
 * first argument is always the user id; inserts run in one transaction, and pages use _id as the
 * last sort key so that paging is stable.
 */
package jp.co.zallanor.yubee.slideshow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldarix.lib.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfoList;

/**
 * The photos a user selected for the slideshow of a photo service, in the SQLite table that the
 * subclass names and creates. Every call reads or changes only the rows of getSelectedUserID, and
 * does nothing when that is null. Rows become photos through initPhotoInfo and onBuildPhotoInfo,
 * and photos become rows through onBuildContentValues; a photo stored again replaces its row.
 */
public abstract class SlideshowServerDBUtil {

	private static final String TAG = "SlideshowServerDBUtil";

	/** One open helper per database file, shared by every instance. */
	private static final HashMap<String, SQLiteOpenHelper> sOpenHelpers = new HashMap<String, SQLiteOpenHelper>();

	protected Context mContext;

	/**
	 * @param context any context of the application
	 */
	public SlideshowServerDBUtil(Context context) {
		// The application context is kept because it may be held by a helper in the static map
		// beyond any one screen.
		mContext = context.getApplicationContext();
	}

	/** @return file name of the database */
	protected abstract String getDatabaseName();

	/** @return version of the database; a new one drops the tables and creates them again */
	protected abstract int getDatabaseVersion();

	/** @return every table of the database */
	protected abstract String[] getTableNames();

	/** @return the table of the selected photos */
	protected abstract String getTableName();

	/** @return the CREATE TABLE statement of that table */
	protected abstract String getTableCreationString();

	/** @return id of the account whose photos are read and written */
	protected abstract String getSelectedUserID();

	/** @return a new, empty photo of the service's kind */
	protected abstract PhotoInfo initPhotoInfo();

	/** Fills the photo from the current row of the cursor. */
	protected abstract void onBuildPhotoInfo(PhotoInfo photoInfo, Cursor cursor);

	/** Puts the columns of the photo, its photo_id and user_id among them, into the values. */
	protected abstract void onBuildContentValues(PhotoInfo photoInfo, ContentValues values);

	/**
	 * Opens the database, creating its table on first use.
	 */
	protected SQLiteDatabase getDatabase() {
		// The full path is the key, so subclasses that name the same file share one helper.
		String path = mContext.getDatabasePath(getDatabaseName()).getPath();
		// Makes the look-up and the put atomic, so two threads never create two helpers for one
		// file.
		synchronized (sOpenHelpers) {
			SQLiteOpenHelper helper = sOpenHelpers.get(path);
			if (helper == null) {
				helper = new SQLiteOpenHelper(mContext, getDatabaseName(), null, getDatabaseVersion()) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						// Creates only the table of getTableCreationString, although onUpgrade
						// drops every table of getTableNames.
						db.execSQL(getTableCreationString());
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						// Upgrading discards every stored selection; nothing is migrated.
						for (String table : getTableNames()) {
							db.execSQL("DROP TABLE IF EXISTS " + table);
						}
						onCreate(db);
					}
				};
				sOpenHelpers.put(path, helper);
			}
			// The first call creates or upgrades the file, which runs onCreate or onUpgrade above.
			return helper.getWritableDatabase();
		}
	}

	/**
	 * @return ids of the user's photos, in the order they were added
	 */
	public ArrayList<String> getPhotoIDs() {
		return getPhotoIDList(null, null);
	}

	/**
	 * @return ids of the user's photos of an album, in the order they were added
	 */
	public ArrayList<String> getPhotoIDListByAlbum(String albumId) {
		return getPhotoIDList(SlideshowServerColumn.COL_ALBUM_ID, albumId);
	}

	/**
	 * @return true when the user selected a photo of the album
	 */
	public boolean checkIncludeSlideshowPhotos(String albumId) {
		// Reads every id of the album only to test whether there is at least one.
		return !getPhotoIDListByAlbum(albumId).isEmpty();
	}

	/**
	 * Stores one photo. @return true when it was stored
	 */
	public boolean insertPhoto(PhotoInfo photoInfo) {
		PhotoInfoList photoList = new PhotoInfoList();
		photoList.add(photoInfo);
		return insertPhotoList(photoList);
	}

	/**
	 * Stores the photos, all or none. @return true when all were stored
	 */
	public boolean insertPhotoList(PhotoInfoList photoList) {
		String userID = getSelectedUserID();
		// Without an account nothing is written, and the caller gets false.
		if (userID == null) return false;
		SQLiteDatabase db = getDatabase();
		// Returning false inside the try skips setTransactionSuccessful, so endTransaction rolls
		// back the rows already written from this list.
		db.beginTransaction();
		try {
			for (PhotoInfo photoInfo : photoList) {
				ContentValues values = new ContentValues();
				onBuildContentValues(photoInfo, values);
				String photoID = values.getAsString(SlideshowServerColumn.COL_PHOTO_ID);
				// Storing a photo again first deletes the account's row with the same photo_id, so
				// an account never holds it twice; values without a photo_id are only inserted.
				if (photoID != null) {
					db.delete(getTableName(), where(SlideshowServerColumn.COL_PHOTO_ID), new String[] {userID, photoID});
				}
				// insert gives -1 when the row could not be written.
				if (db.insert(getTableName(), null, values) == -1) return false;
			}
			db.setTransactionSuccessful();
			return true;
		} catch (RuntimeException e) {
			Log.e(TAG, "insertPhotoList: " + e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Removes a photo of the user. @return false on an error
	 */
	public boolean deletePhoto(String photoId) {
		return delete(where(SlideshowServerColumn.COL_PHOTO_ID), photoId);
	}

	/**
	 * Removes the user's photos of an album. @return false on an error
	 */
	public boolean delelePhotosInAlbum(String albumId) {
		return delete(where(SlideshowServerColumn.COL_ALBUM_ID), albumId);
	}

	/**
	 * Removes every photo of the user. @return false on an error
	 */
	public boolean deletePhotos() {
		// The selection holds only the user id, so every row of the account is removed.
		return delete(where(null));
	}

	/**
	 * Removes the user's photos whose album is not in the list. @return false on an error
	 */
	protected boolean deletePhotosNotExistedInAlbumIDList(ArrayList<String> albumIDList) {
		// For three albums this builds "user_id = ? AND album_id NOT IN (?,?,?)", with the user id
		// followed by the album ids as arguments.
		StringBuilder selection = new StringBuilder(where(null)).append(" AND ")
				.append(SlideshowServerColumn.COL_ALBUM_ID).append(" NOT IN (");
		for (int i = 0; i < albumIDList.size(); i++) {
			selection.append(i == 0 ? "?" : ",?");
		}
		return delete(selection.append(")").toString(), albumIDList.toArray(new String[0]));
	}

	/**
	 * @return up to count of the user's photos from index start, in the order they were added
	 */
	public PhotoInfoList getBlockPhotoList(int start, int count) {
		return getBlockPhotoListWithSortOrder(start, count, null);
	}

	/**
	 * @param orderBy ORDER BY terms such as "file_name ASC"; rows that tie keep the order they
	 *            were added, so the blocks neither repeat nor skip a photo
	 * @return up to count of the user's photos from index start
	 */
	public PhotoInfoList getBlockPhotoListWithSortOrder(int start, int count, String orderBy) {
		PhotoInfoList photoList = new PhotoInfoList();
		String userID = getSelectedUserID();
		if (userID == null) return photoList;
		// "file_name ASC" becomes "file_name ASC, _id", and null becomes "_id", so rows that tie
		// keep the order they were added.
		String order = (orderBy == null ? "" : orderBy + ", ") + SlideshowServerColumn.COL_ID;
		Cursor cursor = null;
		try {
			// With start 40 and count 20, this returns the 41st to 60th rows of the account.
			cursor = getDatabase().rawQuery("SELECT * FROM " + getTableName() + " WHERE " + where(null)
					+ " ORDER BY " + order + " LIMIT ? OFFSET ?",
					new String[] {userID, String.valueOf(count), String.valueOf(start)});
			while (cursor.moveToNext()) {
				PhotoInfo photoInfo = initPhotoInfo();
				onBuildPhotoInfo(photoInfo, cursor);
				photoList.add(photoInfo);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "getBlockPhotoList: " + e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return photoList;
	}

	private ArrayList<String> getPhotoIDList(String column, String value) {
		ArrayList<String> photoIDs = new ArrayList<String>();
		String userID = getSelectedUserID();
		if (userID == null) return photoIDs;
		// The arguments follow the placeholders of where(column): the user id, then the value when
		// a column is given.
		String[] args = (column == null) ? new String[] {userID} : new String[] {userID, value};
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(getTableName(), new String[] {SlideshowServerColumn.COL_PHOTO_ID},
					where(column), args, null, null, SlideshowServerColumn.COL_ID);
			while (cursor.moveToNext()) {
				photoIDs.add(cursor.getString(0));
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "getPhotoIDList: " + e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return photoIDs;
	}

	/**
	 * @return "user_id = ?", and "AND column = ?" when a column is given
	 */
	private static String where(String column) {
		String selection = SlideshowServerColumn.COL_USER_ID + " = ?";
		// Only column names are put in the text; all values are bound as arguments.
		return (column == null) ? selection : selection + " AND " + column + " = ?";
	}

	/**
	 * Deletes the user's rows that match; the user id is the first argument.
	 */
	private boolean delete(String selection, String... values) {
		String userID = getSelectedUserID();
		if (userID == null) return false;
		// delete(where(COL_PHOTO_ID), "p1") binds {userID, "p1"}.
		String[] args = new String[values.length + 1];
		args[0] = userID;
		System.arraycopy(values, 0, args, 1, values.length);
		try {
			getDatabase().delete(getTableName(), selection, args);
			return true;
		} catch (RuntimeException e) {
			Log.e(TAG, "delete: " + e);
			return false;
		}
	}
}
