/*
 * Feeds FBParser small JSON bodies as byte streams and pins how it reads them. Lists keep every
 * entry in order and come back empty, not null, when data is missing. Numeric fields fall back to
 * 0 when the text is not a number. Photo images are sorted into original, normal, average and
 * small by their source file names. True and false replies are matched on exact text, and
 * notifications are filtered by object type. Every input goes through in, which lets the JSON be
 * written with single quotes inside Java strings.
 */
package com.soldarix.dpf.fb.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldarix.dpf.fb.data.FBAlbumList;
import com.soldarix.dpf.fb.data.FBCommentInfo;
import com.soldarix.dpf.fb.data.FBNotificationList;
import com.soldarix.dpf.fb.data.FBObjectType;
import com.soldarix.dpf.fb.data.FBPhotoInfo;
import com.soldarix.dpf.fb.data.FBPhotoList;
import com.soldarix.dpf.fb.data.FBUserList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules FBParser reads Facebook's replies by.
 */
@RunWith(RobolectricTestRunner.class)
public class FBParserTest {

	/** JSON written with ' for ". */
	private static InputStream in(String json) {
		// Every ' becomes ", so no test value may contain an apostrophe; getBytes uses the
		// platform charset, and the inputs here are plain ASCII.
		return new ByteArrayInputStream(json.replace('\'', '"').getBytes());
	}

	@Test
	public void listsKeepEveryEntryAndAreEmptyWithoutData() throws Exception {
		FBUserList friends = FBParser.parseFriendList(
				in("{'data':[{'id':'1','name':'Ann'},{'id':'2','name':'Bo'}]}"));
		assertEquals(2, friends.size());
		// Entries keep their order: index 1 is the second object.
		assertEquals("2", friends.get(1).getUserID());
		assertEquals("Bo", friends.get(1).getDisplayName());
		assertEquals(0, FBParser.parseFriendList(in("{'data':[]}")).size());
		// A body without a data key, or with only paging, yields an empty list from every list
		// parser.
		assertEquals(0, FBParser.parseFriendList(in("{}")).size());
		assertEquals(0, FBParser.parseLikeList(in("{}")).size());
		assertEquals(0, FBParser.parseCommentList(in("{}")).size());
		assertEquals(0, FBParser.parsePhotoList(in("{'paging':{'next':'n'}}")).size());
	}

	@Test
	public void countsAreKeptOnlyWhenNumeric() throws Exception {
		// count is kept when it is a JSON number; the text many leaves it at 0 without failing the
		// rest of the list.
		FBAlbumList albums = FBParser.parseAlbumList(in("{'data':["
				+ "{'id':'a1','name':'Trip','link':'L','cover_photo':'p9','count':12},"
				+ "{'id':'a2','count':'many'}],'paging':{'next':'n'}}"));
		assertEquals(2, albums.size());
		assertEquals(12, albums.get(0).getNumPhotos());
		assertEquals("p9", albums.get(0).getCover_photo());
		assertEquals("L", albums.get(0).getLinkAlbum());
		assertEquals(0, albums.get(1).getNumPhotos());
		// parseAlbumInfo also reads count given as numeric text: "12" becomes 12.
		assertEquals(12, FBParser.parseAlbumInfo(in("{'id':'a1','count':'12'}")).getNumPhotos());
	}

	@Test
	public void commentsReadLikesAndUserLikes() throws Exception {
		// likes is read from text ("5" gives 5, "x" gives 0). user_likes is true for a JSON true
		// and for " true " with spaces, but false for "TRUE", so the text match is trimmed but
		// case-sensitive.
		ArrayList<FBCommentInfo> comments = FBParser.parseCommentList(in("{'data':["
				+ "{'id':'c1','from':{'id':'u1','name':'Ann'},'message':'hi','likes':'5','user_likes':' true '},"
				+ "{'id':'c2','likes':'x','user_likes':true},"
				+ "{'id':'c3','user_likes':'TRUE'}]}"));
		assertEquals("u1", comments.get(0).getFromId());
		assertEquals("hi", comments.get(0).getMessage());
		assertEquals(5, comments.get(0).getLikes());
		assertTrue(comments.get(0).getUser_likes());
		assertEquals(0, comments.get(1).getLikes());
		assertTrue(comments.get(1).getUser_likes());
		assertFalse(comments.get(2).getUser_likes());
	}

	@Test
	public void photoImagesAreTypedByFileNameSuffix() throws Exception {
		// Sources ending _o, _n, _a and _s fill the original, normal, average and small slots.
		// 1_2_o.b_s.jpg carries both _o. and _s. and lands in original. A non-numeric width still
		// keeps the image. plain.jpg, with no such ending, is taken as normal.
		FBPhotoList photos = FBParser.parsePhotoList(in("{'data':[{'id':'p1','name':'Sea',"
				+ "'created_time':'2011-03-04T05:06:07+0000','updated_time':'yesterday','images':["
				+ "{'source':'http://h/1_2_o.b_s.jpg','width':'720','height':'480'},"
				+ "{'source':'http://h/1_2_n.jpg','width':'wide','height':'60'},"
				+ "{'source':'http://h/1_2_a.jpg'},{'source':'http://h/1_2_s.jpg'}]},"
				+ "{'id':'p2','created_time':'2011-03-04','updated_time':'','images':[{'source':'http://h/plain.jpg'}]},{'id':'p3','created_time':'2011-03-04T05:06:07','updated_time':''}]}"));
		FBPhotoInfo p = photos.get(0);
		assertEquals("Sea", p.getDescripton());
		// created_time with the +0000 ending and without it give the same time; a date-only value
		// gives null, and an updated_time that is no date does not stop the photo being read.
		assertEquals(new GregorianCalendar(2011, 2, 4, 5, 6, 7).getTime(), p.getCreated_time());
		assertEquals("http://h/1_2_o.b_s.jpg", p.getThumbnailOriginal().getThumbnailLink());
		assertEquals(720, p.getThumbnailOriginal().getThumbnailResolution().width);
		assertEquals(480, p.getThumbnailOriginal().getThumbnailResolution().height);
		assertEquals("http://h/1_2_n.jpg", p.getThumbnailNormal().getThumbnailLink());
		assertEquals(60, p.getThumbnailNormal().getThumbnailResolution().height);
		assertEquals("http://h/1_2_a.jpg", p.getThumbnailAverage().getThumbnailLink());
		assertEquals("http://h/1_2_s.jpg", p.getThumbnailSmall().getThumbnailLink());
		// A photo with no comments key gets an empty comment list, not null.
		assertEquals(0, p.getCommentPhoto().size());
		assertEquals("http://h/plain.jpg", photos.get(1).getThumbnailNormal().getThumbnailLink());
		assertNull(photos.get(1).getThumbnailOriginal());
		// A photo with no images has no normal thumbnail.
		assertNull(photos.get(2).getThumbnailNormal());
		assertNull(photos.get(1).getCreated_time());
		assertEquals(new GregorianCalendar(2011, 2, 4, 5, 6, 7).getTime(), photos.get(2).getCreated_time());
	}

	@Test
	public void trueAndFalseChecks() throws Exception {
		// Only the bare FALSE among these gives false; a leading space, an empty body or an object
		// all give true.
		assertFalse(FBParser.checkJSONObject(in("FALSE")));
		assertTrue(FBParser.checkJSONObject(in(" false")));
		assertTrue(FBParser.checkJSONObject(in("")));
		assertTrue(FBParser.checkJSONObject(in("{'id':'a1'}")));
		// parseCheckDelete works the other way round: true only for lowercase true with whitespace
		// allowed around it, while TRUE and an empty body give false.
		assertTrue(FBParser.parseCheckDelete(in(" true\n")));
		assertFalse(FBParser.parseCheckDelete(in("TRUE")));
		assertFalse(FBParser.parseCheckDelete(in("")));
	}

	@Test
	public void notificationsPassTheObjectTypeFilter() throws Exception {
		String json = "{'notifications':["
				+ "{'notification_id':'n1','object_type':'photo','href':'http://f/p.php?fbid=11&set=a','title_text':'T'},"
				+ "{'notification_id':'n2','object_type':'user','href':'http://f/u?fbid=12'},"
				+ "{'notification_id':'n3','object_type':'stream','href':'http://f/s?fbid=13'},"
				+ "{'notification_id':'n4','object_type':'stream','href':'http://f/s?x=1&fbid=14'},"
				+ "{'notification_id':'n5','href':'http://f/a?fbid=15'}]}";
		// Filtering on photo and album keeps n1 and n3 and drops user and the entry with no
		// object_type. n3 and n4 are both stream and differ only in where fbid sits, yet only n3
		// is kept.
		FBNotificationList kept = FBParser.parseNotificationList(in(json), new String[] {
				FBObjectType.OBJECT_TYPE_PHOTO, FBObjectType.OBJECT_TYPE_ALBUM });
		assertEquals(2, kept.size());
		assertEquals("n1", kept.get(0).getNotificationId());
		assertEquals("11", kept.get(0).getFbId());
		assertEquals("T", kept.get(0).getTitleText());
		assertEquals("n3", kept.get(1).getNotificationId());
		assertEquals("13", kept.get(1).getFbId());

		FBNotificationList all = FBParser.parseNotificationList(in(json), null);
		assertEquals(5, all.size());
		// n4's fbid follows another query parameter, and its id comes back null.
		assertNull(all.get(3).getFbId());
		// A null or empty type array turns the filter off and keeps all five.
		assertEquals(5, FBParser.parseNotificationList(in(json), new String[0]).size());
	}
}
