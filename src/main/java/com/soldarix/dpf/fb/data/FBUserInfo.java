package com.soldarix.dpf.fb.data;

import android.graphics.drawable.Drawable;

import com.soldarix.lib.data.EThumbnailState;

/**
 * A Facebook user (friend, liker or search result) and the state of its row on screen.
 */
public class FBUserInfo {
	private String mUserID;
	private String mDisplayName;
	private Drawable mAvatarDrawable;
	private boolean mCheck;
	private boolean mEnable;
	private EThumbnailState mThumbnailState = EThumbnailState.NONE;

	/** @return the user id */
	public String getUserID() {
		return mUserID;
	}

	/** @param userID the user id */
	public void setUserID(String userID) {
		mUserID = userID;
	}

	/** @return the name shown */
	public String getDisplayName() {
		return mDisplayName;
	}

	/** @param displayName the name shown */
	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	/** @return the avatar, or null before it is loaded */
	public Drawable getAvatarDrawable() {
		return mAvatarDrawable;
	}

	/** @param avatarDrawable the avatar */
	public void setAvatarDrawable(Drawable avatarDrawable) {
		mAvatarDrawable = avatarDrawable;
	}

	/** @return true when the row is checked */
	public boolean isCheck() {
		return mCheck;
	}

	/** @param check true to check the row */
	public void setCheck(boolean check) {
		mCheck = check;
	}

	/** @return true when the row can be changed */
	public boolean isEnable() {
		return mEnable;
	}

	/** @param enable true to let the row be changed */
	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	/** @return the load state of the avatar */
	public EThumbnailState getThumbnailState() {
		return mThumbnailState;
	}

	/** @param thumbnailState the load state of the avatar */
	public void setThumbnailState(EThumbnailState thumbnailState) {
		mThumbnailState = thumbnailState;
	}
}
