/*
 * Supplies a list view with one FBAccountListViewItem row per user of an FBUserList, reusing
 * recycled rows of that type and filling each from the user at its position. The list is swapped
 * with setUserList, after which the view must be told through notifyDataSetChanged.
 */
package jp.co.zallanor.yubee.plugin.fb.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.soldarix.dpf.fb.data.FBUserList;
import com.soldarix.lib.util.BaseCustomAdapter;

/**
 * Adapter of the friend and people lists: one FBAccountListViewItem row (avatar and name) per
 * user of its list.
 */
public class FBAccountAdapter extends BaseCustomAdapter {

	/** Users shown, in order; null shows no rows. */
	protected FBUserList mUserList = new FBUserList();

	/**
	 * @param context context the rows are made with
	 */
	public FBAccountAdapter(Context context) {
		super(context);
	}

	/**
	 * @param context context the rows are made with
	 * @param fbUserList users to show, may be null
	 */
	public FBAccountAdapter(Context context, FBUserList fbUserList) {
		super(context);
		setUserList(fbUserList);
	}

	/**
	 * Replaces the users shown; call notifyDataSetChanged afterwards.
	 * @param fbUserList users to show, may be null
	 */
	public void setUserList(FBUserList fbUserList) {
		mUserList = fbUserList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows.
		return (mUserList == null) ? 0 : mUserList.size();
	}

	/**
	 * @return the user at the position, or null out of range
	 */
	@Override
	public Object getItem(int position) {
		// getCount is checked first, so a null list or a position outside 0..size-1 gives null
		// instead of reaching get.
		return (position < 0 || position >= getCount()) ? null : mUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the row's position, so the same id can stand for another user once the
		// list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view of any other type is not reused; a new row is made with the adapter's
		// context.
		FBAccountListViewItem item = (convertView instanceof FBAccountListViewItem)
				? (FBAccountListViewItem) convertView : new FBAccountListViewItem(mContext);
		item.setFBAccountInfo(mUserList.get(position));
		return item;
	}
}
