/*
 * Shows the app version with a "V" in front and the service phone number from SysConfig on the
 * about page. Tapping the back arrow closes it, and every resume and pause is reported to JPush.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.tools.UtilsTools;

/**
 * 关于我们：版本号和客服电话
 */
public class MoreAboutUsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_about_us);
		ImageView back_imageView = (ImageView) findViewById(R.id.activity_more_aboutUs_back_imageView);
		TextView version_textView = (TextView) findViewById(R.id.activity_more_aboutUs_version_textView);
		TextView phoneNumber_textView = (TextView) findViewById(R.id.activity_more_aboutUs_phoneNumber_textView);
		version_textView.setText("V" + UtilsTools.GetAppVersion(this));
		phoneNumber_textView.setText(SysConfig.Phone);
		back_imageView.setOnClickListener(this);
	}

	/**
	 * Only the back arrow has this listener, so any click here ends the page.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause below, so JPush hears one resume and one pause for
		// each time the page is shown.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
