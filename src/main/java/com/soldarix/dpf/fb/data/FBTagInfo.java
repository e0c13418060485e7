package com.soldarix.dpf.fb.data;

/**
 * A person tagged on a photo, at a place given in percent of the photo's size.
 */
public class FBTagInfo {
	private String mId;
	private String mName;
	private String mCreatedTime;
	private float mX;
	private float mY;

	/** @param id the id of the person */
	public void setId(String id) {
		mId = id;
	}

	/** @param name the name of the person */
	public void setName(String name) {
		mName = name;
	}

	/** @param createdTime creation time, as sent */
	public void setCreated_time(String createdTime) {
		mCreatedTime = createdTime;
	}

	/** @param x horizontal place */
	public void setX(float x) {
		mX = x;
	}

	/** @param y vertical place */
	public void setY(float y) {
		mY = y;
	}
}
