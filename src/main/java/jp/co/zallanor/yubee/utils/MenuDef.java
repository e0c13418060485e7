package jp.co.zallanor.yubee.utils;

/**
 * Menu item ids and ordering values. All ids are distinct. The small ids run from 1 to 83, and the
 * plugin, multi-select and print ids are multiples of 256 (1792, 2304, 2560, 2816). That leaves
 * the 256 values after each base free of other ids. No id is 0, the value of Menu.NONE. The ORDER
 * constants run 0 to 3, each one more than the last, so inserting a new step means re-chaining
 * them.
 */
public class MenuDef {

	/** Internal identifier move folder menu */
	public static final int MENU_MOVE_FOLDER = 37;

	/** Internal identifier for move photo */
	public static final int MENU_MOVE_PHOTO = 40;

	/** Internal identifier move photo copy */
	public static final int MENU_COPY_PHOTO = 41;

	/** Internal identifier take comment */
	public static final int MENU_TAKE_COMMENT = 51;

	/** Internal identifier unistall menu */
	public static final int MENU_UNINSTALL = 50;

	/** Internal identifier clip menu */
	public static final int MENU_CLIP = 49;

	/** Internal identifier edit folder */
	public static final int MENU_EDIT_FOLDER = 48;

	/** Copy folder menu */
	public static final int MENU_COPY_FOLDER = 38;

	/** Upload folder menu */
	public static final int MENU_UPLOAD_FOLDER = 39;

	/** Delete folder menu */
	public static final int MENU_DELETE_FOLDER = 36;

	/** Upload photo to twitter */
	public static final int MENU_UPLOAD_TWITTER = 35;

	/** Internal identifier for save album. */
	public static final int MENU_SAVE_ALBUM = 34;

	/** Internal identifier used to upload photo. */
	public static final int MENU_UPLOAD = 32;

	/** Internal identifier account settings */
	public static final int MENU_ACCOUNT_SETTING = 33;

	/** Internal identifier settings */
	public static final int MENU_SETTING = 16;

	/** Internal identifier rotate picture clockwise */
	public static final int MENU_ROTATE = 7;

	/** Internal identifier resize picture */
	public static final int MENU_RESIZE = 8;

	/** Internal identifier close app */
	public static final int MENU_FINISH = 17;

	/** Internal identifier refresh activity */
	public static final int MENU_REFRESH = 2;

	/** Internal identifier search */
	public static final int MENU_SEARCH = 3;

	/** Internal identifier set wallpaper */
	public static final int MENU_SET_WALLPAPER = 4;

	/** Internal identifier for delete picture. */
	public static final int MENU_DELETE = 6;

	/** Internal identifier for upload photo. */
	public static final int MENU_PICASAUPLOAD = 22;

	/** inteneral identifier for grid view mode */
	public static final int MENU_VIEW = 19;

	/** internal identifier for detail */
	public static final int MENU_DETAIL = 5;

	/** internal identifier for details picture */
	public static final int MENU_DETAILS = 21;

	/** Internal identifier for save photo to local sdcard */
	public static final int MENU_SAVE_SDCARD = 20;

	/** Internal identifier for delete album. Sample is delete whole events */
	public static final int MENU_DELETE_ALBUM = 24;

	/** Send email with attached photos */
	public static final int MENU_SENDEMAIL = 23;

	/** Internal identifier for upload photo. */
	public static final int MENU_PLUGIN_UPLOAD = 7 * 256;

	/** Internal identifier for layout mode */
	public static final int MENU_LAYOUT_MODE = 18;

	/** Internal identifier for view photos */
	public static final int MENU_VIEW_PHOTOS = 9;
	
	/** Internal identifier take comment */
	public static final int MENU_TAKE_COMMENT_ALBUM = 68;

	/** Internal identifier for show profile user */
	public static final int MENU_SHOW_USER_LIKE = 57;

	/** Internal identifier */
	public static final int MENU_SHOW_DETAIL_CONTENT_COMMENT = 64;

	/** Internal identifier for upload photo. */
	public static final int MENU_FACEBOOKUPLOAD = 65;

	/** Internal identifier */
	public static final int MENU_SELECT_FOLDER = 66;

	/** Internal identifier */
	public static final int MENU_UNSELECT_FOLDER = 67;

	/** Internal identifier */
	public static final int MENU_SEND_MAIL = 53;

	/** Internal identifier sent twitter album */
	public static final int MENU_SEND_TWITTER_ALBUM = 54;

	/** Internal identifier unlike */
	public static final int MENU_UNLIKE = 56;

	/** Internal identifier like */
	public static final int MENU_LIKE = 55;

	/** Internal identifier share */
	public static final int MENU_SHARE = 52;
	
	/** Take comment menu from photo detail */
	public static final int MENU_TAKE_COMMENT_PHOTO_DETAIL = 69;
	
	/** Mail filter menu */
	public static final int MENU_MAIL_FILTER = 70;
	
	/** Multi select menu */
	public static final int MENU_MULTI_SELECT = 71;
	
	/** Multi select share menu */
	public static final int MENU_MULTI_SHARE = 72;
	
	/** Multi select delete menu */
	public static final int MENU_MULTI_DELETE = 73;
	
	/** Multi select copy menu */
	public static final int MENU_MULTI_COPY = 80;
	
	/** Multi select move menu */
	public static final int MENU_MULTI_MOVE = 81;
	
	/** Exclude folder menu */
	public static final int MENU_EXCLUDE_FOLDER = 82;
	
	/** Hide folder menu */
	public static final int MENU_HIDE_FOLDER = 83;

	/** Internal identifier for menu */
	public static final int MENU_GROUP_MULTI_SELECT = 10 * 256;
	
	/** Internal identifier for menu */
	public static final int MENU_PLUGIN_ALBUM_UPLOAD = 9 * 256;

	/** Internal identifier used to print photo. */
	public static final int MENU_PRINT = 11 * 256;
	
	/**
	 * Lowest id, equal to Menu.FIRST. It shares the value 1 with ORDER_SECOND, but Menu.add takes
	 * item id and order as separate arguments, so the two never collide.
	 */
	public static final int MENU_SLIDESHOW = 1;
	
	/** Internal order */
	public static final int ORDER_FIRST = 0;

	/** Internal order */
	public static final int ORDER_SECOND = ORDER_FIRST + 1;

	/** Internal order */
	public static final int ORDER_THIRD = ORDER_SECOND + 1;

	/** Internal order */
	public static final int ORDER_FINAL = ORDER_THIRD + 1;
	
}
