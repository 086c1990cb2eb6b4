/*
 * Launches the app as the launcher would, against the server AppTest starts. It then waits until
 * some ListView holds more rows than its headers and footers and no visible ImageView lacks a
 * drawable. Finally it draws the decor view into a bitmap, saves it as target/start.png and prints
 * every visible non-empty text, depth first.
 */
package com.norvinia.doctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn test -Dtest=Start): the host's part. With the stand-in server running and the app
 * pointed at it (AppTest), it starts the activity of the manifest's launcher entry, waits until
 * the first screen has loaded from the server, writes target/start.png and prints the texts on it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// The launcher activity comes from the manifest, so the test names no screen class.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		waitFor("the first screen's rows", () -> loadedList(root));
		waitFor("its pictures", () -> !pendingImage(root));
		// The NATIVE graphics mode makes this drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/start.png. On the screen:");
		printTexts(root);
	}

	private static boolean loadedList(View view) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Header and footer rows, such as PullToRefreshListView's loading rows, don't count as
			// loaded data.
			return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (loadedList(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** A shown picture still loading: a visible ImageView without a drawable. */
	private static boolean pendingImage(View view) {
		// Hidden subtrees are skipped, so their empty ImageViews don't hold up the wait.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof ImageView) {
			return ((ImageView) view).getDrawable() == null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (pendingImage(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each text is indented by two spaces; hidden views and their children are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
