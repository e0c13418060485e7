/*
 * Shows server photos one at a time on top of PhotoDetailOnServer, and fills matching landscape
 * and portrait views from each PhotoFBInfo when the base hook onUpdatePhotoInfo reports a
 * position. The options menu and panel menu add save, share and comment actions only in
 * FATHER_MODE, and both drop delete and resize. Saving happens in two steps: a menu handler stores
 * the selected photo in mPhotoFBInfo and its original thumbnail link in savedPath, then opens
 * SDCardFileManager, and onActivityResult reads both fields to start SavePhotoToSDCardASyncTask.
 * The positions of photos first shown while unread are collected in mPhotoIndexReadMap, and
 * onBackAction returns them to the caller together with the ids in mPhotoIDMap.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.controller.FBInterface;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import jp.co.zallanor.yubee.controller.ControllerUtil;
import jp.co.zallanor.yubee.data.common.EYubeeMode;
import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.filebrowser.SDCardFileManager;
import jp.co.zallanor.yubee.management.PanelMenu;
import jp.co.zallanor.yubee.management.PanelMenuItem;
import jp.co.zallanor.yubee.management.PhotoDetailOnServer;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo;
import jp.co.zallanor.yubee.utils.BitlyAndroidApi;
import jp.co.zallanor.yubee.utils.Def;
import jp.co.zallanor.yubee.utils.MenuDef;
import jp.co.zallanor.yubee.utils.YubeePhotoFrame;

public class FBPhotoDetailActivity extends PhotoDetailOnServer implements View.OnClickListener{

	private static final String TAG =
			"FBPhotoDetailActivity";
	
	/**
	 * Filled from KEY_ALBUM_ID in onCreate, and read again from the intent by getAlbumId.
	 */
	private String albumId;
	/**
	 * Fallback album title, used when a photo's FBPhotoInfo has no album info.
	 */
	private String albumName;
	private TextView mDescriptionConentLandscape;
	private TextView mDescriptionConentPortrait;

	/**
	 * Reassigned in onUpdatePhotoInfo to whichever taken-place container is being shown or hidden,
	 * so it holds no lasting state between photos.
	 */
	private LinearLayout takenPlaceLayout=null;
	private TextView mTakenPlaceLandscape;

	private TextView mTitlePhotoLandscape;
	private TextView mTitlePhotoPortrait;
	private TextView mTakenDateLandscape;
	private TextView mTakenDatePortrait;

	private Button mCommentButton;
	private Button mCommentButtonPort;

	private TextView mTakenPlacePortrait;
	
	private FBInterface mFBController = null;
	private FBAccount selectedAccount = null;
	private String mCurrentPhotoId = "";
	private boolean mPhotoIsAvaiable = false;
	/**
	 * Holds whatever execute returns for the latest save task.
	 */
	private Object mTask;
	
	private Button mMapLand;
	private Button mMapPort;
	
	/**key and value of image index list
	 * */
	private HashMap<String, String> mPhotoIndexReadMap = new HashMap<String, String>();
	private SDCardUtil mSDCardUtil = null;
	/**
	 * Set by the save and share handlers and read later in onActivityResult, so a save applies to
	 * the photo that was selected when the save action was picked.
	 */
	private PhotoFBInfo mPhotoFBInfo ;
	/**
	 * Original thumbnail link of the photo being saved; it is both the download source and the
	 * source of the saved file name.
	 */
	private String savedPath;
	
	public static final String KEY_ALBUM_ID = "fb.album.id";
	public static final String KEY_ALBUM_NAME = "fb.album.name";
	public static final String KEY_PHOTO_ID = "fb.photo.id";
	/**
	 * Key under which onBackAction returns the positions of photos read on this screen.
	 */
	public static final String KEY_PHOTO_INDEX_LIST="key_photo_index_list";
	/**
	 * Position of the first photo to show; getPhotoStartIndex uses 0 when the extra is absent.
	 */
	public static final String KEY_START_INDEX="start.index";
	
	private ProgressDialog dlg;
	
	/**
	 * Reads the intent extras and the account before super.onCreate, then binds the views
	 * afterwards.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		mFBController = new FBController(getBaseContext());
		Intent intent = getIntent();
		if (intent != null) {
			mCurrentPhotoId = intent.getStringExtra(KEY_PHOTO_ID);
			albumId = intent.getStringExtra(KEY_ALBUM_ID);
		}
		
		mSDCardUtil = new SDCardUtil(this);
		
		// If the account lookup fails, the error is only printed and selectedAccount stays null;
		// it is used afterwards only in a log line.
		try {
			selectedAccount = mFBController.getUserAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		
		if (getIntent().getExtras() != null) {
			albumName = getIntent().getExtras().getString(KEY_ALBUM_NAME);
		}
		// Runs after super.onCreate; it sets both layouts through setupPhotoInfoLayout and binds
		// the views that onUpdatePhotoInfo writes to.
		setupPhotoInfo();
	}

	/**
	 * The save flow checks the card itself, in saveToSDCard and in onActivityResult.
	 */
	@Override
	protected boolean isSupportSDCardChecking() {
		return false;
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		hideSaveBtnOnEditToolbar();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	protected void cancelDownload() {
		
	}
	
	

	/**
	 * The save and share items exist only in FATHER_MODE, hence the null checks; both are enabled
	 * only when checkPhotoLoadedOkOrNot passes.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean isOKForEdit = checkPhotoLoadedOkOrNot();
		
		if (menu != null && menu.findItem(MenuDef.MENU_UPLOAD_TWITTER) != null) {
			menu.findItem(MenuDef.MENU_UPLOAD_TWITTER).setEnabled(isOKForEdit);
		}
		
		if (menu != null && menu.findItem(MenuDef.MENU_SAVE_SDCARD) != null) {
			menu.findItem(MenuDef.MENU_SAVE_SDCARD).setEnabled(isOKForEdit);
		}
		
		hideUploadPluginMenu(menu);
		
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * This class adds its items before calling super, and removes delete and resize after it, so
	 * those two are dropped even if the base class adds them.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (YubeePhotoFrame.getYubeeMode(this) == EYubeeMode.FATHER_MODE) {
			menu.add(Menu.NONE, MenuDef.MENU_SAVE_SDCARD,
					Menu.NONE, getString(R.string.menu_save_to_sdcard)).setIcon(
					android.R.drawable.ic_menu_save).setEnabled(
					checkPhotoLoadedOkOrNot());
			
			menu.add(Menu.NONE, MenuDef.MENU_UPLOAD_TWITTER,
					Menu.NONE, getString(R.string.menu_upload_twitter)).setIcon(
					R.drawable.ic_menu_twitter).setEnabled(
					checkPhotoLoadedOkOrNot());
			
			menu.add(Menu.NONE, MenuDef.MENU_TAKE_COMMENT_PHOTO_DETAIL,
					Menu.NONE, getString(R.string.menu_take_comment_title)).setIcon(
							android.R.drawable.ic_menu_edit);
		}
		super.onCreateOptionsMenu(menu);
		menu.removeItem(MenuDef.MENU_DELETE);
		menu.removeItem(MenuDef.MENU_RESIZE);	
		
		return true;
	}

	/**
	 * The base class sees every item first; this override then handles its own ids and always
	 * returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MenuDef.MENU_SAVE_SDCARD:
			PhotoInfo selectedPhotoInfo = getSelectedPhotoInfo();
			if (selectedPhotoInfo == null) {
				Log.e(TAG, "selected photo is null, delete is error");
			} else {
				// The photo and its link are kept in fields because the chosen folder arrives
				// later, in onActivityResult.
				mPhotoFBInfo = (PhotoFBInfo)selectedPhotoInfo;
				savedPath = mPhotoFBInfo.getFacebookPhotoInfo().getThumbnailOriginal()
						.getThumbnailLink();
				saveToSDCard();
				Log.e(TAG, "getPhotoFilePath  " + savedPath);
			}
			break;
		case MenuDef.MENU_UPLOAD_TWITTER:
			onUploadTwitter();
			break;
			
		case MenuDef.MENU_TAKE_COMMENT_PHOTO_DETAIL:
			onTakeComment();
			break;
			
		default:
			break;
		}
		return true;
	}

	/**
	 * The upload item is added together with the save item in onCreatePanelMenu, so the check on
	 * the save item also covers the upload item.
	 */
	@Override
	public void onPreparePanelMenu(PanelMenu menu) {
		super.onPreparePanelMenu(menu);
		if (menu != null && menu.findItem(MenuDef.MENU_SAVE_SDCARD) != null) {
			menu.findItem(MenuDef.MENU_SAVE_SDCARD).setEnabled(
					checkPhotoLoadedOkOrNot());
			menu.findItem(MenuDef.MENU_UPLOAD_TWITTER).setEnabled(
					checkPhotoLoadedOkOrNot());
			hideUploadPluginPanelMenu(menu);
		}
	}

	@Override
	public void onCreatePanelMenu(PanelMenu menu) {
		super.onCreatePanelMenu(menu);
		menu.removeItem(MenuDef.MENU_DELETE);
		menu.removeItem(MenuDef.MENU_RESIZE);
		if (YubeePhotoFrame.getYubeeMode(this) == EYubeeMode.FATHER_MODE) {
			PanelMenuItem item = new PanelMenuItem(
					this,
					MenuDef.MENU_SAVE_SDCARD,
					getString(R.string.menu_save_to_sdcard),getResources()
							.getDrawable(android.R.drawable.ic_menu_save));
			menu.add(item, 0, -1);
			
			PanelMenuItem uploadTwitter= new PanelMenuItem(
					this,
					MenuDef.MENU_UPLOAD_TWITTER,
					getString(R.string.menu_upload_twitter),getResources()
							.getDrawable(R.drawable.ic_menu_twitter));
			menu.add(uploadTwitter, 1, 0);
			
			PanelMenuItem comment= new PanelMenuItem(
					this,
					MenuDef.MENU_TAKE_COMMENT_PHOTO_DETAIL,
					getString(R.string.menu_take_comment_title),getResources()
							.getDrawable(android.R.drawable.ic_menu_edit));
			menu.add(comment, 0, -1);
		}
	}

	@Override
	public void onPanelItemSelected(PanelMenuItem item) {
		super.onPanelItemSelected(item);
		switch (item.getId()) {
		case MenuDef.MENU_SAVE_SDCARD:
			PhotoInfo selectedPhotoInfo = getSelectedPhotoInfo();
			if (selectedPhotoInfo == null) {
				Log.e(TAG, "selected photo is null, delete is error");
			} else {
				mPhotoFBInfo = (PhotoFBInfo)selectedPhotoInfo;
				savedPath = mPhotoFBInfo.getFacebookPhotoInfo().getThumbnailOriginal()
						.getThumbnailLink();
				saveToSDCard();
			}
			break;
		case MenuDef.MENU_UPLOAD_TWITTER:
			onUploadTwitter();
			break;
			
		case MenuDef.MENU_TAKE_COMMENT_PHOTO_DETAIL:
			onTakeComment();
			break;
		}
	}
	
	/**
	 * open the comment screen for the selected photo
	 * */
	private void onTakeComment(){
		Log.i(TAG, "onTakeComment");
		PhotoInfo selectedPhotoInfo = getSelectedPhotoInfo();
		if (selectedPhotoInfo == null) {
			Log.e(TAG, "selected photo is null, delete is error");
			return;
		}
		PhotoFBInfo photoFBInfo = (PhotoFBInfo)selectedPhotoInfo;
		// Passes the photo id under "fb_object_id_key", and passes on the "fb.friend.id" extra of
		// this activity's own intent, which may be null.
		if(photoFBInfo!=null){
			FBPhotoInfo fbPhotoInfo = photoFBInfo.getFacebookPhotoInfo();
			if(fbPhotoInfo!=null){
				Intent intent = new Intent(FBPhotoDetailActivity.this, FBPhotoCommentActivity.class);
				intent.putExtra("fb_object_id_key", fbPhotoInfo.getPhotoID());
				// get friend id
				String friendId= null;
				if (getIntent().getExtras()!= null) {
					friendId = getIntent().getExtras().getString("fb.friend.id");
				}
				
				intent.putExtra("fb.friend.id", friendId);
				startActivity(intent);
			}	
		}
	}
	
	/**get link for share
	 * short slink by {@link BitlyAndroidApi}
	 * and then share it. 
	 * **/
	private void onUploadTwitter() {
		Log.i(TAG, "onUploadTwitter");
		PhotoInfo selectedPhotoInfo = getSelectedPhotoInfo();

		if (selectedPhotoInfo == null) {
			Log.e(TAG, "selected photo is null, delete is error");
		}
		// Shortening is wrapped in a catch; on failure sharePath stays null and startShareTwitter
		// is still called with it.
		mPhotoFBInfo = (PhotoFBInfo) selectedPhotoInfo;
		String sharePath =null;
		try{
			BitlyAndroidApi bitlyShorter= new BitlyAndroidApi();
			bitlyShorter.setUp();
             Log.d(TAG, "Link Photo:"+mPhotoFBInfo.getFacebookPhotoInfo().getLinkPhotoInfo() );
             sharePath = bitlyShorter.GetShortUrlAsShouldBeUsed(mPhotoFBInfo.getFacebookPhotoInfo().getLinkPhotoInfo());
            Log.d(TAG, "sharePath:"+sharePath);
		}catch(Exception exc){
			exc.printStackTrace();
		}
		YubeePhotoFrame.startShareTwitter(this, sharePath);
	}

	/**
	 * With no card mounted, a toast is shown; otherwise the folder picker opens, and its reply
	 * comes back to onActivityResult under Def.REQUEST_CODE_SAVE_PHOTO.
	 */
	private void saveToSDCard() {
		if (!SDCardUtil.checkSDCardMounted()) {
			showToastMsg(getString(R.string.msg_no_sdcard));
		} else {
			Intent intent = new Intent(this, SDCardFileManager.class);
			startActivityForResult(intent, Def.REQUEST_CODE_SAVE_PHOTO);
		}
	}
	
	/**
	 * Binds the landscape and portrait views as separate fields, and onUpdatePhotoInfo always
	 * writes to both sets.
	 */
	public void setupPhotoInfo() {
		Log.d(TAG, "setupPhotoInfo");
		setupPhotoInfoLayout(R.layout.fb_photo_detail, R.layout.fb_photo_detail_portrait);
		
		mTitlePhotoLandscape = (TextView) findViewById(R.id.title_photo);
		mTakenDateLandscape = (TextView) findViewById(R.id.taken_date);
		mDescriptionConentLandscape = (TextView) findViewById(R.id.description_conent);
		mTakenPlaceLandscape=(TextView)findViewById(R.id.pi_take_place_land);
		mMapLand =(Button)findViewById(R.id.btn_map_land);

		mTitlePhotoPortrait = (TextView) findViewById(R.id.title_photo_portrait);
		mTakenDatePortrait = (TextView) findViewById(R.id.taken_date_portrait);
		mDescriptionConentPortrait = (TextView) findViewById(R.id.description_conent_portrait);
		mTakenPlacePortrait=(TextView)findViewById(R.id.pi_take_place_port);
		mMapPort =(Button)findViewById(R.id.btn_map_port);
		// Both map buttons and both comment buttons share this activity's onClick, which tells
		// them apart by view id.
		mMapLand.setOnClickListener(this);
		mMapPort.setOnClickListener(this);

		mCommentButtonPort =(Button)findViewById(R.id.btn_comment_port);
		mCommentButtonPort.setVisibility(View.VISIBLE);
		mCommentButtonPort.setOnClickListener(this);
		
		mCommentButton =(Button)findViewById(R.id.btn_comment);
		mCommentButton.setVisibility(View.VISIBLE);
		mCommentButton.setOnClickListener(this);

		TextView page=(TextView)findViewById(R.id.page);
		// Moves the page label to the left with a 15 px left padding.
		page.setPadding(15, 0, 0, 0);
		page.setGravity(Gravity.LEFT);

	}
	
	@Override
	public void onUpdatePhotoInfo(PhotoInfo photoInfo, int photoPosition) {
		Log.d(TAG, "onUpdate photo info at " + photoPosition);
		if (photoInfo == null) {
			Log.e(TAG, "onUpdatePhotoInfo->photo info is null");
			mTitlePhotoLandscape.setText("");
			mTakenDateLandscape.setText("");
			mDescriptionConentLandscape.setText("");

			mTitlePhotoPortrait.setText("");
			mTakenDatePortrait.setText("");
			mDescriptionConentPortrait.setText("");
			
		} else {
			PhotoFBInfo photoFBInfo = (PhotoFBInfo) photoInfo;

			FBPhotoInfo fbPhotoInfo = photoFBInfo.getFacebookPhotoInfo();
			if (fbPhotoInfo != null) {
				String title = fbPhotoInfo.getPhotoName();
				Date takenDate = photoFBInfo.getTakenDate();
				// Stays empty when the photo has no taken date, so the date view then shows a
				// single space.
				String takenDateStr="";
				if(takenDate!=null){
					takenDateStr=ControllerUtil.convertTakenDateToStringGMT0(takenDate);
				}
				
				String description = fbPhotoInfo.getDescripton();
				
				FBAlbumInfo albumInfo = fbPhotoInfo.getAlbumInfo();
				// Uses the album name from the photo's own album info when it has one; otherwise
				// it uses the name passed in the intent.
				if(albumInfo != null){
					setAlbumTitle(albumInfo.getAlbumName());
				}
				else
				{
					setAlbumTitle(albumName);
				}
				
				mTitlePhotoLandscape.setText(" " +title);
				mTakenDateLandscape.setText(" " +takenDateStr);
				mDescriptionConentLandscape.setText(description);

				mTitlePhotoPortrait.setText(" " +title);
				mTakenDatePortrait.setText(" " +takenDateStr);
				mDescriptionConentPortrait.setText(description);
				
				// The place text is computed for every photo but shown only when getGeoPos is
				// non-null; otherwise both place containers are hidden.
				String takenPlace=photoFBInfo.getTakenPlace(getBaseContext());
				if(photoFBInfo.getGeoPos()!=null){
					takenPlaceLayout=(LinearLayout)findViewById(R.id.takenplacelayout);
					takenPlaceLayout.setVisibility(View.VISIBLE);
					mTakenPlaceLandscape.setText(" "+takenPlace);
				}else{
					takenPlaceLayout=(LinearLayout)findViewById(R.id.takenplacelayout);
					takenPlaceLayout.setVisibility(View.GONE);
				}

				if(photoFBInfo.getGeoPos()!=null){
					takenPlaceLayout=(LinearLayout)findViewById(R.id.takenplacelayoutport);
					takenPlaceLayout.setVisibility(View.VISIBLE);
					mTakenPlacePortrait.setText(" "+takenPlace);
				}else{
					takenPlaceLayout=(LinearLayout)findViewById(R.id.takenplacelayoutport);
					takenPlaceLayout.setVisibility(View.GONE);
				}

				Log.d(TAG, "mFBService:" + mFBController);
				Log.d(TAG, "selectedAccount:" + selectedAccount);

				// An unread photo is marked read once and its position is recorded as a string, so
				// position 4 is stored as key "4" with value "4".
				if (photoInfo.isUnRead()) {
					photoInfo.setUnRead(false);
					fbPhotoInfo.getPhotoID();

					if(!mPhotoIndexReadMap.containsKey(photoPosition)){
						mPhotoIndexReadMap.put(""+photoPosition, ""+photoPosition);
					}
				}
			}
		}
	}

	/**
	 * No list is fetched here; the handler is told at once that loading has finished.
	 */
	@Override
	protected void onLoadPhotoInfoList() {
		mHandler.notifyLoadPhotoListFinish();
	}

	/**
	 * Reads albumId from the intent again, and returns null when there is no intent.
	 */
	private String getAlbumId() {
		String albumIdResult=null;
		Intent intent = getIntent();
		if (intent == null) {
			return albumIdResult;
		}
		albumId = intent.getStringExtra(KEY_ALBUM_ID);
		Log.d(TAG, "Facebook albumName  = " + albumId);
		albumIdResult=albumId;
		return albumIdResult;
	}

	@Override
	protected void onBackAction() {
		super.onBackAction();
		//return the read photo indexes and the marked photo ids
		Intent data = new Intent();
		ArrayList<String> photoIndexList=new ArrayList<String>();
		Set<String> keySet=mPhotoIndexReadMap.keySet();
		Iterator<String> iterator;
		if(keySet!=null&&keySet.iterator()!=null){
			iterator=keySet.iterator();
			while(iterator.hasNext()){
				String index=iterator.next();
				photoIndexList.add(index);
			}
		}
		
		ArrayList<String> newMarkPhotoIDList = new ArrayList<String>();
		Set<String> markKeySet=mPhotoIDMap.keySet();
		if(markKeySet!=null&&markKeySet.iterator()!=null){
			iterator=markKeySet.iterator();
			while(iterator.hasNext()){
				String photoID=iterator.next();
				newMarkPhotoIDList.add(photoID);
			}
		}
		
		data.putStringArrayListExtra("key_photo_id_mark_list", newMarkPhotoIDList);
		
		data.putStringArrayListExtra(KEY_PHOTO_INDEX_LIST,
				photoIndexList);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Builds a new FBPhotoDetailDlg for each request.
	 */
	@Override
	protected void onShowPhotoDetailDlg(PhotoInfo photoInfo) {
		FBPhotoDetailDlg photoDlg = new FBPhotoDetailDlg(this);
		photoDlg.setPhotoInfo(photoInfo);
		photoDlg.create().show();
	}

	/**
	 * Refuses deletion by returning false; the delete entries are also removed from both menus.
	 */
	@Override
	protected boolean onDeletePhoto(PhotoInfo deletePhoto) {
		return false;
	}

	@Override
	protected int getPhotoStartIndex() {
		int indexPhoto=0;
		Intent intent = getIntent();
		if (intent == null) {
			return indexPhoto;
		}
		indexPhoto = intent.getIntExtra(KEY_START_INDEX, 0);
		Log.d(TAG, "FB detailt index = "+ indexPhoto);
		return indexPhoto;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A null data intent ends here without saving.
		case Def.REQUEST_CODE_SAVE_PHOTO:
			if (data != null) {
				String currentDirectory = data
						.getStringExtra("current_directory");
				// With no card mounted, a toast is shown and finish is requested.
				if (!SDCardUtil.checkSDCardMounted()) {
					Log.d(TAG, "mounted");
					Toast.makeText(this, R.string.msg_no_sdcard,
							Toast.LENGTH_LONG).show();
					finish();
				}

				// Writability is checked on the external storage root; if it is not writable, only
				// the error toast is shown.
				File sd = Environment.getExternalStorageDirectory();
				boolean checkSDCard = sd.canWrite();
				if (checkSDCard) {
					if (!TextUtils.isEmpty(currentDirectory)) {
						// The selection state is passed to the task as the string "1" or "0".
						String isSelected ="";
						if(mPhotoFBInfo.isSelected())
						{
							isSelected ="1";
						}
						else
						{
							isSelected ="0";
						}
						FBPhotoInfo fbPhotoInfo = mPhotoFBInfo
								.getFacebookPhotoInfo();
						if (fbPhotoInfo != null) {
							// file name is built from the last two "_" parts of the link
							String fileName =savedPath.substring(
									savedPath.lastIndexOf("/") + 1);
							// Example: a link ending in "a_12_34_n.jpg" splits into
							// ["a","12","34","n.jpg"], which gives "34_n.jpg". The name needs at
							// least one underscore for secondIndex to be valid.
							String[] splits=fileName.split("_");
							int lastIndex=splits.length-1;
							int secondIndex=splits.length-2;
							fileName=splits[secondIndex]+"_"+splits[lastIndex];
							Log.d(TAG, "filename = "+fileName);
							// The execute arguments are, in order, the link, the selection flag
							// and the file name; the photo and the target folder go to the
							// constructor.
							mTask = new SavePhotoToSDCardASyncTask(this,	mPhotoFBInfo, currentDirectory).execute(savedPath, isSelected, fileName);
						}
					}
				} else {
					Toast.makeText(this, R.string.text_save_sdcard_error,
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The taken place is shown by onUpdatePhotoInfo instead.
	 */
	@Override
	protected void showTakenPlace(String takenPlaceTemp) {
		//Nothing to do
	}

	/**
	 * The casts to PhotoFBInfo elsewhere in this class expect items of this type.
	 */
	@Override
	protected PhotoInfo createPhotoInfo() {
		return new PhotoFBInfo();
	}
	
	@Override
	protected boolean onSavePhotoSpecification(PhotoInfo photoInfo,
			int photoPosition) {
		
		//return true if support
		return true;
	}

	/**
	 * The map buttons open a map with the selected photo's geo position and address; the comment
	 * buttons in both orientations open the comment screen.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_map_land||v.getId()==R.id.btn_map_port){
			PhotoInfo photoInfo=getSelectedPhotoInfo();
			String geoInfo=photoInfo.getGeoPos();
			String address=photoInfo.getTakenPlace(getBaseContext());
			ControllerUtil.startMapAplication(this,geoInfo,address);
		}else if(v.getId()==R.id.btn_comment_port||v.getId()==R.id.btn_comment){
			onTakeComment();
		}
	}

}
