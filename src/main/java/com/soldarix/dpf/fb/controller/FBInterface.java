package com.soldarix.dpf.fb.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.soldarix.dpf.fb.data.EResultStatus;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBAlbumList;
import com.soldarix.dpf.fb.data.FBCommentInfo;
import com.soldarix.dpf.fb.data.FBNotificationList;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.dpf.fb.data.FBUserInfo;
import com.soldarix.dpf.fb.data.FBUserList;
import com.soldarix.dpf.fb.listener.FacebookListener;
import com.soldarix.lib.util.TimeOutHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * The facebook interface to for catching information from facebook.
 */
public interface FBInterface {
	/**
	 * To log in to facebook.
	 * 
	 * @param ctx
	 *            the context to start facebook dialog to log in webpage.
	 * @param listener
	 *            A facebook listener
	 */
	void logIn(Context ctx, FacebookListener listener);

	/**
	 * To add use account to accounts available
	 * 
	 * @param userAccount
	 *            user account
	 * @return true if account is added successfully, false as contrary.
	 */
	boolean addUserAccount(FBAccount userAccount);

	/**
	 * To get current account in use.
	 * 
	 * @return FBAccount current facebook account in use
	 */
	FBAccount getUserAccount();

	/**
	 * To delete account accordingly with user id.
	 * 
	 * @param userId
	 *            id of the user.
	 * @return true if the account is deleted, false as contrary.
	 */
	boolean deleteUserAccount(String userId);

	/**
	 * To get Friends list accordingly with user id and token.
	 * 
	 * @param userId
	 *            id of the user.
	 * @param accessToken
	 *            token of the user.
	 * @param limit
	 *            number of the result will be returned
	 * @param offset
	 *            start offset of the result
	 * @return FBUserList List of the user
	 * @throws Exception
	 *             the exception
	 */
	FBUserList getFriendList(String userId, String accessToken, int limit,
			int offset) throws Exception;

	/**
	 * To get photo list of an album.
	 * 
	 * @param accessToken
	 *            token of the user.
	 * @param albumId
	 *            The album ID.
	 * @param limit
	 *            number of the result will be returned
	 * @param offset
	 *            start offset of the result
	 * @return FBPhotoList Photo list of the album
	 * @throws Exception
	 *             the exception
	 */
	FBPhotoList getPhotoList(String accessToken, String albumId, int limit,
			int offset) throws Exception;

	/**
	 * To get the avatar.
	 * 
	 * @param userId
	 *            id of the user.
	 * @param avatarWidth
	 *            width of the avatar.
	 * @param avatarHeight
	 *            height of the avatar.
	 * @return Drawable the photo
	 * @throws Exception
	 *             the exception
	 */
	Drawable getAvatar(String userId, int avatarWidth, int avatarHeight) throws Exception;

	/**
	 * To log out.
	 * 
	 * @param ctx
	 *            the context to start facebook dialog to log in webpage.
	 * @throws MalformedURLException
	 *             the MalformedURLException
	 * @throws IOException
	 *             the IOException if network has a problem.
	 */
	void logOut(Context ctx) throws MalformedURLException, IOException;

	/**
	 * To search People.
	 * 
	 * @param accesstoken
	 *            facebook token.
	 * @param keyword
	 *            string to search.
	 * @param limit
	 *            number of user to return.
	 * @param offset
	 *            index of first user in return list.
	 * @return FBUserList The list user is searched.
	 * @throws Exception
	 *             the exception
	 */
	FBUserList searchPeople(String accesstoken, String keyword, int limit,
			int offset) throws Exception;

	/**
	 * To like an object.
	 * 
	 * @param accesstoken
	 *            token which is used to like an objectId.
	 * @param objectId
	 *            id of object is liked.
	 * @param handler
	 *            The handler which is used to handle connection.
	 * @return the result status.
	 * @throws Exception
	 *             the exception
	 */
	EResultStatus setLike(String accesstoken, String objectId,
			TimeOutHandler handler) throws Exception;

	/**
	 * To unlike an object.
	 * 
	 * @param accesstoken
	 *            token which is used to unlike an objectId.
	 * @param objectId
	 *            id of object is unliked.
	 * @param handler
	 *            The handler which is used to handle connection.
	 * @return the result status.
	 * @throws Exception
	 *             the exception
	 */
	EResultStatus setUnLike(String accesstoken, String objectId,
			TimeOutHandler handler) throws Exception;

	/**
	 * To get list people liked.
	 * 
	 * @param accesstoken
	 *            token of the user.
	 * @param objectId
	 *            id of object is liked.
	 * @param handler
	 *            The handler which is used to handle connection.
	 * @return ArrayList<FBUserInfo> List people liked.
	 * @throws Exception
	 *             the exception
	 */
	ArrayList<FBUserInfo> getLikeList(String accesstoken, String objectId,
			TimeOutHandler handler) throws Exception;

	/**
	 * To get list comments.
	 * 
	 * @param accesstoken
	 *            token of the user.
	 * @param objectId
	 *            id of object is commented.
	 * @param limit
	 *            number of comments to return.
	 * @param offset
	 *            index of first comment in return list.
	 * @return ArrayList<FBCommentInfo> List of comments.
	 * @throws Exception
	 *             the exception
	 */
	ArrayList<FBCommentInfo> getCommentList(String accesstoken,
			String objectId, int limit, int offset) throws Exception;

	/**
	 * To get photo list of an album.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param albumId
	 *            The album ID.
	 * @param limit
	 *            The limited number of photos.
	 * @param offset
	 *            The first position of photos.
	 * @param handler
	 *            The handler which is used to handle connection.
	 * @return FBPhotoList Photo list of albums.
	 * @throws Exception
	 *             the exception
	 */
	FBPhotoList getPhotoList(String accessToken, String albumId, int limit,
			int offset, TimeOutHandler handler) throws Exception;

	/**
	 * To get photo list of an album.
	 * 
	 * @param userID
	 *            The user id.
	 * @param accessToken
	 *            The token.
	 * @param albumId
	 *            The album ID.
	 * @return FBPhotoList Photo list of albums.
	 * @throws Exception
	 *             the exception
	 */
	FBPhotoList getPhotoList(String userID, String accessToken, String albumId)
			throws Exception;

	/**
	 * To get photo list of an album.
	 * 
	 * @param userID
	 *            The user id.
	 * @param accessToken
	 *            The token.
	 * @param albumId
	 *            The album ID.
	 * @param handler
	 *            The timeOutHandler.
	 * @return FBPhotoList photo list of an album.
	 * @throws Exception
	 *             the exception
	 */
	FBPhotoList getPhotoList(String userID, String accessToken, String albumId,
			TimeOutHandler handler) throws Exception;

	/**
	 * To get the information of an album.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param albumId
	 *            The album ID.
	 * @return FBAlbumInfo the information of the album.
	 * @throws Exception
	 *             the exception
	 */
	FBAlbumInfo getAlbumInfo(String accessToken, String albumId)
			throws Exception;

	/**
	 * To get album list of an user.
	 * 
	 * @param userID
	 *            user id in get the list of album.
	 * @param accessToken
	 *            The token.
	 * @param handler
	 *            The timeOutHandler.
	 * @param limit
	 *            The limited number of albums.
	 * @param offset
	 *            The first position of albums.
	 * @return FBAlbumList list of the albums.
	 * @throws Exception
	 *             the exception
	 */
	FBAlbumList getAlbumList(String userID, String accessToken,
			TimeOutHandler handler, int limit, int offset) throws Exception;

	/**
	 * To get notification list.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param objectTypesFilter
	 *            The object types to keep; null or empty keeps all.
	 * @return FBNotificationList such notification info.
	 * @throws Exception
	 *             the exception
	 */
	FBNotificationList getNotificationList(String accessToken,
			String[] objectTypesFilter) throws Exception;

	/**
	 * To indicate notifications have been read.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param notificationIds
	 *            The notification id array.
	 * @return boolean true if succeed, else if not.
	 * @throws Exception
	 *             the exception
	 */
	boolean setMarkReadNotifications(String accessToken,
			String[] notificationIds) throws Exception;

	/**
	 * To get the information of user.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param userID
	 *            The user id in which information is get
	 * @return FBAccount account of user.
	 * @throws Exception
	 *             the exception
	 */
	FBAccount getInfoOfUser(String accessToken, String userID) throws Exception;

	/**
	 * To remove comments.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param commentId
	 *            The ID of comment is removed.
	 * @param handler
	 *            The handler which is used to handle connection.
	 * @return the result status.
	 * @throws Exception
	 *             the exception
	 */
	EResultStatus deleteComment(String accessToken, String commentId,
			TimeOutHandler handler) throws Exception;

	/**
	 * To summit comment to photo.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param photoId
	 *            The photo id in album.
	 * @param message
	 *            The message.
	 * @param handler
	 *            The handler which is used to handle connection.
	 * @return : number id
	 * @throws Exception
	 *             the exception
	 */
	String createCommentToPhoto(String accessToken, String photoId,
			String message, TimeOutHandler handler) throws Exception;

	/**
	 * To summit comment to album.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param albumId
	 *            The album id.
	 * @param message
	 *            The message.
	 * @param handler
	 *            The handler which is used to handle connection.
	 * @return : number id of comment
	 * @throws Exception
	 *             the exception
	 */
	String createCommentToAlbum(String accessToken, String albumId,
			String message, TimeOutHandler handler) throws Exception;

	/**
	 * To create an album.
	 * 
	 * @param userID
	 *            The user id.
	 * @param accessToken
	 *            The token
	 * @param name
	 *            The name of album.
	 * @param description
	 *            The description about album.
	 * @param privacy
	 *            The privacy.
	 * @param handler
	 *            The handler which is used to handle connection.
	 * @return : id of album
	 * @throws Exception
	 *             the exception
	 */
	String createAlbum(String userID, String accessToken, String name,
			String description, String privacy, TimeOutHandler handler)
			throws Exception;

	/**
	 * To delete album.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param albumId
	 *            The album id.
	 * @return boolean true if succeed, else if not.
	 * @throws Exception
	 *             the exception
	 */
	boolean deleteAlbum(String accessToken, String albumId) throws Exception;

	/**
	 * To edit album name.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param albumId
	 *            The album id.
	 * @param albumName
	 *            The album name.
	 * @return String the result of the request.
	 * @throws Exception
	 *             the exception
	 */
	String editAlbumName(String accessToken, String albumId, String albumName)
			throws Exception;

	/**
	 * To upload photos to an album.
	 * 
	 * @param accessToken
	 *            The token to login.
	 * @param albumId
	 *            The album id.
	 * @param photoPaths
	 *            the photoPaths.
	 * @param descriptions
	 *            The descriptions of photo.
	 * @return String the result of the upload.
	 * @throws Exception
	 *             the exception
	 */
	String uploadPhotoToAlbum(String accessToken, String albumId,
			String[] photoPaths, String[] descriptions) throws Exception;

	/**
	 * To check whether the album with the given id exists.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param albumId
	 *            The album id.
	 * @return boolean true if the album exists, false if not.
	 * @throws Exception
	 *             the exception
	 */
	boolean isExistAlbum(String accessToken, String albumId) throws Exception;

	/**
	 * To get the information of photo is indicate according to id of photo.
	 * 
	 * @param accessToken
	 *            The token.
	 * @param photoId
	 *            The photo id.
	 * @return FBPhotoInfo the photo information.
	 * @throws Exception
	 *             the exception
	 */
	FBPhotoInfo getPhotoInfo(String accessToken, String photoId)
			throws Exception;
}
