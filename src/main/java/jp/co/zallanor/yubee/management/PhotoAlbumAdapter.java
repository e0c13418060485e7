/*
 * Backs the album grid with a synchronized list, so a loader thread can add albums while the UI
 * reads them. getItem checks bounds inside the list's own lock, so a concurrent clear gives null
 * rather than an exception. getView passes the album and the check-box flag to a reusable
 * PhotoAlbumItemView. Adding and clearing do not notify the grid; callers call
 * notifyDataSetChanged on the UI thread afterwards.
 */
package jp.co.zallanor.yubee.management;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.zallanor.yubee.data.photo.PhotoAlbumInfo;

/**
 * The albums of the album grid, each shown as a {@link PhotoAlbumItemView}. Worker threads may
 * add albums while the grid reads them.
 */
public class PhotoAlbumAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Collections.synchronizedList locks on the list itself, so getItem synchronizes on mAlbums to
	 * make the size check and the get one step.
	 */
	private final List<PhotoAlbumInfo> mAlbums = Collections.synchronizedList(new ArrayList<PhotoAlbumInfo>());
	private boolean mEnabledCheckIcon = false;

	/**
	 * @param context the screen of the grid
	 */
	public PhotoAlbumAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mAlbums.size();
	}

	/**
	 * @return the album at a position, or null past the end
	 */
	@Override
	public Object getItem(int position) {
		synchronized (mAlbums) {
			return position >= 0 && position < mAlbums.size() ? mAlbums.get(position) : null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Adds an album at the end. */
	public void addItem(PhotoAlbumInfo album) {
		mAlbums.add(album);
	}

	/** Removes every album. */
	public void clear() {
		mAlbums.clear();
	}

	/** Shows, on each album, a check box telling whether it is selected. */
	public void setEnabledCheckIcon(boolean enabled) {
		mEnabledCheckIcon = enabled;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoAlbumItemView view = convertView instanceof PhotoAlbumItemView ? (PhotoAlbumItemView) convertView
				: new PhotoAlbumItemView(mContext);
		view.setAlbum((PhotoAlbumInfo) getItem(position), mEnabledCheckIcon);
		return view;
	}
}
