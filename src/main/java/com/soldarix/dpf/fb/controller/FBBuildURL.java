package com.soldarix.dpf.fb.controller;

import com.soldarix.dpf.fb.data.FBObjectType;
import com.soldarix.lib.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The class use to parse all the URLs to catch information from facebook
 * server.
 */
public class FBBuildURL {

	/**
	 * To parse the URL which is used to catch access token.
	 * 
	 * @param email
	 *            The e-mail which is used to log in.
	 * @param password
	 *            The pass word of account.
	 * @return String the URL to catch the access token.
	 * @throws UnsupportedEncodingException
	 *             The UnsupportedEncodingException.
	 */
	public static String getUrlLogin(String email, String password)
			throws UnsupportedEncodingException {
		// Email, password and the migrations_override JSON are URL-encoded so that an "&", "=" or
		// "+" inside them cannot split or change parameters. API_KEY and SIG are appended as they
		// are. Every Java platform must support UTF-8, so the declared exception is not expected
		// in practice.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.LOGIN_URL)
				.append("api_key=").append(FBServiceDef.API_KEY)
				.append("&email=")
				.append(URLEncoder.encode(email, "UTF-8"))
				.append("&format=JSON&method=")
				.append(FBServiceDef.LOGIN)
				.append("&migrations_override=")
				.append(URLEncoder.encode(
						"{'empty_json': true}", "UTF-8"))
				.append("&password=")
				.append(URLEncoder.encode(password, "UTF-8")).append("&sig=")
				.append(FBServiceDef.SIG).append("&v=1.0");

		return uBuilder.toString();
	}

	/**
	 * To parse the URL which is used to catch list friends of an user.
	 * 
	 * @param userID
	 *            The user ID which is used to catch list friend. It can also be
	 *            "me" used to catch friend of user is logged in.
	 * @param access_token
	 *            The user token used to catch information of user.
	 * @param limit
	 *            The limited number of friends.
	 * @param offset
	 *            The first position is catched.
	 * @return String the URL to catch list friend of user.
	 */
	public static String getUrlFriendList(String userID,
			String access_token, int limit, int offset) {
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(userID).append("/").append(FBServiceDef.FRIEND_LIST)
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token)
				.append("&limit=").append(limit).append("&offset=")
				.append(offset);
		return uBuilder.toString();
	}

	/**
	 * To parse the URL which is used to catch the list photo of an user.
	 * 
	 * @param userID
	 *            the user id which is used to catch list photo. It can also be
	 *            "me" which is used to catch user's list photo is logged in.
	 * @param access_token
	 *            The user token used to catch information of user.
	 * @return String the URL which is used to catch list photo of an user.
	 */
	public static String getUrlPhotoList(String userID, String access_token) {
		// No limit or offset is added here.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(userID).append("/").append(FBServiceDef.PHOTO_LIST)
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token);
		return uBuilder.toString();
	}

	/**
	 * To build the URL which is used to catch the list user which is liked the
	 * object id include album id, photo id, comment id...
	 * 
	 * @param objectId
	 *            The object id which is used to catch the list user which is
	 *            liked that id.
	 * @param access_token
	 *            The user token used to catch information of user.
	 * @return String the URL which is used to catch list user.
	 */
	public static String getUrlLikesOfObjectId(String objectId,
			String access_token) {
		// objectId may be any object that has likes, such as an album, photo or comment.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(objectId).append("/").append(FBServiceDef.LIKE_LIST)
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token);

		return uBuilder.toString();
	}

	/**
	 * To parse the URL which is used to catch information of people when user
	 * search. It can be catch list page
	 * 
	 * @param acces_token
	 *            The user token which is used to catch information of user.
	 * @param keyword
	 *            The string which is used to search.
	 * @param limit
	 *            The limited number of user which is catched.
	 * @param offset
	 *            The first position which is catched.
	 * @return String the URL which is used to catch information of people when
	 *         user search.
	 */
	public static String getUrlSearchPeople(String acces_token,
			String keyword, int limit, int offset) {
		// If encoding fails, the raw keyword is used as the query.
		String query = keyword;

		// A negative offset is raised to 0, so the offset parameter is always sent.
		if (offset < 0) {
			offset = 0;
		}

		try {
			query = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
		// The search path has no object id, and the type is always the user object type. Example:
		// keyword "john smith", offset 0, limit 10 gives
		// ".../search?access_token=T&q=john+smith&type=" followed by that type, then
		// "&offset=0&limit=10".
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(FBServiceDef.METHOD_SEARCH)
				.append(FBServiceDef.ACCESS_TOKEN).append(acces_token)
				.append("&").append(FBServiceDef.PARA_QUERY).append(query)
				.append("&").append(FBServiceDef.PARA_TYPE)
				.append(FBObjectType.OBJECT_TYPE_USER).append("&")
				.append(FBServiceDef.PARA_OFFSET).append(offset);

		// A negative limit leaves the limit parameter out entirely. Zero is still sent.
		if (limit >= 0) {
			uBuilder.append("&").append(FBServiceDef.PARA_LIMIT).append(limit);
		}

		return uBuilder.toString();

	}

	/**
	 * To parse the URL which is used to catch list comment of an object.
	 * (photo, post...).
	 * 
	 * @param objectId
	 *            The object id (photo..) which is used to catch the list
	 *            comment.
	 * @param access_token
	 *            The token of user.
	 * @param limit
	 *            The limited number of comment.
	 * @param offset
	 *            The first position which is used to catch.
	 * @return String the URL which is used to catch list comment of an object.
	 */
	public static String getUrlCommentsOfObject(String objectId,
			String access_token, int limit, int offset) {
		// Same shape as the friend list URL, with the "comments" connection in place of "friends".
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(objectId).append("/").append(FBServiceDef.ATT_COMMENT)
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token)
				.append("&limit=").append(limit).append("&offset=")
				.append(offset);

		return uBuilder.toString();
	}

	/**
	 * To build the URL which is used to catch the list photo of album.
	 * 
	 * @param albumID
	 *            The id of album.
	 * @param access_token
	 *            The token of user.
	 * @return String the URL which is used to catch list photo of album.
	 */
	public static String getURLPhotoListofAlbum(String albumID,
			String access_token) {

		// This overload adds no paging parameters. The overload below adds limit and offset.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(albumID).append("/").append(FBServiceDef.PHOTO_LIST)
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token);

		return uBuilder.toString();
	}

	/**
	 * To build the URL which is used to catch the list photo of album.
	 * 
	 * @param albumID
	 *            The album id which is catched.
	 * @param access_token
	 *            The token of user.
	 * @param len
	 *            The limited number of photo.
	 * @param offset
	 *            The first position of photo.
	 * @return String the URL which is used to catch list photo of album.
	 */
	public static String getURLPhotoListofAlbum(String albumID,
			String access_token, int len, int offset) {
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(albumID).append("/").append(FBServiceDef.PHOTO_LIST)
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token)
				.append("&limit=").append(len).append("&offset=").append(offset);
		return uBuilder.toString();

	}

	/**
	 * To build the URL which is used to catch the information of album.
	 * 
	 * @param albumID
	 *            The album id which is used to catch information.
	 * @param access_token
	 *            The token of user.
	 * @return String the URL which is used to catch the information of album.
	 */
	public static String getURLAlbumInfor(String albumID,
			String access_token) {
		// There is no "/" before ACCESS_TOKEN, so this addresses the album object itself, e.g.
		// ".../<albumID>?access_token=T", not one of its connections.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(albumID).append(FBServiceDef.ACCESS_TOKEN)
				.append(access_token);
		return uBuilder.toString();
	}

	/**
	 * To build the URL which is used to catch the information of user.
	 * 
	 * @param userID
	 *            The userId which is used to catch informations. It can also be
	 *            "me" which is be used to catch information of user is logged
	 *            in.
	 * @param access_token
	 *            The token of user.
	 * @return String the URL which is used to catch the information of user.
	 */
	public static String getUrlUserInfor(String userID, String access_token) {
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(userID).append(FBServiceDef.ACCESS_TOKEN)
				.append(access_token);

		return uBuilder.toString();
	}

	/**
	 * To parse the URL which is used to catch information of photo.
	 * 
	 * @param access_token
	 *            The token of user.
	 * @param photoId
	 *            The photo id which is used to catch the photo information.
	 * @return String URL which is used to catch the photo information.
	 */
	public static String getUrlPhotoInfor(String access_token, String photoId) {
		// The token comes first in this signature, unlike getUrlUserInfor. Swapping the two
		// arguments still builds a URL without any error.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(photoId).append(FBServiceDef.ACCESS_TOKEN)
				.append(access_token);

		return uBuilder.toString();
	}

	/**
	 * To build the URL which is used to catch cover picture of album.
	 * 
	 * @param access_token
	 *            The token of user.
	 * @param albumId
	 *            Album id which is used to catch the cover picture.
	 * @return String the URL which is used to catch cover picture of album.
	 */
	public static String getUrlCoverPictureOfAlbum(String access_token,
			String albumId) {
		String token = null;

		try {
			// Only this method encodes the token. If encoding throws, token stays null and the
			// check below falls back to the raw value.
			token = URLEncoder.encode(access_token, "UTF8");
			Log.d("FBBuildURL", "encode:" + token);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (token == null) {
			token = access_token;
		}

		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(albumId).append("/").append(FBServiceDef.PICTURE)
				.append(FBServiceDef.ACCESS_TOKEN).append(token);

		return uBuilder.toString();
	}

	/**
	 * To build the URL which is used to catch an normal picture of album.
	 * 
	 * @param access_token
	 *            The token of user;
	 * @param albumId
	 *            The album id which is used to catch picture which its type is
	 *            normal.
	 * @return String the URL which is used to catch an normal picture of album.
	 */
	public static String getUrlPictureNormal(String access_token,
			String albumId) {
		// Builds the same URL as getUrlCoverPictureOfAlbum, but with the token left unencoded.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(albumId).append("/").append(FBServiceDef.PICTURE)
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token);

		return uBuilder.toString();
	}

	/**
	 * To build the URL which is used to catch avatar of user.
	 * 
	 * @param userId
	 *            The id of user.
	 * @return String the URL which is used to catch avatar of user.
	 */
	public static String getUrlAvatarOfUser(String userId) {
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API_HTTP)
				.append(userId).append("/").append(FBServiceDef.PICTURE);
		return uBuilder.toString();
	}

	/**
	 * To build the URL which is used to upload photo to an album.
	 * 
	 * @param albumID
	 *            The album id which is used to upload photos.
	 * @param access_token
	 *            The token of user.
	 * @return String the URL which is used to upload photo to an album.
	 */
	public static String getURLUploadPhotoToAlbum(String albumID,
			String access_token) {
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(albumID).append("/").append(FBServiceDef.PHOTO_LIST);
		return uBuilder.toString();
	}

	/**
	 * To build the URL which is used to catch album list of an user.
	 * 
	 * @param userID
	 *            the album list which is caught by user id.
	 * @param access_token
	 *            The token of user.
	 * @param limit
	 *            The limited number of albums.
	 * @param offset
	 *            The first position which is catched.
	 * @return String the URL which is used to catch album list of an user.
	 */
	public static String getUrlAlbumList(String userID, String access_token,
			int limit, int offset) {
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(userID).append("/").append(FBServiceDef.ALBUM_LIST)
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token)
				.append("&limit=").append(limit).append("&offset=")
				.append(offset);

		return uBuilder.toString();
	}

	/**
	 * To build the URL which is used to catch list notification.
	 * 
	 * @param access_token
	 *            The token of user.
	 * @return String the URL is used to catch list notification.
	 */
	public static String getUrlNotificationList(String access_token) {
		// The REST method name is the last path segment, e.g.
		// ".../method/notifications.getList?access_token=T&format=json".
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.REST_API)
				.append(FBServiceDef.METHOD_GET_NOTIFICATION_LIST)
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token)
				.append("&format=json");

		return uBuilder.toString();
	}

	/**
	 * To build the URL which indicate list notifications have been read.
	 * 
	 * @param access_token
	 *            The token of user.
	 * @param notificationIds
	 *            The notification id has been read.
	 * @return String The URL which indicate that the notification layer have
	 *         been read.
	 */
	public static String getUrlMarkReadNotificationList(
			String access_token, String[] notificationIds) {
		String ids = "";
		// join the ids with commas
		int i = 0;
		// Example: {"1","2","3"} gives "1,2,3". An empty array leaves "notification_ids=" with no
		// value. A null array throws NullPointerException here. The ids are not encoded.
		for (String string : notificationIds) {
			if (i == 0) {
				ids += string;
			} else {
				ids += "," + string;
			}
			i++;
		}

		StringBuilder uBuilder = new StringBuilder(FBServiceDef.REST_API)
				.append(FBServiceDef.METHOD_MARK_READ_NOTIFICATIONS)
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token)
				.append("&").append(FBServiceDef.PARA_NOTIFICATION_IDS)
				.append(ids).append("&format=json");

		return uBuilder.toString();
	}

	/**
	 * To build the URL which is used to catch person's profile.
	 * 
	 * @param access_token
	 *            The token of user.
	 * @param Owner
	 *            Get the information of account
	 * @return String the URL which is used to catch information of person.
	 */
	public static String getUrlInfoOfUser(String access_token, String Owner) {
		// Same URL as getUrlUserInfor, but the token is the first argument here.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(Owner).append(FBServiceDef.ACCESS_TOKEN)
				.append(access_token);

		return uBuilder.toString();
	}

	/**
	 * To parse the URL which is used to delete commend.
	 * 
	 * @param access_token
	 *            The token of user.
	 * @param commentId
	 *            The id of comment.
	 * @return The URL which is used to delete comment.
	 */
	public static String getUrlDeleteComment(String access_token,
			String commentId) {
		// The deletion is carried by the method=delete parameter, so the URL names both the target
		// and the action.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(commentId).append(FBServiceDef.ACCESS_TOKEN)
				.append(access_token).append("&method=delete")
				.append("&permissions=publish_stream");
		return uBuilder.toString();
	}

	/**
	 * To parse the URL which is used to add commend.
	 * 
	 * @param access_token
	 *            The token of user.
	 * @param photoId
	 *            The photo id in album.
	 * @return The URL which is used to add commend.
	 */
	public static String getUrlAddCommentPhoto(String access_token,
			String photoId) {
		// Uses the literal "/comments" rather than FBServiceDef.ATT_COMMENT, so both must be
		// changed together.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(photoId).append("/comments")
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token);
		return uBuilder.toString();
	}

	/**
	 * To parse the URL which is used to add commend to album.
	 * 
	 * @param access_token
	 *            The token of user.
	 * @param albumId
	 *            The album id.
	 * @return The URL which is used to add commend.
	 */
	public static String getUrlAddCommentAlbum(String access_token,
			String albumId) {
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(albumId).append("/comments")
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token);

		return uBuilder.toString();
	}

	/**
	 * To parse the URL which is used to edit the album name.
	 * 
	 * @param access_token
	 *            The token of user.
	 * @param albumId
	 *            The album id.
	 * @param albumName
	 *            The new name of the album.
	 * @return The URL which is used to edit the album name.
	 */
	public static String getUrlEditAlbumName(String access_token,
			String albumId, String albumName) throws UnsupportedEncodingException {
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(albumId).append(FBServiceDef.ACCESS_TOKEN)
				.append(access_token).append("&name=").append(URLEncoder.encode(albumName, "UTF-8"));

		return uBuilder.toString();
	}

	/**
	 * To parse the URL which is remove a like in an object id.
	 * 
	 * @param access_token
	 *            The token of user.
	 * @param objectID
	 *            The id of the object to unlike.
	 * @return The URL which is used to catch remove a like.
	 */
	public static String getUrlUnlike(String access_token, String objectID) {
		// Removes a like by addressing the object's likes connection with method=delete.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(objectID).append("/likes")
				.append(FBServiceDef.ACCESS_TOKEN).append(access_token)
				.append("&method=delete")
				.append("&permissions=publish_stream");
		return uBuilder.toString();
	}

	/**
	 * To parse the URL which is used to delete an album.
	 * 
	 * @param access_token
	 *            The token of user.
	 * @param objectID
	 *            The album id.
	 * @return return The URL which is used to delete an album.
	 */
	public static String getUrlDeleteAlbum(String access_token,
			String objectID) {
		// No method=delete is added here, so the URL is identical to the one from
		// getURLAlbumInfor.
		StringBuilder uBuilder = new StringBuilder(FBServiceDef.GRAP_API)
				.append(objectID).append(FBServiceDef.ACCESS_TOKEN)
				.append(access_token);
		return uBuilder.toString();
	}
}
