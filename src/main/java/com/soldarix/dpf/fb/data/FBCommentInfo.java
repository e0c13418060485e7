package com.soldarix.dpf.fb.data;

import android.graphics.drawable.Drawable;

/**
 * A comment on an album or a photo, and the avatar of its writer.
 */
public class FBCommentInfo {
	private String mId;
	private String mFromId;
	private String mFromName;
	private String mMessage;
	private String mCreatedTime;
	private int mLikes;
	private boolean mUserLikes;
	private Drawable mAvatar;

	/** @return the comment id */
	public String getId() {
		return mId;
	}

	/** @param id the comment id */
	public void setId(String id) {
		mId = id;
	}

	/** @return the id of the writer */
	public String getFromId() {
		return mFromId;
	}

	/** @param fromId the id of the writer */
	public void setFromId(String fromId) {
		mFromId = fromId;
	}

	/** @param fromName the name of the writer */
	public void setFromName(String fromName) {
		mFromName = fromName;
	}

	/** @return the text */
	public String getMessage() {
		return mMessage;
	}

	/** @param message the text */
	public void setMessage(String message) {
		mMessage = message;
	}

	/** @param createdTime creation time, as sent */
	public void setCreated_time(String createdTime) {
		mCreatedTime = createdTime;
	}

	/** @return the number of likes */
	public int getLikes() {
		return mLikes;
	}

	/** @param likes the number of likes */
	public void setLikes(int likes) {
		mLikes = likes;
	}

	/** @return true when the user likes this comment */
	public boolean getUser_likes() {
		return mUserLikes;
	}

	/** @param userLikes true when the user likes this comment */
	public void setUser_likes(boolean userLikes) {
		mUserLikes = userLikes;
	}

	/** @return the avatar of the writer, or null */
	public Drawable getAvatar() {
		return mAvatar;
	}

	/** @param avatar the avatar of the writer */
	public void setAvatar(Drawable avatar) {
		mAvatar = avatar;
	}
}
