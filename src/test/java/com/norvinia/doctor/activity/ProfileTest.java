/*
 * Robolectric tests of the doctor's profile screens. They check that the hub opens each edit
 * screen, and that base info loads, validates and saves, including the birthday and place wheels.
 * They also check that a camera or gallery picture is cropped and uploaded as the head, and that
 * contact and work details save. open builds a screen and waits until a chosen field has text,
 * which marks the server data as loaded. Each save test submits and waits for the screen to
 * finish, then reads the stored doctor back with doctor(0).
 */
package com.norvinia.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.norvinia.doctor.AppTest;
import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.SysConfig;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

	private static <T extends Activity> T open(Class<T> type, int loadedField) {
		T screen = Robolectric.buildActivity(type).setup().get();
		// The field stays empty until the server's answer fills it, so non-empty text means
		// loaded.
		waitFor("loaded", () -> text(screen, loadedField).length() > 0);
		return screen;
	}

	/** Turns a NumberPicker as the user would: its value changes and it tells its listener. */
	private static void turn(NumberPicker picker, int value) {
		// NumberPicker.setValue does not notify the value-change listener, so the listener is
		// called by hand with the old and new values. That is how the dialog's other wheels get
		// adjusted.
		int old = picker.getValue();
		picker.setValue(value);
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}

	@Test
	public void hubRowsOpenTheirScreensAndBackCloses() {
		login();
		MainUserActivity user = Robolectric.buildActivity(MainUserActivity.class).setup().get();
		click(user, R.id.activity_main_user_head_nickname_textView);
		UserAllInfoActivity hub = next(user, UserAllInfoActivity.class);
		// rows and screens are parallel arrays: the row at index i must start the screen at index
		// i.
		int[] rows = { R.id.baseInfo_linear_base, R.id.baseInfo_linear_contact, R.id.baseInfo_linear_work,
				R.id.baseInfo_linear_vtime, R.id.baseInfo_linear_gootat, R.id.baseInfo_linear_edu };
		Class<?>[] screens = { UserInfobaseActivity.class, UserInfoContactActivity.class, UserInfoWorkActivity.class,
				UserInfoVTimeActivity.class, UserInfoGoodAtActivity.class, UserInfoEduActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(hub, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
		click(hub, R.id.baseInfo_back_iv);
		assertTrue(hub.isFinishing());
	}

	@Test
	public void baseInfoLoadsChecksAndSavesAndTheOwnTabShowsTheNewName() throws Exception {
		login();
		UserInfobaseActivity base = open(UserInfobaseActivity.class, R.id.user_info_name_et);
		assertEquals("王建国", text(base, R.id.user_info_name_et));
		assertEquals("110101197503080011", text(base, R.id.user_info_sNumber_et));
		assertEquals("北京 · 北京市", text(base, R.id.user_info_reLocal_chose_tv_use));
		assertEquals("1975-03-08", text(base, R.id.activity_user_info_birthday_textview));
		assertEquals(R.drawable.user_info_check_act, resId((ImageView) base.findViewById(R.id.activity_user_info_genderCheck_imageView_man)));
		click(base, R.id.activity_user_info_genderCheck_imageView_woman);
		assertEquals(R.drawable.user_info_check_act, resId((ImageView) base.findViewById(R.id.activity_user_info_genderCheck_imageView_woman)));
		assertEquals(R.drawable.user_info_nocheck, resId((ImageView) base.findViewById(R.id.activity_user_info_genderCheck_imageView_man)));

		click(base, R.id.activity_user_info_birthday_textview);
		Dialog birthday = ShadowDialog.getLatestDialog();
		NumberPicker year = (NumberPicker) birthday.findViewById(R.id.np1);
		NumberPicker month = (NumberPicker) birthday.findViewById(R.id.np2);
		NumberPicker day = (NumberPicker) birthday.findViewById(R.id.np3);
		// The day wheel follows the month and leap years: February 2000 has 29 days, February 1999
		// has 28, and April has 30.
		turn(year, 2000);
		turn(month, 2);
		assertEquals(29, day.getMaxValue());
		turn(year, 1999);
		assertEquals(28, day.getMaxValue());
		turn(month, 4);
		assertEquals(30, day.getMaxValue());
		turn(month, 2);
		turn(day, 28);
		birthday.findViewById(R.id.tv_sure).performClick();
		assertEquals("1999-02-28", text(base, R.id.activity_user_info_birthday_textview));

		click(base, R.id.user_info_reLocal_chose_tv_use);
		Dialog place = ShadowDialog.getLatestDialog();
		// One step on the province wheel picks Tianjin, later stored as province_id 12 and city_id
		// 2.
		spin(place.findViewById(R.id.province), 1);
		place.findViewById(R.id.tv_sure).performClick();
		assertEquals("天津 · 天津市", text(base, R.id.user_info_reLocal_chose_tv_use));

		// A one-character name is refused with nickLengthShort.
		type(base, R.id.user_info_name_et, "李");
		click(base, R.id.activity_user_info_submit_imageView);
		assertEquals(app().getString(R.string.nickLengthShort), ShadowToast.getTextOfLatestToast());
		type(base, R.id.user_info_name_et, "李建华");
		// A 14-digit certificate number is refused with certificateInfoError.
		type(base, R.id.user_info_sNumber_et, "12345678901234");
		click(base, R.id.activity_user_info_submit_imageView);
		assertEquals(app().getString(R.string.certificateInfoError), ShadowToast.getTextOfLatestToast());
		type(base, R.id.user_info_sNumber_et, "120101199902280021");
		click(base, R.id.activity_user_info_submit_imageView);
		waitFor("saved", base::isFinishing);
		// After saving, the app fetches the doctor again. "李建华" is stored as last name "李" and
		// first name "建华".
		waitFor("the doctor refetched", () -> "李".equals(app().mUser.getLast_name()));
		assertEquals("建华", doctor(0).getString("first_name"));
		assertEquals("1999-02-28", doctor(0).getString("birthday"));
		assertEquals("12", doctor(0).getString("province_id"));
		assertEquals("2", doctor(0).getString("city_id"));
		// Choosing woman is stored as gender 2.
		assertEquals(2, doctor(0).getInt("gender"));
		assertEquals("120101199902280021", doctor(0).getString("practise_no"));

		MainUserActivity user = Robolectric.buildActivity(MainUserActivity.class).setup().get();
		assertEquals("李建华", text(user, R.id.activity_main_user_head_nickname_textView));
	}

	@Test
	public void birthdayWithOnlyMonthAndDayTurnedKeepsTheYearItsWheelShows() {
		login();
		UserInfobaseActivity base = open(UserInfobaseActivity.class, R.id.user_info_name_et);
		// Fixes the clock so the year wheel's opening value is known, 1926 under this clock.
		SystemClock.setCurrentTimeMillis(LocalDateTime.of(2026, 12, 15, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		click(base, R.id.activity_user_info_birthday_textview);
		Dialog birthday = ShadowDialog.getLatestDialog();
		assertEquals(1926, ((NumberPicker) birthday.findViewById(R.id.np1)).getValue());
		// Only the month and day wheels are turned. The birthday must take the year the wheel
		// shows, not some other default.
		turn((NumberPicker) birthday.findViewById(R.id.np2), 3);
		turn((NumberPicker) birthday.findViewById(R.id.np3), 7);
		birthday.findViewById(R.id.tv_sure).performClick();
		assertEquals("1926-03-07", text(base, R.id.activity_user_info_birthday_textview));

		// The 31st, then February: the day wheel drops to the 28th, and so does the birthday.
		click(base, R.id.activity_user_info_birthday_textview);
		birthday = ShadowDialog.getLatestDialog();
		// Day 31, then February in 1926, which is not a leap year: the day clamps to 28.
		turn((NumberPicker) birthday.findViewById(R.id.np3), 31);
		turn((NumberPicker) birthday.findViewById(R.id.np2), 2);
		birthday.findViewById(R.id.tv_sure).performClick();
		assertEquals("1926-02-28", text(base, R.id.activity_user_info_birthday_textview));
	}

	private static void uploaded(String before) {
		// Polls until the avatar URL differs from `before`, which is how a finished upload shows.
		waitFor("head uploaded", () -> !app().mUser.getAvator().equals(before));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void headPictureFromCameraOrGalleryBecomesTheDoctorsHead() throws Exception {
		login();
		mediaScanner();
		UserInfobaseActivity base = open(UserInfobaseActivity.class, R.id.user_info_name_et);
		String before = app().mUser.getAvator();

		click(base, R.id.activity_user_info_head_imageView);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.pop_camera_pic).performClick();
		IntentForResult camera = shadowOf(base).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent names its output file. The test writes a picture there and returns
		// RESULT_OK with no data, as a camera that saves to EXTRA_OUTPUT does.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(photo.getPath()));
		shadowOf(base).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(base, Uri.parse(SysConfig.IMAGE_FILE_URI));
		uploaded(before);
		String camerasHead = app().mUser.getAvator();
		// The head URL is the server base plus "image/" plus the stored avator id.
		assertEquals(server.base() + "image/" + doctor(0).getInt("avator"), camerasHead);
		ImageView head = (ImageView) base.findViewById(R.id.activity_user_info_head_imageView);
		waitFor("shown", () -> showsPicture(head));

		click(base, R.id.activity_user_info_uploadHead_tv);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_galler_pic).performClick();
		IntentForResult gallery = shadowOf(base).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picked = new File(app().getFilesDir(), "picked.jpg");
		picture(picked);
		// The gallery result carries the picked file's Uri as its data.
		shadowOf(base).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(base, Uri.fromFile(picked));
		// Compares against the camera's head, so only the second upload ends the wait.
		uploaded(camerasHead);
		assertEquals(server.base() + "image/" + doctor(0).getInt("avator"), app().mUser.getAvator());
	}

	@Test
	public void contactLoadsAndSavesWithTheMobileFixedAndTheHideMarkToggled() throws Exception {
		login();
		UserInfoContactActivity contact = open(UserInfoContactActivity.class, R.id.basecontact_phone_editText);
		assertEquals(PHONE, text(contact, R.id.basecontact_phone_editText));
		assertEquals("010-12345679", text(contact, R.id.basecontact_fixedphone_editText));
		assertEquals("wangjg@example.com", text(contact, R.id.basecontact_email_editText));
		// A null key listener makes the mobile field read-only, and tapping it toasts that
		// customer service must change it.
		assertNull(((EditText) contact.findViewById(R.id.basecontact_phone_editText)).getKeyListener());
		click(contact, R.id.basecontact_phone_editText);
		assertEquals("请联系客服更改手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.item_icon, resId((ImageView) contact.findViewById(R.id.basecontact_hide_iv)));
		click(contact, R.id.basecontact_hide_iv);
		assertEquals(R.drawable.item_icon_act, resId((ImageView) contact.findViewById(R.id.basecontact_hide_iv)));

		// A short mobile number is refused with ediRightPhoneNum.
		type(contact, R.id.basecontact_phone_editText, "1380000");
		click(contact, R.id.basecontact_submit_iv);
		assertEquals(app().getString(R.string.ediRightPhoneNum), ShadowToast.getTextOfLatestToast());
		type(contact, R.id.basecontact_phone_editText, PHONE);
		// A fixed phone of only a space counts as empty and is refused with officePhoneEmity.
		type(contact, R.id.basecontact_fixedphone_editText, " ");
		click(contact, R.id.basecontact_submit_iv);
		assertEquals(app().getString(R.string.officePhoneEmity), ShadowToast.getTextOfLatestToast());
		type(contact, R.id.basecontact_fixedphone_editText, "010-88886666");
		type(contact, R.id.basecontact_qq_editText, "20002");
		click(contact, R.id.basecontact_submit_iv);
		waitFor("saved", contact::isFinishing);
		assertEquals("010-88886666", doctor(0).getString("office_phone"));
		assertEquals("20002", doctor(0).getString("qq"));
		// The toggled hide mark is stored as is_hidden 1.
		assertEquals(1, doctor(0).getInt("is_hidden"));
	}

	@Test
	public void workLoadsTakesTitleAndYearsFromTheWheelsAndSaves() throws Exception {
		login();
		UserInfoWorkActivity work = open(UserInfoWorkActivity.class, R.id.basework_hosname_et);
		assertEquals("主任医师", text(work, R.id.basework_jobTitle_et));
		assertEquals("1998年 - 至今", text(work, R.id.basework_startTime_et));
		assertEquals("京华医院", text(work, R.id.basework_hosname_et));

		click(work, R.id.basework_jobTitle_et);
		Dialog title = ShadowDialog.getLatestDialog();
		// Two steps on the title wheel give 主治医师, stored as job_title 3.
		spin(title.findViewById(R.id.work_jobtitle_Picker), 2);
		title.findViewById(R.id.tv_sure).performClick();
		assertEquals("主治医师", text(work, R.id.basework_jobTitle_et));

		click(work, R.id.basework_startTime_et);
		Dialog years = ShadowDialog.getLatestDialog();
		int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		// The start wheel turns fewer steps than the end wheel, and the start year after the end
		// year is refused. The field keeps "1998年 - 至今".
		spin(years.findViewById(R.id.work_start_time_Picker), 6);
		spin(years.findViewById(R.id.work_end_time_Picker), 8);
		years.findViewById(R.id.tv_sure).performClick();
		assertEquals(app().getString(R.string.chooseTimeUnreasonable), ShadowToast.getTextOfLatestToast());
		assertEquals("1998年 - 至今", text(work, R.id.basework_startTime_et));
		click(work, R.id.basework_startTime_et);
		years = ShadowDialog.getLatestDialog();
		spin(years.findViewById(R.id.work_start_time_Picker), 6);
		spin(years.findViewById(R.id.work_end_time_Picker), 2);
		years.findViewById(R.id.tv_sure).performClick();
		// With start 6 steps and end 2 steps, the start reads thisYear - 6 but the end reads
		// thisYear - 1. The end wheel's steps do not map to years the way the start wheel's do.
		assertEquals((thisYear - 6) + "年 - " + (thisYear - 1) + "年", text(work, R.id.basework_startTime_et));

		// An empty hospital name is refused with ediHospitalName.
		type(work, R.id.basework_hosname_et, "");
		click(work, R.id.basework_submit_iv);
		assertEquals(app().getString(R.string.ediHospitalName), ShadowToast.getTextOfLatestToast());
		type(work, R.id.basework_hosname_et, "京华医院东院");
		click(work, R.id.basework_submit_iv);
		waitFor("saved", work::isFinishing);
		assertEquals(3, doctor(0).getInt("job_title"));
		assertEquals(String.valueOf(thisYear - 6), doctor(0).getString("practise_start"));
		assertEquals(String.valueOf(thisYear - 1), doctor(0).getString("practise_end"));
		assertEquals("京华医院东院", doctor(0).getString("hospital_name"));

		MainUserActivity user = Robolectric.buildActivity(MainUserActivity.class).setup().get();
		// The own tab shows the new title once the save is done.
		assertEquals("主治医师", text(user, R.id.activity_main_user_head_level_tv));
	}
}
