package jp.co.zallanor.yubee.slideshow;

/**
 * Columns that every slideshow table of a photo service has; a service adds its own.
 */
public class SlideshowServerColumn {

	/** Row id, in the order the photos were added. */
	public static final String COL_ID = "_id";

	/** Id of the photo on the service. */
	public static final String COL_PHOTO_ID = "photo_id";

	/** Id of the photo's album on the service. */
	public static final String COL_ALBUM_ID = "album_id";

	/** Id of the account that selected the photo. */
	public static final String COL_USER_ID = "user_id";
}
