/*
 * Loads the signed-in doctor's contact details into a form and posts the edited values back to the
 * server. onResume fetches the record for the doctor ID held by the APP application object, and
 * updateInterface copies it into the fields and sets the hide icon from is_hidden. On submit,
 * checkInput reads and trims every field into the String members, and API_UpdateContact posts them
 * only if it passes. getParams reads those members, so the validation step must run first. The
 * type field carries the hidden flag shared by the toggle, the loaded record and the posted
 * is_hidden value, and a successful update closes the screen.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.norvinia.doctor.entity.Entity_DoctorContact;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.HashMap;
import java.util.Map;

public class UserInfoContactActivity extends Activity implements View.OnClickListener{
	private ImageView back_iv;//返回按钮
	private ImageView submit_iv;//提交按钮
	private EditText phone_editText;// 手机号
	private EditText fixedphone_editText;//固定电话
	private EditText assistantphone_editText;//助理电话
	private EditText email_editText;//邮箱
	private EditText qq_editText;//qq
	private EditText weixin_editText;//微信
	private ImageView hide_iv;//隐藏按钮
	private APP mApp;
	private RequestQueue requestQueue;
	private CustomProgressDialog progressDialog;
	private UserInfoContactActivity context;
	private Entity_DoctorContact contact;
	/**
	 * Read once in onCreate from mApp.mUser; the fetch uses it, while the update reads the ID from
	 * mApp.mUser again.
	 */
	private int did;
	/**
	 * 0 shows item_icon and 1 shows item_icon_act; it starts at 0 until a loaded record sets it.
	 */
	private int type;//隐藏
	/**
	 * These six hold the trimmed field text captured by checkInput and are read later by
	 * getParams.
	 */
	private String phone;
	private String fixphone;
	private String assistantphone;
	private String email;
	private String qq;
	private String weixin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base_contact);
		mApp = (APP) getApplication();
		context = this;
		requestQueue = Volley.newRequestQueue(this);
		did = mApp.mUser.getDid();
		init();
	}

	private void init() {
		back_iv = (ImageView) findViewById(R.id.basecontact_back_iv);//返回
		submit_iv=(ImageView) findViewById(R.id.basecontact_submit_iv);//提交
		phone_editText = (EditText) findViewById(R.id.basecontact_phone_editText);//手机
		fixedphone_editText = (EditText) findViewById(R.id.basecontact_fixedphone_editText);//固定电话
		assistantphone_editText = (EditText) findViewById(R.id.basecontact_assistantphone_editText);//助理电话
		email_editText = (EditText) findViewById(R.id.basecontact_email_editText);//邮箱
		qq_editText = (EditText) findViewById(R.id.basecontact_qq_editText);//qq
		weixin_editText = (EditText) findViewById(R.id.basecontact_weixin_editText);//微信
		hide_iv=(ImageView) findViewById(R.id.basecontact_hide_iv);//隐藏按钮
		back_iv.setOnClickListener(this);
		submit_iv.setOnClickListener(this);
		// The phone field gets a click listener too, so a tap can show the contact-support
		// message.
		phone_editText.setOnClickListener(this);
		fixedphone_editText.setOnClickListener(this);
		assistantphone_editText.setOnClickListener(this);
		email_editText.setOnClickListener(this);
		qq_editText.setOnClickListener(this);
		weixin_editText.setOnClickListener(this);
		hide_iv.setOnClickListener(this);
		// Removing the key listener stops typing into the phone field; it still shows the loaded
		// number, which is submitted as is.
		phone_editText.setKeyListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.basecontact_back_iv:
			finish();
			break;
		case R.id.basecontact_submit_iv:
			if(checkInput()){
				API_UpdateContact();
			}
			break;
		case R.id.basecontact_phone_editText://手机号码
			UtilsTools.MsgBox(context, "请联系客服更改手机号码");
			break;
		// Flips between 0 and 1 and swaps the icon to match; any non-zero value loaded from the
		// server goes to 0 on the first tap.
		case R.id.basecontact_hide_iv:
			if(type==0){
				hide_iv.setImageResource(R.drawable.item_icon_act);
				type=1;
			}else{
				hide_iv.setImageResource(R.drawable.item_icon);
				type=0;
			}
			break;
		default:
			break;
		}
	}
	/**修改基本医生资料接口**/
	private void API_UpdateContact() {

		startProgressDialog();
		StringRequest request2 = new StringRequest(Request.Method.POST,
				SysConfig.UpdateDoctorInfoBase, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Entity_Returns entity = new Entity_Returns(response);
						// Closing on success returns to the previous screen; on a non-zero code
						// the form stays open so the values can be corrected.
						if (entity.getCode() == 0) {
							stopProgressDialog();
							context.finish();
							UtilsTools.MsgBox(context, getResources().getString(R.string.updateContactSucc));
						} else {
							stopProgressDialog();
							UtilsTools.MsgBox(context, entity.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
					}
				}) {
			// Volley calls this when it builds the POST body after the request is queued, so it
			// sees the members as checkInput left them; is_hidden is type as decimal text.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 上传需要的字段参数

				Map<String, String> mMap = new HashMap<String, String>();
				mMap.put("did", String.valueOf(mApp.mUser.getDid()));
				mMap.put("phone", phone);
				mMap.put("office_phone", fixphone);
				mMap.put("medicaid_phone", assistantphone);
				mMap.put("email", email);
				mMap.put("qq", qq);
				mMap.put("weixin", weixin);
				mMap.put("is_hidden", String.valueOf(type));
				return mMap;
			}
		};
		requestQueue.add(request2);

	}
	
	 /**
	  * Only the mobile number and office phone are checked: the mobile number must pass
	  * UtilsTools.isMobileNO and the office phone must be non-empty after trimming, while
	  * assistant phone, email, QQ and WeChat may be blank. The first failure shows its message and
	  * returns false.
	  */
	 private boolean checkInput() {
		boolean isInputOK=false;
		phone=phone_editText.getText().toString().trim();
		fixphone=fixedphone_editText.getText().toString().trim();
		assistantphone=assistantphone_editText.getText().toString().trim();
		email=email_editText.getText().toString().trim();
		qq=qq_editText.getText().toString().trim();
		weixin=weixin_editText.getText().toString().trim();
		if(!UtilsTools.isMobileNO(phone)){
			UtilsTools.MsgBox(context, getResources().getString(R.string.ediRightPhoneNum));
			return isInputOK;
		} else if(TextUtils.isEmpty(fixphone)){
			UtilsTools.MsgBox(context, getResources().getString(R.string.officePhoneEmity));
			return isInputOK;
		}
		 else {
			isInputOK=true;
		}
		return isInputOK;
	}

		private void updateInterface() {
			// When no record has loaded, the form is left unchanged.
			if(contact!=null){
			// is_hidden must be integer text, because parseInt throws on anything else, including
			// null.
			type=Integer.parseInt(contact.getIs_hidden());
			phone_editText.setText(contact.getPhone());
			fixedphone_editText.setText(contact.getOffice_phone());
			assistantphone_editText.setText(contact.getMedicaid_phone());
			email_editText.setText(contact.getEmail());
			qq_editText.setText(contact.getQq());
			weixin_editText.setText(contact.getWeixin());
			if(type==0){
				 hide_iv.setImageResource(R.drawable.item_icon);
			}else{
				 hide_iv.setImageResource(R.drawable.item_icon_act);
			}
			}
		}
	
	
	/**
	 * 根据did,获取当前医生联系资料接口**/
	private void API_GetDoctorContact() {
		startProgressDialog();
		StringRequest request = new StringRequest(Request.Method.GET,
				SysConfig.GetDoctorContact + "?did=" + did,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Entity_Returns entity = new Entity_Returns(response);
						if (entity.getCode() == 0) {
							contact=new Entity_DoctorContact(entity.getResult());
							updateInterface();
							stopProgressDialog();
						} else {
							stopProgressDialog();
							UtilsTools.MsgBox(context, entity.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
					}
				});
		requestQueue.add(request);

	}
	/**
	 * Fetching on every resume refills the form from the server, so text typed before leaving the
	 * screen is replaced on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		API_GetDoctorContact();
		JPushInterface.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
	
	private void startProgressDialog() {

		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Nulling the reference makes the next startProgressDialog build a new dialog.
	 */
	private void stopProgressDialog() {

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
