/*
 * Base class for the app's Robolectric tests. It starts one StandInServer per sandbox, points the
 * app at it through the doctor.api property, and gives tests helpers that drive screens and wait
 * on the main looper. serverDown and serverUp take the server off its port and put it back, and
 * resetServer restores it before the next test if one left it down. Helpers for the camera,
 * gallery and cropper write real JPEG files and feed results back as the system would.
 */
package com.norvinia.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.SysConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

/**
 * Runs the app under Robolectric with the real TabActivity against the stand-in server, started
 * in-process once per sandbox and reset before each test; SysConfig.APIhost points at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.RealTabActivity.class, AppTest.RealTabHost.class, AppTest.RealTabSpec.class,
		AppTest.NoSdkSandbox.class })
public abstract class AppTest {
	// Credentials that login() types.
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	// Static, so it outlives each test class within a sandbox; startServer creates it only while
	// it is null.
	protected static StandInServer server;
	private static HttpServer stranger;
	// Non-zero only while serverDown has the server off its port; resetServer and serverUp use it
	// to bring the server back.
	private static int port;

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Answers false for every intent, so no started activity is taken for an SDK sandbox one.
	// isInAndroidSdk=false marks the shadowed class as not part of the Android SDK.
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			return false;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new StandInServer(0, "stubs/data.json", "src/main/assets/area.json");
			server.start();
			// Set once; serverUp reopens on the same port, so this base keeps working.
			System.setProperty("doctor.api", server.base());
		}
	}

	@Before
	public void resetServer() throws Exception {
		// A test that ended with the server down must not leave the next test without it.
		if (port != 0) {
			serverUp();
		}
		server.reset();
	}

	/**
	 * Takes the stand-in off its port until serverUp(): with answer null nothing answers there,
	 * as on a lost network; else a bare server gives every call that answer.
	 */
	protected static void serverDown(String answer) throws IOException {
		// Remembered so serverUp reopens on the same port the app already uses.
		port = server.getPort();
		server.stop();
		if (answer != null) {
			// Backlog 0 means the system default. Every path gets status 200 with the given text
			// as its body.
			stranger = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			stranger.createContext("/", ex -> {
				byte[] body = answer.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			});
			stranger.start();
		}
	}

	/** The stand-in back on its port, in the data file's state. */
	protected static void serverUp() throws Exception {
		if (stranger != null) {
			stranger.stop(0);
			stranger = null;
		}
		// A fresh server from the data file, so changes made through the old one before serverDown
		// are gone.
		server = new StandInServer(port, "stubs/data.json", "src/main/assets/area.json");
		server.start();
		port = 0;
	}

	protected static APP app() {
		return (APP) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, a frame at a time, until the condition holds; ten seconds at most. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// A wall-clock deadline of ten seconds; fail throws AssertionError and ends the test.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round runs 16ms of looper time, about one frame, which handles due posts and
			// delayed messages. The 20ms sleep lets background threads, such as HTTP calls, make
			// progress between rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		// Compares only the latest toast, so an earlier toast with this text no longer counts once
		// another has shown.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs what the click posted to the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The drawable resource an ImageView shows. */
	protected static int resId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** A list row's text, as the list's adapter makes the row. */
	protected static String row(ListView list, int position, int id) {
		// On a list with header rows, getAdapter returns the wrapping adapter, so for
		// PullToRefreshListView position 0 is the refresh header and data starts at 1. The row is
		// built fresh, with no recycled view.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The server's record of a seeded doctor (0 is the one login() uses). */
	protected static JSONObject doctor(int index) throws Exception {
		return server.data().getJSONArray("doctors").getJSONObject(index);
	}

	/** A picture file, as the camera, the gallery or the cropper would write it. */
	protected static void picture(File file) throws Exception {
		// The image is 200×150 and filled with 0x66BB6A, the colour that showsPicture checks for.
		BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 150; y++) {
				image.setRGB(x, y, 0x66BB6A);
			}
		}
		// Creates missing folders so any target path can be written.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
	}

	/**
	 * Whether the view shows a picture that picture() wrote: in the native graphics mode, its
	 * middle pixel is that green, give or take what JPEG loses.
	 */
	protected static boolean showsPicture(ImageView view) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Each channel may differ from 0x66, 0xBB and 0x6A by at most 7.
		int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		return Math.abs(Color.red(c) - 0x66) < 8 && Math.abs(Color.green(c) - 0xBB) < 8 && Math.abs(Color.blue(c) - 0x6A) < 8;
	}

	/** Answers the cropper the screen asked for from a picture, writing what it would write. */
	protected static void crop(Activity screen, Uri from) throws Exception {
		// Waits until the next start that expects a result is the crop action; an earlier pending
		// start, such as the gallery, must already have been taken.
		waitFor("cropper", () -> shadowOf(screen).peekNextStartedActivityForResult() != null
				&& "com.android.camera.action.CROP".equals(shadowOf(screen).peekNextStartedActivityForResult().intent.getAction()));
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		// Checks the request code, input Uri and output Uri the screen sent. It then writes a
		// picture where the cropper would and answers RESULT_OK with no data, matched to the crop
		// request.
		assertEquals(4162, crop.requestCode);
		assertEquals(from, crop.intent.getData());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(Uri.parse(SysConfig.IMAGE_FILE_URI), out);
		picture(new File(out.getPath()));
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	/** Drags a wheel (ScrollerNumberPicker) up by so many of its 40dp items. */
	protected static void spin(View wheel, float items) {
		// by is in pixels: 1.5 items at density 2 is 120px. The drag runs upward from y 400 in a
		// single move.
		float by = items * 40 * wheel.getResources().getDisplayMetrics().density;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400 - by, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400 - by, 0));
	}

	/** The reply input dialog, the last one shown. */
	protected static Dialog replyDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches newest first, so the last reply dialog shown wins over earlier ones.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(R.id.item_subreply_et) != null) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no reply input was shown");
	}

	/**
	 * The system's media scanner, for the camera: it is asked to scan the file an
	 * ACTION_IMAGE_CAPTURE intent names and, with no media store here, answers the file's own uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle answer = new Bundle();
			answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(path)));
			return answer;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Once mediaScanner() has registered this provider, every query gets no cursor, so
			// UtilsTools.getImageAbsolutePath finds no path for media Uris.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	protected static void mediaScanner() {
		// Registers the provider under the media store's authority.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The screen the activity started next, which must be of this class, brought up. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the new screen through create, start, post-create, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs the seeded doctor in through the login screen. */
	protected static void login() {
		com.norvinia.doctor.activity.StartLoginActivity login = Robolectric
				.buildActivity(com.norvinia.doctor.activity.StartLoginActivity.class).setup().get();
		type(login, R.id.start_login_account_edittext_use, PHONE);
		type(login, R.id.start_login_password_edittext_use, PASSWORD);
		click(login, R.id.start_login_loginButton_textview);
		// Done once the login screen is finishing; otherwise waitFor fails after ten seconds.
		waitFor("login", login::isFinishing);
	}
}
