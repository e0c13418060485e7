/*
 * Shows one remote object (its title, image, like count and a paged comment list) and lets the
 * user like or unlike it, post comments, and like, delete or read single comments. Every view
 * exists twice, once per orientation layout, and each update writes both copies while
 * requestOrientation and setVisibleNoData pick the visible layout. onCreate reads the account and
 * intent extras, builds both view sets, then starts LoadCommentTask, which hands the loading to
 * the subclass's onLoadData; the subclass fills the screen through the protected setters, which
 * post to the UI thread. User actions each start an AsyncTask that calls the FBInterface
 * controller, and each network task is paired with a TimeOutHandler that cancels it and reports
 * the failure.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.controller.FBInterface;
import com.soldarix.dpf.fb.data.EResultStatus;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBCommentInfo;
import com.soldarix.dpf.fb.data.FBUserInfo;
import com.soldarix.lib.app.ActivityCustomize;
import com.soldarix.lib.app.ForceStopActivityReceiver;
import com.soldarix.lib.app.OnForceStopActivityListener;
import com.soldarix.lib.util.BitmapUtil;
import com.soldarix.lib.util.FlushedInputStream;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.TimeOutHandler;
import com.soldarix.lib.util.WifiUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import jp.co.zallanor.yubee.controller.ControllerUtil;
import jp.co.zallanor.yubee.controller.ThemeController;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.notification.FBNotificationService;
import jp.co.zallanor.yubee.plugin.fb.user.FBAccountSettingActivity;
import jp.co.zallanor.yubee.plugin.fb.user.FBUserTabActivity;
import jp.co.zallanor.yubee.plugin.fb.utils.FBDef;
import jp.co.zallanor.yubee.utils.MenuDef;

/**
 * Subclasses supply onLoadData and may override onPostComment and onClickImageObject. Clicks, item
 * clicks and long clicks from both layouts all arrive at this one activity, which tells them apart
 * by view id.
 */
public abstract class FBCommentActivity extends ActivityCustomize implements View.OnClickListener,
				AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	
	private static final String TAG					= "FBCommentActivity";
	public static final String KEY_JUST_FINISH 	= "key.just.finish";
	/**
	 * Boolean extra that is true when the screen was opened from a notification; it then marks
	 * that notification read after loading, drops its cached copy, makes the screen finish on a
	 * force-stop event and disables the image click.
	 */
	public static final String KEY_NOTIFICATION 	= "key.notification";
	public static final String KEY_NOTIFICATION_ID 	= "key.notification.id";
	/**
	 * Extra holding the id whose comments and likes are loaded, liked and unliked; it ends up in
	 * mObjectID.
	 */
	public static final String FB_OBJECT_ID_KEY   	= "fb_object_id_key";
	
	/**
	 * After setupView this single adapter backs both the landscape and the portrait list, so
	 * adding or removing an item once updates both.
	 */
	protected FBCommentListAdapter mCommentListAdapter			= null;
	private ArrayList<FBCommentInfo> mFBCommentList				= new ArrayList<FBCommentInfo>();
	private ListView mCommentListView							= null;
	protected FBInterface 	mFbInterface							= null;
	private TextView mObjectTitle 								= null;
	private TextView mObjectTitlePt 								= null;
	private TextView mNumberLikeMain 								= null;
	private ImageView mLikeIcon 									= null;
	private ImageView mUnLikeIcon 								= null;
	protected ImageView mImageObject 							= null;
	private EditText mCommentInput 								= null;
	private Button mPostComment 								= null;
	private ProgressDialog mProcessingMessage					= null;
	private FBAccount mAccount;
	/**
	 * Both taken from the stored account in getObjectInfoInten; they stay null when there is no
	 * account, and every remote call then gets a null token.
	 */
	protected String mAccessToken								= null;
	protected String mUserID									= null;
	/**
	 * Read from the "fb.friend.id" extra. When null, the context menu offers delete on every
	 * comment; otherwise only on comments whose author matches mUserID.
	 */
	protected String mFriendID									= null;
	protected String mObjectID									= null;
	/**
	 * The comment last long-pressed in either list. All context-menu actions, the delete
	 * confirmation and the like or delete updates act on this field, not on the menu item.
	 */
	private FBCommentInfo mFBCommentInfo 						= null;
	/**
	 * Kept at zero or above by setNumberLike; updateNumberLike steps it by one from here.
	 */
	private int mNumberLike 									= 0;
	protected boolean mIsNotification							= false;
	/**
	 * Set from FBAccountSettingActivity.isExistAccountSetting on the back key; false sends the
	 * user to the account screen.
	 */
	private boolean mIsJustFinish								= true;
	private String mNotificationID								= null;
	
	/**
	 * Comments loaded so far. Its size is the offset for the next page, and setCommentListItems
	 * appends new pages to it and gives it to the adapter.
	 */
	protected ArrayList<FBCommentInfo> mCommentList				= new ArrayList<FBCommentInfo>();
	/**
	 * Page size for LoadMoreCommentTask; a page shorter than this means the end was reached.
	 */
	private final int NUMBER_OF_COMMENT_BLOCK 					= 25;
	
	/**
	 * Footer rows holding the "see more" button, one per list because a view can belong to only
	 * one list.
	 */
	private LinearLayout mFooterLayout							= null;
	private LinearLayout mFooterLayoutPt						= null;
	
	private TextView mCommentListHeader							= null;
	
	private TextView mCommentListHeaderPt = null;
	private ListView mCommentListViewPt = null;
	private TextView mNumberLikeMainPt = null;
	private ImageView mLikeIconPt = null;
	private ImageView mUnLikeIconPt = null;
	private ImageView mImageObjectPt = null;
	private EditText mCommentInputPt = null;
	private Button mPostCommentPt = null;
	
	private ForceStopActivityReceiver mForceStopActivityReceiver	= null;
	
	/**
	 * The running tasks are kept in fields so the matching TimeOutHandler can cancel them;
	 * starting a new task of a kind replaces the reference to the old one.
	 */
	protected LoadCommentTask mLoadCommentTask   					= null;
	protected LoadMoreCommentTask mLoadMoreCommentTask 				= null;
	private SetLikeTask mSetLikeTask 								= null;
	private PostCommentTask mPostCommentTask 						= null;
	private GetUserLikeTask mGetUserLikeTask	 					= null;
	private DeleteCommentTask mDeleteCommentTask 					= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// The title feature has to be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		ThemeController.applySharedTheme(this);
		
		setContentView(R.layout.fb_comment_layout);
		
		mFbInterface 	= new FBController(this);
		
		// Sends the stop event on "action_stop_comment" before this activity starts listening on
		// the same action; the listener below finishes only screens that were opened from a
		// notification.
		ForceStopActivityReceiver.notifyForceStopActivity(getApplicationContext(), 
				"action_stop_comment", null);
		
		mForceStopActivityReceiver = new ForceStopActivityReceiver(
				getApplicationContext(), "action_stop_comment", null);
		mForceStopActivityReceiver.registryForceStopEvent(new OnForceStopActivityListener() {
			
			@Override
			public void onForceStopActivity() {
				if (mIsNotification) {
					finish();
				}
			}
		});
		
		// The order matters: the ids and token must be read before loadData uses them, and the
		// views must exist before requestOrientation toggles layouts and the loaders write into
		// them.
		getObjectInfoInten();
		setupView();
		requestOrientation();
		loadData();
	}
	
	/**
	 * Fills mUserID, mAccessToken, mObjectID, mFriendID and the notification fields; any of them
	 * stays null when the account, intent or extras are absent.
	 */
	protected void getObjectInfoInten() {
		Log.i(TAG, "getObjectInfoInten");
		mAccount = mFbInterface.getUserAccount();
		if (mAccount != null) {
			mUserID = mAccount.getUserID();
			mAccessToken = mAccount.getAuth();
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mObjectID 		= bundle.getString(FB_OBJECT_ID_KEY);
				Log.i(TAG, "mObjectID:" + mObjectID);
				mFriendID		= bundle.getString("fb.friend.id");
				
				// initialize data
				mIsNotification = bundle.getBoolean(KEY_NOTIFICATION);
				mNotificationID = bundle.getString(KEY_NOTIFICATION_ID);
				
				// Remove notification if it is cached
				if (mIsNotification) {
					// Only screens opened from a notification remove their cached entry; the same
					// id is later marked read by LoadCommentTask.
					FBNotificationService.removeCachedNotification(getApplicationContext(), mNotificationID);
				}
			}
		}
		
	}

	/**
	 * Closes the progress dialog, opens the user tab screen in a new task and finishes this one,
	 * so back does not return here.
	 */
	private void startFBAccSetting() {
		Log.i(TAG, "startFBAccSetting");
		showProgressDlg(false);
		Intent i = new Intent(this, FBUserTabActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Pairs with the registration in onCreate so the listener no longer holds this activity
		// after it is destroyed.
		mForceStopActivityReceiver.unRegistryNotifyListener();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown:" + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				mIsJustFinish = FBAccountSettingActivity.isExistAccountSetting(this);
				if (mIsJustFinish == false) {
					startFBAccSetting();
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Leaves the layouts alone while the no-data view is showing, so a rotation does not bring a
	 * layout back over it; otherwise shows the layout matching the current orientation and hides
	 * the other.
	 */
	private void requestOrientation() {
		if (findViewById(R.id.no_data).getVisibility() != View.VISIBLE) {
			int orientation = getResources().getConfiguration().orientation;  
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {  
				findViewById(R.id.fb_comment_layout_landscape).setVisibility(View.VISIBLE);
				findViewById(R.id.fb_comment_layout_portrait).setVisibility(View.GONE);
			}else{  
				findViewById(R.id.fb_comment_layout_landscape).setVisibility(View.GONE);
				findViewById(R.id.fb_comment_layout_portrait).setVisibility(View.VISIBLE); 
			} 
		}
	}
	
	/**
	 * Posted to the UI thread because the load timeout and subclasses call it from other threads.
	 * True hides both layouts and closes the progress dialog; false hides the no-data view and
	 * shows the layout for the current orientation.
	 */
	protected void setVisibleNoData(final boolean isNoData) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isNoData) {
					showProgressDlg(false);
					findViewById(R.id.fb_comment_layout_landscape).setVisibility(View.GONE);
					findViewById(R.id.fb_comment_layout_portrait).setVisibility(View.GONE);
					findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				}
				else {
					findViewById(R.id.no_data).setVisibility(View.GONE);
					int orientation = getResources().getConfiguration().orientation;  
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {  
						findViewById(R.id.fb_comment_layout_landscape).setVisibility(View.VISIBLE);
						findViewById(R.id.fb_comment_layout_portrait).setVisibility(View.GONE);
					}else{  
						findViewById(R.id.fb_comment_layout_landscape).setVisibility(View.GONE);
						findViewById(R.id.fb_comment_layout_portrait).setVisibility(View.VISIBLE); 
					} 
				}
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// Only re-picks the visible layout; the views and loaded data are kept as they are.
		requestOrientation();
	}

	/**
	 * Looks up both view sets, wires every clickable view to this activity, and builds one footer
	 * per list. Ends with the footers hidden.
	 */
	private void setupView() {
		mObjectTitle = (TextView) findViewById(R.id.album_title);
		mNumberLikeMain = (TextView) findViewById(R.id.number_like_main);
		mNumberLikeMain.setOnClickListener(this);
		mLikeIcon = (ImageView) findViewById(R.id.ic_like);
		mLikeIcon.setOnClickListener(this);
		mUnLikeIcon = (ImageView) findViewById(R.id.ic_unlike);
		mUnLikeIcon.setOnClickListener(this);
		mImageObject = (ImageView) findViewById(R.id.fb_image_object);
		mImageObject.setOnClickListener(this);
		mCommentInput = (EditText) findViewById(R.id.comment_input);
		mPostComment = (Button) findViewById(R.id.btn_post_comment);
		mPostComment.setOnClickListener(this);
		mCommentListView = (ListView) findViewById(R.id.comment_list_view);
		mCommentListAdapter = new FBCommentListAdapter(this);
		mCommentListView.setClickable(true);
		mCommentListView.setFocusable(true);
		mCommentListView.setItemsCanFocus(true);
		mCommentListView.setOnItemLongClickListener(this);
		mCommentListView.setOnItemClickListener(this);
		mCommentListView.setOnCreateContextMenuListener(this);
		mCommentListHeader = (TextView) findViewById(R.id.comment_list_header);

		mObjectTitlePt = (TextView) findViewById(R.id.album_title_pt);
		mNumberLikeMainPt = (TextView) findViewById(R.id.number_like_main_pt);
		mNumberLikeMainPt.setOnClickListener(this);
		mLikeIconPt = (ImageView) findViewById(R.id.ic_like_pt);
		mLikeIconPt.setOnClickListener(this);
		mUnLikeIconPt = (ImageView) findViewById(R.id.ic_unlike_pt);
		mUnLikeIconPt.setOnClickListener(this);
		mImageObjectPt = (ImageView) findViewById(R.id.fb_image_object_pt);
		mImageObjectPt.setOnClickListener(this);
		mCommentInputPt = (EditText) findViewById(R.id.comment_input_pt);
		mPostCommentPt = (Button) findViewById(R.id.btn_post_comment_pt);
		mPostCommentPt.setOnClickListener(this);
		mCommentListViewPt =  (ListView) findViewById(R.id.comment_list_view_pt);
		// This replaces the adapter created above. Both lists get this second adapter at the end
		// of setupView, after their footers, so the landscape and portrait lists always show the
		// same items.
		mCommentListAdapter = new FBCommentListAdapter(this);
		mCommentListViewPt.setClickable(true);
		mCommentListViewPt.setFocusable(true);
		mCommentListViewPt.setItemsCanFocus(true);
		mCommentListViewPt.setOnItemLongClickListener(this);
		mCommentListViewPt.setOnItemClickListener(this);
		mCommentListViewPt.setOnCreateContextMenuListener(this);
		mCommentListHeaderPt = (TextView) findViewById(R.id.comment_list_header_pt);
		
		// Width fills the footer and height wraps the button; the portrait footer gets a copy of
		// these parameters rather than the same object.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		mFooterLayout = new LinearLayout(this);
		
		Button seeMoreButton = new Button(this);
		seeMoreButton.setText(getString(R.string.label_see_more));
		// Both buttons take this string resource as their view id, so a single branch in onClick
		// handles a press on either footer.
		seeMoreButton.setId(R.string.label_see_more);
		seeMoreButton.setOnClickListener(this);
		
		mFooterLayout.addView(seeMoreButton, param);
		mFooterLayout.setGravity(Gravity.CENTER);
		
		// A view can sit in one list only, so the portrait list gets its own footer.
		mFooterLayoutPt = new LinearLayout(this);
		Button seeMoreButtonPt = new Button(this);
		seeMoreButtonPt.setText(getString(R.string.label_see_more));
		seeMoreButtonPt.setId(R.string.label_see_more);
		seeMoreButtonPt.setOnClickListener(this);
		mFooterLayoutPt.addView(seeMoreButtonPt, new RelativeLayout.LayoutParams(param));
		mFooterLayoutPt.setGravity(Gravity.CENTER);
		
		// The footers go in before setAdapter, since ListView on older platform releases accepts a
		// footer only before its adapter is set.
		mCommentListView.addFooterView(mFooterLayout);
		mCommentListView.setFooterDividersEnabled(false);
		mCommentListViewPt.addFooterView(mFooterLayoutPt);
		mCommentListViewPt.setFooterDividersEnabled(false);
		
		mCommentListView.setAdapter(mCommentListAdapter);
		mCommentListViewPt.setAdapter(mCommentListAdapter);
		
		// The button starts hidden; loaders call setVisibleSeeMoreBtn(true) when a further page
		// may exist.
		setVisibleSeeMoreBtn(false);
	}
	
	/**
	 * Runs on the UI thread so loaders can call it from a background task.
	 */
	protected void setVisibleSeeMoreBtn(final boolean show) {
		Log.d(TAG, "setVisibleSeeMoreBtn:" + show);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Each call with true adds the footers to both lists again.
				if (show) {
					mCommentListViewPt.addFooterView(mFooterLayoutPt);
					mCommentListView.addFooterView(mFooterLayout);		
				}
				else {
					mCommentListView.removeFooterView(mFooterLayout);
					mCommentListViewPt.removeFooterView(mFooterLayoutPt);
				}
			}
			
		});
	}
	
	/**
	 * The header reads the list title followed by the count in brackets; a count of 30 gives the
	 * title plus " (30)". Both headers always get the same text.
	 */
	protected void setNumberCommentHeader(final int number) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String header = getString(R.string.comment_list_title) + " (" + number + ")";
				mCommentListHeader.setText(header);
				mCommentListHeaderPt.setText(header);
			}
		});
	}
		
	/**
	 * Fetches the next page after the comments already loaded; see LoadMoreCommentTask.
	 */
	private void onClickSeeMoreBtn() {
		mLoadMoreCommentTask = new LoadMoreCommentTask();
		mLoadMoreCommentTask.execute();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MenuDef.MENU_REFRESH, 0, getString(R.string.menu_refresh)).setIcon(R.drawable.ic_menu_refresh);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so the selection never passes on after the refresh is
		// handled.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
			case MenuDef.MENU_REFRESH:
				onRefresh();
				break;
		}
		
		return true;
	}
	
	/**
	 * Empties the screen, shows the layouts again (needed after a load timeout left the no-data
	 * view up), then starts a fresh load with the progress dialog.
	 */
	private void onRefresh() {
		Log.i(TAG, "onRefresh");
		clearData();
		setVisibleNoData(false);
		loadData();
	}
	
	/**
	 * Posts to the UI thread so the subclass can call it from onLoadData on the background thread.
	 */
	protected void setObjectTitle(final String title) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mObjectTitle.setText(title);
				mObjectTitlePt.setText(title);
			}
		});
	}
	
	/**
	 * Both image views get the same bitmap; a null bitmap clears them.
	 */
	protected void setObjectImage(final Bitmap bitmap) {	
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mImageObject.setImageBitmap(bitmap);
				mImageObjectPt.setImageBitmap(bitmap);
			}
		});
	}
	
	/**
	 * Negative input is stored as zero before display. Example: with 0 likes an unlike gives
	 * updateNumberLike(false), which passes -1 here, and the label shows 0.
	 */
	protected void setNumberLike(final int number) {
		if (number < 0) {
			mNumberLike = 0;
		}
		else {
			mNumberLike = number;
		}		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mNumberLikeMain.setText(getString(R.string.text_number_like_main) + " " + mNumberLike);
				mNumberLikeMainPt.setText(getString(R.string.text_number_like_main) + " " + mNumberLike);
			}
		});
	}
	
	/**
	 * True shows the like icons (the object is not yet liked, so tapping likes it) and false shows
	 * the unlike icons. Exactly one of the pair is visible in each layout.
	 */
	protected void setVisibleLikeIcon(final boolean isUserLike) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isUserLike) {
					mLikeIcon.setVisibility(View.VISIBLE);
					mUnLikeIcon.setVisibility(View.GONE);
					mLikeIconPt.setVisibility(View.VISIBLE);
					mUnLikeIconPt.setVisibility(View.GONE);
				}
				else {
					mLikeIcon.setVisibility(View.GONE);
					mUnLikeIcon.setVisibility(View.VISIBLE);
					mLikeIconPt.setVisibility(View.GONE);
					mUnLikeIconPt.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Hands the comment list, with more comments added to it (or null), to the adapter on the UI
	 * thread and waits for it there: ListView requires its adapter's data to change only together
	 * with the notification.
	 */
	protected void setCommentListItems(final ArrayList<FBCommentInfo> list, final ArrayList<FBCommentInfo> more) {
		// Blocks the caller until the UI thread has added the page, so code after the call sees
		// the new list size. On the UI thread runOnUiThread runs the block at once, so the latch
		// is already open before the wait.
		final CountDownLatch done = new CountDownLatch(1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (more != null) {
					list.addAll(more);
				}
				mCommentListAdapter.setListItems(list);
				mCommentListAdapter.notifyDataSetChanged();
				done.countDown();
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			// An interrupt ends the wait early; the flag is set again so the caller's thread still
			// sees it.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Posts the refresh so it can be called from worker threads such as the avatar loader.
	 */
	protected void notifyDataSetChanged() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCommentListAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Starts a worker thread that fetches the sender's avatar for every row from index to the end
	 * of the adapter, one at a time, refreshing the list after each. Example: 25 rows shown and 10
	 * more appended gives index 25, which fetches rows 25 to 34.
	 */
	protected void loadAvatarCommentList(final int index) {
		Log.i(TAG, "loadAvatarCommentList-index:" + index);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "mCommentListAdapter.getCount():" + mCommentListAdapter.getCount());
				// The count is read on every pass, so rows appended while the loop runs are
				// fetched too.
				for (int i = index; i < mCommentListAdapter.getCount(); i++) {
					FBCommentInfo commentInfo = (FBCommentInfo) mCommentListAdapter.getItem(i);
					Drawable avatar = null;
					try {
						avatar = mFbInterface.getAvatar(commentInfo.getFromId(), FBDef.AVATAR_THUMBNAIL_DEFAULT_WIDTH,
								FBDef.AVATAR_THUMBNAIL_DEFAULT_HEIGHT);
					} catch (Exception e) {
						Log.e(TAG, "Error when get avatar of a friend");
						e.printStackTrace();
					}
					
					// A failed fetch stores null, so the row's avatar is reset rather than left as
					// it was.
					commentInfo.setAvatar(avatar);
					
					notifyDataSetChanged();
				}
			}
		});
		
		t.start();
	}
	
	/**
	 * Shows the progress dialog before the background load; the thumbnail, like and load-more
	 * tasks close it later.
	 */
	protected void loadData() {
		showProgressDlg(true);
		mLoadCommentTask = new LoadCommentTask();
		mLoadCommentTask.execute();
	}
	
	/**
	 * Runs on LoadCommentTask's background thread and must fill the screen through the protected
	 * setters. The handler passed in is mTimeOutLoadAllData, whose timeout cancels this load and
	 * switches to the no-data view.
	 */
	protected abstract void onLoadData(TimeOutHandler timeOutHandler);
	
	/**
	 * Nothing runs in onPostExecute; all screen updates come from onLoadData through the setters.
	 */
	private class LoadCommentTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			if (!isCancelled()) {
				Log.d(TAG, "start load album list in Asyn Task");
				onLoadData(mTimeOutLoadAllData);
				
				// Marked read only after onLoadData returns, using the id saved from the intent.
				if (mIsNotification) {
					FBNotificationService.updateReadedNotification(getApplicationContext(), 
					  		mAccessToken, mNotificationID);
				}
			}
			
			return null;
		}
	}
	
	
	/**
	 * Toggles the image spinners in both layouts from any thread.
	 */
	private void showLoadingImageProcess(final boolean isShow) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShow) {
					findViewById(R.id.progressbar_loading_image).setVisibility(View.VISIBLE);
					findViewById(R.id.progressbar_loading_image_pt).setVisibility(View.VISIBLE);
				}
				else {
					findViewById(R.id.progressbar_loading_image).setVisibility(View.GONE);
					findViewById(R.id.progressbar_loading_image_pt).setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Blocking network call, so it must run off the UI thread, as LoadImageThumbnailTask does.
	 * Ends by setting either the decoded image or the default thumbnail on both image views.
	 */
	protected void loadThumbnails(String path) {
		URL url;
		HttpURLConnection conn = null;
		InputStream is = null;
		
		try {
			Bitmap tmpBitmap = null;
			
			// A null or empty path, a path with none of the listed schemes, an undecodable stream
			// or a failed fetch all fall back to the default small thumbnail.
			if (path == null || path.equals("")) {
				// show default image.
				Drawable d = ControllerUtil.getUnAvailableThumbnailSmall(this);
				tmpBitmap = BitmapUtil.convertDrawableToBitmap(d);
			}
			else {
				if (path.contains("http://") || path.contains("https://") || path.contains("rtsp://")) {
					url = new URL(path);
					conn = (HttpURLConnection) url.openConnection();
					// Reads that stall for 15000 ms end in SocketTimeoutException, which shows the
					// default thumbnail.
					conn.setReadTimeout(15000);
					is = conn.getInputStream();
					FlushedInputStream flushedIs = new FlushedInputStream(is);
					tmpBitmap = BitmapFactory.decodeStream(flushedIs);
				}
			}
			
			if (tmpBitmap == null) {
				// show default image.
				Drawable d = ControllerUtil.getUnAvailableThumbnailSmall(this);
				tmpBitmap = BitmapUtil.convertDrawableToBitmap(d);
			}
			
			setObjectImage(tmpBitmap);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			setObjectImage(BitmapUtil.convertDrawableToBitmap(ControllerUtil.getUnAvailableThumbnailSmall(this)));
		} catch (Exception e) {
			e.printStackTrace();
			setObjectImage(BitmapUtil.convertDrawableToBitmap(ControllerUtil.getUnAvailableThumbnailSmall(this)));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whichever way the method ends; a failure to close is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Loads the object's image on the background thread with the spinners shown, then closes the
	 * progress dialog that loadData opened.
	 */
	protected class LoadImageThumbnailTask extends AsyncTask<Void, Void, Boolean> {
		
		private String mPath = null;
		
		LoadImageThumbnailTask(String path) {
			mPath = path;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			if (!isCancelled()) {
				try {
					showLoadingImageProcess(true);
					loadThumbnails(mPath);
					showLoadingImageProcess(false);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				
				showProgressDlg(false);
			}
			
			return null;
		}
		
	}
	
	/**
	 * Loads everyone who liked mObjectID to set the like count and choose the icon; a null list
	 * gives a count of 0 and the like icon.
	 */
	protected class LoadUserLikeObjectTask extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<FBUserInfo> likeList;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			if (!isCancelled()) {
				try {
					// No timeout handler is passed here, so this call has no timeout of its own.
					likeList = mFbInterface.getLikeList(mAccessToken, mObjectID, null);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				
				showProgressDlg(false);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after the fetch. The count is the list size, so three likers
			// show 3 whether or not the user is among them.
			if (likeList != null) {
				setNumberLike(likeList.size());
				
				boolean isUserInLikeList = false;
				for (int i = 0; i < likeList.size(); i++) {
					FBUserInfo fbUserInfo = likeList.get(i);
					// mUserID stays null when getUserAccount returned no account, and then matches no one.
					if (fbUserInfo.getUserID().equals(mUserID)) {
						isUserInLikeList = true;
						break;
					}
				}
				
				// A user already in the list gets the unlike icon; anyone else gets the like icon.
				if (isUserInLikeList) {
					setVisibleLikeIcon(false);
				}
				else {
					setVisibleLikeIcon(true);
				}
			}
			else { 
				setVisibleLikeIcon(true);
				setNumberLike(0);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.btn_post_comment) {
			Editable text = mCommentInput.getText();
			// Only an empty string is refused; text of spaces only is posted as it is.
			if (text == null || text.toString().equalsIgnoreCase("")) {
				showToastMsg(getString(R.string.confirm_input_comment_smg));
			}
			else {
				mPostCommentTask = new PostCommentTask(text.toString());
				mPostCommentTask.execute();
			}
		}
		else if (v.getId() == R.id.btn_post_comment_pt) {
			Editable text = mCommentInputPt.getText();
			if (text == null || text.toString().equalsIgnoreCase("")) {
				showToastMsg(getString(R.string.confirm_input_comment_smg));
			}
			else {
				mPostCommentTask = new PostCommentTask(text.toString());
				mPostCommentTask.execute();
			}
		}
		else if (v.getId() == R.id.ic_like || v.getId() == R.id.ic_like_pt) {
			// The third argument false marks this as a like of the object itself, so success
			// updates the object's icon and count rather than a comment.
			mSetLikeTask = new SetLikeTask(mObjectID, true, false);
			mSetLikeTask.execute();
		}
		else if (v.getId() == R.id.ic_unlike || v.getId() == R.id.ic_unlike_pt) {
			mSetLikeTask = new SetLikeTask(mObjectID, false, false);
			mSetLikeTask.execute();
		}
		else if (v.getId() == R.id.fb_image_object || v.getId() == R.id.fb_image_object_pt) {
			// Ignored on screens opened from a notification; otherwise calls the subclass hook.
			if (mIsNotification == false) {
				onClickImageObject();
			}
		}
		else if (v.getId() == R.string.label_see_more) {
			onClickSeeMoreBtn();
		}

		// Handle click on the number of likes text
		if((v.getId() == R.id.number_like_main)){
			Log.d("ZEN", "--> onclick main like");
			mGetUserLikeTask = new GetUserLikeTask(mObjectID);
			mGetUserLikeTask.execute();
		}
		else if((v.getId() == R.id.number_like_main_pt)){
			Log.d("ZEN", "--> onclick main pt like");
			mGetUserLikeTask = new GetUserLikeTask(mObjectID);
			mGetUserLikeTask.execute();
		}
		
	}
	
	/**
	 * Does nothing here; subclasses override it to react to a tap on the object image.
	 */
	protected void onClickImageObject() {} 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(TAG, "onItemClick");
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "long click on comment list view");
		mFBCommentInfo = (FBCommentInfo) mCommentListAdapter.getItem(position);
		Log.d(TAG, "mFBCommentInfo:" + mFBCommentInfo);
		return false;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		Log.d(TAG, "onCreateContextMenu");
		Log.d(TAG, "onCreateContextMenu1");
		menu.setHeaderTitle(R.string.menu);
		if (mFBCommentInfo != null) {
			if (mFBCommentInfo.getUser_likes() == false) {
				menu.add(0, MenuDef.MENU_LIKE, 0, getString(R.string.menu_like_title));
			}
			else {
				menu.add(0, MenuDef.MENU_UNLIKE, 0, getString(R.string.menu_unlike_title));
			}
			if (mFriendID == null) {
				menu.add(0, MenuDef.MENU_DELETE, 0, getString(R.string.menu_delete_comment_title));
			}
			else if (mFBCommentInfo.getFromId().equalsIgnoreCase(mUserID)) {
				menu.add(0, MenuDef.MENU_DELETE, 0, getString(R.string.menu_delete_comment_title));
			}
			if (mFBCommentInfo.getLikes() > 0) {
				menu.add(0, MenuDef.MENU_SHOW_USER_LIKE, 0, getString(R.string.menu_show_uer_like_title));
			}
			menu.add(0, MenuDef.MENU_SHOW_DETAIL_CONTENT_COMMENT, 0, getString(R.string.menu_show_detail_content_comment));
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MenuDef.MENU_DELETE:
				onDeleteComment();
				break;
			case MenuDef.MENU_LIKE:
				mSetLikeTask = new SetLikeTask(mFBCommentInfo.getId(), true, true);
				mSetLikeTask.execute();
				break;
			case MenuDef.MENU_UNLIKE:
				mSetLikeTask = new SetLikeTask(mFBCommentInfo.getId(), false, true);
				mSetLikeTask.execute();
				break;
			case MenuDef.MENU_SHOW_USER_LIKE:
				mGetUserLikeTask = new GetUserLikeTask(mFBCommentInfo.getId());
				mGetUserLikeTask.execute();
				break;
			case MenuDef.MENU_SHOW_DETAIL_CONTENT_COMMENT:
				onShowDetailComment(mFBCommentInfo.getMessage());
				break;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Asks for confirmation; only OK starts the delete, using the comment stored at the time OK is
	 * pressed.
	 */
	private void onDeleteComment() {
		Log.i(TAG, "onDeleteComment");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_title);
		builder.setMessage(R.string.delete_comment_confirm_msg);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDeleteCommentTask = new DeleteCommentTask(mFBCommentInfo.getId());
				mDeleteCommentTask.execute();		
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	private void onShowDetailComment(String comment) {
		Log.i(TAG, "onShowDetailComment");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.comment_title);
		builder.setMessage(comment);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	/**
	 * Deletes one comment. A failed Wi-Fi check closes the dialog, shows the network error and
	 * returns FAIL, which adds the delete failure message.
	 */
	private class DeleteCommentTask extends AsyncTask<Void, Void, EResultStatus> {

		private String commentID	= null;
		
		private DeleteCommentTask(String commentID) {
			this.commentID = commentID;
		}
		
		@Override
		protected EResultStatus doInBackground(Void... params) {
			EResultStatus res = EResultStatus.FAIL;
			
			showProgressDlg(true);
			// Check wifi
			if (WifiUtil.checkWifi(FBCommentActivity.this) == false) {
				Log.w(TAG, "Wifi is disconnected!!!");
				showProgressDlg(false);
				showToastConnectError();
				return res;
			}
			
			try {
				res = mFbInterface.deleteComment(mAccessToken, commentID, mTimeOutDeleteCommentTask);
			} catch (Exception e) {
				e.printStackTrace();
				res = EResultStatus.FAIL;
			}
			return res;
		}
		@Override
		protected void onPostExecute(EResultStatus result) {
			super.onPostExecute(result);
			
			// A TIME_OUT result is ignored because the timeout handler has already closed the
			// dialog and reported it; results other than SUCCESS and FAIL close the dialog without
			// a message.
			if (result != EResultStatus.TIME_OUT) {
				showProgressDlg(false);
				
				if (result == EResultStatus.SUCCESS) {
					showToastMsg(getString(R.string.delete_successful_msg));
					// The adapter removes the stored mFBCommentInfo; the commentID argument is
					// only logged.
					updateAfterDeleteComment(commentID);
				}
				else if (result == EResultStatus.FAIL) {
					showToastMsg(getString(R.string.delete_unsuccessful_msg));
				}
			}
			
		}
		
	}
	
	/**
	 * Posts the toast to the UI thread so background tasks and timeout handlers can call it.
	 */
	private void showToastConnectError() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(FBCommentActivity.this, getString(R.string.status_network_error), Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * Likes or unlikes objectID; isLike picks the remote call and the messages, and
	 * isLikeOfComment picks which part of the screen is updated on success.
	 */
	private class SetLikeTask extends AsyncTask<Void, Void, EResultStatus> {
		private boolean isLikeOfComment = false;
		private boolean isLike = true;
		private String objectID = null;
		
		private SetLikeTask(String id, boolean isLike, boolean isLikeOfComment) {
			this.isLike = isLike;
			this.objectID = id;
			this.isLikeOfComment = isLikeOfComment;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			showProgressDlg(true);
		}
		
		@Override
		protected EResultStatus doInBackground(Void... params) {
			// After cancel AsyncTask calls onCancelled instead of onPostExecute, so the null
			// returned here is never handled.
			if (isCancelled()) {
				Log.i(TAG, "SetLikeTask is cancelled!");
				return null;
			}

			EResultStatus res = EResultStatus.FAIL;

			// Check wifi
			if (WifiUtil.checkWifi(FBCommentActivity.this) == false) {
				Log.w(TAG, "Wifi is disconnected!!!");
				showProgressDlg(false);
				showToastConnectError();
				return res;
			}

			if (isLike) {

				try {
					res = mFbInterface.setLike(mAccessToken, objectID, mTimeOutSetLikeTask);
				} catch (Exception e) {
					e.printStackTrace();
					res = EResultStatus.FAIL;
				}

			} else {

				try {
					res = mFbInterface.setUnLike(mAccessToken, objectID, mTimeOutSetLikeTask);
				} catch (Exception e) {
					e.printStackTrace();
					res = EResultStatus.FAIL;
				}

			}

			return res;
		}

		@Override
		protected void onPostExecute(EResultStatus result) {
			super.onPostExecute(result);

			// TIME_OUT is skipped since mTimeOutSetLikeTask has already closed the dialog and
			// shown the failure.
			if (result != EResultStatus.TIME_OUT) {
				showProgressDlg(false);
				if (isLike) {
					if (result == EResultStatus.SUCCESS) {
						showToastMsg(getString(R.string.like_successful_msg));
						if (isLikeOfComment) {
							updateAfterLikeComment(isLike);
						} else {
							updateAfterLikeObject(isLike);
						}
					} else if (result == EResultStatus.FAIL) {
						showToastMsg(getString(R.string.like_unsuccessful_msg));
					}
				} else {
					if (result == EResultStatus.SUCCESS) {
						showToastMsg(getString(R.string.unlike_successful_msg));
						if (isLikeOfComment) {
							updateAfterLikeComment(isLike);
						} else {
							updateAfterLikeObject(isLike);
						}
					} else if (result == EResultStatus.FAIL) {
						showToastMsg(getString(R.string.unlike_unsuccessful_msg));
					}
				}
			}
		}
	}
	
	/**
	 * Posts the comment through onPostComment; a null result means failure. Both inputs are
	 * cleared afterwards whether the post worked or not.
	 */
	private class PostCommentTask extends AsyncTask<Void, Void, String> {
		private String comment;
		
		private PostCommentTask(String comment) {
			this.comment = comment;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			showProgressDlg(true);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			
			String commentID = null;

			// Check wifi
			if (WifiUtil.checkWifi(FBCommentActivity.this) == false) {
				Log.w(TAG, "Wifi is disconnected!!!");
				showProgressDlg(false);
				showToastConnectError();
				return commentID;
			}
			
			commentID = onPostComment(comment, mTimeOutPostCommentTask);
			
			return commentID;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d(TAG, "onPostExecute");
			if (!isCancelled()) {
				showProgressDlg(false);
				
				if (result != null) {
					showToastMsg(getString(R.string.comment_successful_msg));
					
					// The new comment is added on screen only when the list has no footer, i.e.
					// every page is loaded; otherwise it would appear after a partial list and
					// before comments not yet fetched.
					if (mCommentListView.getFooterViewsCount() <= 0) {
						addCommentToGUI(result, comment);
					}
					
				} else {
					showToastMsg(getString(R.string.comment_unsuccessful_msg));
				}

				mCommentInputPt.setText("");
				mCommentInput.setText("");
			}
			
		}
	}
	
	/**
	 * Default returns null, which PostCommentTask shows as a failed post; subclasses override it
	 * to post and return the new comment's id.
	 */
	protected String onPostComment(String comment, TimeOutHandler timeOutPostCommentTask) {
		Log.i(TAG, "onPostComment");
		return null;
	}
	
	/**
	 * Appends a local row with the new id, the user's id as author and the text, then updates the
	 * header count and fetches that row's avatar.
	 */
	protected void addCommentToGUI(String commentID, String comment) {
		Log.i(TAG, "addCommentToGUI:" + comment);
		FBCommentInfo commentInfo = new FBCommentInfo();
		commentInfo.setId(commentID);
		commentInfo.setFromId(mUserID);
		commentInfo.setMessage(comment);
		mCommentListAdapter.addItem(commentInfo);
		
		setNumberCommentHeader(mCommentListAdapter.getCount());
		
		notifyDataSetChanged();
		
		// This runs on the UI thread, so the new last row's avatar is fetched on a worker.
		loadAvatarCommentList(mCommentListAdapter.getCount() - 1);
	}
	
	/**
	 * Fetches the next page of up to 25 comments and appends it. Example: with 25 loaded it asks
	 * from offset 25; a reply of 12 comments makes 37 rows and hides "see more".
	 */
	private class LoadMoreCommentTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			if (!isCancelled()) {
				try {
					showProgressDlg(true);
					ArrayList<FBCommentInfo> commentList = mFbInterface.getCommentList(mAccessToken, mObjectID, 
							NUMBER_OF_COMMENT_BLOCK, mCommentList.size());
					if (commentList != null) {
						Log.d(TAG, "commentList.size():" + commentList.size());
						// Captured before the merge so avatars are fetched for the new rows only.
						int sizeCurrent = mCommentList.size();
						setCommentListItems(mCommentList, commentList);
						Log.d(TAG, "mCommentList.size():" + mCommentList.size());
						if (commentList.size() < NUMBER_OF_COMMENT_BLOCK) {
							setVisibleSeeMoreBtn(false);
						}
						setNumberCommentHeader(mCommentList.size());
						notifyDataSetChanged();
						loadAvatarCommentList(sizeCurrent);
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				
				// The dialog closes even when the fetch threw or returned null, which leaves the
				// list unchanged.
				showProgressDlg(false);
			}
			
			return null;
		}
	}
	
	/**
	 * Touches views directly, so it must run on the UI thread. Resets both layouts to the empty
	 * state: no title, plain like label, both like icons hidden, no image, no rows, and the bare
	 * list title.
	 */
	protected void clearData() {
		Log.i(TAG, "clearData");
		
		mObjectTitle.setText("");
		// The label is reset to the text without a count; mNumberLike keeps its old value until
		// setNumberLike runs again.
		mNumberLikeMain.setText(R.string.text_number_like_main);
		mLikeIcon.setVisibility(View.GONE);
		mUnLikeIcon.setVisibility(View.GONE);
		mImageObject.setImageBitmap(null);
		
		mCommentListAdapter.clear();
		mCommentInput.setText("");
		mCommentListHeader.setText(getString(R.string.comment_list_title));

		mObjectTitlePt.setText("");
		mNumberLikeMainPt.setText(R.string.text_number_like_main);
		mLikeIconPt.setVisibility(View.GONE);
		mUnLikeIconPt.setVisibility(View.GONE);
		mImageObjectPt.setImageBitmap(null);
		
		mCommentListAdapter.clear();
		mCommentInputPt.setText("");
		mCommentListHeaderPt.setText(getString(R.string.comment_list_title));
		
		setVisibleSeeMoreBtn(false);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Steps the stored count by one, then setNumberLike clamps and shows it; 5 with true shows 6.
	 */
	protected void updateNumberLike(boolean isIncrease) {
		if (isIncrease) {
			mNumberLike++;
		}
		else {
			mNumberLike--;
		}
		setNumberLike(mNumberLike);	
	}
	
	/**
	 * Opens the dialog listing the given users; it is also handed the controller.
	 */
	public void showUserLikeListDlg(ArrayList<FBUserInfo> likeList) {
		FBUserLikeListDlg fbUserLikeListDlg = new FBUserLikeListDlg(this, mFbInterface);
		fbUserLikeListDlg.setUserLikeList(likeList);
		fbUserLikeListDlg.show();
	}
	
	/**
	 * Fetches who liked the given id, which is the object's id from the like labels or a comment's
	 * id from the context menu. Only a non-empty list counts as success.
	 */
	private class GetUserLikeTask extends AsyncTask<Void, Void, Boolean> {
		
		private String commentID = null;
		private ArrayList<FBUserInfo> likeList = null;
		
		private GetUserLikeTask(String commentID) {
			this.commentID = commentID;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			showProgressDlg(true);
			// Check wifi
			if (WifiUtil.checkWifi(FBCommentActivity.this) == false) {
				Log.w(TAG, "Wifi is disconnected!!!");
				showProgressDlg(false);
				showToastConnectError();
				return false;
			}
			
			try {
				likeList = mFbInterface.getLikeList(mAccessToken, commentID, mTimeOutShowUserLikeTask);
				if (likeList != null && !likeList.isEmpty()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// A null list, whether from a failed Wi-Fi check or an exception, only closes the dialog.
			showProgressDlg(false);
			if (likeList != null) {
				
				// An empty list reaches here with result false and shows the failure message.
				if (result) {
					showUserLikeListDlg(likeList);
				}
				else {
					Log.w(TAG, "Get user like is Fail!!!");
					showToastMsg(getString(R.string.get_user_like_unsuccessful_msg));
				}
			}
			
		}
		
	}
	
	/**
	 * The header count is taken from the adapter after the removal, so 10 rows become 9.
	 */
	public void updateAfterDeleteComment(String commentID) {
		Log.i(TAG, "updateAfterDeleteComment:" + commentID);
		mCommentListAdapter.removeItem(mFBCommentInfo);
		setNumberCommentHeader(mCommentListAdapter.getCount());
		notifyDataSetChanged();
	}
	
	/**
	 * Changes mFBCommentInfo in place: the count goes up or down by one and the user-likes flag
	 * follows, which also flips the next context menu between like and unlike.
	 */
	public void updateAfterLikeComment(Boolean isLike) {
		if (isLike) {
			mFBCommentInfo.setLikes(mFBCommentInfo.getLikes() + 1);
			mFBCommentInfo.setUser_likes(true);
		}
		else {
			mFBCommentInfo.setLikes(mFBCommentInfo.getLikes() - 1);
			mFBCommentInfo.setUser_likes(false);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * A like swaps to the unlike icons and adds one; an unlike swaps back and subtracts one, never
	 * below zero.
	 */
	public void updateAfterLikeObject(Boolean isLike) {
		if (isLike) {
			setVisibleLikeIcon(false);
			updateNumberLike(true);
		}
		else {
			setVisibleLikeIcon(true);
			updateNumberLike(false);
		}
	}
	
	private void showFBProcessDialog(final boolean isShow, final String message, final String title) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShow) {
					mProcessingMessage = new ProgressDialog(FBCommentActivity.this);
					mProcessingMessage.setCancelable(false);
					mProcessingMessage.setTitle(title);
					mProcessingMessage.setMessage(message);
					mProcessingMessage.show();
				}
				else {
					if (mProcessingMessage != null) {
						mProcessingMessage.dismiss();
					}
				}
			}
			
		});
	}
	
	/**
	 * On a load timeout, cancels the load, stops the counter, reports the network error, empties
	 * the screen and shows the no-data view, which requestOrientation then leaves in place on
	 * rotation.
	 */
	private TimeOutHandler mTimeOutLoadAllData = new TimeOutHandler() {
		
		@Override
		protected void onTimeOutEventCome() {
			Log.i(TAG, "mTimeOutLoadAllData: onTimeOutEventCome");
			mLoadCommentTask.cancel(true);
			stopTimeOutCounter();
			showProgressDlg(false);
			showToastConnectError();
			clearData();
			setVisibleNoData(true);
		}
	};
	
	/**
	 * Cancels the like task, stops the counter and reports the network error plus a failure
	 * message chosen by the task's isLike flag.
	 */
	private TimeOutHandler mTimeOutSetLikeTask = new TimeOutHandler() {
		
		@Override
		protected void onTimeOutEventCome() {
			Log.i(TAG, "mTimeOutSetLikeTask: onTimeOutEventCome");
			mSetLikeTask.cancel(true);
			stopTimeOutCounter();
			showProgressDlg(false);
			showToastConnectError();
			if (mSetLikeTask.isLike) {
				showToastMsg(getString(R.string.like_unsuccessful_msg));	
			}
			else {
				showToastMsg(getString(R.string.unlike_unsuccessful_msg));
			}
		}
	};
	
	/**
	 * Cancels the delete task and reports the network error and the delete failure; the stored
	 * comment stays in the list.
	 */
	private TimeOutHandler mTimeOutDeleteCommentTask = new TimeOutHandler() {
		
		@Override
		protected void onTimeOutEventCome() {
			Log.i(TAG, "mTimeOutDeleteCommentTask: onTimeOutEventCome");
			mDeleteCommentTask.cancel(true);
			stopTimeOutCounter();
			showProgressDlg(false);
			showToastConnectError();
			showToastMsg(getString(R.string.delete_unsuccessful_msg));
		}
	};
	
	/**
	 * Cancels the likers lookup and reports the network error and the lookup failure.
	 */
	private TimeOutHandler mTimeOutShowUserLikeTask = new TimeOutHandler() {
		
		@Override
		protected void onTimeOutEventCome() {
			Log.i(TAG, "mTimeOutShowUserLikeTask: onTimeOutEventCome");
			mGetUserLikeTask.cancel(true);
			stopTimeOutCounter();
			showProgressDlg(false);
			showToastConnectError();
			showToastMsg(getString(R.string.get_user_like_unsuccessful_msg));
		}
	};
	
	/**
	 * Cancels the post and reports the network error and the post failure; since onPostExecute is
	 * then skipped, the inputs keep their text.
	 */
	private TimeOutHandler mTimeOutPostCommentTask = new TimeOutHandler() {
		
		@Override
		protected void onTimeOutEventCome() {
			Log.i(TAG, "mTimeOutPostCommentTask: onTimeOutEventCome");
			mPostCommentTask.cancel(true);
			stopTimeOutCounter();
			showProgressDlg(false);
			showToastConnectError();
			showToastMsg(getString(R.string.comment_unsuccessful_msg));
		}
	};
}
