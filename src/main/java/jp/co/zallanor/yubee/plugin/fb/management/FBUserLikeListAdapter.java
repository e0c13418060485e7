/*
 * Supplies the rows of a list of Facebook users, one FBUserLikeItemView per user, from an
 * ArrayList of FBUserInfo. The mutators and accessors are synchronized on the adapter. insert,
 * addItem and removeItem refresh the list themselves, while setListItems leaves that to the
 * caller.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldarix.dpf.fb.data.FBUserInfo;

import java.util.ArrayList;

/**
 * Adapter of ListView object inside FBUserLikeListDlg.<br>
 * 
 * 
 */
public class FBUserLikeListAdapter extends BaseAdapter {
    private static final String TAG = "FBUserLikeListAdapter";

    private ArrayList<FBUserInfo> mItems = new ArrayList<FBUserInfo>();
    private Context mContext;

    public FBUserLikeListAdapter(final Context context) {
        mContext = context;
        mItems.clear();
    }

    public FBUserLikeListAdapter(final Context context,
            final ArrayList<FBUserInfo> list) {
        mContext = context;
        // The caller's list is held by reference, so later changes to it show up here.
        mItems = list;
    }

    @Override
    public synchronized int getCount() {
        return mItems.size();
    }

    @Override
    public synchronized Object getItem(final int position) {
        return mItems.get(position);
    }

    @Override
    public synchronized long getItemId(final int position) {
        // The ID is just the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup viewGroup) {
        final FBUserInfo userInfo = mItems.get(position);

        FBUserLikeItemView itemView;
        // Recycled rows are reused and refilled with this position's user.
        if (convertView == null) {
            itemView = new FBUserLikeItemView(mContext);
        } else {
            itemView = (FBUserLikeItemView) convertView;
        }
        itemView.setUserInfo(userInfo);
        return itemView;
    }

    public synchronized void insert(final int liPos, final FBUserInfo item) {
        int ll_index = liPos;
        // Positions past the end are clamped. With 3 items and liPos 10, the user is appended at
        // index 3.
        if (ll_index > mItems.size()) {
            ll_index = mItems.size();
        }
        mItems.add(ll_index, item);
        notifyDataSetChanged();
    }

    public synchronized void addItem(final FBUserInfo item) {
        // Duplicates are detected with equals, and a duplicate is ignored.
        if (!mItems.contains(item)) {
            mItems.add(item);
            notifyDataSetChanged();
        }

    }

    public synchronized void removeItem(final FBUserInfo item) {
        if (mItems.contains(item)) {
            mItems.remove(item);
            notifyDataSetChanged();
        }
    }

    public synchronized void setListItems(final ArrayList<FBUserInfo> list) {
        // No refresh is triggered here, so the caller must notify. FBUserLikeListDlg does this by
        // posting LOAD_AVATAR_FINISH.
        mItems = list;
    }
}
