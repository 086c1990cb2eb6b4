/*
 * Password reset screen for a doctor account. The user first requests a verification code for a
 * valid mobile number, which starts a 60-second countdown on the request button. Submitting
 * re-reads all four fields, validates them, then POSTs phone, new password, repeat and code. On
 * success the returned user is stored in the APP object, phone, password and id are saved to
 * shared preferences, push is resumed with the id as its tag, and the screen closes. Failures show
 * the server message or a network error box.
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

/**
 * 
 * @ClassName: StartFindPwdActivity
 * @Description: 重置密码
 */
public class StartFindPwdActivity extends Activity implements View.OnClickListener{
    
	public String TAG = "findPwd";
	
	private Context          mContext;
	private ImageView        IV_back;
	private CountDownTimer   waitTimer;
	private TextView         TV_submit;
	private TextView         TV_getVer;
	private EditText         ET_phone;
	private EditText         ET_code;
	private EditText         ET_pwd;
	private EditText         ET_repwd;
	/**
	 * Phone, code and passwords are copied into these fields by checkInput before the request, and
	 * getParams reads them when Volley builds the POST body.
	 */
	private String           name;
	private String           verify;
	private String           password;
	private String           repassword;
	/**
	 * Application object whose mUser field receives the user returned by a successful reset,
	 * sharing the logged-in state with other screens.
	 */
	private APP              mApp;
	/** 接口请求队列*/
	private RequestQueue     mQueue;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_start_find_pwd);
		
		mApp = (APP) getApplication();
		mQueue = Volley.newRequestQueue(mContext);
		
		IV_back =     (ImageView)findViewById(R.id.start_find_pwd_back_textview);
		TV_submit =   (TextView)findViewById(R.id.start_find_pwd_submit_textView);
		TV_getVer =   (TextView)findViewById(R.id.start_find_pwd_getVerify_textView);
		ET_phone =    (EditText)findViewById(R.id.start_find_pwd_phoneNumber_editText);
		ET_code =     (EditText)findViewById(R.id.start_find_pwd_identifyingCode_editText);
		ET_pwd =      (EditText)findViewById(R.id.start_find_pwd_password_editText);
		ET_repwd =    (EditText)findViewById(R.id.start_find_pwd_RepeatPassword_editText);
		
		TV_getVer.setOnClickListener(this);
		TV_submit.setOnClickListener(this);
		IV_back.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_find_pwd_back_textview:
			finish();
			break;
			
		case R.id.start_find_pwd_getVerify_textView:
			// The phone is checked here before the code is requested, so no request is sent for an
			// invalid number.
			name = ET_phone.getText().toString().trim();
			if (!UtilsTools.isMobileNO(name)) {
				UtilsTools.MsgBox(mContext, mContext.getResources().getString(R.string.ediRightPhoneNum));
			}else {
				
				API_getverify();
			}
			break;
			
		case R.id.start_find_pwd_submit_textView:
			if (checkInput()) {
				API_resetPwd();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 开始定时任务
	 */
	private void startCountDownTimer() {
		// Counts down 60000 ms in 1000 ms steps; the button stays disabled and shows the whole
		// seconds left, e.g. 42000 ms remaining gives "42" followed by the secondsReGet text,
		// until onFinish re-enables it.
		waitTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				TV_getVer.setEnabled(false);
				TV_getVer.setTextColor(getResources().getColor(R.color.white));
				TV_getVer.setText(millisUntilFinished / 1000 + getResources().getString(R.string.secondsReGet));
			}

			@Override
			public void onFinish() {
				TV_getVer.setTextColor(getResources().getColor(R.color.white));
				TV_getVer.setEnabled(true);
				TV_getVer.setText(getResources().getString(R.string.getVerify));

			}
		};
		waitTimer.start();
	}
	
	/**
	 * 重置密码
	 * @describe
	 */
	private void API_resetPwd() {
    	
    	UtilsTools.startProgressDialog(mContext);
        // Uses POST, so Volley sends the map returned by getParams as the form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SysConfig.ResetPwdAPI, 
        		new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Entity_Returns Re=new Entity_Returns(response);
					if (Re.getCode()==0) {
						//保存登录
						UtilsTools.stopProgressDialog(mContext);
						// The user entity is built from the result payload, and the new
						// credentials are saved under "norviniaDoctor" so later screens can read
						// phone, password and id.
						mApp.mUser = new Entity_DoctorUser(Re.getResult());
		        		if (mApp.mUser!=null) {
						    //保存用户名密码
		        			SharedPreferences sp = getSharedPreferences("norviniaDoctor", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("phone", name);
							editor.putString("password", password);
							editor.putString("did", String.valueOf(mApp.mUser.getDid()));
							editor.commit();

							//保存Tag
							Set<String> tagSet=new LinkedHashSet<String>();
							tagSet.add(String.valueOf(mApp.mUser.getDid()));
							JPushInterface.resumePush(getApplicationContext());
							JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, null);
							finish();
						}
					}else{
						UtilsTools.stopProgressDialog(mContext);
						UtilsTools.MsgBox(mContext, Re.getMessage());
					}							
				}
           }, 
			new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					UtilsTools.stopProgressDialog(mContext);
					UtilsTools.MsgBox(mContext, 
							mContext.getResources().getString(R.string.networkOnAvailable));
				}
			}){
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					 Map<String,String> map=new HashMap<String,String>();
					 map.put("phone", name);
					 map.put("password", password);
					 map.put("repassword", repassword);
					 map.put("verify", verify);
					 return map;
				}
        };
		mQueue.add(stringRequest);
	}
	
	/** 
    *  获取验证码 
    */
   private void API_getverify(){
   	UtilsTools.startProgressDialog(mContext);
       // The phone goes directly into the query string along with the fixed type=2 parameter.
       StringRequest stringRequest = new StringRequest(SysConfig.GetVerifyAPI+"?phone="+name+"&type=2", 		
               new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Entity_Returns Re = new Entity_Returns(response);
					// The countdown starts only after the server reports code 0, so a failed
					// request leaves the button usable for an immediate retry.
					if (Re.getCode() == 0) {
						UtilsTools.stopProgressDialog(mContext);
						UtilsTools.MsgBox(mContext, 
								getResources().getString(R.string.verfiyHasSend));
						startCountDownTimer();
					}else{
						UtilsTools.stopProgressDialog(mContext);
						UtilsTools.MsgBox(mContext, Re.getMessage());
					}
				}
           }, 
			new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					UtilsTools.stopProgressDialog(mContext);
					UtilsTools.MsgBox(mContext, 
							mContext.getResources().getString(R.string.networkOnAvailable));
				}
			});
		mQueue.add(stringRequest);
	}
   
   /**
    * Checks run in order and stop at the first failure, showing one message: a valid mobile
    * number, a 4-character code, a password of 5 to 15 characters after trimming, and a repeat
    * that matches exactly.
    */
   private boolean checkInput() {
       boolean brt = false;
       name =       ET_phone.getText().toString().trim();
       verify =     ET_code.getText().toString().trim();
       password =   ET_pwd.getText().toString().trim();
       repassword = ET_repwd.getText().toString().trim();
       if (!UtilsTools.isMobileNO(name)) {
    	   UtilsTools.MsgBox(mContext, getResources().getString(R.string.ediRightPhoneNum));
       }else if (verify.length()!=4) {
    	   UtilsTools.MsgBox(mContext, getResources().getString(R.string.rightVerify));
       }else if (password.length()<5 || password.length()>15) {
    	   UtilsTools.MsgBox(mContext, getResources().getString(R.string.rightPwd));
       }else if (!password.equals(repassword)) {
    	   UtilsTools.MsgBox(mContext, getResources().getString(R.string.pwdNoConsistent));
       }else {
    	   brt = true;
       }
       return brt;
   }
   
   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// destroyed; waitTimer is null if no code was ever requested.
		if (waitTimer != null) waitTimer.cancel();
	}
}
