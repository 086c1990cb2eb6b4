/*
 * Shows and edits the doctor's availability for the current and the next month as tappable day
 * cells in one shared grid. Each resume hides the calendar and fetches an availability string.
 * dealData splits that string into two lists of day entries, padded with nulls for a Monday-first
 * week, and the arrows swap which list feeds the grid. Taps flip a day's type between "0" and "1",
 * except for days before today. Submit rebuilds the string from both lists and posts it, and it
 * only works while the calendar is visible, which happens only after a successful fetch.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.adapter.AdapterDayShow;
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.customview.CustomGridView;
import com.norvinia.doctor.entity.Entity_ChooseDay;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoVTimeActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private APP mApp;
	private UserInfoVTimeActivity context;
	private RequestQueue requestQueue;
	
	private ImageView back_iv,submit_iv;
	private int did;
	
	private ImageView leftmonth_iv,rightmonth_iv;
	private TextView yearAndMonth_tv;
	private LinearLayout vtime_calendar_ll;
	private CustomGridView month_one_gridView;
	/**
	 * 1 means the grid shows the first month and 2 the second; onItemClick uses it to pick the
	 * list that a tapped position belongs to.
	 */
	private int currentGridView = 1;
	
	/**
	 * Filled once by getCalendarInfo at creation from the device calendar. month is 1-based, and
	 * firstDayOfMonth and lastDayOfMonth run from 0 (Sunday) to 6.
	 */
	private int year, month, today,maxDayOfMonth,firstDayOfMonth,lastDayOfMonth;
	/**
	 * Grid-ordered day lists whose leading nulls are blank cells before day 1, so a grid position
	 * is also a list index.
	 */
	private ArrayList<Entity_ChooseDay> firstMonthList,secondMonthList;
	
	/**
	 * Two-character month strings cut from the server's availability string; each one heads its
	 * half of the upload.
	 */
	private String firstmonth,secondmonth;
	private String inComeData;
	private AdapterDayShow adapter;
	
	private TextView tv;		//用于每一天显示样式的控制
	private ImageView iv;		//用于每一天显示样式的控制，是否选择上班
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base_vtime);
		mApp = (APP) getApplication();
		context = this;
		requestQueue = Volley.newRequestQueue(this);
		did = mApp.mUser.getDid();
		// Must run before the first fetch answers, since dealData pads and dates the days from
		// these values.
		getCalendarInfo();
		init();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vtime_back_iv:
			finish();
			break;
		case R.id.vtime_submit_iv:
			// The calendar stays invisible from each resume until a fetch succeeds, so this stops
			// a post before the lists exist or after a failed reload.
			if (vtime_calendar_ll.getVisibility() == View.INVISIBLE) {
				UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
				break;
			}
			String uploadData = getUploadData(firstmonth,firstMonthList,secondmonth,secondMonthList);
			API_UploadDay(uploadData);
			break;
		
		case R.id.vtime_leftmonth_iv:
			// Both arrows only choose a month and rebind the shared grid; the lists keep their
			// toggles across switches.
			currentGridView = 1;
			dealClickBg();
			updateInterface(firstMonthList, firstmonth);
			break;
		case R.id.vtime_rightmonth_iv:
			currentGridView = 2;
			dealClickBg();
			updateInterface(secondMonthList, secondmonth);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The arrow for the month on show is gray and the other one pink, so the first month gets a
	 * gray left and a pink right arrow.
	 */
	private void dealClickBg() {
		switch (currentGridView) {
		case 1:
			leftmonth_iv.setImageResource(R.drawable.left_gray);
			rightmonth_iv.setImageResource(R.drawable.right_pink);
			break;
		case 2:
			leftmonth_iv.setImageResource(R.drawable.left_pink);
			rightmonth_iv.setImageResource(R.drawable.right_gray);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts did as a query value and again as a form field, with the rebuilt string as
	 * available_time. Code 0 closes the screen and shows the success text. Another code shows the
	 * server's message, and a network failure shows the generic one.
	 */
	private void API_UploadDay(final String uploadData){
		UtilsTools.startProgressDialog(context);
		StringRequest request = new StringRequest(Method.POST, SysConfig.UpdateDoctorInfoBase+"?did="+did,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Entity_Returns entity_Returns = new Entity_Returns(response);
						if (entity_Returns.getCode() == 0) {
							UtilsTools.stopProgressDialog(context);
							context.finish();
							UtilsTools.MsgBox(context, getResources().getString(R.string.updateVtimeSucc));
						}else{
							UtilsTools.stopProgressDialog(context);
							UtilsTools.MsgBox(context, entity_Returns.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UtilsTools.stopProgressDialog(context);
						UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map=new HashMap<String, String>();
				map.put("did", String.valueOf(did));
				map.put("available_time", uploadData);
				return map;
			}
		};
		requestQueue.add(request);
	}
	
	/**
	 * Writes each month's two-character name followed by one type digit per day, skipping the null
	 * padding, and joins the two halves with a comma. Month "05" with days 0,1,1 and month "06"
	 * with days 1,0 give "05011,0610", the same layout that dealData reads.
	 */
	private String getUploadData(String firstmonth2,ArrayList<Entity_ChooseDay> firstMonthList2,
			String secondmonth2,ArrayList<Entity_ChooseDay> secondMonthList2) {
		StringBuffer sb = new StringBuffer();
		sb.append(firstmonth2);
		for (int i = 0; i < firstMonthList2.size(); i++) {
			Entity_ChooseDay entity_ChooseDay = firstMonthList2.get(i);
			if(null != entity_ChooseDay){
				sb.append(entity_ChooseDay.getType());
			}
		}
		sb.append(","+secondmonth2);
		for (int i = 0; i < secondMonthList2.size(); i++) {
			Entity_ChooseDay entity_ChooseDay = secondMonthList2.get(i);
			if(null != entity_ChooseDay){
				sb.append(entity_ChooseDay.getType());
			}
		}
		return sb.toString();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list of the month on show, padding included.
		switch (currentGridView) {
		case 1:
			setDayState(position,firstMonthList,parent);
			break;
		case 2:
			setDayState(position,secondMonthList,parent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Null padding cells do nothing, and past days only show a message. Otherwise the cell's text
	 * and icon are found by the tags "tv" and "iv" followed by position. Type "0" turns into "1"
	 * with pink text and the yes icon; any other type turns into "0" with normal text and the can
	 * icon.
	 */
	private void setDayState(int position,ArrayList<Entity_ChooseDay> whichList,AdapterView<?> parent){
		Entity_ChooseDay entity_ChooseDay = whichList.get(position);
		if (null != entity_ChooseDay) {
			if (entity_ChooseDay.getCurrentType().equals("outofdate")) {
				UtilsTools.MsgBox(context, getResources().getString(R.string.dayOutOfChoose));
			}else{
				tv = (TextView) parent.findViewWithTag("tv"+position);
				iv = (ImageView) parent.findViewWithTag("iv"+position);
				if (entity_ChooseDay.getType().equals("0")) {
					tv.setTextColor(context.getResources().getColor(R.color.pink));
					iv.setImageResource(R.drawable.yes);
					entity_ChooseDay.setType("1");
				}else{
					tv.setTextColor(context.getResources().getColor(R.color.text));
					iv.setImageResource(R.drawable.can);
					entity_ChooseDay.setType("0");
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume goes back to the first month and hides the calendar until the reload
		// answers. The reload rebuilds both lists, so unsent toggles are dropped.
		currentGridView = 1;
		dealClickBg();
		vtime_calendar_ll.setVisibility(View.INVISIBLE);
		API_GetVTime();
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
	
	/**
	 * On code 0 it parses the string, binds the first month and only then shows the calendar,
	 * which also unlocks submit. On any failure the calendar stays hidden.
	 */
	private void API_GetVTime(){
		UtilsTools.startProgressDialog(context);
		StringRequest request = new StringRequest(Method.GET, SysConfig.GetDoctorVTime+"?did="+did,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Entity_Returns entity_Returns = new Entity_Returns(response);
						if (entity_Returns.getCode() == 0) {
							dealData(entity_Returns.getResult());
							updateInterface(firstMonthList,firstmonth);
							vtime_calendar_ll.setVisibility(View.VISIBLE);
							UtilsTools.stopProgressDialog(context);
						}else{
							UtilsTools.stopProgressDialog(context);
							UtilsTools.MsgBox(context, entity_Returns.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UtilsTools.stopProgressDialog(context);
						UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
					}
				});
		requestQueue.add(request);
	}
	
	protected void updateInterface(ArrayList<Entity_ChooseDay> list,String month) {
		// The month is the two-character string from the server. A month before the current one
		// is the next month of the next year (January after December).
		yearAndMonth_tv.setText((Integer.parseInt(month) < this.month ? year + 1 : year)+"年"+month+"月");
		// A fully transparent selector means taps draw no highlight over the day cells.
		month_one_gridView.setSelector(new ColorDrawable(0));
		// A new adapter is made for each month switch or reload, over the list that the toggles
		// write to.
		adapter = new AdapterDayShow(UserInfoVTimeActivity.this, list);
		month_one_gridView.setAdapter(adapter);
	}
	
	/**
	 * Expects available_time as two month digits, one digit per day, a comma, then two more month
	 * digits and that month's day digits. For example, "05" plus 31 digits, then ",06" plus 30
	 * digits. The first half is cut between index 2 and the last comma, and the second half from
	 * three past the comma to the end. A parse failure is only printed, and the lists keep
	 * whatever was added before it.
	 */
	protected void dealData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			inComeData = jsonObject.getString("available_time");
			firstMonthList = new ArrayList<Entity_ChooseDay>();
			secondMonthList = new ArrayList<Entity_ChooseDay>();
			/*--------第一个月的处理-----------*/
			firstmonth = inComeData.substring(0, 2);
			int lastIndexOf = inComeData.lastIndexOf(",");
			String substring = inComeData.substring(2, lastIndexOf);
			int[] c = new int[substring.length()];
			for (int i = 0; i < substring.length(); i++) {
				// Each character is one day's type digit; a non-digit throws and ends parsing.
				c[i] = Integer.parseInt(substring.substring(i, i+1));
			}
			// firstDayOfMonth runs 0 (Sunday) to 6 and the week starts on Monday, so the pad count
			// is (firstDayOfMonth+6)%7. A month starting on Wednesday gives 3, so 2 leading nulls.
			// Monday gives no padding and Sunday 6.
			int temp = (firstDayOfMonth + 6) % 7;
			for (int i = 0; i < temp; i++) {
				firstMonthList.add(i, null);
			}
			for (int i = 0; i < c.length; i++) {
				Entity_ChooseDay entity_ChooseDay;
				// Days before today in the first month are outofdate and cannot be toggled, while
				// today and later are indate. With today the 10th, days 1 to 9 are locked.
				if (i+1 < today) {
					entity_ChooseDay = new Entity_ChooseDay(String.valueOf(c[i]),String.valueOf(i+1),
							"outofdate");
				}else{
					entity_ChooseDay = new Entity_ChooseDay(String.valueOf(c[i]),String.valueOf(i+1),
							"indate");
				}
				// temp always equals the list size here, so inserting at it appends after the
				// padding.
				firstMonthList.add(temp, entity_ChooseDay);
				temp++;
			}
			
			/*--------第一个月的处理结束-----------*/
			/*--------第二个月的处理-----------*/
			secondmonth = inComeData.substring(lastIndexOf+1,lastIndexOf+3);
			String secondsubstring = inComeData.substring(lastIndexOf+3,inComeData.length());
			int[] sendc = new int[secondsubstring.length()];
			for (int i = 0; i < secondsubstring.length(); i++) {
				sendc[i] = Integer.parseInt(secondsubstring.substring(i, i+1));
			}
			int secondtemp = 0;
			// The next month starts the day after lastDayOfMonth, so its Monday-first padding
			// equals lastDayOfMonth itself. A month ending on Wednesday (3) pads the next one with
			// three nulls, and one ending on Sunday (0) pads none.
			if (lastDayOfMonth + 1> 0) {
				for (int i = 0; i < lastDayOfMonth; i++) {
					secondMonthList.add(i, null);
				}
				secondtemp = lastDayOfMonth;
			}
			// Every day of the second month is indate, so all of them can be toggled.
			for (int i = 0; i < sendc.length; i++) {
				 Entity_ChooseDay entity_ChooseDay = new Entity_ChooseDay(String.valueOf(sendc[i]),
							String.valueOf(i+1),"indate");
				secondMonthList.add(secondtemp, entity_ChooseDay);
				secondtemp++;
			}
			/*--------第二个月的处理结束-----------*/
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds the views and routes back, submit, both arrows and grid taps to this activity's
	 * listeners.
	 */
	private void init(){
		back_iv = (ImageView) findViewById(R.id.vtime_back_iv);
		submit_iv = (ImageView) findViewById(R.id.vtime_submit_iv);
		leftmonth_iv = (ImageView) findViewById(R.id.vtime_leftmonth_iv);
		rightmonth_iv = (ImageView) findViewById(R.id.vtime_rightmonth_iv);
		yearAndMonth_tv = (TextView) findViewById(R.id.vtime_yearAndMonth_tv);
		month_one_gridView = (CustomGridView) findViewById(R.id.vtime_month_one_gridView);
		vtime_calendar_ll = (LinearLayout) findViewById(R.id.vtime_calendar_ll);
		back_iv.setOnClickListener(this);
		submit_iv.setOnClickListener(this);
		leftmonth_iv.setOnClickListener(this);
		rightmonth_iv.setOnClickListener(this);
		month_one_gridView.setOnItemClickListener(this);
	}
	
	/**
	 * Runs once in onCreate, so the dates stay those of the moment the screen was created.
	 * Calendar.DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so subtracting 1 gives 0 to 6.
	 */
	private void getCalendarInfo(){
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		today = calendar.get(Calendar.DAY_OF_MONTH);
		
		//得到一个月最多有多少天
		maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		//得到某个月的第一天是星期几（1，2，3，4，5，6，7）
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK)-1;
		
		//一个月的最后一天是星期几
		calendar.set(Calendar.DAY_OF_MONTH, maxDayOfMonth);
		lastDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK)-1;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
