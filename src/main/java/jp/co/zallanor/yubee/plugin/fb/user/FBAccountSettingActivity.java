/*
 * Shows the signed-in Facebook account with its avatar and a paged friend list, and runs a login
 * first when no account is stored. onCreate builds the views, then processLogin either shows the
 * stored account or starts a login. The login listener and the getFBAccount worker thread post
 * what happened to handler, and the MSG_FINISH_LOGIN case saves the account and calls finishLogin.
 * finishLogin starts two threads, one for the avatar and one for the friend list, and the friend
 * list is shown in blocks of NUMBER_OF_FRIEND_BLOCK that the footer's "see more" button extends.
 * Friend thumbnails come through the inherited loader, which calls the getCount, getItem and
 * onLoadingThumbnail hooks at the end against the shared mFBUserList.
 */
package jp.co.zallanor.yubee.plugin.fb.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarix.dpf.fb.controller.CommonHandler;
import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.controller.FBInterface;
import com.soldarix.dpf.fb.controller.FBServiceDef;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBUserInfo;
import com.soldarix.dpf.fb.data.FBUserList;
import com.soldarix.dpf.fb.listener.FacebookListener;
import com.soldarix.lib.data.EThumbnailState;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.views.TitleBar;
import com.soldarix.lib.views.ToastMini;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import jp.co.zallanor.yubee.controller.ThemeController;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.controller.slideshow.SlideshowFBDBUtil;
import jp.co.zallanor.yubee.plugin.fb.management.FBAlbumActivity;
import jp.co.zallanor.yubee.plugin.fb.utils.FBDef;

/**
 * Also the click listener for the logout button, the owner thumbnail and the "see more" footer
 * button, which onClick tells apart by view id.
 */
public class FBAccountSettingActivity extends ActivityThumbnailsLoading
		implements View.OnClickListener {

	private static final String TAG = "FBAccountSettingActivity";

	/**
	 * Message codes for handler. The login callbacks and worker threads post them, and the switch
	 * below acts on each one.
	 */
	private static final int MSG_FINISH_LOGIN = 7;

	private static final int MSG_START_PRG = 11;

	protected static final int MSG_INVALID_ACCOUNT = 13;

	private static final int MSG_LOGIN_FAIL = 14;

	protected static final int MSG_LOGIN_WRONG_DATE_TIME = 15;

	private FBController mFBController;

	private ProgressDialog mProgressDialog;

	private AlertDialog alertDialog;

	// For toast mini
	private ToastMini mToastMini = null;

	/**
	 * Read before each login error, invalid-account notice or account result is posted; while true
	 * those messages are dropped.
	 */
	private boolean isTimeOut = false;

	/**
	 * Used when the activity was started with the action "action.key.request.login". It stores the
	 * account, reports RESULT_OK or RESULT_CANCELED to the caller and closes without showing the
	 * friend list.
	 */
	protected void finishRedirectLogin(FBAccount account) {
		Log.i(TAG, "finishRedirectLogin");
		boolean result = mFBController.addUserAccount(account);
		if (result) {
			setResult(RESULT_OK);

		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Turns each login outcome into its UI step: a progress dialog, a toast, saving the account or
	 * closing the screen.
	 */
	private CommonHandler handler = new CommonHandler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_INVALID_ACCOUNT:
				dismissProgressDlg();
				Log
						.d(TAG, "Account is invalid");
				showNotifyInvalidAccout();
				break;

			case MSG_START_PRG:
				showProgressDlg(getString(R.string.fb_loading_user));
				Log.d(TAG, "send msg start prg");
				// The access token that onComplete put in msg.obj. It starts the account fetch on
				// a worker thread.
				String access_token = (String) msg.obj;
				if (access_token != null) {
					getFBAccount(access_token);
				}
				break;

			// MSG_ERROR_LOGIN has no break, so it falls through and gets the same dialog dismissal,
			// failure toast and finish as MSG_LOGIN_FAIL.
			case CommonHandler.MSG_ERROR_LOGIN: // login error
				Log.e(TAG,
						"MSG_ERROR_LOGIN");
			case MSG_LOGIN_FAIL:
				dismissProgressDlg();
				actionFailed();
				finish();
				break;

			case MSG_FINISH_LOGIN:
				dismissProgressDlg();
				// Set before saving so that onLogOut, the thumbnail click and the avatar thread
				// all see this account.
				mAccount = (FBAccount) msg.obj;

				Intent intent = getIntent();
				// A redirect login only reports back to its caller. Any other start shows the
				// account screen after the save.
				if (intent != null
						&& intent.getAction() != null
						&& intent.getAction().equalsIgnoreCase(
								"action.key.request.login")) {
					finishRedirectLogin(mAccount);

				} else {
					boolean result = mFBController.addUserAccount(mAccount);
					Log.d(TAG, "result save DB:" + result);
					if (result) {
						finishLogin(mAccount);
					} else {
						Log
								.e(TAG,
										"Save BD Fail, so finish account setting");
						// If the account could not be saved, the screen closes instead of showing
						// an account that is not stored.
						finish();
					}
				}
				break;

			case MSG_LOGIN_WRONG_DATE_TIME:
				Log.e(TAG, "MSG_LOGIN_WRONG_DATE_TIME");
				dismissProgressDlg();
				// Cancelling first replaces a toast that is still showing instead of queuing
				// behind it.
				mToastMini.cancel();
				mToastMini.setText(getString(R.string.msg_wrong_date_time));
				mToastMini.show();
				finish();
				break;

			default:
				break;
			}
		}
	};

	private Button mOKButton;

	private TextView mFriendListText;

	private LinearLayout mLogoutLayout;

	private LinearLayout mFooterLayout;

	/**
	 * 
	 * Item of list
	 */
	private FBUserList mFBUserList = new FBUserList();

	private ListView mListViewYourFriends;

	private FBAccountAdapter mFBAccountAdapter;

	private Button mLogoutButton;

	private ImageView mImgView;

	private LinearLayout mAccountMainLayout;

	private LinearLayout mMyFriendListLayout;

	private TextView mTextViewEmail;

	private int TotalNumberofFriend;

	private FBAccount mAccount = null;
	
	/**
	 * Page size for the friend list. For 60 friends the first screen shows 25, the first "see
	 * more" asks for 25 from offset 25, and the second gets the last 10 from offset 50. A page
	 * shorter than 25 hides the button.
	 */
	private final int NUMBER_OF_FRIEND_BLOCK = 25;

	/**
	 * Function: onCreate
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// Window features have to be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Log.enabledLogcat(false);
		ThemeController.applySharedTheme(this);
		setContentView(R.layout.fb_account_setting);
		setTitle(getString(R.string.title_fb_account_setting));

		mFBController = new FBController(this);
		mToastMini = new ToastMini(this);
		mToastMini.setDuration(Toast.LENGTH_LONG);

		// setupView has to come first, because processLogin can call finishLogin right away and
		// that writes to these views.
		setupView();
		processLogin();
	}

	/**
	 * Writes a flag under "key.just.finish" in the default preferences. onResume sets it to true
	 * and onDestroy sets it to false, so other code can check whether this screen is alive.
	 */
	public static void saveExistAccountSetting(Context context, boolean isExist) {
		Log.d(TAG, "saveExistAccountSetting:" + isExist);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("key.just.finish", isExist);
		editor.commit();
	}

	/**
	 * Returns false when the flag has never been written.
	 */
	public static boolean isExistAccountSetting(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(
				"key.just.finish", false);
	}

	/**
	 * Function: setupView
	 * 
	 */
	private void setupView() {
		Log.i(TAG, "setupView");
		mAccountMainLayout = (LinearLayout) findViewById(R.id.my_account_main_layout);

		mLogoutButton = (Button) findViewById(R.id.button_logout);
		mLogoutButton.setOnClickListener(this);

		mMyFriendListLayout = (LinearLayout) findViewById(R.id.your_friends_list_main_layout);

		mListViewYourFriends = (ListView) findViewById(R.id.your_friends_list_view);
		mListViewYourFriends
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View view,
							int pos, long arg3) {
						onClickFriendList(pos);
					}
				});
		// The activity itself receives the list's scroll and touch events. onTouch returns false,
		// so touches still reach the list.
		mListViewYourFriends.setOnScrollListener(this);
		mListViewYourFriends.setOnTouchListener(this);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mFooterLayout = new LinearLayout(this);
		Button button = new Button(this);
		button.setText(getString(R.string.label_see_more));
		// The button gets a string resource id as its view id. Resource ids are unique across R,
		// so onClick can match it without a clash with layout ids.
		button.setId(R.string.label_see_more);
		button.setOnClickListener(this);
		mFooterLayout.addView(button, param);
		mFooterLayout.setGravity(Gravity.CENTER);
		// Older Android versions require footer views to be added before setAdapter, which is why
		// this comes first.
		mListViewYourFriends.addFooterView(mFooterLayout);

		mListViewYourFriends.setFooterDividersEnabled(false);
		mFBAccountAdapter = new FBAccountAdapter(this);
		mListViewYourFriends.setAdapter(mFBAccountAdapter);

		// Both stay hidden until finishLogin shows the section and setListView shows the list.
		mListViewYourFriends.setVisibility(View.GONE);
		mMyFriendListLayout.setVisibility(View.GONE);

		mTextViewEmail = (TextView) findViewById(R.id.text_view_account);

		mFriendListText = (TextView) findViewById(R.id.my_account_friend_list_text);

		mLogoutLayout = (LinearLayout) findViewById(R.id.logout_layout);
		mLogoutLayout.setVisibility(View.GONE);

		mImgView = (ImageView) findViewById(R.id.fb_owner_thumbnail);
		mImgView.setOnClickListener(this);

	}

	/*
	 * Function: onClick
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.button_logout) {
			onLogOut();

		} else if (v.getId() == R.id.fb_owner_thumbnail) {
			onClickAccountThumbnail();
		} else if (v.getId() == R.string.label_see_more) {
			onClickSeeMoreBtn();
		}
	}

	/**
	 * Builds the header text, for example 42 friends gives the label followed by " (42):". The
	 * update is posted to the UI thread because the friend-list thread calls this.
	 */
	protected void setNumberFriendHeader(final int num) {

		Log.d(TAG, "-->setNumberFriendHeader" + num);

		runOnUiThread(new Runnable() {

			public void run() {
				final String friendListTextStr = getString(R.string.fb_your_friends_list)
						+ " (" + num + ")" + ":";
				TextView frinedListTitle = (TextView) findViewById(R.id.my_account_friend_list_text);
				frinedListTitle.setText(friendListTextStr);
			}
		});
	}

	/**
	 * Called from worker threads and from setListView, so the footer change is always posted to
	 * the UI thread.
	 */
	protected void setVisibleSeeMoreBtn(boolean visible) {
		Log.d(TAG, "setVisibleSeeMoreBtn:" + visible);
		final boolean isShow = visible;

		runOnUiThread(new Runnable() {

			public void run() {
				if (isShow) {
					mListViewYourFriends.addFooterView(mFooterLayout);
				} else {
					mListViewYourFriends.removeFooterView(mFooterLayout);
				}
			}
		});
	}

	@Override
	protected void showProgressBar(final boolean show) {
		// Posted to the UI thread because worker threads call this. Any exception from the lookup
		// is printed and swallowed.
		runOnUiThread(new Runnable() {

			public void run() {
				try {
					View progess = findViewById(R.id.progressbar_loading);
					if (show) {
						progess.setVisibility(View.VISIBLE);
					} else {
						progess.setVisibility(View.GONE);
					}
					Log.d(TAG, "show progress bar show=" + show);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected LoadMoreFriendsTask mLoadMoreFrinedsTask = null;

	/**
	 * see more btn
	 */
	private void onClickSeeMoreBtn() {

		// A fresh task is made on each click because an AsyncTask instance can run only once.
		mLoadMoreFrinedsTask = new LoadMoreFriendsTask();
		mLoadMoreFrinedsTask.execute();

	}

	/**
	 * Function: onLogOut
	 */
	private void onLogOut() {
		// Clear information of account current
		// if the users log out Slideshow Management,
		// delete all photos related to the account
		try {
			// Steps run in order: slideshow photos, then the stored account, then logout with the
			// saved token. If a step fails, the later steps are skipped and only a warning is
			// logged.
			SlideshowFBDBUtil slideshowFBDBUtil = new SlideshowFBDBUtil(
					getApplicationContext());
			boolean isDelete = slideshowFBDBUtil.deletePhotos();

			// If delete all photos related to the account success, we do
			// continue to delete user account from database
			if (isDelete) {
				isDelete = mFBController.deleteUserAccount(mAccount.getUserID());
				// Logout facebook
				if (isDelete) {
					mFBController.setAccessToken(mAccount.getAuth());
					mFBController.logOut(this);

				} else {
					Log
							.w(
									TAG,
									"Logout FAIL because delete user account is fail");
				}

			} else {
				Log
						.w(
								TAG,
								"Logout FAIL because delete slide show object setting is fail");
			}

		} catch (MalformedURLException e) {
			Log.e(TAG, "log out is fail");
			e.printStackTrace();

		} catch (IOException e) {
			Log.e(TAG, "log out is fail");
			e.printStackTrace();
		}
		// Runs in every case, including failed deletes and I/O errors, so the screen always closes
		// after a logout attempt.
		finish();
	}

	/**
	 * 
	 * onClickAccountThumbnail
	 */
	private void onClickAccountThumbnail() {
		Log
				.i(TAG,
						"onClickAccountThumbnail");
		// mAccount is still null until a stored account is found or a login finishes.
		if (mAccount == null) {
			Log.e(TAG,
					"account is null");
			return;
		}

		// Unlike onClickFriendList, this passes no "fb.friend.id" extra.
		Intent intent = new Intent(FBAccountSettingActivity.this,
				FBAlbumActivity.class);
		startActivity(intent);
	}

	@Override
	public void onForceStopActivity() {

	}

	protected void onClickFriendList(int pos) {
		Log.i(TAG, "onClickFriendList" + " - position:"
				+ pos);
		// A position with no user behind it makes getItem return null, and the null check then
		// ignores the click.
		FBUserInfo userInfo = (FBUserInfo) mFBAccountAdapter.getItem(pos);
		if (userInfo != null) {
			Intent intent = new Intent(FBAccountSettingActivity.this,
					FBAlbumActivity.class);
			intent.putExtra("fb.friend.id", userInfo
					.getUserID());
			startActivity(intent);
		}
	}

	/**
	 * Shows the stored account if there is one, otherwise starts a Facebook
	 * login
	 */
	private void processLogin() {
		// Only the login branch calls the network first. A stored account goes straight to
		// finishLogin with its saved token.
		if (mFBController.getUserAccount() != null) {
			Log.d(TAG,
					"-->processLogin + wa CAN get a "
							+ "user account to check accesstoken");
			mAccount = mFBController.getUserAccount();
			finishLogin(mAccount);

		} else {
			FBInterface fbInterface = new FBController(this);
			// The callbacks below do not touch views; they only post to handler or call finish().
			fbInterface.logIn(this, new FacebookListener() {

				public void onBackKey() {
					Log.d(TAG, "onBackKey");
					finish();
				}

				public void onError(String msg, int errorCode) {
					Log.i(TAG, "Log in error = " + msg
							+ ", errorCode=" + errorCode);
					if (!isTimeOut) {
						// 1911: device date/time is wrong
						if (errorCode == 1911) {
							handler.sendEmptyMessage(MSG_LOGIN_WRONG_DATE_TIME);

						} else {
							handler.sendEmptyMessage(MSG_LOGIN_FAIL);
						}
					}
				}

				// A null token counts as an invalid account rather than a failure, so the screen
				// stays open after the notice.
				public void onComplete(String access_token, long expireTime) {
					if (access_token != null) {
						Message msg = handler.obtainMessage(MSG_START_PRG);
						msg.obj = access_token;
						handler.sendMessage(msg);
					} else {
						Log
								.i(TAG,
										"Acoount is invalid");
						if (!isTimeOut) {
							handler.sendEmptyMessage(MSG_INVALID_ACCOUNT);
						}
					}
				}

			});
		}
	}

	/**
	 * Any dialog still showing is closed before a new one is made, so only one is on screen at a
	 * time. The dialog cannot be cancelled, so the user waits for the account fetch.
	 */
	private void showProgressDlg(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					try {
						mProgressDialog.dismiss();
					}catch (Exception e) {
						e.printStackTrace();
					}				
				}
				mProgressDialog = null;
				mProgressDialog = new ProgressDialog(FBAccountSettingActivity.this);
				mProgressDialog.setMessage(msg);
				mProgressDialog.setCancelable(false);
				try {
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Function: getFBAccount get user account info
	 * 
	 * @param auth
	 */
	private void getFBAccount(final String auth) {
		// Request to Server
		new Thread(new Runnable() {
			public void run() {
				FBInterface fbInterface = new FBController(
						FBAccountSettingActivity.this);
				try {
					Log
							.d(TAG,
									"getFBAccount");
					FBAccount account = fbInterface.getInfoOfUser(auth,
							FBServiceDef.OWNER);
					if (!isTimeOut) {
						if (account != null) {
							// The token is stored on the account because getFriendList and logOut
							// later read it from there.
							account.setAuth(auth);
							Message msg = handler
									.obtainMessage(MSG_FINISH_LOGIN);
							msg.obj = account;
							handler.sendMessage(msg);
						} else {
							// A null account and a thrown exception both lead to
							// handler.sendMSGErrorLogin().
							handler.sendMSGErrorLogin();
						}

					}

				} catch (Exception e) {
					if (!isTimeOut) {
						handler.sendMSGErrorLogin();
					}
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created as a field, so it is tied to the thread that builds the activity. The friend-list
	 * thread uses it to show the error dialog.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case CONNECT_FAIL:
				showConnectionErrorDialog();
				break;

			default:
				break;
			}
		}
	};

	private final int CONNECT_FAIL = 1;

	/**
	 * Function: finishLogin
	 * 
	 * @param account
	 */
	private void finishLogin(final FBAccount account) {

		Log
				.d(TAG, "finisth Login");
		// Runs on the UI thread; both the stored-account path and handler call it. Long work goes
		// to the two threads below.
		mAccountMainLayout.setVisibility(View.VISIBLE);

		mTextViewEmail.setText(account.getDisplayName());

		mLogoutLayout.setVisibility(View.VISIBLE);

		mMyFriendListLayout.setVisibility(View.VISIBLE);
		// A placeholder until the download below finishes. A failed download leaves the
		// placeholder in place.
		mImgView.setImageResource(R.drawable.ic_avatar);
		dismissProgressDlg();
		// Stays visible until the friend-list thread or the thumbnail loading turns it off.
		showProgressBar(true);
		// GET AVATART
		new Thread(new Runnable() {

			public void run() {
				try {
					Log
							.d(TAG,
									"get avatart");
					final Drawable avatar = mFBController.getAvatar(
							account.getUserID(),
							FBDef.AVATAR_THUMBNAIL_DEFAULT_WIDTH, FBDef.AVATAR_THUMBNAIL_DEFAULT_HEIGHT);

					runOnUiThread(new Runnable() {

						public void run() {
							if (avatar != null) {
								// Writes to mAccount; every shown caller passes mAccount as
								// account.
								mAccount.setAvatarDrawable(avatar);
								mImgView.setImageDrawable(avatar);
							}
						}
					});

				} catch (Exception e) {
					Log
							.e(TAG,
									"Error while getting avatar of account");
					e.printStackTrace();
				}
			}
		}).start();

		// GET FRIEND LIST
		new Thread(new Runnable() {

			public void run() {
				// If getFriendList throws, this empty list remains. That leads to the "no friend"
				// text, not the connection error dialog that a null result brings.
				FBUserList friendList = new FBUserList();
				try {
					friendList = mFBController.getFriendList(
							account.getUserID(), account.getAuth(), 0, 0);
					Log
							.d(TAG,
									"finisth Login ==> get friends list");
				} catch (Exception e) {

					e.printStackTrace();

				}

				FBUserList newFBUserList = new FBUserList();

				if (friendList != null) {
					int size = friendList.size();
					// The header counts the whole result, while the list shows only the first
					// block. With 42 friends the header says (42) and 25 rows appear.
					setNumberFriendHeader(size);
					if (size == 0) {
						showProgressBar(false);
						showTextNoFriend();

					} else if (friendList.size() > NUMBER_OF_FRIEND_BLOCK) {
						// subList is a view of friendList, so its items are copied into a new list
						// before it is handed to setListView.
						List<FBUserInfo> subList = friendList.subList(0, NUMBER_OF_FRIEND_BLOCK);
						newFBUserList.addAll(subList);
						setListView(newFBUserList);

					} else {

						setListView(friendList);
					}

				} else {
					showProgressBar(false);
					showTextNoFriend();
					mHandler.sendEmptyMessage(CONNECT_FAIL);
				}
			}
		}).start();

	}

	private void showTextNoFriend() {
		runOnUiThread(new Runnable() {
			public void run() {
				TextView textView = (TextView) findViewById(R.id.text_view_no_friend_fb);
				textView.setVisibility(View.VISIBLE);
				mListViewYourFriends.setVisibility(View.GONE);
			}
		});
	}

	private void showConnectionErrorDialog() {
		alertDialog = new AlertDialog.Builder(this)
				.create();
		alertDialog
				.setTitle(getString(R.string.attention_error_authentication_fb_connection));
		alertDialog
				.setMessage(getString(R.string.error_authentication_fb_connection));
		alertDialog.setButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		alertDialog.show();
	}

	private void loadUploadLayout() {
		ThemeController.applySharedTheme(this);

		mOKButton = (Button) findViewById(R.id.upload_ok_btn);
		mOKButton.setVisibility(View.VISIBLE);
		mOKButton.setOnClickListener(this);

		// TextView
		mFriendListText.setVisibility(View.GONE);

	}

	/**
	 * Null or empty lists are ignored. The shared list is replaced on the UI thread, so the
	 * adapter and the thumbnail hooks read the same list.
	 */
	public void setListView(final FBUserList fbUserList) {
		if (fbUserList != null && fbUserList.size() > 0) {

			// Loop:Thumbnail
			runOnUiThread(new Runnable() {
				public void run() {
					mFBUserList = fbUserList;
					mFBAccountAdapter.setUserList(mFBUserList);
					// A first block smaller than 25 means there is nothing more to fetch, so the
					// footer is removed.
					if (fbUserList.size() < NUMBER_OF_FRIEND_BLOCK) {
						setVisibleSeeMoreBtn(false);
					}
					notifyDataSetChanged();

					mListViewYourFriends.setVisibility(View.VISIBLE);
					showProgressBar(true);
					startLoadingThumbnails(300L);
				}
			});

		}
	}

	/**
	 * loadFriendThumbnail loop to get Thumnail of this friend.
	 * 
	 * @param index
	 *            position in the friend list to start loading from
	 */
	private void loadFriendThumbnail(final int index) {
		new Thread(new Runnable() {

			public void run() {
				showProgressBar(true);
				// Reads mFBUserList.size() on each pass, so friends appended meanwhile are loaded
				// too. If one avatar fails, only that friend is skipped.
				for (int i = index; i < mFBUserList.size(); i++) {

					// Stops as soon as onDestroy has run, so no more network calls are made for a
					// destroyed screen.
					if (isDestroy) {
						Log.w(TAG,
								"AccountSetting is Destroy so stop thread load avatar now.");
						return;

					} else {
						FBUserInfo item = mFBUserList.get(i);

						Drawable avatar = null;
						try {
							Log
									.d(TAG,
											"try to get avatar a friend, user id = "
													+ item.getUserID());
							avatar = mFBController
									.getAvatar(item.getUserID(),
											FBDef.AVATAR_THUMBNAIL_DEFAULT_WIDTH,
											FBDef.AVATAR_THUMBNAIL_DEFAULT_HEIGHT);
							item.setAvatarDrawable(avatar);
							notifyDataSetChanged();

						} catch (Exception e) {
							Log
									.e(TAG,
											"Error when get avatar of a friend");
							e.printStackTrace();
						}
					}
				}
				// finish load thubnail so we do can not display anymore
				showProgressBar(false);
			}
		}).start();

	}

	/**
	 * The adapter may only be notified on the UI thread, and many callers here are worker threads.
	 */
	private void notifyDataSetChanged() {
		runOnUiThread(new Runnable() {

			public void run() {
				mFBAccountAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Set by onDestroy and polled by loadFriendThumbnail's thread.
	 */
	private boolean isDestroy = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		isDestroy = true;
		saveExistAccountSetting(this, false);
		// Drops loaded drawables once the screen is gone.
		clearAllThumbnails();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		saveExistAccountSetting(this, true);
	}

	private void dismissProgressDlg() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showNotifyInvalidAccout() {
		mToastMini.cancel();
		mToastMini.setText(getString(R.string.fb_account_invalid_account));
		mToastMini.show();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TitleBar titleBar = (TitleBar) findViewById(R.id.layout_top);
		if (titleBar != null) {
			titleBar.setTitle(title);
		}
	}

	private void actionFailed() {
		mToastMini.cancel();
		mToastMini.setText(getString(R.string.fb_status_login_fail));

		mToastMini.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log
					.d(TAG,
							"KEYCODE_BACK");
			// finish() only closes the screen; the key still goes on to super.onKeyDown.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCancelLoadingThumbnail(int index) {

	}

	@Override
	protected void onFinishLoadingThumbnail(int index) {

	}

	/**
	 * Fetches the next block with mAccount's id and token, using the current list size as the
	 * offset. The result is appended to mFBUserList.
	 */
	private class LoadMoreFriendsTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			if (!isCancelled()) {
				try {
					showProgressDlg(true);
					FBUserList moreFriendsList = mFBController.getFriendList(
							mAccount.getUserID(), mAccount.getAuth(),
							NUMBER_OF_FRIEND_BLOCK, mFBUserList.size());
					if (moreFriendsList != null) {
						// the adapter's list changes on the UI thread, together with its notification
						runOnUiThread(new Runnable() {
							public void run() {
								mFBUserList.addAll(moreFriendsList);
								mFBAccountAdapter.notifyDataSetChanged();
							}
						});

						// Checks only the size of the returned page. A page of 10 is less than 25,
						// so the footer is removed.
						if (moreFriendsList.size() < NUMBER_OF_FRIEND_BLOCK) {
							setVisibleSeeMoreBtn(false);
						}
						notifyDataSetChanged();
						// Restarts the inherited loader so the new rows get thumbnails.
						startLoadingThumbnails();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				showProgressDlg(false);
			}
			// The Boolean result is always null.
			return null;
		}

	}

	private void clearThumbnailOfUser(FBUserInfo user) {
		if (user != null) {
			if (user.getAvatarDrawable() != null) {
				// Unhooking the callback stops the drawable from keeping a reference to the view
				// that last drew it.
				user.getAvatarDrawable().setCallback(null);
				user.setAvatarDrawable(null);
			}
			// Going back to NONE means the loader treats the user as not loaded and fetches again.
			user.setThumbnailState(EThumbnailState.NONE);
		}
	}

	    @Override
	    protected void clearThumbnailAtIndex(int index) {
		FBUserInfo user = (FBUserInfo) getItem(index);
		clearThumbnailOfUser(user);
	    }

	@Override
	protected int getCount() {
		// A null list counts as empty, so the loader finds nothing to do.
		return mFBUserList == null ? 0 : mFBUserList.size();
	}

	@Override
	protected int getFirstVisiblePosition() {
		return mListViewYourFriends
				.getFirstVisiblePosition();
	}

	@Override
	protected Object getItem(int index) {
		// Out-of-range indexes give null instead of an exception. For 25 friends, index 25 (the
		// footer row) returns null.
		return (mFBUserList == null
				|| index >= getCount() || index < 0) ? null
				: mFBUserList.get(index);
	}

	@Override
	protected int getLastVisiblePosition() {
		return mListViewYourFriends.getLastVisiblePosition();
	}

	@Override
	protected EThumbnailState getThumbnailState(int index) {
		FBUserInfo user = (FBUserInfo) getItem(index);
		return user.getThumbnailState();
	}

	/**
	 * Called by the inherited loader for one row. The state is PROCESSING during the request, then
	 * LOAD_OK or LOAD_FAIL depending on whether a drawable came back.
	 */
	@Override
	protected void onLoadingThumbnail(int index) {
		Drawable avatar = null;
		final FBUserInfo item = (FBUserInfo) getItem(index);
		try {
			item.setThumbnailState(EThumbnailState.PROCESSING);
			avatar = mFBController.getAvatar(item.getUserID(),
					FBDef.AVATAR_THUMBNAIL_DEFAULT_WIDTH, FBDef.AVATAR_THUMBNAIL_DEFAULT_HEIGHT);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (avatar != null ) {
			item.setThumbnailState(EThumbnailState.LOAD_OK);
		} else {
			item.setThumbnailState(EThumbnailState.LOAD_FAIL);
		}
		// Stored even when null, which drops any earlier drawable for a failed load.
		item.setAvatarDrawable(avatar);
		notifyDataSetChanged();
		
	}

	@Override
	protected void onPreLoadingThumbnail(int index) {

	}

	/**
	 * Returning false leaves the touch unconsumed, so the list keeps scrolling and handling clicks
	 * normally.
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

}
