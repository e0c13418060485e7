package com.soldarix.dpf.fb.data;

import com.soldarix.lib.util.Log;

/**
 * A Facebook notification, as the REST notifications.getList call gives it.
 */
public class FBNotificationInfo {
	private static final String TAG = "FBNotificationInfo";

	private String mLink;
	private String mFbId;
	private String mObjectType;
	private String mNotificationId;
	private String mSenderId;
	private String mRecipientId;
	private String mCreatedTime;
	private String mUpdatedTime;
	private String mTitleText;
	private String mBodyText;
	private boolean mIsUnread;
	private boolean mIsHidden;
	private String mObjectId;
	private String mIconUrl;

	/** @param link the link of the notification */
	public void setLink(String link) {
		mLink = link;
	}

	/** @return the id of the object to open, taken from the link */
	public String getFbId() {
		return mFbId;
	}

	/** @param fbId the id of the object to open */
	public void setFbId(String fbId) {
		mFbId = fbId;
	}

	/** @return the object type (see {@link FBObjectType}) */
	public String getObjectType() {
		return mObjectType;
	}

	/** @param objectType the object type */
	public void setObjectType(String objectType) {
		mObjectType = objectType;
	}

	/** @return the notification id */
	public String getNotificationId() {
		return mNotificationId;
	}

	/** @param notificationId the notification id */
	public void setNotificationId(String notificationId) {
		mNotificationId = notificationId;
	}

	/** @param senderId the id of the sender */
	public void setSenderId(String senderId) {
		mSenderId = senderId;
	}

	/** @param recipientId the id of the recipient */
	public void setRecipientId(String recipientId) {
		mRecipientId = recipientId;
	}

	/** @param createdTime creation time, as sent */
	public void setCreatedTime(String createdTime) {
		mCreatedTime = createdTime;
	}

	/** @param updatedTime update time, as sent */
	public void setUpdatedTime(String updatedTime) {
		mUpdatedTime = updatedTime;
	}

	/** @return the title */
	public String getTitleText() {
		return mTitleText;
	}

	/** @param titleText the title */
	public void setTitleText(String titleText) {
		mTitleText = titleText;
	}

	/** @return the body */
	public String getBodyText() {
		return mBodyText;
	}

	/** @param bodyText the body */
	public void setBodyText(String bodyText) {
		mBodyText = bodyText;
	}

	/** @param isUnread true when not read yet */
	public void setIsUnread(boolean isUnread) {
		mIsUnread = isUnread;
	}

	/** @param isHidden true when hidden */
	public void setIsHidden(boolean isHidden) {
		mIsHidden = isHidden;
	}

	/** @param objectId the id of the object */
	public void setObjectId(String objectId) {
		mObjectId = objectId;
	}

	/** @param iconUrl the link of the icon */
	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	/** Writes the fields to the log. */
	public void debugLog() {
		Log.d(TAG, "id=" + mNotificationId + " type=" + mObjectType + " fbid=" + mFbId
				+ " object=" + mObjectId + " sender=" + mSenderId + " recipient=" + mRecipientId
				+ " created=" + mCreatedTime + " updated=" + mUpdatedTime + " unread=" + mIsUnread
				+ " hidden=" + mIsHidden + " title=" + mTitleText + " body=" + mBodyText
				+ " link=" + mLink + " icon=" + mIconUrl);
	}
}
