/*
 * Turns Facebook JSON responses read from input streams into the app's model objects: friends and
 * likers, albums, photos with their comments, tags and image sizes, notifications and the
 * signed-in account, plus ids and true or false results from write calls. Most parse methods first
 * pass the stream to getJSONObject, which drains it into one string, builds a JSONObject and
 * closes the stream, so each stream can be parsed once. They then read fields through ParserUtil
 * using FBServiceDef key constants and fill fresh model objects. Nested comments, tags and image
 * lists go through shared helpers, so list and single-item parsers map fields the same way.
 */
package com.soldarix.dpf.fb.controller;

import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBAlbumList;
import com.soldarix.dpf.fb.data.FBBoolean;
import com.soldarix.dpf.fb.data.FBCommentInfo;
import com.soldarix.dpf.fb.data.FBNotificationInfo;
import com.soldarix.dpf.fb.data.FBNotificationList;
import com.soldarix.dpf.fb.data.FBObjectType;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.dpf.fb.data.FBPhotoThumbnail;
import com.soldarix.dpf.fb.data.FBTagInfo;
import com.soldarix.dpf.fb.data.FBUserInfo;
import com.soldarix.dpf.fb.data.FBUserList;
import com.soldarix.dpf.fb.utils.Def;
import com.soldarix.lib.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class FBParser use to parse JSON of Facebook
 * 
 */
class FBParser {
	/**
	 * Log tag passed to every Log.d call in this class.
	 */
	private static final String TAG = "FBParser";

	/**
	 * Use to get put data to JSONObject
	 * 
	 * @param in
	 *            stream of data
	 * @return {@link JSONObject} want to get
	 */
	public static JSONObject getJSONObject(InputStream in) throws Exception {
		Log.d(TAG, "getJSONObject");
		JSONObject obj = null;
		InputStreamReader insRead = null;
		BufferedReader bufReader = null;
		StringWriter strBuff = null;

		// Reads the whole stream line by line and joins the lines with no separator, then parses
		// the result as one JSON object; dropping line breaks does not change the parse because
		// JSON allows raw line breaks only as whitespace between tokens.
		try {
			// An InputStreamReader built without a charset decodes with the platform default
			// charset.
			insRead = new InputStreamReader(in);
			strBuff = new StringWriter();
			bufReader = new BufferedReader(insRead);
			String line = null;
			while ((line = bufReader.readLine()) != null) {
				strBuff.write(line);
			}
			String strJSON = strBuff.toString();
			Log.d(TAG, strJSON);
			// The JSONObject constructor throws JSONException when the body is not a single JSON
			// object, for example a bare true or an array, and that exception reaches the caller.
			obj = new JSONObject(strJSON);
		} catch (Exception e) {
			// The exception is printed and rethrown unchanged, so callers still see the original
			// failure while the finally block closes the readers.
			e.printStackTrace();
			throw e;
		} finally {
			// The finally block runs on success and failure alike, so the caller's stream is
			// consumed and closed here and cannot be read again afterwards.
			if (in != null) {
				in.close();
			}
			if (insRead != null) {
				insRead.close();
			}
			if (bufReader != null) {
				bufReader.close();
			}
			if (strBuff != null) {
				strBuff.close();
			}

		}
		// obj is non-null whenever this line is reached, since any read or parse failure throws
		// before it.
		return obj;
	}

	/**
	 * Check data from JSON if it has value "false" then return false else return true. 
	 * Use to check some action with value "true"/"false" as DELETE
	 * 
	 * @param in
	 *            stream of data
	 * @return true or false
	 */
	public static boolean checkJSONObject(InputStream in) throws Exception {
		Log.d(TAG, "checkJSONObject");
		InputStreamReader insRead = null;
		BufferedReader bufReader = null;
		StringWriter strBuff = null;

		// Same read-and-join loop as getJSONObject, but the body is compared as plain text and
		// never parsed as JSON.
		try {
			insRead = new InputStreamReader(in);
			strBuff = new StringWriter();
			bufReader = new BufferedReader(insRead);
			String line = null;
			while ((line = bufReader.readLine()) != null) {
				strBuff.write(line);
			}
			String strJSON = strBuff.toString();
			Log.d(TAG, strJSON);
			// Only a body equal to false, ignoring case and with no trimming, gives false; an
			// empty body, any JSON object, or false with a leading space all fall through to true.
			// Example: FALSE returns false, while " false" returns true.
			if (strJSON.equalsIgnoreCase("false")) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The return inside the try still runs this finally block first, so the stream is
			// closed on the false path too.
			if (in != null) {
				in.close();
			}
			if (insRead != null) {
				insRead.close();
			}
			if (bufReader != null) {
				bufReader.close();
			}
			if (strBuff != null) {
				strBuff.close();
			}

		}
		return true;
	}

	/**
	 * Parser result of log in action, read as a JSON object.
	 * 
	 * @param in
	 *            : the stream return from log in action
	 * @return String access token.
	 */
	public static String parseLogIn(InputStream in) throws Exception {
		// Any read or JSON failure from getJSONObject propagates; the token is the string under
		// the access-token key of the top-level object.
		JSONObject obj = getJSONObject(in);
		return ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.RESPONSE_ATTR_ACCESS_TOKEN);
	}

	/**
	 * Parses the friend list
	 * 
	 * @param in
	 * @return FBUserList
	 * @throws Exception
	 */
	public static FBUserList parseFriendList(InputStream in) throws Exception {
		FBUserList friendList = new FBUserList();
		JSONObject obj = getJSONObject(in);
		// Friends come from the data array; a missing or empty array leaves the returned list
		// empty rather than null.
		JSONArray arr = ParserUtil.getJSONArray(obj, FBServiceDef.ATT_DATA);
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				// arr.getJSONObject(i) throws JSONException when an element is not an object,
				// which ends the whole parse.
				String id = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ATT_ID);
				String display_name = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ATT_NAME);
				FBUserInfo user = new FBUserInfo();
				user.setUserID(id);
				user.setDisplayName(display_name);
				friendList.add(user);
			}
		}
		return friendList;
	}

	/**
	 * parses the album list
	 * 
	 * @param in
	 * @return FBAlbumList
	 * @throws Exception
	 */
	public static FBAlbumList parseAlbumList(InputStream in) throws Exception {
		FBAlbumList albumList = new FBAlbumList();
		JSONObject obj = getJSONObject(in);
		// Albums come from the data array; with no array the list is returned empty but paging is
		// still read below.
		JSONArray arr = ParserUtil.getJSONArray(obj, FBServiceDef.ATT_DATA);
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				String id = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ATT_ID);
				String name = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ATT_NAME);
				String link = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ALBUM_LINK);
				String cover_photo = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ATT_COVER_PHOTO);
				String privacy = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ALBUM_PRIVACY);
				String created_time = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i),
						FBServiceDef.ALBUM_CREATED_TIME);
				String updated_time = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i),
						FBServiceDef.ALBUM_UPDATED_TIME);
				String location = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ALBUM_LOCATION);
				String description = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ALBUM_DESCRIPTION);
				String photo_count = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ALBUM_COUNT);
				// Raw strings are stored as they are; unlike photos, album created and updated
				// times are not converted to Date.
				FBAlbumInfo album = new FBAlbumInfo();
				album.setAlbumID(id);
				album.setAccess(privacy);
				album.setAlbumName(name);
				album.setCover_photo(cover_photo);
				album.setCreated_time(created_time);
				album.setDescription(description);
				album.setLinkAlbum(link);
				album.setLocation(location);
				album.setUpdated_time(updated_time);
				// A missing count skips the setter, and a non-numeric count such as 12a is
				// swallowed by the empty catch, so numPhotos keeps whatever the new FBAlbumInfo
				// holds; the album is still added.
				if (photo_count != null)
					try {
						album.setNumPhotos(Integer.parseInt(photo_count));
					} catch (Exception e) {

					}

				albumList.add(album);
			}
		}
		// Paging is read from the top-level object, not from the items; without a paging object
		// next and previous are left as the new FBAlbumList holds them.
		JSONObject paging = ParserUtil.getJSONObject(obj,
				FBServiceDef.ATT_PAGING);
		if (paging != null) {
			String next_page = ParserUtil.getStringByJSONObject(paging,
					FBServiceDef.ATT_PAGE_NEXT);
			String pre_page = ParserUtil.getStringByJSONObject(paging,
					FBServiceDef.ATT_PAGE_PREV);
			albumList.setNext(next_page);
			albumList.setPrevious(pre_page);
		}

		return albumList;
	}

	/**
	 * Parses the photo list
	 * 
	 * @param in
	 * @return FBPhotoList
	 * @throws Exception
	 */
	public static FBPhotoList parsePhotoList(InputStream in) throws Exception {
		FBPhotoList photoList = new FBPhotoList();
		JSONObject obj = getJSONObject(in);
		JSONArray arr = ParserUtil.getJSONArray(obj, FBServiceDef.ATT_DATA);
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				String id = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ATT_ID);
				String name = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ATT_NAME);
				String position = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ATT_POSITION);
				String created_time = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i),
						FBServiceDef.PHOTO_CREATED_TIME);
				String updated_time = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i),
						FBServiceDef.PHOTO_UPDATED_TIME);
				String linkPhotoInfo = ParserUtil.getStringByJSONObject(
						arr.getJSONObject(i), FBServiceDef.ATT_LINK_FB);
				// Each photo is built from the item's plain fields plus three nested parts, each
				// handled by its own helper.
				FBPhotoInfo photo = new FBPhotoInfo();
				photo.setPhotoID(id);
				if (position != null)
					try {
						photo.setPosition(Integer.parseInt(position));
					} catch (Exception e) {

					}
				// Time strings become Date objects through convertISO_8601Time, which yields null
				// for a missing or unparseable value.
				photo.setCreated_time(convertISO_8601Time(created_time));
				photo.setUpdated_time(convertISO_8601Time(updated_time));
				photo.setLinkPhotoInfo(linkPhotoInfo);
				// The photo's name field is stored as its description.
				photo.setDescripton(name);
				JSONObject dataComment = ParserUtil.getJSONObject(
						arr.getJSONObject(i), FBServiceDef.ATT_COMMENT);
				// parseComment returns an empty list when the comments object is absent, so
				// commentPhoto is never null.
				ArrayList<FBCommentInfo> listResponseComment = parseComment(dataComment);
				photo.setCommentPhoto(listResponseComment);
				JSONObject dataTag = ParserUtil.getJSONObject(
						arr.getJSONObject(i), FBServiceDef.ATT_TAGS);
				// parseTags, unlike parseComment, returns null when the tags object is absent.
				ArrayList<FBTagInfo> listResponseTag = parseTags(dataTag);
				photo.setTags(listResponseTag);
				JSONArray dataImage = ParserUtil.getJSONArray(
						arr.getJSONObject(i), FBServiceDef.ATT_IMAGES);
				// Images are read as an array directly, not as an object holding a data array; an
				// absent or empty array gives null thumbnails.
				ArrayList<FBPhotoThumbnail> listResponseImage = parsePhotoThumbnailSizes(dataImage);
				photo.setPhotoThumbnails(listResponseImage);
				photoList.add(photo);
			}
		}

		// Paging handling matches parseAlbumList: both next and previous links come from the
		// top-level paging object.
		JSONObject paging = ParserUtil.getJSONObject(obj,
				FBServiceDef.ATT_PAGING);
		if (paging != null) {
			String next_page = ParserUtil.getStringByJSONObject(paging,
					FBServiceDef.ATT_PAGE_NEXT);
			String pre_page = ParserUtil.getStringByJSONObject(paging,
					FBServiceDef.ATT_PAGE_PREV);
			photoList.setNext(next_page);
			photoList.setPrevious(pre_page);
		}
		return photoList;
	}

	/**
	 * Parse photo thumbnail sizes
	 * 
	 * @param dataImage
	 * @return ArrayList<FBPhotoThumbnail>
	 * @throws Exception
	 */
	private static ArrayList<FBPhotoThumbnail> parsePhotoThumbnailSizes(
			JSONArray dataImage) throws Exception {
		// Stays null unless the array has at least one entry, so callers get null rather than an
		// empty list when there are no images.
		ArrayList<FBPhotoThumbnail> listPhoto = null;
		if (dataImage != null && dataImage.length() > 0) {
			listPhoto = new ArrayList<FBPhotoThumbnail>();
			for (int i = 0; i < dataImage.length(); i++) {
				FBPhotoThumbnail thumbnailInfo = new FBPhotoThumbnail();

				// Height, width and source are all read as strings; height and width are handed to
				// the setters unparsed.
				String link_photo_height = ParserUtil
						.getStringByJSONObject(dataImage.getJSONObject(i),
								FBServiceDef.ATT_HEIGHT);

				String link_photo_width = ParserUtil.getStringByJSONObject(
						dataImage.getJSONObject(i), FBServiceDef.ATT_WIDTH);

				String link_photo = ParserUtil.getStringByJSONObject(
						dataImage.getJSONObject(i), FBServiceDef.ATT_SOURCE);

				// Height and width setters run only when the value is present; an exception from
				// either is printed and the thumbnail is still kept.
				try {
					if (link_photo_height != null)
						thumbnailInfo.setThumbnailHeight(link_photo_height);
					if (link_photo_width != null)
						thumbnailInfo.setThumbnailWidth(link_photo_width);
				} catch (Exception e) {
					e.printStackTrace();
				}

				thumbnailInfo.setThumbnailLink(link_photo);

				// The size type is inferred from a marker in the source URL, checked in the fixed
				// order _o., _n., _a., _s., _t.; the first marker found at an index above zero
				// wins, and a link with none of them counts as NORMAL. Example: a link ending in
				// 123_s.jpg has _s. at a positive index and becomes SMALL. A null link leaves the
				// type unset.
				if (link_photo != null) {
					if (link_photo.indexOf("_o.") > 0)
						thumbnailInfo.setType(EThumbnailType.ORGINAL);
					else if (link_photo.indexOf("_n.") > 0)
						thumbnailInfo.setType(EThumbnailType.NORMAL);
					else if (link_photo.indexOf("_a.") > 0)
						thumbnailInfo.setType(EThumbnailType.AVERAGE);
					else if (link_photo.indexOf("_s.") > 0)
						thumbnailInfo.setType(EThumbnailType.SMALL);
					else if (link_photo.indexOf("_t.") > 0)
						thumbnailInfo.setType(EThumbnailType.TINY);
					else
						thumbnailInfo.setType(EThumbnailType.NORMAL);
				}
				// Every array entry yields one thumbnail, so the list size equals the array length
				// even when fields are missing.
				listPhoto.add(thumbnailInfo);

			}
		}

		return listPhoto;
	}

	/**
	 * Parse comment
	 * 
	 * @param dataComment
	 * @return ArrayList<FBCommentInfo>
	 * @throws JSONException
	 */
	public static ArrayList<FBCommentInfo> parseComment(JSONObject dataComment)
			throws JSONException {
		ArrayList<FBCommentInfo> listComment = null;
		// A null comments object gives an empty list, never null, so the photo and album setters
		// always receive a list.
		if (dataComment == null)
			listComment = new ArrayList<FBCommentInfo>();
		else {
			listComment = new ArrayList<FBCommentInfo>();
			// Items come from the data array inside the given object; parseCommentList passes a
			// whole response here, so the same code also reads a top-level data array.
			JSONArray arrComment = ParserUtil.getJSONArray(dataComment,
					FBServiceDef.ATT_DATA);
			if (arrComment != null && arrComment.length() > 0) {
				for (int i = 0; i < arrComment.length(); i++) {
					FBCommentInfo comment = new FBCommentInfo();
					String id = ParserUtil.getStringByJSONObject(
							arrComment.getJSONObject(i), FBServiceDef.ATT_ID);
					JSONObject from = ParserUtil.getJSONObject(
							arrComment.getJSONObject(i), FBServiceDef.ATT_FROM);
					// Author id and name are set only when the from object exists; otherwise they
					// stay as the new FBCommentInfo holds them.
					if (from != null) {
						String fromID = ParserUtil.getStringByJSONObject(
								from, FBServiceDef.ATT_ID);
						String fromName = ParserUtil.getStringByJSONObject(
								from, FBServiceDef.ATT_NAME);
						comment.setFromId(fromID);
						comment.setFromName(fromName);
					}
					String message = ParserUtil
							.getStringByJSONObject(arrComment.getJSONObject(i),
									FBServiceDef.ATT_COMM_MESSAGE);
					String created_time = ParserUtil.getStringByJSONObject(
							arrComment.getJSONObject(i),
							FBServiceDef.ATT_COMM_CREATED_TIME);
					String numLikes = ParserUtil
							.getStringByJSONObject(arrComment.getJSONObject(i),
									FBServiceDef.ATT_COMM_LIKES);
					comment.setId(id);
					comment.setMessage(message);
					comment.setCreated_time(created_time);
					// A non-numeric likes value is ignored by the empty catch and the comment is
					// still added.
					if (numLikes != null)
						try {
							comment.setLikes(Integer.parseInt(numLikes));
						} catch (Exception e) {
						}
					String user_like = ParserUtil.getStringByJSONObject(
							arrComment.getJSONObject(i),
							FBServiceDef.ATT_COMM_USER_LIKES);

					// user_likes becomes true only for the exact text true after trimming; TRUE, 1
					// or a missing value all give false.
					if (user_like != null && user_like.trim().equals("true")) {
						comment.setUser_likes(true);

					} else {
						comment.setUser_likes(false);
					}
					listComment.add(comment);
				}
			}
		}
		return listComment;
	}

	/**
	 * Parse tags
	 * 
	 * @param dataTag
	 * @return ArrayList<FBTagInfo>
	 * @throws Exception
	 */
	public static ArrayList<FBTagInfo> parseTags(JSONObject dataTag)
			throws Exception {
		ArrayList<FBTagInfo> listTag = null;
		// A null tags object returns null, unlike parseComment which returns an empty list.
		if (dataTag == null)
			listTag = null;
		else {
			listTag = new ArrayList<FBTagInfo>();
			// When the object exists but its data array is missing or empty, the result is an
			// empty list.
			JSONArray arrTag = ParserUtil.getJSONArray(dataTag,
					FBServiceDef.ATT_DATA);
			if (arrTag != null && arrTag.length() > 0) {
				for (int i = 0; i < arrTag.length(); i++) {
					FBTagInfo tag = new FBTagInfo();
					String id = ParserUtil.getStringByJSONObject(
							arrTag.getJSONObject(i), FBServiceDef.ATT_ID);
					String name = ParserUtil.getStringByJSONObject(
							arrTag.getJSONObject(i), FBServiceDef.ATT_NAME);
					String created_time = ParserUtil.getStringByJSONObject(
							arrTag.getJSONObject(i),
							FBServiceDef.ATT_TAGS_CREATED_TIME);
					String x = ParserUtil.getStringByJSONObject(
							arrTag.getJSONObject(i), FBServiceDef.ATT_TAGS_X);
					String y = ParserUtil.getStringByJSONObject(
							arrTag.getJSONObject(i), FBServiceDef.ATT_TAGS_Y);
					tag.setId(id);
					tag.setName(name);
					// x and y are parsed as floats; a value that fails to parse, such as an empty
					// string, leaves that coordinate unset while the tag is still added.
					if (x != null)
						try {
							tag.setX(Float.parseFloat(x));
						} catch (Exception e) {
						}
					if (y != null)
						try {
							tag.setY(Float.parseFloat(y));
						} catch (Exception e) {
						}
					tag.setCreated_time(created_time);
					listTag.add(tag);
				}
			}
		}
		return listTag;
	}

	/**
	 * Parses the album info
	 * 
	 * @param in
	 * @return FBAlbumInfo
	 * @throws Exception
	 */
	public static FBAlbumInfo parseAlbumInfo(InputStream in) throws Exception {
		FBAlbumInfo albumInfo = null;

		// Reads one album from the top-level object rather than from a data array, with the same
		// field mapping as parseAlbumList.
		JSONObject obj = getJSONObject(in);

		String id = ParserUtil.getStringByJSONObject(obj, FBServiceDef.ATT_ID);
		String name = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ATT_NAME);
		String link = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ALBUM_LINK);
		String cover_photo = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ATT_COVER_PHOTO);
		String privacy = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ALBUM_PRIVACY);
		String created_time = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ALBUM_CREATED_TIME);
		String updated_time = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ALBUM_UPDATED_TIME);
		String location = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ALBUM_LOCATION);
		String description = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ALBUM_DESCRIPTION);
		String photo_count = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ALBUM_COUNT);

		albumInfo = new FBAlbumInfo();
		albumInfo.setAlbumID(id);
		albumInfo.setAccess(privacy);
		albumInfo.setAlbumName(name);
		albumInfo.setCover_photo(cover_photo);
		albumInfo.setCreated_time(created_time);
		albumInfo.setDescription(description);
		albumInfo.setLinkAlbum(link);
		albumInfo.setLocation(location);
		albumInfo.setUpdated_time(updated_time);
		if (photo_count != null)
			try {
				albumInfo.setNumPhotos(Integer.parseInt(photo_count));
			} catch (Exception e) {
			}

		// Album comments go through parseComment, so commentAlbum is an empty list when the
		// response has none.
		JSONObject dataComment = ParserUtil.getJSONObject(obj,
				FBServiceDef.ATT_COMMENT);
		ArrayList<FBCommentInfo> listResponseComment = parseComment(dataComment);
		albumInfo.setCommentAlbum(listResponseComment);

		JSONObject paging = ParserUtil.getJSONObject(obj,
				FBServiceDef.ATT_PAGING);
		Log.d(TAG, "paging:" + paging);
		// Only the next-page link is stored here; unlike the list parsers, no previous link is
		// read.
		if (paging != null) {
			String next_page = ParserUtil.getStringByJSONObject(paging,
					FBServiceDef.ATT_PAGE_NEXT);
			Log.d(TAG, "next_page:" + next_page);
			albumInfo.setNext(next_page);
		}

		return albumInfo;
	}

	/**
	 * Parses the photo info
	 * 
	 * @param in
	 * @return FBPhotoInfo
	 * @throws Exception
	 */
	public static FBPhotoInfo parsePhotoInfo(InputStream in) throws Exception {
		FBPhotoInfo photoInfo = null;
		// Single-photo version of the per-item mapping in parsePhotoList, reading the same keys
		// from the top-level object, including nested comments, tags and images.
		JSONObject obj = getJSONObject(in);

		String id = ParserUtil.getStringByJSONObject(obj, FBServiceDef.ATT_ID);
		String name = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ATT_NAME);
		String position = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ATT_POSITION);
		String created_time = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.PHOTO_CREATED_TIME);
		String updated_time = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.PHOTO_UPDATED_TIME);
		String linkPhotoInfo = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ATT_LINK_FB);

		photoInfo = new FBPhotoInfo();
		photoInfo.setPhotoID(id);
		if (position != null)
			try {
				photoInfo.setPosition(Integer.parseInt(position));
			} catch (Exception e) {

			}
		photoInfo.setCreated_time(convertISO_8601Time(created_time));
		photoInfo.setUpdated_time(convertISO_8601Time(updated_time));
		photoInfo.setLinkPhotoInfo(linkPhotoInfo);
		photoInfo.setDescripton(name);

		JSONObject dataComment = ParserUtil.getJSONObject(obj,
				FBServiceDef.ATT_COMMENT);
		ArrayList<FBCommentInfo> listResponseComment = parseComment(dataComment);
		photoInfo.setCommentPhoto(listResponseComment);

		JSONObject dataTag = ParserUtil.getJSONObject(obj,
				FBServiceDef.ATT_TAGS);
		ArrayList<FBTagInfo> listResponseTag = parseTags(dataTag);
		photoInfo.setTags(listResponseTag);

		JSONArray dataImage = ParserUtil.getJSONArray(obj,
				FBServiceDef.ATT_IMAGES);
		ArrayList<FBPhotoThumbnail> listResponseImage = parsePhotoThumbnailSizes(dataImage);
		photoInfo.setPhotoThumbnails(listResponseImage);

		return photoInfo;
	}

	/**
	 * Parsed response of service add comment to photo
	 * 
	 * @param in
	 */
	public void parseCreateCommentToPhoto(InputStream in) {

	}

	/**
	 * Parsed response of service add comment to album
	 * 
	 * @param in
	 */
	public void parseCreateCommentToAlbum(InputStream in) {

	}

	/**
	 * Parsed response of like photo
	 * 
	 * @param in
	 */
	public void parseLikePhoto(InputStream in) {

	}

	/**
	 * Check for the success
	 * 
	 * @param in
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean parseCheckDelete(InputStream in) throws Exception {
		boolean isSuccessDelete = false;
		// Reads the body as text without JSON parsing, joining lines with no separator as the
		// other readers do.
		InputStreamReader insRead = new InputStreamReader(in);
		StringWriter strBuff = new StringWriter();
		BufferedReader bufReader = new BufferedReader(insRead);
		String line = null;
		while ((line = bufReader.readLine()) != null) {
			strBuff.write(line);
		}
		String strresponse = strBuff.toString();
		// Success only when the trimmed body is exactly true, case-sensitive; an empty body or
		// True gives false. This is stricter than checkJSONObject, which returns true for anything
		// but false.
		if (strresponse.trim().equals("true"))
			isSuccessDelete = true;

		return isSuccessDelete;
	}

	/**
	 * Parsed response of service upload photo
	 * 
	 * @param in
	 */
	public void parseUploadPhotoToAlbum(InputStream in) {

	}

	/**
	 * Parses the album id
	 * 
	 * @param in
	 * @return String
	 * @throws Exception
	 */
	public static String parseCreateAlbum(InputStream in) throws Exception {
		// The new album's id is the id field of the top-level response.
		JSONObject obj = getJSONObject(in);
		return ParserUtil.getStringByJSONObject(obj, FBServiceDef.ATT_ID);
	}

	/**
	 * Parses the response from add comment to ID
	 * 
	 * @param in
	 * @return String
	 * @throws Exception
	 */
	public static String parseAddComment(InputStream in) throws Exception {
		// Same id lookup as parseCreateAlbum, here yielding the new comment's id.
		JSONObject obj = getJSONObject(in);
		return ParserUtil.getStringByJSONObject(obj, FBServiceDef.ATT_ID);
	}

	/**
	 * Extracts the value of the FBServiceDef.ATT_FB_ID query parameter from a link, matched only
	 * when it directly follows a question mark, so the same key after an ampersand is not found.
	 * The value runs to the next ampersand or the end of the string. Example: for a link ending in
	 * ?key=42&x=1, where key is that constant, the result is 42; a null link or one without the
	 * key gives null.
	 */
	private static String getFbId(String href) {
		String result = null;
		if (href != null) {
			String finding = "?" + FBServiceDef.ATT_FB_ID + "=";
			int start = href.indexOf(finding);
			if (start >= 0) {
				String tmp = href.substring(start + finding.length());
				int end = tmp.indexOf('&');
				if (end >= 0) {
					result = tmp.substring(0, end);
				} else {
					result = tmp;
				}
			}
		}

		return result;
	}

	/**
	 * @param in
	 * @param objectTypesFilter
	 * @return the notifications whose object type passes the filter
	 * @throws Exception
	 */
	public static FBNotificationList parseNotificationList(InputStream in,
			String[] objectTypesFilter) throws Exception {
		JSONObject obj = getJSONObject(in);
		FBNotificationList retList = new FBNotificationList();

		// Notifications come from the array under ATT_NOTIFICATION, not the data array the other
		// list parsers use; a missing array returns an empty list.
		JSONArray arr = ParserUtil.getJSONArray(obj,
				FBServiceDef.ATT_NOTIFICATION);
		if (arr != null) {
			int num = arr.length();
			// These locals are reused on every pass and overwritten before use; each item still
			// gets a fresh FBNotificationInfo.
			FBNotificationInfo notification = null;
			JSONObject itemJsonObj = null;
			String href = null;
			String fbId = null;
			String object_type = null;
			String id = null;
			String sender_id = null;
			String recipient_id = null;
			String created_time = null;
			String updated_time = null;
			String title_text = null;
			String body_text = null;
			String is_unread = null;
			String is_hidden = null;
			String object_id = null;
			String icon_url = null;
			boolean isOk = false;

			boolean isFilter = false;
			// A null or empty filter accepts every notification.
			if (objectTypesFilter != null && objectTypesFilter.length > 0) {
				isFilter = true;
			}

			for (int i = 0; i < num; i++) {
				itemJsonObj = arr.getJSONObject(i);
				notification = new FBNotificationInfo();

				href = ParserUtil.getStringByJSONObject(itemJsonObj,
						FBServiceDef.ATT_HREF);
				notification.setLink(href);

				// The fb id is taken from the href before filtering because the stream rule below
				// depends on it.
				fbId = getFbId(href);
				notification.setFbId(fbId);

				object_type = ParserUtil.getStringByJSONObject(itemJsonObj,
						FBServiceDef.ATT_OBJECT_TYPE);

				if (isFilter) {
					// Filters the object type
					isOk = false;
					// For each filter entry, an exact match on the object type accepts the item;
					// failing that, a stream-type item with an fb id is accepted at once, even
					// when no filter entry names the stream type. Example: with a filter lacking
					// the stream type, a stream item whose href carries the id is accepted on the
					// first pass, while one without it is dropped. A null object type is always
					// rejected here.
					for (String objType : objectTypesFilter) {
						if (object_type != null && object_type.equals(objType)) {
							isOk = true;
							break;
						} else {
							isOk = false;
						}

						// Stream notifications that carry an fbId are accepted too.
						if (object_type != null
								&& object_type
										.equals(FBObjectType.OBJECT_TYPE_STREAM)
								&& fbId != null) {
							Log.d(TAG,
									"This object is stream, but streaming on album, we allow this item.");
							isOk = true;
							break;
						}
					}
				} else {
					isOk = true;
				}

				// Link and fb id are set before filtering, but only accepted items get the
				// remaining fields and are added to the list; rejected ones are discarded.
				if (isOk) {
					notification.setObjectType(object_type);

					id = ParserUtil.getStringByJSONObject(itemJsonObj,
							FBServiceDef.ATT_NOTIFICATION_ID);
					notification.setNotificationId(id);

					sender_id = ParserUtil.getStringByJSONObject(itemJsonObj,
							FBServiceDef.ATT_SENDER_ID);
					notification.setSenderId(sender_id);

					recipient_id = ParserUtil.getStringByJSONObject(itemJsonObj,
							FBServiceDef.ATT_RECIPIENT_ID);
					notification.setRecipientId(recipient_id);

					// Created time is read with the same key constant used for tag creation times.
					created_time = ParserUtil.getStringByJSONObject(itemJsonObj,
							FBServiceDef.ATT_TAGS_CREATED_TIME);
					notification.setCreatedTime(created_time);

					updated_time = ParserUtil.getStringByJSONObject(itemJsonObj,
							FBServiceDef.ATT_UPDATED_TIME);
					notification.setUpdatedTime(updated_time);

					title_text = ParserUtil.getStringByJSONObject(itemJsonObj,
							FBServiceDef.ATT_TITTLE_TEXT);
					notification.setTitleText(title_text);

					body_text = ParserUtil.getStringByJSONObject(itemJsonObj,
							FBServiceDef.ATT_BODDY_TEXT);
					notification.setBodyText(body_text);

					is_unread = ParserUtil.getStringByJSONObject(itemJsonObj,
							FBServiceDef.ATT_IS_UNREAD);
					// The unread and hidden strings are turned into booleans through FBBoolean's
					// getValue.
					notification.setIsUnread(new FBBoolean(is_unread)
							.getValue());

					is_hidden = ParserUtil.getStringByJSONObject(itemJsonObj,
							FBServiceDef.ATT_IS_HIDDEN);
					notification.setIsHidden(new FBBoolean(is_hidden)
							.getValue());

					object_id = ParserUtil.getStringByJSONObject(itemJsonObj,
							FBServiceDef.ATT_OBJECT_ID);
					notification.setObjectId(object_id);

					icon_url = ParserUtil.getStringByJSONObject(itemJsonObj,
							FBServiceDef.ATT_ICON_URL);
					notification.setIconUrl(icon_url);

					// debugLog runs for every accepted notification before it is added.
					notification.debugLog();

					retList.add(notification);
				}
			}
		}

		return retList;
	}

	/**
	 * Parse result when getting information of user.
	 * 
	 * @param in
	 *            : the stream return from server.
	 * @return : the {@link FBAccount} object contain information of user.
	 * @throws Exception
	 */
	public static FBAccount parseInfoOfUser(InputStream in) throws Exception {
		JSONObject obj = getJSONObject(in);

		// Only id and name are read into the FBAccount; other fields in the response are ignored.
		FBAccount userInfo = new FBAccount();
		String id = ParserUtil.getStringByJSONObject(obj, FBServiceDef.ATT_ID);
		String name = ParserUtil.getStringByJSONObject(obj,
				FBServiceDef.ATT_NAME);
		Log.d(TAG, "name:" + name);

		userInfo.setUserID(id);
		userInfo.setDisplayName(name);

		return userInfo;
	}

	/**
	 * Parse the like list
	 * 
	 * @param in
	 * @return ArrayList<FBUserInfo>
	 * @throws Exception
	 */
	public static ArrayList<FBUserInfo> parseLikeList(InputStream in)
			throws Exception {

		JSONObject obj = getJSONObject(in);
		ArrayList<FBUserInfo> listLike = new ArrayList<FBUserInfo>();
		// Likers come from the data array, each as an id and name pair; an absent or empty array
		// yields an empty list.
		JSONArray arrLike = ParserUtil.getJSONArray(obj, FBServiceDef.ATT_DATA);
		if (arrLike != null && arrLike.length() > 0) {
			for (int i = 0; i < arrLike.length(); i++) {
				FBUserInfo userInfo = new FBUserInfo();
				String id = ParserUtil.getStringByJSONObject(
						arrLike.getJSONObject(i), FBServiceDef.ATT_ID);
				String name = ParserUtil.getStringByJSONObject(
						arrLike.getJSONObject(i), FBServiceDef.ATT_NAME);
				userInfo.setUserID(id);
				userInfo.setDisplayName(name);
				listLike.add(userInfo);
			}
		}
		return listLike;
	}

	/**
	 * Parse all comments
	 * 
	 * @param in
	 * @return ArrayList<FBCommentInfo>
	 * @throws Exception
	 */
	public static ArrayList<FBCommentInfo> parseCommentList(InputStream in)
			throws Exception {
		JSONObject obj = getJSONObject(in);
		// The whole response object is handed to parseComment, which reads its data array; since
		// obj is non-null here the result is a list, possibly empty.
		return parseComment(obj);
	}

	/**
	 * Parses the date
	 * 
	 * @param time
	 * @return Date
	 */
	public static Date convertISO_8601Time(String time) {
		// A new SimpleDateFormat per call keeps instances unshared between threads, since
		// SimpleDateFormat is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				Def.DATE_TIME_ISO_8601_FORMAT);
		Date date = null;
		// Null input returns null without attempting a parse.
		if (time == null) {
			return null;
		}
		try {
			// DateFormat.parse reads from the start of the string and ignores trailing text after
			// a match; a string that does not match Def.DATE_TIME_ISO_8601_FORMAT throws
			// ParseException, which is printed and leaves the result null.
			date = dateFormat.parse(time);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return date;
	}
}
