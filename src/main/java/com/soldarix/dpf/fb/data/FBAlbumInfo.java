package com.soldarix.dpf.fb.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A Facebook album. Times are kept as the text the server sent.
 */
public class FBAlbumInfo implements Parcelable {
	private String mAlbumID;
	private String mAlbumName;
	private String mAccess;
	private String mCoverPhoto;
	private String mCreatedTime;
	private String mUpdatedTime;
	private String mDescription;
	private String mLinkAlbum;
	private String mLocation;
	private int mNumPhotos;
	private ArrayList<FBCommentInfo> mCommentAlbum;
	private String mNext;

	/** Builds an album from a parcel. */
	public static final Parcelable.Creator<FBAlbumInfo> CREATOR = new Parcelable.Creator<FBAlbumInfo>() {
		@Override
		public FBAlbumInfo createFromParcel(Parcel in) {
			FBAlbumInfo album = new FBAlbumInfo();
			album.mAlbumID = in.readString();
			album.mAlbumName = in.readString();
			album.mDescription = in.readString();
			album.mNumPhotos = in.readInt();
			return album;
		}

		@Override
		public FBAlbumInfo[] newArray(int size) {
			return new FBAlbumInfo[size];
		}
	};

	/** @return the album id */
	public String getAlbumID() {
		return mAlbumID;
	}

	/** @param albumID the album id */
	public void setAlbumID(String albumID) {
		mAlbumID = albumID;
	}

	/** @return the album name */
	public String getAlbumName() {
		return mAlbumName;
	}

	/** @param albumName the album name */
	public void setAlbumName(String albumName) {
		mAlbumName = albumName;
	}

	/** @param access the privacy of the album */
	public void setAccess(String access) {
		mAccess = access;
	}

	/** @return the id of the cover photo */
	public String getCover_photo() {
		return mCoverPhoto;
	}

	/** @param coverPhoto the id of the cover photo */
	public void setCover_photo(String coverPhoto) {
		mCoverPhoto = coverPhoto;
	}

	/** @param createdTime creation time, as sent */
	public void setCreated_time(String createdTime) {
		mCreatedTime = createdTime;
	}

	/** @param updatedTime update time, as sent */
	public void setUpdated_time(String updatedTime) {
		mUpdatedTime = updatedTime;
	}

	/** @param description the description */
	public void setDescription(String description) {
		mDescription = description;
	}

	/** @return the link of the album page */
	public String getLinkAlbum() {
		return mLinkAlbum;
	}

	/** @param linkAlbum the link of the album page */
	public void setLinkAlbum(String linkAlbum) {
		mLinkAlbum = linkAlbum;
	}

	/** @param location the location */
	public void setLocation(String location) {
		mLocation = location;
	}

	/** @return the number of photos */
	public int getNumPhotos() {
		return mNumPhotos;
	}

	/** @param numPhotos the number of photos */
	public void setNumPhotos(int numPhotos) {
		mNumPhotos = numPhotos;
	}

	/** @return the comments on the album */
	public ArrayList<FBCommentInfo> getCommentAlbum() {
		return mCommentAlbum;
	}

	/** @param commentAlbum the comments on the album */
	public void setCommentAlbum(ArrayList<FBCommentInfo> commentAlbum) {
		mCommentAlbum = commentAlbum;
	}

	/** @param next link to the next page of comments */
	public void setNext(String next) {
		mNext = next;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAlbumID);
		dest.writeString(mAlbumName);
		dest.writeString(mDescription);
		dest.writeInt(mNumPhotos);
	}
}
