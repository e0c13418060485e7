package com.soldarix.dpf.fb.controller;

/**
 * The class to define the types of thumbnail.
 */
public enum EThumbnailType {
	/** The original photo. */
	ORGINAL,
	/** The photo type : normal. */
	NORMAL,
	/** The size of photo is average. */
	AVERAGE,
	/** The size of photo is small. */
	SMALL,
	/** The size of photo is tiny. */
	TINY
}
