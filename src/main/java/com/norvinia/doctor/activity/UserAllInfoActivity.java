/*
 * Shows a menu of profile sections and opens a separate editing screen for whichever row is
 * tapped. init makes this activity the single click listener for the six section rows and the back
 * icon. onClick routes on the tapped view's ID and starts the matching activity with a plain
 * intent that carries no extras. The back icon and the system back key both just finish the
 * screen, while onResume and onPause report its visibility to JPush.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.norvinia.doctor.R;

public class UserAllInfoActivity extends Activity implements
		View.OnClickListener {
	private ImageView back_iv;// 返回
	private LinearLayout linear_base;
	private LinearLayout linear_contact;
	private LinearLayout linear_work;
	private LinearLayout linear_vtime;
	private LinearLayout linear_gootat;
	private LinearLayout linear_edu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_all_info);
		init();
	}

	/**
	 * Must run after setContentView, since each findViewById lookup searches the layout set in
	 * onCreate; a lookup that returned null would make the following setOnClickListener call
	 * throw.
	 */
	private void init() {
		linear_base = (LinearLayout) findViewById(R.id.baseInfo_linear_base);//基本信息
		linear_contact = (LinearLayout) findViewById(R.id.baseInfo_linear_contact);//联系信息
		linear_work = (LinearLayout) findViewById(R.id.baseInfo_linear_work);//工作信息
		linear_vtime = (LinearLayout) findViewById(R.id.baseInfo_linear_vtime);//访问时间
		linear_gootat = (LinearLayout) findViewById(R.id.baseInfo_linear_gootat);//擅长领域
		linear_edu = (LinearLayout) findViewById(R.id.baseInfo_linear_edu);//教育信息
		back_iv=(ImageView) findViewById(R.id.baseInfo_back_iv);
		
		linear_base.setOnClickListener(this);
		linear_contact.setOnClickListener(this);
		linear_work.setOnClickListener(this);
		linear_vtime.setOnClickListener(this);
		linear_gootat.setOnClickListener(this);
		linear_edu.setOnClickListener(this);
		back_iv.setOnClickListener(this);
		
	}

	/**
	 * Each branch starts its section screen on top of this one, so finishing that screen returns
	 * here; IDs not listed fall to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseInfo_back_iv:
			finish();
			break;
		case R.id.baseInfo_linear_base:
			Intent intent = new Intent(UserAllInfoActivity.this,
					UserInfobaseActivity.class);
			startActivity(intent);
			break;
		case R.id.baseInfo_linear_contact:
			Intent intent2 = new Intent(UserAllInfoActivity.this,
					UserInfoContactActivity.class);
			startActivity(intent2);
			break;
		case R.id.baseInfo_linear_work:
			Intent intent3 = new Intent(UserAllInfoActivity.this,
					UserInfoWorkActivity.class);
			startActivity(intent3);
			break;
		case R.id.baseInfo_linear_vtime:
			Intent intent4 = new Intent(UserAllInfoActivity.this,
					UserInfoVTimeActivity.class);
			startActivity(intent4);
			break;
		case R.id.baseInfo_linear_gootat:
			Intent intent5 = new Intent(UserAllInfoActivity.this,
					UserInfoGoodAtActivity.class);
			startActivity(intent5);
			break;
		case R.id.baseInfo_linear_edu:
			Intent intent6 = new Intent(UserAllInfoActivity.this,
					UserInfoEduActivity.class);
			startActivity(intent6);
			break;

		default:
			break;
		}

	}

	/**
	 * Calls finish directly instead of super, which closes this activity the same way.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Paired with onPause below so JPush is told when this screen comes into and leaves the
	 * foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
