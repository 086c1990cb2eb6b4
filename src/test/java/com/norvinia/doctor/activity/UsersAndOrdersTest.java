package com.norvinia.doctor.activity;

import static com.norvinia.doctor.activity.MainTabTest.drag;
import static com.norvinia.doctor.activity.MainTabTest.pull;
import static com.norvinia.doctor.activity.MainTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.norvinia.doctor.AppTest;
import com.norvinia.doctor.R;
import com.norvinia.doctor.entity.Entity_UserSearch;
import com.norvinia.doctor.pulltorefresh.PullToRefreshListView;
import com.norvinia.doctor.pulltorefresh.PullToRefreshScrollView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UsersAndOrdersTest extends AppTest {

	private static PullToRefreshListView ptr(Activity activity, int id) {
		return (PullToRefreshListView) activity.findViewById(id);
	}

	@Test
	public void allUsersFromTheQuestionsTitlePageAndOpenAUsersPage() {
		login();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Activity consult = main.getLocalActivityManager().getActivity("Consult");
		click(consult, R.id.main_title_alluser);
		UserListAllActivity users = next(consult, UserListAllActivity.class);
		PullToRefreshListView ptr = ptr(users, R.id.userlist_all_listView);
		ListView list = ptr.getRefreshableView();
		waitFor("users", () -> rows(list) == 10);
		assertEquals("小雨", row(list, 1, R.id.item_userSearch_nickname));
		assertEquals("有11个问题", row(list, 10, R.id.item_userSearch_content_tv));
		pull(ptr, true);
		waitFor("page 2", () -> rows(list) == 20);
		list.performItemClick(null, 10, 10);
		UserDetailActivity page = next(users, UserDetailActivity.class);
		assertEquals("星星", text(page, R.id.user_detail_nickname_tv));
		click(users, R.id.userlist_all_search_iv);
		assertEquals(UserSearchActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void allUsersAskAgainForAPageThatFailedAndSayWhenAPageIsNoList() throws Exception {
		UserListAllActivity users = Robolectric.buildActivity(UserListAllActivity.class).setup().get();
		PullToRefreshListView ptr = ptr(users, R.id.userlist_all_listView);
		ListView list = ptr.getRefreshableView();
		waitFor("users", () -> rows(list) == 10);
		serverDown(null);
		pull(ptr, true);
		waitForToast(MainTabTest.NETWORK);
		serverUp();
		pull(ptr, true);
		waitFor("page 2", () -> rows(list) == 20);
		assertEquals("橙子", row(list, 11, R.id.item_userSearch_nickname));

		ShadowToast.reset();
		serverDown(MainTabTest.NO_PAGE);
		pull(ptr, false);
		waitForToast(MainTabTest.NETWORK);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(20, rows(list));
	}

	@Test
	public void searchByNicknamePagesItsResults() {
		UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
		assertEquals("取消", text(search, R.id.search_top_tv));
		PullToRefreshListView ptr = ptr(search, R.id.search_listView);
		drag(ptr, 20, 300);
		assertEquals(app().getString(R.string.pleaseSearchFirst), ShadowToast.getTextOfLatestToast());

		type(search, R.id.search_top_et, "  ");
		assertEquals("搜索", text(search, R.id.search_top_tv));
		click(search, R.id.search_top_tv);
		assertEquals(app().getString(R.string.pleaseEdiSearchWord), ShadowToast.getTextOfLatestToast());

		type(search, R.id.search_top_et, "小");
		click(search, R.id.search_top_tv);
		ListView list = ptr.getRefreshableView();
		waitFor("results", () -> rows(list) == 10);
		for (int i = 1; i <= 10; i++) {
			assertTrue(((Entity_UserSearch) list.getItemAtPosition(i)).getNick_name().contains("小"));
		}
		pull(ptr, true);
		waitFor("page 2", () -> rows(list) == 11);

		type(search, R.id.search_top_et, "");
		assertEquals("取消", text(search, R.id.search_top_tv));
		click(search, R.id.search_top_tv);
		assertTrue(search.isFinishing());
	}

	@Test
	public void usersPageShowsTheUserAndTheirQuestionsAndSharesPagedByPulling() {
		Entity_UserSearch star = new Entity_UserSearch("{\"uid\":10,\"nick_name\":\"星星\",\"avator\":\"" + server.base()
				+ "image/10\",\"gender\":1,\"age\":40,\"province_name\":\"广东\",\"city_name\":\"深圳市\","
				+ "\"tags\":\"普通用户\",\"q_num\":\"11\",\"c_num\":\"1\"}");
		UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class,
				new Intent(app(), UserDetailActivity.class).putExtra("entity", star)).setup().get();
		assertEquals("星星", text(page, R.id.user_detail_nickname_tv));
		assertEquals("40", text(page, R.id.user_detail_age_tv));
		assertEquals("广东 · 深圳市", text(page, R.id.user_detail_local_tv));
		assertEquals(R.drawable.main_user_male,
				shadowOf(((ImageView) page.findViewById(R.id.user_detail_gender_iv)).getDrawable()).getCreatedFromResId());
		assertFalse(shown(page, R.id.user_detail_tag_tv));
		assertEquals("咨询 11", text(page, R.id.user_detail_consult_tv));
		assertEquals("分享 1", text(page, R.id.user_detail_share_tv));

		android.view.ViewGroup topics = (android.view.ViewGroup) page.findViewById(R.id.user_detail_listView);
		waitFor("questions", () -> topics.getChildCount() == 10);
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) page.findViewById(R.id.user_detail_main_scrollView);
		ScrollView scroll = ptr.getRefreshableView();
		waitFor("laid out", () -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(ptr, 300, 20);
		waitFor("page 2", () -> topics.getChildCount() == 11);

		click(page, R.id.user_detail_share_tv);
		waitFor("shares", () -> topics.getChildCount() == 1);
		assertEquals("自体脂肪填充苹果肌，记录恢复过程。",
				((TextView) topics.getChildAt(0).findViewById(R.id.item_community_main_text)).getText().toString());
		topics.getChildAt(0).performClick();
		Intent topic = shadowOf(page).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(22, topic.getIntExtra("tid", 0));
	}

	@Test
	public void ordersFromTheOwnTabPageInBothTabsAndOpen() throws Exception {
		login();
		MainUserActivity user = Robolectric.buildActivity(MainUserActivity.class).setup().get();
		click(user, R.id.activity_main_user_myOrder_lineatlayout_use);
		UserOrderListActivity orders = next(user, UserOrderListActivity.class);
		PullToRefreshListView ptr = ptr(orders, R.id.doctor_orderlist_listView);
		ListView list = ptr.getRefreshableView();
		waitFor("ongoing", () -> rows(list) == 10);
		assertEquals("进行中", row(list, 1, R.id.item_order_opt));
		pull(ptr, true);
		waitFor("ongoing page 2", () -> rows(list) == 11);

		orders.findViewById(R.id.doctor_order_list_completed_textView).performClick();
		assertEquals(0, rows(list));
		waitFor("done", () -> rows(list) == 10);
		assertEquals("已完成", row(list, 1, R.id.item_order_opt));
		pull(ptr, true);
		waitFor("done page 2", () -> rows(list) == 11);

		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1012, detail.getIntExtra("oid", 0));

		// Every order done meanwhile: the ongoing tab, pulled again, empties.
		orders.findViewById(R.id.doctor_order_list_ongoing_textView).performClick();
		waitFor("ongoing again", () -> rows(list) == 10);
		JSONArray held = server.data().getJSONArray("orders");
		for (int i = 0; i < held.length(); i++) {
			held.getJSONObject(i).put("status", 2);
		}
		pull(ptr, false);
		waitFor("no ongoing orders", () -> rows(list) == 0);
	}

	/** Volley's network dispatcher threads still running. */
	private static long dispatchers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void orderDetailShowsTheOrderAndCallsTheHotline() {
		long before = dispatchers();
		ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app(), OrderDetailActivity.class).putExtra("oid", 1002)).setup();
		OrderDetailActivity detail = controller.get();
		waitFor("order", () -> shown(detail, R.id.order_detail_addall_ll));
		assertEquals("晴天", text(detail, R.id.order_detail_doctorName));
		assertEquals(R.drawable.main_user_female,
				shadowOf(((ImageView) detail.findViewById(R.id.order_detail_gender_iv)).getDrawable()).getCreatedFromResId());
		assertEquals("24", text(detail, R.id.order_detail_age_tv));
		assertEquals("双眼皮/开眼角", text(detail, R.id.order_detail_project));
		assertEquals("1002", text(detail, R.id.order_detail_oderNum_use));
		assertEquals("进行中", text(detail, R.id.order_detail_oderState_use));
		assertTrue(text(detail, R.id.order_detail_oderTime_use).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		assertTrue(text(detail, R.id.order_detail_appointmentTime_use).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals("京华医院", text(detail, R.id.order_detail_subOrganization_use));
		assertEquals("北京市东城区华园路1号", text(detail, R.id.order_detail_address_use));
		assertEquals("010-12345678", text(detail, R.id.order_detail_phone));
		click(detail, R.id.order_detail_phone_img);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-12345678", call.getDataString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_addall_ll).getVisibility());

		// Closed, the screen leaves none of its request threads behind.
		controller.pause().stop().destroy();
		waitFor("its request threads to end", () -> dispatchers() == before);
	}
}
