/*
 * Base list adapter that keeps the context it was made with, for its subclasses to build rows. It
 * adds a notifyDataSetChanged overload that takes a position but ignores it, so any value may be
 * passed.
 */
package com.soldarix.lib.util;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * List adapter that keeps its context for the views it makes.
 */
public abstract class BaseCustomAdapter extends BaseAdapter {
	/** Context the rows are made with. */
	protected Context mContext;

	/**
	 * @param context context the rows are made with
	 */
	public BaseCustomAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Refreshes the row at a position after its item changed. The adapter does not know its list
	 * view, so the shown rows are all bound again, that row among them.
	 * @param position position of the changed item
	 */
	public void notifyDataSetChanged(int position) {
		notifyDataSetChanged();
	}
}
