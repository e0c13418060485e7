/*
 * Backs a list of comment rows with an ArrayList of FBCommentInfo, and getView builds a row view
 * for each position and binds its item. The mutators are synchronized on the adapter, but only
 * clear calls notifyDataSetChanged, so callers of insert, addItem, removeItem or setListItems must
 * notify the list themselves.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldarix.dpf.fb.data.FBCommentInfo;

import java.util.ArrayList;

public class FBCommentListAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "PhotoAlbumAdapter";
    private ArrayList<FBCommentInfo> mItems = new ArrayList<FBCommentInfo>();
    private Context mContext;
	
	
    public FBCommentListAdapter(Context context) {
        mContext = context;
        mItems.clear();
    }
    
	public FBCommentListAdapter(Context context,
			ArrayList<FBCommentInfo> list) {
		mContext = context;
		// Holds the caller's list reference, so later changes made through either the caller or
		// this adapter are shared.
		mItems = list;
	}

	public int getCount() {
		return mItems.size();
	}
	
    public Object getItem(int position) {
        return mItems.get(position);
    }

	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FBCommentInfo commentInfo = mItems.get(position);
		FBCommentItemView fbCommentItemView = null;
		// A fresh item view is always created; convertView is not recycled.
		if (true) {
			fbCommentItemView = new FBCommentItemView(mContext);
		} else {
			fbCommentItemView = (FBCommentItemView) convertView;
		}
		fbCommentItemView.setFBCommentInfo(commentInfo);
		
		return fbCommentItemView;
	}

    @SuppressWarnings("unused")
	public synchronized void insert(int liPos, FBCommentInfo item) {
        // Positions past the end are clamped to an append, e.g. size 3 with liPos 10 inserts at 3;
        // a negative position still makes ArrayList.add throw IndexOutOfBoundsException.
        if (liPos > mItems.size()) {
            liPos = mItems.size();
        }
        mItems.add(liPos, item);
    }

    @SuppressWarnings("unused")
	public synchronized void addItem(FBCommentInfo item) {
        // indexOf compares with equals, so an item equal to one already present is not added
        // again.
        int liIndex = mItems.indexOf(item);
        if (liIndex < 0) {
            mItems.add(item);
        }
    }

    @SuppressWarnings("unused")
	public synchronized void removeItem(FBCommentInfo item) {
        int liIndex = mItems.indexOf(item);
        if (liIndex >= 0) {
            mItems.remove(item);
        }
    }       

    public synchronized void setListItems(ArrayList<FBCommentInfo> list) {
        mItems = list;
    }
    
    public void clear() {
        // The null check covers a list set to null through setListItems or the second constructor.
        if(mItems != null) {
            mItems.clear();
            notifyDataSetChanged();
        }
    }
}
