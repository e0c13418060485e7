package com.soldarix.dpf.fb.data;

/**
 * Facebook object types, as the Graph search and the notifications name them.
 */
public class FBObjectType {
	/** A photo. */
	public static final String OBJECT_TYPE_PHOTO = "photo";
	/** An album. */
	public static final String OBJECT_TYPE_ALBUM = "album";
	/** A stream post. */
	public static final String OBJECT_TYPE_STREAM = "stream";
	/** A user. */
	public static final String OBJECT_TYPE_USER = "user";
}
