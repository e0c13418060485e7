/*
 * Runs FBController's Graph calls against FacebookStandIn, which startStandIn sets up, and checks
 * how each call reports failure. A rejected token gives null, false, an empty list or
 * EResultStatus.FAIL. A reply slower than the Def timeouts gives null or EResultStatus.TIME_OUT. A
 * refused upload gives a zero success count and a false status callback. setUp builds a new
 * controller for each test and takes the valid token from FacebookStandIn. The timeout test lowers
 * the shared static Def values and the reply delay, and restores both in finally so later tests
 * are neither slowed nor cut off.
 */
package com.soldarix.dpf.fb.controller;

import static jp.co.zallanor.yubee.plugin.fb.TestHosts.startStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldarix.dpf.fb.data.EResultStatus;
import com.soldarix.dpf.fb.data.FBAccount;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.dpf.fb.listener.BaseRequestListener;
import com.soldarix.dpf.fb.utils.Def;
import com.soldarix.dpf.fb.utils.ParentUploadStatusListener;
import com.soldarix.lib.util.TimeOutHandler;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.FacebookStandIn;

/**
 * FBController's calls against the Facebook stand-in (stubs/) that the screens' tests don't take: the album calls no
 * screen reaches, and the error paths (a wrong token, a late answer, an upload that is refused or cancelled).
 */
@RunWith(RobolectricTestRunner.class)
public class FBGraphErrorsTest {
	/**
	 * Album that FacebookStandIn starts with, named Kyoto trip, as the wrong-token test checks at
	 * its end.
	 */
	private static final String KYOTO = "200001";

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private FBController mController;
	private String mToken;

	@Before
	public void setUp() {
		// A fresh controller per test, so a token or cancel flag set in one test does not carry
		// into the next.
		mController = new FBController(startStandIn());
		mToken = FacebookStandIn.token();
	}

	/** The album calls that no screen reaches: exists, rename, delete. */
	@Test
	public void albumIsRenamedAndDeleted() throws Exception {
		assertTrue(mController.isExistAlbum(mToken, KYOTO));
		// The rename is checked on FacebookStandIn's stored object; the call's return only has to
		// be non-null.
		assertNotNull(mController.editAlbumName(mToken, KYOTO, "Kyoto 2012"));
		assertEquals("Kyoto 2012", FacebookStandIn.object(KYOTO).get("name"));
		// After the delete the existence check turns false for the same ID.
		assertTrue(mController.deleteAlbum(mToken, KYOTO));
		assertFalse(mController.isExistAlbum(mToken, KYOTO));
	}

	/** A Graph path needs no REST method. */
	@Test
	public void graphPathRequestNeedsNoMethod() throws Exception {
		// request hands its reply to the listener, so the test waits on a future with a 10-second
		// bound instead of reading a return value.
		final CompletableFuture<String> reply = new CompletableFuture<>();
		// request takes no token argument and uses the one held by the controller, so it has to be
		// set first.
		mController.setAccessToken(mToken);
		mController.request("me", new BaseRequestListener() {
			@Override
			public void onComplete(String response) {
				reply.complete(response);
			}
		});
		assertTrue(reply.get(10, TimeUnit.SECONDS).contains("Taro Yamada"));
	}

	@Test
	public void wrongTokenGivesNullFailOrFalse() throws Exception {
		// Every call below gets a token FacebookStandIn rejects. Getters return null; checks,
		// mark-read and delete return false; like, unlike and comment delete return FAIL.
		// getLikeList alone returns an empty list instead of null.
		String bad = "wrong";
		assertNull(mController.getInfoOfUser(bad, "me"));
		assertNull(mController.getFriendList("me", bad, 0, 0));
		assertNull(mController.getAlbumList("me", bad, null, 0, 0));
		assertNull(mController.getPhotoList(bad, KYOTO, 0, 0, null));
		assertNull(mController.getAlbumInfo(bad, KYOTO));
		assertNull(mController.getPhotoInfo(bad, "300001"));
		assertNull(mController.getCommentList(bad, KYOTO, 25, 0));
		assertNull(mController.searchPeople(bad, "yama", 50, 0));
		assertTrue(mController.getLikeList(bad, KYOTO, null).isEmpty());
		assertNull(mController.getNotificationList(bad, null));
		assertFalse(mController.setMarkReadNotifications(bad, new String[] {"500001"}));
		assertFalse(mController.isExistAlbum(bad, KYOTO));
		assertNull(mController.createCommentToPhoto(bad, "300001", "x", null));
		assertNull(mController.createAlbum("me", bad, "x", "y", "{\"value\":\"SELF\"}", null));
		assertNull(mController.editAlbumName(bad, KYOTO, "x"));
		assertFalse(mController.deleteAlbum(bad, KYOTO));
		assertEquals(EResultStatus.FAIL, mController.setLike(bad, KYOTO, null));
		assertEquals(EResultStatus.FAIL, mController.setUnLike(bad, KYOTO, null));
		assertEquals(EResultStatus.FAIL, mController.deleteComment(bad, "400002", null));
		// The refused rename left the album's name unchanged.
		assertEquals("Kyoto trip", FacebookStandIn.object(KYOTO).get("name"));
	}

	@Test
	public void lateAnswersGiveNullOrTimeOut() throws Exception {
		// All three timeouts drop to 100 ms while every reply is delayed 150 ms, so each call
		// gives up before its answer arrives.
		Def.TIME_OUT_DEFAULT_FB = Def.TIME_OUT_GET_ALBUM_LIST = Def.TIME_OUT_GET_PHOTO_LIST = 100;
		FacebookStandIn.setDelay(150);
		try {
			// Read and create calls return null on timeout; like, unlike and comment delete return
			// TIME_OUT instead, which lets a caller tell a late answer from FAIL.
			assertNull(mController.getAlbumList("me", mToken, null, 0, 0));
			assertNull(mController.getPhotoList(mToken, KYOTO, 0, 0, null));
			// The overload taking a TimeOutHandler also returns null when it is given none and the
			// reply is late.
			assertNull(mController.getPhotoList("me", mToken, KYOTO, (TimeOutHandler) null));
			assertNull(mController.getLikeList(mToken, KYOTO, null));
			assertNull(mController.createCommentToAlbum(mToken, KYOTO, "late", null));
			assertNull(mController.createAlbum("me", mToken, "Late", "", "{\"value\":\"SELF\"}", null));
			assertEquals(EResultStatus.TIME_OUT, mController.setLike(mToken, "300002", null));
			assertEquals(EResultStatus.TIME_OUT, mController.setUnLike(mToken, KYOTO, null));
			assertEquals(EResultStatus.TIME_OUT, mController.deleteComment(mToken, "400002", null));
			// the server did the work; only the caller gave up
			assertNull(FacebookStandIn.object("400002"));
		} finally {
			// Restores 30000 ms and no delay even when an assertion failed, since the Def fields
			// are static and every later test reads them.
			Def.TIME_OUT_DEFAULT_FB = Def.TIME_OUT_GET_ALBUM_LIST = Def.TIME_OUT_GET_PHOTO_LIST = 30000;
			FacebookStandIn.setDelay(0);
		}
	}

	@Test
	public void uploadRefusedOrCancelledStoresNothing() throws Exception {
		final List<String> status = new ArrayList<>();
		// Each progress report is kept as percent, file name, position and result, so the last
		// entry shows whether the last photo succeeded.
		mController.setOnUploadStatusListener(listener(status));
		// The target album is read with the valid token, so only the account token differs in the
		// upload below.
		FBAlbumInfo family = mController.getAlbumInfo(mToken, "200002");
		// the error body is not a flat object, so the photo counts as failed
		assertTrue(mController.uploadPhotoFB(family, account("wrong"), photos(1), infos("x")));
		assertEquals(0, mController.successfulNumber);
		assertTrue(status.get(status.size() - 1).endsWith("false"));
		// With the cancel flag set before starting, the upload returns false.
		mController.setCancelUploading(true);
		assertFalse(mController.uploadPhotoFB(family, account(mToken), photos(1), infos("x")));
		// Album 200002 still holds two photos, so neither the refused nor the cancelled upload
		// added one.
		assertEquals(2, FacebookStandIn.find("photo", "album", "200002").size());
	}

	/**
	 * Writes n JPEG files into the temporary folder, each filled with the bytes served for the
	 * matching numbered photo image, so the upload sends real image data.
	 */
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

	/**
	 * One FBPhotoInfo per description, in the same order as the photo paths.
	 */
	private static ArrayList<FBPhotoInfo> infos(String... descriptions) {
		ArrayList<FBPhotoInfo> infos = new ArrayList<>();
		for (String d : descriptions) {
			FBPhotoInfo p = new FBPhotoInfo();
			p.setDescripton(d);
			infos.add(p);
		}
		return infos;
	}

	/**
	 * The user ID is always FacebookStandIn's own user, so the two uploads differ only in the
	 * token.
	 */
	private static FBAccount account(String token) {
		FBAccount a = new FBAccount();
		a.setUserID(FacebookStandIn.me());
		a.setAuth(token);
		return a;
	}

	/**
	 * Only onUploadPercentStatus records anything; the other callbacks are required by the
	 * interface and left empty.
	 */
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
