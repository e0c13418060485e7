package com.soldarix.dpf.fb.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldarix.dpf.fb.controller.EThumbnailType;

import java.util.ArrayList;
import java.util.Date;

/**
 * A Facebook photo. Its images of each size are taken from the list the server sent.
 */
public class FBPhotoInfo implements Parcelable {
	private String mPhotoID;
	private int mPosition;
	private Date mCreatedTime;
	private Date mUpdatedTime;
	private String mLinkPhotoInfo;
	private String mDescripton;
	private String mPhotoName;
	private ArrayList<FBCommentInfo> mCommentPhoto;
	private ArrayList<FBTagInfo> mTags;
	private FBPhotoThumbnail mThumbnailOriginal;
	private FBPhotoThumbnail mThumbnailNormal;
	private FBPhotoThumbnail mThumbnailAverage;
	private FBPhotoThumbnail mThumbnailSmall;
	private FBAlbumInfo mAlbumInfo;

	/** Builds a photo from a parcel. */
	public static final Parcelable.Creator<FBPhotoInfo> CREATOR = new Parcelable.Creator<FBPhotoInfo>() {
		@Override
		public FBPhotoInfo createFromParcel(Parcel in) {
			FBPhotoInfo photo = new FBPhotoInfo();
			photo.mPhotoID = in.readString();
			photo.mDescripton = in.readString();
			photo.mPhotoName = in.readString();
			return photo;
		}

		@Override
		public FBPhotoInfo[] newArray(int size) {
			return new FBPhotoInfo[size];
		}
	};

	/** @return the photo id */
	public String getPhotoID() {
		return mPhotoID;
	}

	/** @param photoID the photo id */
	public void setPhotoID(String photoID) {
		mPhotoID = photoID;
	}

	/** @param position the place of the photo in its album */
	public void setPosition(int position) {
		mPosition = position;
	}

	/** @return the creation time, or null */
	public Date getCreated_time() {
		return mCreatedTime;
	}

	/** @param createdTime the creation time */
	public void setCreated_time(Date createdTime) {
		mCreatedTime = createdTime;
	}

	/** @param updatedTime the update time */
	public void setUpdated_time(Date updatedTime) {
		mUpdatedTime = updatedTime;
	}

	/** @return the link of the photo page */
	public String getLinkPhotoInfo() {
		return mLinkPhotoInfo;
	}

	/** @param linkPhotoInfo the link of the photo page */
	public void setLinkPhotoInfo(String linkPhotoInfo) {
		mLinkPhotoInfo = linkPhotoInfo;
	}

	/** @return the description (the photo's name on Facebook) */
	public String getDescripton() {
		return mDescripton;
	}

	/** @param descripton the description */
	public void setDescripton(String descripton) {
		mDescripton = descripton;
	}

	/** @return the photo name; when none was set, the file name of its original (else normal) image */
	public String getPhotoName() {
		FBPhotoThumbnail image = mThumbnailOriginal != null ? mThumbnailOriginal : mThumbnailNormal;
		if (mPhotoName != null || image == null || image.getThumbnailLink() == null) {
			return mPhotoName;
		}
		return image.getThumbnailLink().substring(image.getThumbnailLink().lastIndexOf('/') + 1);
	}

	/** @param photoName the photo name */
	public void setPhotoName(String photoName) {
		mPhotoName = photoName;
	}

	/** @return the comments on the photo */
	public ArrayList<FBCommentInfo> getCommentPhoto() {
		return mCommentPhoto;
	}

	/** @param commentPhoto the comments on the photo */
	public void setCommentPhoto(ArrayList<FBCommentInfo> commentPhoto) {
		mCommentPhoto = commentPhoto;
	}

	/** @param tags the people tagged, or null */
	public void setTags(ArrayList<FBTagInfo> tags) {
		mTags = tags;
	}

	/**
	 * Keeps, for each size, the first image of that type.
	 * @param thumbnails the images of the photo, or null
	 */
	public void setPhotoThumbnails(ArrayList<FBPhotoThumbnail> thumbnails) {
		if (thumbnails == null) {
			return;
		}
		for (FBPhotoThumbnail t : thumbnails) {
			if (t.getType() == EThumbnailType.ORGINAL && mThumbnailOriginal == null) {
				mThumbnailOriginal = t;
			} else if (t.getType() == EThumbnailType.NORMAL && mThumbnailNormal == null) {
				mThumbnailNormal = t;
			} else if (t.getType() == EThumbnailType.AVERAGE && mThumbnailAverage == null) {
				mThumbnailAverage = t;
			} else if (t.getType() == EThumbnailType.SMALL && mThumbnailSmall == null) {
				mThumbnailSmall = t;
			}
		}
	}

	/** @return the original image, or null */
	public FBPhotoThumbnail getThumbnailOriginal() {
		return mThumbnailOriginal;
	}

	/** @param thumbnail the original image */
	public void setThumbnailOriginal(FBPhotoThumbnail thumbnail) {
		mThumbnailOriginal = thumbnail;
	}

	/** @return the normal image, or null */
	public FBPhotoThumbnail getThumbnailNormal() {
		return mThumbnailNormal;
	}

	/** @param thumbnail the normal image */
	public void setThumbnailNormal(FBPhotoThumbnail thumbnail) {
		mThumbnailNormal = thumbnail;
	}

	/** @return the average image, or null */
	public FBPhotoThumbnail getThumbnailAverage() {
		return mThumbnailAverage;
	}

	/** @return the small image, or null */
	public FBPhotoThumbnail getThumbnailSmall() {
		return mThumbnailSmall;
	}

	/** @return the album of the photo, or null */
	public FBAlbumInfo getAlbumInfo() {
		return mAlbumInfo;
	}

	/** @param albumInfo the album of the photo */
	public void setAlbumInfo(FBAlbumInfo albumInfo) {
		mAlbumInfo = albumInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPhotoID);
		dest.writeString(mDescripton);
		dest.writeString(mPhotoName);
	}
}
