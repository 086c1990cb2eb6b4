/*
 * Hosts four child activities in a tab host driven by a custom bottom bar, and on creation also
 * starts a version check and a silent login from saved credentials. Both network calls go through
 * one Volley queue and report back on the main thread. When the server reports a different
 * version, the update dialog starts a worker thread that downloads the package to external
 * storage. That thread shares progress, mSavePath, mProgress and version with myHandler, which
 * relays its state to the UI. A finished download is installed only after its signatures match the
 * running app.
 */
package com.norvinia.doctor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_DoctorUser;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.entity.Entity_Version;
import com.norvinia.doctor.tools.UtilsTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MainTabActivity extends TabActivity implements View.OnClickListener {
	private RequestQueue mQueue;
	private APP mApp;
	private MainTabActivity mContext;
	private ImageView img_consult, img_community, img_message, img_user;
	private TextView tv_consult, tv_community, tv_message, tv_user;
	/**
	 * Static, so it is shared across instances of this activity; it is assigned in InitTabHost
	 * before any onClick can use it.
	 */
	private static TabHost mTabHost;
	private Intent mConsultIntent;
	private Intent mCommunityIntent;
	private Intent mMessageIntent;
	private Intent mUserIntent;

	/* Download */
	private static final String APK_NAME = "norviniaDoctor.apk";
	private ProgressDialog mProgress;
	private static final int DOWNLOADING = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = 3;
	/**
	 * Written by the download thread before the file is created; installApk rebuilds the same path
	 * from it to find the package.
	 */
	private String mSavePath;
	/**
	 * Percentage written by the worker thread and read by myHandler when a DOWNLOADING message
	 * arrives.
	 */
	private int progress;
	private boolean cancelUpdate = false;
	/**
	 * Null until the version-check response succeeds; OptUpdate, showUpdateDialog and the download
	 * thread all dereference it, so they only run after that response.
	 */
	private Entity_Version version;

	/* SharedPreferences */
	private SharedPreferences sp;
	private String Username;
	private String UserPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabs);
		mContext = this;
		mQueue = Volley.newRequestQueue(mContext);
		mApp = (APP) getApplication();
		/* Init Tab Content */
		mConsultIntent = new Intent(this, MainConsultActivity.class);
		mCommunityIntent = new Intent(this, MainCommunityActivity.class);
		mMessageIntent = new Intent(this, MainMessageActivity.class);
		mUserIntent = new Intent(this, MainUserActivity.class);
		findViewById(R.id.main_bottom_1).setOnClickListener(this);
		findViewById(R.id.main_bottom_2).setOnClickListener(this);
		findViewById(R.id.main_bottom_3).setOnClickListener(this);
		findViewById(R.id.main_bottom_4).setOnClickListener(this);
		img_consult = (ImageView) findViewById(R.id.main_img_1);
		img_community = (ImageView) findViewById(R.id.main_img_2);
		img_message = (ImageView) findViewById(R.id.main_img_3);
		img_user = (ImageView) findViewById(R.id.main_img_4);
		tv_consult = (TextView) findViewById(R.id.main_tv_1);
		tv_community = (TextView) findViewById(R.id.main_tv_2);
		tv_message = (TextView) findViewById(R.id.main_tv_3);
		tv_user = (TextView) findViewById(R.id.main_tv_4);
		// The intents and the bottom-bar views must already be assigned, because InitTabHost adds
		// the tabs and calls setSelectedIndex, which restyles those views.
		InitTabHost();
		// Both calls only enqueue requests and return at once; their results arrive later through
		// the listeners.
		API_CheckNewVersion();
		initApp();
	}

	private void InitTabHost() {
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost
				.newTabSpec("Consult")
				.setIndicator("咨询",
						getResources().getDrawable(R.drawable.tab_consult_act))
				.setContent(mConsultIntent));
		mTabHost.addTab(mTabHost
				.newTabSpec("Community")
				.setIndicator("社区",
						getResources().getDrawable(R.drawable.tab_community_act))
				.setContent(mCommunityIntent));
		mTabHost.addTab(mTabHost
				.newTabSpec("Message")
				.setIndicator("消息",
						getResources().getDrawable(R.drawable.tab_messaged_act))
				.setContent(mMessageIntent));
		mTabHost.addTab(mTabHost
				.newTabSpec("User")
				.setIndicator("我的",
						getResources().getDrawable(R.drawable.tab_mine_act))
				.setContent(mUserIntent));
		// The bottom bar is separate from the tab indicators, so its highlight has to be set by
		// hand to match the first tab.
		setSelectedIndex(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_bottom_1:
			setSelectedIndex(0);
			mTabHost.setCurrentTabByTag("Consult");
			break;
		case R.id.main_bottom_2:
			setSelectedIndex(1);
			mTabHost.setCurrentTabByTag("Community");
			break;
		case R.id.main_bottom_3:
			// mApp.mUser is set only by a successful login, so without it the login screen opens
			// and the tab and highlight stay as they were.
			if (mApp.mUser != null) {
				setSelectedIndex(2);
				mTabHost.setCurrentTabByTag("Message");
			} else {
				Intent intent = new Intent(this, StartLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.main_bottom_4:
			setSelectedIndex(3);
			mTabHost.setCurrentTabByTag("User");
			break;
		}
	}

	/**
	 * Clears all four items to the inactive look, then highlights one; an index outside 0 to 3
	 * leaves every item inactive.
	 */
	private void setSelectedIndex(int index) {
		img_consult.setImageResource(R.drawable.tab_consult);
		img_community.setImageResource(R.drawable.tab_community);
		img_message.setImageResource(R.drawable.tab_messaged);
		img_user.setImageResource(R.drawable.tab_mine);
		tv_consult.setTextColor(getResources().getColor(R.color.grey_dark));
		tv_community.setTextColor(getResources().getColor(R.color.grey_dark));
		tv_message.setTextColor(getResources().getColor(R.color.grey_dark));
		tv_user.setTextColor(getResources().getColor(R.color.grey_dark));
		switch (index) {
		case 0:
			img_consult.setImageResource(R.drawable.tab_consult_act);
			tv_consult.setTextColor(getResources().getColor(R.color.main));
			break;
		case 1:
			img_community.setImageResource(R.drawable.tab_community_act);
			tv_community.setTextColor(getResources().getColor(R.color.main));
			break;
		case 2:
			img_message.setImageResource(R.drawable.tab_messaged_act);
			tv_message.setTextColor(getResources().getColor(R.color.main));
			break;
		case 3:
			img_user.setImageResource(R.drawable.tab_mine_act);
			tv_user.setTextColor(getResources().getColor(R.color.main));
			break;
		}
	}

	private void initApp() {
		sp = getSharedPreferences("norviniaDoctor", 0);
		Username = sp.getString("phone", "");
		UserPwd = sp.getString("password", "");
		// Both values must be non-empty; for example, a stored phone with an empty password makes
		// no login attempt.
		boolean isLogin = !TextUtils.isEmpty(Username)
				&& !TextUtils.isEmpty(UserPwd);
		if (isLogin) {
			API_Login();
		}
	}

	private void API_Login() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				SysConfig.LoginAPI, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Entity_Returns Re = new Entity_Returns(response);
						// A code of 0 marks success; any other code shows the server's message and
						// leaves mApp.mUser unchanged.
						if (Re.getCode() == 0) {
							mApp.mUser = new Entity_DoctorUser(Re.getResult());
							// The user id is written to the same preferences file that the
							// credentials were read from.
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("did",
									String.valueOf(mApp.mUser.getDid()));
							edit.commit();
							UtilsTools.MsgBox(mContext, "欢迎回来 "
									+ mApp.mUser.getLast_name()
									+ mApp.mUser.getFirst_name());
						} else {
							UtilsTools.MsgBox(mContext, Re.getMessage());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UtilsTools.MsgBox(mContext, mContext.getResources()
								.getString(R.string.networkOnAvailable));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", Username);
				map.put("password", UserPwd);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	private void API_CheckNewVersion() {
		// With no method argument this is a GET, and the query values are fixed.
		StringRequest stringRequest = new StringRequest(
				SysConfig.CheckNewVersion + "?type=2&platform=1",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Entity_Returns Re = new Entity_Returns(response);
						// A non-zero code is ignored without any message, so no update is offered.
						if (Re.getCode() == 0) {
							version = new Entity_Version(Re.getResult());
							OptUpdate();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UtilsTools.MsgBox(mContext, mContext.getResources()
								.getString(R.string.networkOnAvailable));
					}
				});
		mQueue.add(stringRequest);
	}

	protected void OptUpdate() {
		// Any difference counts, not only a newer version: "1.2" and "1.2.0" are treated as
		// different, while letter case is ignored. An update_type of 2 makes the update mandatory.
		if (!version.getVersion().equalsIgnoreCase(
				UtilsTools.GetAppVersion(mContext))) {
			// 发现新版本，提示用户更新
			showUpdateDialog(version.getUpdate_type() == 2);
		}
	}

	private void showUpdateDialog(boolean isForced) {
		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setTitle("提示");
		build.setMessage(version.getDescription());
		build.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Created here, before the thread starts, because both the thread and the handler
				// use it.
				mProgress = new ProgressDialog(mContext);
				mProgress.setTitle("正在下载");
				mProgress.setMessage("请稍候...");
				mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgress.setCancelable(false);
				mProgress.show();
				downloadApk();
			}
		});
		// A forced update has no negative button and cannot be cancelled, so the user can only
		// leave the dialog through the update button.
		if (isForced) {
			build.setTitle("检测到新版本，需要更新！");
			build.setCancelable(false);
		} else {
			build.setTitle("检测到新版本，是否要更新？");
			build.setNegativeButton("取消", null);
		}
		build.show();
	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and can touch the dialogs.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// Reached only after the read loop hits end of stream.
				installApk();
				break;
			case DOWNLOAD_FAILED:
				UtilsTools.MsgBox(mContext, getResources().getString(R.string.networkOnAvailable));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void installApk() {
		File apkfile = new File(mSavePath, APK_NAME);
		// A missing file ends the install without any message.
		if (!apkfile.exists()) {
			return;
		}
		// A package that fails the signature check is deleted, so a later attempt will not find
		// it.
		if (!isSameSigner(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		// The app's own process ends right after the installer is launched.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns true only when the archive parses, carries signatures, names this app's package, and
	 * its signature array equals the installed one element by element, in order.
	 */
	private boolean isSameSigner(File apkfile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// When storage is not mounted, nothing is downloaded and no message is sent, but
				// the progress dialog is still dismissed at the end.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					mSavePath = SysConfig.SDCardPath + "download";
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					URL url = new URL(version.getDownload());
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// Used as the denominator for the percentage.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					File apkFile = new File(mSavePath, APK_NAME);
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					do {
						int numread = is.read(buf);
						count += numread;
						// For example, with 2048 of 4096 bytes read, the result is 2048 / 4096 *
						// 100 = 50.
						progress = (int) (((float) count / length) * 100);
						myHandler.sendEmptyMessage(DOWNLOADING);
						// A read of -1 marks end of stream; the finish message is sent before
						// anything is written, and the loop ends.
						if (numread <= 0) {
							myHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			} catch (IOException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			} finally {
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) conn.disconnect();
			}
			// Reached after a finish, a failure, or when storage is not mounted, so the dialog
			// does not stay open in any of those cases.
			mProgress.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers along with the activity, so no further requests are
		// processed.
		mQueue.stop();
	}
}
