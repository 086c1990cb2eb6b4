/*
 * Collects feedback text and posts it to the server. The submit icon checks that the trimmed text
 * has at least 15 characters, then sendFeedBack shows a loading dialog and queues a Volley POST;
 * each listener closes the dialog before acting. On success the screen closes and a confirmation
 * shows; on a server error code the server's message shows and the text stays for another try. The
 * queue is created in onCreate and stopped in onDestroy.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class MoreSuggestActivity extends Activity implements View.OnClickListener{

	private ImageView back_imageView;
	private ImageView submit_imageView;
	private EditText  suggest_edittext;//输入框
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * send builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	
	private RequestQueue requestQueue;
	private APP mApp;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_suggest);
		mApp = (APP)getApplication();
		requestQueue = Volley.newRequestQueue(this);
		init();
		addListeners();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.activity_more_suggest_Top_back_imageView:
			 finish();
			 break;
		 case R.id.activity_more_suggest_submit_imageView:
			
			//发布前验证，不能少于15个字
			String  feedbackContent = suggest_edittext.getText().toString().trim();
			// Length is counted after trim, so 14 characters padded with spaces is still rejected.
			if(feedbackContent.length() < 15){
				UtilsTools.MsgBox(this, getResources().getString(R.string.noticeSugWord));
			}else{
				//提交意见反馈
				sendFeedBack(feedbackContent);				
			}
			break;
	     default:
		 break;
		}
	}
	/**
	 * 提交意见反馈
	 * @param feedbackContent 要提交的反馈内容
	 */
	private void sendFeedBack(final String feedbackContent) {
		
		// 点击发送按钮之后，显示进度条，等待消息发送完成
		startProgressDialog();
		
		// The POST body comes from getParams below; feedbackContent is final so the anonymous
		// request can read it.
		StringRequest feedbackRequest = new StringRequest(Request.Method.POST, SysConfig.FeedBackAPI,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Entity_Returns returns = new Entity_Returns(response);
						// Code 0 is success: the dialog closes before finish, and the confirmation
						// uses this activity as its context.
						if (returns.getCode() == 0) {							
							stopProgressDialog();  // 停止加载等待对话框
							finish();
							UtilsTools.MsgBox(MoreSuggestActivity.this, getResources().getString(R.string.postSugSucc));
						} else {
							stopProgressDialog();
							UtilsTools.MsgBox(MoreSuggestActivity.this, returns.getMessage());
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						UtilsTools.MsgBox(MoreSuggestActivity.this, getResources().getString(R.string.networkOnAvailable));

					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// ud_id is the did of the logged-in user from the shared application object, so
				// this request expects mApp.mUser to be set; status is always 2.
				map.put("ud_id", String.valueOf(mApp.mUser.getDid()));
				map.put("status", "2");
				map.put("content", feedbackContent);
				return map;
			}

		};
		requestQueue.add(feedbackRequest);

	}	
	/**
	 * 监听事件注册
	 */
	private void addListeners() {
		back_imageView.setOnClickListener(this);
		submit_imageView.setOnClickListener(this);
	}
	/**
	 * 控件初始化
	 */
	private void init() {
	     back_imageView = (ImageView)findViewById(R.id.activity_more_suggest_Top_back_imageView);
	     submit_imageView = (ImageView)findViewById(R.id.activity_more_suggest_submit_imageView);
	     suggest_edittext = (EditText)findViewById(R.id.activity_more_suggest_back_edittext);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen here and the event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 启动进度条
	 */
	private void startProgressDialog() {
		// An existing dialog is reused instead of creating a second one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}
	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		// The null check lets both listeners call this even when no dialog exists.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);// 极光
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this); //极光
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
}
