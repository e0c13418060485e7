/*
 * Builds the upload screen of a photo service and splits its work between the shared code here and
 * a subclass. Photos come either in the starting intent from another app or from the photo-frame
 * app's picker, and fill either the camera lists or the gallery lists; the checked camera radio
 * decides which list is sent. Account, album and new-album work runs in subclass workers that
 * answer on mHandler, which copies each message into mMessage before calling the matching hook. A
 * custom privacy choice waits on TimeOutForLoadCustomDlg for a friend list. Once the upload is
 * handed to a service, the screen shows a notice and closes.
 */
package jp.co.zallanor.yubee.management.upload;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldarix.lib.app.ActivityCustomize;
import com.soldarix.lib.util.GestureAntiDoubleClickEvent;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.TimeOutHandler;

import java.util.ArrayList;
import java.util.List;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.data.photo.PhotoInfoList;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.utils.Def;

/**
 * Upload screen of a photo service: the account, the album spinner, a new-album dialog with its
 * privacy radios, and the photos to send, taken from the photo-frame app's file picker (camera
 * folder or any folder). onCreate calls loadController, setupView and confirmIntentActiontoCheck,
 * then requestUserAccount and requestAlbumList when checkLoginState is true, else redirectLogin.
 * Workers answer through {@link #mHandler}; the upload itself is handed to a service by
 * uploadFromCamera or uploadFromGallery.
 */
public abstract class UploadActivity extends ActivityCustomize implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "UploadActivity";

	/** mHandler message: obj is the album list; calls setAlbumDisplayView. */
	public static final int MSG_ALBUM_LIST = 0;
	/** mHandler message: the account is read; calls setUserAccountDisplayView. */
	public static final int MSG_USER_ACCOUNT = 3;
	/** mHandler message: obj is the new album; calls processHandler_MSG_New_Album_Finish. */
	public static final int MSG_NEW_ALBUM_FINISH = 5;
	/** mHandler message: obj is the name of the album that could not be made. */
	public static final int MSG_NEW_ALBUM_FAIL = 7;
	/** TimeOutForLoadCustomDlg message: obj is the friend list for the custom privacy dialog. */
	public static final int MSG_FRIEND_LIST = 99;

	/**
	 * These are the values mRadioValue can take; each privacy radio of the new-album dialog sets
	 * one of them.
	 */
	private static final String PRIVACY_PUBLIC = "EVERYONE";
	private static final String PRIVACY_PRIVATE = "SELF";
	private static final String PRIVACY_CUSTOM = "CUSTOM";

	/** The last message of {@link #mHandler}, set before its hook is called. */
	protected Message mMessage;
	/** Set by the subclass when its new-album request has answered. */
	protected boolean isLoadFinish = false;
	/** Action that other apps start this screen with, set by confirmIntentActiontoCheck. */
	protected String IntentActionFromOtherApps = null;

	protected ImageView mAvatarMode;
	protected TextView mUploadTitle;
	protected EditText mUploadEditTitle;
	protected TextView mUploadAccountName;
	protected EditText mEdAlbumName;
	protected EditText mEdDescription;
	protected CompoundButton mCameraRadio;
	protected CompoundButton mRadioCustom;
	/** Privacy of the new album: EVERYONE, SELF or CUSTOM. */
	protected String mRadioValue = PRIVACY_PRIVATE;
	protected Dialog newAlbumDlg;

	/** Album names in the spinner, in the order of the subclass's album list. */
	protected List<String> mSpinnerAlbum = new ArrayList<String>();
	protected Spinner mSpinner;
	protected ArrayAdapter<String> spinnerArrayAdapter;
	protected GestureDetector mGestureDetector;

	/** Photos of the camera folder to upload, and their paths. */
	protected PhotoInfoList mPhotoCameraList = new PhotoInfoList();
	protected ArrayList<String> mCameraPhotoPathList = new ArrayList<String>();
	/** Photos chosen in any folder to upload, and their paths. */
	protected PhotoInfoList mPhotoGalleryList = new PhotoInfoList();
	/**
	 * takePhotoPaths fills photoPathSelectedGallery and mPhotoGalleryList together, index for
	 * index.
	 */
	protected ArrayList<String> photoPathSelectedGallery = new ArrayList<String>();
	/** Paths of the photos being uploaded. */
	protected ArrayList<String> mUploadPhotoPathList = new ArrayList<String>();

	private ImageView mAvatar;
	private RadioButton mGalleryRadio;

	/**
	 * Answers of the workers, on the UI thread.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copied because the looper recycles msg once handleMessage returns; the copy keeps
			// what and obj valid for hooks that read mMessage.
			mMessage = Message.obtain(msg);
			switch (msg.what) {
			case MSG_ALBUM_LIST:
				setAlbumDisplayView();
				break;
			case MSG_USER_ACCOUNT:
				setUserAccountDisplayView();
				break;
			case MSG_NEW_ALBUM_FINISH:
				processHandler_MSG_New_Album_Finish();
				break;
			case MSG_NEW_ALBUM_FAIL:
				// On failure this hides the progress, names the album in the message, closes the
				// dialog if one is open, and then calls the subclass's hook.
				showProgressDlg(false);
				showToastCreateAlbumInfo(getString(R.string.upload_create_new_album_fail, msg.obj));
				if (newAlbumDlg != null) newAlbumDlg.dismiss();
				processHandler_MSG_Finish_New_Album();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Waits for the friend list of the custom privacy dialog: message 99 opens the dialog with
	 * it, a time-out opens it with none.
	 */
	protected TimeOutHandler TimeOutForLoadCustomDlg = new TimeOutHandler() {
		@Override
		protected void onTimeOutEventCome() {
			// On time-out the progress is hidden and the dialog opens with no friend list.
			showProgressDlg(false);
			onStartCustomDialogPrivacySetting(null);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages other than the friend list go to the base TimeOutHandler.
			if (msg.what != MSG_FRIEND_LIST) {
				super.handleMessage(msg);
			} else if (!isTimeOut()) {
				stopTimeOutCounter();
				showProgressDlg(false);
				onStartCustomDialogPrivacySetting(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the controller exists before any view or request hook runs, and
		// IntentActionFromOtherApps is set before it is compared below.
		loadController();
		setupView();
		confirmIntentActiontoCheck();
		Intent intent = getIntent();
		// Only a start with the subclass's action brings photos. With no folder extra they count
		// as gallery photos, since only Def.CAMERA_FOLDER selects the camera lists.
		if (IntentActionFromOtherApps != null && IntentActionFromOtherApps.equals(intent.getAction())) {
			takePhotoPaths(intent.getStringArrayListExtra(Def.INTENT_PATH_LISTNAME),
					intent.getIntExtra(Def.ACTION_KEY_UPLOAD_TO_FB, Def.ALL_PHOTO_FOLDER));
		}
		// The account and album requests run only when logged in; otherwise the login opens and
		// nothing is loaded.
		if (checkLoginState()) {
			requestUserAccount();
			requestAlbumList();
		} else {
			redirectLogin();
		}
	}

	/**
	 * Sets the upload_layout and finds its views.
	 */
	protected void setupView() {
		setContentView(R.layout.upload_layout);
		mAvatarMode = (ImageView) findViewById(R.id.upload_ic_view);
		mAvatar = (ImageView) findViewById(R.id.upload_avatar);
		mUploadAccountName = (TextView) findViewById(R.id.upload_acc_name);
		mUploadTitle = (TextView) findViewById(R.id.upload_title);
		mUploadEditTitle = (EditText) findViewById(R.id.upload_edit_title);
		mSpinner = (Spinner) findViewById(R.id.upload_spinner);
		mCameraRadio = (CompoundButton) findViewById(R.id.upload_rd_camera);
		mGalleryRadio = (RadioButton) findViewById(R.id.upload_rd_gallery);
		// The dialog's buttons share this listener but are wired in showNewAlbumDialog, because
		// they exist only in that dialog's layout.
		int[] buttons = {R.id.upload_rd_camera, R.id.upload_rd_gallery, R.id.upload_btn_add_album,
				R.id.upload_btn_upload, R.id.upload_btn_cancel};
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * Buttons of the screen and of the new-album dialog.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One listener serves both the screen and the dialog, comparing ids in turn. A click on
		// either source radio reopens the picker even when that radio is already checked.
		if (id == R.id.upload_rd_camera) {
			pickPhotos(Def.CAMERA_FOLDER);
		} else if (id == R.id.upload_rd_gallery) {
			pickPhotos(Def.ALL_PHOTO_FOLDER);
		} else if (id == R.id.upload_btn_add_album) {
			showNewAlbumDialog();
		} else if (id == R.id.upload_btn_upload) {
			startUpload();
		} else if (id == R.id.upload_btn_cancel) {
			finish();
		} else if (id == R.id.upload_radio_btn_public) {
			// Public and private only record the choice; custom also loads the friend list.
			mRadioValue = PRIVACY_PUBLIC;
		} else if (id == R.id.upload_radio_btn_private) {
			mRadioValue = PRIVACY_PRIVATE;
		} else if (id == R.id.upload_radio_btn_custom) {
			mRadioValue = PRIVACY_CUSTOM;
			// The progress and the time-out counter start before the friend request, so even a
			// quick answer finds the counter already running.
			showProgressDlg(true);
			TimeOutForLoadCustomDlg.startTimeOutCounter();
			onAlbumPrivacySetting();
		} else if (id == R.id.upload_button_new_album_ok) {
			// A name of only spaces is refused and the dialog stays open.
			if (mEdAlbumName.getText().toString().trim().length() == 0) {
				showToastCreateAlbumInfo(getString(R.string.upload_put_album_name));
				return;
			}
			// Cleared before each new-album request; the subclass sets it again when that request
			// answers.
			isLoadFinish = false;
			showProgressDlg(true);
			postNewAlbum();
		} else if (id == R.id.upload_button_new_album_cancel) {
			// newAlbumDlg is set at this point, because this button exists only in the dialog that
			// showNewAlbumDialog opened.
			newAlbumDlg.dismiss();
		}
	}

	/**
	 * Asks the photo-frame app's file picker for photos; the answer comes to onActivityResult
	 * with the folder type as request code.
	 * @param folderType Def.CAMERA_FOLDER or Def.ALL_PHOTO_FOLDER
	 */
	private void pickPhotos(int folderType) {
		// The folder type goes both into the extra and into the request code, so onActivityResult
		// knows which list the answer fills.
		Intent intent = new Intent(Def.YUBEE_ACTION_CALLING_SDCARD_UPLOAD);
		intent.putExtra(Def.ACTION_KEY_UPLOAD_TO_FB, folderType);
		try {
			startActivityForResult(intent, folderType);
		} catch (ActivityNotFoundException e) {
			// With no picker installed the click only logs, and the photo lists stay as they were.
			Log.e(TAG, "no file picker: " + e.getMessage());
		}
	}

	/**
	 * Keeps the picked paths as the camera or the gallery photos, and selects that source.
	 */
	private void takePhotoPaths(ArrayList<String> paths, int folderType) {
		// A missing list keeps the earlier selection.
		if (paths == null) return;
		// Any folder type other than Def.CAMERA_FOLDER fills the gallery lists.
		boolean camera = (folderType == Def.CAMERA_FOLDER);
		ArrayList<String> pathList = camera ? mCameraPhotoPathList : photoPathSelectedGallery;
		PhotoInfoList photoList = camera ? mPhotoCameraList : mPhotoGalleryList;
		// Each pick replaces the earlier one, and the path list and the PhotoInfoList keep the
		// same length and order.
		pathList.clear();
		photoList.clear();
		for (String path : paths) {
			PhotoInfo photoInfo = new PhotoInfo();
			photoInfo.setFilePath(path);
			pathList.add(path);
			photoList.add(photoInfo);
		}
		CompoundButton radio = camera ? mCameraRadio : mGalleryRadio;
		radio.setChecked(true);
		// The label shows the count; for example, three picked camera paths give the camera label
		// followed by " (3)".
		radio.setText(getString(camera ? R.string.label_camerashot : R.string.select_photos)
				+ " (" + paths.size() + ")");
	}

	/**
	 * Checks the account, the album and the photos, then hands the upload to the subclass.
	 */
	private void startUpload() {
		// Checks stop at the first failure, so only one message shows. The photo check reads the
		// list of whichever radio is checked, just as the upload does.
		if (!checkUserAccountForUpload()) {
			showToastCreateAlbumInfo(getString(R.string.upload_no_account_text));
		} else if (!checkAlbumForUpload()) {
			showToastCreateAlbumInfo(getString(R.string.upload_no_album_text));
		} else if ((mCameraRadio.isChecked() ? mPhotoCameraList : mPhotoGalleryList).isEmpty()) {
			showToastCreateAlbumInfo(getString(R.string.upload_notify_get_photos_upload_text));
		} else if (mCameraRadio.isChecked()) {
			// If the camera radio is checked the camera photos go; otherwise the gallery photos
			// go.
			uploadFromCamera();
		} else {
			uploadFromGallery();
		}
	}

	/**
	 * The new-album dialog: name, description and privacy.
	 */
	private void showNewAlbumDialog() {
		// A new dialog is built each time and privacy is reset to private, so choices from a
		// cancelled dialog do not carry over. mEdAlbumName and mRadioCustom then point at this
		// dialog's views.
		newAlbumDlg = new Dialog(this);
		newAlbumDlg.setTitle(R.string.new_album_title);
		newAlbumDlg.setContentView(R.layout.new_album_layout);
		mEdAlbumName = (EditText) newAlbumDlg.findViewById(R.id.upload_edittext_album_name);
		mEdDescription = (EditText) newAlbumDlg.findViewById(R.id.upload_edittext_summary);
		mRadioCustom = (CompoundButton) newAlbumDlg.findViewById(R.id.upload_radio_btn_custom);
		mRadioValue = PRIVACY_PRIVATE;
		int[] buttons = {R.id.upload_radio_btn_public, R.id.upload_radio_btn_private,
				R.id.upload_radio_btn_custom, R.id.upload_button_new_album_ok,
				R.id.upload_button_new_album_cancel};
		for (int id : buttons) {
			newAlbumDlg.findViewById(id).setOnClickListener(this);
		}
		newAlbumDlg.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This method ignores results of other requests, such as a cancelled pick or the login
		// started by redirectLogin; they reach only the superclass.
		if (resultCode == RESULT_OK && data != null
				&& (requestCode == Def.CAMERA_FOLDER || requestCode == Def.ALL_PHOTO_FOLDER)) {
			takePhotoPaths(data.getStringArrayListExtra(Def.INTENT_PATH_LISTNAME), requestCode);
		}
	}

	/**
	 * Starts loading the albums: shows the progress and empties the spinner's names. The subclass
	 * then sends message 0 with the album list.
	 */
	protected void requestAlbumList() {
		showProgressDlg(true);
		// Emptied now so that setAlbumDisplayView can fill it afresh.
		mSpinnerAlbum.clear();
	}

	/**
	 * Fills the spinner from {@link #mSpinnerAlbum} and selects the first album.
	 */
	protected void createAlbumListSpinner() {
		// The adapter holds mSpinnerAlbum itself, so that list must not be replaced afterwards,
		// and later changes show only after notifyDataSetChanged.
		spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mSpinnerAlbum);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setPrompt(getString(R.string.upload_album_selection));
		mSpinner.setAdapter(spinnerArrayAdapter);
		// A user's selection is passed on as its position in mSpinnerAlbum, which matches the
		// subclass's album list.
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				getAlbumSpinnerPos(pos);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mGestureDetector = new GestureDetector(this, new GestureAntiDoubleClickEvent());
		// Every touch on the spinner goes through the GestureAntiDoubleClickEvent detector, and a
		// true result keeps the touch from reaching the spinner itself.
		mSpinner.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		// Chooses the first album at once instead of waiting for the spinner's own selection
		// callback; an empty list chooses nothing.
		if (!mSpinnerAlbum.isEmpty()) getAlbumSpinnerPos(0);
	}

	/**
	 * Common work once the subclass has started the upload service: the upload goes on in the
	 * status bar, so the screen closes.
	 */
	protected void uploadFromCamera() {
		onUploadStarted();
	}

	/**
	 * Same as {@link #uploadFromCamera()} for the gallery photos.
	 */
	protected void uploadFromGallery() {
		onUploadStarted();
	}

	private void onUploadStarted() {
		// The subclass hook runs before the notice and finish, while the activity is still alive.
		processHandler_MSG_Upload_Finish();
		showToastCreateAlbumInfo(getString(R.string.upload_notice_on_status_bar));
		finish();
	}

	/**
	 * @return the paths of the given photos
	 */
	protected ArrayList<String> getPhotoPathList(PhotoInfoList photoList) {
		ArrayList<String> paths = new ArrayList<String>();
		// Paths come out in the list's order, one per photo.
		for (PhotoInfo photoInfo : photoList) {
			paths.add(photoInfo.getFilePath());
		}
		return paths;
	}

	/**
	 * Shows the account's picture; may be called from any thread.
	 */
	protected void setAvatarThumbnail(final Drawable avatar) {
		// Views may only be touched on the UI thread, hence the post.
		runOnUiThread(new Runnable() {
			public void run() {
				mAvatar.setImageDrawable(avatar);
			}
		});
	}

	/**
	 * Shows a message; may be called from any thread.
	 */
	protected void showToastCreateAlbumInfo(String msg) {
		showToastMsg(msg);
	}

	/**
	 * Tells that the album list could not be loaded.
	 */
	protected void showToastNotifyCannotLoadAlbums() {
		showToastCreateAlbumInfo(getString(R.string.upload_cannot_load_album));
	}

	/** Makes the service controller; runs before any other hook. */
	protected abstract void loadController();

	/** @return true when an account is logged in */
	protected abstract boolean checkLoginState();

	/** Opens the login; its result comes to onActivityResult. */
	protected abstract void redirectLogin();

	/** Sets IntentActionFromOtherApps. */
	protected abstract void confirmIntentActiontoCheck();

	/** Reads the account and its picture on a worker, then sends message 3. */
	protected abstract void requestUserAccount();

	/** Shows the account read by requestUserAccount. */
	protected abstract void setUserAccountDisplayView();

	/** Shows the album list of message 0 (in mMessage.obj). */
	protected abstract void setAlbumDisplayView();

	/** Makes the album of the new-album dialog on a worker, then sends message 5 or 7. */
	protected abstract void postNewAlbum();

	/** Shows the new album of message 5 (in mMessage.obj). */
	protected abstract void processHandler_MSG_New_Album_Finish();

	/** Called after a failed new album (message 7) has been shown. */
	protected abstract void processHandler_MSG_Finish_New_Album();

	/** Called once the upload has been handed to the service. */
	protected abstract void processHandler_MSG_Upload_Finish();

	/** @return true when an account can upload */
	protected abstract boolean checkUserAccountForUpload();

	/** @return true when an album is chosen */
	protected abstract boolean checkAlbumForUpload();

	/** Chooses the album at the spinner position. */
	protected abstract void getAlbumSpinnerPos(int pos);

	/** Puts the camera upload request into the bundle. */
	public abstract Bundle saveToBundleCamera(Bundle savedState);

	/** Puts the gallery upload request into the bundle. */
	public abstract Bundle saveToBundleGallery(Bundle savedState);

	/** Builds the service's photo list from mPhotoGalleryList. */
	protected abstract void getPhotoArrayListGallery();

	/** Builds the service's photo list from mPhotoCameraList. */
	protected abstract void getPhotoArrayListCamera();

	/** Loads the friends for the custom privacy and answers on TimeOutForLoadCustomDlg. */
	protected abstract void onAlbumPrivacySetting();

	/** Opens the custom privacy dialog with the friend list of msg, or none when msg is null. */
	protected abstract void onStartCustomDialogPrivacySetting(Message msg);
}
