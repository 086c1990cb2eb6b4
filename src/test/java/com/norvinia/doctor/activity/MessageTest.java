/*
 * Robolectric tests of the message tab and the reply detail screen: praise and reply lists with
 * paging and reload, routing of a tapped message to a topic or a reply, the detail view with
 * pictures and coloured sub-replies, and posting sub-replies to the server. The list tests reuse
 * MainTabTest's pull and rows. detail opens a reply by id and waits until either its content or
 * its deleted notice shows.
 */
package com.norvinia.doctor.activity;

import static com.norvinia.doctor.activity.MainTabTest.pull;
import static com.norvinia.doctor.activity.MainTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinia.doctor.AppTest;
import com.norvinia.doctor.R;
import com.norvinia.doctor.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTest {

	private static UserMsgDetailActivity detail(String rid) {
		// The reply id travels as the string extra "rid".
		UserMsgDetailActivity detail = Robolectric.buildActivity(UserMsgDetailActivity.class,
				new Intent(app(), UserMsgDetailActivity.class).putExtra("rid", rid)).setup().get();
		// Either outcome counts as loaded, so the same helper serves the reply that no longer
		// exists.
		waitFor("detail", () -> shown(detail, R.id.usermsg_detail_scrollView) || shown(detail, R.id.usermsg_detail_hasdelete_rl));
		return detail;
	}

	private static int color(TextView view, int at) {
		// Takes the first colour span covering the character at `at`. With no span there, indexing
		// [0] throws.
		return ((Spanned) view.getText()).getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor();
	}

	@Test
	public void praisesAndRepliesPageInTheirTabsAndReloadOnReturn() {
		login();
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		// The message tab's child activity exists only after its tab is clicked while logged in.
		click(controller.get(), R.id.main_bottom_3);
		MainMessageActivity messages = (MainMessageActivity) controller.get().getLocalActivityManager().getActivity("Message");
		PullToRefreshListView ptr = (PullToRefreshListView) messages.findViewById(R.id.main_message_listView);
		ListView list = ptr.getRefreshableView();
		waitFor("praises", () -> rows(list) == 10);
		assertEquals("为你点赞", row(list, 1, R.id.item_doctor_msg_whatcontent));
		assertEquals("向日葵", row(list, 1, R.id.item_doctor_msg_nickname));
		pull(ptr, true);
		// Page 2 appends four more rows, making 14.
		waitFor("praises page 2", () -> rows(list) == 14);

		messages.findViewById(R.id.main_message_reply_textView).performClick();
		// Switching to replies empties the list at once, before the replies arrive.
		assertEquals(0, rows(list));
		waitFor("replies", () -> rows(list) == 10);
		assertEquals("回复了你", row(list, 1, R.id.item_doctor_msg_whatcontent));
		assertEquals("谢谢医生的解答！", row(list, 1, R.id.item_doctor_msg_reply_tv));
		// A long reply is cut short and ends in "...".
		assertEquals("请问做完以后多久可以正...", row(list, 2, R.id.item_doctor_msg_reply_tv));
		pull(ptr, true);
		waitFor("replies page 2", () -> rows(list) == 14);

		// Resuming reloads the selected tab, still replies, back to page 1.
		controller.pause().resume();
		waitFor("page 1 again", () -> rows(list) == 10);
		assertEquals("回复了你", row(list, 1, R.id.item_doctor_msg_whatcontent));
	}

	@Test
	public void messageOpensTheTopicWhenItsIdIsAboveTheReplysAndTheReplyOtherwise() {
		login();
		MainMessageActivity messages = Robolectric.buildActivity(MainMessageActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.main_message_listView)).getRefreshableView();
		waitFor("praises", () -> rows(list) == 10);
		// Given the seeded messages, row 1 opens topic 20 and row 2 opens the detail of reply "4".
		list.performItemClick(null, 1, 1);
		Intent topic = shadowOf(messages).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(20, topic.getIntExtra("tid", 0));
		list.performItemClick(null, 2, 2);
		Intent reply = shadowOf(messages).getNextStartedActivity();
		assertEquals(UserMsgDetailActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("4", reply.getStringExtra("rid"));
	}

	@Test
	public void detailShowsTheReplyWithItsPicturesAndSubRepliesAndLeadsToTopicAndViewer() {
		UserMsgDetailActivity detail = detail("8");
		assertEquals("王建国", text(detail, R.id.usermsg_detail_floor_user_name));
		// Reply 8 is the doctor's fifth floor, so the doctor tag shows and the user tag does not.
		assertEquals("5楼", text(detail, R.id.usermsg_detail_floor_user_floor));
		assertTrue(shown(detail, R.id.usermsg_detail_floor_doctor_tag));
		assertFalse(shown(detail, R.id.usermsg_detail_floor_user_tag));
		assertEquals("两种方式各有适应证，眼皮厚的建议全切。", text(detail, R.id.usermsg_detail_floor_text));
		// The time is a date with a leading space.
		assertTrue(text(detail, R.id.usermsg_detail_floor_user_time).matches(" \\d{4}-\\d{2}-\\d{2}"));
		// Its pictures fill slots in the first picture row, up to the fourth, and the second row
		// stays hidden.
		assertTrue(shown(detail, R.id.usermsg_detail_floor_img_l1));
		assertTrue(shown(detail, R.id.usermsg_detail_floor_img_4));
		assertFalse(shown(detail, R.id.usermsg_detail_floor_img_l2));

		ViewGroup subs = (ViewGroup) detail.findViewById(R.id.usermsg_detail_floor_reply_ll);
		TextView first = (TextView) subs.getChildAt(0);
		// The writer's name is pink and the text grey. In "向日葵:", index 0 is in the name, and
		// index 4 is the first character after the colon.
		assertEquals("向日葵:那我下周去面诊。", first.getText().toString());
		assertEquals(app().getResources().getColor(R.color.pink), color(first, 0));
		assertEquals(app().getResources().getColor(R.color.grey_dark), color(first, 4));
		assertEquals(" 2", text(detail, R.id.usermsg_detail_floor_user_discuss));

		click(detail, R.id.usermsg_detail_floor_img_2);
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowBigImgActivity.class.getName(), viewer.getComponent().getClassName());
		// Tapping the second picture opens the viewer at zero-based index 1.
		assertEquals(1, viewer.getIntExtra("index", -1));
		click(detail, R.id.usermsg_detail_bottom_tv);
		Intent topic = shadowOf(detail).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(1, topic.getIntExtra("tid", 0));
	}

	@Test
	public void replyTheServerNoLongerHasShowsTheDeletedNotice() {
		// An id the server doesn't have shows the deleted notice and a toast, and hides the
		// content and the bottom bar.
		UserMsgDetailActivity detail = detail("999");
		assertTrue(shown(detail, R.id.usermsg_detail_hasdelete_rl));
		assertFalse(shown(detail, R.id.usermsg_detail_scrollView));
		assertFalse(shown(detail, R.id.usermsg_detail_bottom_tv));
		assertEquals(app().getString(R.string.hasDelete), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills the reply dialog and presses item_subreply_cancle_tv, which is what submits the text
	 * here.
	 */
	private static void send(String content) {
		Dialog dialog = replyDialog();
		((TextView) dialog.findViewById(R.id.item_subreply_et)).setText(content);
		dialog.findViewById(R.id.item_subreply_cancle_tv).performClick();
	}

	@Test
	public void subRepliesWrittenThereShowAtOnceAndReachTheServer() throws Exception {
		// While logged out, the reply button leads to login instead of the dialog.
		UserMsgDetailActivity loggedOut = detail("8");
		click(loggedOut, R.id.usermsg_detail_floor_user_discuss);
		assertEquals(StartLoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		login();
		UserMsgDetailActivity detail = detail("8");
		ViewGroup subs = (ViewGroup) detail.findViewById(R.id.usermsg_detail_floor_reply_ll);
		click(detail, R.id.usermsg_detail_floor_user_discuss);
		// Empty text is refused with editFirst, and the two-character text with fiveLength.
		send("");
		assertEquals(app().getString(R.string.editFirst), ShadowToast.getTextOfLatestToast());
		send("好的");
		assertEquals(app().getString(R.string.fiveLength), ShadowToast.getTextOfLatestToast());
		send("眼皮薄的可以考虑埋线。");
		// The new sub-reply is added under the floor as the fifth child, prefixed with the
		// doctor's name.
		waitFor("the floor's new sub-reply", () -> subs.getChildCount() == 5);
		assertEquals("王建国:眼皮薄的可以考虑埋线。", ((TextView) subs.getChildAt(4)).getText().toString());

		// Tapping a sub-reply aims the next reply at its writer, 大白.
		subs.getChildAt(2).performClick();
		send("一般一周后可以上班。");
		waitFor("the answer to 大白", () -> subs.getChildCount() == 7);
		TextView answer = (TextView) subs.getChildAt(6);
		assertEquals("王建国回复大白:一般一周后可以上班。", answer.getText().toString());
		// In "王建国回复大白:", index 3 starts 回复, which is grey, and index 5 starts 大白, which is pink.
		assertEquals(app().getResources().getColor(R.color.grey_dark), color(answer, 3));
		assertEquals(app().getResources().getColor(R.color.pink), color(answer, 5));
		assertFalse(replyDialog().isShowing());

		JSONArray held = server.data().getJSONArray("sub_replies");
		JSONObject last = held.getJSONObject(held.length() - 1);
		// The server holds the answer to 大白 with to_id 12. The earlier reply to the floor itself
		// has to_id 0.
		assertEquals(8, last.getInt("reply_id"));
		assertEquals(12, last.getInt("to_id"));
		assertEquals("一般一周后可以上班。", last.getString("content"));
		assertEquals(8, held.getJSONObject(held.length() - 2).getInt("reply_id"));
		assertEquals(0, held.getJSONObject(held.length() - 2).getInt("to_id"));
	}
}
