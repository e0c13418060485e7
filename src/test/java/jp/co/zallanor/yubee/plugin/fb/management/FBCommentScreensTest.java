/*
 * Exercises the album and photo comment screens against FacebookStandIn. Each test opens a screen
 * with the same extras the list screens send, then waits for background requests to fill the
 * comment list, header and like count. It then drives buttons, option items and context-menu
 * items, checking both the views and the objects FacebookStandIn stores. Setup gives every test
 * seed data, Wi-Fi and a stored account, so no screen goes through login. The helpers read rows
 * through the screen's mCommentListAdapter and build context menus as a long press would; toasted
 * also resets the toast log, so each check sees only toasts shown after the previous one.
 */
package jp.co.zallanor.yubee.plugin.fb.management;

import static jp.co.zallanor.yubee.plugin.fb.TestHosts.startStandIn;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.storeAccount;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.text;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.waitFor;
import static jp.co.zallanor.yubee.plugin.fb.TestHosts.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.soldarix.dpf.fb.controller.FBController;
import com.soldarix.dpf.fb.data.FBCommentInfo;
import com.soldarix.dpf.fb.data.FBUserInfo;

import java.util.List;
import java.util.Map;

import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.user.FBUserTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.FacebookStandIn;

/**
 * The comment screens on the Facebook stand-in (stubs/): comments shown, posted, paged, refreshed
 * and deleted; likes of the object and of a comment; who liked.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FBCommentScreensTest {
	private Application mApp;
	private String mToken;

	@Before
	public void setUp() {
		mApp = startStandIn();
		wifi(true);
		mToken = FacebookStandIn.token();
		storeAccount(mToken);
	}

	@Test
	public void albumCommentsArePostedAndRefreshed() throws Exception {
		// Album 200001 starts with two comments and two likes; the header ends with the comment
		// count in brackets, such as (2).
		FBCommentActivity s = open(FBAlbumCommentActivity.class, "200001", null).get();
		waitFor(() -> text(s, R.id.comment_list_header_pt).endsWith("(2)"));
		assertEquals("Kyoto trip", text(s, R.id.album_title_pt));
		waitFor(() -> text(s, R.id.number_like_main_pt).endsWith(" 2"));
		waitFor(() -> ((ImageView) s.findViewById(R.id.fb_image_object_pt)).getDrawable() != null);
		waitFor(() -> comment(s, 1).getAvatar() != null);
		assertEquals("Beautiful colours!", row(s, 0));

		// Posting with an empty input is answered only with a toast.
		s.findViewById(R.id.btn_post_comment_pt).performClick();
		toasted(s, R.string.confirm_input_comment_smg);
		((TextView) s.findViewById(R.id.comment_input_pt)).setText("Great trip");
		s.findViewById(R.id.btn_post_comment_pt).performClick();
		// After the post the list holds 3. The new comment must be the third stored under the
		// album, its row must show its id and text, and the input must be cleared.
		waitFor(() -> s.mCommentListAdapter.getCount() == 3);
		Map<String, Object> posted = FacebookStandIn.find("comment", "parent", "200001").get(2);
		assertEquals("Great trip", posted.get("message"));
		assertEquals(posted.get("id"), comment(s, 2).getId());
		assertEquals("Great trip", row(s, 2));
		assertEquals("", text(s, R.id.comment_input_pt));

		// A comment posted by friend 100002 outside the screen appears only after the refresh
		// option item 2, which takes the header to (4).
		new FBController(mApp).createCommentToAlbum(FacebookStandIn.token("100002"), "200001", "Again!", null);
		s.onOptionsItemSelected(new RoboMenuItem(2));
		waitFor(() -> text(s, R.id.comment_list_header_pt).endsWith("(4)"));
		assertEquals("Again!", row(s, 3));
	}

	@Test
	public void photoCommentsSeeMoreAfterRotation() throws Exception {
		FBController ctl = new FBController(mApp);
		// Adds 30 comments to photo 300002; the first load shows 25, so a see-more footer is
		// needed for the rest.
		for (int i = 1; i <= 30; i++) {
			ctl.createCommentToPhoto(mToken, "300002", "c" + i, null);
		}
		ActivityController<FBPhotoCommentActivity> c = open(FBPhotoCommentActivity.class, "300002", null);
		FBCommentActivity s = c.get();
		waitFor(() -> text(s, R.id.comment_list_header_pt).endsWith("(25)"));
		assertEquals("Arashiyama", text(s, R.id.album_title_pt));
		waitFor(() -> ((ImageView) s.findViewById(R.id.fb_image_object_pt)).getDrawable() != null);

		ListView port = s.findViewById(R.id.comment_list_view_pt);
		// Position 25 is the footer after the 25 loaded comments; scrolling there lays it out as
		// the list's last child.
		port.setSelection(25);
		waitFor(() -> port.getLastVisiblePosition() == 25);
		// Switching qualifiers and passing the new configuration rotates the same activity
		// instance, which must switch to its landscape layout with a list of its own.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(new Configuration(mApp.getResources().getConfiguration()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, s.findViewById(R.id.fb_comment_layout_landscape).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.fb_comment_layout_portrait).getVisibility());
		ListView land = s.findViewById(R.id.comment_list_view);
		assertEquals(1, land.getFooterViewsCount());
		land.setSelection(25);
		waitFor(() -> land.getLastVisiblePosition() == 25);
		// The see-more view is looked up with R.string.label_see_more used as a view id.
		assertNotNull(land.getChildAt(land.getChildCount() - 1).findViewById(R.string.label_see_more));
		// each list has a footer of its own: the portrait one still sits in the portrait list
		assertSame(port, port.getChildAt(port.getChildCount() - 1).getParent());
		// and back: the footer is at the end of the portrait list again
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange(new Configuration(mApp.getResources().getConfiguration()));
		// After rotating back, the portrait list must again end with its own footer.
		waitFor(() -> port.getLastVisiblePosition() == 25 && port.getChildAt(port.getChildCount() - 1)
				.findViewById(R.string.label_see_more) != null);
		// See more loads the remaining 5 comments, 30 in all with c30 last, and both lists must
		// drop their footers once nothing is left to load.
		port.getChildAt(port.getChildCount() - 1).findViewById(R.string.label_see_more).performClick();
		waitFor(() -> text(s, R.id.comment_list_header_pt).endsWith("(30)"));
		assertEquals("c30", comment(s, 29).getMessage());
		waitFor(() -> land.getFooterViewsCount() == 0 && port.getFooterViewsCount() == 0);
		assertTrue(FacebookStandIn.requests().toString().contains("/300002/comments?access_token="));
	}

	@Test
	public void deleteIsOfferedAsTheCodeDecides() throws Exception {
		FBCommentActivity s = open(FBAlbumCommentActivity.class, "200001", null).get();
		waitFor(() -> s.mCommentListAdapter.getCount() == 2);
		// own album: a friend's comment can be deleted
		s.onContextItemSelected(longPress(s, 0).findItem(6));
		// Item 6 asks for confirmation; the positive button must delete comment 400001 from
		// FacebookStandIn and from the list, leaving the other comment.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> s.mCommentListAdapter.getCount() == 1);
		assertNull(FacebookStandIn.object("400001"));
		toasted(s, R.string.delete_successful_msg);
		assertEquals("Thank you!", row(s, 0));

		// a friend's photo: only the user's own comment
		new FBController(mApp).createCommentToPhoto(FacebookStandIn.token("100002"), "300007", "Thanks", null);
		// On friend 100002's photo 300007, the delete item is offered for the user's own comment
		// in row 0 but not for the friend's comment in row 1.
		FBCommentActivity f = open(FBPhotoCommentActivity.class, "300007", "100002").get();
		waitFor(() -> f.mCommentListAdapter.getCount() == 2);
		assertNotNull(longPress(f, 0).findItem(6));
		assertNull(longPress(f, 1).findItem(6));
	}

	@Test
	public void objectAndCommentAreLikedAndUnliked() throws Exception {
		FBCommentActivity s = open(FBAlbumCommentActivity.class, "200001", null).get();
		waitFor(() -> text(s, R.id.number_like_main_pt).endsWith(" 2")
				&& s.findViewById(R.id.ic_like_pt).getVisibility() == View.VISIBLE);
		// Liking the album must swap the like icon for the unlike icon, add the user to its likes
		// and raise the count from 2 to 3; unliking must reverse all three.
		s.findViewById(R.id.ic_like_pt).performClick();
		waitFor(() -> s.findViewById(R.id.ic_unlike_pt).getVisibility() == View.VISIBLE);
		assertTrue(likes("200001").contains(FacebookStandIn.me()));
		assertTrue(text(s, R.id.number_like_main_pt).endsWith(" 3"));
		s.findViewById(R.id.ic_unlike_pt).performClick();
		waitFor(() -> text(s, R.id.number_like_main_pt).endsWith(" 2"));
		assertFalse(likes("200001").contains(FacebookStandIn.me()));
		assertEquals(View.VISIBLE, s.findViewById(R.id.ic_like_pt).getVisibility());

		waitFor(() -> s.mCommentListAdapter.getCount() == 2);
		ContextMenuBuilder menu = longPress(s, 0);
		// Comment 400001 is already liked by the user, so only item 56 is offered. It clears
		// user_likes, empties the likes and hides the row's like count. Item 55 then likes the
		// comment again, and the row shows 1.
		assertNull(menu.findItem(55));
		s.onContextItemSelected(menu.findItem(56));
		waitFor(() -> !comment(s, 0).getUser_likes());
		assertEquals(0, likes("400001").size());
		assertEquals(View.GONE, rowView(s, 0).findViewById(R.id.comment_like_number_layout).getVisibility());
		s.onContextItemSelected(longPress(s, 0).findItem(55));
		waitFor(() -> comment(s, 0).getLikes() == 1);
		assertEquals(FacebookStandIn.me(), likes("400001").get(0));
		assertEquals("1", ((TextView) rowView(s, 0).findViewById(R.id.comment_number_like)).getText().toString());
	}

	@Test
	public void whoLikedTheObjectAndAComment() throws Exception {
		FBCommentActivity s = open(FBAlbumCommentActivity.class, "200001", null).get();
		waitFor(() -> text(s, R.id.number_like_main_pt).endsWith(" 2"));
		// Tapping the like count opens FBUserLikeListDlg with the two likers in order and their
		// avatars loaded; the ok button closes it.
		s.findViewById(R.id.number_like_main_pt).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FBUserLikeListDlg);
		Dialog dlg = ShadowDialog.getLatestDialog();
		ListView likers = dlg.findViewById(R.id.user_like_list_view);
		assertEquals("Hanako Sato", liker(likers, 0));
		assertEquals("Kenji Tanaka", liker(likers, 1));
		waitFor(() -> ((FBUserInfo) likers.getAdapter().getItem(1)).getAvatarDrawable() != null);
		dlg.findViewById(R.id.ok).performClick();
		assertFalse(dlg.isShowing());

		waitFor(() -> s.mCommentListAdapter.getCount() == 2);
		// Only a comment with likes offers item 57, and its dialog must be a new instance rather
		// than the one just closed.
		assertNull(longPress(s, 1).findItem(57));
		s.onContextItemSelected(longPress(s, 0).findItem(57));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FBUserLikeListDlg && ShadowDialog.getLatestDialog() != dlg);
		ListView one = ShadowDialog.getLatestDialog().findViewById(R.id.user_like_list_view);
		assertEquals("Taro Yamada", liker(one, 0));

		FBCommentActivity none = open(FBAlbumCommentActivity.class, "200002", null).get();
		// On an album with no likes, the tap is answered with a failure toast instead of a dialog.
		waitFor(() -> text(none, R.id.number_like_main_pt).endsWith(" 0"));
		none.findViewById(R.id.number_like_main_pt).performClick();
		toasted(none, R.string.get_user_like_unsuccessful_msg);
	}

	@Test
	public void failedRequestsAreReported() throws Exception {
		FBCommentActivity s = open(FBAlbumCommentActivity.class, "200001", null).get();
		waitFor(() -> s.mCommentListAdapter.getCount() == 2);
		// Offline, a post only toasts the network error and stores nothing.
		wifi(false);
		((TextView) s.findViewById(R.id.comment_input_pt)).setText("offline");
		s.findViewById(R.id.btn_post_comment_pt).performClick();
		toasted(s, R.string.status_network_error);
		assertEquals(2, FacebookStandIn.find("comment", "parent", "200001").size());

		wifi(true);
		// Row 1 is long-pressed while the album still exists; the album is then deleted directly
		// through FBController. The screen's post, like and delete must therefore each fail with
		// their own toast, and the list must keep its two rows.
		longPress(s, 1);
		assertTrue(new FBController(mApp).deleteAlbum(mToken, "200001"));
		((TextView) s.findViewById(R.id.comment_input_pt)).setText("gone");
		s.findViewById(R.id.btn_post_comment_pt).performClick();
		toasted(s, R.string.comment_unsuccessful_msg);
		s.findViewById(R.id.ic_like_pt).performClick();
		toasted(s, R.string.like_unsuccessful_msg);
		s.onContextItemSelected(longPress(s, 1).findItem(6));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toasted(s, R.string.delete_unsuccessful_msg);
		assertEquals(2, s.mCommentListAdapter.getCount());

		// New screens on the deleted album, and on photo 300001 in it, must show no_data and leave
		// no dialog showing.
		FBCommentActivity album = open(FBAlbumCommentActivity.class, "200001", null).get();
		waitFor(() -> album.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		FBCommentActivity photo = open(FBPhotoCommentActivity.class, "300001", null).get();
		waitFor(() -> photo.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// back with no account screen alive opens the user tab screen
		photo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent next = shadowOf(photo).getNextStartedActivity();
		assertEquals(FBUserTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(photo.isFinishing());
	}

	/**
	 * Puts the object id and the friend id (null for the user's own object) under the keys the
	 * screens read, then runs the activity through setup.
	 */
	private <T extends FBCommentActivity> ActivityController<T> open(Class<T> cls, String id, String friend) {
		// as FBAlbumActivity (item 68) and FBPhotoListActivity (item 51) build it
		Intent i = new Intent(mApp, cls);
		i.putExtra("fb_object_id_key", id);
		i.putExtra("fb.friend.id", friend);
		return Robolectric.buildActivity(cls, i).setup();
	}

	private static ContextMenuBuilder longPress(FBCommentActivity s, int position) {
		ListView list = s.findViewById(R.id.comment_list_view_pt);
		// Passes null for the view, so only the position reaches the screen's long-click handling;
		// the menu is then built for the portrait list.
		s.onItemLongClick(list, null, position, position);
		ContextMenuBuilder menu = new ContextMenuBuilder(s);
		s.onCreateContextMenu(menu, list, null);
		return menu;
	}

	private static void toasted(FBCommentActivity s, int id) throws InterruptedException {
		// Waits for a toast with that string's text, then clears the toast log so a later check
		// for the same text cannot match this toast.
		waitFor(() -> ShadowToast.showedToast(s.getString(id)));
		ShadowToast.reset();
	}

	private static FBCommentInfo comment(FBCommentActivity s, int position) {
		return (FBCommentInfo) s.mCommentListAdapter.getItem(position);
	}

	private static View rowView(FBCommentActivity s, int position) {
		// Builds a fresh row with no convertView and no parent, so it reflects the adapter's
		// current item rather than a recycled view.
		return s.mCommentListAdapter.getView(position, null, null);
	}

	private static String row(FBCommentActivity s, int position) {
		return ((TextView) rowView(s, position).findViewById(R.id.comment_item)).getText().toString();
	}

	private static String liker(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.user_like_name)).getText().toString();
	}

	private static List<Object> likes(String id) {
		// Reads the likes list that FacebookStandIn stores on the object; the cast is unchecked,
		// which the class-level suppression covers.
		return (List<Object>) FacebookStandIn.object(id).get("likes");
	}
}
