/*
 * Drives the save flows end to end: a context item on the photo list, a panel item on the photo
 * detail screen or a context item on the album grid starts the SD-card folder picker. chooseFolder
 * plays that picker and hands its result back, and the test then polls the temporary root for the
 * written files and the success toast. Each test gets a fresh temporary folder, posing as mounted
 * external storage, that holds a single Pictures folder. That is why the picker's first grid entry
 * is taken to be Pictures. Saved bytes are compared with what the same image path serves.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import static jp.co.zallanor.yubee.plugin.fb.TestHosts.startStandIn;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.waitFor;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.waitForDetailImages;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.wifi;
import static jp.co.zallanor.yubee.plugin.fb.management.FBBrowseTest.contextItem;
import static jp.co.zallanor.yubee.plugin.fb.management.FBBrowseTest.ownAlbums;
import static jp.co.zallanor.yubee.plugin.fb.management.FBBrowseTest.tapFirstAlbum;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import jp.co.zallanor.yubee.filebrowser.SDCardFileManager;
import jp.co.zallanor.yubee.management.PanelMenu;
import jp.co.zallanor.yubee.plugin.fb.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Saving a photo, or a whole album, from the Facebook stand-in to the SD card, through the folder picker.
 */
@RunWith(RobolectricTestRunner.class)
public class FBSaveTest {
	/**
	 * JUnit creates this folder before each test and deletes it after, so files saved by one test
	 * never cause a name clash in another.
	 */
	@Rule
	public TemporaryFolder mSdCard = new TemporaryFolder();

	private File mPictures;

	@Before
	public void setUp() {
		startStandIn();
		wifi(true);
		mPictures = new File(mSdCard.getRoot(), "Pictures");
		// mkdir returns false if the folder exists or cannot be made, so asserting it fails setUp
		// at once instead of letting saves land elsewhere.
		assertTrue(mPictures.mkdir());
		ShadowEnvironment.setExternalStorageDirectory(mSdCard.getRoot().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1000 blocks in total with 500 free and 500 available for the root, so any
		// free-space query on it reports room to save.
		ShadowStatFs.registerStats(mSdCard.getRoot(), 1000, 500, 500);
	}

	/** Plays the user in the folder picker that act started: goes into Pictures and saves there. */
	private void chooseFolder(Activity act) {
		// Takes the next queued started activity, so this must run right after the action that
		// opened the picker and before anything else starts an activity.
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(SDCardFileManager.class.getName(), pick.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(SDCardFileManager.class, pick).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.sdcard_folder_gridview);
		grid.performItemClick(null, 0, 0);
		picker.findViewById(R.id.save_btn).performClick();
		// Hands the picker's result code and data back to act under the intent that started it,
		// which reaches act's result handling as a real return would.
		shadowOf(act).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * The bytes served for this image name are the reference that a saved file must match exactly.
	 */
	private static byte[] image(String name) throws Exception {
		return new URL("https://graph.facebook.com/images/" + name).openStream().readAllBytes();
	}

	@Test
	public void savesAPhotoFromTheListAndTheDetailScreenRenamingAClash() throws Exception {
		FBPhotoListActivity list = tapFirstAlbum(ownAlbums());
		contextItem(list, R.id.photo_list_gridview, 1, 20);
		chooseFolder(list);
		File saved = new File(mPictures, "300002_o.jpg");
		// Saving runs in the background, so this polls for both a non-empty file and the success
		// toast.
		waitFor(() -> saved.length() > 0 && getLatestToast().equals(list.getString(R.string.text_save_successful)));
		assertArrayEquals(image("200001_300002_o.jpg"), Files.readAllBytes(saved.toPath()));

		contextItem(list, R.id.photo_list_gridview, 1, 19);
		FBPhotoDetailActivity detail = Robolectric.buildActivity(FBPhotoDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		PanelMenu panel = (PanelMenu) detail.findViewById(R.id.panel_menu);
		waitFor(() -> panel.findItem(20).isEnabled());
		panel.findItem(20).performClick();
		chooseFolder(detail);
		// The second save of the same photo must not overwrite the first, and a second entry
		// proves that a new name was used.
		waitFor(() -> mPictures.list().length == 2);
		String[] names = mPictures.list();
		Arrays.sort(names);
		// Sorting puts the first save at index 0: at index 8 the original has '.' (0x2E) and the
		// copy has '_' (0x5F), so "300002_o.jpg" sorts before "300002_o_17.jpg".
		assertTrue(names[1], names[1].matches("300002_o_\\d+\\.jpg"));
		waitForDetailImages(detail);
	}

	@Test
	public void savesAWholeAlbumIntoAFolderOfItsName() throws Exception {
		FBAlbumActivity albums = ownAlbums();
		contextItem(albums, R.id.photo_album_grid_view, 0, 34);
		chooseFolder(albums);
		File folder = new File(mPictures, "Kyoto trip");
		// Only the toast is polled, so every photo must already be in the folder once it shows,
		// since folder.list() is read just once.
		waitFor(() -> getLatestToast().equals(albums.getString(R.string.text_save_successful)));
		String[] names = folder.list();
		Arrays.sort(names);
		assertEquals(Arrays.asList("300001_o.jpg", "300002_o.jpg", "300003_o.jpg"), Arrays.asList(names));
		assertArrayEquals(image("200001_300003_o.jpg"), Files.readAllBytes(new File(folder, "300003_o.jpg").toPath()));
	}

	@Test
	public void withNoSdCardNothingIsSaved() throws Exception {
		FBAlbumActivity albums = ownAlbums();
		// Unmounted after the album screen has loaded but before the context item. The toast is
		// asserted without waiting, so the check has to happen synchronously when saving is asked
		// for.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		contextItem(albums, R.id.photo_album_grid_view, 0, 34);
		assertEquals(albums.getString(R.string.msg_no_sdcard), getLatestToast());
		assertNull(shadowOf(albums).getNextStartedActivity());
	}

	private static String getLatestToast() {
		String text = ShadowToast.getTextOfLatestToast();
		// ShadowToast gives null until a toast has been shown, and mapping that to an empty string
		// lets the waitFor lambdas call equals on it without a NullPointerException.
		return text == null ? "" : text;
	}
}
