/*
 * Presents the phone-and-password login screen. onCreate binds the views and listeners. A tap on
 * the login button runs checkInput, and when it passes, API_Login posts the credentials through a
 * Volley queue owned by this screen. On a zero result code, the returned doctor goes onto the
 * shared APP instance, the phone, password and did are written to the norviniaDoctor preferences,
 * the did becomes the JPush tag, and the screen closes. checkInput fills name and password, and
 * getParams and the success handler read them later, so checkInput must run before each request.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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
import com.norvinia.doctor.tools.UtilsTools;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class StartLoginActivity extends Activity implements View.OnClickListener {
	private StartLoginActivity mContext;
	private ImageView start_login_back_textview;
	private TextView start_login_forgetPassword_textview;
	private TextView start_login_createNewAccount_textview;
	private EditText start_login_account_edittext;
	private EditText start_login_password_edittext;
	private TextView start_login_loginButton_textview;
	/**
	 * checkInput sets these from the trimmed field text, and getParams and the success handler
	 * read them when the request runs.
	 */
	private String name, password;
	/**
	 * Created once in onCreate and stopped in onDestroy, so no new requests are dispatched after
	 * the screen is gone.
	 */
	private RequestQueue mQueue;
	private APP mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_login);
		mContext = this;
		mQueue = Volley.newRequestQueue(mContext);
		// Cast to APP so the logged-in doctor can be kept where other screens look for it;
		// TopicDetailActivity, for example, checks mUser before allowing a reply.
		mApp = (APP) getApplication();
		initActivity();
		addListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_login_back_textview:
			mContext.finish();
			break;
		case R.id.start_login_forgetPassword_textview:
			// Forgot-password and register replace this screen instead of stacking on it, so Back
			// from them does not return to this login form.
			startActivity(new Intent(mContext, StartFindPwdActivity.class));
			this.finish();
			break;
		case R.id.start_login_loginButton_textview:
			if (checkInput())
				API_Login();
			break;
		case R.id.start_login_createNewAccount_textview:
			startActivity(new Intent(mContext, StartRegisterActivity.class));
			this.finish();
			break;
		default:
			break;
		}
	}

	/** Validates the phone number and password entered by the user. */
	private boolean checkInput() {
		// Both fields are read before any test, so even a rejected tap overwrites name and
		// password. A valid mobile number with a password of two or more trimmed characters
		// passes. An invalid number shows the phone message and returns false.
		boolean isOk = false;
		name = start_login_account_edittext.getText().toString().trim();
		password = start_login_password_edittext.getText().toString().trim();
		if (UtilsTools.isMobileNO(name) && password.length() > 1) {
			isOk = true;
		} else if (!UtilsTools.isMobileNO(name)) {
			UtilsTools.MsgBox(mContext, getResources().getString(R.string.ediRightPhoneNum));
		} else if (password.length() < 5 || password.length() > 15) {
			UtilsTools.MsgBox(mContext, getResources().getString(R.string.rightPwd));
		}
		return isOk;
	}

	/** Logs in, stores the credentials and registers the push tag for the doctor. */
	private void API_Login() {
		// The dialog opened here is closed on every outcome: success, a nonzero result code, or a
		// network error.
		UtilsTools.startProgressDialog(mContext);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, SysConfig.LoginAPI,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Entity_Returns parses the raw body. Code 0 means success, and getResult
						// then carries the doctor record; any other code is shown to the user
						// through getMessage.
						Entity_Returns Re = new Entity_Returns(response);
						if (Re.getCode() == 0) {
							// Kept on the application object so the login outlives this screen.
							mApp.mUser = new Entity_DoctorUser(Re.getResult());
							UtilsTools.stopProgressDialog(mContext);
							if (mApp.mUser != null) {
								// Same file and keys as StartRegisterActivity writes, so login and
								// registration leave identical saved state.
								SharedPreferences sp = getSharedPreferences("norviniaDoctor", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("phone", name);
								editor.putString("password", password);
								editor.putString("did", String.valueOf(mApp.mUser.getDid()));
								editor.commit();

								// resumePush turns pushes back on, then the doctor's did is placed
								// as the single tag so pushes aimed at that id reach this device.
								Set<String> tagSet = new LinkedHashSet<String>();
								tagSet.add(String.valueOf(mApp.mUser.getDid()));
								JPushInterface.resumePush(getApplicationContext());
								JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, null);
								// Closing here returns to whichever screen opened the login.
								finish();
							}
						} else {
							UtilsTools.stopProgressDialog(mContext);
							UtilsTools.MsgBox(mContext, Re.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						UtilsTools.stopProgressDialog(mContext);
						// Any Volley failure, such as a timeout or an HTTP error status, is shown
						// with the same network message.
						UtilsTools.MsgBox(mContext, mContext.getResources().getString(R.string.networkOnAvailable));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", name);
				map.put("password", password);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause below so push statistics follow this screen's
		// visibility.
		JPushInterface.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue keeps queued requests from being dispatched after the screen is
		// destroyed.
		mQueue.stop();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly and opens no other screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void addListeners() {
		start_login_back_textview.setOnClickListener(this);
		start_login_loginButton_textview.setOnClickListener(this);
		start_login_forgetPassword_textview.setOnClickListener(this);
		start_login_createNewAccount_textview.setOnClickListener(this);
	}

	private void initActivity() {
		start_login_back_textview = (ImageView) findViewById(R.id.start_login_back_textview);
		start_login_forgetPassword_textview = (TextView) findViewById(R.id.start_login_forgetPassword_textview);
		start_login_createNewAccount_textview = (TextView) findViewById(R.id.start_login_createNewAccount_textview);
		start_login_account_edittext = (EditText) findViewById(R.id.start_login_account_edittext_use);
		start_login_password_edittext = (EditText) findViewById(R.id.start_login_password_edittext_use);
		start_login_loginButton_textview = (TextView) findViewById(R.id.start_login_loginButton_textview);
	}
}
