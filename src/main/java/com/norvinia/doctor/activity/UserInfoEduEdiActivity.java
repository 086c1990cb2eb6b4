/*
 * Form for creating or editing one education entry, chosen by the "type" intent extra: "0"
 * creates, and "1" edits the serialized entry passed under "entity". In edit mode the text, degree
 * and time fields are prefilled from that entry, so it can be resubmitted without reopening the
 * pickers. The degree and school-time pickers report back through this activity's callback
 * methods, which store the chosen values. Submit runs checkInput, which copies the text fields
 * into fields; API_DoDegree then posts everything and closes the screen on success.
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
import com.norvinia.doctor.entity.Entity_DoctorEdu;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.picker.DialogDegreeTitleChoose;
import com.norvinia.doctor.picker.DialogInSchoolTime;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.HashMap;
import java.util.Map;

public class UserInfoEduEdiActivity extends Activity implements View.OnClickListener, DialogInSchoolTime.OnClickListener, DialogDegreeTitleChoose.OnClickListener {
	
	private ImageView back_iv , submit_iv;
	private EditText school_et,college_et,major_et;
	private TextView time_tv,degree_tv;
	private APP mApp ;
	private UserInfoEduEdiActivity context;
	private int did ;
	/**
	 * "0" for create or "1" for edit; read once in onCreate and checked again when choosing the
	 * URL, the id parameter and the success message.
	 */
	private String type;
	private Entity_DoctorEdu entity_edu;
	/**
	 * Server id of the entry being edited, kept as a string for the form parameters; stays null in
	 * create mode.
	 */
	private String id;
	private String school,college,major;
	/**
	 * startTime and endTime hold four-character years and are always set together, by the time
	 * picker or by the edit prefill, so checkInput only tests startTime.
	 */
	private String degree,startTime,endTime;
	// 请求队列
	private RequestQueue requestQueue ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_edu_edi);
		mApp = (APP) getApplication();
		context = this;
		
		//  实例化请求队列
		requestQueue = Volley.newRequestQueue(this);
		
		did = mApp.mUser.getDid();
		type = getIntent().getStringExtra("type");
		if(type.equals("1")){
			// 编辑
			entity_edu = (Entity_DoctorEdu) getIntent().getSerializableExtra("entity"); 
			id = String.valueOf(entity_edu.getId());
		}
		init();
	}

	private void init() {
		
		back_iv = (ImageView) findViewById(R.id.edu_edi_back_iv);
		submit_iv = (ImageView) findViewById(R.id.edu_edi_submit_iv);
		school_et = (EditText) findViewById(R.id.edu_edi_school_et);
		college_et = (EditText) findViewById(R.id.edu_edi_college_et);
		major_et = (EditText) findViewById(R.id.edu_edi_major_et);
		time_tv = (TextView) findViewById(R.id.edu_edi_time_tv);
		degree_tv = (TextView) findViewById(R.id.edu_edi_degree_tv);
		// Unset pickers start grey; the picker callbacks switch them to the normal text color once
		// a value is chosen.
		time_tv.setTextColor(getResources().getColor(R.color.grey_dark));
		degree_tv.setTextColor(getResources().getColor(R.color.grey_dark));
		
		back_iv.setOnClickListener(this);
		submit_iv.setOnClickListener(this);
		degree_tv.setOnClickListener(this);
		time_tv.setOnClickListener(this);
		
		if(type.equals("1")){
			// 编辑
			school_et.setText(entity_edu.getSchool());
			college_et.setText(entity_edu.getCollege());
			major_et.setText(entity_edu.getMajor());
			// Prefilling these fields lets checkInput pass for an unchanged edit.
			degree = entity_edu.getEducation();
			startTime = entity_edu.getStart_time();
			endTime = entity_edu.getEnd_time();
			degree_tv.setText(degree);
			// The stored values are bare years, so the year suffix is appended to each for
			// display.
			time_tv.setText(startTime+"年 - "+endTime+"年");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.edu_edi_back_iv:
			finish();
			break;
		case R.id.edu_edi_submit_iv:
			//  做校验
			if(checkInput()){ 
				API_DoDegree();
			}
			break;
		case R.id.edu_edi_time_tv:
			// 选择在校时间
			DialogInSchoolTime dialogTime = new DialogInSchoolTime(context);
			dialogTime.show();
			break;
		case R.id.edu_edi_degree_tv:
			// 选择学历
			DialogDegreeTitleChoose dialogDegree = new DialogDegreeTitleChoose(context);
			dialogDegree.show();
			break;	
		}			
	}

	/*
	 * 新增/编辑接口
	 */
	private void API_DoDegree() {
		
		UtilsTools.startProgressDialog(context);
		
		// Only the endpoint depends on type; the same form fields are posted to either one.
		String url = null ;
		if(type.equals("0")){
			// 新建
			url = SysConfig.AddDoctorEdu;
		}
		if(type.equals("1")){
			// 编辑
			url = SysConfig.UpdateDoctorEdu;
		}

		// A POST whose form body comes from getParams, which Volley calls when the request is
		// sent, so it reads the fields exactly as checkInput left them.
		StringRequest request = new StringRequest(
				Request.Method.POST,
				url,
			       new Response.Listener<String>(){
					public void onResponse(String arg0) {

						Entity_Returns entity_Returns = new Entity_Returns(arg0);
						if (entity_Returns.getCode() == 0) {
							
							UtilsTools.stopProgressDialog(context);
							
							// Both branches finish the screen; the list activity refetches in its
							// onResume, so the new or changed entry appears there.
							if(type.equals("0")){
								// 新建
								context.finish();
								UtilsTools.MsgBox(context, getResources().getString(R.string.addEduBgSucc));
							}
							if(type.equals("1")){
								// 编辑
								context.finish();
								UtilsTools.MsgBox(context, getResources().getString(R.string.updateEduBgSucc));
							}

						} else {
							UtilsTools.stopProgressDialog(context);
							UtilsTools.MsgBox(context, entity_Returns.getMessage());
						}
					}
				}, 
		        new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
				           UtilsTools.stopProgressDialog(context);
				           UtilsTools.MsgBox(context, error.getMessage());
					}
				}) {
			            @Override
						protected Map<String, String> getParams() throws AuthFailureError {
			                Map<String, String> map = new HashMap<String, String>();
			                map.put("did", String.valueOf(did));
			                map.put("school", school);
			                map.put("college", college);
			                map.put("education", degree);
			                map.put("major", major);
			                map.put("start_time", startTime);
			                map.put("end_time", endTime);
			                // Only edit mode adds the entry id to the form.
			                if(type.equals("1")){
								map.put("id", id);
							}
			                return map;
			            }
			        };
		requestQueue.add(request);
	
		
	}

	/*
	 * 输入校验
	 * 返回真，所有输入项满足条件
	 * 返回假，其中有一个输入项为空
	 */
	private boolean checkInput() {
		boolean isInputOK = false;
		// The trimmed text is stored in fields that API_DoDegree's parameters read, so submit must
		// run this check first.
		school = school_et.getText().toString().trim();
		college = college_et.getText().toString().trim();
		major = major_et.getText().toString().trim();
		
		// Checks stop at the first missing item, in form order, and show one message for it; e.g.
		// an empty school and an empty major show only the school message.
		if (TextUtils.isEmpty(school)) {
			UtilsTools.MsgBox(context, getResources().getString(R.string.noSchoolEmpty));
		}else if (TextUtils.isEmpty(college)) {
			UtilsTools.MsgBox(context, getResources().getString(R.string.noColleageEmpty));
		}else if (TextUtils.isEmpty(major)) {
			UtilsTools.MsgBox(context, getResources().getString(R.string.noMajorEmpty));
		}else if (startTime == null) {
			UtilsTools.MsgBox(context, getResources().getString(R.string.chooseInSchoolTime));
		}else if (degree == null) {
			UtilsTools.MsgBox(context, getResources().getString(R.string.chooseDegree));
		}else{
			isInputOK = true;
		}
		return isInputOK;
	}

	@Override
	public void getInSchoolTime(String SelectTimeStart, String SelectTimeEnd) {
		// Only the first four characters of each picked value are kept and compared as integers;
		// e.g. "2012…" to "2016…" compares 2012 with 2016 and is accepted.
		String tempStartTime = SelectTimeStart.substring(0, 4);
		String tempEndTime = SelectTimeEnd.substring(0, 4);
		// An end year equal to or before the start year is rejected, and any earlier choice stays
		// in place; e.g. 2016 to 2016 fails.
		if(Integer.parseInt(tempStartTime) >= Integer.parseInt(tempEndTime)){
			// 开始时间不早于结束时间
			UtilsTools.MsgBox(context, getResources().getString(R.string.chooseTimeUnreasonable));
		}else{
			startTime = tempStartTime;
			endTime = tempEndTime;
			// The label shows the full picked strings, while only the years are stored.
			time_tv.setText(SelectTimeStart+" - "+SelectTimeEnd);
			time_tv.setTextColor(getResources().getColor(R.color.text));
		}
		
	}

	@Override
	public void getInSchoolcancel() {}

	@Override
	public void getDegreeSelect(String Selectdegree) {
		degree = Selectdegree;
		degree_tv.setText(degree);
		degree_tv.setTextColor(getResources().getColor(R.color.text));
	}

	@Override
	public void getDegreeCancel() {}
	
	@Override
	protected void onResume() {
		super.onResume();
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
		// Stops the queue so requests still waiting are not sent after the activity is gone.
		requestQueue.stop();
	}

}
