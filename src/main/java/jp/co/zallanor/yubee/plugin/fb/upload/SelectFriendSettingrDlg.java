/*
 * Shows a dialog that lists the users of an FBUserList with check marks so some of them can be
 * picked. show(listCheck, listRemove) stores the ids to pre-check and to disable. onStart then
 * binds the views, marks those users, attaches the list adapter, fetches avatars on a background
 * thread that reports each finished row to mHandler, and adds a search watcher. Typing swaps in a
 * filtered adapter over tmplist, and row clicks toggle checks in whichever list is shown. OK sends
 * the checked users' ids and names to the caller's handler under RequestCode, and both buttons
 * dismiss and reinitialize the adapter.
 */
package jp.co.zallanor.yubee.plugin.fb.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.data.FBUserInfo;
import com.soldarix.dpf.fb.data.FBUserList;
import com.soldarix.lib.util.Log;

import java.util.ArrayList;

import jp.co.zallanor.yubee.plugin.fb.R;

public class SelectFriendSettingrDlg extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final int HANDLER_MESS_LOAD_FINISHED = 0;
	
	private EditText mSearchEditText;
	private ListView mSearchListView;
	/**
	 * Public and replaced by show(listCheck, listRemove), and read in onStart, so they must be set
	 * before the dialog is shown.
	 */
	public ArrayList<String> listCheck = new ArrayList<String>();
	public ArrayList<String> listRemove = new ArrayList<String>();
	private FBUserList mUserList;
	private TextView mTextNoFriend;
	
	private FBController mFBInterface;
	private FBFriendAlbumSettingAdapter mFBAccountAdapter;
	private FBFriendAlbumSettingAdapter mTmpAdapter;

	private Button	mOkBtn, mCancelBtn;
	private Context mContext;
	
	private String	TAG		= "AlbumPrivacySettingSelectUserDlg";
	private int RequestCode;
	
	public static final int MSG_NOTIFY_CHECKBOX				= 10;
	public static final int MSG_NOTIFY_CHECKBOX_TMP_ADAPTER	= 11;
	/**
	 * mResultHandler is assigned here after its field initializer has already run, so the null in
	 * its declaration never overwrites the caller's handler.
	 */
	public SelectFriendSettingrDlg(Context context ,FBUserList fbUserList, int RequestCode, Handler resultHandler) {
		super(context);
		mContext = context;
		mUserList = fbUserList;
		this.RequestCode = RequestCode;
		mResultHandler = resultHandler;
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.fb_select_friend_dialog);
		setTitle(R.string.privacy_setting_title);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_dialog_menu_generic);			
	}
		
	@Override
	protected void onStart() {
		Log.d("","-->UserSelectDLG--ON START");
		super.onStart();
		// setupView must come first because loadDatatoList uses its views, and loadDatatoList
		// creates the adapter that loadAutoSearchFilter checks for.
		setupView();
		loadDatatoList();
		loadAutoSearchFilter();
	}
	
	private void loadAutoSearchFilter(){
		// With an empty user list no adapter is created, so no search watcher is attached.
		if(mFBAccountAdapter!=null ){
			mSearchEditText.addTextChangedListener(watcherCharacter);
		}
	}
	
	private void setupView(){
		mSearchEditText	= (EditText) findViewById( R.id.fb_search_select_friend_edittext );
		mSearchListView = (ListView) findViewById( R.id.fb_search_select_friend_listview );
		mSearchListView.setOnItemClickListener(this);
		
		mOkBtn = (Button) findViewById(R.id.ok_select_friend_dlg);
		mOkBtn.setOnClickListener(this);
		mCancelBtn = (Button) findViewById(R.id.cancel_select_friend_dlg);
		mCancelBtn.setOnClickListener(this);
		
		mSearchEditText.setText("");
		mTextNoFriend = (TextView) findViewById(R.id.no_friend_select_textview);
		mTextNoFriend.setVisibility(View.GONE);
	}
	
	private void loadDatatoList(){
		// An empty list shows the no-friend text and disables OK and the search field, so nothing
		// can be picked or sent.
		if( mUserList.size() == 0  ){
			mSearchListView.setVisibility(View.GONE);
			mTextNoFriend.setVisibility(View.VISIBLE);
			mOkBtn.setEnabled(false);
			
			mSearchEditText.setClickable(false);
			mSearchEditText.setFocusable(false);
			mSearchEditText.setFocusableInTouchMode (false);
		}else{
			Log.d("","-->loadDatatoList --> listCheck"+listCheck.size());
			if(listCheck!=null){
				int temCount=0;
				Log.d("","---->listCheck size : "+listCheck.size());
				// Marks each user whose id is in listCheck and counts the matches, and the scan
				// stops once the count reaches listCheck.size(). For example, if two ids match
				// users 0 and 3, users after 3 are not visited; with an empty listCheck the loop
				// exits after user 0 without marking anyone.
				for( int i = 0; i < mUserList.size(); i++ ){
					String itemToAdd = mUserList.get(i).getUserID(); //get item to compare in main list
					for(int j=0;j<listCheck.size();j++){						
						String itemtoCompare = listCheck.get(j);
						Log.d("","-----------> Compare to Check: "+itemToAdd+"  vs "+itemtoCompare);
						if( itemToAdd.equals(itemtoCompare)){
							Log.d("","---->equal : ");
							mUserList.get(i).setCheck(true);
							Log.d("","--> set CHECK ");
							temCount++;
							break;
						}
					}
					if(temCount==listCheck.size())break;
				}
			}
			
			if(listRemove!=null){
				Log.d("","---->listRemove size : "+listRemove.size());
				int temCount=0;
				// Users whose id is in listRemove are shown disabled. temCount is never raised
				// here, so every user is scanned unless listRemove is empty, in which case the
				// loop stops after user 0.
				for( int i = 0; i < mUserList.size(); i++ ){
					String itemToAdd = mUserList.get(i).getUserID();
					for(int j=0;j<listRemove.size();j++){
						String itemtoCompare = listRemove.get(j);
						Log.d("","-----------> Compare to Remove : "+itemToAdd+"  vs "+itemtoCompare);
						if( itemToAdd.equals(itemtoCompare)){
							mUserList.get(i).setEnable(false);
							break;
						}
					}
					if(temCount==listRemove.size())break;
				}
			}
			
			// The adapter must exist before avatars load, because each finished avatar makes
			// mHandler refresh a row on mFBAccountAdapter.
			mFBAccountAdapter = new FBFriendAlbumSettingAdapter ( mContext, mUserList, mHandler );
			setTitle( R.string.custom_privacy_album_setting );
			
			Log.d( TAG, "-->mFBAccountAdapter size :"+mFBAccountAdapter.getCount() );
			mSearchListView.setAdapter(mFBAccountAdapter);
			
			Log.d( TAG, "-->mSearchListView size :"+mSearchListView.getCount() );
			loadAvatarThumnail();
		}
	}

	private void loadAvatarThumnail() {
		// Each user's 60 by 60 avatar is fetched on a new thread, and a failed fetch is logged and
		// leaves the avatar null. After each user, index i is sent to mHandler in arg1, and
		// mHandler refreshes that row on the thread that created the dialog.
		mFBInterface = new FBController( mContext );
        Runnable run = new Runnable() {
            public void run() {
                for( int i = 0; i < mUserList.size(); ++i ){
                	Drawable avatar = null;
                	FBUserInfo item = mUserList.get(i);
                	try{
                		Log.d(TAG, "try to get avatar a friend, user id = " + item.getUserID());
                		avatar = mFBInterface.getAvatar(item.getUserID(), 60, 60);
                	}catch (Exception e) {
                		Log.e(TAG, "Error when get avatar of a friend");
            			e.printStackTrace();
            		} 
            		item.setAvatarDrawable(avatar);
                	Message msg = new Message();
                    msg.what = HANDLER_MESS_LOAD_FINISHED;
                    msg.arg1 =	i;
                    mHandler.sendMessage(msg);
            		
                }
            }
        };        
        Thread thread = new Thread(run);
        thread.start();
	}
	
	@Override
	public void onClick(View v) {
		// The result is built before the adapter is reinitialized.
		if(v.getId()==R.id.ok_select_friend_dlg){			
			setResult();
			if( mFBAccountAdapter!=null){
				mFBAccountAdapter.initializeList();
			}
			dismiss();			
		}else if(v.getId()==R.id.cancel_select_friend_dlg){
			dismiss();
			if( mFBAccountAdapter!=null){
				mFBAccountAdapter.initializeList();
			}
		}
	}
	
	private Handler mResultHandler = null;
	/**
	 * Only checked users are sent. mResultHandler comes from the constructor and must not be null.
	 */
	private void setResult(){
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> list_name = new ArrayList<String>();
		// Only mUserList is read, so a check made in the filtered tmplist counts here only if that
		// list holds the same FBUserInfo objects.
		for( int i = 0; i < mUserList.size(); i++ ){
			FBUserInfo item = mUserList.get(i);
			if( item.isCheck() )
			{				
				result.add( mUserList.get(i).getUserID() );
				list_name.add( mUserList.get(i).getDisplayName() );
			}
		}
		// Ids go in msg.obj and display names in the bundle, both in mUserList order, so entry k
		// of each list describes the same user. msg.what carries the RequestCode given to the
		// constructor.
		Message msg = new Message();		
		msg.obj = result;
		Bundle data = new Bundle();
		data.putStringArrayList("KEY_LIST_NAME_SELECT_FRIEND", list_name);
		msg.setData(data);
		msg.what = RequestCode;
		mResultHandler.sendMessage(msg);
	}

	/**
	 * The lists are stored before show() so that onStart, which runs when the dialog is shown, can
	 * use them to mark rows.
	 */
	public void show( ArrayList<String> listCheck, ArrayList<String> listRemove) {		
		this.listCheck = listCheck;				
		this.listRemove = listRemove;
						
		show();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("","--> Item in List is clicked");
		// position is a row of whichever adapter is showing. It indexes mUserList for the main
		// adapter and tmplist for the filtered one. The toggle follows the row view's current
		// check state.
		if(mSearchListView.getAdapter()==mFBAccountAdapter ){
			if(view!=null){
				Log.d("","--> processing on MAIN ADAPTER ");
				Log.d("","--> Item is not null");
				FBFriendSettingListViewItem viewItem = (FBFriendSettingListViewItem)view;
				if(viewItem.isCheck()){
					mUserList.get(position).setCheck(false);
					Log.d("","--> Item is not null-->set Check false");
				}else{
					mUserList.get(position).setCheck(true);
					Log.d("","--> Item is not null-->set Check true");
				}
				// The main adapter refreshes only this row; the filtered adapter below refreshes
				// all of its rows.
				mFBAccountAdapter.notifyDataSetChanged(position);
			}
		}else if( mSearchListView.getAdapter()==mTmpAdapter){
			if(view!=null){
				Log.d("","--> processing on TMP ADAPTER ");
				Log.d("","--> Item is not null");
				FBFriendSettingListViewItem viewItem = (FBFriendSettingListViewItem)view;
				if(viewItem.isCheck()){
					Log.d("","--> Item is not null-->viewItem "+viewItem.isCheck());
					tmplist.get(position).setCheck(false);
					Log.d("","--> Item is not null-->set Check false");
					Log.d("","--> Item is not null--> check value in List :"+tmplist.get(position).isCheck()+tmplist.get(position).getDisplayName());
				}else{
					Log.d("","--> Item is not null-->viewItem "+viewItem.isCheck());
					tmplist.get(position).setCheck(true);
					Log.d("","--> Item is not null-->set Check true");
					Log.d("","--> Item is not null--> check value in List :"+tmplist.get(position).isCheck()+tmplist.get(position).getDisplayName());
				}
				mTmpAdapter.notifyDataSetChanged();
			}
		}	
		
	}
	
	//sync main list from tmp information to get check item
	private void syncCheckToMainList(FBUserInfo itemInfo, FBUserList list){
		// Only sets the check on the matching row and refreshes it, and never clears a check. A
		// user not found (-1) is left alone.
		int pos = findItemInParentAdapter(itemInfo,list);
		if(pos!=-1){
			list.get(pos).setCheck(true);
			mFBAccountAdapter.notifyDataSetChanged(pos);
			Log.d("","--> FINISH SYNC CHECK TO MAIN LIST");
		}
	}
	
	//find the position of the item with the same user id in the list, -1 if absent
	private int findItemInParentAdapter( FBUserInfo item, FBUserList list){
		// Matches on user id, so the first user with an equal id is returned even if the lists
		// hold different objects.
		for(int i=0;i<list.size();i++){
			if( list.get(i).getUserID().equals(item.getUserID())){
				return i;
			}
		}
		return -1;
	}
	
	//Auto Search Filter
	private FBUserList tmplist;
	private TextWatcher watcherCharacter = new  TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("","-->afterTextChanged --> String "+s.toString());
			// Clearing the text restores the full adapter. Each non-empty change builds a fresh
			// filtered adapter over tmplist, and a null filter result keeps whatever adapter was
			// showing.
			if(s.length() == 0){
				mSearchListView.setAdapter(mFBAccountAdapter);
			}else{
				Log.d("","-->afterTextChanged --> String "+s.toString()+"-->!=null !=blank");
				tmplist = mFBAccountAdapter.getFilteredItemsWithKey(s);
				if(tmplist!=null){
					mTmpAdapter = new FBFriendAlbumSettingAdapter ( mContext, tmplist, mHandler );
					mSearchListView.setAdapter(mTmpAdapter);
				}
			}
		}
	};
		
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch( msg.what )
            {
            	// Only load-finished messages are handled, and any other what, including the
            	// checkbox codes above, is ignored. An arg1 of -1 is skipped. The filtered
            	// adapter, if any, is refreshed in full because its rows do not line up with
            	// main-list indexes.
            	case HANDLER_MESS_LOAD_FINISHED:
            		//Check main adapter
            		if( msg.arg1 != -1 ){
	            		mFBAccountAdapter.notifyDataSetChanged( msg.arg1 );            		
	            		if(mTmpAdapter!=null){
	            			mTmpAdapter.notifyDataSetChanged();
	            		}
            		}
            		break;            	
            }
        }
    };
}
