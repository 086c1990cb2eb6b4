/*
 * Checks the user tab: which screens its rows start when logged out and logged in, logout clearing
 * the stored login, sending feedback, the about screen, the version check with its download and
 * install, and the rating link. A test clicks a row and compares the class of the next started
 * activity, because Robolectric records the start without running that activity. The version test
 * edits the server's version record and mounts external storage before the download. It then
 * compares the saved APK byte for byte with target/doctor.apk.
 */
package com.norvinia.doctor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.norvinia.doctor.AppTest;
import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.SysConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserTabTest extends AppTest {

	private static MainUserActivity userTab() {
		return Robolectric.buildActivity(MainUserActivity.class).setup().get();
	}

	/**
	 * Clicks a row and returns the class name of the activity it started. getNextStartedActivity
	 * also removes that intent from the queue, so each call sees only its own click.
	 */
	private static String nextScreen(MainUserActivity user, int row) {
		click(user, row);
		return shadowOf(user).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutRowsLeadToLoginAndLoggedInOpenTheirScreensUntilLogout() {
		MainUserActivity user = userTab();
		// While logged out, the order, feedback and head rows all lead to the login screen.
		assertEquals(StartLoginActivity.class.getName(), nextScreen(user, R.id.activity_main_user_myOrder_lineatlayout_use));
		assertEquals(StartLoginActivity.class.getName(), nextScreen(user, R.id.activity_main_user_feedBack_linearlayout_use));
		assertEquals(StartLoginActivity.class.getName(), nextScreen(user, R.id.activity_main_user_head_imageView));

		login();
		// A new tab is built after login so that it reads the login state.
		user = userTab();
		assertEquals(UserOrderListActivity.class.getName(), nextScreen(user, R.id.activity_main_user_myOrder_lineatlayout_use));
		assertEquals(MoreSuggestActivity.class.getName(), nextScreen(user, R.id.activity_main_user_feedBack_linearlayout_use));
		assertEquals(UserAllInfoActivity.class.getName(), nextScreen(user, R.id.activity_main_user_head_imageView));
		assertEquals("退出当前账号", text(user, R.id.activity_main_user_exitOrLogin_tv));

		click(user, R.id.activity_main_user_exitOrLogin_tv);
		// Logout leaves empty strings rather than removing the keys: a missing key would return
		// the "x" default, so "" proves the value is present and empty.
		assertEquals("", app().getSharedPreferences("norviniaDoctor", 0).getString("phone", "x"));
		assertEquals("", app().getSharedPreferences("norviniaDoctor", 0).getString("password", "x"));
		assertEquals("", app().getSharedPreferences("norviniaDoctor", 0).getString("did", "x"));
		assertEquals("登录/注册", text(user, R.id.activity_main_user_head_nickname_textView));
		// The header is back to its logged-out text with the level hidden, and the same row now
		// leads to login.
		assertFalse(shown(user, R.id.activity_main_user_head_level_tv));
		assertEquals(StartLoginActivity.class.getName(), nextScreen(user, R.id.activity_main_user_exitOrLogin_tv));
	}

	@Test
	public void feedbackOfFifteenCharactersOrMoreReachesTheServer() throws Exception {
		login();
		MoreSuggestActivity suggest = Robolectric.buildActivity(MoreSuggestActivity.class).setup().get();
		// Fourteen characters, one short of the minimum, so the text is refused locally with the
		// noticeSugWord toast.
		type(suggest, R.id.activity_more_suggest_back_edittext, "十四个字的意见还不够长啊啊啊");
		click(suggest, R.id.activity_more_suggest_submit_imageView);
		assertEquals(app().getString(R.string.noticeSugWord), ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.activity_more_suggest_back_edittext, "希望增加按项目筛选咨询的功能，谢谢！");
		click(suggest, R.id.activity_more_suggest_submit_imageView);
		waitFor("sent", suggest::isFinishing);
		JSONArray feedback = server.data().getJSONArray("feedback");
		// Exactly one feedback entry is stored, with ud_id held as the string "1".
		assertEquals(1, feedback.length());
		assertEquals("希望增加按项目筛选咨询的功能，谢谢！", feedback.getJSONObject(0).getString("content"));
		assertEquals("1", feedback.getJSONObject(0).getString("ud_id"));
	}

	@Test
	public void aboutShowsTheVersionAndTheServicePhone() {
		// The About row is clicked on a fresh tab, and next picks up the activity it started.
		MoreAboutUsActivity about = next(userTabClicked(R.id.activity_main_user_aboutUs_linearlayout_use), MoreAboutUsActivity.class);
		assertEquals("V1.0", text(about, R.id.activity_more_aboutUs_version_textView));
		assertEquals(SysConfig.Phone, text(about, R.id.activity_more_aboutUs_phoneNumber_textView));
	}

	/**
	 * Builds a tab and clicks one row, returning the tab so that the started activity can be read
	 * from it.
	 */
	private static MainUserActivity userTabClicked(int row) {
		MainUserActivity user = userTab();
		click(user, row);
		return user;
	}

	@Test
	public void checkVersionSaysNewestOrDownloadsTheNewerApkAndHandsItOn() throws Exception {
		// The server's version is not newer at first, so the check ends with the mostNewVersion
		// toast.
		MainUserActivity user = userTabClicked(R.id.activity_main_user_checkVersion_linearlayout_use);
		waitForToast(app().getString(R.string.mostNewVersion));

		// Raising the server's version to 1.1 makes an update available. External storage is
		// mounted because the download is saved under SysConfig.SDCardPath.
		server.data().getJSONObject("version").put("version", "1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(user, R.id.activity_main_user_checkVersion_linearlayout_use);
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Peeking leaves the intent queued, so the next line can still take it.
		waitFor("installer", () -> shadowOf(user).peekNextStartedActivity() != null);
		Intent install = shadowOf(user).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK is saved as download/norviniaDoctor.apk under SysConfig.SDCardPath, and the
		// install intent points at that file with the package-archive type.
		File apk = new File(SysConfig.SDCardPath + "download", "norviniaDoctor.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("target/doctor.apk")), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void rateTheAppAsksTheMarket() {
		MainUserActivity user = userTabClicked(R.id.activity_main_user_giveRank_linearlayout_use);
		// The rating row starts a market view intent for the app's own package.
		Intent market = shadowOf(user).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.norvinia.doctor", market.getDataString());
	}
}
