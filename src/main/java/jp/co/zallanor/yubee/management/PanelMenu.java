/*
 * Lays out menu buttons in two centred horizontal rows inside a vertical panel, and lets callers
 * add, look up and remove buttons by id, using each button's view id as its menu id. The click
 * listener is handed to each item as it is added, so it has to be set before the items that should
 * respond to taps.
 */
package jp.co.zallanor.yubee.management;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The on-screen menu of the photo detail screen: rows of {@link PanelMenuItem} buttons, with
 * find, add and remove by item id as on a Menu.
 */
public class PanelMenu extends LinearLayout {

	/**
	 * Fixed at two rows; a row index other than 0 or 1 throws ArrayIndexOutOfBoundsException in
	 * add.
	 */
	private final LinearLayout[] mRows = new LinearLayout[2];
	private View.OnClickListener mListener;

	/**
	 * Built from a layout.
	 */
	public PanelMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int i = 0; i < mRows.length; i++) {
			mRows[i] = new LinearLayout(context);
			mRows[i].setGravity(Gravity.CENTER);
			addView(mRows[i]);
		}
	}

	/**
	 * Adds an item.
	 * @param row the row, 0 or 1
	 * @param position the place in the row, -1 for its end
	 */
	public void add(PanelMenuItem item, int row, int position) {
		item.setOnClickListener(mListener);
		// A position of -1 appends; a position past the row's child count throws.
		mRows[row].addView(item, position);
	}

	/**
	 * @return the item with an id, or null
	 */
	public PanelMenuItem findItem(int id) {
		// findViewById searches this panel and both rows, returning the first match, so ids need
		// to be unique within the panel; a match that is not an item yields null.
		View view = findViewById(id);
		return view instanceof PanelMenuItem ? (PanelMenuItem) view : null;
	}

	/** Removes the item with an id, if there is one. */
	public void removeItem(int id) {
		PanelMenuItem item = findItem(id);
		if (item != null) {
			((ViewGroup) item.getParent()).removeView(item);
		}
	}

	/** Sets what a tap on an item calls, for the items added from then on. */
	void setOnItemClickListener(View.OnClickListener listener) {
		mListener = listener;
	}
}
