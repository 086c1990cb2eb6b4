/*
 * Runs UpImgTask's background and completion steps in order on the calling thread, so that thread
 * blocks until the upload answers.
 */
package com.norvinia.doctor.tools;

import java.io.File;

/**
 * 上传文件
 */
public class UploadUtil {

	/**
	 * Posts the file to url through UpImgTask, on the caller's thread, and returns the server's
	 * reply text, or null.
	 */
	public static String uploadFile(File file, String url) {
		UpImgTask task = new UpImgTask(null);
		String result = task.doInBackground(url, file.getPath());
		task.onPostExecute(result);
		return result;
	}
}
