package com.soldarix.dpf.fb.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soldarix.dpf.fb.data.EResultStatus;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.dpf.fb.listener.FacebookListener;
import com.soldarix.dpf.fb.utils.ParentUploadStatusListener;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.FacebookStandIn;

/**
 * Calls of FBController that change the Facebook stand-in (stubs/): login through the dialog and logout,
 * comments, likes, albums and the photo upload.
 */
@RunWith(RobolectricTestRunner.class)
public class FBGraphWriteTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private Activity mActivity;
	private FBController mController;
	private String mToken;

	@Before
	public void setUp() {
		FacebookStandIn.start();
		FacebookStandIn.reset();
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		mController = new FBController(mActivity);
		mToken = FacebookStandIn.token();
	}

	@Test
	public void loginGetsTheIssuedTokenAndLogoutClearsIt() throws Exception {
		final String[] got = new String[1];
		mController.logIn(mActivity, new FacebookListener() {
			@Override
			public void onComplete(String response, long param) {
				got[0] = response;
			}

			@Override
			public void onError(String error, int operationId) {
			}

			@Override
			public void onBackKey() {
			}
		});
		// play the browser: fetch the page the dialog's WebView was given and hand it the redirect
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		HttpsURLConnection page = (HttpsURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
		assertTrue(FacebookStandIn.isTokenLive(got[0]));
		assertEquals(got[0], mController.getAccessToken());
		assertEquals(FacebookStandIn.me(), mController.getInfoOfUser(got[0], "me").getUserID());

		mController.logOut(mActivity);
		assertNull(mController.getAccessToken());
		for (int i = 0; i < 100 && !FacebookStandIn.requests().toString().contains("auth.expireSession"); i++) {
			Thread.sleep(50);
		}
		assertTrue(FacebookStandIn.requests().toString().contains("GET api.facebook.com/restserver.php?"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void commentsAreAddedAndDeleted() throws Exception {
		String onPhoto = mController.createCommentToPhoto(mToken, "300002", "Nice light", null);
		assertEquals("Nice light", FacebookStandIn.object(onPhoto).get("message"));
		assertEquals("300002", FacebookStandIn.object(onPhoto).get("parent"));
		String onAlbum = mController.createCommentToAlbum(mToken, "200001", "Great trip", null);
		assertEquals(onAlbum, mController.getAlbumInfo(mToken, "200001").getCommentAlbum().get(2).getId());
		assertEquals(EResultStatus.SUCCESS, mController.deleteComment(mToken, onPhoto, null));
		assertNull(FacebookStandIn.object(onPhoto));
		assertEquals(EResultStatus.FAIL, mController.deleteComment(mToken, onPhoto, null));
	}

	@Test
	public void likeUnlikeAndLikeList() throws Exception {
		assertEquals(EResultStatus.SUCCESS, mController.setLike(mToken, "300002", null));
		assertEquals(FacebookStandIn.me(), mController.getLikeList(mToken, "300002", null).get(0).getUserID());
		assertEquals(EResultStatus.SUCCESS, mController.setLike(mToken, "400003", null));
		assertTrue(mController.getCommentList(mToken, "300001", 25, 0).get(0).getUser_likes());
		assertEquals(EResultStatus.SUCCESS, mController.setUnLike(mToken, "300002", null));
		assertTrue(mController.getLikeList(mToken, "300002", null).isEmpty());
		assertEquals(Arrays.asList(), FacebookStandIn.object("300002").get("likes"));
	}

	@Test
	public void albumIsCreatedRenamedAndDeleted() throws Exception {
		String privacy = "{\"value\":\"CUSTOM\",\"friends\":\"SOME_FRIENDS\",\"allow\":\"100002\"}";
		String id = mController.createAlbum("me", mToken, "Summer", "Beach days", privacy, null);
		Map<String, Object> album = FacebookStandIn.object(id);
		assertEquals("Beach days", album.get("descriptions"));
		assertEquals("100002", ((Map<?, ?>) album.get("privacy")).get("allow"));
		assertTrue(mController.isExistAlbum(mToken, id));
		assertEquals(id, mController.editAlbumName(mToken, id, "Summer 2013"));
		assertEquals("Summer 2013", mController.getAlbumInfo(mToken, id).getAlbumName());
		assertTrue(mController.deleteAlbum(mToken, id));
		assertNull(FacebookStandIn.object(id));
		assertFalse(mController.isExistAlbum(mToken, id));
		assertNull(mController.createAlbum("me", mToken, "Bad", "", "{\"value\":\"NOBODY\"}", null));
	}

	@Test
	public void uploadOfTwoPhotosReachesHundred() throws Exception {
		final List<String> status = new ArrayList<>();
		mController.setOnUploadStatusListener(listener(status));
		FBAlbumInfo family = mController.getAlbumInfo(mToken, "200002");
		assertTrue(mController.uploadPhotoFB(family, account(mToken), photos(2), infos("Sea", "Sky")));
		assertEquals(2, mController.successfulNumber);
		assertEquals("100 photo2.jpg 2 true", status.get(status.size() - 1));
		assertFalse(status.toString().contains("false"));
		FBPhotoList list = mController.getPhotoList(mToken, family.getAlbumID(), 0, 0);
		assertEquals("Sea", list.get(2).getDescripton());
		assertEquals("Sky", list.get(3).getDescripton());
		byte[] sent = Files.readAllBytes(new File(mFolder.getRoot(), "photo1.jpg").toPath());
		URL original = new URL(list.get(2).getThumbnailOriginal().getThumbnailLink());
		assertTrue(Arrays.equals(sent, original.openStream().readAllBytes()));
	}

	@Test
	public void uploadRefusedOrCancelledStoresNothing() throws Exception {
		final List<String> status = new ArrayList<>();
		mController.setOnUploadStatusListener(listener(status));
		FBAlbumInfo family = mController.getAlbumInfo(mToken, "200002");
		// the error body is not a flat object, so the photo counts as failed
		assertTrue(mController.uploadPhotoFB(family, account("wrong"), photos(1), infos("x")));
		assertEquals(0, mController.successfulNumber);
		assertTrue(status.get(status.size() - 1).endsWith("false"));
		mController.setCancelUploading(true);
		assertFalse(mController.uploadPhotoFB(family, account(mToken), photos(1), infos("x")));
		assertEquals(2, FacebookStandIn.find("photo", "album", "200002").size());
	}

	private ArrayList<String> photos(int n) throws Exception {
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 1; i <= n; i++) {
			File f = new File(mFolder.getRoot(), "photo" + i + ".jpg");
			Files.write(f.toPath(), new URL("https://graph.facebook.com/images/200001_30000" + i + "_o.jpg")
					.openStream().readAllBytes());
			paths.add(f.getPath());
		}
		return paths;
	}

	private static ArrayList<FBPhotoInfo> infos(String... descriptions) {
		ArrayList<FBPhotoInfo> infos = new ArrayList<>();
		for (String d : descriptions) {
			FBPhotoInfo p = new FBPhotoInfo();
			p.setDescripton(d);
			infos.add(p);
		}
		return infos;
	}

	private static FBAccount account(String token) {
		FBAccount a = new FBAccount();
		a.setUserID(FacebookStandIn.me());
		a.setAuth(token);
		return a;
	}

	private static ParentUploadStatusListener listener(final List<String> status) {
		return new ParentUploadStatusListener() {
			@Override
			public void onUploadPercentStatus(int percent, String fileName, int position, boolean ok) {
				status.add(percent + " " + fileName + " " + position + " " + ok);
			}

			@Override
			public void onStartNotification() {
			}

			@Override
			public void onUploadInfo(FBAlbumInfo a, FBAccount b, String[] c, FBPhotoList d) {
			}

			@Override
			public void onDownloadToSdcard(int downloadPos) {
			}
		};
	}
}
