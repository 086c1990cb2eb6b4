/*
 * Process-wide application object, created before any activity. onCreate publishes itself as
 * Instance, creates the shared StringBuffer, starts JPush with debug logging off, configures the
 * global ImageLoader, and makes sure the image directory from SysConfig.Img exists. The other
 * public fields hold login, city and user state for the rest of the app to read and write.
 */
package com.norvinia.doctor.constant;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.android.api.JPushInterface;

import com.norvinia.doctor.entity.Entity_DoctorUser;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class APP extends Application {

	private static final String TAG = "App";

	public SQLiteOpenHelper DBhelper = null;

	// 实例化对象
	public static APP Instance = null;

	public static StringBuffer buffer;
	public boolean isLogin;

	public String LocationCityCode;
	public String PickedCityCode;
	public Entity_DoctorUser mUser;
	private SharedPreferences userInfo;

	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化对象
		Instance = this;

		// A fresh buffer is created on each application start, so nothing in it survives a process
		// restart.
		buffer = new StringBuffer();

		// JPush
		JPushInterface.setDebugMode(false); // 关闭调试日志
		JPushInterface.init(Instance); // 初始化 JPush

		// 图片缓存
		initImageLoader(getApplicationContext());

		// mkdirs creates any missing parent folders too; its result is not checked.
		File Img = new File(SysConfig.Img);
		if (!Img.exists()) {
			Img.mkdirs();
		}

	}

	/**
	 * Sets up the ImageLoader singleton. It runs loads below normal thread priority, keeps one
	 * size per image in memory, names disk files by MD5 hash and caps the disk cache at 50 MiB.
	 * LIFO order loads the most recent requests first, which suits fast-scrolling lists.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(52428800) // 50 MiB
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

}
