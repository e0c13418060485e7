package jp.co.zallanor.yubee.utils;

import android.os.Environment;

import java.io.File;

/**
 * Shared constants. The static final primitives and literal strings are compile-time constants
 * copied into each caller's class file, so changing one needs every user rebuilt. Fields built
 * from Environment, or not final, are read at run time instead.
 */
public class Def {

	

	/**
	 * Preference key strings. Renaming them orphans values already saved under the old keys.
	 */
	public static final String KEY_NOTFICATION_SETTING_ON_OFF = "notification_setting_on_off";

	public static final String KEY_NOTFICATION_SETTING_DEFAULT_INTERVAL_TIME = "notification_setting_default_interval_time";
	
	/**
	 * Bracket delimiters. A lone "[" is an invalid regular expression, so quote it, for example
	 * with Pattern.quote, before handing it to String.split.
	 */
	public static final String EMAIL_SPLIT_LEFT_DOT = "[";
	
	public static final String EMAIL_SPLIT_RIGHT_DOT = "]";
	
	/** Normal folder. Not system folder. */
	public static final int NORMAL_FOLDER = 444;

	/** Other folder (IE: Download, Ringtone, ...) */
	public static final int OTHER_FOLDER = 333;

	/** DCIM/Camera folder. */
	public static final int CAMERA_FOLDER = 111;

	/**
	 * The folder type codes 111, 222, 333 and 444 must stay distinct so a type can be told apart
	 * by value.
	 */
	public static final int ALL_PHOTO_FOLDER = 222;

	/**
	 * Not final, so callers read the current value at run time and any code may reassign it. The
	 * smartphone rates below behave the same way.
	 */
	public static float MAIN_PICTURE_SCALE_RATE_TABLET = 1.2f;

	/** Using for save storing data of yubee preferences */
	public static final String YUBUEE_PREFER_THEME_NAME = "jp.co.zallanor.yubee.photoframe_preference_theme";

	/** Using for save storing data of yubee preferences */
	public static final String YUBUEE_PREFER_NAME = "jp.co.zallanor.photoframe_yubee_preferences";

	/** Using for save storing key of yubee notification preferences */
	public static final String YUBUEE_PREFER_NOTIFICATION_NAME = "jp.co.zallanor.photoframe_yubee_notification_preferences";

	/** Using for save storing data of notification value */
	public static final String KEY_NOTIFICATION = "key_notification";

	/** Buffer length of photo detail */
	public static final int BUFFER_LENGTH_PHOTO_DETAIL = 48;

	/**
	 * Evaluates to 48 * 3 = 144. The qualified Def.BUFFER_COUNT is needed because a simple-name
	 * use before its declaration does not compile. It only works while BUFFER_COUNT stays a
	 * constant expression; otherwise this would read 0 during class initialization.
	 */
	public static final int BUFFER_MAX_PHOTO_DETAIL = BUFFER_LENGTH_PHOTO_DETAIL * Def.BUFFER_COUNT;

	/** Length of buffer count */
	public static final int BUFFER_COUNT = 3;


	/** Request code for save photo to android sdcard of photo file manager */
	public static final int REQUEST_CODE_SAVE_PHOTO = 101;

	/** Request code for save album */
	public static final int REQUEST_CODE_SAVE_ALBUM = 888;

	/**
	 * Alpha on the 0-255 scale, where 150 is about 59% opaque.
	 */
	public static final int ALPHA_SLIDESHOW = 150;

	/** Root path of Yubee data on sdcard */
	public static String YUBEE_PATH_ROOT_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator + "YubeePMK";

	/** keyname of package name for yubee service */
	public static final String PACKAGE_NAME_KEY = "Package";

	/** Intent action for upload service to file manager via intent */
	public static final String ACTION_KEY_UPLOAD_TO_PICASA = "upload sdcard to picasa";

	/** Intent action for upload service to file manager via intent */
	public static final String ACTION_KEY_UPLOAD_TO_FB = "upload sdcard to fb";

	/** Intent action requesting facebook login */
	public static final String ACTION_KEY_REQUEST_LOGIN_FB = "action.key.request.login";

	/** Default setting for count photo in a row of photo detail view */
	public static final int PHOTO_DETAIL_COMLUM_PORTRAIT = 3;

	/** Default setting for count photo in a row of photo detail view */
	public static final int PHOTO_DETAIL_COMLUM_LANSCAPE = 6;

	/**
	 * Same string as YUBEE_ACTION_QUERY_YUBEE_UPLOAD. Editing only one makes them name different
	 * actions.
	 */
	public static final String ACTION_KEY_MENU_DETECT_PLUGIN_UPLOAD = "jp.co.zallanor.yubee.photoframe.action.query_yubee_upload_service";

	/**
	 * Same value as Intent.CATEGORY_DEFAULT, the category Android adds to implicit intents passed
	 * to startActivity.
	 */
	public static final String CATEGORY_KEY_MENU_DETECT_PLUGIN_UPLOAD = "android.intent.category.DEFAULT";

	public static final int MAX_THUMBNAILS_PER_ALBUM = 4;

	/** Yubee PMK package name. Using for open yubee manager via intent */
	public static final String YUBEE_PHOTOFRAME_PACK_NAME = "jp.co.zallanor.photoframe";

	/** Key name of Yubee plugin version */
	public static final String YUBEE_PLUGIN_VERSION_NAME = "yubee_version";

	/** Yubee PMK action to query upload service */
	public static final String YUBEE_ACTION_QUERY_YUBEE_UPLOAD = "jp.co.zallanor.yubee.photoframe.action.query_yubee_upload_service";

	public static final String YUBEE_ACTION_QUERY_YUBEE_APPS = "jp.co.zallanor.yubee.photoframe.action.query_yubee_apps";

	/** Yubee PMK category info. Using for open yubee manager via intent */
	public static final String YUBEE_CATEGORY_QUERY_YUBEE_APPS = "jp.co.zallanor.yubee.photoframe.category.query_yubee_apps";

	/** Yubee PMK action to query notification service */
	public static final String YUBEE_ACTION_QUERY_YUBEE_NOTIFICATION_SERVICE = "jp.co.zallanor.yubee.photoframe.action.query_yubee_notification_service";

	/** Yubee PMK category info. Query notification */
	public static final String YUBEE_CATEGORY_QUERY_YUBEE_NOTIFICATION = "jp.co.zallanor.yubee.photoframe.category.query_yubee_notification";

	/** Max capacity in bytes */
	public static final long MAX_CAPACITY = 300L * 1024L * 1024L;

	/** Max capacity in megabytes, used for GUI string */
	public static final long MAX_CAPACITY_GUI_STRING = 300L;

	/** Yubee PMK action to share via twitter */
	public static final String YUBEE_ACTION_SHARE_TWITTER = "jp.co.zallanor.yubee.photoframe.action.SHARE_TWITTER";

	/** Yubee PMK action to pick sdcard files for upload */
	public static final String YUBEE_ACTION_CALLING_SDCARD_UPLOAD = "jp.co.zallanor.yubee.management.action.upload.sdcard_files_picker";

	/** Yubee PMK action to query selector */
	public static final String YUBEE_ACTION_QUERY_YUBEE_SELECTOR = "jp.co.zallanor.yubee.photoframe.action.query_yubee_selector";

	/** Yubee PMK action to start settings */
	public static final String YUBEE_ACTION_START_SETTINGS = "jp.co.zallanor.yubee.photoframe.action.START_SETTINGS";

	/** Yubee PMK action to start top screen */
	public static final String YUBEE_ACTION_START_TOPSCREEN = "jp.co.zallanor.yubee.photoframe.action.START_TOPSCREEN";

	/** Yubee PMK category info. Action to show up slideshow view */
	public static final String YUBEE_ACTION_QUERY_YUBEE_SLIDESHOW = "jp.co.zallanor.yubee.photoframe.action.query_yubee_slideshow";

	/** Yubee PMK category info. Action to show up selector */
	public static final String YUBEE_CATEGORY_QUERY_YUBEE_SELECTOR = "jp.co.zallanor.yubee.photoframe.category.query_yubee_selector";

	/** Yubee PMK category info. Action to show up slideshow view */
	public static final String YUBEE_CATEGORY_QUERY_YUBEE_SLIDESHOW = "jp.co.zallanor.yubee.photoframe.category.query_yubee_slideshow";

	/** Event when yubee slideshow launched. */
	public static final String YUBEE_EVENT_SLIDESHOW_STARTED = "com.soldarix.yubee.event.started_slideshow";

	/** Event when yubee slideshow was terminated */
	public static final String YUBEE_EVENT_SLIDESHOW_ENDED = "com.soldarix.yubee.event.ended_slideshow";

	/** Internal identifier */
	public static final int REQUEST_CLOSE_FILE_MANAGER = 1001;

	/** Internal identifier */
	public static final int REQUEST_CLOSE_EXCLUDE_LIST = 1002;

	/** Internal identifier */
	public static final int REQUEST_CLOSE_HIDE_LIST = 1003;

	/** Default value for resize */
	public static final int LITMIT_SCALE_WIDTH = 100;

	/** Default value for height resize */
	public static final int LIMIT_SCALE_HEIGHT = 100;

	/** Internal identifier */
	public static final int RESULT_CLOSE_SETTING = 1000;

	/**
	 * Separators for splitting stored values. ",", "-" and ";" are not regex metacharacters, so
	 * String.split treats them literally.
	 */
	public static final String GEO_SPLIT_DOT = ",";

	/**
	 * Matches the separator in TAKEN_DATE_FOLDER_NAME_FORMAT, so splitting a "yyyy-MM-dd" value on
	 * it yields year, month and day.
	 */
	public static final String DATE_SPLIT_DOT = "-";

	public static final String SPLIT_DOT = ";";

	public static final String KEY_MESSAGE_TWITTER = "linkSharePath";

	public static final String KEY_LIST_NAME_SELECT_FRIEND = "KEY_LIST_NAME_SELECT_FRIEND";

	/**
	 * Computed once at class initialization from the external storage root, like PATH_ROOT and
	 * YUBEE_PATH_ROOT_SDCARD.
	 */
	public static final String PATH_DCIM = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM";

	/** Max row has been add when dragging in gallery view */
	public static final int GRID_ROW_LANSCAPE_NO_TAB = 5;

	/** Max row has been add when dragging in gallery view */
	public static final int GRID_ROW_PORTRAIT_NO_TAB = 9;

	/** Max row has been add when dragging in gallery view */
	public static final int GRID_COMLUM_PORTRAIT = 4;

	/** Max row has been add when dragging in gallery view */
	public static final int GRID_COMLUM_LANSCAPE = 6;

	/** Max row has been add when dragging in gallery view */
	public static final int GRID_ROW_PORTRAIT_TAB = 8;

	/** Max row has been add when dragging in gallery view */
	public static final int GRID_ROW_LANSCAPE_TAB = 4;

	/**
	 * Smartphone album grid: 4 x 3 = 12 cells in landscape, 3 x 5 = 15 in portrait.
	 */
	public static final int ALBUM_GRID_COL_LANSCAPE_SMART = 4;
	public static final int ALBUM_GRID_COL_PORTRAIT_SMART = 3;

	public static final int ALBUM_GRID_ROW_LANSCAPE_SMART = 3;
	public static final int ALBUM_GRID_ROW_PORTRAIT_SMART = 5;

	/**
	 * Tablet album grid rows. With the column counts below, that gives 5 x 4 = 20 cells in
	 * landscape and 4 x 6 = 24 in portrait.
	 */
	public static final int ALBUM_GRID_ROW_LANSCAPE_TABLET = 4;
	public static final int ALBUM_GRID_ROW_PORTRAIT_TABLET = 6;

	public static final int ALBUM_GRID_COL_LANSCAPE_TABLET = 5;
	public static final int ALBUM_GRID_COL_PORTRAIT_TABLET = 4;

	/** Android Market seach string */
	public static final String MARKET_SEARCH_STRING = "Yubee Plugin";

	/** Intent key for path list */
	public static final String INTENT_PATH_LISTNAME = "PATH_LIST";

	/** Threshold of portrait mode for taplet */
	public static final int SMARTPHONE_PORTRAIT_WIDTH = 540;

	/** Threshold of landscape mode for taplet */
	public static final int SMARTPHONE_LANDSCAPE_WIDTH = 960;

	/**
	 * Sits above both SMARTPHONE_LANDSCAPE_WIDTH (960) and SMARTPHONE_PORTRAIT_WIDTH (540).
	 */
	public static final int MEDIUM_SMARTPHONE_LANDSCAPE_WIDTH = 1024;

	public static float MAIN_PICTURE_SCALE_RATE_SMARTPHONE_SMALL = 2f;

	public static float MAIN_PICTURE_SCALE_RATE_SMARTPHONE_LARGE = 2f;

	/** Mounting points of all other sdcards */
	public static final String MNT = "/mnt";

	/** Tag for log */
	public static final String TAG = "YubeePhotoFrame";

	/** Download directory path */
	public static final String DL_PATH = YUBEE_PATH_ROOT_SDCARD + File.separator + "Download";

	/** Root dircteroy of SD-card */
	public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** Key name of photo path list */
	public static final String PHOTO_ID_LIST_KEY_NAME = "photo_path_list_key";

	/** StarPrint intent action for printing an image */
	public static final String STARPRINT_ACTION = "com.soldarix.starprint.action.print_image";

	/** StarPrint package name */
	public static final String STARPRINT_PACKAGENAME = "com.soldarix.starprint";

	/** StarPrint market link */
	public static final String STARPRINT_MARKET_URL = "market://details?id=com.soldarix.starprint";

	/** StarPrint store web link */
	public static final String STARPRINT_URL = "http://play.google.com/store/apps/details?id=com.soldarix.starprint";

	/** Scan and reload photo albums */
	public static final int STATUS_SCAN_AND_RELOAD = 2;

	/** Do not reload photo albums. Use this photo list to previous photo list */
	public static final int STATUS_NO_RELOAD = 0;

	/** Client needs reloading photo albums of current dir */
	public static final int STATUS_RELOAD = 1;

	/** Progress delay time */
	public static final int PROGRESS_TIME_DELAY = 15 * 1000;

	/** Default number of row in tablet in landscape mode */
	public static final int TABLET_NUMBER_ROW_IN_LANDS_GRID = 6;

	/** Default number of row in smartphone in portrait mode */
	public static final int SMARTPHONE_NUMBER_ROW_IN_PORT_GRID = 7;

	/** Default number of row in smartphone in landscape mode */
	public static final int SMARTPHONE_NUMBER_ROW_IN_LANDS_GRID = 5;

	/** Default number of row in tablet in portrait mode */
	public static final int TABLET_NUMBER_ROW_IN_PORT_GRID = 8;

	/** Default number of collumn in smartphone in portrait mode */
	public static final int SMARTPHONE_NUMBER_COL_IN_PORT_GRID = 3;

	/** Default number of collumn in smartphone in landscape mode */
	public static final int SMARTPHONE_NUMBER_COL_IN_LANDS_GRID = 5;

	/** Default number of collumn in tablet in portrait mode */
	public static final int TABLET_NUMBER_COL_IN_PORT_GRID = 4;

	/** Default number of collumn in table in landscape mode */
	public static final int TABLET_NUMBER_COL_IN_LANDS_GRID = 6;

	/** Default layout of thumbnails images */
	public static final int THUMBNAIL_SCALED_WIDTH = 160;

	/** Default layout of thumbnails images */
	public static final int THUMBNAIL_SCALED_HEIGHT = 120;

	/** Default scale of regular thumbnail (grid view) */
	public static final int THUMBNAIL_DEFAULT_HEIGHT = 100;

	/** Default width of detail thumbnail */
	public static final int THUMBNAIL_DETAIL_WIDTH = 110;

	/** Default footer widget height */
	public static final int CLOCK_HEIGHT = 280;

	/** Default message overlay height */
	public static final int MESSAGE_OVERLAY_HEIGHT = 160;

	/** Default time out for progress dialog */
	public static final int TIME_OUT = 15000;

	/** Default time delay for menu open time */
	public static final int MENU_OPEN_TIME_DELAY = 5000;

	/** Format date using for take date in file manager */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	/** Format date using for take date in file manager */
	public static final String TAKEN_DATE_FOLDER_NAME_FORMAT = "yyyy-MM-dd";

	/** Format date using for take date in file manager */
	public static final String DATE_FORMAT_MEMORIES = "yyyy/MM/dd HH:mm:ss";

	/** Key of the photo-frame app's mode, the name of an EYubeeMode, in YUBUEE_PREFER_NAME */
	public static final String KEY_YUBEE_MODE = "yubee_mode";

	/** Key of the theme id, 0 to 3, in YUBUEE_PREFER_THEME_NAME */
	public static final String KEY_THEME_ID = "theme_id";

	/** Theme id used until the photo-frame app stores one */
	public static final int THEME_ID_DEFAULT = 0;

	/** Keys of the slideshow settings in YUBUEE_PREFER_NAME; list settings are stored as text */
	public static final String KEY_COLOR_EFFECT_SETTING = "color_effect_setting";
	public static final String KEY_DISPLAY_MESSAGE_SETTING = "display_message_setting";
	public static final String KEY_EFFECT_SETTING = "effect_setting";
	public static final String KEY_SCREEN_TYPE_SETTING = "screen_type_setting";
	public static final String KEY_SLIDESHOW_BMG_SETTING = "slideshow_bmg_setting";
	public static final String KEY_SLIDESHOW_INTERVAL_SETTING = "slideshow_interval_setting";
	public static final String KEY_SLIDESHOW_MSG_FONT_STYLE = "slideshow_msg_font_style";
	public static final String KEY_SORT_ORDER_SETTING = "sort_order_setting";
	public static final String KEY_SLIDESHOW_MSG_FONT_TYPE = "slideshow_msg_font_type";
	public static final String KEY_MOTION_EFFECT_SETTING = "motion_effect_setting";

	/** Default of the list settings: their first value */
	public static final String DEFAULT_SETTING_VALUE = "0";

	/** Default slideshow interval in milliseconds, as text */
	public static final String DEFAULT_SLIDESHOW_INTERVAL = "5000";

	/** Default of the message overlay setting */
	public static final boolean DEFAULT_DISPLAY_MESSAGE = true;

	/** Result extra of the SD-card folder picker: the chosen folder's path */
	public static final String KEY_CURRENT_DIRECTORY = "current_directory";

	/** bit.ly account that shortens shared links */
	public static final String BITLY_LOGIN = "YOUR_BITLY_LOGIN";

	public static final String BITLY_API_KEY = "YOUR_BITLY_API_KEY";

	/** bit.ly v3 shorten request */
	public static final String BITLY_SHORTEN_URL = "https://api-ssl.bitly.com/v3/shorten";
}
