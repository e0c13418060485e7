/*
 * Checks under Robolectric the exact addresses FBBuildURL builds: form-style encoding of the
 * query, how offset and limit are clamped or dropped, how ids are joined, and which address
 * encodes the access token.
 */
package com.soldarix.dpf.fb.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules FBBuildURL writes the request addresses by.
 */
@RunWith(RobolectricTestRunner.class)
public class FBBuildURLTest {
	/**
	 * Prefix of the Graph addresses compared below.
	 */
	private static final String G = "https://graph.facebook.com/";

	@Test
	public void searchClampsOffsetAndDropsNegativeLimit() {
		// Judged by the expected results, the third argument is the limit and the fourth the
		// offset: -5 becomes offset=0, and the space in the query becomes +.
		assertEquals(G + "search?access_token=T&q=john+smith&type=user&offset=0&limit=10",
				FBBuildURL.getUrlSearchPeople("T", "john smith", 10, -5));
		// A limit of -1 is left out entirely, and "&" in the query is sent as %26.
		assertEquals(G + "search?access_token=T&q=a%26b&type=user&offset=50",
				FBBuildURL.getUrlSearchPeople("T", "a&b", -1, 50));
		// A limit of 0 is not dropped; only negative limits are.
		assertTrue(FBBuildURL.getUrlSearchPeople("T", "x", 0, 0).endsWith("&offset=0&limit=0"));
	}

	@Test
	public void markReadJoinsIdsWithCommas() {
		String rest = "https://api.facebook.com/method/notifications.markRead?access_token=T";
		assertEquals(rest + "&notification_ids=1,2,3&format=json",
				FBBuildURL.getUrlMarkReadNotificationList("T", new String[] { "1", "2", "3" }));
		// An empty id array still writes the parameter, with an empty value.
		assertEquals(rest + "&notification_ids=&format=json",
				FBBuildURL.getUrlMarkReadNotificationList("T", new String[0]));
	}

	@Test
	public void editAlbumNameCarriesTheGivenNameEncoded() throws Exception {
		// The new name is form-encoded: spaces become + and & becomes %26.
		assertEquals(G + "a1?access_token=T&name=Kyoto+%26+Nara", FBBuildURL.getUrlEditAlbumName("T", "a1", "Kyoto & Nara"));
	}

	@Test
	public void onlyTheCoverUrlEncodesTheToken() {
		// The cover address encodes the token ("|" as %7C, space as +, "/" as %2F), while the
		// normal-picture address puts it in as given.
		assertEquals(G + "a1/picture?access_token=1%7Cx+y%2F",
				FBBuildURL.getUrlCoverPictureOfAlbum("1|x y/", "a1"));
		assertEquals(G + "a1/picture?access_token=1|x",
				FBBuildURL.getUrlPictureNormal("1|x", "a1"));
	}
}
