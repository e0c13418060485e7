/*
 * Adapts a photo list to grid cells, reusing a recycled cell when the grid offers one. Each cell
 * is bound again from the list on every draw, with its check mark and taken-date caption set from
 * the two flags. Changing either flag calls notifyDataSetChanged, so every visible cell redraws.
 * The list is held by reference, so callers that change it also need to notify the adapter.
 */
package jp.co.zallanor.yubee.management;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import jp.co.zallanor.yubee.controller.ControllerUtil;
import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfoList;

/**
 * The photos of a list, each shown as a {@link PhotoGridViewItem}. In selection mode each cell
 * shows whether its photo is selected; on request it shows the date the photo was taken.
 */
public class PhotoAdapter extends BaseAdapter {

	protected Context mContext;
	protected PhotoInfoList mItemsList;
	private boolean mEnabledCheckIcon = false;
	private boolean mShowTakenDate = false;

	/**
	 * @param context the screen of the list
	 * @param items the photos, read as they are when the list is drawn
	 */
	public PhotoAdapter(Context context, PhotoInfoList items) {
		mContext = context;
		mItemsList = items;
	}

	@Override
	public int getCount() {
		return mItemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with a photo when the list changes.
		return position;
	}

	/** Shows, on each photo, whether it is selected. */
	public void setEnabledCheckIcon(boolean enabled) {
		mEnabledCheckIcon = enabled;
		notifyDataSetChanged();
	}

	/** Shows or hides the taken date under each photo. */
	void setShowTakenDate(boolean show) {
		mShowTakenDate = show;
		notifyDataSetChanged();
	}

	/** @return true while the taken dates are shown */
	boolean isShowTakenDate() {
		return mShowTakenDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused only if it is a PhotoGridViewItem; any other view is replaced by a
		// new cell.
		PhotoGridViewItem item = convertView instanceof PhotoGridViewItem ? (PhotoGridViewItem) convertView
				: new PhotoGridViewItem(mContext);
		PhotoInfo photo = mItemsList.get(position);
		item.setPhotoInfo(photo);
		// The check shows only when selection mode is on and this photo is selected.
		item.setCheckViewVisible(mEnabledCheckIcon && photo.isSelected());
		// Null text clears a caption left on a recycled cell, so a photo without a date shows no
		// caption even while dates are on.
		item.setText(mShowTakenDate && photo.getTakenDate() != null
				? ControllerUtil.convertTakenDateToStringGMT0(photo.getTakenDate()) : null);
		return item;
	}
}
