/*
 * Robolectric tests of the tabbed main screen: question paging by pull, lists whose page fails to
 * parse, login from saved credentials, the update dialog, the back prompt, redirection to login
 * when logged out, and opening a push notification. The tabs are child activities held by the
 * LocalActivityManager and reached by name. The static helpers rows and pull and the NETWORK text
 * are package-visible, because the message and profile tests reuse them.
 */
package com.norvinia.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norvinia.doctor.AppTest;
import com.norvinia.doctor.R;
import com.norvinia.doctor.entity.Entity_Topic_4_List;
import com.norvinia.doctor.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTabTest extends AppTest {

	static MainConsultActivity consult(MainTabActivity main) {
		// Tabs are hosted child activities keyed by name, so the question tab is looked up as
		// "Consult".
		return (MainConsultActivity) main.getLocalActivityManager().getActivity("Consult");
	}

	static int rows(ListView list) {
		// getCount includes the header and footer views the pull-to-refresh list adds. With 10
		// items, one header and one footer, 12 - 1 - 1 = 10 data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger drag over the view, in ten steps. */
	public static void drag(View view, float fromY, float toY) {
		// All events share the down time t. Moves follow every 10 ms, and the up comes at t + 120.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Linear steps between the two points. Going from 300 to 20, step 5 lands at 300 + (20
			// - 300) * 5 / 10 = 160.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Pulls the list up at its end, or down at its start. */
	public static void pull(PullToRefreshListView ptr, boolean up) {
		ListView list = ptr.getRefreshableView();
		// canScrollList(1) means the list can still scroll toward its end. The loop scrolls in 200
		// px steps, at most 100 times, until the edge is reached, so the drag starts at the list's
		// end or start.
		for (int i = 0; i < 100 && list.canScrollList(up ? 1 : -1); i++) {
			list.scrollListBy(up ? 200 : -200);
		}
		// Pulling up drags the finger from 300 to 20, and pulling down from 20 to 300.
		drag(ptr, up ? 300 : 20, up ? 20 : 300);
	}

	@Test
	public void questionsTabShowsTheQuestionsAndPagesByPulling() throws Exception {
		// Empties the second topic's project array, so its row has no tags.
		server.data().getJSONArray("topics").getJSONObject(1).put("project", new JSONArray());
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) consult(main).findViewById(R.id.main_consult_listView);
		ListView list = ptr.getRefreshableView();
		waitFor("page 1", () -> rows(list) == 10);
		// Position 1 is the first question, because the header takes position 0.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("鼻唇沟很深，打玻尿酸能维持多久？", ((TextView) row.findViewById(R.id.item_doctor_consult_main_text)).getText().toString());
		assertEquals("小雨", ((TextView) row.findViewById(R.id.item_doctor_consult_main_user_name)).getText().toString());
		assertEquals("7分钟前", ((TextView) row.findViewById(R.id.item_doctor_consult_main_user_time)).getText().toString());
		// The second question has no tags: the first one's row, recycled for it, shows none.
		assertEquals(View.GONE, list.getAdapter().getView(2, row, list).findViewById(R.id.item_doctor_consult_main_tag_ll).getVisibility());

		pull(ptr, true);
		waitFor("page 2 appended", () -> rows(list) == 20);
		for (int i = 1; i <= 20; i++) {
			// Positions 1 to 20 cover both pages, and every entry is of type "1".
			assertEquals("1", ((Entity_Topic_4_List) list.getItemAtPosition(i)).getType());
		}
		// Pulling down at the start reloads page 1 and replaces the 20 rows rather than appending.
		pull(ptr, false);
		waitFor("page 1 again", () -> rows(list) == 10);
	}

	/**
	 * A server whose every answer is this version, which is not a page: the lists can't read
	 * it, the version check can.
	 */
	static final String NO_PAGE = "{\"code\":0,\"message\":\"成功\",\"result\":"
			+ "{\"version\":\"1.0\",\"update_type\":1,\"description\":\"\",\"download\":\"\"}}";
	/**
	 * Toast text shown when a list load fails, also awaited by DaysSpecialtiesEducationTest.
	 */
	static final String NETWORK = "网络不可用，请检查网络后重试";

	@Test
	public void pageThatIsNoListEndsTheLoadingOnBothTopicTabsAndTheyPullAgain() throws Exception {
		serverDown(NO_PAGE);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForToast(NETWORK);
		// The loading dialog must be dismissed even though the page could not be read.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Clears the first toast, so the next wait needs the second tab's own failure toast.
		ShadowToast.reset();
		click(main, R.id.main_bottom_2);
		waitForToast(NETWORK);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With the server back, a pull-down on each tab must load again, even after the failed
		// first load.
		serverUp();
		PullToRefreshListView community = (PullToRefreshListView) main.getLocalActivityManager().getActivity("Community")
				.findViewById(R.id.main_community_listView);
		pull(community, false);
		waitFor("topics", () -> rows(community.getRefreshableView()) == 10);
		click(main, R.id.main_bottom_1);
		PullToRefreshListView questions = (PullToRefreshListView) consult(main).findViewById(R.id.main_consult_listView);
		pull(questions, false);
		waitFor("questions", () -> rows(questions.getRefreshableView()) == 10);
	}

	@Test
	public void savedCredentialsLogInAndGreetTheDoctor() {
		// commit writes synchronously, so the credentials are in place before the screen starts
		// and logs in with them.
		app().getSharedPreferences("norviniaDoctor", Context.MODE_PRIVATE).edit().putString("phone", PHONE)
				.putString("password", PASSWORD).commit();
		Robolectric.buildActivity(MainTabActivity.class).setup();
		waitForToast("欢迎回来 王建国");
		// The logged-in user is the seeded doctor with did 1.
		assertEquals(1, app().mUser.getDid());
	}

	@Test
	public void newerVersionOnTheServerBringsTheUpdateDialog() throws Exception {
		// Raises the server's version so the startup check finds a newer one and shows its dialog.
		server.data().getJSONObject("version").put("version", "1.1");
		Robolectric.buildActivity(MainTabActivity.class).setup();
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，是否要更新？", shadowOf(dialog).getTitle().toString());
		assertEquals("修复了一些问题，提升了稳定性。", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void backOnTheQuestionsTabAsksFirst() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainConsultActivity consult = consult(main);
		// The first back press opens the exit prompt. Cancel must dismiss it and keep the tab
		// alive, while confirm finishes it.
		consult.onBackPressed();
		View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		prompt.findViewById(R.id.exit_cancle_tv).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(consult.isFinishing());
		consult.onBackPressed();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.exit_confirm_tv).performClick();
		assertTrue(consult.isFinishing());
	}

	@Test
	public void messageTabAndAllUsersLeadToLoginWhenLoggedOut() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// With no user, the message tab starts the login screen and never creates its "Message"
		// child.
		click(main, R.id.main_bottom_3);
		assertEquals(StartLoginActivity.class.getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
		assertNull(main.getLocalActivityManager().getActivity("Message"));
		click(consult(main), R.id.main_title_alluser);
		assertEquals(StartLoginActivity.class.getName(), shadowOf(consult(main)).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openedNotificationStartsTheMainScreen() {
		// The push receiver starts the main screen from the application context. An activity start
		// outside an activity needs FLAG_ACTIVITY_NEW_TASK, and no toast is shown.
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		waitFor("main screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertNull(ShadowToast.getLatestToast());
	}
}
