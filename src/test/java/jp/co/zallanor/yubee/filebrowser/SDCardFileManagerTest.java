/*
 * Drives SDCardFileManager over a temporary folder set as external storage. The grid lists only
 * visible folders, here DCIM then Pictures. Tapping a folder goes into it and shows its absolute
 * path, and back goes up one level. Save finishes with RESULT_OK and the shown folder in the
 * current_directory extra. Cancel finishes with RESULT_CANCELED and no intent.
 */
package jp.co.zallanor.yubee.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.zallanor.yubee.plugin.fb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The folder picker that the save jobs start for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class SDCardFileManagerTest {
	@Rule
	public TemporaryFolder mSdCard = new TemporaryFolder();

	/**
	 * Reads the folder names back from the adapter, whose items are Strings.
	 */
	private static List<String> folders(GridView grid) {
		ListAdapter adapter = grid.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add((String) adapter.getItem(i));
		}
		return names;
	}

	private static void open(GridView grid, String name) {
		int position = folders(grid).indexOf(name);
		// The view passed is null, so the picker has to act on the position alone.
		grid.performItemClick(null, position, position);
	}

	@Test
	public void goesIntoFoldersAndUpAndReturnsTheChosenOne() throws Exception {
		File root = mSdCard.getRoot();
		// Two visible folders, a hidden folder and a file; only the visible folders may be listed.
		assertTrue(new File(root, "Pictures/2012").mkdirs());
		assertTrue(new File(root, "DCIM").mkdirs());
		assertTrue(new File(root, ".thumbnails").mkdirs());
		assertTrue(new File(root, "note.txt").createNewFile());
		// Set before the activity is built, so the picker opens on this root.
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());

		Activity picker = Robolectric.buildActivity(SDCardFileManager.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.sdcard_folder_gridview);
		TextView path = (TextView) picker.findViewById(R.id.folder_mess_txt);
		assertEquals(Arrays.asList("DCIM", "Pictures"), folders(grid));

		open(grid, "Pictures");
		open(grid, "2012");
		assertEquals(new File(root, "Pictures/2012").getAbsolutePath(), path.getText().toString());
		// 2012 holds no folders, so the grid is empty.
		assertEquals(0, folders(grid).size());
		// Back goes up to Pictures instead of closing the picker.
		picker.onBackPressed();
		assertEquals(Arrays.asList("2012"), folders(grid));

		// Save returns the folder being shown, Pictures, not the last one tapped.
		picker.findViewById(R.id.save_btn).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(new File(root, "Pictures").getAbsolutePath(),
				shadowOf(picker).getResultIntent().getStringExtra("current_directory"));

		Activity cancelled = Robolectric.buildActivity(SDCardFileManager.class).setup().get();
		cancelled.findViewById(R.id.cancel_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertNull(shadowOf(cancelled).getResultIntent());
	}
}
