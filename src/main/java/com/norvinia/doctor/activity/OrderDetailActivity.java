/*
 * Shows one order's details to the doctor. onCreate reads the order id from the intent and binds
 * the views, and every onResume hides the content, shows a progress dialog and sends a GET request
 * for that order. A response with code 0 is parsed by initData into the views, and then the
 * content is revealed. Any other code, or a network error, closes the dialog and shows a message
 * box. The phone icon calls the hotline stored by the last successful load.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_OrderDetail;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.ImageLoaderUtil;
import com.norvinia.doctor.tools.UtilsTools;

/**
 * 
 * @ClassName: OrderDetailActivity
 * @Description: 订单详情
 * 
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener{
	
	/** 上下文 */
	private OrderDetailActivity context;
	/** 等待框*/
	private CustomProgressDialog progressDialog = null;
	/**返回*/
	private ImageView back;
	/**接口请求队列*/
	private RequestQueue requestQueue;
	/**
	 * Value of the "oid" intent extra, or -1 when the extra is missing; it is appended unchanged
	 * as the oid query parameter of every detail request.
	 */
	private int oid;
	
	/**
	 * Container of all detail views; onResume sets it INVISIBLE and only a response with code 0
	 * makes it VISIBLE again, so stale or empty fields are never shown while loading.
	 */
	private LinearLayout addall_ll;
	/**机构医生头像*/
	private ImageView  doctorHead;
	/**机构医生姓名*/
	private TextView doctorName;
	/**性别显示图片*/
	private ImageView gender_iv;
	/**医生年龄*/
	private TextView age_tv;
	/**项目*/
	private TextView project;
	/**订单编号*/
	private TextView oderNum_use;
	/**订单状态*/
	private TextView oderState_use;
	/**订单时间*/
	private TextView oderTime_use;
	/**预约时间*/
	private TextView appointmentTime_use;
	/**所属机构*/
	private TextView subOrganization_use;
	/**联系电话*/
	private TextView phone;
	/**机构地址*/
	private TextView address_use;
	/**打电话图片*/
	private ImageView phone_img;
	/**电话号码*/
	private String callPhone;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		oid = getIntent().getIntExtra("oid", -1);
		context = this;
		// The queue belongs to this activity and is stopped in onDestroy, so requests still
		// pending then get no callback.
		requestQueue = Volley.newRequestQueue(this);
		
		initActivity();

	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_back:
			this.finish();
			break;

		case R.id.order_detail_phone_img:
			// callPhone is assigned only in initData, so the number dialled is the hotline from
			// the most recent successful response.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("tel:"+callPhone));
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	/** 
    *  订单详情 
    */
   private void API_Order_details4Doctor(){
	   startProgressDialog();
       // GET request built by string concatenation, e.g. oid 123 gives the GetOrderDetail address
       // followed by "?oid=123".
       StringRequest stringRequest = new StringRequest(SysConfig.GetOrderDetail+"?oid="+oid, 		
               new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Entity_Returns Re = new Entity_Returns(response);
					// Code 0 means success and the result payload is handed to initData; for any
					// other code the server's own message is shown instead.
					if (Re.getCode() == 0) {
						initData(Re.getResult());
						addall_ll.setVisibility(View.VISIBLE);
						stopProgressDialog();
					}else{
						stopProgressDialog();
						UtilsTools.MsgBox(context, Re.getMessage());
					}
				}
           }, 
			new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// Both outcomes close the dialog so it cannot stay on screen after a failed
					// request.
					stopProgressDialog();
					UtilsTools.MsgBox(context, 
							context.getResources().getString(R.string.networkOnAvailable));
				}
			});
		requestQueue.add(stringRequest);
	}
	
   /**
    * 初始化数据
    * @describe
    * @param result
    */
   	protected void initData(String result) {
		Entity_OrderDetail entity = new Entity_OrderDetail(result);
		//医生姓名
		doctorName.setText(entity.getNick_name());
		//性别
		if (entity.getGender().equals("男")) {
			gender_iv.setImageResource(R.drawable.main_user_male);
		}else{
			gender_iv.setImageResource(R.drawable.main_user_female);
		}
		//年龄
		age_tv.setText(String.valueOf(entity.getAge()));
		//订单编号
		oderNum_use.setText(String.valueOf(entity.getOid()));
		//订单状态
		if (entity.getStatus() == 0) {
			oderState_use.setText("进行中");
		}else if (entity.getStatus() == 1) {
			oderState_use.setText("进行中");
		}else if (entity.getStatus() == 2) {
			oderState_use.setText("已完成");
		}else if (entity.getStatus() == 4) {
			oderState_use.setText("已完成");
		}else{
			oderState_use.setText("未知状态,请联系客服");
		}
		//订单时间
		oderTime_use.setText(UtilsTools.Timestamp_to_String2(String.valueOf(entity.getAdd_time())));
		//预约时间
		appointmentTime_use.setText(UtilsTools.Timestamp_to_String1(String.valueOf(entity.getAppoint_time())));
		//所属机构
		subOrganization_use.setText(entity.getHospital_name());
		//联系电话
		callPhone = entity.getHotline();
		phone.setText(entity.getHotline());
		//机构地址
		address_use.setText(entity.getHospital_addr());
		//医生头像
		if (entity.getAvator() != null && entity.getAvator().length()>1) {
			ImageLoaderUtil.loadImage(entity.getAvator(), doctorHead);
		}
		//项目
		StringBuffer buffer = new StringBuffer();
		// j counts names already appended, so "/" goes only between names: ["A","B","C"] becomes
		// "A/B/C". With a null or empty list the project text is left unchanged.
		int j = 0;
		if (entity.getProjectList() != null && entity.getProjectList().size()>0) {
			for (int i = 0; i < entity.getProjectList().size(); i++) {
				if (j > 0) {
					buffer.append("/");
				}
				buffer.append(entity.getProjectList().get(i).getName());
				j++;
			}
			project.setText(buffer.toString());
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also refreshes the page after returning from the phone call or
		// any other screen.
		addall_ll.setVisibility(View.INVISIBLE);
		API_Order_details4Doctor();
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


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	
	/**
     * 开始进度框
     */
    private void startProgressDialog() {
        // The dialog is created lazily, and stopProgressDialog nulls the field, so each request
        // after a dismissal gets a fresh dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.show();
    }
    
    /**
     * 停止进度框
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
	
	
	/**
     * 初始化各种组件
     */
	private void initActivity() {
		addall_ll = (LinearLayout) findViewById(R.id.order_detail_addall_ll);
		back = (ImageView) findViewById(R.id.order_detail_back);
		doctorHead = (ImageView) findViewById(R.id.order_detail_doctorHead);
		doctorName = (TextView) findViewById(R.id.order_detail_doctorName);
		gender_iv = (ImageView) findViewById(R.id.order_detail_gender_iv);
		age_tv = (TextView) findViewById(R.id.order_detail_age_tv);
		project = (TextView) findViewById(R.id.order_detail_project);
		oderNum_use = (TextView) findViewById(R.id.order_detail_oderNum_use);
		oderState_use = (TextView) findViewById(R.id.order_detail_oderState_use);
		oderTime_use = (TextView) findViewById(R.id.order_detail_oderTime_use);
		appointmentTime_use = (TextView) findViewById(R.id.order_detail_appointmentTime_use);
		subOrganization_use = (TextView) findViewById(R.id.order_detail_subOrganization_use);
		phone = (TextView) findViewById(R.id.order_detail_phone);
		address_use = (TextView) findViewById(R.id.order_detail_address_use);
		phone_img = (ImageView) findViewById(R.id.order_detail_phone_img);
		
		back.setOnClickListener(this);
		phone_img.setOnClickListener(this);
		
	}


}
