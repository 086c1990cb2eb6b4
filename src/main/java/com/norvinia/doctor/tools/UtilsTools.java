/*
 * Static helpers the screens share: toasts, one loading dialog, version and phone-number checks,
 * Unix-second time formatting, and the pick, crop and compress steps for pictures. pickImageUri
 * and cropImageUri only start activities. Their answers come back through the caller's
 * onActivityResult, where getRealUri and CompressLocalBitmap take over.
 */
package com.norvinia.doctor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 通用工具：提示、加载框、版本、手机号、时间格式和图片处理
 */
public class UtilsTools {

	/**
	 * The one loading dialog that start/stopProgressDialog share across screens.
	 */
	private static CustomProgressDialog progressDialog;

	// 1 开头，第二位 3-9，共 11 位
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static void MsgBox(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Creates the dialog only when none is held, so a second start before stop reuses the first
	 * dialog and its context.
	 */
	public static void startProgressDialog(Context context) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
		}
		progressDialog.show();
	}

	public static void stopProgressDialog(Context context) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next start builds a dialog on that caller's context.
			progressDialog = null;
		}
	}

	/** The app's versionName from its manifest. */
	public static String GetAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isMobileNO(String mobiles) {
		// Null is rejected before matching; spaces or a leading +86 fail the pattern.
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/** A Unix time in seconds as a date, e.g. "2015-06-01". */
	public static String Timestamp_to_String1(String time) {
		// Seconds times 1000 give Date's milliseconds, and a non-numeric string throws
		// NumberFormatException. A new formatter is made per call and uses the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(time) * 1000));
	}

	/** A Unix time in seconds as date and time, e.g. "2015-06-01 14:30". */
	public static String Timestamp_to_String2(String time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time) * 1000));
	}

	/**
	 * A Unix time in seconds relative to now: under a minute 刚刚, then N分钟前, N小时前 and N天前;
	 * from 30 days on the date itself.
	 */
	public static String getStandardDate(String time) {
		// Each step divides down to whole units: 90s gives 1分钟前, 7200s gives 2小时前, and 2592000s
		// (30 days) falls through to the date. A future time gives a negative difference and so
		// 刚刚.
		long seconds = System.currentTimeMillis() / 1000 - Long.parseLong(time);
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 60 * 60) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 60 * 60) {
			return seconds / (60 * 60) + "小时前";
		} else if (seconds < 30 * 24 * 60 * 60) {
			return seconds / (24 * 60 * 60) + "天前";
		}
		return Timestamp_to_String1(time);
	}

	public static int getCurScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Asks the gallery for an image; the answer comes back to onActivityResult. */
	public static void pickImageUri(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** The gallery's answer as a file Uri, or as it came when no file stands behind it. */
	public static Uri getRealUri(Activity activity, Intent data) {
		Uri uri = data.getData();
		String path = getImageAbsolutePath(activity, uri);
		// Falls back to the content Uri when the resolver finds no path.
		return path == null ? uri : Uri.fromFile(new File(path));
	}

	/** Asks the system cropper to crop the image at in into out; the answer comes back for result. */
	public static void cropImageUri(Activity activity, Uri in, Uri out, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(in, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		// With return-data false, the cropper writes to out instead of sending the bitmap back in
		// the result.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Shrinks the photo at path in place: decoded at 1/sampleSize, scaled by scale and written back
	 * as JPEG of the given quality. False when the file can't be read or written.
	 */
	public static boolean CompressLocalBitmap(String path, int sampleSize, float scale, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		// inSampleSize 2 on a 4000×3000 photo decodes about 2000×1500; scale 0.5 then gives
		// 1000×750.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return false;
		}
		// Math.max keeps both sides at least 1px, because createScaledBitmap rejects zero.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		// Opening the stream truncates the file, so this step comes only after decoding has
		// finished.
		try (FileOutputStream out = new FileOutputStream(path)) {
			return scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The file path behind a file or media Uri, or null. */
	public static String getImageAbsolutePath(Activity context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Non-file Uris are asked for their DATA column. No cursor or no row yields null, and
		// getColumnIndexOrThrow throws if the provider lacks the column.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
