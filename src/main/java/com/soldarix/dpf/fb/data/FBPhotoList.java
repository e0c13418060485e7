package com.soldarix.dpf.fb.data;

import java.util.ArrayList;

/**
 * List of photos, with the paging links of the response.
 */
public class FBPhotoList extends ArrayList<FBPhotoInfo> {
	private String mNext;
	private String mPrevious;

	/** @param next link to the next page */
	public void setNext(String next) {
		mNext = next;
	}

	/** @param previous link to the previous page */
	public void setPrevious(String previous) {
		mPrevious = previous;
	}
}
