/*
 * Exercises the topic screens: the community and consult lists, the topic detail with its floors
 * and sub-replies, the reply composer with its picture slots, and the full-screen picture viewer.
 * A test reaches a topic either by clicking a list row and taking the next started activity, or
 * through topic(tid), which opens TopicDetailActivity directly and waits for its header and first
 * floors. Lists load from the shared test server and are checked by row and child counts, with
 * paging done by the pull gestures from MainTabTest. Posts and sub-replies are read back from
 * server.data() to check the stored fields, and floors are reloaded to see the new content on
 * screen.
 */
package com.norvinia.doctor.activity;

import static com.norvinia.doctor.activity.MainTabTest.drag;
import static com.norvinia.doctor.activity.MainTabTest.pull;
import static com.norvinia.doctor.activity.MainTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvinia.doctor.AppTest;
import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.customview.HackyViewPager;
import com.norvinia.doctor.pulltorefresh.PullToRefreshListView;
import com.norvinia.doctor.pulltorefresh.PullToRefreshScrollView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class TopicTest extends AppTest {

	/**
	 * Takes any View rather than an activity, so it also reads list rows and dialog or popup
	 * content.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static ListView floors(Activity topic) {
		return (ListView) topic.findViewById(R.id.topicdetail_reply_listView);
	}

	/** The floor's row as the list shows it now. */
	private static View floor(Activity topic, int index) {
		// The wait is needed because floors arrive from the server after the screen is built.
		// getChildAt counts only the rows the list has currently laid out.
		ListView list = floors(topic);
		waitFor("floor " + index, () -> list.getChildCount() > index);
		return list.getChildAt(index);
	}

	/**
	 * Opens a topic by id without going through a list. The screen counts as ready when the header
	 * container holds exactly one child and at least one floor is laid out, and asserting on the
	 * header before then would find it empty.
	 */
	static TopicDetailActivity topic(int tid) {
		TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class,
				new Intent(app(), TopicDetailActivity.class).putExtra("tid", tid)).setup().get();
		waitFor("topic", () -> ((ViewGroup) topic.findViewById(R.id.topicdetail_topadd_ll)).getChildCount() == 1
				&& floors(topic).getChildCount() > 0);
		return topic;
	}

	@Test
	public void communityTabShowsBothKindsOfTopicsAndPagesByPulling() throws Exception {
		// Empties the project array of the second topic, so its row has no tags; the recycled-row
		// check below relies on this.
		server.data().getJSONArray("topics").getJSONObject(1).put("project", new JSONArray());
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		click(main, R.id.main_bottom_2);
		Activity community = main.getLocalActivityManager().getActivity("Community");
		PullToRefreshListView ptr = (PullToRefreshListView) community.findViewById(R.id.main_community_listView);
		ListView list = ptr.getRefreshableView();
		// A full first page is ten rows as MainTabTest.rows counts them.
		waitFor("page 1", () -> rows(list) == 10);

		// Rows are built straight from the adapter with a null convertView, so each is a fresh
		// view that does not depend on what is on screen.
		View question = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, question.findViewById(R.id.item_community_main_shareinfo_ll).getVisibility());
		View share = list.getAdapter().getView(3, null, list);
		assertEquals("分享一下我做玻尿酸垫下巴三个月的效果，医生很细心。", text(share, R.id.item_community_main_text));
		TextView tag = (TextView) share.findViewById(R.id.item_tag_tv);
		assertEquals("玻尿酸填下巴", tag.getText().toString());
		// The tag background tells the kinds apart: share tags use item_sharetag_bg and question
		// tags use item_asktag_bg.
		assertEquals(R.drawable.item_sharetag_bg, shadowOf(tag.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.item_asktag_bg,
				shadowOf(question.findViewById(R.id.item_tag_tv).getBackground()).getCreatedFromResId());
		assertEquals("¥2800", text(share, R.id.item_community_main_shareinfo_price));
		assertEquals(R.drawable.star1_32, resId((ImageView) share.findViewById(R.id.item_community_main_star)));
		assertEquals(View.VISIBLE, share.findViewById(R.id.item_community_main_img_1).getVisibility());
		// This share has one picture: the first slot shows and the second is INVISIBLE, so it
		// keeps its space in the row.
		assertEquals(View.INVISIBLE, share.findViewById(R.id.item_community_main_img_2).getVisibility());
		assertEquals("向日葵", text(share, R.id.item_community_main_user_name));
		assertEquals("3小时前", text(share, R.id.item_community_main_user_time));
		assertEquals("3", text(share, R.id.item_community_main_user_discuss));
		// The second topic has no tags: the first one's row, recycled for it, shows none.
		assertEquals(View.GONE, list.getAdapter().getView(2, question, list).findViewById(R.id.item_community_main_tag_ll).getVisibility());

		// pull(ptr, true) appends the next ten rows, and pull(ptr, false) reloads the list back to
		// the first page.
		pull(ptr, true);
		waitFor("page 2 appended", () -> rows(list) == 20);
		pull(ptr, false);
		waitFor("page 1 again", () -> rows(list) == 10);
	}

	@Test
	public void shareOpensFromTheCommunityWithItsOrderAndFloors() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		click(main, R.id.main_bottom_2);
		Activity community = main.getLocalActivityManager().getActivity("Community");
		ListView list = ((PullToRefreshListView) community.findViewById(R.id.main_community_listView)).getRefreshableView();
		waitFor("page 1", () -> rows(list) == 10);
		// Clicks adapter position 3, the share row checked in the test above, and the community
		// screen then starts the detail activity.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		TopicDetailActivity topic = next(community, TopicDetailActivity.class);
		// This share has exactly three floors.
		waitFor("floors", () -> floors(topic).getChildCount() == 3);

		assertEquals("向日葵", text(topic, R.id.item_consult_landlord_user_name));
		assertEquals(View.INVISIBLE, topic.findViewById(R.id.item_consult_landlord_user_tag).getVisibility());
		assertEquals(R.drawable.main_user_female, resId((ImageView) topic.findViewById(R.id.item_consult_landlord_user_sex)));
		assertEquals("26", text(topic, R.id.item_consult_landlord_user_age));
		assertEquals("广东 · 广州市", text(topic, R.id.item_consult_landlord_user_loc));
		assertEquals("玻尿酸填下巴", text(topic.findViewById(R.id.item_consult_landlord_share_proj_ll), R.id.item_tag_tv));
		assertTrue(shown(topic, R.id.item_consult_landlord_orderinfo_ll));
		// The doctor name and price are shown with a leading space, and the assertions pin that
		// exact text.
		assertEquals(" 王建国", text(topic, R.id.item_consult_landlord_share_doctor));
		assertEquals(" 2800", text(topic, R.id.item_consult_landlord_share_price));
		assertEquals(R.drawable.star1_32, resId((ImageView) topic.findViewById(R.id.item_consult_landlord_share_ratestar)));
		assertEquals("2", text(topic, R.id.item_consult_landlord_share_rate_1));
		assertEquals("1", text(topic, R.id.item_consult_landlord_share_rate_5));
		assertTrue(shown(topic, R.id.item_consult_landlord_img_1));
		// Floor numbers start at 1, so row 0 shows 1楼.
		assertEquals("1楼", text(floor(topic, 0), R.id.item_topicdetail_floor_user_floor));
		assertEquals("同问，我也想了解一下这个项目。", text(floor(topic, 0), R.id.item_topicdetail_floor_text));
	}

	@Test
	public void questionOpensWithFloorsAndSubRepliesAndPagesFloorsByPulling() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The consult tab is the one shown at start, so its list is read without clicking a tab
		// first.
		Activity consult = main.getLocalActivityManager().getActivity("Consult");
		ListView list = ((PullToRefreshListView) consult.findViewById(R.id.main_consult_listView)).getRefreshableView();
		waitFor("questions", () -> rows(list) == 10);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		TopicDetailActivity topic = next(consult, TopicDetailActivity.class);
		// A first page of floors is ten.
		waitFor("floors", () -> floors(topic).getChildCount() == 10);

		assertEquals("小雨", text(topic, R.id.item_consult_landlord_user_name));
		// A question has no order block and no picture row.
		assertFalse(shown(topic, R.id.item_consult_landlord_orderinfo_ll));
		assertFalse(shown(topic, R.id.item_consult_landlord_img_l1));
		assertEquals("鼻唇沟很深，打玻尿酸能维持多久？", text(topic, R.id.item_consult_landlord_text));
		View first = floor(topic, 0);
		assertEquals("王建国", text(first, R.id.item_topicdetail_floor_user_name));
		// The first floor is written by a doctor, so its doctor tag is visible.
		assertTrue(first.findViewById(R.id.item_topicdetail_floor_doctor_tag).getVisibility() == View.VISIBLE);
		ViewGroup subs = (ViewGroup) first.findViewById(R.id.item_topicdetail_floor_reply_ll);
		// Sub-replies are text views inside the floor's reply container: a plain one reads
		// name:text, and an answer reads name回复target:text.
		assertEquals("小雨:谢谢医生的解答！", ((TextView) subs.getChildAt(0)).getText().toString());
		assertEquals("王建国回复小雨:不客气，有问题随时留言。", ((TextView) subs.getChildAt(2)).getText().toString());

		PullToRefreshScrollView ptr = (PullToRefreshScrollView) topic.findViewById(R.id.topicdetail_scrollView);
		ScrollView scroll = ptr.getRefreshableView();
		// Scrolls to the bottom of the content first, so the drag pulls past the end and loads the
		// next floors, two more for twelve in all.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(ptr, 300, 20);
		waitFor("the next floors", () -> floors(topic).getChildCount() == 12);
		assertEquals("12楼", text(floor(topic, 11), R.id.item_topicdetail_floor_user_floor));

		// Back from the reply screen: the floors start again from the first page, each once.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(topic);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(topic);
		waitFor("the first page again", () -> floors(topic).getChildCount() == 10);
		// Row 9 showing 10楼 proves that the reload replaced the list rather than appending to it.
		assertEquals("10楼", text(floor(topic, 9), R.id.item_topicdetail_floor_user_floor));
	}

	/**
	 * Fills the sub-reply dialog and presses item_subreply_cancle_tv, which submits the text.
	 * Asserting that the dialog is showing makes a closed dialog fail here instead of the text
	 * being dropped.
	 */
	private static void send(String content) {
		Dialog dialog = replyDialog();
		assertTrue(dialog.isShowing());
		((TextView) dialog.findViewById(R.id.item_subreply_et)).setText(content);
		dialog.findViewById(R.id.item_subreply_cancle_tv).performClick();
	}

	@Test
	public void subRepliesNeedLoginAndFiveCharactersThenShowUnderTheirFloorAtOnce() throws Exception {
		TopicDetailActivity topic = topic(1);
		// While logged out, the discuss button on floor 2 starts the login screen instead of
		// opening a dialog.
		floor(topic, 1).findViewById(R.id.item_topicdetail_floor_user_discuss).performClick();
		assertEquals(StartLoginActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());

		login();
		// The topic is reopened after login so that the screen reads the new login state.
		topic = topic(1);
		// A separate variable for the lambdas, because topic is reassigned and so cannot be
		// captured.
		TopicDetailActivity screen = topic;
		floor(topic, 1).findViewById(R.id.item_topicdetail_floor_user_discuss).performClick();
		// An empty text and a two-character text are each refused locally with their own toast,
		// before any request.
		send("");
		assertEquals(app().getString(R.string.editFirst), ShadowToast.getTextOfLatestToast());
		send("好的");
		assertEquals(app().getString(R.string.fiveLength), ShadowToast.getTextOfLatestToast());
		send("术后一周可以洗脸。");
		// The new sub-reply appears under floor 2 without a reload. It is the only child of the
		// now visible container and is prefixed with the logged-in doctor's name.
		waitFor("sub-reply under floor 2", () -> {
			ViewGroup subs = (ViewGroup) floor(screen, 1).findViewById(R.id.item_topicdetail_floor_reply_ll);
			return subs.getVisibility() == View.VISIBLE && subs.getChildCount() == 1
					&& "王建国:术后一周可以洗脸。".equals(((TextView) subs.getChildAt(0)).getText().toString());
		});
		assertFalse(replyDialog().isShowing());

		ViewGroup subs = (ViewGroup) floor(topic, 0).findViewById(R.id.item_topicdetail_floor_reply_ll);
		// Child 4 of floor 1's replies is a sub-reply by 星星. Clicking it aims the answer at that
		// user, so the new line reads name回复星星 and lands at index 6 of seven children.
		subs.getChildAt(4).performClick();
		send("复查一般在术后一个月。");
		waitFor("answer to 星星", () -> {
			ViewGroup now = (ViewGroup) floor(screen, 0).findViewById(R.id.item_topicdetail_floor_reply_ll);
			return now.getChildCount() == 7
					&& "王建国回复星星:复查一般在术后一个月。".equals(((TextView) now.getChildAt(6)).getText().toString());
		});
		// The last sub-reply stored on the server carries the request fields, which the test pins
		// as reply_id 4, to_id 10, to_status 1 and from_status 2.
		JSONArray held = server.data().getJSONArray("sub_replies");
		JSONObject answer = held.getJSONObject(held.length() - 1);
		assertEquals(4, answer.getInt("reply_id"));
		assertEquals(10, answer.getInt("to_id"));
		assertEquals(1, answer.getInt("to_status"));
		assertEquals(2, answer.getInt("from_status"));
	}

	/**
	 * Clicks a picture slot, which shows a popup of ways to get a picture, then clicks the chosen
	 * way inside it. The popup is returned so callers can check whether it closed.
	 */
	private static PopupWindow choose(UserSendPostActivity post, int slot, int way) {
		click(post, slot);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(way).performClick();
		return popup;
	}

	/**
	 * Runs in Robolectric's NATIVE graphics mode, so bitmaps made from the written pictures hold
	 * real pixels.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void replyWithCameraAndGalleryPicturesReachesTheTopic() throws Exception {
		login();
		mediaScanner();
		// The controller is kept so that the topic can be paused and resumed after posting, which
		// reloads its floors.
		ActivityController<TopicDetailActivity> controller = Robolectric.buildActivity(TopicDetailActivity.class,
				new Intent(app(), TopicDetailActivity.class).putExtra("tid", 3)).setup();
		TopicDetailActivity topic = controller.get();
		waitFor("floors", () -> floors(topic).getChildCount() == 3);
		// The bottom bar opens the composer for this topic and passes tid 3.
		click(topic, R.id.topicdetail_main_bottom_ll);
		UserSendPostActivity post = next(topic, UserSendPostActivity.class);
		assertEquals(3, post.getIntent().getIntExtra("tid", 0));

		// Text shorter than the minimum is refused locally with the nineLength toast.
		type(post, R.id.post_content_editText, "八个字还不够长");
		click(post, R.id.post_submit_textview);
		assertEquals(app().getString(R.string.nineLength), ShadowToast.getTextOfLatestToast());

		// The camera way closes the popup and starts ACTION_IMAGE_CAPTURE with its output set to
		// SysConfig.IMAGE_FILE_URI.
		PopupWindow popup = choose(post, R.id.post_imageView1, R.id.pop_camera_pic);
		assertFalse(popup.isShowing());
		IntentForResult camera = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(Uri.parse(SysConfig.IMAGE_FILE_URI), photo);
		// Writes a picture where the camera was told to save, then returns RESULT_OK with no data,
		// because the composer takes the file from the URI it passed.
		picture(new File(photo.getPath()));
		shadowOf(post).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// After the crop and upload, the next slot appears and the updateHeadImgSucc toast shows.
		crop(post, photo);
		waitFor("slot 2", () -> shown(post, R.id.post_imageView2));
		assertEquals(app().getString(R.string.updateHeadImgSucc), ShadowToast.getTextOfLatestToast());
		ImageView slot = (ImageView) post.findViewById(R.id.post_imageView1);
		waitFor("the picture in slot 1", () -> showsPicture(slot));

		// The gallery way uses ACTION_PICK, and unlike the camera its result carries the picked
		// file's URI as data.
		choose(post, R.id.post_imageView2, R.id.pop_galler_pic);
		IntentForResult gallery = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picked = new File(app().getFilesDir(), "picked.jpg");
		picture(picked);
		shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(post, Uri.fromFile(picked));
		waitFor("slot 3", () -> shown(post, R.id.post_imageView3));
		// Two pictures fit in the first row, so the second row of slots stays hidden.
		assertFalse(shown(post, R.id.post_imageview_linearLayout2));

		type(post, R.id.post_content_editText, "术后三个月效果稳定，注意防晒。");
		click(post, R.id.post_submit_textview);
		waitFor("posted", post::isFinishing);
		// The new reply stored on the server has tid 3, status 2, ud_id 1 and two image entries.
		JSONArray replies = server.data().getJSONArray("replies");
		JSONObject reply = replies.getJSONObject(replies.length() - 1);
		assertEquals(3, reply.getInt("tid"));
		assertEquals(2, reply.getInt("status"));
		assertEquals(1, reply.getInt("ud_id"));
		assertEquals(2, reply.getJSONArray("img").length());

		// Pausing and resuming reloads the floors, and the reply becomes the fourth floor, with
		// picture slot 2 visible and slot 3 INVISIBLE.
		controller.pause().resume();
		waitFor("the new floor", () -> floors(topic).getChildCount() == 4);
		View floor = floor(topic, 3);
		assertEquals("4楼", text(floor, R.id.item_topicdetail_floor_user_floor));
		assertEquals("术后三个月效果稳定，注意防晒。", text(floor, R.id.item_topicdetail_floor_text));
		assertEquals(View.VISIBLE, floor.findViewById(R.id.item_topicdetail_floor_img_2).getVisibility());
		assertEquals(View.INVISIBLE, floor.findViewById(R.id.item_topicdetail_floor_img_3).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fourthPictureBringsTheSecondRowOfSlots() throws Exception {
		login();
		mediaScanner();
		UserSendPostActivity post = Robolectric.buildActivity(UserSendPostActivity.class,
				new Intent(app(), UserSendPostActivity.class).putExtra("tid", 3)).setup().get();
		int[] slots = { R.id.post_imageView1, R.id.post_imageView2, R.id.post_imageView3, R.id.post_imageView4 };
		for (int slot : slots) {
			// Each of the four slots is filled through the camera path. The wait requires the
			// upload toast, and the reset stops the next round from matching the previous round's
			// toast.
			choose(post, slot, R.id.pop_camera_pic);
			IntentForResult camera = shadowOf(post).getNextStartedActivityForResult();
			Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			picture(new File(photo.getPath()));
			shadowOf(post).receiveResult(camera.intent, Activity.RESULT_OK, null);
			crop(post, photo);
			waitFor("upload", () -> ShadowToast.shownToastCount() > 0
					&& app().getString(R.string.updateHeadImgSucc).equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		// After the fourth picture, the second row of slots appears together with its fifth slot.
		assertTrue(shown(post, R.id.post_imageview_linearLayout2));
		assertTrue(shown(post, R.id.post_imageView5));
	}

	@Test
	public void pictureOpensTheViewerAtItsPlace() {
		// Topic 15 has five pictures, and clicking the third opens the viewer with all five paths.
		TopicDetailActivity topic = topic(15);
		click(topic, R.id.item_consult_landlord_img_3);
		ShowBigImgActivity viewer = next(topic, ShowBigImgActivity.class);
		assertEquals(5, viewer.getIntent().getStringArrayExtra("imgData").length);
		HackyViewPager pager = (HackyViewPager) viewer.findViewById(R.id.showBigImgViewPager);
		assertEquals(5, pager.getAdapter().getCount());
		// The pager starts at index 2, the zero-based position of the third picture, and the
		// matching dot has the focus drawable.
		assertEquals(2, pager.getCurrentItem());
		LinearLayout dots = (LinearLayout) viewer.findViewById(R.id.showBigImgDotLayout);
		assertEquals(5, dots.getChildCount());
		assertEquals(R.drawable.main_dot_focus, resId((ImageView) dots.getChildAt(2)));
		assertEquals(R.drawable.main_dot_no, resId((ImageView) dots.getChildAt(0)));
		// Moving the pager moves the focus to dot 4 and takes it off dot 2.
		pager.setCurrentItem(4);
		assertEquals(R.drawable.main_dot_focus, resId((ImageView) dots.getChildAt(4)));
		assertEquals(R.drawable.main_dot_no, resId((ImageView) dots.getChildAt(2)));
		click(viewer, R.id.showBigImgBack);
		assertTrue(viewer.isFinishing());
	}
}
