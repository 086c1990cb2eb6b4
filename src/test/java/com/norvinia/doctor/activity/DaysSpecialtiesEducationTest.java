/*
 * Robolectric tests that drive a logged-in doctor's visit-day calendar, specialty picker and
 * education list against the test server, first on screen and then in the stored doctor record
 * read through doctor(0). Each test logs in, builds the activity, and polls with waitFor because
 * the screens load asynchronously. It then acts through taps, clicks and dialog wheels. After
 * submitting, it waits for the activity to finish before reading the server data back. The private
 * helpers find grid cells and list rows, and they read the chosen-tag strip so the assertions can
 * compare plain strings.
 */
package com.norvinia.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinia.doctor.AppTest;
import com.norvinia.doctor.R;
import com.norvinia.doctor.adapter.AdapterDayShow;
import com.norvinia.doctor.entity.Entity_ChooseDay;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DaysSpecialtiesEducationTest extends AppTest {

	/** The grid cell of a day: Monday-first, as the screen pads its months. */
	private static View day(GridView grid, LocalDate date, int padding) {
		// The calendar's leading cells are blanks for the weekdays before the 1st, so the day sits
		// `padding` cells in. For example, with padding 2 the 5th is at 2 + 5 - 1 = 6.
		int position = padding + date.getDayOfMonth() - 1;
		// The grid fills after its data arrives, so getChildAt would return null until enough
		// children exist.
		waitFor("day " + date, () -> grid.getChildCount() > position);
		return grid.getChildAt(position);
	}

	private static void tap(GridView grid, View cell) {
		// Passes the cell's own position as both position and id, so the grid's item listener sees
		// what a real tap would give.
		int position = grid.getPositionForView(cell);
		grid.performItemClick(cell, position, position);
	}

	@Test
	public void visitDaysToggleForComingDaysSwitchMonthsAndSave() throws Exception {
		login();
		UserInfoVTimeActivity vtime = Robolectric.buildActivity(UserInfoVTimeActivity.class).setup().get();
		waitFor("calendar", () -> shown(vtime, R.id.vtime_calendar_ll));
		GridView grid = (GridView) vtime.findViewById(R.id.vtime_month_one_gridView);
		LocalDate today = LocalDate.now();
		// getValue runs Monday = 1 to Sunday = 7, and % 7 turns Sunday into 0, giving a
		// Sunday-first index for the month's first day.
		int firstWeekday = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
		// Converts to a Monday-first count of blank cells. Monday (1) gives 0, Sunday (0) gives 6,
		// and Thursday (4) gives (4 + 6) % 7 = 3.
		int padding = (firstWeekday + 6) % 7;
		// The header is the year, 年, the month padded to two digits, then 月.
		assertEquals(today.getYear() + "年" + String.format("%02d", today.getMonthValue()) + "月", text(vtime, R.id.vtime_yearAndMonth_tv));

		// Yesterday lies in this month only when today is not the 1st. Tapping a past day must be
		// refused with the dayOutOfChoose toast.
		if (today.getDayOfMonth() > 1) {
			tap(grid, day(grid, today.minusDays(1), padding));
			assertEquals(app().getString(R.string.dayOutOfChoose), ShadowToast.getTextOfLatestToast());
		}
		// Reads the server's state before toggling, so the test holds whether or not today is
		// already a visit day. The icon starts as yes for a visit day and can otherwise.
		boolean wasVisit = contains(doctor(0).getJSONArray("days"), today.toString());
		View cell = day(grid, today, padding);
		assertEquals(wasVisit ? R.drawable.yes : R.drawable.can, resId((ImageView) cell.findViewById(R.id.item_one_iv)));
		tap(grid, cell);
		// The tap flips the icon at once, before anything is saved.
		assertEquals(wasVisit ? R.drawable.can : R.drawable.yes, resId((ImageView) cell.findViewById(R.id.item_one_iv)));

		click(vtime, R.id.vtime_rightmonth_iv);
		LocalDate next = today.plusMonths(1).withDayOfMonth(1);
		assertEquals(next.getYear() + "年" + String.format("%02d", next.getMonthValue()) + "月", text(vtime, R.id.vtime_yearAndMonth_tv));
		assertEquals(R.drawable.left_pink, resId((ImageView) vtime.findViewById(R.id.vtime_leftmonth_iv)));
		// The next month's 1st falls the day after this month's last day, so its Monday-first
		// padding is that last day's getValue % 7. A Sunday last day (7) gives 0, meaning the next
		// month starts with no blank cells.
		int nextPadding = today.withDayOfMonth(today.lengthOfMonth()).getDayOfWeek().getValue() % 7;
		// Captured before the tap so the saved state can be checked as the inverse.
		boolean nextWasVisit = contains(doctor(0).getJSONArray("days"), next.toString());
		tap(grid, day(grid, next, nextPadding));
		click(vtime, R.id.vtime_leftmonth_iv);
		// Back on the current month, the left arrow turns gray again, where the next month showed
		// it pink.
		assertEquals(R.drawable.left_gray, resId((ImageView) vtime.findViewById(R.id.vtime_leftmonth_iv)));

		// One submit must save the toggles made in both months.
		click(vtime, R.id.vtime_submit_iv);
		waitFor("saved", vtime::isFinishing);
		assertEquals(!wasVisit, contains(doctor(0).getJSONArray("days"), today.toString()));
		assertEquals(!nextWasVisit, contains(doctor(0).getJSONArray("days"), next.toString()));

		// A padding cell's view, recycled for a day, shows the day.
		AdapterDayShow cells = new AdapterDayShow(vtime,
				new ArrayList<Entity_ChooseDay>(Arrays.asList(null, new Entity_ChooseDay("0", "1", "indate"))));
		// Renders the blank cell first, then hands its view back as convertView for the day. A
		// recycled view must not keep the blank cell's hidden parts.
		View day = cells.getView(1, cells.getView(0, null, grid), grid);
		assertEquals(View.VISIBLE, day.findViewById(R.id.item_day_tv).getVisibility());
		assertEquals(View.VISIBLE, day.findViewById(R.id.item_one_iv).getVisibility());
	}

	/**
	 * Linear scan comparing against LocalDate.toString's yyyy-MM-dd form. An empty array gives
	 * false.
	 */
	private static boolean contains(JSONArray days, String day) throws Exception {
		for (int i = 0; i < days.length(); i++) {
			if (days.getString(i).equals(day)) {
				return true;
			}
		}
		return false;
	}

	private static View item(ListView list, int position) {
		// Waits until the list has laid out the row, since its children appear after the adapter
		// is filled.
		waitFor("row " + position, () -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	/**
	 * Joins the tag labels in the chosen-tag strip in child order, separated by spaces. An empty
	 * strip gives "".
	 */
	private static String tags(UserInfoGoodAtActivity screen) {
		android.view.ViewGroup tags = (android.view.ViewGroup) screen.findViewById(R.id.goodat_choose_proj_ll);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tags.getChildCount(); i++) {
			sb.append(((TextView) tags.getChildAt(i).findViewById(R.id.item_tag_tv)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void specialtiesShowTheSavedOnesAllowFiveAndSave() throws Exception {
		login();
		UserInfoGoodAtActivity goodAt = Robolectric.buildActivity(UserInfoGoodAtActivity.class).setup().get();
		ListView list = (ListView) goodAt.findViewById(R.id.goodat_choose_listView);
		// More than four children, because the test touches rows 0 to 3.
		waitFor("items", () -> list.getAdapter() != null && list.getChildCount() > 4);
		// The seeded doctor already has three specialties chosen.
		assertEquals("抬头纹 丰上眼窝 鼻唇沟填充", tags(goodAt));
		View first = item(list, 0);
		assertEquals("额头", ((TextView) first.findViewById(R.id.item_goodat_choose_top_tv)).getText().toString());
		// Only the first row of a group shows the group header. Row 1 shares row 0's group, so its
		// header is gone.
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_goodat_choose_top_rl).getVisibility());
		assertEquals(View.GONE, item(list, 1).findViewById(R.id.item_goodat_choose_top_rl).getVisibility());
		assertEquals(R.drawable.item_icon_act, resId((ImageView) first.findViewById(R.id.item_goodat_choose_one_iv)));

		// Three picks on top of three chosen would make six. Rows 1 and 2 are added, and row 3 is
		// refused with the limitChooseFive toast and stays unticked.
		for (int position = 1; position <= 3; position++) {
			list.performItemClick(item(list, position), position, position);
		}
		assertEquals(app().getString(R.string.limitChooseFive), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.item_icon, resId((ImageView) item(list, 3).findViewById(R.id.item_goodat_choose_one_iv)));
		// The two new tags land between the existing ones, not at the end of the strip.
		assertEquals("抬头纹 川字纹 丰额纹 丰上眼窝 鼻唇沟填充", tags(goodAt));
		// Tapping a chosen row again removes its tag, leaving four.
		list.performItemClick(item(list, 0), 0, 0);
		assertEquals("川字纹 丰额纹 丰上眼窝 鼻唇沟填充", tags(goodAt));

		click(goodAt, R.id.goodat_choose_submit_iv);
		waitFor("saved", goodAt::isFinishing);
		// The saved pids are exactly the four tags still shown.
		assertEquals("[\"2\",\"3\",\"9\",\"21\"]", doctor(0).getJSONArray("pids").toString());
	}

	@Test
	public void specialtiesThatFailToReloadSubmitWhatTheyShow() throws Exception {
		login();
		ActivityController<UserInfoGoodAtActivity> controller = Robolectric.buildActivity(UserInfoGoodAtActivity.class).setup();
		UserInfoGoodAtActivity goodAt = controller.get();
		// Waits for the saved tags before taking the server down, so the reload on resume is the
		// one that fails.
		waitFor("the saved ones", () -> "抬头纹 丰上眼窝 鼻唇沟填充".equals(tags(goodAt)));
		serverDown(null);
		// Pausing and resuming reloads the screen. With the server down it shows the NETWORK
		// toast, but it must keep the tags it already shows.
		controller.pause().resume();
		waitForToast(MainTabTest.NETWORK);
		assertEquals("抬头纹 丰上眼窝 鼻唇沟填充", tags(goodAt));
		serverUp();
		click(goodAt, R.id.goodat_choose_submit_iv);
		waitFor("saved", goodAt::isFinishing);
		// After the failed reload, submit sends the tags on screen, ids 1, 9 and 21.
		assertEquals("[\"1\",\"9\",\"21\"]", doctor(0).getJSONArray("pids").toString());
	}

	private static ListView eduList(UserInfoEduActivity edu) {
		return (ListView) edu.findViewById(R.id.baseedu_listView);
	}

	private static String row(UserInfoEduActivity edu, int position, int id) {
		ListView list = eduList(edu);
		// Builds the row straight from the adapter, so it works whether or not the list has laid
		// that row out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Presses submit and expects the given validation message as the latest toast.
	 */
	private static void refused(UserInfoEduEdiActivity form, int message) {
		click(form, R.id.edu_edi_submit_iv);
		assertEquals(app().getString(message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void educationNeverAddedSaysSo() {
		// Logs in by hand as a second account that has no education entries.
		StartLoginActivity login = Robolectric.buildActivity(StartLoginActivity.class).setup().get();
		type(login, R.id.start_login_account_edittext_use, "13800000002");
		type(login, R.id.start_login_password_edittext_use, "654321");
		click(login, R.id.start_login_loginButton_textview);
		waitFor("login", login::isFinishing);
		UserInfoEduActivity edu = Robolectric.buildActivity(UserInfoEduActivity.class).setup().get();
		// With nothing saved, the screen toasts neverAddEduBg and hides the list.
		waitForToast(app().getString(R.string.neverAddEduBg));
		assertEquals(View.GONE, eduList(edu).getVisibility());
	}

	@Test
	public void educationAddsEditsAndDeletesWithEveryFieldRequired() throws Exception {
		login();
		ActivityController<UserInfoEduActivity> controller = Robolectric.buildActivity(UserInfoEduActivity.class).setup();
		UserInfoEduActivity edu = controller.get();
		waitFor("list", () -> eduList(edu).getAdapter() != null && eduList(edu).getAdapter().getCount() == 2);
		assertEquals("北京大学", row(edu, 0, R.id.baseedu_experience_schoolTv));
		// The detail line joins college, degree, major and the year span with full-width commas.
		assertEquals("医学部，本科，临床医学，1990-1995", row(edu, 0, R.id.baseedu_experience_detailTv));

		click(edu, R.id.baseedu_add_experience_Linear);
		UserInfoEduEdiActivity form = next(edu, UserInfoEduEdiActivity.class);
		assertEquals("", text(form, R.id.edu_edi_school_et));
		// Each empty field is refused in turn, in the order school, college, major, years, degree.
		// Every step fills one field and expects the next message.
		refused(form, R.string.noSchoolEmpty);
		type(form, R.id.edu_edi_school_et, "协和医学院");
		refused(form, R.string.noColleageEmpty);
		type(form, R.id.edu_edi_college_et, "临床医学院");
		refused(form, R.string.noMajorEmpty);
		type(form, R.id.edu_edi_major_et, "皮肤科学");
		refused(form, R.string.chooseInSchoolTime);

		click(form, R.id.edu_edi_time_tv);
		Dialog years = ShadowDialog.getLatestDialog();
		int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		// The start wheel turns fewer steps than the end wheel. As the second try shows, that puts
		// the start year after the end year, which is refused as chooseTimeUnreasonable.
		spin(years.findViewById(R.id.Inschool_start_time_Picker), 3);
		spin(years.findViewById(R.id.InSchool_end_time_Picker), 5);
		years.findViewById(R.id.tv_sure).performClick();
		assertEquals(app().getString(R.string.chooseTimeUnreasonable), ShadowToast.getTextOfLatestToast());
		click(form, R.id.edu_edi_time_tv);
		years = ShadowDialog.getLatestDialog();
		spin(years.findViewById(R.id.Inschool_start_time_Picker), 5);
		spin(years.findViewById(R.id.InSchool_end_time_Picker), 2);
		years.findViewById(R.id.tv_sure).performClick();
		// Start 5 steps and end 2 steps give thisYear - 5 and thisYear - 2, shown as "<start>年 -
		// <end>年".
		assertEquals((thisYear - 5) + "年 - " + (thisYear - 2) + "年", text(form, R.id.edu_edi_time_tv));
		refused(form, R.string.chooseDegree);

		click(form, R.id.edu_edi_degree_tv);
		Dialog degree = ShadowDialog.getLatestDialog();
		spin(degree.findViewById(R.id.edu_edi_degreetitle_Picker), 3);
		degree.findViewById(R.id.tv_sure).performClick();
		assertEquals("博士研究生", text(form, R.id.edu_edi_degree_tv));
		click(form, R.id.edu_edi_submit_iv);
		waitFor("added", form::isFinishing);
		JSONArray held = doctor(0).getJSONArray("edu");
		// The new entry is appended as the third, with its start year stored as a string.
		assertEquals(3, held.length());
		assertEquals("协和医学院", held.getJSONObject(2).getString("school"));
		assertEquals(String.valueOf(thisYear - 5), held.getJSONObject(2).getString("start_time"));

		// Resuming reloads the list from the server, so it now holds three rows.
		controller.pause().resume();
		waitFor("three rows", () -> eduList(edu).getAdapter().getCount() == 3);
		// A null view is enough, because the list's listener works from the position.
		eduList(edu).performItemClick(null, 2, 2);
		// The edit form opens filled with the stored entry, including its degree and year span.
		UserInfoEduEdiActivity edit = next(edu, UserInfoEduEdiActivity.class);
		assertEquals("协和医学院", text(edit, R.id.edu_edi_school_et));
		assertEquals("博士研究生", text(edit, R.id.edu_edi_degree_tv));
		assertEquals((thisYear - 5) + "年 - " + (thisYear - 2) + "年", text(edit, R.id.edu_edi_time_tv));
		type(edit, R.id.edu_edi_major_et, "整形外科");
		click(edit, R.id.edu_edi_submit_iv);
		waitFor("edited", edit::isFinishing);
		assertEquals("整形外科", doctor(0).getJSONArray("edu").getJSONObject(2).getString("major"));

		controller.pause().resume();
		waitFor("edited row", () -> row(edu, 2, R.id.baseedu_experience_detailTv).contains("整形外科"));
		// Calls the long-click listener directly on row 0. It opens a confirm dialog, and its
		// positive button deletes the entry on the server.
		eduList(edu).getOnItemLongClickListener().onItemLongClick(eduList(edu), eduList(edu).getChildAt(0), 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> eduList(edu).getAdapter().getCount() == 2);
		assertEquals(app().getString(R.string.deleteEduBgSucc), ShadowToast.getTextOfLatestToast());
		assertEquals(2, doctor(0).getJSONArray("edu").length());
		assertEquals("北京大学", doctor(0).getJSONArray("edu").getJSONObject(0).getString("school"));
		assertEquals("整形外科", doctor(0).getJSONArray("edu").getJSONObject(0).getString("major"));
		// With entries left, the list stays visible, unlike the account that has none.
		assertTrue(shown(edu, R.id.baseedu_listView));
	}
}
