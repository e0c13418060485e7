/*
 * Exercises SlideshowServerDBUtil through PhotoDB, a subclass over one test table. It maps a
 * PhotoInfo's file path to photo_id, its description to album_id and its file name to file_name,
 * and stamps every row with the user given to the constructor. Instances with different users
 * write into the same table. Each test therefore checks that paging, lookups and deletes see only
 * the selected user's rows.
 */
package jp.co.zallanor.yubee.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the slideshow table that selecting and playing the slideshow rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideshowServerDBUtilTest {

	/** Table of one user's photos: the photo id is kept in the file path, the album in the description. */
	static class PhotoDB extends SlideshowServerDBUtil {
		private final String mUser;

		PhotoDB(String user) {
			super(RuntimeEnvironment.getApplication());
			mUser = user;
		}

		protected String getDatabaseName() { return "slideshow_test_db"; }
		protected int getDatabaseVersion() { return 1; }
		protected String[] getTableNames() { return new String[] {getTableName()}; }
		protected String getTableName() { return "photos"; }
		protected String getTableCreationString() {
			return "create table photos (_id integer primary key autoincrement, photo_id text, album_id text, file_name text, user_id text)";
		}
		protected String getSelectedUserID() { return mUser; }
		protected PhotoInfo initPhotoInfo() { return new PhotoInfo(); }
		/**
		 * Only photo_id is read back, into the file path; album and file name are not restored, so
		 * the tests compare ids alone.
		 */
		protected void onBuildPhotoInfo(PhotoInfo photoInfo, Cursor c) {
			photoInfo.setFilePath(c.getString(c.getColumnIndex("photo_id")));
		}
		protected void onBuildContentValues(PhotoInfo photoInfo, ContentValues values) {
			values.put("photo_id", photoInfo.getFilePath());
			values.put("album_id", photoInfo.getDescription());
			values.put("file_name", photoInfo.getFileName());
			values.put("user_id", mUser);
		}
	}

	private static PhotoInfo photo(String id, String album, String fileName) {
		PhotoInfo photoInfo = new PhotoInfo();
		photoInfo.setFilePath(id);
		photoInfo.setDescription(album);
		photoInfo.setFileName(fileName);
		return photoInfo;
	}

	private static List<String> ids(PhotoInfoList photos) {
		List<String> ids = new ArrayList<String>();
		for (PhotoInfo photoInfo : photos) ids.add(photoInfo.getFilePath());
		return ids;
	}

	@Test
	public void blocksPageTheUsersPhotosInOrderWithoutRepeatOrGap() {
		PhotoDB mine = new PhotoDB("me");
		assertTrue(new PhotoDB("you").insertPhoto(photo("x", "a", "a.jpg")));
		PhotoInfoList photos = new PhotoInfoList();
		// Odd-numbered photos get a null file name and even ones get k.jpg, which gives the sort
		// below both ties and nulls.
		for (int i = 1; i <= 5; i++) photos.add(photo("p" + i, "a", i % 2 == 0 ? "k.jpg" : null));
		assertTrue(mine.insertPhotoList(photos));
		// Stored again: its row is replaced, so it now comes last.
		assertTrue(mine.insertPhoto(photo("p1", "a", null)));

		// Blocks are taken as (offset, count). Offsets 0, 2 and 4 with count 2 give p2 p3, p4 p5
		// and the moved p1; offset 6 is past the end and gives an empty block. The other user's x
		// never appears.
		assertEquals(Arrays.asList("p2", "p3"), ids(mine.getBlockPhotoList(0, 2)));
		assertEquals(Arrays.asList("p4", "p5"), ids(mine.getBlockPhotoList(2, 2)));
		assertEquals(Arrays.asList("p1"), ids(mine.getBlockPhotoList(4, 2)));
		assertEquals(0, mine.getBlockPhotoList(6, 2).size());

		// Rows with the same file name keep the order they were added in, across blocks.
		List<String> sorted = ids(mine.getBlockPhotoListWithSortOrder(0, 3, "file_name DESC "));
		sorted.addAll(ids(mine.getBlockPhotoListWithSortOrder(3, 3, "file_name DESC ")));
		assertEquals(Arrays.asList("p2", "p4", "p3", "p5", "p1"), sorted);
	}

	@Test
	public void changesTouchOnlyTheSelectedUsersRows() {
		PhotoDB mine = new PhotoDB("me");
		PhotoDB other = new PhotoDB("you");
		assertTrue(other.insertPhoto(photo("x", "a", null)));
		for (String[] p : new String[][] {{"p1", "a"}, {"p2", "a"}, {"p3", "b"}, {"p4", "c"}}) {
			assertTrue(mine.insertPhoto(photo(p[0], p[1], null)));
		}
		// Only p1 and p2 of "me" are returned for album a; the other user's x in the same album is
		// left out.
		assertEquals(Arrays.asList("p1", "p2"), mine.getPhotoIDListByAlbum("a"));

		// Deleting album a for "me" leaves the other user's row in album a, as the two checks
		// show.
		assertTrue(mine.delelePhotosInAlbum("a"));
		assertFalse(mine.checkIncludeSlideshowPhotos("a"));
		assertTrue(other.checkIncludeSlideshowPhotos("a"));

		// Only rows whose album is in the list are kept: p3 in b stays and p4 in c goes.
		assertTrue(mine.deletePhotosNotExistedInAlbumIDList(new ArrayList<String>(Arrays.asList("b"))));
		assertEquals(Arrays.asList("p3"), mine.getPhotoIDs());

		// Logging out deletes the account's rows, and succeeds again when none is left.
		assertTrue(mine.deletePhotos());
		assertTrue(mine.deletePhotos());
		assertEquals(0, mine.getPhotoIDs().size());
		assertEquals(Arrays.asList("x"), other.getPhotoIDs());

		// With a null user, both insert and delete report false, and the other user's row is
		// untouched.
		PhotoDB nobody = new PhotoDB(null);
		assertFalse(nobody.insertPhoto(photo("y", "a", null)));
		assertFalse(nobody.deletePhotos());
		assertEquals(Arrays.asList("x"), other.getPhotoIDs());
	}
}
