/*
 * Lets the user browse folders below external storage and pick one, returning its absolute path to
 * the caller. showFolder is the one place where the current folder changes: it records the folder,
 * shows its path, and refills mFolders, the list the grid's adapter reads, before notifying the
 * adapter. Taps go down by joining the tapped name to the current folder. Back climbs to the
 * parent until the starting root, and the select button returns whatever folder is current.
 */
package jp.co.zallanor.yubee.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.soldarix.lib.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.utils.Def;

/**
 * Folder picker of the SD card, started for a result. It shows the folders of the current folder,
 * starting at the external storage root; a tap goes into a folder and back goes up again. The
 * select button returns the current folder's path as the extra Def.KEY_CURRENT_DIRECTORY with
 * RESULT_OK.
 */
public class SDCardFileManager extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "SDCardFileManager";

	/**
	 * Starting folder; pressing back while here closes the screen instead of going up.
	 */
	private File mRoot;
	private File mCurrentDirectory;
	/**
	 * Backing list of mAdapter: showFolder clears and refills it in place, so the adapter is
	 * notified after each change.
	 */
	private final ArrayList<String> mFolders = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private TextView mPathText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdcard_folder_selector);
		setTitle(R.string.sdcard_file_picker_screen_title);
		mPathText = (TextView) findViewById(R.id.folder_mess_txt);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mFolders);
		GridView grid = (GridView) findViewById(R.id.sdcard_folder_gridview);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		// mPathText and mAdapter are set before this first showFolder, which uses both.
		mRoot = Environment.getExternalStorageDirectory();
		showFolder(mRoot);
	}

	/** Shows the visible folders inside a folder, by name. */
	private void showFolder(File directory) {
		mCurrentDirectory = directory;
		mPathText.setText(directory.getAbsolutePath());
		mFolders.clear();
		// listFiles returns null when the folder cannot be read, for example when it is missing or
		// access is denied; the list then stays empty.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				// Plain files and hidden folders are left out, so only visible folders can be
				// entered.
				if (file.isDirectory() && !file.isHidden()) {
					mFolders.add(file.getName());
				}
			}
		}
		// Case is ignored: "Photos", "apps", "Music" sort as apps, Music, Photos.
		Collections.sort(mFolders, String.CASE_INSENSITIVE_ORDER);
		mAdapter.notifyDataSetChanged();
		Log.d(TAG, "showFolder " + directory + ": " + mFolders.size() + " folders");
	}

	/** Goes into the tapped folder. */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mFolders, which matches the grid's order because both are refreshed
		// together in showFolder.
		showFolder(new File(mCurrentDirectory, mFolders.get(position)));
	}

	/** The select button returns the current folder; the cancel button returns nothing. */
	public void onClick(View v) {
		if (v.getId() == R.id.save_btn) {
			// The path is read when the button is tapped, so it is whatever folder is on screen,
			// the root included.
			setResult(RESULT_OK, new Intent().putExtra(Def.KEY_CURRENT_DIRECTORY, mCurrentDirectory.getAbsolutePath()));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** Goes up one folder, or leaves at the root. */
	@Override
	public void onBackPressed() {
		// File.equals compares paths, so reaching the root again by going up still matches here.
		if (mCurrentDirectory.equals(mRoot)) {
			super.onBackPressed();
		} else {
			showFolder(mCurrentDirectory.getParentFile());
		}
	}
}
