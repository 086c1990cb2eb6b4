/*
 * Shows the user-profile screen: a header with avatar, name and job title, plus rows for orders,
 * feedback, store rating, about, update check and login or logout. Every click goes through
 * onClick, which sends logged-out users to the login screen for account-bound rows. onResume
 * redraws the header from the application's shared mUser, so a login made on another screen shows
 * on return. The update path runs from API_CheckNewVersion through OptUpdate and showUpdateDialog
 * to downloadApkThread, which posts progress to myHandler on the main thread; the handler then
 * calls installApk. The fields version, mSavePath, progress and mProgress carry state between
 * these steps and must be set before the later steps read them.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.constant.SysStaticResource;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.entity.Entity_Version;
import com.norvinia.doctor.tools.ImageLoaderUtil;
import com.norvinia.doctor.tools.UtilsTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 用户类
 */
public class MainUserActivity extends Activity implements View.OnClickListener{
    
	private Context mContext;
	/**
	 * Server version data parsed in API_CheckNewVersion; OptUpdate, the update dialog and the
	 * download thread all read it, so it must be assigned before any of them run.
	 */
	private Entity_Version version;
	private ImageView head_imageView;
	private TextView head_nickname_textView;
	private TextView head_level_tv;
	private RelativeLayout linearlayout_head;
	private LinearLayout myOrder_lineatlayout_use;//我的订单
	private LinearLayout giveRank_linearlayout_use;
	private LinearLayout feedBack_linearlayout_use; // 意见反馈
	private LinearLayout aboutUs_linearlayout_use; // 关于我们
	private LinearLayout checkVersion_linearlayout_use; // 检查版本
	private TextView exitOrLogin_tv;
	private APP mApp;
	/**
	 * One Volley queue for this activity, created in onCreate and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	
	/* 下载中 */
	private static final int DOWNLOADING = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载失败 */
	private static final int DOWNLOAD_FAILED = 3;
	/* 下载保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;
	/* 更新进度条 */
	private ProgressDialog mProgress;
	/* 下载包文件名 */
	private static final String APK_NAME = "norviniaDoctor.apk";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_user);
		mApp = (APP) getApplication();
		requestQueue = Volley.newRequestQueue(this);
		mContext = this;
		// init must run before addListeners, because addListeners calls setOnClickListener on the
		// views that init looks up.
		init();
		addListeners();
	}


	private void init() {
		head_imageView = (ImageView) findViewById(R.id.activity_main_user_head_imageView);
		head_nickname_textView = (TextView) findViewById(R.id.activity_main_user_head_nickname_textView);
		head_level_tv = (TextView) findViewById(R.id.activity_main_user_head_level_tv);
		myOrder_lineatlayout_use = (LinearLayout) findViewById(R.id.activity_main_user_myOrder_lineatlayout_use);
		feedBack_linearlayout_use = (LinearLayout)findViewById(R.id.activity_main_user_feedBack_linearlayout_use);
		giveRank_linearlayout_use = (LinearLayout)findViewById(R.id.activity_main_user_giveRank_linearlayout_use);
		aboutUs_linearlayout_use = (LinearLayout)findViewById(R.id.activity_main_user_aboutUs_linearlayout_use);
		checkVersion_linearlayout_use = (LinearLayout)findViewById(R.id.activity_main_user_checkVersion_linearlayout_use);
		exitOrLogin_tv = (TextView)findViewById(R.id.activity_main_user_exitOrLogin_tv);
		linearlayout_head = (RelativeLayout) findViewById(R.id.activity_main_user_linearlayout_head);
	}

	private void addListeners() {
		head_imageView.setOnClickListener(this);
		head_nickname_textView.setOnClickListener(this);
		head_level_tv.setOnClickListener(this);
		myOrder_lineatlayout_use.setOnClickListener(this);
		feedBack_linearlayout_use.setOnClickListener(this);
		giveRank_linearlayout_use.setOnClickListener(this);
		aboutUs_linearlayout_use.setOnClickListener(this);
		checkVersion_linearlayout_use.setOnClickListener(this);
		linearlayout_head.setOnClickListener(this);
		exitOrLogin_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All header parts and rows share this one listener; the view id picks the action.
		switch (v.getId()) {
		case R.id.activity_main_user_myOrder_lineatlayout_use:
			
			// Orders need a logged-in user; when mApp.mUser is null the login screen opens
			// instead, and the feedback row and the header use the same check.
			if (mApp.mUser != null) {
				Intent intent = new Intent(mContext, UserOrderListActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, StartLoginActivity.class);
				startActivity(intent);
			}		
			break;
		case R.id.activity_main_user_feedBack_linearlayout_use:
			if (mApp.mUser != null) {
				Intent intent = new Intent(mContext, MoreSuggestActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, StartLoginActivity.class);
				startActivity(intent);
			}					
			break;
		case R.id.activity_main_user_giveRank_linearlayout_use:
			 // Opens the store's details page for this app's own package id;
			 // FLAG_ACTIVITY_NEW_TASK lets the store app start in its own task.
			 Uri uri = Uri.parse("market://details?id=" + getPackageName());  
			 Intent intentGive = new Intent(Intent.ACTION_VIEW, uri);  
			 intentGive.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			 startActivity(intentGive);   
			break;
			
		case R.id.activity_main_user_aboutUs_linearlayout_use:
			Intent intent = new Intent(mContext, MoreAboutUsActivity.class);
			startActivity(intent);
			break;
			
		case R.id.activity_main_user_checkVersion_linearlayout_use:						
			// Only queues the request; the outcome arrives later in the Volley listeners.
			API_CheckNewVersion();
			break;
			
		case R.id.activity_main_user_exitOrLogin_tv:
			if (mApp.mUser != null) {
				// Logout clears the in-memory user, then writes empty strings for the saved phone,
				// password and did in the same preferences file.
				mApp.mUser = null;
				SharedPreferences sp = getSharedPreferences("norviniaDoctor",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("phone", "");
				editor.putString("password", "");
				editor.putString("did", "");
				editor.commit();
				//注销推送
				Set<String> tagSet = new LinkedHashSet<String>();
				// Sets the push alias to null and the tags to an empty set, then resumes push for
				// this device.
				JPushInterface.setAliasAndTags(getApplicationContext(), null,tagSet, null);
				JPushInterface.resumePush(getApplicationContext());
				// The header is reset to the logged-out look here, since onResume does not run
				// again while this screen stays in front.
				head_imageView.setImageResource(R.drawable.head);
				head_level_tv.setVisibility(View.INVISIBLE);
				head_nickname_textView.setText("登录/注册");
				head_nickname_textView.setVisibility(View.VISIBLE);
				exitOrLogin_tv.setText("登录/注册");
			}else{
				Intent intent_login = new Intent(this,StartLoginActivity.class);
				startActivity(intent_login);
			}			
			break;
		// A tap on the avatar, name or level opens the full profile when logged in, otherwise the
		// login screen.
		case R.id.activity_main_user_head_imageView:
		case R.id.activity_main_user_head_nickname_textView:
		case R.id.activity_main_user_head_level_tv:
			
			if (mApp.mUser != null) {
				Intent intent_user = new Intent(mContext, UserAllInfoActivity.class);
				startActivity(intent_user);
			}else{
				Intent intent_login = new Intent(mContext, StartLoginActivity.class);
				startActivity(intent_login);
			}
			break;
		default:
			break;
		}
	}
		
	/**
	 * 版本更新检查
	 */
	private void API_CheckNewVersion() {
		// The query parameters type=2 and platform=1 are fixed; the reply is wrapped in
		// Entity_Returns, where code 0 means success and the result holds the version data.
		StringRequest stringRequest = new StringRequest(SysConfig.CheckNewVersion + "?type=2&platform=1", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Entity_Returns returns = new Entity_Returns(response);
				if (returns.getCode() == 0) {
					version = new Entity_Version(returns.getResult());				
					// OptUpdate reads the version field, so it is called only after that field is
					// assigned.
					OptUpdate();	
				}else {
					UtilsTools.MsgBox(mContext, returns.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley failure shows the same network-unavailable message.
				UtilsTools.MsgBox(mContext, mContext.getResources().getString(R.string.networkOnAvailable));
			}

		});		
		requestQueue.add(stringRequest);
	}
	
	/**
	 * 版本处理
	 */
	protected void OptUpdate() {
		// A case-insensitive string match against the installed version; any difference counts as
		// an update. E.g. server 1.2.0 with installed 1.2.0 shows the up-to-date message, while
		// 1.2.1 opens the dialog.
		if (version.getVersion().equalsIgnoreCase(UtilsTools.GetAppVersion(mContext))) {

			UtilsTools.MsgBox(mContext, mContext.getResources().getString(R.string.mostNewVersion));

		} else {
			// update_type 2 forces the update; every other value offers it as optional.
			if (version.getUpdate_type() == 2) {
				showUpdateDialog(true);
			}else {
				showUpdateDialog(false);
			}					
		}
	}

	/**
	 * 显示更新对话框
	 * @param isForced 是否强制更新
	 */
	private void showUpdateDialog(boolean isForced) {
		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setTitle("提示");
		build.setMessage(version.getDescription());
		// The positive button shows a non-cancelable horizontal progress dialog before starting
		// the download, because the thread and myHandler both use mProgress.
		build.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//显示下载对话框
				mProgress = new ProgressDialog(mContext);
				mProgress.setTitle("正在下载");
				mProgress.setMessage("请稍候...");
				mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgress.setCancelable(false);
				mProgress.show();
				//下载文件
				downloadApk();
			}
		});
		
		// A forced update gets no cancel button and cannot be dismissed by back or outside taps;
		// this title replaces the one set above.
		if (isForced) {			
			build.setTitle("检测到新版本，需要更新！");
			build.setCancelable(false);
		}else {
			build.setTitle("检测到新版本，是否要更新？");
			build.setNegativeButton("取消", null);
		}
		
		build.show();
	}
	
	/**
	 * 下载、文件存储
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			// Declared outside the try so finally can close whatever was opened before a failure.
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState() .equals(Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					mSavePath = SysConfig.SDCardPath + "download";
					// mSavePath, set just above, is shared with installApk, which builds the same
					// path to find the file.
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last directory level of the path.
						file.mkdir();
					}
					// The download URL comes from the version data parsed in API_CheckNewVersion.
					URL url = new URL(version.getDownload());
					// 创建连接
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();

					// FileOutputStream truncates an existing file, so an earlier download with
					// this name is overwritten.
					File apkFile = new File(mSavePath, APK_NAME);
					fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// Each pass reads up to 1024 bytes; progress is count divided by the
						// Content-Length times 100, e.g. 51200 of 102400 bytes gives 50, and each
						// pass posts DOWNLOADING so the handler copies the value into mProgress on
						// the main thread.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						myHandler.sendEmptyMessage(DOWNLOADING);
						// A read of zero or less is taken as the end: DOWNLOAD_FINISH is posted
						// and the loop exits before writing.
						if (numread <= 0) {
							// 下载完成
							myHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Both URL and I/O errors post DOWNLOAD_FAILED so the main thread shows the
				// network message.
				myHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			} catch (IOException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			} finally {
				// 关闭流和连接，下载失败时也关闭
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) conn.disconnect();
			}
			// Runs after the try on every path, so the progress dialog closes whether the download
			// finished, failed or stopped.
			mProgress.dismiss(); // 结束掉进度条对话框
		}
	}

	/**
	 * Created in the field initializer on the main thread, so messages posted from
	 * downloadApkThread are handled there, where dialogs and messages are shown.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOADING:
				// 设置进度条位置
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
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
	
	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		new downloadApkThread().start();
	}
	
	/**
	 * 安装apk
	 */
	private void installApk() {
		// Rebuilds the path from mSavePath set by the download thread; if the file is missing,
		// nothing happens.
		File apkfile = new File(mSavePath, APK_NAME);
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件	
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Opens the file with the package-archive MIME type so the system installer handles it.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
		// The app's own process is ended right after the installer is started.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
	/**
	 * 初始化界面，判断用户是否登陆，做不同初始化
	 */
	private void initUserView() {
		// Called from onResume, so the header matches the current mApp.mUser each time the screen
		// returns.
		if (mApp.mUser != null) {
			exitOrLogin_tv.setText("退出当前账号");
			if (!TextUtils.isEmpty(mApp.mUser.getLast_name())) {
				// The name is last name followed by first name with no separator, e.g. last A and
				// first B shows AB; only an empty last name triggers the fill-in prompt.
				String userName = mApp.mUser.getLast_name() + mApp.mUser.getFirst_name();
				// 设置昵称
				head_nickname_textView.setText(userName);
			} else {
				head_nickname_textView.setText("请填写姓名");
			}
			// 设置身份
			int jobcode = Integer.parseInt(mApp.mUser.getJob_title());
			// The job title string is parsed as an int and used as an index into
			// SysStaticResource.jobTitle, so it must be numeric and within that array's range.
			head_level_tv.setText(SysStaticResource.jobTitle[jobcode]);
			
			// 判断头像是否存在
			String headImgUrl = mApp.mUser.getAvator();
			// Only URLs longer than 3 characters are loaded; null or shorter values fall back to
			// the bundled default image.
			if (headImgUrl != null && headImgUrl.length() > 3) {
				ImageLoaderUtil.loadImageHead(headImgUrl,
						head_imageView);
			} else {				
					head_imageView.setImageResource(R.drawable.head);
			}	
			head_level_tv.setVisibility(View.VISIBLE);
			head_nickname_textView.setVisibility(View.VISIBLE);
		} else {
			head_nickname_textView.setText("登录/注册");
			head_imageView.setImageResource(R.drawable.head);
			head_level_tv.setVisibility(View.INVISIBLE);
			head_nickname_textView.setVisibility(View.VISIBLE);
			exitOrLogin_tv.setText("登录/注册");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Header setup lives here rather than in onCreate so changes made on other screens show
		// when the user comes back.
		initUserView();
		JPushInterface.onResume(mContext);// 极光
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext); //极光
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
}
