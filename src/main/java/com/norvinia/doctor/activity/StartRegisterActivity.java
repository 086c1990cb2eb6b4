/*
 * Presents the registration screen, where a doctor asks for an SMS code and then registers with
 * phone, password and that code. The get-code tap validates only the phone and calls
 * API_getverify, which on success starts a 60-second countdown that keeps the button disabled. The
 * submit tap runs checkInput and, if it passes, API_register. A successful registration logs the
 * doctor in the same way StartLoginActivity does: user onto the shared APP instance, phone,
 * password and did into the norviniaDoctor preferences, did into the JPush tag set, and then the
 * screen closes. The Volley queue and the timer both live as long as the screen and are stopped in
 * onDestroy.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class StartRegisterActivity extends Activity implements View.OnClickListener {
	public String TAG = "register";
	private ImageView IV_back;
	private TextView TV_submit, TV_getVer;
	private EditText ET_phone, ET_code, ET_pwd;
	/**
	 * The click handlers fill these from the fields, and the request code reads them, so they must
	 * be set before each request is queued.
	 */
	private String name, password, verify;
	/**
	 * Null until a code has been sent successfully; each successful send creates a new timer.
	 */
	private CountDownTimer waitTimer;
	private Context mContext;
	private APP mApp;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_start_register);
		mApp = (APP) getApplication();
		mQueue = Volley.newRequestQueue(mContext);
		IV_back = (ImageView) findViewById(R.id.start_register_back_imageView);
		TV_submit = (TextView) findViewById(R.id.register_submit_textView);
		TV_getVer = (TextView) findViewById(R.id.register_getVerify_textView);
		ET_pwd = (EditText) findViewById(R.id.register_password_editText);
		ET_phone = (EditText) findViewById(R.id.register_phoneNumber_editText);
		ET_code = (EditText) findViewById(R.id.register_identifyingCode_editText);
		TV_getVer.setOnClickListener(this);
		TV_submit.setOnClickListener(this);
		IV_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_register_back_imageView:
			this.finish();
			break;
		case R.id.register_getVerify_textView:
			// Only the phone is read here, so a code can be requested before the password or code
			// fields are filled.
			name = ET_phone.getText().toString().trim();
			if (UtilsTools.isMobileNO(name)) {
				API_getverify();
			} else {
				UtilsTools.MsgBox(mContext, getResources().getString(R.string.ediRightPhoneNum));
			}
			break;
		case R.id.register_submit_textView:
			// A failed check shows two messages in a row: checkInput's specific one, then the
			// fill-in-complete one.
			if (checkInput()) {
				API_register();
			} else {
				UtilsTools.MsgBox(mContext, getResources().getString(R.string.fillCopInfo));
			}
			break;
		}
	}

	/** Disables the verification button for 60 seconds while counting down. */
	private void startCountDownTimer() {
		// Counts 60000 ms in 1000 ms steps. onTick shows the whole seconds left; for example,
		// 59500 ms gives 59 followed by the secondsReGet text.
		waitTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				TV_getVer.setTextColor(getResources().getColor(R.color.white));
				// Disabling on every tick keeps the button locked for the whole wait.
				TV_getVer.setEnabled(false);
				TV_getVer.setText(millisUntilFinished / 1000
						+ getResources().getString(R.string.secondsReGet));
			}

			@Override
			public void onFinish() {
				TV_getVer.setTextColor(getResources().getColor(R.color.white));
				// The button is re-enabled only here, after the full minute.
				TV_getVer.setEnabled(true);
				TV_getVer.setText(getResources().getString(R.string.getVerify));
			}
		};
		waitTimer.start();
	}

	/** Registers the account, stores the credentials and registers the push tag. */
	private void API_register() {
		// The dialog is closed on every outcome: success, a nonzero code, or a network error.
		UtilsTools.startProgressDialog(mContext);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, SysConfig.RegisterAPI,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Code 0 means the account was created, and getResult then holds the new
						// doctor record; any other code shows the server's message.
						Entity_Returns Re = new Entity_Returns(response);
						if (Re.getCode() == 0) {
							UtilsTools.stopProgressDialog(mContext);
							mApp.mUser = new Entity_DoctorUser(Re.getResult());
							if (mApp.mUser != null) {
								// Same preference file and keys as StartLoginActivity, so a new
								// account is saved exactly like a login.
								SharedPreferences sp = getSharedPreferences("norviniaDoctor", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("phone", name);
								editor.putString("password", password);
								editor.putString("did", String.valueOf(mApp.mUser.getDid()));
								editor.commit();

								Set<String> tagSet = new LinkedHashSet<String>();
								tagSet.add(String.valueOf(mApp.mUser.getDid()));
								// Push is resumed and the new did becomes the single tag, matching
								// what a login does.
								JPushInterface.resumePush(getApplicationContext());
								JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, null);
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
						UtilsTools.MsgBox(mContext, mContext.getResources().getString(R.string.networkOnAvailable));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// verify is the 4-character code that checkInput accepted, sent with the phone and
				// password in the POST body.
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", name);
				map.put("password", password);
				map.put("verify", verify);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/** Requests a verification code for the entered phone number. */
	private void API_getverify() {
		UtilsTools.startProgressDialog(mContext);
		// A GET with phone and type=1 in the query string, where name is the number just validated
		// in onClick. The countdown starts only on code 0, so a failed send leaves the button
		// usable for another try.
		StringRequest stringRequest = new StringRequest(SysConfig.GetVerifyAPI + "?phone=" + name + "&type=1",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Entity_Returns Re = new Entity_Returns(response);
						if (Re.getCode() == 0) {
							UtilsTools.stopProgressDialog(mContext);
							UtilsTools.MsgBox(mContext, mContext.getResources().getString(R.string.verfiyHasSend));
							startCountDownTimer();
						} else {
							UtilsTools.stopProgressDialog(mContext);
							UtilsTools.MsgBox(mContext, Re.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						UtilsTools.stopProgressDialog(mContext);
						UtilsTools.MsgBox(mContext, mContext.getResources().getString(R.string.networkOnAvailable));
					}
				});
		mQueue.add(stringRequest);
	}

	/** Validates the phone number, password and verification code. */
	private boolean checkInput() {
		boolean brt = false;
		name = ET_phone.getText().toString().trim();
		password = ET_pwd.getText().toString().trim();
		verify = ET_code.getText().toString().trim();
		// Checks run in order and stop at the first failure: the phone, then a trimmed password of
		// 5 to 15 characters, then a code of exactly 4 characters. For example, a valid number
		// with password abc12 and code 123 fails only on the code.
		if (!UtilsTools.isMobileNO(name)) {
			UtilsTools.MsgBox(mContext, getResources().getString(R.string.ediRightPhoneNum));
		} else if (password.length() < 5 || password.length() > 15) {
			UtilsTools.MsgBox(mContext, getResources().getString(R.string.rightPwd));
		} else if (verify.length() != 4) {
			UtilsTools.MsgBox(mContext, getResources().getString(R.string.rightVerify));
		} else {
			brt = true;
		}
		return brt;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		mQueue.stop();
		// Cancelling stops ticks that would otherwise update the button after the screen is gone.
		// The null check covers a screen closed before any code was sent.
		if (waitTimer != null) waitTimer.cancel();
	}
}
