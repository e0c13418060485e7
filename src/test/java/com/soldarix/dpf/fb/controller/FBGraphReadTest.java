package com.soldarix.dpf.fb.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import com.soldarix.dpf.fb.data.EResultStatus;
import com.soldarix.dpf.fb.data.FBAlbumInfo;
import com.soldarix.dpf.fb.data.FBAlbumList;
import com.soldarix.dpf.fb.data.FBCommentInfo;
import com.soldarix.dpf.fb.data.FBNotificationInfo;
import com.soldarix.dpf.fb.data.FBObjectType;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.dpf.fb.data.FBUserInfo;
import com.soldarix.dpf.fb.utils.Def;
import com.soldarix.lib.util.TimeOutHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.FacebookStandIn;

/**
 * Reading calls of FBController against the Facebook stand-in (stubs/): user, friends, avatars, albums, the
 * photo list forms, album and photo info with comments, search and notifications; then a wrong token and a late
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FBGraphReadTest {
	private static final String KYOTO = "200001";

	private FBController mController;
	private String mToken;

	@Before
	public void setUp() {
		FacebookStandIn.start();
		FacebookStandIn.reset();
		mController = new FBController(RuntimeEnvironment.getApplication());
		mToken = FacebookStandIn.token();
	}

	@Test
	public void userFriendsAndAvatar() throws Exception {
		assertEquals("Taro Yamada", mController.getInfoOfUser(mToken, "me").getDisplayName());
		assertEquals(4, mController.getFriendList("me", mToken, 0, 0).size());
		assertEquals(Arrays.asList("100003", "100004"), ids(mController.getFriendList("me", mToken, 2, 1)));
		BitmapDrawable avatar = (BitmapDrawable) mController.getAvatar("100002", 96, 60);
		assertEquals(96, avatar.getBitmap().getWidth());
		assertEquals(60, avatar.getBitmap().getHeight());
		assertTrue(FacebookStandIn.requests().contains("GET graph.facebook.com/100002/picture"));
	}

	@Test
	public void ownAndFriendAlbums() throws Exception {
		FBAlbumList mine = mController.getAlbumList("me", mToken, null, 0, 0);
		assertEquals(3, mine.size());
		assertEquals("Kyoto trip", mine.get(0).getAlbumName());
		assertEquals(3, mine.get(0).getNumPhotos());
		assertEquals("300001", mine.get(0).getCover_photo());
		// the friend's album kept to herself is not listed
		FBAlbumList hers = mController.getAlbumList("100002", mToken, null, 0, 0);
		assertEquals(1, hers.size());
		assertEquals("Garden", hers.get(0).getAlbumName());
	}

	@Test
	public void everyPhotoListForm() throws Exception {
		FBPhotoList all = mController.getPhotoList(mToken, KYOTO, 0, 0, null);
		assertEquals(Arrays.asList("300001", "300002", "300003"), photoIds(all));
		FBPhotoInfo first = all.get(0);
		assertEquals("Kinkaku-ji", first.getDescripton());
		assertNotNull(first.getCreated_time());
		assertTrue(first.getThumbnailOriginal().getThumbnailLink().endsWith("_o.jpg"));
		assertTrue(first.getThumbnailSmall().getThumbnailLink().endsWith("_s.jpg"));
		assertEquals("I want to go there.", first.getCommentPhoto().get(0).getMessage());
		assertEquals(Arrays.asList("300002"), photoIds(mController.getPhotoList(mToken, KYOTO, 1, 1)));
		assertEquals(3, mController.getPhotoList("me", mToken, KYOTO).size());
		assertEquals(3, mController.getPhotoList("me", mToken, KYOTO, (TimeOutHandler) null).size());
	}

	@Test
	public void albumAndPhotoInfoWithComments() throws Exception {
		FBAlbumInfo album = mController.getAlbumInfo(mToken, KYOTO);
		assertEquals("Kyoto trip", album.getAlbumName());
		FBCommentInfo comment = album.getCommentAlbum().get(0);
		assertEquals("100002", comment.getFromId());
		assertEquals(1, comment.getLikes());
		assertTrue(comment.getUser_likes());
		FBPhotoInfo photo = mController.getPhotoInfo(mToken, "300001");
		assertEquals("Kinkaku-ji", photo.getDescripton());
		assertEquals(1, photo.getCommentPhoto().size());
		ArrayList<FBCommentInfo> second = mController.getCommentList(mToken, KYOTO, 1, 1);
		assertEquals("Thank you!", second.get(0).getMessage());
		assertEquals(1, second.size());
	}

	@Test
	public void searchMatchesNames() throws Exception {
		assertEquals(Arrays.asList("100001", "100006"), ids(mController.searchPeople(mToken, "yama", 50, 0)));
		assertEquals(Arrays.asList("100006"), ids(mController.searchPeople(mToken, "yama", 50, 1)));
	}

	@Test
	public void notificationsAreFilteredAndMarkedRead() throws Exception {
		List<String> got = new ArrayList<>();
		for (FBNotificationInfo n : mController.getNotificationList(mToken,
				new String[] {FBObjectType.OBJECT_TYPE_PHOTO})) {
			got.add(n.getNotificationId() + ":" + n.getFbId());
		}
		// the stream item passes the photo filter because its link names an fbid
		assertEquals(Arrays.asList("500001:300001", "500003:200004"), got);
		assertTrue(mController.setMarkReadNotifications(mToken, new String[] {"500001", "500003"}));
		assertEquals(false, FacebookStandIn.object("500001").get("is_unread"));
		assertEquals(1, mController.getNotificationList(mToken, null).size());
	}

	@Test
	public void wrongTokenGivesNullFailOrFalse() throws Exception {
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
		assertEquals("Kyoto trip", FacebookStandIn.object(KYOTO).get("name"));
	}

	@Test
	public void lateAnswersGiveNullOrTimeOut() throws Exception {
		Def.TIME_OUT_DEFAULT_FB = Def.TIME_OUT_GET_ALBUM_LIST = Def.TIME_OUT_GET_PHOTO_LIST = 100;
		FacebookStandIn.setDelay(150);
		try {
			assertNull(mController.getAlbumList("me", mToken, null, 0, 0));
			assertNull(mController.getPhotoList(mToken, KYOTO, 0, 0, null));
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
			Def.TIME_OUT_DEFAULT_FB = Def.TIME_OUT_GET_ALBUM_LIST = Def.TIME_OUT_GET_PHOTO_LIST = 30000;
			FacebookStandIn.setDelay(0);
		}
	}

	static List<String> ids(List<? extends FBUserInfo> users) {
		List<String> r = new ArrayList<>();
		for (FBUserInfo u : users) {
			r.add(u.getUserID());
		}
		return r;
	}

	static List<String> photoIds(List<FBPhotoInfo> photos) {
		List<String> r = new ArrayList<>();
		for (FBPhotoInfo p : photos) {
			r.add(p.getPhotoID());
		}
		return r;
	}
}
