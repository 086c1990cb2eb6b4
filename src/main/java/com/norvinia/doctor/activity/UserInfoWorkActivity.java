/*
 * Loads the logged-in doctor's work details, shows them in editable fields, and posts the edited
 * values back to the server. Each onResume fetches the record by did, and updateInterface copies
 * it into the views and into the jobcode, startYear and endYear fields. The two picker dialogs
 * change those same fields through their callbacks. On submit, checkInput reads the text fields
 * into hosname and hosaddress, and the POST body is built from all of these fields, so it sends
 * whatever the last fetch or picker choice left there.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.norvinia.doctor.constant.SysStaticResource;
import com.norvinia.doctor.entity.Entity_DoctorWork;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.picker.DialogJobTitle;
import com.norvinia.doctor.picker.DialogWorkTimeChoose;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息修改：工作信息修改
 *
 */

public class UserInfoWorkActivity extends Activity implements View.OnClickListener,
		DialogWorkTimeChoose.OnClickListener,DialogJobTitle.OnClickListener{
	
	/**
	 * Holds this activity so the anonymous Volley listeners can use it for dialogs, resources and
	 * finish.
	 */
	private UserInfoWorkActivity context;
	private RequestQueue requestQueue;

	private ImageView back_iv,submit_iv;
	private TextView jobTitle_et;//职务
	private TextView startTime_tv; //行医起始时间
	private EditText hosname_et;//单位名称
	private EditText hosaddress_et;//单位地址
	/**
	 * Doctor id read once in onCreate; it keys both the fetch and the update.
	 */
	private int did;
	private Entity_DoctorWork work;
	
	/**
	 * Index into SysStaticResource.jobTitle of the chosen title; the server gets this number as
	 * job_title, not the displayed text.
	 */
	private int jobcode;//	职务
	/**
	 * Years sent as practise_start and practise_end; endYear uses the same open-ended value that
	 * updateInterface checks for.
	 */
	private int startYear,endYear;//	行医起始时间
	private String hosname;//	单位名称
	private String hosaddress;//	单位地址
	
	private APP mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base_work);
		
		mApp = (APP)getApplication();

		this.context = this;
		requestQueue = Volley.newRequestQueue(this);

		// mApp.mUser must already be set when this screen opens, since getDid is called on it
		// here.
		did = mApp.mUser.getDid();

		init();
	}

	private void init() {
		back_iv = (ImageView)findViewById(R.id.basework_back_iv);
		submit_iv = (ImageView)findViewById(R.id.basework_submit_iv);
		jobTitle_et = (TextView)findViewById(R.id.basework_jobTitle_et);
		startTime_tv = (TextView)findViewById(R.id.basework_startTime_et);
		hosname_et = (EditText)findViewById(R.id.basework_hosname_et);
		hosaddress_et = (EditText)findViewById(R.id.basework_hosaddress_et);
		
		startTime_tv.setOnClickListener(this);
		back_iv.setOnClickListener(this);
		submit_iv.setOnClickListener(this);
		jobTitle_et.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.basework_back_iv:
			finish();		
			break;
		case R.id.basework_submit_iv:
			
			// Only the three text fields are checked; jobcode and the years are sent as they
			// stand.
			if(checkInput()){
				API_UpdateDoctorWork();
			}
			
			break;
		case R.id.basework_jobTitle_et://点击职务弹窗
			// The activity is passed in and implements the dialog's listener, so the pick comes
			// back through getJobTitle, or makesure for the time dialog.
			DialogJobTitle dialog2 = new DialogJobTitle(this);
			dialog2.show();
			break;
		case R.id.basework_startTime_et://点击时间弹窗
			DialogWorkTimeChoose dialog = new DialogWorkTimeChoose(this);
			dialog.show();
			break;
		}
	}

	//修改用户工作信息
	private void API_UpdateDoctorWork() {
		UtilsTools.startProgressDialog(context);
		// did goes both in the query string and in the form body built by getParams.
		StringRequest request = new StringRequest(Request.Method.POST,SysConfig.UpdateDoctorInfoBase+"?did="+did,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Entity_Returns re = new Entity_Returns(response);
				// Only code 0 counts as success; the cached user then takes the numeric job code
				// as a string, and the dialog closes and the screen finishes before the success
				// message is shown.
				if(re.getCode() == 0){
					mApp.mUser.setJob_title(String.valueOf(jobcode));
					UtilsTools.stopProgressDialog(context);
					context.finish();
					UtilsTools.MsgBox(context, getResources().getString(R.string.updateWorkInfoSucc));
				}else {
					UtilsTools.stopProgressDialog(context);
					UtilsTools.MsgBox(context,re.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				UtilsTools.stopProgressDialog(context);
				UtilsTools.MsgBox(context,context.getResources().getString(R.string.networkOnAvailable));
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("did", String.valueOf(did));
				map.put("job_title", String.valueOf(jobcode));
				map.put("practise_start", String.valueOf(startYear));
				map.put("practise_end", String.valueOf(endYear));
				map.put("hospital_name", hosname);
				map.put("hospital_addr", hosaddress);
				return map;
			}
			
		};
		requestQueue.add(request);
	
	}
//检查输入是否合法
	private String jobTitle;//	职务
	/**
	 * Fields are checked in the order job title, unit name, unit address, and only the first empty
	 * one gets a message; the trimmed names are stored for the request.
	 */
	private boolean checkInput() {
		boolean result = false;
		jobTitle = jobTitle_et.getText().toString().trim();
		hosname = hosname_et.getText().toString().trim();
		hosaddress = hosaddress_et.getText().toString().trim();
		if (TextUtils.isEmpty(jobTitle)) {
			UtilsTools.MsgBox(context,getResources().getString(R.string.ediJobTitile));
		} else if (TextUtils.isEmpty(hosname)) {
			UtilsTools.MsgBox(context,getResources().getString(R.string.ediHospitalName));
		} else if (TextUtils.isEmpty(hosaddress)) {
			UtilsTools.MsgBox(context,getResources().getString(R.string.ediHospitaladdr));
		} else {
			result = true;
		}

		return result;

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume refetches, so updateInterface replaces the fields, and any edits not yet
		// submitted, with the server copy.
		API_GetDoctorWork();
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
		// Stops the dispatchers of the queue created in onCreate.
		requestQueue.stop();
	}
	
	//获取工作信息
	private void API_GetDoctorWork() {
		UtilsTools.startProgressDialog(context);
		StringRequest request = new StringRequest(Request.Method.GET,SysConfig.GetDoctorWork+"?did="+did, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Entity_Returns re = new Entity_Returns(response);
				if(re.getCode() == 0){
					work = new Entity_DoctorWork(re.getResult());
					updateInterface();
					UtilsTools.stopProgressDialog(context);
					
				}else {
					UtilsTools.stopProgressDialog(context);
					UtilsTools.MsgBox(context,re.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				UtilsTools.stopProgressDialog(context);
				UtilsTools.MsgBox(context,context.getResources().getString(R.string.networkOnAvailable));
			}
		});
		requestQueue.add(request);

	}

	//刷新界面
	protected void updateInterface() {

		if(work != null){
			jobcode = work.getJob_title();
			//时间，结束年份 2050 表示至今
			startYear = Integer.parseInt(work.getPractise_start());
			// The label is built from the raw strings, e.g. start 2010 and end 2015 shows "2010年 -
			// 2015年", while the parsed years are kept for the next submit.
			if(work.getPractise_end().equals("2050")){
				endYear = 2050;
				startTime_tv.setText(work.getPractise_start()+"年 - 至今");
				startTime_tv.setTextColor(getResources().getColor(R.color.grey_dark));
				
			}else{
				endYear = Integer.parseInt(work.getPractise_end());
				startTime_tv.setText(work.getPractise_start()+"年"+" - "+work.getPractise_end()+"年");
				startTime_tv.setTextColor(getResources().getColor(R.color.grey_dark));
			}
			
			// The shown title is the server's description while jobcode holds its code, both from
			// the same record.
			jobTitle_et.setText(work.getJob_desc());
			jobTitle_et.setTextColor(getResources().getColor(R.color.grey_dark));
			hosname_et.setText(work.getHospital_name());
			hosaddress_et.setText(work.getHospital_addr());

		}
		
	}
	
	/** 获取行医起止时间 */
	@Override
	public void makesure(String SelectTimeStart, String SelectTimeEnd) {//时间滑轮
		
		// Only the first four characters of each pick are parsed as the year. With an open end,
		// endYear becomes 2050; otherwise a start of 2010 with an end of 2015 stores 2010 and
		// 2015, while an end of 2010 or earlier gets a message and leaves the old years and label
		// unchanged.
		if(SelectTimeEnd.equals("至今")){
			endYear = 2050;
			startYear = Integer.parseInt(SelectTimeStart.substring(0, 4));
			
			startTime_tv.setText(SelectTimeStart+" - "+SelectTimeEnd);
			startTime_tv.setTextColor(getResources().getColor(R.color.text));
		}else {
			if(Integer.parseInt(SelectTimeStart.substring(0, 4)) >= Integer.parseInt(SelectTimeEnd.substring(0, 4))){
				UtilsTools.MsgBox(this, getResources().getString(R.string.chooseTimeUnreasonable));
			}else{
				
				startYear = Integer.parseInt(SelectTimeStart.substring(0, 4));
				endYear = Integer.parseInt(SelectTimeEnd.substring(0, 4));
				startTime_tv.setText(SelectTimeStart+" - "+SelectTimeEnd);
				startTime_tv.setTextColor(getResources().getColor(R.color.text));
			}
		}

	}

	@Override
	public void cancel() {
		
	}
	
	@Override
	public void getJobTitle(String SelectJobTitle) {//获取用户选择的职务信息
		
		// Matches the exact text against the static title array; with no match, jobcode keeps its
		// previous value while the label still changes.
		for(int i=0;i<SysStaticResource.jobTitle.length;i++){
			if(SelectJobTitle.equals(SysStaticResource.jobTitle[i])){
				jobcode = i;
			}
		}
		jobTitle_et.setText(SelectJobTitle);
		jobTitle_et.setTextColor(getResources().getColor(R.color.text));
	}
	@Override
	public void jobTitlecancel() {
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.context.finish();
	}

}
