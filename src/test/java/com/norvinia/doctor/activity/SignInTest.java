/*
 * Drives the login, sign-up and password-reset screens under Robolectric against the test server
 * held by AppTest. Each test checks the local input rules first, then a refusal from the server,
 * then what a success leaves in the norviniaDoctor preferences and in app().mUser. A test builds
 * its activity, types into fields, clicks the submit view and reads back the latest toast. Local
 * checks are asserted right after the click, while server answers are awaited with waitFor or
 * waitForToast. A success is judged by the activity finishing, after which the stored phone,
 * password and did are read.
 */
package com.norvinia.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.norvinia.doctor.AppTest;
import com.norvinia.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

	/**
	 * Opens the same preferences file and mode the app writes after a login, so the assertions see
	 * what a later launch would load.
	 */
	private static SharedPreferences prefs() {
		return app().getSharedPreferences("norviniaDoctor", 0);
	}

	/**
	 * Resolves string resources so that toast checks follow the app's own wording.
	 */
	private static String string(int id) {
		return app().getString(id);
	}

	@Test
	public void loginRefusesBadInputThenSavesTheDoctorWhomTheUserTabShows() {
		StartLoginActivity login = Robolectric.buildActivity(StartLoginActivity.class).setup().get();
		// Ten digits, so the phone check rejects it before any request and its toast is already
		// the latest when the click returns.
		type(login, R.id.start_login_account_edittext_use, "1380000000");
		type(login, R.id.start_login_password_edittext_use, PASSWORD);
		click(login, R.id.start_login_loginButton_textview);
		assertEquals(string(R.string.ediRightPhoneNum), ShadowToast.getTextOfLatestToast());
		type(login, R.id.start_login_account_edittext_use, PHONE);
		// With PHONE now valid, a one-character password trips the local check in the same
		// synchronous way.
		type(login, R.id.start_login_password_edittext_use, "1");
		click(login, R.id.start_login_loginButton_textview);
		assertEquals(string(R.string.rightPwd), ShadowToast.getTextOfLatestToast());
		// This password passes the local checks, so the refusal comes from the server and has to
		// be awaited, and the screen stays open.
		type(login, R.id.start_login_password_edittext_use, "wrongpass");
		click(login, R.id.start_login_loginButton_textview);
		waitForToast("密码错误");
		assertFalse(login.isFinishing());

		type(login, R.id.start_login_password_edittext_use, PASSWORD);
		click(login, R.id.start_login_loginButton_textview);
		// Finishing is the success signal, so the preferences are read only after it, once the
		// write has happened.
		waitFor("login", login::isFinishing);
		assertEquals(PHONE, prefs().getString("phone", ""));
		assertEquals(PASSWORD, prefs().getString("password", ""));
		// did "1" is the id the test server holds for the PHONE account.
		assertEquals("1", prefs().getString("did", ""));

		// A fresh main screen takes the doctor from the stored login, so the user tab shows the
		// name and level without a new login.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		click(main, R.id.main_bottom_4);
		Activity user = main.getLocalActivityManager().getActivity("User");
		assertEquals("王建国", text(user, R.id.activity_main_user_head_nickname_textView));
		assertEquals("主任医师", text(user, R.id.activity_main_user_head_level_tv));
		assertTrue(shown(user, R.id.activity_main_user_head_level_tv));
		ImageView head = (ImageView) user.findViewById(R.id.activity_main_user_head_imageView);
		// The head picture arrives later, so the wait ends only when the drawable no longer comes
		// from the R.drawable.head resource.
		waitFor("head picture", () -> Shadows.shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.head);
	}

	@Test
	public void signUpWithTheCodeSentToAFreePhoneLogsIn() {
		StartRegisterActivity register = Robolectric.buildActivity(StartRegisterActivity.class).setup().get();
		type(register, R.id.register_phoneNumber_editText, PHONE);
		// PHONE is already registered, so the server refuses to send it a code.
		click(register, R.id.register_getVerify_textView);
		waitForToast("该手机号已注册");

		// An unused number gets a code, after which the button counts down in seconds and stays
		// disabled.
		type(register, R.id.register_phoneNumber_editText, "13912345678");
		click(register, R.id.register_getVerify_textView);
		waitForToast(string(R.string.verfiyHasSend));
		waitFor("countdown", () -> text(register, R.id.register_getVerify_textView).matches("\\d+秒后重新获取"));
		assertFalse(register.findViewById(R.id.register_getVerify_textView).isEnabled());

		// Reads the code the test server issued. The next step types a code that cannot equal it:
		// 4321 when the real one is 1234, otherwise 1234.
		String code = server.codeFor("13912345678");
		type(register, R.id.register_password_editText, "abcde1");
		type(register, R.id.register_identifyingCode_editText, code.equals("1234") ? "4321" : "1234");
		click(register, R.id.register_submit_textView);
		waitForToast("验证码错误或已失效");
		type(register, R.id.register_identifyingCode_editText, code);
		click(register, R.id.register_submit_textView);
		waitFor("sign-up", register::isFinishing);
		// The new doctor has did 3, both in memory and in the stored login, so sign-up ends logged
		// in.
		assertEquals(3, app().mUser.getDid());
		assertEquals("13912345678", prefs().getString("phone", ""));
		assertEquals("3", prefs().getString("did", ""));
	}

	@Test
	public void passwordResetsWithTheCodeWhenBothEntriesMatch() throws Exception {
		StartFindPwdActivity find = Robolectric.buildActivity(StartFindPwdActivity.class).setup().get();
		type(find, R.id.start_find_pwd_phoneNumber_editText, PHONE);
		click(find, R.id.start_find_pwd_getVerify_textView);
		waitForToast(string(R.string.verfiyHasSend));
		type(find, R.id.start_find_pwd_identifyingCode_editText, server.codeFor(PHONE));
		type(find, R.id.start_find_pwd_password_editText, "newpass1");
		// Different entries are caught locally, so the toast is checked at once without waiting.
		type(find, R.id.start_find_pwd_RepeatPassword_editText, "newpass2");
		click(find, R.id.start_find_pwd_submit_textView);
		assertEquals(string(R.string.pwdNoConsistent), ShadowToast.getTextOfLatestToast());

		type(find, R.id.start_find_pwd_RepeatPassword_editText, "newpass1");
		click(find, R.id.start_find_pwd_submit_textView);
		waitFor("reset", find::isFinishing);
		// The first doctor record on the server is the PHONE account; its password changes, and
		// the locally stored password matches it.
		assertEquals("newpass1", server.data().getJSONArray("doctors").getJSONObject(0).getString("password"));
		assertEquals("newpass1", prefs().getString("password", ""));
		// After the reset the app is logged in as did 1.
		assertEquals(1, app().mUser.getDid());
	}
}
