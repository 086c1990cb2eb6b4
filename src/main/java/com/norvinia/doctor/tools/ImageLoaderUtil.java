/*
 * Wraps ImageLoader.displayImage with two fixed option sets, both caching in memory and on disk.
 * They differ only in the default head drawable that avatars get.
 */
package com.norvinia.doctor.tools;

import android.widget.ImageView;

import com.norvinia.doctor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows network images through Universal Image Loader, which APP.initImageLoader sets up.
 */
public class ImageLoaderUtil {
	/**
	 * Shared by every plain image call; no placeholder images are set here.
	 */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	// 头像：加载中、无地址或失败时显示默认头像
	private static final DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head).showImageForEmptyUri(R.drawable.head)
			.showImageOnFail(R.drawable.head).cacheInMemory(true).cacheOnDisk(true).build();

	public static void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void loadImageHead(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, headOptions);
	}
}
