/*
 * Reads a whole asset into memory, 4 KB at a time.
 */
package com.norvinia.doctor.picker;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files shipped in assets.
 */
public class FileUtil {

	/** The asset's text (UTF-8), or "" when it can't be read. */
	public static String readAssets(Context context, String name) {
		// The stream is closed on every path, and read returns -1 at the end, which ends the loop.
		// A failed open or read gives "", which a JSON parser then rejects.
		try (InputStream in = context.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
