package jp.co.zallanor.yubee.data.common;

/**
 * Order of the slideshow's photos, the sort order setting of the photo-frame app.
 */
public enum ESlideshowOrder {
	/** As stored */
	DEFAULT,
	/** Shuffled */
	RANDOM,
	/** By file name, ascending */
	FILE_NAME_ASC,
	/** By file name, descending */
	FILE_NAME_DESC
}
