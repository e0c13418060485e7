package com.soldarix.dpf.fb.controller;

/**
 * Structure use to hold infromation of facebook service
 */
public class FBServiceDef {
	/**
	 * Sig use to build url
	 */
	public static String SIG = "YOUR_SIG";

	/**
	 * APP key use to build url
	 */
	public static String API_KEY = "YOUR_API_KEY";

	/**
	 * Log in url
	 */
	public static String LOGIN_URL = "https://api.facebook.com/restserver.php?";

	/**
	 * Log in string used to build url
	 */
	public static String LOGIN = "auth.login";

	/**
	 * url of graph api.
	 */
	public static String GRAP_API = "https://graph.facebook.com/";

	/**
	 * url of graph api using http.
	 */
	public static String GRAP_API_HTTP = "http://graph.facebook.com/";

	/**
	 * to get Friends
	 */
	public static String FRIEND_LIST = "friends";

	/**
	 * means user login currently
	 */
	public static String OWNER = "me";

	/**
	 * Access token parameter
	 */
	public static String ACCESS_TOKEN = "?access_token=";

	/**
	 * Connection to get the albums
	 */
	public static String ALBUM_LIST = "albums";

	/**
	 * Connection to get the photos
	 */
	public static String PHOTO_LIST = "photos";

	/**
	 * Connection to get the likes
	 */
	public static String LIKE_LIST = "likes";

	/**
	 * REST API string used to build url.
	 */
	public static String REST_API = "https://api.facebook.com/method/";

	/**
	 * METHOD_GET_NOTIFICATION_LIST
	 */
	public static String METHOD_GET_NOTIFICATION_LIST = "notifications.getList";

	/**
	 * PARA_NOTIFICATION_IDS
	 */
	public static String PARA_NOTIFICATION_IDS = "notification_ids=";

	/**
	 * METHOD_MARK_READ_NOTIFICATIONS
	 */
	public static String METHOD_MARK_READ_NOTIFICATIONS = "notifications.markRead";

	/**
	 * picture
	 */
	public static String PICTURE = "picture";

	/**
	 * Attribute data
	 */
	public static String ATT_DATA = "data";

	/**
	 * Attribute Id
	 */
	public static String ATT_ID = "id";

	/**
	 * Attribute name
	 */
	public static String ATT_NAME = "name";

	/**
	 * Attribute from
	 */
	public static String ATT_FROM = "from";

	/**
	 * Attribute cover photo
	 */
	public static String ATT_COVER_PHOTO = "cover_photo";

	/**
	 * Attribute notification
	 */
	public static String ATT_NOTIFICATION = "notifications";

	/**
	 * Attribute notification id
	 */
	public static String ATT_NOTIFICATION_ID = "notification_id";

	/**
	 * Attribute sender id
	 */
	public static String ATT_SENDER_ID = "sender_id";

	/**
	 * Attribute recipient id
	 */
	public static String ATT_RECIPIENT_ID = "recipient_id";

	/**
	 * Attribute title text
	 */
	public static String ATT_TITTLE_TEXT = "title_text";

	/**
	 * Attribute body text
	 */
	public static String ATT_BODDY_TEXT = "body_text";

	/**
	 * Attribute is unread
	 */
	public static String ATT_IS_UNREAD = "is_unread";

	/**
	 * Attribute is hidden
	 */
	public static String ATT_IS_HIDDEN = "is_hidden";

	/**
	 * Attribute object id
	 */
	public static String ATT_OBJECT_ID = "object_id";

	/**
	 * Attribute object type
	 */
	public static String ATT_OBJECT_TYPE = "object_type";

	/**
	 * Attribute icon url
	 */
	public static String ATT_ICON_URL = "icon_url";

	/**
	 * Attribute href
	 */
	public static String ATT_HREF = "href";

	/**
	 * Attribute fb id
	 */
	public static String ATT_FB_ID = "fbid";

	/**
	 * Attribute tags
	 */
	public static String ATT_TAGS = "tags";

	/**
	 * Attribute tags x attribute
	 */
	public static String ATT_TAGS_X = "x";

	/**
	 * Attribute tags y attribute
	 */
	public static String ATT_TAGS_Y = "y";

	/**
	 * Attribute tags created time attribute
	 */
	public static String ATT_TAGS_CREATED_TIME = "created_time";

	/**
	 * Attribute images
	 */
	public static String ATT_IMAGES = "images";

	/**
	 * Attribute height
	 */
	public static String ATT_HEIGHT = "height";

	/**
	 * Attribute width
	 */
	public static String ATT_WIDTH = "width";

	/**
	 * Attribute source
	 */
	public static String ATT_SOURCE = "source";

	/**
	 * link
	 */
	public static String ATT_LINK = "link";

	/**
	 * icon of owner
	 */
	public static String ATT_ICON = "icon";

	/**
	 * update time
	 */
	public static String ATT_UPDATED_TIME = "updated_time";

	/**
	 * comment
	 */
	public static String ATT_COMMENT = "comments";

	/**
	 * comment message
	 */
	public static String ATT_COMM_MESSAGE = "message";

	/**
	 * comment created time
	 */
	public static String ATT_COMM_CREATED_TIME = "created_time";

	/**
	 * likes
	 */
	public static String ATT_COMM_LIKES = "likes";

	/**
	 * user likes
	 */
	public static String ATT_COMM_USER_LIKES = "user_likes";

	/**
	 * position
	 */
	public static String ATT_POSITION = "position";

	/**
	 * paging
	 */
	public static String ATT_PAGING = "paging";

	/**
	 * paging previous
	 */
	public static String ATT_PAGE_PREV = "previous";

	/**
	 * paging next
	 */
	public static String ATT_PAGE_NEXT = "next";

	/**
	 * user name
	 */
	public static String ATT_USERNAME = "username";

	/**
	 * facebook link
	 */
	public static String ATT_LINK_FB = "link";

	/**
	 * connection time out delay
	 */
	public static int CONNECT_TIMEOUT_DELAY = 30000;

	/**
	 * name
	 */
	public static String ALBUM_NAME = "name";

	/**
	 * location
	 */
	public static String ALBUM_LOCATION = "location";

	/**
	 * link
	 */
	public static String ALBUM_LINK = "link";
	/**
	 * Privacy
	 */
	public static String ALBUM_PRIVACY = "privacy";

	/**
	 * Album type
	 */
	public static String ALBUM_TYPE = "type";

	/**
	 * Album count
	 */
	public static String ALBUM_COUNT = "count";

	/**
	 * Album created_time
	 */
	public static String ALBUM_CREATED_TIME = "created_time";

	/**
	 * Album updated_time
	 */
	public static String ALBUM_UPDATED_TIME = "updated_time";

	/**
	 * Photo created_time
	 */
	public static String PHOTO_CREATED_TIME = "created_time";

	/**
	 * Photo updated_time
	 */
	public static String PHOTO_UPDATED_TIME = "updated_time";

	/**
	 * Album	description
	 */
	public static String ALBUM_DESCRIPTION = "descriptions";

	/**
	 * Access token
	 */
	public static String RESPONSE_ATTR_ACCESS_TOKEN = "access_token";

	/**
	 * Limit parameter
	 */
	public static String PARA_LIMIT = "limit=";

	/**
	 * Type parameter
	 */
	public static String PARA_TYPE = "type=";

	/**
	 * Offset parameter
	 */
	public static String PARA_OFFSET = "offset=";
	/**
	 * Query parameter
	 */
	public static String PARA_QUERY = "q=";

	/**
	 * METHOD_SEARCH
	 */
	public static String METHOD_SEARCH = "search";
}
