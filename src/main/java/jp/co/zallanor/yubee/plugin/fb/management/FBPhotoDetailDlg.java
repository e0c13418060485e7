/*
 * Builds the details dialog for one PhotoFBInfo. The constructor inflates fb_detail_photo_dialog,
 * binds the thumbnail, date, album and description views, and adds an OK button that cancels the
 * dialog. onUpdatePhotoDetail then fills the text views from the wrapped FBPhotoInfo.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.lib.util.Log;

import java.util.Date;

import jp.co.zallanor.yubee.data.photo.PhotoInfo;
import jp.co.zallanor.yubee.management.PhotoDetailDlg;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.data.PhotoFBInfo;

public class FBPhotoDetailDlg extends PhotoDetailDlg {
	
	private static final String TAG = "PicasaPhotoDetailDlg";
	private TextView mAlbum;
	private TextView mDescription;
	
	protected FBPhotoDetailDlg(Context context){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context is cast to Activity, and the view with id fb_detail_photo_dialog found in
		// that activity is used as the inflate root.
		View layout = inflater.inflate(R.layout.fb_detail_photo_dialog,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.fb_detail_photo_dialog));
		layout.setBackgroundColor(Color.WHITE);
		setTitle(context.getString(R.string.details_title));
		mThumbnail = (ImageView) layout.findViewById(R.id.photo_thumbnail);
		
		// mThumbnail and mTakenDate are fields of PhotoDetailDlg; mAlbum and mDescription belong
		// to this class.
		mTakenDate = (TextView) layout.findViewById(R.id.published_date);
		mAlbum = (TextView) layout.findViewById(R.id.album);
		mDescription = (TextView) layout.findViewById(R.id.description);
		
		setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		setView(layout);
	}
	
	/**
	 * Reads the wrapped info but sets no text, so no file name is shown.
	 */
	@Override
	protected void showFileName(PhotoInfo photoInfo) {
		if(photoInfo != null){
			PhotoFBInfo photoFBInfo = (PhotoFBInfo)photoInfo;
			photoFBInfo.getFacebookPhotoInfo();
		}
	}

	@Override
	protected void onUpdatePhotoDetail(PhotoInfo photoInfo) {
		// A null photo, or one that is not a PhotoFBInfo, leaves the dialog unchanged.
		if(photoInfo != null && photoInfo instanceof PhotoFBInfo){
			PhotoFBInfo photoFBInfo = (PhotoFBInfo)photoInfo;
			FBPhotoInfo fbPhotoInfo = photoFBInfo.getFacebookPhotoInfo();
			if (fbPhotoInfo != null) {
				FBAlbumInfo albumInfo = fbPhotoInfo.getAlbumInfo();
				if(albumInfo != null){
					String albumName = albumInfo.getAlbumName();
					mAlbum.setText(albumName);
				}
				// Shows the created time in GMT form; this is not the taken date that the activity
				// shows.
				Date date = fbPhotoInfo.getCreated_time();
				if (date != null) {
					mTakenDate.setText(date.toGMTString());
				} 
				
				Log.i(TAG,"Description = "+fbPhotoInfo.getDescripton());
				mDescription.setText(fbPhotoInfo.getDescripton());
			}
		}
	}

}
