package jp.co.zallanor.yubee.plugin.fb.upload;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;

import com.soldarix.dpf.fb.data.FBUserInfo;
import com.soldarix.dpf.fb.data.FBUserList;
import com.soldarix.lib.util.BaseCustomAdapter;
import com.soldarix.lib.util.Log;

/**
 * This class controller user values (list data,get user data,...)
 */
public class FBFriendAlbumSettingAdapter  extends BaseCustomAdapter
{
	private static final String TAG = "FBFriendAlbumSettingAdapter";
	
	/** Hold user information list */
	protected FBUserList mUserList = new FBUserList();
	
	/** Convert thread to UI, thread message */
	protected Handler mHandler = null;
	
	/**
     * Constructor initialize value controller
	 * @param context Context object
     */
	public FBFriendAlbumSettingAdapter(Context context)
	{
		super(context);
	}
	
	/**
	 * 
	 * @param context
	 * @param fbUserList
	 * @param h
	 */
	public FBFriendAlbumSettingAdapter(Context context, FBUserList fbUserList, Handler h)
	{
		super(context);
		setUserList(fbUserList);
		mHandler = h;
	}
	
	/**
	 * Save value to UserInfo list
	 * @param fbUserList list user data
	 */
	public void setUserList(FBUserList fbUserList)
	{
		mUserList = fbUserList;
	}
	
	/**
	 * Get value from UserInfo list
	 * @return value
	 */
	public FBUserList getUserList()
	{
		return mUserList;
	}
	
	
	/**
     * Get number of attribute of item
     * 
     * @return the number of item
     * @brief Implementation of function getCount()
     */
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return (mUserList == null) ? 0 : mUserList.size();
	}
	
	/**
	 * Get the item at position
	 */
	@Override
	public Object getItem(int position) {
		return (mUserList == null) ? null : mUserList.get(position);
	}
	
	// the position is used as the item id
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is replaced or filtered.
		return position;
	}
	
	/**
	 * This method is called when Custom Adapter is created.
	 * Use UserInfo object as the View to be displayed
	 * Prospect the old data from a convertView to use again and saves
	 * time for a heavy costly function like "findviewbyid"
	 * 
     * @param position The position that uses in the grid.
     * @param convertView The view returned to the grid
	 * @param parent Pass the data as null value.
	 * @return View object.
	 */
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) 
	 {
		/** get information from adapter*/
		FBUserInfo itemInfo = mUserList.get(position);

	    // Recycled views are cast without a check, so convertView must come from this adapter.
	    FBFriendSettingListViewItem item;

        // check convertView has old resource
	    if (convertView != null) 
	    {
            /** use exist resource value*/
	        item = (FBFriendSettingListViewItem)convertView;
	    } 
	    else 
	    {
            // Create new object resource
	        item = new FBFriendSettingListViewItem(mContext);
	    }

        // set value controller
	    if (itemInfo != null)
	    {
	        // Every row, recycled or new, is rebound so it shows this user's avatar, name, check
	        // and enable state.
	        item.setFBAccountInfo(itemInfo);
	    }
	    return item;
	}
	 
	/**
	 * Get item show on screen
	 * @param filterText
	 * @return
	 */
	public FBUserList getFilteredItemsWithKey(Editable filterText){
		if ((mContext == null) || (mUserList == null))
		{
			// Returns null, not an empty list, when context or list is missing; callers must check
			// for it.
			return null;
		}
		
		/** create list hold result*/
		FBUserList filterList = new FBUserList();
		//count each item
		for(int loop=0; loop<mUserList.size(); loop++)
		{
			FBUserInfo item = mUserList.get(loop);
			/** get display name information from item*/
			String displayName = item.getDisplayName();
			/** get character name information from item*/
			String filterString =  filterText.toString();
			// Case-insensitive substring match, e.g. "ann" matches "Joanna". An empty filter
			// matches every user.
			boolean isContainKey = searchCharacterInName(displayName, filterString);
			if (isContainKey)
			{
				filterList.add(item);
			}
			
		}
	
		return filterList;
	}
	/**
	 * check the compair between displayname and character
	 * @param displayname
	 * @param character
	 * @return boolean value for result
	 */
	private boolean searchCharacterInName(String displayname, String character)
	{
		/** using str1Lower for displayname string*/
		String str1Lower = displayname.toLowerCase();
		/** using str2Lower for character string*/
		String str2Lower = character.toLowerCase();
		
		int foundIndex = str1Lower.indexOf(str2Lower);
		
		if (foundIndex != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * reset all information of UserInfo list
	 */
	public void initializeList()
	{
		// Unchecks and re-enables every user in the list.
		Log.d("","-->uncheckAllItem -->");

		Log.d("","-->EnableAllItem -->");

		//count item list
		for (int loop = 0; loop < mUserList.size(); loop ++ )
		{
			/** reset information value */
			mUserList.get(loop).setCheck(false);
			/** reset information value */
			mUserList.get(loop).setEnable(true);
		}
	}
}
