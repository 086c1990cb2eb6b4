/*
 * Uploads one local file in the background as the raw body of an HTTP POST and returns the
 * server's reply text. Callers pass the URL first and the file path second to execute.
 * doInBackground creates the client, and onPostExecute shuts its connection manager down on the UI
 * thread once the request has ended.
 */
package com.norvinia.doctor.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 上传图片到服务器的方法
 * 
 */
public class UpImgTask extends AsyncTask<String, String, String> {

	/**
	 * Created in doInBackground and shut down in onPostExecute.
	 */
	private DefaultHttpClient httpClient = null;

	private Context context = null;

	private String pPath = null;	// 图片路径

	public UpImgTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		
		BasicHttpParams httpParams = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000); // 连接超时
		// Waits up to 5 seconds to connect, then up to 20 seconds for each read on the socket.
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000); // 请求超时
		// 设置 http 协议的版本,1.1/1.0/0.9
		httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1); // 设置http 版本为 1.1
		// 使用 org.apache.http.impl.client.DefaultHttpClient 发送请求
		httpClient = new DefaultHttpClient(httpParams);

		try {
			String url = params[0];

			HttpPost httppost = new HttpPost(url);
			pPath = params[1];
			File file = new File(pPath);
			
			// The whole file is sent as the request body, with a fixed binary content type and no
			// multipart form.
			FileEntity fileEntity = new FileEntity(file, "binary/octet-stream");
			httppost.setEntity(fileEntity);

			HttpResponse response = httpClient.execute(httppost);

			StatusLine statusLine = response.getStatusLine();
			// Only a 200 reply that has a body gives a result; any other status, or any exception,
			// makes the task return null, and exceptions are only logged.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					result = EntityUtils.toString(resEntity);
					// Releases the response stream once its text has been read.
					resEntity.consumeContent();
				}
			}

		} catch (Exception e) {

			Log.e("UP_event", e.toString());
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The client is created before the try block, so it is set here even when the upload
		// failed.
		httpClient.getConnectionManager().shutdown();
	}

}
