/*
 * Talks to Facebook's Graph and REST endpoints for an Android app. It logs in through a web
 * dialog; reads friends, albums, photos, comments, likes and notifications; posts comments, likes
 * and albums; uploads photos over a hand-built TLS socket; and keeps the signed-in account in a
 * local database. Most read calls open a connection with getConnection, take the stream from
 * getInputStream only on a 200 answer and hand it to FBParser, so a failed request surfaces as
 * null. Calls given a TimeOutHandler start it first, stop it on every path, and discard their
 * result once the elapsed time reaches the limit. The token and expiry set by the login dialog are
 * shared state read by isSessionValid, dialog and doRequest, while uploads share flushedByte,
 * realPercent and isCancelled across a whole batch.
 */
package com.soldarix.dpf.fb.controller;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.soldarix.dpf.fb.common.DialogError;
import com.soldarix.dpf.fb.common.FacebookError;
import com.soldarix.dpf.fb.common.FbDialog;
import com.soldarix.dpf.fb.common.Util;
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
import com.soldarix.dpf.fb.database.FBDataBase;
import com.soldarix.dpf.fb.listener.DialogListener;
import com.soldarix.dpf.fb.listener.FacebookListener;
import com.soldarix.dpf.fb.listener.LoginDialogListener;
import com.soldarix.dpf.fb.listener.LogoutRequestListener;
import com.soldarix.dpf.fb.listener.RequestListener;
import com.soldarix.dpf.fb.utils.Def;
import com.soldarix.dpf.fb.utils.ParentUploadStatusListener;
import com.soldarix.lib.util.Log;
import com.soldarix.lib.util.TimeOutHandler;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

/**
 * One instance holds one login session and the progress of one upload batch at a time, since both
 * live in instance fields.
 */
public class FBController implements FBInterface {

	private static final String TAG = "FBController";

	/**
	 * dialog() appends the action name to this, so the action "oauth" gives the login dialog
	 * endpoint.
	 */
	protected static String DIALOG_BASE_URL = "https://m.facebook.com/dialog/";

	/**
	 * doRequest prefixes a graph path with this; for example, "me" becomes the Graph URL for the
	 * current user.
	 */
	protected static String GRAPH_BASE_URL = "https://graph.facebook.com/";

	/**
	 * Used by doRequest whenever graphPath is null, for calls named by the "method" parameter such
	 * as auth.expireSession.
	 */
	protected static String RESTSERVER_URL = "https://api.facebook.com/restserver.php";

	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Dialog action for login; dialog() adds the scope, type and client_id parameters only when
	 * the action equals this.
	 */
	private static final String LOGIN = "oauth";

	/**
	 * Key under which the login result bundle carries the token, and under which dialogs and
	 * requests send it.
	 */
	public static final String TOKEN = "access_token";

	public static final String EXPIRES = "expires_in";

	/**
	 * Sent as redirect_uri with every dialog, whatever its action.
	 */
	public static final String REDIRECT_URI = "fbconnect://success";

	public static final String CANCEL_URI = "fbconnect://cancel";

	/**
	 * Receives per-photo progress; it is set only through setOnUploadStatusListener, so it stays
	 * null until that is called with a non-null listener.
	 */
	private ParentUploadStatusListener uploadStatus;

	private File photoFile;

	/**
	 * Bytes written so far in the current batch, request headers included; only uploadPhotoToAlbum
	 * resets it, and each photo adds to it.
	 */
	private int flushedByte = 0;

	/**
	 * Polled before each photo, after each file chunk and while reading the reply; once true it
	 * stays true until setCancelUploading(false) is called.
	 */
	private boolean isCancelled = false;

	/**
	 * Counts upload replies parsed into JSON; the shown code only ever increments it.
	 */
	public int successfulNumber = 0;

	/**
	 * Replaced by each authorize call and handed to the dialog by startDialogAuth.
	 */
	private DialogListener mLoginDialogListener;

	/**
	 * Replaced with a fresh LogoutRequestListener by each request(Bundle) or request(Bundle,
	 * String) call, so only the latest one is referenced.
	 */
	private RequestListener mLogoutListener;

	/**
	 * Null means no session; isSessionValid fails while it is null whatever the expiry holds.
	 */
	private String mAccessToken = null;

	/**
	 * Absolute expiry in milliseconds since the epoch, with 0 meaning the token never expires.
	 */
	private long mAccessExpires = 0;

	private Context context;

	/**
	 * Last computed progress percent; it survives between photos, so failure callbacks report the
	 * value reached so far.
	 */
	private int realPercent = 0;

	/**
	 * Size of the photo being uploaded, stored by uploadAPhotoToAlbum before the request's content
	 * length is computed from it.
	 */
	private long lengthFile = 0;

	private FacebookListener mFBListener = null;

	/**
	 * This context opens the account database; dialogs use the context passed to each call
	 * instead.
	 */
	public FBController(Context ctx) {
		this.context = ctx;
	}

	/**
	 * A null handler makes both timeout helpers do nothing, so callers may pass null to run
	 * without a watchdog.
	 */
	private void startTimeOut(TimeOutHandler timeOutHandler, long timeOutDelay) {
		Log.i(TAG, "startTimeOut");

		if (timeOutHandler != null) {
			timeOutHandler.setTimeOutDelay(timeOutDelay);
			timeOutHandler.startTimeOutCounter();
		}
	}

	private void stopTimeOut(TimeOutHandler timeOutHandler) {
		Log.i(TAG, "stopTimeOut");

		if (timeOutHandler != null) {
			timeOutHandler.stopTimeOutCounter();
		}
	}

	/**
	 * True once at least timeAccepted ms have passed: a start of 1,000, a current time of 4,000
	 * and a limit of 3,000 give 3,000 >= 3,000, hence true.
	 */
	public static boolean overTimeExecute(long startTime, long timeAccepted) {
		return (System.currentTimeMillis() - startTime) >= timeAccepted;
	}

	/**
	 * Keeps the listener and shows the login dialog; the token is only set later, when the dialog
	 * completes.
	 */
	@Override
	public void logIn(Context ctx, FacebookListener listener) {
		mFBListener = listener;
		authorize(ctx, listener);

	}

	/**
	 * Clears cookies and fires auth.expireSession on a background thread, then drops the token and
	 * expiry at once without waiting for the server's reply.
	 */
	@Override
	public void logOut(Context context) throws MalformedURLException,
			IOException {
		Util.clearCookies(context);
		Bundle b = new Bundle();
		b.putString("method", "auth.expireSession");
		// read now: the request thread starts after the token is cleared below
		if (isSessionValid()) b.putString(TOKEN, getAccessToken());
		// request(Bundle) sends this as a GET to the REST server and routes the reply to a new
		// LogoutRequestListener.
		request(b);
		setAccessToken(null);
		setAccessExpires(0);
	}

	/**
	 * readIcon downloads the avatar and scales it to the given size, returning null when the bytes
	 * do not decode as an image.
	 */
	@Override
	public Drawable getAvatar(String userID, int avatarWidth, int avatarHeight)
			throws Exception {
		return readIcon(FBBuildURL.getUrlAvatarOfUser(userID), avatarWidth,
				avatarHeight);
	}

	/**
	 * Returns null when the server does not answer 200, otherwise the parsed friend list.
	 */
	@Override
	public FBUserList getFriendList(String userID, String access_token,
			int limit, int offset) throws Exception {
		InputStream inputStream = getInputStream(FBBuildURL.getUrlFriendList(
				userID, access_token, limit, offset));

		FBUserList tree = null;
		if (inputStream != null) {
			tree = FBParser.parseFriendList(inputStream);
		}
		return tree;
	}

	@Override
	public FBAlbumList getAlbumList(String userID, String access_token,
			TimeOutHandler handlerTimeOut, int limit, int offset)
			throws Exception {
		// The handler is started before the blocking request so it can fire while the request
		// waits; both branches below stop it.
		startTimeOut(handlerTimeOut, Def.TIME_OUT_GET_ALBUM_LIST);

		Log.i(TAG, "getAlbumList");

		long startTime = System.currentTimeMillis();

		InputStream inputStream = getInputStream(FBBuildURL.getUrlAlbumList(
				userID, access_token, limit, offset));

		FBAlbumList tree = null;
		if (inputStream != null) {
			tree = FBParser.parseAlbumList(inputStream);
		} else {
			Log.i(TAG, "inputStream = null");
		}

		// An overrun discards even a successfully parsed list, so callers see null for both a
		// failed request and a timeout.
		if (overTimeExecute(startTime, Def.TIME_OUT_GET_ALBUM_LIST)) {
			Log.d(TAG, "Time execute get album list over 3', stop "
					+ "thread get album list now");
			stopTimeOut(handlerTimeOut);
			tree = null;
		} else {
			stopTimeOut(handlerTimeOut);
		}

		return tree;
	}

	@Override
	public FBPhotoList getPhotoList(String access_token, String albumId,
			int limit, int offset, TimeOutHandler handlerTimeOut)
			throws Exception {
		startTimeOut(handlerTimeOut, Def.TIME_OUT_GET_PHOTO_LIST);

		Log.i(TAG, "getPhotoList");

		long startTime = System.currentTimeMillis();

		FBPhotoList tree = null;
		InputStream inputStream = getInputStream(FBBuildURL
				.getURLPhotoListofAlbum(albumId, access_token, limit, offset));
		if (inputStream != null) {
			tree = FBParser.parsePhotoList(inputStream);
		}

		if (overTimeExecute(startTime, Def.TIME_OUT_GET_PHOTO_LIST)) {
			Log.d(TAG, "Time execute get album list over 3', stop "
					+ "thread get album list now");
			stopTimeOut(handlerTimeOut);
			tree = null;
		} else {
			stopTimeOut(handlerTimeOut);
		}

		return tree;
	}

	/**
	 * Wraps the three-argument overload below. It starts the handler with the default delay, and
	 * its overrun check compares elapsed time against the album-list limit.
	 */
	@Override
	public FBPhotoList getPhotoList(String userID, String access_token,
			String albumId, TimeOutHandler handlerTimeOut) throws Exception {
		startTimeOut(handlerTimeOut, Def.TIME_OUT_DEFAULT_FB);

		Log.i(TAG, "getAlbumList");

		long startTime = System.currentTimeMillis();

		FBPhotoList tree = getPhotoList(userID, access_token, albumId);

		if (overTimeExecute(startTime, Def.TIME_OUT_GET_ALBUM_LIST)) {
			Log.d(TAG, "Time execute get album list over 3', stop "
					+ "thread get album list now");
			stopTimeOut(handlerTimeOut);
			tree = null;
		} else {
			Log.d(TAG, "begin stop time out");
			stopTimeOut(handlerTimeOut);
			Log.d(TAG, "begin return album list");
		}

		return tree;
	}

	/**
	 * Uses the album photo URL without limit and offset; the result is null unless the server
	 * answers 200.
	 */
	@Override
	public FBPhotoList getPhotoList(String userID, String access_token,
			String albumId) throws Exception {
		InputStream inputStream = getInputStream(FBBuildURL
				.getURLPhotoListofAlbum(albumId, access_token));

		FBPhotoList tree = null;
		if (inputStream != null) {
			tree = FBParser.parsePhotoList(inputStream);
		}
		return tree;
	}

	@Override
	public FBPhotoList getPhotoList(String access_token, String albumId,
			int limit, int offset) throws Exception {
		InputStream inputStream = getInputStream(FBBuildURL
				.getURLPhotoListofAlbum(albumId, access_token, limit, offset));

		FBPhotoList tree = null;
		if (inputStream != null) {
			tree = FBParser.parsePhotoList(inputStream);
		}
		return tree;
	}

	@Override
	public FBAlbumInfo getAlbumInfo(String access_token, String albumId)
			throws Exception {
		InputStream inputStream = getInputStream(FBBuildURL.getURLAlbumInfor(
				albumId, access_token));

		FBAlbumInfo tree = null;
		if (inputStream != null) {
			tree = FBParser.parseAlbumInfo(inputStream);
		}
		return tree;
	}

	@Override
	public FBPhotoInfo getPhotoInfo(String access_token, String photoId)
			throws Exception {
		InputStream inputStream = getInputStream(FBBuildURL
				.getUrlPhotoInfor(access_token, photoId));

		FBPhotoInfo tree = null;
		if (inputStream != null) {
			tree = FBParser.parsePhotoInfo(inputStream);
		}
		return tree;
	}

	/**
	 * Posts the message as a form-encoded body. The result is null on a non-200 status and the
	 * parsed reply otherwise, and it stays empty when no stream comes back. Unlike the album
	 * variant, it keeps the result even when the call overran.
	 */
	@Override
	public String createCommentToPhoto(String access_token, String photoId,
			String message, TimeOutHandler handlerTimeOut) throws Exception {

		startTimeOut(handlerTimeOut, Def.TIME_OUT_DEFAULT_FB);

		String result = "";

		String url = FBBuildURL.getUrlAddCommentPhoto(access_token, photoId);
		Log.d(TAG, "createCommentToPhoto with url = " + url);
		HttpsURLConnection conn = (HttpsURLConnection) FBController
				.getConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		conn.connect();
		Log.d(TAG, "Sending Request Parameters...");

		OutputStream out = conn.getOutputStream();
		// URLEncoder escapes the message so it cannot break the form; for example, "a b&c" is sent
		// as "a+b%26c".
		String reqParms = "scope=publish_stream";
		reqParms += "&message=" + URLEncoder.encode(message, "UTF-8");
		out.write(reqParms.getBytes());
		out.flush();

		// getResponseCode completes the request and reads the status line; the later call below
		// returns the stored status without resending.
		Log.d(TAG, "Response Code=" + conn.getResponseCode());

		if (conn.getResponseCode() != 200) {
			stopTimeOut(handlerTimeOut);
			result = null;
		} else {
			InputStream inputStream = conn.getInputStream();
			if (inputStream != null) {
				result = FBParser.parseAddComment(inputStream);
			}

			stopTimeOut(handlerTimeOut);
		}
		return result;
	}

	/**
	 * Same POST as createCommentToPhoto, but it also measures elapsed time from here so an overrun
	 * can discard a successful reply.
	 */
	@Override
	public String createCommentToAlbum(String access_token, String albumId,
			String message, TimeOutHandler handlerTimeOut) throws Exception {
		startTimeOut(handlerTimeOut, Def.TIME_OUT_DEFAULT_FB);

		long startTime = System.currentTimeMillis();

		String result = "";

		String url = FBBuildURL.getUrlAddCommentAlbum(access_token, albumId);
		Log.d(TAG, "createCommentToAlbum with url = " + url);
		HttpsURLConnection conn = (HttpsURLConnection) FBController
				.getConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		conn.connect();
		Log.d(TAG, "Sending Request Parameters...");

		OutputStream out = conn.getOutputStream();
		String reqParms = "scope=publish_stream";
		reqParms += "&message=" + URLEncoder.encode(message, "UTF-8");
		out.write(reqParms.getBytes());
		out.flush();

		Log.d(TAG, "Response Code=" + conn.getResponseCode());

		if (conn.getResponseCode() != 200) {
			stopTimeOut(handlerTimeOut);
			result = null;
		} else {
			InputStream inputStream = conn.getInputStream();
			if (inputStream != null) {
				result = FBParser.parseAddComment(inputStream);
			}

			// Only a 200 reply is checked for overrun; a non-200 reply has already returned null
			// above.
			if (overTimeExecute(startTime, Def.TIME_OUT_DEFAULT_FB)) {
				Log.d(TAG, "Time execute over, stop thread access FB server "
						+ "now");
				stopTimeOut(handlerTimeOut);
				result = null;
			} else {
				stopTimeOut(handlerTimeOut);
			}
		}
		return result;
	}

	/**
	 * Renames an album by POSTing a new name to a URL built here, not by FBBuildURL. The result is
	 * null on a non-200 status; otherwise the reply goes through parseAddComment.
	 */
	@Override
	public String editAlbumName(String access_token, String albumId,
			String albumName) throws Exception {
		String result = "";

		String url = "https://graph.facebook.com/" + albumId
				+ FBServiceDef.ACCESS_TOKEN + access_token
				+ "&method=edit&permissions=publish_stream";
		Log.d(TAG, "createCommentToAlbum with album id = " + albumId);
		HttpsURLConnection conn = (HttpsURLConnection) FBController
				.getConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		conn.connect();
		Log.d(TAG, "Sending Request Parameters...");

		OutputStream out = conn.getOutputStream();
		String reqParms = "scope=publish_stream";
		reqParms += "&name=" + URLEncoder.encode(albumName, "UTF-8");
		out.write(reqParms.getBytes());
		out.flush();

		Log.d(TAG, "Response Code=" + conn.getResponseCode());

		if (conn.getResponseCode() != 200) {
			result = null;
		} else {
			InputStream inputStream = conn.getInputStream();
			if (inputStream != null) {
				result = FBParser.parseAddComment(inputStream);
			}
		}
		return result;
	}

	/**
	 * Posts the comment as multipart form data, with the token and message as text fields followed
	 * by the message bytes again as a data part keyed "message". It returns the raw response body
	 * and takes no timeout handler.
	 */
	public String createCommentToAlbumMultipart(String access_token, String albumId,
			String message) throws Exception {
		final String end = "\r\n";
		final String boundaryString = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";

		String url = FBBuildURL.getUrlAddCommentAlbum(access_token, albumId);
		Log.d(TAG, "createCommentToAlbum with url = " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setRequestProperty(
				"User-Agent",
				System.getProperties().getProperty("http.agent")
						+ " FacebookAndroidSDK");
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Content-Type",
				"multipart/form-data;boundary=" + boundaryString);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.connect();
		Log.d(TAG, "Sending Request Parameters...");

		OutputStream out = new BufferedOutputStream(conn.getOutputStream());

		Bundle params = new Bundle();

		params.putString("method", "POST");
		// The body carries the decoded token, while the URL above carries it exactly as the caller
		// passed it.
		String decoded_token = URLDecoder.decode(access_token, "UTF-8");
		params.putString(TOKEN, decoded_token);
		params.putString("message", message);

		// Writes the opening boundary, then the encoded text fields, then a boundary line after
		// which the data part starts.
		out.write(("--" + boundaryString + end).getBytes());
		out.write(Util.encodePostBody(params, boundaryString).getBytes());
		out.write((end + "--" + boundaryString + end).getBytes());

		Bundle dataparams = new Bundle();
		dataparams.putByteArray("message", message.getBytes());
		if (!dataparams.isEmpty()) {

			// Each data part is written as a disposition header, a content type, a blank line, the
			// raw bytes and another boundary line.
			for (String key : dataparams.keySet()) {
				out.write(("Content-Disposition: form-data; filename=\"" + key
						+ "\"" + end).getBytes());
				out.write(("Content-Type: content/unknown" + end + end)
						.getBytes());
				out.write(dataparams.getByteArray(key));
				out.write((end + "--" + boundaryString + end).getBytes());
			}
		}
		out.flush();

		String response = "";
		try {
			response = Util.read(conn.getInputStream());
		} catch (FileNotFoundException e) {
			// on an error status the body comes from the error stream
			response = Util.read(conn.getErrorStream());
		}
		return response;
	}

	/**
	 * POSTs to the object's likes URL. TIME_OUT wins over any body when the call overran; SUCCESS
	 * needs a 200 reply whose trimmed body is exactly "true"; everything else is FAIL.
	 */
	@Override
	public EResultStatus setLike(String access_token, String objectId,
			TimeOutHandler handlerTimeOut) throws Exception {

		Log.i(TAG, "setLike");

		startTimeOut(handlerTimeOut, Def.TIME_OUT_DEFAULT_FB);

		long startTime = System.currentTimeMillis();

		String url = FBBuildURL.getUrlLikesOfObjectId(objectId, access_token);
		Log.d(TAG, "setLike with url = " + url);
		HttpsURLConnection conn = (HttpsURLConnection) FBController
				.getConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		conn.connect();

		OutputStream out = conn.getOutputStream();
		String reqParms = "scope=publish_stream";
		out.write(reqParms.getBytes());
		out.flush();

		Log.d(TAG, "Sending Request Parameters...");
		Log.d(TAG, "Response Code=" + conn.getResponseCode());

		if (conn.getResponseCode() == 200) {

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuffer outputData = new StringBuffer();

			String line;
			// Lines are joined without separators, so a body split over several lines is compared
			// as one string.
			while ((line = rd.readLine()) != null) {
				outputData.append(line);

				Log.d(TAG, line);
			}

			if (overTimeExecute(startTime, Def.TIME_OUT_DEFAULT_FB)) {
				Log.d(TAG, "Time execute over, stop thread access FB server "
						+ "now");
				stopTimeOut(handlerTimeOut);
				return EResultStatus.TIME_OUT;
			} else {
				stopTimeOut(handlerTimeOut);
				if (outputData.toString().trim().equals("true")) {
					return EResultStatus.SUCCESS;
				} else {
					return EResultStatus.FAIL;
				}
			}

		} else {
			stopTimeOut(handlerTimeOut);
			return EResultStatus.FAIL;
		}
	}

	/**
	 * The search URL comes from FBBuildURL, and the reply is read by the friend-list parser into
	 * an FBUserList; the result is null unless the answer is 200.
	 */
	@Override
	public FBUserList searchPeople(String access_token, String keyword,
			int limit, int offset) throws Exception {
		String url = FBBuildURL.getUrlSearchPeople(access_token, keyword,
				limit, offset);
		Log.d(TAG, "search people with url = " + url);
		InputStream is = getInputStream(url);
		FBUserList tree = null;
		if (is != null) {
			tree = FBParser.parseFriendList(is);
		}
		return tree;
	}

	/**
	 * Deletion is a GET on the URL from FBBuildURL. FAIL covers both a non-200 reply and a
	 * negative parse, and TIME_OUT overrides either result on overrun.
	 */
	@Override
	public EResultStatus deleteComment(String access_token, String commentId,
			TimeOutHandler handlerTimeOut) throws Exception {
		startTimeOut(handlerTimeOut, Def.TIME_OUT_DEFAULT_FB);

		long startTime = System.currentTimeMillis();

		InputStream is = getInputStream(FBBuildURL.getUrlDeleteComment(
				access_token, commentId));
		EResultStatus result = EResultStatus.FAIL;

		if (is != null) {
			boolean deleteSuccess = FBParser.parseCheckDelete(is);
			if (deleteSuccess) {
				result = EResultStatus.SUCCESS;
			}
		}

		if (overTimeExecute(startTime, Def.TIME_OUT_DEFAULT_FB)) {
			Log.d(TAG, "Time execute over, stop thread access FB server now");
			stopTimeOut(handlerTimeOut);
			result = EResultStatus.TIME_OUT;
		} else {
			stopTimeOut(handlerTimeOut);
		}

		return result;
	}

	/**
	 * Works like deleteComment on the unlike URL, with the same FAIL, SUCCESS and TIME_OUT rules.
	 */
	@Override
	public EResultStatus setUnLike(String access_token, String objectID,
			TimeOutHandler handlerTimeOut) throws Exception {
		startTimeOut(handlerTimeOut, Def.TIME_OUT_DEFAULT_FB);

		long startTime = System.currentTimeMillis();

		InputStream is = getInputStream(FBBuildURL.getUrlUnlike(access_token,
				objectID));
		EResultStatus result = EResultStatus.FAIL;
		if (is != null) {
			boolean deleteSuccess = FBParser.parseCheckDelete(is);
			if (deleteSuccess) {
				result = EResultStatus.SUCCESS;
			}
		}

		if (overTimeExecute(startTime, Def.TIME_OUT_DEFAULT_FB)) {
			Log.d(TAG, "Time execute over, stop thread access FB server now");
			stopTimeOut(handlerTimeOut);
			result = EResultStatus.TIME_OUT;
		} else {
			stopTimeOut(handlerTimeOut);
		}

		return result;
	}

	/**
	 * Sends an HTTP DELETE with no body and returns true only for a 200 reply that
	 * parseCheckDelete accepts. The token is URL-encoded first, so reserved characters in it
	 * cannot split the query.
	 */
	@Override
	public boolean deleteAlbum(String access_token, String objectID)
			throws Exception {
		boolean result = false;

		access_token = URLEncoder.encode(access_token, "UTF-8");
		String url = FBBuildURL.getUrlDeleteAlbum(access_token, objectID);

		HttpsURLConnection conn = (HttpsURLConnection) FBController
				.getConnection(url);
		conn.setRequestMethod("DELETE");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		conn.connect();
		Log.d(TAG, "Sending Request Parameters...");

		Log.d(TAG, "Response Code=" + conn.getResponseCode());

		Log.d(TAG, "Get Response...");

		if (conn.getResponseCode() != 200) {
			result = false;
		} else {
			InputStream inputStream = conn.getInputStream();
			if (inputStream != null) {
				result = FBParser.parseCheckDelete(inputStream);
			}
		}
		return result;
	}

	/**
	 * POSTs name, message and privacy to me/albums. It returns the id parsed by parseCreateAlbum,
	 * or null on a non-200 status or an overrun.
	 */
	@Override
	public String createAlbum(String userID, String access_token,
			String albumName, String message, String privacysetting,
			TimeOutHandler handlerTimeOut) throws Exception {
		startTimeOut(handlerTimeOut, Def.TIME_OUT_DEFAULT_FB);

		long startTime = System.currentTimeMillis();

		String result = null;
		String url = "https://graph.facebook.com/me/albums"
				+ FBServiceDef.ACCESS_TOKEN + access_token;
		HttpsURLConnection conn = (HttpsURLConnection) FBController
				.getConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		conn.connect();
		Log.d(TAG, "Sending Request Parameters...");

		OutputStream out = conn.getOutputStream();
		String reqParms = "scope=publish_stream";
		reqParms += "&name=" + URLEncoder.encode(albumName, "UTF-8");
		reqParms += "&message=" + URLEncoder.encode(message, "UTF-8");
		// The privacy value is URL-encoded as a whole string, so it reaches the server exactly as
		// the caller formatted it.
		reqParms += "&privacy=" + URLEncoder.encode(privacysetting, "UTF-8");
		Log.d(TAG, "reqParms=" + reqParms);
		out.write(reqParms.getBytes());
		out.flush();

		Log.d(TAG, "Response Code=" + conn.getResponseCode());

		Log.d(TAG, "Get Response...");

		if (conn.getResponseCode() != 200) {
			stopTimeOut(handlerTimeOut);
			result = null;
		} else {

			InputStream inputStream = conn.getInputStream();
			if (inputStream != null) {
				result = FBParser.parseCreateAlbum(inputStream);
			}

			if (overTimeExecute(startTime, Def.TIME_OUT_DEFAULT_FB)) {
				Log.d(TAG, "Time execute over, stop thread access FB server "
						+ "now");
				stopTimeOut(handlerTimeOut);
				result = null;
			} else {
				stopTimeOut(handlerTimeOut);
			}
		}
		return result;
	}

	/**
	 * The object-type filter is applied by the parser after the whole list is downloaded; it is
	 * not part of the URL.
	 */
	@Override
	public FBNotificationList getNotificationList(String access_token,
			String[] objectTypesFilter) throws Exception {
		InputStream is = getInputStream(FBBuildURL
				.getUrlNotificationList(access_token));
		Log.d(TAG, "get notification list with filter by object type="
				+ objectTypesFilter);
		FBNotificationList tree = null;
		if (is != null) {
			tree = FBParser.parseNotificationList(is, objectTypesFilter);
		}
		return tree;
	}

	/**
	 * Opens the uri and returns its stream when the server answers 200.
	 * 
	 * @param uri
	 * @return the response stream, or null for any other response code
	 * @throws Exception
	 */
	public InputStream getInputStream(String uri) throws Exception {
		Log.d(TAG, "getInputStream of uri:" + uri);
		URLConnection conn = getConnection(uri);
		InputStream is = null;
		if (conn != null) {
			// HttpsURLConnection extends HttpURLConnection, so the first test already matches
			// https. The 500 default only survives for a non-HTTP connection, which therefore
			// yields null.
			int responeCode = 500;
			if (conn instanceof HttpURLConnection) {
				responeCode = ((HttpURLConnection) conn).getResponseCode();
			} else if (conn instanceof HttpsURLConnection) {
				responeCode = ((HttpsURLConnection) conn).getResponseCode();
			}

			Log.d(TAG, "response code = " + responeCode);

			if (responeCode == 200) {
				is = conn.getInputStream();
			}
		}
		return is;
	}

	/**
	 * Opens a <code>HttpURLConnection</code> (or an SSL connection for https)
	 * with the connect and read timeouts set.
	 * 
	 * @param uri
	 * @return
	 * @throws Exception
	 *             when the uri is empty or not http(s)
	 */
	public static URLConnection getConnection(String uri) throws Exception {
		HttpURLConnection con;
		// A null or empty uri throws a bare Exception with no message, as does a uri containing no
		// "http".
		if (uri == null || uri.equals("")) {
			throw new Exception();
		}
		// This is a substring search, not a prefix check: any uri containing "https" is opened as
		// HTTPS, and any other containing "http" as HTTP.
		int httpsIndex = uri.indexOf("https");

		if (httpsIndex >= 0) {
			URL url = new URL(uri);

			HttpsURLConnection httpConn = (HttpsURLConnection) url
					.openConnection();
			con = httpConn;
			// Connect and read use the same timeout value, so a stalled read fails the same way as
			// a stalled connect.
			httpConn
					.setConnectTimeout(FBServiceDef.CONNECT_TIMEOUT_DELAY);
			httpConn.setReadTimeout(FBServiceDef.CONNECT_TIMEOUT_DELAY);
		} else {
			int httpIndex = uri.indexOf("http");
			if (httpIndex >= 0) {
				URL url = new URL(uri);
				con = (HttpURLConnection) url.openConnection();

				con.setConnectTimeout(FBServiceDef.CONNECT_TIMEOUT_DELAY);
				con.setReadTimeout(FBServiceDef.CONNECT_TIMEOUT_DELAY);
			} else {

				throw new Exception();
			}
		}
		return con;

	}

	@Override
	public FBAccount getInfoOfUser(String access_token, String userID)
			throws Exception {

		FBAccount tree = null;
		InputStream inputStream = getInputStream(FBBuildURL.getUrlInfoOfUser(
				access_token, userID));

		if (inputStream != null) {
			tree = FBParser.parseInfoOfUser(inputStream);
		}

		return tree;
	}

	/**
	 * Replaces any stored row for the account's user id, inserting it with both selection flags
	 * set to 1. Any exception is printed and yields false, and the database is closed on every
	 * path.
	 */
	@Override
	public boolean addUserAccount(FBAccount userAccount) {
		Log.d(TAG, "add user account");
		boolean result = false;
		FBDataBase database = new FBDataBase(context);
		try {
			database.open();
			Log.d(TAG, "open database");
			// Deleting first keeps one row per user id even when the same account is added twice.
			database.delete(userAccount.getUserID());

			ContentValues values = new ContentValues();
			values.clear();
			values.put("user_id",
					userAccount.getUserID());
			values.put("auth",
					userAccount.getAuth());
			values.put("full_name",
					userAccount.getDisplayName());
			values
					.put("selected", 1);
			values.put(
					"selected_for_user_list", 1);
			// Only a positive row id counts as success.
			long rowID = database.insert(values);
			if (rowID > 0) {
				result = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}

		}
		return result;
	}

	/**
	 * Sets the listener that receives upload progress.
	 * 
	 * @param status
	 *            listener for upload progress; ignored when null
	 */
	public void setOnUploadStatusListener(ParentUploadStatusListener status) {
		if (status != null) {
			Log.d(TAG, "->setOnUploadStatusListener with received listener !=null");
			this.uploadStatus = status;
		} else {
			Log.d(TAG, "->setOnUploadStatusListener with received listener ==null");
		}
	}

	/**
	 * Returns the account the database reports, or null when opening or reading throws; errors
	 * while closing are ignored.
	 */
	@Override
	public FBAccount getUserAccount() {
		Log.d(TAG, "add user account");
		FBDataBase database = new FBDataBase(context);
		FBAccount result = null;
		try {
			database.open();
			result = database.getUserAccount();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				database.close();
			} catch (Exception ex) {

			}
		}

		return result;
	}

	/**
	 * True only when at least one row was removed, so an unknown id returns false.
	 */
	@Override
	public boolean deleteUserAccount(String userID) {
		Log.d(TAG, "deleteUserAccount");
		boolean result = false;
		FBDataBase database = new FBDataBase(context);
		try {
			database.open();
			Log.d(TAG, "open database");
			long deletedRows = database.delete(userID);
			if (deletedRows > 0) {
				result = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return result;
	}

	/**
	 * Sets the flag that the upload loops poll; nothing resets it automatically, so call this with
	 * false before starting a new batch after a cancel.
	 */
	public void setCancelUploading(boolean value) {
		isCancelled = value;
	}

	/**
	 * Copies paths and descriptions into arrays and uploads them to the album with the account's
	 * auth token; photoInforArray must hold at least as many entries as photoPathArray. Returns
	 * false when cancelled or when uploadPhotoToAlbum returns null, which happens only for an
	 * empty list or a cancel, whatever each photo's outcome.
	 */
	public boolean uploadPhotoFB(FBAlbumInfo item, FBAccount userAcc,
			ArrayList<String> photoPathArray,
			ArrayList<FBPhotoInfo> photoInforArray) throws Exception {

		int count = photoPathArray.size();

		String[] pathFile = new String[count];
		String[] descriptionFile = new String[count];
		for (int i = 0; i < count; i++) {
			if (isCancelled)
				return false;

			Log.d("FBcontroller",
					"-->uploadPhotoFB :" + photoPathArray.get(i));

			pathFile[i] = photoPathArray.get(i);
			descriptionFile[i] = photoInforArray.get(i).getDescripton();

			Log.d("", "->Message to upload as description : "
					+ descriptionFile[i]);
		}
		String result = uploadPhotoToAlbum(userAcc.getAuth(), item.getAlbumID(), pathFile,
				descriptionFile);

		return result != null;
	}

	/**
	 * Shows the Facebook login dialog and reports the result to the given
	 * listener.
	 * 
	 * @param listener
	 *            receives the access token or the login error
	 */
	public void authorize(Context ctx, final FacebookListener listener) {
		// Wraps the caller's listener in a LoginDialogListener that stores the token and expiry
		// before forwarding them, then shows the dialog through the DialogListener overload.
		mLoginDialogListener = new LoginDialogListener() {

			@Override
			public void onComplete(Bundle values) {
				// Flushes the web view's cookies to storage before the token is taken from the
				// result bundle.
				CookieSyncManager.getInstance().sync();
				setAccessToken(values.getString(TOKEN));
				// The expiry arrives as seconds from now; setAccessExpiresIn turns it into an
				// absolute time and keeps the old value when it is null or "0".
				setAccessExpiresIn(values.getString(EXPIRES));
				if (isSessionValid()) {
					Log.d("Facebook-authorize", "Login Success! expires="
							+ FBController.this.getAccessExpires());
				} else {
					Log.d("Facebook-authorize",
							"Login fail! Failed to receive access token.");
				}

				// The listener is called whether or not a valid token came back, so it receives
				// null when the bundle held no token.
				if (listener != null) {
					listener.onComplete(FBController.this.getAccessToken(),
							FBController.this.getAccessExpires());
				}

			}

			@Override
			public void onError(DialogError error) {
				Log.d("Facebook-authorize", "Login failed: " + error);
				if (listener != null) {
					listener.onError(error.getMessage(), error.getErrorCode());
				}
			}

			@Override
			public void onFacebookError(FacebookError error) {
				Log.d("Facebook-authorize", "Login failed: " + error);
				if (listener != null) {
					listener.onError(error.getMessage(), error.getErrorCode());
				}
			}

			@Override
			public void onCancel() {
				Log.d("Facebook-authorize", "Login canceled");
				if (listener != null) {
					// A cancel is reported through onError with message "0" and code 0.
					listener.onError("0", 0);
				}
			}

			@Override
			public void onBackKey() {
				Log.d(TAG, "onBackKey");
				listener.onBackKey();
			}
		};

		authorize(ctx, mLoginDialogListener);
	}

	/**
	 * Shows the Facebook login dialog.
	 * 
	 * @param listener
	 *            callback of the login dialog
	 */
	public void authorize(Context ctx, final DialogListener listener) {
		mLoginDialogListener = listener;
		startDialogAuth(ctx);
	}

	/**
	 * CookieSyncManager.getInstance, used when login completes, needs an instance created first,
	 * so one is created each time a login dialog starts.
	 */
	private void startDialogAuth(Context context) {
		Bundle params = new Bundle();
		CookieSyncManager.createInstance(context);

		dialog(context, LOGIN, params, mLoginDialogListener);
	}

	/**
	 * Shows a Facebook web dialog for the given action.
	 * 
	 * @param context
	 *            The Android Context in which the dialog is shown.
	 * 
	 * @param action
	 *            dialog action, e.g. "oauth" to log in.
	 * 
	 * @param parameters
	 *            Key-value pairs of parameters to the request.
	 * 
	 * @param listener
	 *            Callback to invoke when the dialog completes.
	 * 
	 */
	public void dialog(Context context, String action, Bundle parameters,
			final DialogListener listener) {
		// Every dialog is shown with display=touch and redirect_uri set to REDIRECT_URI before the
		// action-specific parameters are added.
		String endpoint = DIALOG_BASE_URL + action;
		parameters.putString("display", "touch");
		parameters.putString("redirect_uri", REDIRECT_URI);
		if (action.equals(LOGIN)) {
			// Login requests the listed permissions as one comma-separated scope and names the app
			// with client_id; any other action names it with app_id instead.
			parameters
					.putString(
							"scope",
							"offline_access,user_photos,friends_photos,user_photo_video_tags,"
									+ "friends_photo_video_tags,email,user_birthday"
									+ ",status_update," + "publish_stream"
									+ ", read_stream, user_likes, "
									+ "\tfriends_likes");
			parameters.putString("type", "user_agent");
			parameters.putString("client_id", APP_ID);
		} else {
			parameters.putString("app_id", APP_ID);
		}

		// The token is added only while the session is valid, so an expired token is never sent.
		if (isSessionValid()) {
			parameters.putString(TOKEN, getAccessToken());
		}
		String url = endpoint + '?' + Util.encodeUrl(parameters);
		// Without the INTERNET permission an alert is shown instead, and the listener is never
		// called.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			Util.showAlert(context, "Error",
					"Application requires permission to " + "access the Internet");
		} else {
			new FbDialog(context, url, listener).show();
		}

	}

	/**
	 * Makes an asynchronous REST API request whose result goes to a logout
	 * request listener.
	 * 
	 * @param parameters
	 *            key-value string parameters, must contain "method"
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public void request(Bundle parameters) throws MalformedURLException,
			IOException {
		// After the check, it goes through the three-argument overload, so the call is a GET to
		// the REST server with a fresh LogoutRequestListener.
		if (!parameters.containsKey("method")) {
			throw new IllegalArgumentException("API method must be specified. "
					+ "(parameters must contain key \"method\" and value)."
					+ " See http://developers.facebook.com/docs/reference/rest/");
		}

		mLogoutListener = new LogoutRequestListener();
		request(null, parameters, mLogoutListener);
	}

	/**
	 * Like request(Bundle), but sends with the given HTTP method, such as "POST".
	 */
	public void request(Bundle params, String method) {
		if (!params.containsKey("method")) {
			throw new IllegalArgumentException("API method must be specified. "
					+ "(parameters must contain key \"method\" and value)."
					+ " See http://developers.facebook.com/docs/reference/rest/");
		}
		mLogoutListener = new LogoutRequestListener();
		request(null, params, method, mLogoutListener);
	}

	/**
	 * Makes an asynchronous GET request to the REST API.
	 * 
	 * @param parameters
	 *            key-value string parameters, must contain "method"
	 * @param listener
	 */
	public void request(Bundle parameters, RequestListener listener) {
		// With graphPath null, the call always goes to the REST server by GET.
		if (!parameters.containsKey("method")) {
			throw new IllegalArgumentException("API method must be specified. "
					+ "(parameters must contain key \"method\" and value)."
					+ " See http://developers.facebook.com/docs/reference/rest/");
		}
		request(null, parameters, "GET", listener);
	}

	/**
	 * Makes an asynchronous GET request to the Facebook Graph API without any
	 * parameters.
	 * 
	 * @param graphPath
	 *            Path to resource in the Facebook graph, e.g. "me"
	 * @param listener
	 */
	public void request(String graphPath, RequestListener listener) {
		// Uses an empty bundle; doRequest still adds format=json and the token when the session is
		// valid.
		request(graphPath, new Bundle(), "GET", listener);
	}

	/**
	 * Makes an asynchronous GET request with the given key-value parameters.
	 * 
	 * @param parameters
	 *            key-value string parameters, must contain "method" when graphPath is null
	 */
	public void request(String graphPath, Bundle parameters,
			final RequestListener listener) {
		// A graph path makes the "method" key optional, because the path then names the resource.
		if (graphPath == null && !parameters.containsKey("method")) {
			throw new IllegalArgumentException("API method must be specified. "
					+ "(parameters must contain key \"method\" and value)."
					+ " See http://developers.facebook.com/docs/reference/rest/");
		}

		request(graphPath, parameters, "GET", listener);
	}

	/**
	 * Makes a request on a background thread with the given HTTP method and
	 * key-value parameters; the result goes to the listener.
	 * 
	 * @param graphPath
	 *            Path to resource in the Facebook graph, or null for the REST
	 *            server
	 * @param listener
	 */
	public void request(String graphPath, Bundle parameters, String httpMethod,
			final RequestListener listener) {
		// The bundle and listener are used on a new thread, and this method returns as soon as
		// that thread is started; the listener is called on the background thread.
		if (graphPath == null && !parameters.containsKey("method")) {
			throw new IllegalArgumentException("API method must be specified. "
					+ "(parameters must contain key \"method\" and value)."
					+ " See http://developers.facebook.com/docs/reference/rest/");
		}

		new Thread() {
			@Override
			public void run() {
				try {
					String resp = doRequest(graphPath, parameters, httpMethod);
					listener.onComplete(resp);
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e);
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}

	/**
	 * Writes format=json, and the token when valid, into the caller's bundle itself, so a reused
	 * bundle keeps them. The URL is the Graph path when given, else the REST server.
	 */
	private String doRequest(String graphPath, Bundle params,
			String httpMethod) throws FileNotFoundException,
			MalformedURLException, IOException {
		params.putString("format", "json");
		if (isSessionValid()) {
			params.putString(TOKEN, getAccessToken());
		}
		String url = (graphPath != null) ? GRAPH_BASE_URL + graphPath
				: RESTSERVER_URL;
		return Util.openUrl(url, httpMethod, params);
	}

	/**
	 * Check if current Session fields are valid. A session is valid when the
	 * access token is set and the expires field is 0 or a future time
	 * 
	 * @return
	 */
	public boolean isSessionValid() {
		// For example, a token with expiry 0 is valid at any time, while an expiry of 5,000 is
		// valid only while the clock reads below 5,000 ms.
		return (getAccessToken() != null)
				&& ((getAccessExpires() == 0) || (System.currentTimeMillis() < getAccessExpires()));
	}

	/**
	 * Retrieve the current session's access token.
	 * 
	 * @return The access token or null if none is available.
	 */
	public String getAccessToken() {
		return mAccessToken;
	}

	/**
	 * Retrieve the timestamp at which the current session's access token will
	 * expire.
	 * 
	 * @return The milliseconds since the UNIX epoch at which the current access
	 *         token will expire.
	 */
	public long getAccessExpires() {
		return mAccessExpires;
	}

	/**
	 * Update the current session's access token.
	 * 
	 * @param accessToken
	 *            The new access token value
	 */
	public void setAccessToken(String accessToken) {
		this.mAccessToken = accessToken;
	}

	/**
	 * Update the timestamp at which the current session's access token will
	 * expire.
	 * 
	 * @param accessExpires
	 *            The milliseconds since the UNIX epoch at which the current
	 *            access token will expire.
	 */
	public void setAccessExpires(long accessExpires) {
		this.mAccessExpires = accessExpires;
	}

	/**
	 * Set the current session's duration in seconds, or "0" if the session
	 * doesn't expire
	 * 
	 * @param expiresInSecs
	 *            String Representation of the current session's duration in
	 *            seconds, or "0" if session doesn't expire
	 */
	public void setAccessExpiresIn(String expiresInSecs) {
		// For example, "3600" at a current time of 1,000,000 ms gives 1,000,000 + 3,600,000 =
		// 4,600,000. The 1000L keeps the product in long range, and a non-number throws
		// NumberFormatException.
		if (expiresInSecs != null && !expiresInSecs.equals("0")) {
			setAccessExpires(System.currentTimeMillis()
					+ Integer.parseInt(expiresInSecs) * 1000L);
		}
	}

	/**
	 * Download an image and scale it.
	 * 
	 * @param width
	 *            width of icon
	 * @param height
	 *            height of icon
	 * @return the scaled icon, or null when it could not be decoded
	 */
	public static Drawable readIcon(String photoUrl, int width, int height) throws Exception {
		BitmapDrawable bd = null;
		try {
			// Exceptions from http2data propagate to the caller; only OutOfMemoryError is caught
			// here, and it makes the method return null.
			byte[] data = FBController.http2data(photoUrl);
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bm == null) {
				return null;
			}
			bd = new BitmapDrawable(Bitmap.createScaledBitmap(bm, width, height, true));

			if (bm.getWidth() == -1 || bm.getHeight() == -1) {
				bd = null;
			}
			// at the requested size the scaled bitmap is bm itself, which the drawable keeps
			if (bd == null || bd.getBitmap() != bm) {
				bm.recycle();
			}
			System.gc();
		} catch (OutOfMemoryError e) {
			System.gc();
			Log.d(TAG, "readIcon with error = " + e.toString());
			bd = null;
		}

		return bd;
	}

	/**
	 * Reads the whole body into memory; a 15-second read timeout is set but no connect timeout. On
	 * any exception it closes what it opened and rethrows, so callers see the original error.
	 */
	private static byte[] http2data(String requestUrl) throws Exception {

		int BUFFER_SIZE = 4096;
		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;

		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(15000);
			conn.connect();
			is = conn.getInputStream();
			baos = new ByteArrayOutputStream();
			int size = 0;
			// The loop ends when read returns -1 at end of stream, or when it returns 0.
			while ((size = is.read(buffer)) > 0) {
				baos.write(buffer, 0, size);
			}
			baos.close();
			is.close();
			conn.disconnect();

			return baos.toByteArray();
		} catch (Exception e) {
			Log.d(TAG, " http2data error when load image = " + e.toString());
			try {
				if (conn != null)
					conn.disconnect();
				if (is != null)
					is.close();
				if (baos != null)
					baos.close();
			} catch (Exception e1) {
			}
			throw e;
		}
	}

	/**
	 * Sums the file sizes used as the progress denominator; File.length gives 0 for a missing
	 * path, so missing files add nothing.
	 */
	private long getLengthTotalAllPhoto(String[] filePathList) {

		long length = 0;
		if (filePathList != null && filePathList.length > 0) {
			for (int i = 0; i < filePathList.length; i++) {
				File f = new File(filePathList[i]);

				length += f.length();
			}
			return length;
		} else
			return length;

	}

	/**
	 * Uploads the files one at a time, pairing filePathList[i] with messageList[i], so messageList
	 * must be at least as long. Returns null for an empty list or for a cancel seen before a photo
	 * starts, and "ok" otherwise; per-photo failures reach the caller only through the upload
	 * listener.
	 */
	@Override
	public String uploadPhotoToAlbum(String access_token, String albumId,
			String[] filePathList, String[] messageList) {

		Log.d("FBcontrolller", "--> START ---uploadPhotoToAlbum");

		String result = null;
		if (filePathList == null || filePathList.length <= 0)
			return null;

		long lengthAll = getLengthTotalAllPhoto(filePathList);
		// Progress is cumulative across the batch, so the byte count restarts at zero against the
		// batch total lengthAll.
		flushedByte = 0;
		for (int i = 0; i < filePathList.length; i++) {
			if (isCancelled)
				return null;

			String description = messageList[i];
			Log.d("FBCONTROLLER", "==>message" + messageList[i]);
			Log.d("FBCONTROLLER", "==>description" + description);
			if (description == null) {
				description = "";
			}
			result = uploadAPhotoToAlbum(access_token, albumId,
					filePathList[i], (i + 1), description, lengthAll,
					filePathList.length);
		}
		return "ok";
	}

	/**
	 * Rounds the share to a whole percent; for example, 512 of 2,048 bytes gives 0.25 and returns
	 * 25.
	 */
	private int getPercent(int lengthUpload, long lengthTotal) {
		float fraction = ((float) lengthUpload) / lengthTotal;
		return Math.round((fraction * 100));
	}

	/**
	 * Sends one photo as a hand-written multipart HTTP/1.1 POST over a TLS socket, reports
	 * progress to uploadStatus, and returns the id from the reply, or null on a cancel, missing
	 * file or error. Position and size tell it whether this photo is the last one, which is the
	 * only case allowed to report 100.
	 */
	private String uploadAPhotoToAlbum(String access_token, String albumId,
			String filePath, int position, String message,
			long totalLengthFileUpload, int size) {
		Log.d("FBcontroller", "-->START --uploadAPhotoToAlbum");
		Log.d("FBcontroller",
				"-->START --uploadAPhotoToAlbum with total size :"
						+ totalLengthFileUpload);
		Log.d("FBcontroller",
				"-->START --uploadAPhotoToAlbum with description :" + message);

		if (isCancelled)
			return null;

		// Keeps the text after the last '/', so "/sdcard/a/b.jpg" gives "b.jpg"; a path with no
		// '/' is kept whole, because lastIndexOf returns -1.
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1,
				filePath.length());

		String url = FBBuildURL.getURLUploadPhotoToAlbum(albumId, access_token);

		byte[] buffer;
		int maxBufferSize = 8192;
		String stringBoundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";

		DataOutputStream dos = null;
		BufferedReader rd = null;
		FileInputStream fileInputStream = null;
		String result = null;
		Socket server = null;
		InputStreamReader isr = null;
		try {
			photoFile = new File(filePath);
			if (photoFile.exists() && photoFile.isFile()) {
				lengthFile = photoFile.length();
			} else {
				Log.e(TAG, "---photo file is not existed or error, false");
				Log.d("FBcontroller", "-->START --GOTO-->onUploadPercentStatus");
				uploadStatus.onUploadPercentStatus(realPercent, fileName, position,
						false);

				return null;
			}
		} catch (Exception ex) {
			return null;
		}

		// An empty file is reported to the listener as failed rather than uploaded.
		if (lengthFile <= 0) {
			Log.e(TAG, "----file length is empty");
			Log.d("FBcontroller", "-->START --GOTO-->onUploadPercentStatus");
			if (uploadStatus != null)
				uploadStatus.onUploadPercentStatus(realPercent, fileName, position,
						false);

			return null;
		}

		try {
			SSLContext sc = SSLContext.getInstance("TLS");

			// null trust managers keep the platform's certificate checks
			sc.init(null, null, new java.security.SecureRandom());

			// TLS is layered over a plain socket to the same host and port, and the session's
			// certificate is then checked against the host name with the platform's default
			// verifier.
			server = new Socket("graph.facebook.com", 443);

			SSLSocket sslServer = (SSLSocket) sc.getSocketFactory().createSocket(
					server, "graph.facebook.com", 443, false);
			server = sslServer;
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(
					"graph.facebook.com", sslServer.getSession())) {
				throw new IOException("Server certificate does not match graph.facebook.com");
			}

			String HEADER = "POST " + url + " HTTP/1.1\r\n";
			HEADER += "Content-Type: multipart/form-data; boundary=\""
					+ stringBoundary + "\"\r\n";

			HEADER += "Host: graph.facebook.com\r\n";
			HEADER += "MIME-version: 1.0\r\n";

			System.out.println("HEADER = " + HEADER);

			String boundaryString = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
			String end = "\r\n";

			Bundle dataparams = new Bundle();
			Bundle params = new Bundle();
			// The token is URL-encoded before being sent as a form field.
			params.putString(TOKEN, URLEncoder.encode(access_token, "UTF-8"));
			params.putString("format", "json");
			if (message != null) {
				params.putString("message", message);
			}

			byte[] byteData;

			String post = "";

			// Only the presence of the "source" entry matters below; its bytes are never written,
			// and the file's bytes are sent as that part instead.
			byteData = message.getBytes();
			dataparams.putByteArray("source", byteData);
			if (!params.isEmpty()) {

				// The text fields follow the opening boundary, then come the headers of the file
				// part named "source", ending in the blank line that precedes the file bytes.
				post += "--" + boundaryString + end;
				post += Util.encodePostBody(params, boundaryString);
			}
			// The closing boundary, written only after the last file chunk has been read.
			String m = end + "--" + boundaryString + "--" + end;

			if (!dataparams.isEmpty()) {
				post += "Content-Disposition: form-data; name=\"" + "source"
						+ "\"; filename=\"" + "picture" + "\"" + end;
				post += "Content-Type: " + "image/jpg" + end + end;
			}
			byte[] array = post.getBytes("UTF-8");

			// Content length is the file bytes plus the form bytes plus the closing boundary; for
			// example, a 10,000-byte file with a 300-byte form part gives 10,300 + m.length(). The
			// int cast needs a file below 2 GB.
			int totalLengthFile = ((int) lengthFile) + array.length
					+ m.length();

			HEADER += "Content-length: " + totalLengthFile + "\r\n\r\n";
			dos = new DataOutputStream(server.getOutputStream());
			dos.writeBytes(HEADER);
			dos.flush();

			// flushedByte only grows, across every photo of the batch. It counts the header
			// and form bytes as well as file bytes, so the percent taken from it can pass 100.
			flushedByte += HEADER.length();
			long sizeTotal = totalLengthFile + flushedByte;

			dos.write(array);
			dos.flush();
			flushedByte += post.length();

			// progress before the file data is sent
			realPercent = getPercent(flushedByte, totalLengthFileUpload);

			fileInputStream = new FileInputStream(photoFile);
			buffer = new byte[maxBufferSize];

			int len = 0;

			// If the stream reports nothing available, the upload ends with null before any file
			// byte is sent, and no progress is reported for this photo.
			if (fileInputStream.available() <= 0) {

				Log.d(TAG, "Socket close ");
				dos.close();
				server.close();
				return null;

			} else {

				// Each chunk of up to 8,192 bytes is written and flushed before progress is
				// reported. A cancel leaves the loop without writing the closing boundary, and the
				// check below then returns null.
				while (!isCancelled) {
					len = fileInputStream.read(buffer);

					if (len <= 0) {
						dos.writeBytes(m);
						dos.flush();
						break;
					}

					dos.write(buffer, 0, len);
					dos.flush();

					flushedByte += len;

					float percent = ((float) flushedByte) / (sizeTotal);

					realPercent = getPercent(flushedByte, totalLengthFileUpload);

					if (uploadStatus != null) {
						Log.d("FBcontroller",
								"-->START --uploadStatus != null");
						Log.d("FBcontroller",
								"-->START --GOTO-->onUploadPercentStatus");
						// The in-flight value is capped at 99, so only the last photo's parsed
						// reply can report 100.
						if (realPercent >= 100) {
							realPercent = 99;
						}
						uploadStatus.onUploadPercentStatus(realPercent,
								fileName, position, true);

						Log.d("FBcontroller", "-->end read fileInputStream");
					} else {
						Log.e("FBcontroller", "-->START --uploadStatus = null");
					}

					Log.d("FBcontroller", "-->check close");
				}

			}

			// upload cancelled
			if (isCancelled)
				return null;

			// The reply is read on the same socket, skipping header lines up to the first blank
			// one.
			rd = new BufferedReader(isr = new InputStreamReader(server.getInputStream()));
			String line = "";

			// the JSON body follows the first blank line; read it up to the
			// first '}'
			String myJSON = "";
			while ((line = rd.readLine()) != null) {

				if (isCancelled)
				{
					myJSON = null;
					break;
				}

				if (line.trim().compareTo("") == 0) {

					char ch;
					int charCode;

					// Characters are read one at a time up to and including the first '}', so a
					// body such as {"id":"123"} is taken whole and anything after that brace is
					// not read.
					while ((charCode = rd.read()) != -1) {
						ch = (char) charCode;
						myJSON += ch;
						if ("}".equals("" + ch)) {

							break;

						}
					}

					break;

				}
			}
			rd.close();

			if (myJSON != null) {

				// A reply without a JSON object makes JSONObject throw, which the generic catch
				// below reports as a failed photo.
				JSONObject json_data = new JSONObject(myJSON);
				result = ParserUtil.getStringByJSONObject(json_data,
						FBServiceDef.ATT_ID);

				Log.d(TAG, "result = " + result);
				// Counted once per parsed reply, before it is known which photo of the batch this
				// was.
				successfulNumber++;

				// Only the last photo of the batch lifts the percent to 100, and only when the
				// computed value has already reached 99.
				if (position == size) {
					Log.d(TAG, "--> postion = total ");
					if (realPercent >= 99) {
						realPercent = 100;
					}
				}

				if (uploadStatus != null) {
					uploadStatus.onUploadPercentStatus(realPercent, fileName,
							position, true);
				}

			}

		} catch (OutOfMemoryError oome) {
			// Each catch reports the photo as failed with the last computed percent; the method
			// then returns null unless the id had already been read.
			Log.d(TAG, "Out of memory");
			uploadStatus.onUploadPercentStatus(realPercent, fileName, position,
					false);

			oome.printStackTrace();
		} catch (IOException ioe) {
			uploadStatus.onUploadPercentStatus(realPercent, fileName, position,
					false);
			Log.d(TAG, "IOException happens");

			ioe.printStackTrace();
		} catch (Exception ex) {
			uploadStatus.onUploadPercentStatus(realPercent, fileName, position,
					false);
			Log.d(TAG, "IOException happens");

			ex.printStackTrace();
		} finally {
			// Closes the output, the reader, the socket, the file and the socket reader in turn;
			// errors while closing are printed and ignored.
			try {
				if (dos != null)
					dos.close();
				if (rd != null)
					rd.close();
				if (server != null && !server.isClosed())
					server.close();
				if (fileInputStream != null)
					fileInputStream.close();
				if (isr!=null)
				{
					isr.close();
				}
				System.gc();
				Log.d("FBController", "end of upload function");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Unlike the other reads, a non-200 reply gives an empty list rather than null; null is
	 * returned only when the call overran.
	 */
	@Override
	public ArrayList<FBUserInfo> getLikeList(String access_token,
			String objectId, TimeOutHandler handlerTimeOut) throws Exception {
		startTimeOut(handlerTimeOut, Def.TIME_OUT_DEFAULT_FB);

		long startTime = System.currentTimeMillis();

		InputStream inputStream = getInputStream(FBBuildURL
				.getUrlLikesOfObjectId(objectId, access_token));

		ArrayList<FBUserInfo> likeList = new ArrayList<FBUserInfo>();
		if (inputStream != null) {
			likeList = FBParser.parseLikeList(inputStream);

		}

		if (overTimeExecute(startTime, Def.TIME_OUT_DEFAULT_FB)) {
			Log.d(TAG, "Time execute over, stop thread access FB server now");
			stopTimeOut(handlerTimeOut);
			likeList = null;
		} else {
			stopTimeOut(handlerTimeOut);
		}

		return likeList;
	}

	/**
	 * Returns null unless the server answers 200, otherwise the parsed comments for the given
	 * page.
	 */
	@Override
	public ArrayList<FBCommentInfo> getCommentList(String access_token,
			String objectId, int limit, int offset) throws Exception {
		InputStream inputStream = getInputStream(FBBuildURL
				.getUrlCommentsOfObject(objectId, access_token, limit, offset));

		ArrayList<FBCommentInfo> tree = null;
		if (inputStream != null) {
			tree = FBParser.parseCommentList(inputStream);
		}
		return tree;
	}

	/**
	 * The body lines are joined and must equal "true" exactly, with no trimming. A read error is
	 * printed and rethrown, after the finally block closes the streams.
	 */
	@Override
	public boolean setMarkReadNotifications(String access_token,
			String[] notificationIds) throws Exception {
		InputStream is = getInputStream(FBBuildURL
				.getUrlMarkReadNotificationList(access_token, notificationIds));
		Log.d(TAG, "setReadNotifications with filter notifications="
				+ notificationIds);
		boolean result = false;
		if (is != null) {

			InputStreamReader isr = null;
			BufferedReader buf = null;
			StringWriter sw = null;
			try {
				isr = new InputStreamReader(is);
				sw = new StringWriter();
				buf = new BufferedReader(isr);
				String line;
				while ((line = buf.readLine()) != null) {
					sw.write(line);
				}
				String response = sw.toString();
				Log.d(TAG, "setReadNotification Result = " + response);
				if (response != null && response.equals("true")) {
					result = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			} finally {
				if (is != null)
					is.close();
				if (isr != null)
					isr.close();
				if (buf != null)
					buf.close();
				if (sw != null)
					sw.close();
			}
		}
		return result;
	}

	/**
	 * Fetches the album info and lets checkJSONObject judge the reply; any non-200 answer counts
	 * as the album not existing.
	 */
	@Override
	public boolean isExistAlbum(String access_token, String albumID)
			throws Exception {
		InputStream inputStream = getInputStream(FBBuildURL.getURLAlbumInfor(
				albumID, access_token));

		if (inputStream != null) {
			return FBParser.checkJSONObject(inputStream);
		} else {
			return false;
		}
	}

}
